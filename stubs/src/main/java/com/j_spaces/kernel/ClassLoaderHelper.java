/* Small working replacement of the space server's user realm and kernel helpers (not this project's code). */
package com.j_spaces.kernel;

public class ClassLoaderHelper {
    public static Class loadClass(String name) throws ClassNotFoundException {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return Class.forName(name, true, cl != null ? cl : ClassLoaderHelper.class.getClassLoader());
    }
}
