/*
 * Creates GSContext instances as the ServiceBeanContextFactory, so beans built through it get
 * space-aware association management. The element, manager and compute resource must be non-null
 * and raise NullPointerException otherwise.
 */
package com.mileren.grid.space;

import net.jini.config.Configuration;

import org.mellenor.rio.core.ServiceElement;
import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.core.jsb.ServiceBeanContextFactory;
import org.mellenor.rio.core.jsb.ServiceBeanManager;

public class GSContextFactory implements ServiceBeanContextFactory {

    public ServiceBeanContext create(ServiceElement sElem,
                                     ServiceBeanManager serviceBeanManager,
                                     Object computeResource,
                                     Configuration sharedConfig) {
        if (sElem == null)
            throw new NullPointerException("sElem is null");
        if (serviceBeanManager == null)
            throw new NullPointerException("serviceBeanManager is null");
        if (computeResource == null)
            throw new NullPointerException("computeResource is null");

        // sharedConfig is not checked and is passed on as given, so it may be null.
        return new GSContext(sElem, serviceBeanManager, computeResource, sharedConfig);
    }
}
