/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.associations;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.lookup.ServiceDiscoveryEvent;
import net.jini.lookup.ServiceDiscoveryListener;

import org.mellenor.rio.core.Association;
import org.mellenor.rio.core.AssociationDescriptor;
import org.mellenor.rio.core.AssociationListener;
import org.mellenor.rio.core.AssociationManagement;
import org.mellenor.rio.core.FaultDetectionHandler;
import org.mellenor.rio.core.FaultDetectionListener;
import org.mellenor.rio.core.jsb.ServiceBeanContext;

/**
 * One association a descriptor of the bean's service element, each with the handler that
 * createAssociationHandler makes. Discoveries reach the handlers as River's lookup cache hands them
 * to a ServiceDiscoveryListener.
 */
public class AssociationMgmt implements AssociationManagement, ServiceDiscoveryListener {
    static final Logger logger = Logger.getLogger("org.mellenor.rio.associations");
    private final ClassLoader loader;
    private final List<AssociationHandler> handlers = new ArrayList<AssociationHandler>();
    private final List<AssociationListener> listeners = new ArrayList<AssociationListener>();
    private ServiceBeanContext context;

    public AssociationMgmt() {
        this(Thread.currentThread().getContextClassLoader());
    }

    public AssociationMgmt(ClassLoader loader) {
        this.loader = loader;
    }

    public synchronized void setServiceBeanContext(ServiceBeanContext context) {
        this.context = context;
        AssociationDescriptor[] descriptors = context.getServiceElement().getAssociationDescriptors();
        for (int i = 0; descriptors != null && i < descriptors.length; i++) {
            boolean known = false;
            for (AssociationHandler h : handlers)
                known |= h.getAssociation().getAssociationDescriptor() == descriptors[i];
            if (!known)
                handlers.add(createAssociationHandler(descriptors[i]));
        }
    }

    protected AssociationHandler createAssociationHandler(AssociationDescriptor descriptor) {
        return new AssociationHandler(this, descriptor);
    }

    public String getServiceName() {
        return context == null ? "<?>" : context.getServiceElement().getName();
    }

    public synchronized Association[] getAssociations() {
        Association[] associations = new Association[handlers.size()];
        for (int i = 0; i < associations.length; i++)
            associations[i] = handlers.get(i).getAssociation();
        return associations;
    }

    public synchronized void register(AssociationListener listener) {
        listeners.add(listener);
    }

    private synchronized AssociationListener[] listeners() {
        return listeners.toArray(new AssociationListener[listeners.size()]);
    }

    protected void notifyOnDiscovery(Association association, Object service) {
        for (AssociationListener l : listeners())
            l.discovered(association, service);
    }

    protected void notifyOnChange(Association association, Object service) {
        for (AssociationListener l : listeners())
            l.changed(association, service);
    }

    protected void notifyOnBroken(Association association, Object service) {
        for (AssociationListener l : listeners())
            l.broken(association, service);
    }

    private synchronized AssociationHandler[] matching(ServiceItem item) {
        List<AssociationHandler> found = new ArrayList<AssociationHandler>();
        for (AssociationHandler h : handlers)
            if (h.matches(item.service))
                found.add(h);
        return found.toArray(new AssociationHandler[found.size()]);
    }

    /**
     * This stub does no lookup of its own and acts only on events handed to it, whereas Rio's
     * association manager discovers the associated services itself.
     */
    public void serviceAdded(ServiceDiscoveryEvent event) {
        for (AssociationHandler h : matching(event.getPostEventServiceItem()))
            h.serviceAdded(event);
    }

    public void serviceRemoved(ServiceDiscoveryEvent event) {
        for (AssociationHandler h : matching(event.getPreEventServiceItem()))
            h.serviceRemoved(event);
    }

    public void serviceChanged(ServiceDiscoveryEvent event) {
    }

    /** Keeps one association: the services found for it, and their fault detection. */
    public static class AssociationHandler implements ServiceDiscoveryListener {
        private final AssociationMgmt mgr;
        private final Association association;
        private int instances;

        public AssociationHandler(AssociationMgmt mgr, AssociationDescriptor descriptor) {
            this.mgr = mgr;
            this.association = new Association(descriptor);
        }

        public Association getAssociation() {
            return association;
        }

        /** A service matches when it implements one of the descriptor's interface names. */
        boolean matches(Object service) {
            String[] names = association.getAssociationDescriptor().getInterfaceNames();
            for (int i = 0; names != null && i < names.length; i++) {
                try {
                    if (Class.forName(names[i], false, mgr.loader).isInstance(service))
                        return true;
                } catch (ClassNotFoundException e) {
                    logger.log(Level.FINE, "Association interface " + names[i], e);
                }
            }
            return false;
        }

        protected synchronized void increment() {
            instances++;
        }

        protected synchronized int instances() {
            return instances;
        }

        public void serviceAdded(ServiceDiscoveryEvent event) {
            serviceDiscovered(event.getPostEventServiceItem());
        }

        public void serviceRemoved(ServiceDiscoveryEvent event) {
            serviceFailed(event.getPreEventServiceItem());
        }

        public void serviceChanged(ServiceDiscoveryEvent event) {
        }

        protected void serviceDiscovered(ServiceItem item) {
            if (association.addService(item)) {
                association.setState(Association.DISCOVERED);
                increment();
                setFaultDetectionHandler(item.service, item.serviceID);
                mgr.notifyOnDiscovery(association, item.service);
            }
        }

        void serviceFailed(ServiceItem item) {
            if (association.removeService(item.service) == null)
                return;
            synchronized (this) {
                instances--;
            }
            notifyOnFailure(item);
        }

        /** Loads the descriptor's handler by name; a handler that can't be had leaves the service unwatched. */
        protected void setFaultDetectionHandler(Object service, ServiceID serviceID) {
            String name = association.getAssociationDescriptor().getFaultDetectionHandlerBundle().getClassName();
            try {
                FaultDetectionHandler fdh = (FaultDetectionHandler) Class.forName(name, true, mgr.loader).newInstance();
                fdh.setConfiguration(new String[]{"-"});
                registerFaultDetectionHandler(service, serviceID, fdh);
            } catch (Exception e) {
                logger.log(Level.FINE, "No fault detection handler " + name, e);
            }
        }

        protected void registerFaultDetectionHandler(final Object service, final ServiceID serviceID,
                                                     FaultDetectionHandler fdh) throws Exception {
            fdh.register(new FaultDetectionListener() {
                public void serviceFailure(Object failed, ServiceID id) {
                    serviceFailed(new ServiceItem(serviceID, service, null));
                }
            });
            fdh.monitor(service, serviceID);
        }

        protected void notifyOnFailure(ServiceItem item) {
            if (instances() > 0) {
                association.setState(Association.CHANGED);
                mgr.notifyOnChange(association, item.service);
            } else {
                association.setState(Association.BROKEN);
                mgr.notifyOnBroken(association, item.service);
            }
        }
    }
}
