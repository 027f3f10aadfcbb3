/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import net.jini.core.lookup.ServiceID;

public interface FaultDetectionListener {
    void serviceFailure(Object service, ServiceID serviceID);
}
