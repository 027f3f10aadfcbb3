/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import org.mellenor.rio.core.jsb.ServiceBeanContext;

public interface AssociationManagement {
    Association[] getAssociations();

    void register(AssociationListener listener);

    void setServiceBeanContext(ServiceBeanContext context);
}
