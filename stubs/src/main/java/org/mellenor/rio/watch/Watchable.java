/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.watch;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Watchable extends Remote {
    WatchDataSource[] fetch() throws RemoteException;

    WatchDataSource[] fetch(String id) throws RemoteException;
}
