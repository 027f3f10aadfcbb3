/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.jini.core.discovery.LookupLocator;

/** A bean's name, instance, init parameters, lookup groups and locators, and configuration arguments. */
public class ServiceBeanConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final Map<String, Object> initParameters = new HashMap<String, Object>();
    private final String[] groups;
    private final LookupLocator[] locators;
    private final Long instanceID;
    private final String[] configArgs;

    public ServiceBeanConfig(String name, Map<String, ?> initParameters, String[] groups,
                             LookupLocator[] locators, long instanceID, String[] configArgs) {
        this.name = name;
        if (initParameters != null)
            this.initParameters.putAll(initParameters);
        this.groups = groups;
        this.locators = locators;
        this.instanceID = instanceID;
        this.configArgs = configArgs;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getInitParameters() {
        return initParameters;
    }

    public String[] getGroups() {
        return groups;
    }

    public LookupLocator[] getLocators() {
        return locators;
    }

    public Long getInstanceID() {
        return instanceID;
    }

    public String[] getConfigArgs() {
        return configArgs;
    }
}
