/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.event;

import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;

import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.event.UnknownEventException;
import net.jini.core.lease.LeaseDeniedException;

public interface EventProducer extends Remote {
    EventRegistration register(EventDescriptor descriptor, RemoteEventListener listener,
                               MarshalledObject handback, long duration)
            throws UnknownEventException, LeaseDeniedException, RemoteException;
}
