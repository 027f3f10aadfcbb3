/* Small working replacement of the space server (not this project's code): an in-memory space on this JVM. */
package com.j_spaces.core.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.jini.core.transaction.UnknownTransactionException;
import net.jini.core.transaction.server.TransactionManager;
import net.jini.core.transaction.server.TransactionParticipant;

import com.j_spaces.core.IJSpace;
import com.j_spaces.core.SpaceProxy;
import com.j_spaces.core.SpaceStore;

/** The transactions of one space: commit makes their writes and takes final, abort undoes them. */
public class LocalTransactionManager implements TransactionManager {
    private static final Map<SpaceStore, LocalTransactionManager> managers =
            new HashMap<SpaceStore, LocalTransactionManager>();
    private final SpaceStore store;
    private final Set<Long> active = new HashSet<Long>();
    private long nextId = 1;

    private LocalTransactionManager(SpaceStore store) {
        this.store = store;
    }

    public static synchronized TransactionManager getInstance(IJSpace space) {
        SpaceStore store = ((SpaceProxy) space).getStore();
        LocalTransactionManager mgr = managers.get(store);
        if (mgr == null) {
            mgr = new LocalTransactionManager(store);
            managers.put(store, mgr);
        }
        return mgr;
    }

    public synchronized Created create(long lease) {
        long id = nextId++;
        active.add(id);
        // The lease argument is ignored and the Created holds a null lease, unlike a Jini
        // transaction manager, which leases each transaction.
        return new Created(id, null);
    }

    private synchronized void end(long id) throws UnknownTransactionException {
        if (!active.remove(id))
            throw new UnknownTransactionException("Transaction " + id + " is not active");
    }

    public void join(long id, TransactionParticipant part, long crashCount) throws UnknownTransactionException {
        if (getState(id) != ACTIVE)
            throw new UnknownTransactionException("Transaction " + id + " is not active");
    }

    public synchronized int getState(long id) {
        // A committed or unknown id gives ABORTED here; the Jini TransactionManager contract
        // throws UnknownTransactionException for an unknown one.
        return active.contains(id) ? ACTIVE : ABORTED;
    }

    public void commit(long id) throws UnknownTransactionException {
        end(id);
        store.commit(id);
    }

    public void commit(long id, long waitFor) throws UnknownTransactionException {
        commit(id);
    }

    public void abort(long id) throws UnknownTransactionException {
        end(id);
        store.abort(id);
    }

    public void abort(long id, long waitFor) throws UnknownTransactionException {
        abort(id);
    }
}
