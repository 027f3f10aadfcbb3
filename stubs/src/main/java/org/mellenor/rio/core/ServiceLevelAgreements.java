/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import java.io.Serializable;

public class ServiceLevelAgreements implements Serializable {
    private static final long serialVersionUID = 1L;
    private final SLA[] slas;

    public ServiceLevelAgreements(SLA... slas) {
        this.slas = slas;
    }

    public SLA[] getServiceSLAs() {
        return slas;
    }
}
