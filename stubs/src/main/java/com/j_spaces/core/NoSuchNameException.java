/* Small working replacement of the space server (not this project's code): an in-memory space on this JVM. */
package com.j_spaces.core;

public class NoSuchNameException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoSuchNameException(String message) {
        super(message);
    }
}
