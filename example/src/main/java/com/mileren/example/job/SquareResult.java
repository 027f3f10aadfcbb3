/*
 * A result entry holding a number and its square. Its public Integer fields stay null in the
 * template SquareJob takes with, so that template matches any value.
 */
package com.mileren.example.job;

import com.mileren.grid.master.Identity;
import com.mileren.grid.master.TaskResult;

/**
 * The square a worker computed for one SquareTask.
 */
public class SquareResult extends TaskResult {
    private static final long serialVersionUID = 1L;
    public Integer input;
    public Integer square;

    public SquareResult() {
    }

    public SquareResult(Identity id) {
        super(id);
    }

    public SquareResult(Identity id, int input, int square) {
        super(id);
        this.input = input;
        this.square = square;
    }
}
