/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.jsb;

import java.util.Iterator;

import net.jini.config.Configuration;
import net.jini.config.ConfigurationException;
import net.jini.config.ConfigurationProvider;
import net.jini.config.EmptyConfiguration;

import org.mellenor.rio.associations.AssociationMgmt;
import org.mellenor.rio.core.AssociationManagement;
import org.mellenor.rio.core.ServiceBeanConfig;
import org.mellenor.rio.core.ServiceElement;
import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.core.jsb.ServiceBeanManager;

/** The context the host hands a bean: its element, configuration and association management. */
public class JSBContext implements ServiceBeanContext {
    private ServiceElement sElem;
    private final ServiceBeanManager serviceBeanManager;
    private final Object computeResource;
    private final Configuration sharedConfig;
    private Configuration config;
    private AssociationManagement associationManagement;

    public JSBContext(ServiceElement sElem, ServiceBeanManager serviceBeanManager,
                      Object computeResource, Configuration sharedConfig) {
        this.sElem = sElem;
        this.serviceBeanManager = serviceBeanManager;
        this.computeResource = computeResource;
        this.sharedConfig = sharedConfig;
    }

    public ServiceElement getServiceElement() {
        return sElem;
    }

    public void setServiceElement(ServiceElement sElem) {
        this.sElem = sElem;
    }

    public ServiceBeanConfig getServiceBeanConfig() {
        return sElem.getServiceBeanConfig();
    }

    public ServiceBeanManager getServiceBeanManager() {
        return serviceBeanManager;
    }

    /** The bean's configuration arguments, else the shared configuration, else an empty one. */
    public synchronized Configuration getConfiguration() {
        if (config == null) {
            String[] args = getServiceBeanConfig().getConfigArgs();
            try {
                if (args != null && args.length > 0)
                    config = ConfigurationProvider.getInstance(args);
            } catch (ConfigurationException e) {
                throw new IllegalStateException("Reading the configuration", e);
            }
            if (config == null)
                config = sharedConfig != null ? sharedConfig : EmptyConfiguration.INSTANCE;
        }
        return config;
    }

    public AssociationManagement getAssociationManagement() {
        if (associationManagement == null)
            associationManagement = new AssociationMgmt();
        return associationManagement;
    }

    public String getExportCodebase() {
        return System.getProperty("com.gs.codebase", "http://localhost/");
    }

    public Object getInitParameter(String name) {
        return getServiceBeanConfig().getInitParameters().get(name);
    }

    public Iterator getInitParameterNames() {
        return getServiceBeanConfig().getInitParameters().keySet().iterator();
    }
}
