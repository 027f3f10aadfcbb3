/* Small working replacement of the space server (not this project's code): an in-memory space on this JVM. */
package com.j_spaces.core;

import java.rmi.RemoteException;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.space.JavaSpace;

/**
 * Declares only part of the GigaSpaces IJSpace; methods such as readMultiple and takeMultiple are
 * absent.
 */
public interface IJSpace extends JavaSpace {
    int count(Entry template, Transaction txn) throws UnusableEntryException, TransactionException, RemoteException;

    void clear(Entry template, Transaction txn) throws TransactionException, RemoteException;

    Lease[] writeMultiple(Entry[] entries, Transaction txn, long lease) throws TransactionException, RemoteException;

    IJSpaceContainer getContainer();

    String getName();

    String getURL();

    boolean isEmbedded();

    boolean isFifo();

    boolean isOptimisticLockingEnabled();

    boolean isSecured();

    boolean isNOWriteLeaseMode();

    Object getStubHandler();

    void ping() throws RemoteException;
}
