/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.resources.servicecore;

import java.io.Serializable;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;

import net.jini.config.ConfigurationException;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.event.UnknownEventException;
import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.id.ReferentUuid;
import net.jini.id.Uuid;

import org.mellenor.rio.event.EventDescriptor;
import org.mellenor.rio.watch.WatchDataSource;

/** A serializable proxy around the exported server; it forwards the Service calls to it. */
public abstract class AbstractProxy implements Service, ReferentUuid, Serializable {
    private static final long serialVersionUID = 1L;
    protected final Object server;
    protected final Uuid uuid;

    protected AbstractProxy(Object server, Uuid uuid) {
        this.server = server;
        this.uuid = uuid;
    }

    public Uuid getReferentUuid() {
        return uuid;
    }

    public boolean equals(Object o) {
        return o instanceof AbstractProxy && uuid.equals(((AbstractProxy) o).uuid);
    }

    public int hashCode() {
        return uuid.hashCode();
    }

    public WatchDataSource[] fetch() throws RemoteException {
        return ((Service) server).fetch();
    }

    public WatchDataSource[] fetch(String id) throws RemoteException {
        return ((Service) server).fetch(id);
    }

    public Object getAdmin() throws RemoteException {
        return ((Service) server).getAdmin();
    }

    public Lease monitor(long duration) throws LeaseDeniedException, RemoteException {
        return ((Service) server).monitor(duration);
    }

    public void ping() throws RemoteException {
        ((Service) server).ping();
    }

    public void startHeartbeat(String[] configArgs) throws ConfigurationException, RemoteException {
        ((Service) server).startHeartbeat(configArgs);
    }

    public EventRegistration register(EventDescriptor descriptor, RemoteEventListener listener,
                                      MarshalledObject handback, long duration)
            throws UnknownEventException, LeaseDeniedException, RemoteException {
        return ((Service) server).register(descriptor, listener, handback, duration);
    }
}
