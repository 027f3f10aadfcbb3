/*
 * The three AntProcessor operations offered remotely. Descriptors travel serialized and are
 * matched by their id.
 */
package com.mileren.ant;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Runs Ant targets on a remote service.
 */
public interface RemoteAnt extends Remote {

    void submit(TaskDescriptor descriptor) throws RemoteException, IOException;

    boolean abort(TaskDescriptor descriptor) throws RemoteException;

    TaskDescriptor[] report() throws RemoteException;
}
