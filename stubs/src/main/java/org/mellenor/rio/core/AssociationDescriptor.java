/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import java.io.Serializable;

/** Names the service a bean is associated with: by name and type, as it is found in the lookup services. */
public class AssociationDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String DEFAULT_FDH = "org.mellenor.rio.resources.client.AdminFaultDetectionHandler";
    private final AssociationType type;
    private final String name;
    private final String[] interfaceNames;
    private final ClassBundle fdhBundle = new ClassBundle(DEFAULT_FDH);

    public AssociationDescriptor(AssociationType type, String name, String[] interfaceNames) {
        this.type = type;
        this.name = name;
        this.interfaceNames = interfaceNames;
    }

    public AssociationType getAssociationType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String[] getInterfaceNames() {
        return interfaceNames;
    }

    public ClassBundle getFaultDetectionHandlerBundle() {
        return fdhBundle;
    }
}
