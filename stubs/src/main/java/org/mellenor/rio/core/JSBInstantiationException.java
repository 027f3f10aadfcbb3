/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

public class JSBInstantiationException extends Exception {
    private static final long serialVersionUID = 1L;

    public JSBInstantiationException(String message, Throwable cause) {
        super(message, cause);
    }
}
