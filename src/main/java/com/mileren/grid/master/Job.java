package com.mileren.grid.master;

import java.io.Serializable;

import net.jini.core.transaction.Transaction;
import net.jini.space.JavaSpace;

/**
 * A unit of work that travels by serialization. split() breaks it into Tasks that are written to a
 * space, and process() then produces the JobResult.
 */
public interface Job extends Serializable {

    /**
     * Processes this Job using the specified space.
     */
    public JobResult process(JavaSpace space, Transaction txn, boolean batch)
            throws JobException;

    /**
     * Splits this Job into an array of Tasks that will be submitted
     * to a JavaSpace
     */
    public Task[] split();

    public void setArguments(Object[] args);

    /**
     * Used as the template key when counting this job's outstanding Tasks.
     */
    public Identity getIdentity();

    /**
     * Returns the total number of tasks that will be spawned by this Job
     */
    public int getTotalTasks();

    public JobDescriptor getJobDescriptor();

}
