/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core.provision;

import java.rmi.Remote;
import java.rmi.RemoteException;

import net.jini.core.event.UnknownEventException;
import net.jini.id.Uuid;

import org.mellenor.rio.core.JSBInstantiationException;
import org.mellenor.rio.core.OperationalStringManager;
import org.mellenor.rio.core.ServiceBeanInstance;
import org.mellenor.rio.core.ServiceElement;

public interface ServiceBeanInstantiator extends Remote {
    ServiceBeanInstance instantiate(ServiceProvisionEvent event)
            throws JSBInstantiationException, UnknownEventException, RemoteException;

    ServiceStatement[] getServiceStatements() throws RemoteException;

    ServiceBeanInstance[] getServiceBeanInstances(ServiceElement element) throws RemoteException;

    ServiceRecord[] getServiceRecords(int state) throws RemoteException;

    void update(ServiceElement[] elements, OperationalStringManager mgr) throws RemoteException;

    String getName() throws RemoteException;

    Uuid getInstantiatorUuid() throws RemoteException;
}
