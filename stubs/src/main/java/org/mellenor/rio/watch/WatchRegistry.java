/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.watch;

import java.util.ArrayList;
import java.util.List;

public class WatchRegistry {
    private final List<Watch> watches = new ArrayList<Watch>();

    public synchronized void register(Watch watch) {
        watches.add(watch);
    }

    public synchronized void deregister(Watch watch) {
        watches.remove(watch);
    }

    public synchronized Watch[] findWatch(String id) {
        List<Watch> found = new ArrayList<Watch>();
        for (Watch w : watches)
            if (w.getId().equals(id))
                found.add(w);
        return found.toArray(new Watch[found.size()]);
    }

    public synchronized WatchDataSource[] fetch(String id) {
        List<WatchDataSource> found = new ArrayList<WatchDataSource>();
        for (Watch w : watches)
            if (id == null || w.getId().equals(id))
                found.add(w.getWatchDataSource());
        return found.toArray(new WatchDataSource[found.size()]);
    }
}
