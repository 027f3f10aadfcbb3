/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

import net.jini.config.ConfigurationException;
import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseDeniedException;

public interface MonitorableService extends Remote {
    Lease monitor(long duration) throws LeaseDeniedException, RemoteException;

    void ping() throws RemoteException;

    void startHeartbeat(String[] configArgs) throws ConfigurationException, RemoteException;
}
