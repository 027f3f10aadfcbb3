package com.mileren.grid.gsm;

import com.mileren.ant.TaskDescriptor;
import com.mileren.grid.security.Credentials;
import com.mileren.grid.security.SecuredService;
import com.sun.jini.proxy.ConstrainableProxyUtil;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.Map;

import net.jini.core.constraint.MethodConstraints;
import net.jini.core.constraint.RemoteMethodControl;
import net.jini.core.event.EventRegistration;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.id.Uuid;
import net.jini.security.proxytrust.ProxyTrustIterator;
import net.jini.security.proxytrust.SingletonProxyTrustIterator;

import org.mellenor.rio.core.provision.ServiceBeanInstantiator;
import org.mellenor.rio.monitor.ProvisionMonitor;
import org.mellenor.rio.qos.ResourceCapability;
import org.mellenor.rio.resources.servicecore.AbstractProxy;

/** 
 * The Service Monitor (GSM) proxy.
 *   
 */
class GSMProxy extends AbstractProxy implements GSM, Serializable {
    private static final long serialVersionUID = 1L;

    static GSMProxy getInstance(GSM monitor, Uuid id) {
        if (monitor instanceof RemoteMethodControl)
            return (new ConstrainableGSMProxy(monitor, id, null));
        return (new GSMProxy(monitor, id));
    }

    private GSMProxy(GSM monitor, Uuid id) {
        super(monitor, id);
    }

    public void submit(TaskDescriptor descriptor)
            throws RemoteException, IOException {
        ((GSM) server).submit(descriptor);
    }

    public boolean abort(TaskDescriptor descriptor) throws RemoteException {
        return ((GSM) server).abort(descriptor);
    }

    public TaskDescriptor[] report() throws RemoteException {
        return ((GSM) server).report();
    }

    // Delegates to Provision Monitor

    public boolean assignBackupFor(ProvisionMonitor monitor)
            throws RemoteException {
        return ((GSM) server).assignBackupFor(monitor);
    }

    public boolean removeBackupFor(ProvisionMonitor monitor)
            throws RemoteException {
        return ((GSM) server).removeBackupFor(monitor);
    }

    public void update(PeerInfo peerInfo) throws RemoteException {
        ((GSM) server).update(peerInfo);
    }

    public PeerInfo getPeerInfo() throws RemoteException {
        return ((GSM) server).getPeerInfo();
    }

    public EventRegistration register(ServiceBeanInstantiator instantiator,
                                      MarshalledObject handback, ResourceCapability resourceCapability, int capabilityId, long duration)
            throws LeaseDeniedException, RemoteException {
        return ((GSM) server).register(instantiator, handback, resourceCapability, capabilityId, duration);
    }

    public void update(ServiceBeanInstantiator instantiator,
                       ResourceCapability resourceCapability, int capabilityId)
            throws UnknownLeaseException, RemoteException {
        ((GSM) server).update(instantiator, resourceCapability, capabilityId);
    }


    /** The Constrainable subclass of the provision monitor proxy */
    static final class ConstrainableGSMProxy extends GSMProxy
            implements RemoteMethodControl {
        private static final long serialVersionUID = 2L;

        private ConstrainableGSMProxy(GSM monitor, Uuid id,
                                      MethodConstraints constraints) {
            super(constrainServer(monitor, constraints), id);
        }

        private static GSM
        constrainServer(GSM monitor, MethodConstraints constraints) {
            Method[] methods = GSM.class.getMethods();
            Method[] methodMapping = new Method[2 * methods.length];
            for (int i = 0; i < methodMapping.length; i++)
                methodMapping[i] = methods[i / 2];
            return ((GSM)
                    ((RemoteMethodControl) monitor).setConstraints(
                            ConstrainableProxyUtil.translateConstraints(
                                    constraints, methodMapping)));
        }

        public RemoteMethodControl setConstraints(MethodConstraints constraints) {
            return (new ConstrainableGSMProxy((GSM) server, uuid, constraints)
            );
        }

        public MethodConstraints getConstraints() {
            return (((RemoteMethodControl) server).getConstraints());
        }

        private ProxyTrustIterator getProxyTrustIterator() {
            return new SingletonProxyTrustIterator(server);
        }

        private void readObject(ObjectInputStream s)
                throws IOException, ClassNotFoundException {
            s.defaultReadObject();

            if (!(server instanceof RemoteMethodControl))
                throw new InvalidObjectException(
                        "ConstrainableGSMProxy.readObject failure " +
                                "- server does not implement constrainable functionality ");
        }
    }

    public Credentials authenticate(String username, String password) throws RemoteException {
        return ((SecuredService) server).authenticate(username, password);
    }

    public boolean isSecured() throws RemoteException {
        return ((SecuredService) server).isSecured();
    }

    public void add(String username, String password, Credentials credentials)
            throws RemoteException {
        ((SecuredService) server).add(username, password, credentials);
    }

    public void updateCredentials(String username, String password, Credentials newCredentials)
            throws RemoteException {
        ((SecuredService) server).updateCredentials(username, password, newCredentials);
    }

    public void remove(String username, String password) throws RemoteException {
        ((SecuredService) server).remove(username, password);
    }

    public void updatePassword(String username, String password, String newPassword)
            throws RemoteException {
        ((SecuredService) server).updatePassword(username, password, newPassword);
    }

    public Map<String, Credentials> list() throws RemoteException {
        return ((SecuredService) server).list();
    }
}
