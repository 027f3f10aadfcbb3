/*
 * A task entry holding one number.
 */
package com.mileren.example.job;

import com.mileren.grid.master.Identity;
import com.mileren.grid.master.Task;

import java.util.Map;

import net.jini.core.entry.Entry;

/**
 * One number of a SquareJob; a worker squares it.
 */
public class SquareTask extends Task {
    private static final long serialVersionUID = 1L;
    public Integer input;

    public SquareTask() {
    }

    public SquareTask(Identity id, int input) {
        super(id);
        this.input = input;
    }

    public Entry execute(Map map) {
        // This is int arithmetic, so inputs above 46340 in magnitude wrap around, and a null input
        // fails on unboxing.
        return new SquareResult(getIdentity(), input, input * input);
    }
}
