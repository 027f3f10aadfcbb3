/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.opstring;

/** Holds the defaults that operational strings are read with; reading them is the host's. */
public class OpStringLoader {
    private final ClassLoader loader;
    private String[] defaultGroups;
    private String[] defaultExportJars;

    public OpStringLoader(ClassLoader loader) {
        this.loader = loader;
    }

    public void setDefaultGroups(String[] groups) {
        defaultGroups = groups;
    }

    public void setDefaultExportJars(String[] jars) {
        defaultExportJars = jars;
    }
}
