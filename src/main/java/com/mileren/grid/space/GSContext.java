/*
 * Extends the JSBContext service bean context so that association management is done by a
 * SpaceAssociationManagement, created lazily on the first call to getAssociationManagement and
 * reused after that. When a new service element replaces one that was already set, an existing
 * association manager is given this context again through setServiceElement.
 */
package com.mileren.grid.space;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.config.Configuration;

import org.mellenor.rio.core.AssociationManagement;
import org.mellenor.rio.core.ServiceElement;
import org.mellenor.rio.core.jsb.ServiceBeanManager;
import org.mellenor.rio.jsb.JSBContext;

public class GSContext extends JSBContext {
    static final String COMPONENT = "com.mileren.grid.space";

    /**
     * Shares its logger name with SpaceAssociationManagement, so both log under one component.
     */
    static final Logger logger = Logger.getLogger(COMPONENT);

    private AssociationManagement associationManagement;

    public GSContext(ServiceElement sElem,
                     ServiceBeanManager serviceBeanManager,
                     Object computeResource,
                     Configuration sharedConfig) {
        super(sElem, serviceBeanManager, computeResource, sharedConfig);
    }

    public AssociationManagement getAssociationManagement() {
        if(associationManagement==null) {
            associationManagement = new SpaceAssociationManagement();
            if(logger.isLoggable(Level.FINER)) {
                // Placeholder name for the log line when no service element is set yet.
                String sName = "<?>";
                ServiceElement currentElement = getServiceElement();
                if(currentElement!=null)
                    sName = currentElement.getName();
                logger.finer("["+sName+"] "+
                             "Created SpaceAssociationManagement");
            }
        }
        return(associationManagement);
    }

    public void setServiceElement(ServiceElement newElem) {
        // Read before the super call, because afterwards the getter returns the new element.
        ServiceElement currentElement = getServiceElement();
        super.setServiceElement(newElem);
        // The first assignment, with no previous element, does not re-bind the manager; neither
        // does a call made before any manager exists.
        boolean update = currentElement!=null;
        if(update && (associationManagement!=null))
            associationManagement.setServiceBeanContext(this);
    }
}
