/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.watch;

import java.io.Serializable;

/** The values one watch has recorded. */
public class WatchDataSource implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String id;
    private final double[] values;

    public WatchDataSource(String id, double[] values) {
        this.id = id;
        this.values = values;
    }

    public String getID() {
        return id;
    }

    public double[] getValues() {
        return values;
    }
}
