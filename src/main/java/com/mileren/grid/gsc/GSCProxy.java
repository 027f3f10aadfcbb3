package com.mileren.grid.gsc;

import com.mileren.ant.TaskDescriptor;
import com.sun.jini.proxy.ConstrainableProxyUtil;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import net.jini.core.constraint.MethodConstraints;
import net.jini.core.constraint.RemoteMethodControl;
import net.jini.core.event.UnknownEventException;
import net.jini.id.Uuid;
import net.jini.security.proxytrust.ProxyTrustIterator;
import net.jini.security.proxytrust.SingletonProxyTrustIterator;

import org.mellenor.rio.core.JSBInstantiationException;
import org.mellenor.rio.core.OperationalStringManager;
import org.mellenor.rio.core.Schedule;
import org.mellenor.rio.core.ServiceBeanInstance;
import org.mellenor.rio.core.ServiceElement;
import org.mellenor.rio.core.provision.ServiceProvisionEvent;
import org.mellenor.rio.core.provision.ServiceRecord;
import org.mellenor.rio.core.provision.ServiceStatement;
import org.mellenor.rio.resources.servicecore.AbstractProxy;

class GSCProxy extends AbstractProxy implements GSC, Serializable {
    final private static long serialVersionUID = 1L;

    private String name;

    /**
     * Choosing by the server's runtime type means callers get a RemoteMethodControl proxy only
     * when the underlying server can honour it; the constrainable proxy starts with null client
     * constraints.
     */
    static GSCProxy getInstance(GSC server, Uuid uuid) {
        if (server instanceof RemoteMethodControl) {
            return new ConstrainableGSCProxy(server, uuid, null);
        }
        return new GSCProxy(server, uuid);
    }

    private GSCProxy(GSC server, Uuid uuid) {
        super(server, uuid);
    }

    public Schedule getSchedule() throws RemoteException {
        return (((GSC) server).getSchedule());
    }

    public void enlist(Schedule schedule) throws RemoteException {
        // Rejected locally so a null schedule never reaches the remote call.
        if (schedule == null)
            throw (new NullPointerException("schedule is null"));
        ((GSC) server).enlist(schedule);
    }

    public void release(boolean discard) throws RemoteException {
        ((GSC) server).release(discard);
    }

    public void submit(TaskDescriptor task) throws RemoteException, IOException {
        ((GSC) server).submit(task);
    }

    public boolean abort(TaskDescriptor task) throws RemoteException {
        return (((GSC) server).abort(task));
    }

    public TaskDescriptor[] report() throws RemoteException {
        return (((GSC) server).report());
    }

    public ServiceBeanInstance instantiate(ServiceProvisionEvent parentEvent)
            throws JSBInstantiationException, UnknownEventException, RemoteException {
        return (((GSC) server).instantiate(parentEvent));
    }

    public ServiceStatement[] getServiceStatements() throws RemoteException {
        return (((GSC) server).getServiceStatements());
    }

    public ServiceBeanInstance[] getServiceBeanInstances(ServiceElement element)
            throws RemoteException {
        return (((GSC) server).getServiceBeanInstances(element));
    }

    public ServiceRecord[] getServiceRecords(int state) throws RemoteException {
        return (((GSC) server).getServiceRecords(state));
    }

    public void update(ServiceElement[] elements, OperationalStringManager mgr)
            throws RemoteException {
        ((GSC) server).update(elements, mgr);
    }

    /* The name is fetched from the server once and then cached */
    public String getName() throws RemoteException {
        // If the server returns null the field stays null, so the next call asks the server again.
        if (name == null) {
            name = ((GSC) server).getName();
        }
        return (name);
    }

    public Uuid getInstantiatorUuid() throws RemoteException {
        // Answers from the Uuid given at construction, with no remote round trip.
        return (getReferentUuid());
    }

    static final class ConstrainableGSCProxy extends GSCProxy implements RemoteMethodControl {
        final private static long serialVersionUID = 1L;

        private ConstrainableGSCProxy(GSC server, Uuid uuid, MethodConstraints methodConstraints) {
            super(constrainServer(server, methodConstraints), uuid);
        }

        static private GSC constrainServer(GSC server,
                                           MethodConstraints clientConstraints) {
            Method[] serverMethods = GSC.class.getMethods();
            /* Pairs of (client method, server method), each interface method mapped to itself */
            Method[] clientMethods = new Method[serverMethods.length * 2];
            // For n interface methods the array holds 2n entries laid out as m0, m0, m1, m1 and so
            // on; for example index 5 takes serverMethods[2]. This makes each method its own
            // client/server pair for the translation.
            for (int i = 0; i < clientMethods.length; i++)
                clientMethods[i] = serverMethods[i / 2];
            // The translated constraints are applied to the server, and the returned object, not
            // the original server, is what the new proxy wraps.
            return ((GSC) ((RemoteMethodControl) server).setConstraints(ConstrainableProxyUtil.translateConstraints(clientConstraints, clientMethods)));
        }

        public RemoteMethodControl setConstraints(MethodConstraints constraints) {
            // Returns a new proxy rather than changing this one; the stored server is constrained
            // again with the new set.
            return (new ConstrainableGSCProxy((GSC) server, uuid, constraints));
        }

        public MethodConstraints getConstraints() {
            // Constraints are read back from the wrapped server, since this proxy keeps no copy of
            // its own.
            return (((RemoteMethodControl) server).getConstraints());
        }

        private ProxyTrustIterator getProxyTrustIterator() {
            // Trust checking is directed at the wrapped server as the single object to verify.
            return (new SingletonProxyTrustIterator(server));
        }

        private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
            s.defaultReadObject();
            // Deserialization fails when the stream carries a server without RemoteMethodControl,
            // because getConstraints and the constraint translation both cast it to that type.
            if (!(server instanceof RemoteMethodControl))
                throw new InvalidObjectException("ConstrainableGSCProxy." +
                        "readObject failure - " +
                        "server does not implement " +
                        "constrainable functionality");
        }
    }
}
