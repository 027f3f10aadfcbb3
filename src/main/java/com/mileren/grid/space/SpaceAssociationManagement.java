/*
 * Customizes association management for space services: each association descriptor gets a
 * SpaceAssociationHandler. On discovery the handler may swap a remote space proxy for a co-located
 * one, adds and counts the service, installs a fault detection handler and notifies listeners. On
 * failure it reports a change or a broken association depending on how many instances remain.
 * Clustered space proxies are counted but raise no discovery or change notice unless the
 * association was pending or broken.
 */
package com.mileren.grid.space;

import com.mileren.start.SystemBoot;
import com.j_spaces.core.IJSpace;
import com.j_spaces.core.client.SpaceFinder;
import com.j_spaces.core.cluster.JSpaceClusteredProxy;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;

import org.mellenor.rio.associations.AssociationMgmt;
import org.mellenor.rio.core.Association;
import org.mellenor.rio.core.AssociationDescriptor;
import org.mellenor.rio.core.AssociationType;
import org.mellenor.rio.core.ClassBundle;
import org.mellenor.rio.core.FaultDetectionHandler;

public class SpaceAssociationManagement extends AssociationMgmt {
    /**
     * When a descriptor names this handler class, space services get SPACE_FDH instead.
     */
    static final String DEFAULT_FDH =
        "org.mellenor.rio.resources.client.AdminFaultDetectionHandler";
    static final String COMPONENT = "com.mileren.grid.space";
    /**
     * Loaded by name through the space proxy's class loader, not this class's loader.
     */
    static final String SPACE_FDH =
        "com.mileren.grid.space.MileRenFaultDetectionHandler";
    private static final Logger logger = Logger.getLogger(COMPONENT);

    public SpaceAssociationManagement() {
        super();
    }

    public SpaceAssociationManagement(ClassLoader cl) {
        super(cl);
    }

    /**
     * Rejects a null descriptor before a handler is built around it.
     */
    protected AssociationMgmt.AssociationHandler createAssociationHandler(AssociationDescriptor aDesc) {
        if (aDesc == null)
            throw new NullPointerException("aDesc is null");
        return new SpaceAssociationHandler(aDesc);
    }

    public class SpaceAssociationHandler extends AssociationMgmt.AssociationHandler {

        public SpaceAssociationHandler(AssociationDescriptor assocDesc) {
            super(SpaceAssociationManagement.this, assocDesc);
        }

