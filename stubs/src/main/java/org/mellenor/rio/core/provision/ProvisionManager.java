/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core.provision;

import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;

import net.jini.core.event.EventRegistration;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.lease.UnknownLeaseException;

import org.mellenor.rio.qos.ResourceCapability;

public interface ProvisionManager extends Remote {
    EventRegistration register(ServiceBeanInstantiator instantiator, MarshalledObject handback,
                               ResourceCapability resourceCapability, int serviceLimit, long duration)
            throws LeaseDeniedException, RemoteException;

    void update(ServiceBeanInstantiator instantiator, ResourceCapability resourceCapability, int serviceLimit)
            throws UnknownLeaseException, RemoteException;
}
