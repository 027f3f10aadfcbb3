/* Small working replacement of the space server (not this project's code): an in-memory space on this JVM. */
package com.j_spaces.core;

import java.rmi.MarshalledObject;
import java.rmi.RemoteException;

import net.jini.core.entry.Entry;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.server.ServerTransaction;

import com.j_spaces.core.client.LocalTransactionManager;

/** A proxy to one space of a container; embedded or not, it works on the same entries. */
public class SpaceProxy implements IJSpace {
    private final SpaceStore store;
    private final SpaceContainer container;
    private final boolean embedded;

    public SpaceProxy(SpaceStore store, SpaceContainer container, boolean embedded) {
        this.store = store;
        this.container = container;
        this.embedded = embedded;
    }

    public SpaceStore getStore() {
        return store;
    }

    /** The transaction's id, checked to be one of this space's local transactions. */
    private long txnId(Transaction txn) throws TransactionException {
        if (txn == null)
            return SpaceStore.NO_TXN;
        if (!(txn instanceof ServerTransaction)
                || ((ServerTransaction) txn).mgr != LocalTransactionManager.getInstance(this))
            throw new TransactionException("Not a transaction of space [" + store.getName() + "]");
        return ((ServerTransaction) txn).id;
    }

    public Lease write(Entry entry, Transaction txn, long lease) throws TransactionException, RemoteException {
        store.write(entry, txnId(txn));
        // Ignores the lease argument and returns null, where JavaSpace.write returns the entry's
        // Lease.
        return null;
    }

    public Lease[] writeMultiple(Entry[] entries, Transaction txn, long lease)
            throws TransactionException, RemoteException {
        Lease[] leases = new Lease[entries.length];
        for (int i = 0; i < entries.length; i++)
            leases[i] = write(entries[i], txn, lease);
        return leases;
    }

    public Entry read(Entry tmpl, Transaction txn, long timeout)
            throws TransactionException, RemoteException, InterruptedException {
        return store.get(tmpl, txnId(txn), timeout, false);
    }

    public Entry readIfExists(Entry tmpl, Transaction txn, long timeout)
            throws TransactionException, RemoteException, InterruptedException {
        // The timeout is dropped: JavaSpace's readIfExists and takeIfExists wait up to it while a
        // match is held by another transaction, but here they return null at once.
        return store.get(tmpl, txnId(txn), 0, false);
    }

    public Entry take(Entry tmpl, Transaction txn, long timeout)
            throws TransactionException, RemoteException, InterruptedException {
        return store.get(tmpl, txnId(txn), timeout, true);
    }

    public Entry takeIfExists(Entry tmpl, Transaction txn, long timeout)
            throws TransactionException, RemoteException, InterruptedException {
        return store.get(tmpl, txnId(txn), 0, true);
    }

    public EventRegistration notify(Entry tmpl, Transaction txn, RemoteEventListener listener, long lease,
                                    MarshalledObject handback) throws RemoteException {
        // Always fails, where JavaSpace.notify registers the listener.
        throw new RemoteException("Notifications are not kept by this space");
    }

    public Entry snapshot(Entry e) {
        // Returns the entry itself, not a snapshot form.
        return e;
    }

    public int count(Entry template, Transaction txn) throws TransactionException, RemoteException {
        return store.count(template, txnId(txn));
    }

    public void clear(Entry template, Transaction txn) throws TransactionException, RemoteException {
        store.clear(template, txnId(txn));
    }

    public IJSpaceContainer getContainer() {
        return container;
    }

    public String getName() {
        return store.getName();
    }

    public String getURL() {
        return (embedded ? "/./" : "java://localhost/" + container.getName() + "/") + store.getName();
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public boolean isFifo() {
        return true;
    }

    public boolean isOptimisticLockingEnabled() {
        return false;
    }

    public boolean isSecured() {
        return false;
    }

    public boolean isNOWriteLeaseMode() {
        return true;
    }

    public Object getStubHandler() {
        return null;
    }

    public void ping() throws RemoteException {
        store.checkUp();
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + getURL() + "]";
    }
}
