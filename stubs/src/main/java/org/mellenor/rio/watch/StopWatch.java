/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.watch;

import net.jini.config.Configuration;

/** Records the elapsed milliseconds between startTiming and stopTiming of one thread. */
public class StopWatch extends Watch {
    private final ThreadLocal<Long> start = new ThreadLocal<Long>();

    public StopWatch(String id, Configuration config) {
        super(id, config);
    }

    public void startTiming() {
        start.set(System.currentTimeMillis());
    }

    public void stopTiming() {
        Long begin = start.get();
        if (begin != null)
            addValue(System.currentTimeMillis() - begin);
    }
}