        protected void serviceDiscovered(ServiceItem item) {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "[" + SpaceAssociationManagement.this.getServiceName() + "] " +
                                        "Service Discovered {0}",
                           new Object[]{item.service.getClass().getName()});
            }
            // FINEST also logs the proxy's class loader, on top of the FINER line.
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "[" + SpaceAssociationManagement.this.getServiceName() + "] " +
                                         "Service Discovered {0} {1} ",
                           new Object[]{item.service.getClass().getName(),
                                        item.service.getClass().getClassLoader().toString()});
            }
            boolean clusteredProxy = false;
            // Holds this handler's monitor, so concurrent discoveries for the same association are
            // applied one at a time.
            synchronized (this) {
                /* check if this space is co-located
                 * if so use the lookup directly on the co-located
                 * space instead of the Jini ServiceRegistrar
                 */
                if (item.service instanceof IJSpace) {
                    // The co-located lookup is tried only for co-located associations; if it finds
                    // nothing, the discovered proxy is kept.
                    if (getAssociation().getAssociationType().getType() == AssociationType.COLOCATED) {
                        Object colocated = getColocatedSpace((IJSpace) item.service);
                        if (colocated != null)
                            item.service = colocated;
                    }
                }
                // Checked after any co-located substitution, so the type of the object finally
                // kept decides.
                if (item.service instanceof JSpaceClusteredProxy) {
                    clusteredProxy = true;
                }
                Association association = getAssociation();
                /* Add the service; a pending or broken association is
                 * moved to discovered, otherwise clustered proxies are
                 * counted without notification.
                 */
                if (association.addService(item)) {
                    // Example: a clustered proxy found while PENDING moves to DISCOVERED and
                    // notifies; found while already DISCOVERED it is counted but not announced.
                    int state = association.getState();
                    boolean notify = true;
                    if (Association.PENDING == state ||
                        Association.BROKEN == state) {
                        association.setState(Association.DISCOVERED);
                    } else {
                        if (clusteredProxy) {
                            // account, but don't notify
                            notify = false;
                        }
                    }
                    // Runs only when addService accepted the item, so a rejected item is neither
                    // counted nor given a handler.
                    increment();
                    // The handler is installed before listeners are notified.
                    setFaultDetectionHandler(item.service, item.serviceID);
                    if (notify) {
                        SpaceAssociationManagement.this.notifyOnDiscovery(association, item.service);
                    }
                }
            }
        }

        /**
         * For a space service, the descriptor's default handler is swapped for SPACE_FDH; a space
         * with any other handler class falls back to the inherited behaviour.
         */
        protected void setFaultDetectionHandler(Object service, ServiceID serviceID) {
            boolean useSuper = false;
            if (service instanceof IJSpace) {
                /* If the default fdh is configured, use the Space fdh instead */
                Association association = getAssociation();
                ClassBundle fdhBundle =
                    association.getAssociationDescriptor().getFaultDetectionHandlerBundle();
                if (fdhBundle.getClassName().equals(DEFAULT_FDH)) {
                    FaultDetectionHandler fdh = null;
                    try {
                        // Uses the proxy's loader so the handler class comes from the same code
                        // base as the space.
                        ClassLoader cl = service.getClass().getClassLoader();
                        Class fdhClass =
                            cl.loadClass(SPACE_FDH);
                        fdh = (FaultDetectionHandler) fdhClass.newInstance();
                        fdh.setConfiguration(getFDHConfig());
                        registerFaultDetectionHandler(service, serviceID, fdh);
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "Setting FaultDetectionHandler", e);
                    }
                } else {
                    useSuper = true;
                }
            }
            if (useSuper)
                super.setFaultDetectionHandler(service, serviceID);
        }

        private String[] getFDHConfig() {
            // The leading "-" is the Jini ConfigurationFile convention for no source file, so only
            // the two override entries apply: zero retries and an invocation delay of 5000.
            return (new String[] {"-",
                                  SPACE_FDH + ".retryCount=0",
                                  SPACE_FDH + ".invocationDelay=5000"});
        }

        protected void notifyOnFailure(ServiceItem item) {
            // Example: if instances() reports 1, the state becomes CHANGED and listeners hear of
            // it unless the proxy is clustered; if it reports 0, the state becomes BROKEN.
            int instances = instances();
            Association association = getAssociation();
            if (instances > 0) {
                /* the association has failed, but there are other, potentially
                 * viable, resources to invoke against
                 */
                association.setState(Association.CHANGED);
                boolean clusteredProxy = false;
                if (item.service instanceof JSpaceClusteredProxy) {
                    clusteredProxy = true;
                }
                // account, but don't notify
                if (!clusteredProxy) {
                    SpaceAssociationManagement.this.notifyOnChange(association, item.service);
                }
            } else {
                // No instances are left, so broken is always reported, even for a clustered proxy.
                // A later discovery in this state moves the association to discovered.
                association.setState(Association.BROKEN);
                SpaceAssociationManagement.this.notifyOnBroken(association, item.service);
            }
        }

        private Object getColocatedSpace(IJSpace proxy) {
            Object space = null;
            try {
                int port = SystemBoot.getRegistryPort();
                String spaceName = proxy.getName();
                String containerName = proxy.getContainer().getName();
                String collocatedURL =
                    "java://localhost:" + port + "/" + containerName + "/" +
                    spaceName + "?create=false&schema=default";
                space = SpaceFinder.find(collocatedURL);
                logger.info("[" + SpaceAssociationManagement.this.getServiceName() + "] " +
                            "Using colocated space " + "[" + collocatedURL + "]");
            } catch (Exception e) {
                logger.info("[" + SpaceAssociationManagement.this.getServiceName() + "] " +
                            "Space [" + getAssociation().getName() + "] " +
                            "is not embedded, " + "use remote reference");
            }
            return (space);
        }

    }
}
