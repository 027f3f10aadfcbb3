/*
 * Security failure during authentication that carries the underlying cause along with its message.
 */
package com.mileren.grid.security.exception;

public class AuthenticationException extends SecurityException {
    private static final long serialVersionUID = 1L;

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
