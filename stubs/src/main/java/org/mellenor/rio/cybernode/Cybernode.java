/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.cybernode;

import java.rmi.RemoteException;

import org.mellenor.rio.core.Schedule;
import org.mellenor.rio.core.provision.ServiceBeanInstantiator;
import org.mellenor.rio.resources.servicecore.Service;

/** The host's container: it instantiates service beans while enlisted. */
public interface Cybernode extends ServiceBeanInstantiator, Service {
    Schedule getSchedule() throws RemoteException;

    void enlist(Schedule schedule) throws RemoteException;

    void release(boolean discard) throws RemoteException;
}
