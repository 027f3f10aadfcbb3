/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.boot;

import java.net.URL;
import java.net.URLClassLoader;

/** The class loader the host gives a bean: the bean's jars, searched in order. */
public class ServiceClassLoader extends URLClassLoader {
    public ServiceClassLoader(URL[] searchPath, ClassLoader parent) {
        super(searchPath, parent);
    }

    public URL[] getSearchPath() {
        return getURLs();
    }
}
