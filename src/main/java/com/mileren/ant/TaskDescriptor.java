package com.mileren.ant;

import java.io.Serializable;
import java.util.UUID;

/**
 * An Ant build file and target to run, and the state report() gives back. Two descriptors are
 * equal when they stand for the same submission.
 */
public class TaskDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum State { PENDING, RUNNING, DONE, FAILED, ABORTED }

    private final String id = UUID.randomUUID().toString();
    private final String buildFile;
    private final String target;
    private volatile State state = State.PENDING;
    private volatile String message;

    public TaskDescriptor(String buildFile, String target) {
        this.buildFile = buildFile;
        this.target = target;
    }

    public String getBuildFile() {
        return buildFile;
    }

    public String getTarget() {
        return target;
    }

    public State getState() {
        return state;
    }

    /** Why the target failed, or null. */
    public String getMessage() {
        return message;
    }

    public void setState(State state, String message) {
        this.state = state;
        this.message = message;
    }

    public boolean equals(Object o) {
        return o instanceof TaskDescriptor && id.equals(((TaskDescriptor) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return target + "@" + buildFile + " " + state + (message == null ? "" : ": " + message);
    }
}
