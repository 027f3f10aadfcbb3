/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.monitor;

import java.io.Serializable;
import java.rmi.RemoteException;

import org.mellenor.rio.core.provision.ProvisionManager;
import org.mellenor.rio.resources.servicecore.Service;

public interface ProvisionMonitor extends ProvisionManager, Service {
    boolean assignBackupFor(ProvisionMonitor monitor) throws RemoteException;

    boolean removeBackupFor(ProvisionMonitor monitor) throws RemoteException;

    void update(PeerInfo peerInfo) throws RemoteException;

    PeerInfo getPeerInfo() throws RemoteException;

    /** What one monitor tells its peers of itself. */
    class PeerInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private final ProvisionMonitor service;
        private final String address;

        public PeerInfo(ProvisionMonitor service, String address) {
            this.service = service;
            this.address = address;
        }

        public ProvisionMonitor getService() {
            return service;
        }
    }
}
