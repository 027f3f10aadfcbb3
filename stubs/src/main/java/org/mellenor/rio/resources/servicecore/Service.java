/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.resources.servicecore;

import net.jini.admin.Administrable;

import org.mellenor.rio.core.MonitorableService;
import org.mellenor.rio.event.EventProducer;
import org.mellenor.rio.watch.Watchable;

public interface Service extends Watchable, Administrable, MonitorableService, EventProducer {
}
