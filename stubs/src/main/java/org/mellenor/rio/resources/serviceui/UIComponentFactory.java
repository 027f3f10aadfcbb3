/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.resources.serviceui;

import java.io.Serializable;
import java.net.URL;

/** Names a UI class and the jar it is loaded from. */
public class UIComponentFactory implements Serializable {
    private static final long serialVersionUID = 1L;
    private final URL url;
    private final String className;

    public UIComponentFactory(URL url, String className) {
        this.url = url;
        this.className = className;
    }
}
