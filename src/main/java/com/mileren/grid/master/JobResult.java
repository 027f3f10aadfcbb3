/*
 * Holds a job's result object and its execution time; the no-argument constructor leaves both
 * null, so getExecutionTime may return null.
 */
package com.mileren.grid.master;

import java.io.Serializable;

public class JobResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private Object result;
    private Long executionTime;

    public JobResult() {

    }

    public JobResult(Object res, long time) {
        result = res;
        executionTime = new Long(time);
    }

    public Long getExecutionTime() {
        return (executionTime);
    }

    public Object getResult() {
        return (result);
    }

}
