package com.mileren.grid.master;

import java.util.Map;

import net.jini.core.entry.Entry;

/**
 * Space entry for one piece of a job. Templates match on the public object fields, and a null
 * field matches any value.
 */
public class Task implements Entry {
    private static final long serialVersionUID = 1L;

    // Processing Metadata
    public Identity id; //Jobs id
    public Long submittedTime;

    public Task() {

    }

    public Task(Identity id) {
        setIdentity(id);
    }

    /**
     * Override this method to provide execution
     * functionality of the task
     */
    public Entry execute() {
        // Both execute methods always throw. A subclass must override the one its workers call.
        throw new RuntimeException("Task.execute() is not implemented");
    }

    /**
     * Override this to provide execution
     * of the task with the given map
     */
    public Entry execute(Map map) {
        throw new RuntimeException("Task.execute(Map) not implemented");
    }

    /**
     * Return a Long that indicates the milliseconds
     * this Task's response is valid.
     */
    public Long getResponseLeaseTime() {
        // 60 * 10 * 1000 = 600,000 ms, that is, ten minutes; the same value is used below.
        return (new Long(60 * 10 * 1000));
    }

    /**
     * Return the maximum milliseconds a Task should
     * execute.
     */
    public Long getMaxExecutionTime() {
        return (new Long(60 * 10 * 1000));
    }


    public void setIdentity(Identity id) {
        this.id = id;
    }

    public Identity getIdentity() {
        return id;
    }

    public long getSubmittedTime() {
        // Returns zero when the time was never set, as in a template.
        return submittedTime == null ? 0 : submittedTime.longValue();
    }

    public void setSubmittedTime(long time) {
        this.submittedTime = new Long(time);
    }


}
