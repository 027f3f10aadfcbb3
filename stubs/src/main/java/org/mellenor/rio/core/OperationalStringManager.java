/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import net.jini.id.Uuid;

public interface OperationalStringManager extends Remote {
    void addServiceElement(ServiceElement service) throws OperationalStringException, RemoteException;

    void decrement(ServiceBeanInstance instance, boolean provisionTarget, boolean provisioned)
            throws OperationalStringException, RemoteException;

    Date[] getDeploymentDates() throws RemoteException;

    OperationalString getOperationalString() throws RemoteException;

    int getPendingCount(ServiceElement service) throws RemoteException;

    ServiceBeanInstance[] getServiceBeanInstances(ServiceElement service)
            throws OperationalStringException, RemoteException;

    ServiceElement getServiceElement(Object proxy) throws OperationalStringException, RemoteException;

    ServiceElement getServiceElement(String[] names, String opStringName)
            throws OperationalStringException, RemoteException;

    void increment(ServiceElement service, boolean provision, ServiceProvisionListener listener)
            throws OperationalStringException, RemoteException;

    boolean isManaging() throws RemoteException;

    void redeploy(ServiceElement elem, ServiceBeanInstance instance, boolean provisionTarget, long wait,
                  ServiceProvisionListener listener) throws OperationalStringException, RemoteException;

    void relocate(ServiceBeanInstance instance, ServiceProvisionListener listener, Uuid targetComputeResourceId)
            throws OperationalStringException, RemoteException;

    void removeServiceElement(ServiceElement service, boolean destroy)
            throws OperationalStringException, RemoteException;

    void setManaging(boolean state) throws RemoteException;

    int trim(ServiceElement service, int maintain) throws OperationalStringException, RemoteException;

    Map updateOperationalString(OperationalString opString) throws OperationalStringException, RemoteException;

    void updateServiceBeanInstance(ServiceBeanInstance instance) throws OperationalStringException, RemoteException;

    void updateServiceElement(ServiceElement service) throws OperationalStringException, RemoteException;
}
