/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.watch;

import net.jini.config.Configuration;

public class GaugeWatch extends Watch {
    public GaugeWatch(String id, Configuration config) {
        super(id, config);
    }
}
