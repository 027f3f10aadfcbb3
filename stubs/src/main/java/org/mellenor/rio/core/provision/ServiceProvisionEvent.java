/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core.provision;

import net.jini.core.event.RemoteEvent;

public class ServiceProvisionEvent extends RemoteEvent {
    private static final long serialVersionUID = 1L;

    public ServiceProvisionEvent(Object source, long eventID, long seqNum) {
        super(source, eventID, seqNum, null);
    }
}
