/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core.jsb;

import java.util.Iterator;

import net.jini.config.Configuration;

import org.mellenor.rio.core.AssociationManagement;
import org.mellenor.rio.core.ServiceBeanConfig;
import org.mellenor.rio.core.ServiceElement;

public interface ServiceBeanContext {
    ServiceElement getServiceElement();

    ServiceBeanConfig getServiceBeanConfig();

    ServiceBeanManager getServiceBeanManager();

    Configuration getConfiguration();

    AssociationManagement getAssociationManagement();

    String getExportCodebase();

    Object getInitParameter(String name);

    Iterator getInitParameterNames();
}
