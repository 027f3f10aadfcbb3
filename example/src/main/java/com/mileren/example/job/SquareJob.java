/*
 * A Job that turns its arguments into one SquareTask per number, all tagged with the job's
 * Identity, then takes back as many SquareResult entries with that identity and joins them into a
 * JobResult.
 */
package com.mileren.example.job;

import com.mileren.grid.master.Identity;
import com.mileren.grid.master.Job;
import com.mileren.grid.master.JobDescriptor;
import com.mileren.grid.master.JobException;
import com.mileren.grid.master.JobResult;
import com.mileren.grid.master.Task;

import java.util.ArrayList;
import java.util.List;

import net.jini.core.transaction.Transaction;
import net.jini.space.JavaSpace;

/**
 * The example's own Job: a task a number of its input, and as result each square with the time
 * its worker took.
 */
public class SquareJob implements Job {
    private static final long serialVersionUID = 1L;
    /**
     * Each job instance has one identity, shared by its tasks and used as the result template, so
     * process() never takes another job's results.
     */
    private final Identity identity = new Identity();
    private int[] numbers = new int[0];

    public void setArguments(Object[] args) {
        // String.valueOf followed by parseInt accepts Integers or numeric strings: 4 and "4" both
        // give 4, and anything else throws NumberFormatException.
        numbers = new int[args.length];
        for (int i = 0; i < args.length; i++)
            numbers[i] = Integer.parseInt(String.valueOf(args[i]));
    }

    public Task[] split() {
        Task[] tasks = new Task[numbers.length];
        for (int i = 0; i < numbers.length; i++)
            tasks[i] = new SquareTask(identity, numbers[i]);
        return tasks;
    }

    /** Takes one result a task, under the transaction where there is one, and commits it. */
    public JobResult process(JavaSpace space, Transaction txn, boolean batch) throws JobException {
        long start = System.currentTimeMillis();
        List<String> squares = new ArrayList<String>();
        try {
            for (int i = 0; i < numbers.length; i++) {
                // Each take waits up to 30 seconds, so a three-number job can wait up to 90
                // seconds in all.
                SquareResult r = (SquareResult) space.take(new SquareResult(identity), txn, 30000);
                if (r == null)
                    throw new JobException("No result within 30 s");
                squares.add(r.input + "^2=" + r.square + " (executed in " + r.getExecutionTime() + " ms)");
            }
            // The commit follows the last take, and if anything fails before it, this method does
            // not commit.
            if (txn != null)
                txn.commit();
            return new JobResult(squares, System.currentTimeMillis() - start);
        } catch (JobException e) {
            throw e;
        } catch (Exception e) {
            throw new JobException("Collecting the squares", e);
        }
    }

    public Identity getIdentity() {
        return identity;
    }

    public int getTotalTasks() {
        return numbers.length;
    }

    public JobDescriptor getJobDescriptor() {
        return new JobDescriptor("Squares");
    }
}
