/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

public class OperationalStringException extends Exception {
    private static final long serialVersionUID = 1L;

    public OperationalStringException(String message) {
        super(message);
    }
}
