/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.qos;

import java.io.Serializable;

public class ResourceCapability implements Serializable {
    private static final long serialVersionUID = 1L;
}
