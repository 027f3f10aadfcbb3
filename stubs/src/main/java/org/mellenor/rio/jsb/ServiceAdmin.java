/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.jsb;

import java.io.Serializable;

import net.jini.core.discovery.LookupLocator;

/** What a bean joins: its lookup groups and locators. */
public class ServiceAdmin implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String[] groups;
    private final LookupLocator[] locators;

    public ServiceAdmin(String[] groups, LookupLocator[] locators) {
        this.groups = groups;
        this.locators = locators;
    }

    public String[] getLookupGroups() {
        return groups;
    }

    public LookupLocator[] getLookupLocators() {
        return locators;
    }
}
