/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import net.jini.core.lookup.ServiceID;

/** Watches one service and tells its listeners when the service has failed. */
public interface FaultDetectionHandler {
    void setConfiguration(String[] configArgs);

    void register(FaultDetectionListener listener);

    void monitor(Object service, ServiceID serviceID) throws Exception;

    void terminate();
}
