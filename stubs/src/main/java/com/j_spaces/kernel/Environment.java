/* Small working replacement of the space server's user realm and kernel helpers (not this project's code). */
package com.j_spaces.kernel;

public class Environment {
    /** The com.gs.home setting, else the folder the program runs from. */
    public static String getHomeDirectory() {
        return System.getProperty("com.gs.home", System.getProperty("user.dir"));
    }
}
