/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.watch;

import java.util.ArrayList;
import java.util.List;

import net.jini.config.Configuration;

/** A named series of recorded values. */
public class Watch {
    private final String id;
    private final List<Double> values = new ArrayList<Double>();

    public Watch(String id, Configuration config) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public synchronized void addValue(double value) {
        values.add(value);
    }

    public synchronized WatchDataSource getWatchDataSource() {
        double[] copy = new double[values.size()];
        for (int i = 0; i < copy.length; i++)
            copy[i] = values.get(i);
        return new WatchDataSource(id, copy);
    }
}
