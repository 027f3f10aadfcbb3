/*
 * Base of the security exceptions; extending RemoteException lets remote interface methods throw
 * it without declaring anything more.
 */
package com.mileren.grid.security.exception;

import java.rmi.RemoteException;

public class SecurityException extends RemoteException {
    private static final long serialVersionUID = 1L;

    public SecurityException(String message) {
        super(message);
    }

    public SecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
