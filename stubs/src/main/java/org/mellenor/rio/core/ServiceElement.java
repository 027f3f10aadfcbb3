/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import java.io.Serializable;

/** What the host knows of one service: its bean configuration, planned instances, SLAs and associations. */
public class ServiceElement implements Serializable {
    private static final long serialVersionUID = 1L;
    private final ServiceBeanConfig config;
    private final int planned;
    private final ServiceLevelAgreements slas;
    private final AssociationDescriptor[] associations;

    public ServiceElement(ServiceBeanConfig config, int planned, ServiceLevelAgreements slas,
                          AssociationDescriptor... associations) {
        this.config = config;
        this.planned = planned;
        this.slas = slas;
        this.associations = associations;
    }

    public String getName() {
        return config.getName();
    }

    public ServiceBeanConfig getServiceBeanConfig() {
        return config;
    }

    public int getPlanned() {
        return planned;
    }

    public ServiceLevelAgreements getServiceLevelAgreements() {
        return slas;
    }

    public AssociationDescriptor[] getAssociationDescriptors() {
        return associations;
    }
}
