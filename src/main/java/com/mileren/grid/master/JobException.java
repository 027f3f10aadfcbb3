package com.mileren.grid.master;

/**
 * Checked failure for job processing and job management. The service wraps the underlying cause of
 * any error in one of these.
 */
public class JobException extends Exception {
    static final long serialVersionUID = 1L;

    /**
     * Creates a JobException with the specified detail message and
     * reason for the roots cause.  The root cause is typically used
     * when higher level exceptions wrap lower level exceptions.
     */
    public JobException(String reason, Throwable rootCause) {
        super(reason, rootCause);
    }

    /**
     * Creates a JobException with the specified detail message
     */
    public JobException(String reason) {
        super(reason);
    }

    /**
     * Creates a JobException.
     */
    public JobException() {
        super();
    }

}
