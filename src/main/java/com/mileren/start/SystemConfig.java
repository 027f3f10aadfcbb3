/*
 * Exposes the installation home through a shared instance and the version details through static
 * calls. The version comes from the package manifest and the build number from the
 * com.mileren.build property, and each is reported as "<?>" when absent.
 */
package com.mileren.start;

import java.util.Properties;

/**
 * The installation's directories and version.
 */
public class SystemConfig {
    private static final SystemConfig instance = new SystemConfig();

    public static SystemConfig getInstance() {
        return instance;
    }

    public Properties getSystemDirectories() {
        return Locator.deriveDirectories(SystemConfig.class);
    }

    /** The version the build recorded, or "<?>". */
    public static String getVersionNumber() {
        String v = SystemConfig.class.getPackage().getImplementationVersion();
        return v == null ? "<?>" : v;
    }

    public static String getBuildNumber() {
        String b = System.getProperty("com.mileren.build");
        return b == null ? "<?>" : b;
    }
}
