/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import java.io.Serializable;

/** The kind of an association; 3 is co-located. */
public class AssociationType implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int COLOCATED = 3;
    private final int type;

    public AssociationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
