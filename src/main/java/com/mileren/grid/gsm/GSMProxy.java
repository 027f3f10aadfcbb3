/*
 * Client-side proxy that forwards every GSM and SecuredService call unchanged to the server
 * reference kept by the AbstractProxy superclass, along with its Uuid. The static factory chooses
 * the plain proxy or the nested constrainable subclass, depending on whether the server supports
 * RemoteMethodControl. The constrainable subclass attaches translated method constraints to the
 * server reference before storing it. It also refuses deserialization when the restored server
 * cannot carry constraints.
 */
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
 * Dynamic proxy for @link GSM
 */
class GSMProxy extends AbstractProxy implements GSM, Serializable {
    final private static long serialVersionUID = 1L;

    /**
     * The constrainable variant starts with null client constraints, so the server is used with no
     * extra requirements until setConstraints is called.
     */
    static GSMProxy getInstance(GSM server, Uuid uuid) {
        if (server instanceof RemoteMethodControl) {
            return new ConstrainableGSMProxy(server, uuid, null);
        } else {
            return new GSMProxy(server, uuid);
        }
    }

    /**
     * Private, so instances come only from getInstance or from the nested subclass.
     */
    private GSMProxy(GSM server, Uuid uuid) {
        super(server, uuid);
    }

    /**
     * Any IOException or RemoteException raised by the server call reaches the caller unchanged.
     */
    public void submit(TaskDescriptor task) throws RemoteException, IOException {
        ((GSM) server).submit(task);
    }

    public boolean abort(TaskDescriptor task) throws RemoteException {
        return ((GSM) server).abort(task);
    }

    public TaskDescriptor[] report() throws RemoteException {
        return ((GSM) server).report();
    }

    /**
     * Both backup calls pass the peer through and return whatever the server reports, with no
     * local bookkeeping.
     */
    public boolean assignBackupFor(ProvisionMonitor assignedPeer) throws RemoteException {
        return ((GSM) server).assignBackupFor(assignedPeer);
    }

    public boolean removeBackupFor(ProvisionMonitor assignedPeer) throws RemoteException {
        return ((GSM) server).removeBackupFor(assignedPeer);
    }

    public void update(ProvisionMonitor.PeerInfo peerInfo) throws RemoteException {
        ((GSM) server).update(peerInfo);
    }

    public ProvisionMonitor.PeerInfo getPeerInfo() throws RemoteException {
        return (((GSM) server).getPeerInfo());
    }

    public EventRegistration register(ServiceBeanInstantiator instantiator,
                                      MarshalledObject handback,
                                      ResourceCapability resourceCapability,
                                      int serviceLimit,
                                      long leaseDuration)
            throws LeaseDeniedException, RemoteException {
        // The lease duration and service limit go through unchecked, so any LeaseDeniedException
        // comes from the server.
        return ((GSM) server).register(instantiator,
                handback,
                resourceCapability,
                serviceLimit,
                leaseDuration);
    }

    public void update(ServiceBeanInstantiator instantiator,
                       ResourceCapability resourceCapability,
                       int serviceLimit)
            throws UnknownLeaseException, RemoteException {
        ((GSM) server).update(instantiator,
                resourceCapability,
                serviceLimit);
    }

    /**
     * Dynamic Proxy implementation using 'method-level' @link Constraint
     *
     * @see net.jini.core.constraint
     */
    static final class ConstrainableGSMProxy extends GSMProxy
            implements RemoteMethodControl {
        final private static long serialVersionUID = 2L;

        private ConstrainableGSMProxy(GSM server,
                                      Uuid uuid,
                                      MethodConstraints methodConstraints) {
            // The server is wrapped before super runs, so the stored server already carries the
            // translated constraints.
            super(constrainServer(server, methodConstraints), uuid);
        }

        static private GSM constrainServer(GSM server,
                                           MethodConstraints clientConstraints) {
            // getMethods also returns public methods that GSM inherits from its superinterfaces,
            // so those receive constraints too.
            Method[] serverMethods = GSM.class.getMethods();
            /* Pairs of (client method, server method), each interface method mapped to itself */
            Method[] clientMethods = new Method[serverMethods.length * 2];
            // Each server method is written twice in a row. For three methods m0, m1, m2 the array
            // has six slots: m0, m0, m1, m1, m2, m2.
            for (int i = 0; i < clientMethods.length; i++)
                clientMethods[i] = serverMethods[i / 2];
            // The cast to RemoteMethodControl relies on getInstance having checked the server
            // type. setConstraints returns a new constrained reference rather than changing the
            // one passed in.
            return ((GSM) ((RemoteMethodControl) server).setConstraints(ConstrainableProxyUtil.translateConstraints(clientConstraints,
                    clientMethods)));
        }

        /* Return a new proxy for the same server with the given constraints */
        public RemoteMethodControl setConstraints(MethodConstraints constraints) {
            // The stored server is already constrained, and the translated new constraints replace
            // the earlier ones on the new reference.
            return (new ConstrainableGSMProxy((GSM) server, uuid, constraints));
        }

        public MethodConstraints getConstraints() {
            // No constraints field is kept here, so the server reference is the one place they are
            // stored.
            return (((RemoteMethodControl) server).getConstraints());
        }

        /**
         * Retrieve the trust verifier from the local proxy (e.g. from the
         * downloaded proxy)
         */
        private ProxyTrustIterator getProxyTrustIterator() {
            // The server reference is the only object handed on for trust verification.
            return (new SingletonProxyTrustIterator(server));
        }

        /**
         * Serialization support - server proxy must implement
         * <code>RemoteMethodControl</code> to guarantee that constraints
         * are enforced.
         */
        private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
            // Fields must be restored first so the following check sees the deserialized server.
            s.defaultReadObject();
            // Rejecting a non-constrainable server stops a deserialized proxy from dropping the
            // constraints its type promises.
            if (!(server instanceof RemoteMethodControl))
                throw new InvalidObjectException("ConstrainableGSMProxy." +
                        "readObject failure - " +
                        "server does not implement " +
                        "constrainable functionality ");
        }
    }

    /**
     * Each security method casts the server to SecuredService, so a server without that interface
     * causes a ClassCastException at call time.
     */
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

    /**
     * The map comes straight from the server. It is not copied or filtered here.
     */
    public Map<String, Credentials> list() throws RemoteException {
        return ((SecuredService) server).list();
    }
}
