/*
 * Reads each URL as a zip or jar stream, turns every .class entry into a class name, loads it
 * through the current thread's context class loader and keeps a new instance whenever it is an
 * instance of the given base class. A class that fails to load or instantiate is reported on
 * standard error and skipped. A URL that cannot be read prints its stack trace and is skipped, so
 * the result holds only what succeeded.
 */
package com.mileren.grid.master;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ClassIdentifier {

    /**
     * Returns matches in URL order and then entry order; an empty URL array gives an empty array.
     * A class is counted only if it can be built with an accessible no-argument constructor.
     */
    static Object[] find(Class clazz, URL[] urls) {

        if (clazz == null)
            throw new NullPointerException("baseClass is null");
        if (urls == null)
            throw new NullPointerException("urls is null");

        ArrayList matches = new ArrayList();

        for (int i = 0; i < urls.length; i++) {

            BufferedInputStream bis = null;
            ZipInputStream zis = null;

            try {
                URLConnection conn = urls[i].openConnection();
                bis = new BufferedInputStream(conn.getInputStream());
                zis = new ZipInputStream(bis);
                ZipEntry zipEntry = null;

                while ((zipEntry = zis.getNextEntry()) != null) {
                    if (zipEntry.isDirectory())
                        continue;
                    if (!zipEntry.getName().endsWith(".class"))
                        continue;
                    System.out.println("ze.getName()=" + zipEntry.getName() + ",getSize()=" + zipEntry.getSize());
                    // Drops the six-character ".class" suffix and turns path separators into dots,
                    // so "a/b/C.class" becomes "a.b.C".
                    String className = zipEntry.getName().substring(0, zipEntry.getName().length() - 6);
                    className = className.replace('/', '.');
                    try {
                        final Thread currentThread = Thread.currentThread();
                        ClassLoader cl = (ClassLoader) AccessController.doPrivileged(new PrivilegedAction() {
                            public Object run() {
                                return currentThread.getContextClassLoader();
                            }
                        });
                        // Creating the instance runs the static initializers and constructors of
                        // every loadable class in the archive, not only the matching ones.
                        Object o = (cl.loadClass(className)).newInstance();
                        if (clazz.isInstance(o))
                            matches.add(o);
                    }
                    catch (Exception | LinkageError e) {
                        // Because LinkageError is caught too, a class whose dependencies the
                        // loader cannot resolve is skipped instead of ending the scan.
                        System.err.println("Could not instantiate " + className);
                    }
                }
            }
            catch (IOException fe) {
                fe.printStackTrace();
            }
            finally {
                // Closing the zip stream also closes the buffered stream beneath it, so the second
                // close has nothing left to release.
                if (zis != null) {
                    try {
                        zis.close();
                    }
                    catch (IOException e) {
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
        return (matches.toArray(new Object[matches.size()]));
    }

}
