/*
 * Space entry for a task's outcome, tagged with the job identity so results can be matched or
 * cleared per job. Its fields are public object wrappers, so any field left unset stays null and
 * acts as a wildcard when the entry is used as a template.
 */
package com.mileren.grid.master;

import net.jini.core.entry.Entry;

public class TaskResult implements Entry {
    private static final long serialVersionUID = 1L;

    public Identity id; //Jobs id
    public Double executionTime; //The execution time of the command

    public Long backLog;
    public Long taskSubmittedTime;

    public TaskResult() {

    }

    public TaskResult(Identity id) {
        setIdentity(id);
    }

    public void setIdentity(Identity uid) {
        this.id = uid;
    }

    public Identity getIdentity() {
        return id;
    }

    public double getExecutionTime() {
        // Throws NullPointerException when the time was never set.
        return executionTime.doubleValue();
    }

    public void setExecutionTime(double time) {
        executionTime = new Double(time);
    }

    public void setBacklog(Long backlog) {
        backLog = backlog;
    }

    public Long getBacklog() {
        return backLog;
    }

    public void setSubmittedTime(long taskSubmission) {
        this.taskSubmittedTime = new Long(taskSubmission);
    }

    /**
     * Reports zero when no submission time was set.
     */
    public long getSubmittedTime() {
        return taskSubmittedTime == null ? 0 : taskSubmittedTime.longValue();
    }

}
