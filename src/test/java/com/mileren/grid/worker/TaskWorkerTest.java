/*
 * Drives TaskWorker directly against embedded spaces. The worker helper builds a worker from name
 * and value init parameters. The first test checks how those parameters are parsed. The next two
 * run tasks that fail or return a result under a transaction, then count what is left in the
 * space. FailingTask's counter is static, so it counts every execution in the JVM.
 */
package com.mileren.grid.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.j_spaces.core.IJSpace;
import com.j_spaces.core.client.SpaceFinder;
import com.mileren.grid.master.Task;
import com.mileren.grid.master.TaskResult;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.jini.core.entry.Entry;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionFactory;

import org.junit.Test;
import org.mellenor.rio.core.ServiceBeanConfig;
import org.mellenor.rio.core.ServiceElement;
import org.mellenor.rio.core.ServiceLevelAgreements;
import org.mellenor.rio.jsb.JSBContext;
import org.mellenor.rio.watch.GaugeWatch;
import org.mellenor.rio.watch.StopWatch;
import org.mellenor.rio.watch.WatchRegistry;

public class TaskWorkerTest {

    static TaskWorker worker(String... params) throws Exception {
        Map<String, String> init = new HashMap<String, String>();
        for (int i = 0; i < params.length; i += 2)
            init.put(params[i], params[i + 1]);
        ServiceElement element = new ServiceElement(new ServiceBeanConfig("Workers", init, new String[0], null, 1, null),
                1, new ServiceLevelAgreements());
        // No space is set here; the tests that process tasks call setSpace themselves before
        // running the worker.
        return new TaskWorker(new JSBContext(element, () -> null, "localhost", null));
    }

    @Test
    public void initParametersSetTheWorkerAndBadValuesKeepTheDefaults() throws Exception {
        // Accepted values: YES turns transactions on just as yes does elsewhere, the numbers
        // parse, and No gives a HashMap instead of a weak map.
        TaskWorker set = worker("useTransactions", "YES", "timeout", "250", "useWeakHashMap", "No",
                "transactionLeaseTime", "9000");
        assertTrue(set.useTransactions);
        assertEquals(250, set.timeout);
        assertEquals(9000, set.transactionLeaseTime);
        assertTrue(set.getTaskEntryMap() instanceof HashMap);
        // The task entry map starts filled with the init parameters, for example
        // useTransactions=YES.
        assertEquals("YES", set.getTaskEntryMap().get("useTransactions"));

        // Rejected values: true isn't a yes, so transactions stay off, and the unparsable numbers
        // keep Long.MAX_VALUE and defaultTransactionLeaseTime. yes for useWeakHashMap gives a
        // WeakHashMap.
        TaskWorker defaults = worker("useTransactions", "true", "timeout", "soon", "useWeakHashMap", "yes",
                "transactionLeaseTime", "later");
        assertFalse(defaults.useTransactions);
        assertEquals(Long.MAX_VALUE, defaults.timeout);
        assertEquals(TaskWorker.defaultTransactionLeaseTime, defaults.transactionLeaseTime);
        assertTrue(defaults.getTaskEntryMap() instanceof WeakHashMap);
    }

    /** A task that fails every time a worker executes it. */
    public static class FailingTask extends Task {
        /**
         * Static so the test thread can read how many times the worker thread ran execute.
         */
        public static final AtomicInteger attempts = new AtomicInteger();

        public Entry execute(Map map) {
            attempts.incrementAndGet();
            throw new IllegalStateException("fails on purpose");
        }
    }

    @Test
    public void aTaskThatFailsIsGivenBackUnderATransaction() throws Exception {
        IJSpace space = (IJSpace) SpaceFinder.find("/./rollbackSpace");
        space.write(new FailingTask(), null, Long.MAX_VALUE);
        TaskWorker worker = worker("useTransactions", "yes", "timeout", "100");
        WatchRegistry watches = new WatchRegistry();
        watches.register(new StopWatch("work", null));
        watches.register(new GaugeWatch("backlog", null));
        worker.setWatchRegistry(watches);
        worker.setSpace(space);
        Thread t = new Thread(worker);
        t.start();
        // Waits up to five seconds for at least two attempts, which means the task was taken again
        // after its first failure.
        for (int i = 0; i < 100 && FailingTask.attempts.get() < 2; i++)
            Thread.sleep(50);
        // shutdown must end the worker's run loop; join allows five seconds, and the thread must
        // be gone by then.
        worker.shutdown();
        t.join(5000);
        assertFalse(t.isAlive());
        assertTrue(FailingTask.attempts.get() >= 2);
        // A plain Task template still finds the one FailingTask, so each failing take was rolled
        // back rather than consumed.
        assertEquals(1, space.count(new Task(), null));
    }

    /** A task that gives a result. */
    public static class ResultTask extends Task {
        public Entry execute(Map map) {
            return new TaskResult(getIdentity());
        }
    }

    @Test
    public void theResultIsWrittenUnderTheTakesTransaction() throws Exception {
        IJSpace space = (IJSpace) SpaceFinder.find("/./resultSpace");
        space.write(new ResultTask(), null, Long.MAX_VALUE);
        TaskWorker worker = worker("useTransactions", "yes", "timeout", "100");
        worker.setSpace(space);
        // A transaction from the worker's own manager is passed in, so that the take and the
        // result write can be undone together.
        Transaction txn = TransactionFactory.create(worker.txnManager, 60000).transaction;
        // doProcess returns true here for the waiting ResultTask it took and processed.
        assertTrue(worker.doProcess(new HashMap(), new StopWatch("work", null), null, txn));
        // Aborting undoes both steps: the task is back and no TaskResult remains.
        txn.abort();
        assertEquals(1, space.count(new Task(), null));
        assertEquals(0, space.count(new TaskResult(), null));
    }
}
