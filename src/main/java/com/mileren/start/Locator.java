package com.mileren.start;

import java.io.File;
import java.util.Properties;

/**
 * Finds the directories of an installation.
 */
public class Locator {

    /** com.gs.home: the com.gs.home setting, else the folder the program runs from. */
    public static Properties deriveDirectories(Class clazz) {
        Properties props = new Properties();
        props.setProperty("com.gs.home", System.getProperty("com.gs.home", System.getProperty("user.dir")));
        return props;
    }

    /** The named file under <home>/config, or null where there is none. */
    public static String derivePath(String name) {
        File f = new File(deriveDirectories(Locator.class).getProperty("com.gs.home"), "config" + File.separator + name);
        return f.exists() ? f.getAbsolutePath() : null;
    }
}
