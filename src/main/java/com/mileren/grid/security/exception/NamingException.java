/*
 * Security failure described only by a message, with no cause attached.
 */
package com.mileren.grid.security.exception;

public class NamingException extends SecurityException {
    private static final long serialVersionUID = 1L;

    public NamingException(String message) {
        super(message);
    }
}
