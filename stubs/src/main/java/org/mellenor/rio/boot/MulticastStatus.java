/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.boot;

import java.io.IOException;

/** Multicast stays off on this machine: the check sends nothing and reports it unchecked. */
public class MulticastStatus {
    public static void checkMulticast(int timeout) throws IOException {
        throw new IOException("Multicast is not checked");
    }
}
