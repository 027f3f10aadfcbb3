/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core.jsb;

import net.jini.config.Configuration;

import org.mellenor.rio.core.ServiceElement;

public interface ServiceBeanContextFactory {
    ServiceBeanContext create(ServiceElement sElem, ServiceBeanManager serviceBeanManager,
                              Object computeResource, Configuration sharedConfig);
}
