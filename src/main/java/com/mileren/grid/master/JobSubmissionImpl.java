/*
 * Runs as a service bean that takes jobs, splits each into tasks, writes them into an associated
 * space and then hands the job to its own process method for the result. At initialization it
 * registers a stopwatch for job timing and a gauge for backlog, and it searches the service class
 * loader's path for Job implementations that getJobs later returns. Each submission replaces a
 * timer task that samples how many of that job's tasks are still in the space. The transaction
 * manager is set as a side effect of looking up the space.
 */
package com.mileren.grid.master;

import com.j_spaces.core.IJSpace;
import com.j_spaces.core.client.LocalTransactionManager;
import com.sun.jini.constants.ThrowableConstants;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.entry.Entry;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionFactory;
import net.jini.core.transaction.server.TransactionManager;
import net.jini.space.JavaSpace;

import org.mellenor.rio.boot.ServiceClassLoader;
import org.mellenor.rio.core.Association;
import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.entry.UIDescriptorFactory;
import org.mellenor.rio.jsb.ServiceBeanAdapter;
import org.mellenor.rio.resources.serviceui.UIComponentFactory;
import org.mellenor.rio.watch.GaugeWatch;
import org.mellenor.rio.watch.StopWatch;

public class JobSubmissionImpl
        extends ServiceBeanAdapter
        implements JobSubmission {
    static final String COMPONENT = "com.mileren.grid.master";
    static final String JOBS = "jobs";
    static final Logger logger = Logger.getLogger(COMPONENT);

    protected StopWatch jobPerformanceWatcher = null;
    protected GaugeWatch backlogWatcher = null;

    /**
     * Milliseconds between backlog samples; 500 gives two samples per second.
     */
    protected long backlogSamplingPeriod = 500;
    protected TimerTask backlogSamplingTask = null;
    protected Timer timer = null;
    /**
     * Replaced by doGetAssociatedSpace whenever it finds a space; submit uses transactions only
     * while this is non-null.
     */
    protected TransactionManager txnManager = null;
    /**
     * Filled once by initialize and returned as is by getJobs; it is null until initialize has
     * run.
     */
    private Job[] jobs;


    /**
     * Counts the space entries that match a task template on each timer tick and feeds the count
     * into the backlog gauge.
     */
    class BacklogSamplingTimerTask extends TimerTask {
        Entry taskTemplate = null;
        IJSpace space = null;

        public BacklogSamplingTimerTask(IJSpace space, Entry template) {
            this.taskTemplate = template;
            this.space = space;
        }

        public void run() {
            try {
                if (backlogWatcher != null)
                    backlogWatcher.addValue(getBackLog(space, taskTemplate));
            } catch (Exception ex) {
                // Unwraps one level so the category reflects the real failure, such as the
                // exception wrapped by the reflective count call.
                Throwable cause = ex;
                if (ex.getCause() != null)
                    cause = ex.getCause();
                int category = ThrowableConstants.retryable(cause);
                // Failures classed as a bad object or a bad invocation stop this task for good;
                // any other failure is logged and the next tick tries again.
                if (category == ThrowableConstants.BAD_OBJECT ||
                        category == ThrowableConstants.BAD_INVOCATION) {
                    cancel();
                } else {
                    logger.log(Level.WARNING, "Getting Backlog Watcher", cause);
                }
            }
        }
    }

    public void initialize(ServiceBeanContext context) throws Exception {
        super.initialize(context);

        // Initialize the timer used for backlog polling
        timer = new Timer();

        // Instantiate and register watches
        jobPerformanceWatcher =
                new StopWatch("Job Performance", context.getConfiguration());
        backlogWatcher = new GaugeWatch("Backlog", context.getConfiguration());
        // Both watches go into the service's watch registry; destroy deregisters the same two.
        watchRegistry.register(jobPerformanceWatcher);
        watchRegistry.register(backlogWatcher);

        URL[] searchPath = null;
        final Thread currentThread = Thread.currentThread();
        ClassLoader cl = (ClassLoader) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return currentThread.getContextClassLoader();
            }
        });

        ArrayList jobList = new ArrayList();

        System.out.println("XXX cl=" + cl.toString());
        // Only a ServiceClassLoader exposes a search path; with any other loader no scan happens
        // and the job list stays empty.
        if (cl instanceof ServiceClassLoader) {
            searchPath = ((ServiceClassLoader) cl).getSearchPath();
            System.out.println("XXX searchPath length=" + searchPath.length);
            for (int i = 0; i < searchPath.length; i++) {
                System.out.println("XXX [" + i + "] " + searchPath[i].toExternalForm());
            }

            Object[] matches = ClassIdentifier.find(Job.class, searchPath);
            for (int i = 0; i < matches.length; i++) {
                if (matches[i] instanceof Job) {
                    Job job = (Job) matches[i];
                    jobList.add(job);
                }
            }
        }
        logger.info("Number of Job instances : " + jobList.size());
        jobs = (Job[]) jobList.toArray(new Job[jobList.size()]);
    }

    /**
     * Cancels the sampling task and the timer before deregistering the watches, so no further
     * samples are scheduled against the gauge.
     */
    public void destroy() {
        if (backlogSamplingTask != null)
            backlogSamplingTask.cancel();
        if (timer != null)
            timer.cancel();
        watchRegistry.deregister(jobPerformanceWatcher);
        watchRegistry.deregister(backlogWatcher);
        super.destroy();
    }

    /**
     * Returns the associated JavaSpace, Note: This is the remote
     * JavaSpace the service.  The Service itself may run using
     * embedded EJSpace.
     */
    public JavaSpace getAssociatedSpace() throws RemoteException {
        return (doGetAssociatedSpace(true));
    }

    /**
     * Returns the first associated service that is an IJSpace, or null if there is none. With
     * transform set, an embedded proxy is swapped for the remote proxy from its container; if that
     * fails, the embedded proxy is kept. As a side effect, txnManager is replaced with a local
     * transaction manager for the chosen space.
     */
    JavaSpace doGetAssociatedSpace(boolean transform) {
        JavaSpace space = null;
        Association[] assocs =
                context.getAssociationManagement().getAssociations();
        for (int i = 0; i < assocs.length; i++) {
            Object proxy = assocs[i].getService();
            if (proxy instanceof IJSpace) {
                if (transform) {
                    IJSpace gSpace = (IJSpace) proxy;
                    if (gSpace.isEmbedded()) {
                        try {
                            proxy = gSpace.getContainer().
                                    getSpace(gSpace.getName(), false);
                            if (logger.isLoggable(Level.FINE))
                                logger.fine("Obtained remote space " +
                                        "from embedded proxy [" +
                                        proxy.toString() + "]");
                        } catch (Exception ex) {
                            logger.log(Level.WARNING,
                                    "Getting remote space proxy",
                                    ex);
                        }
                    }
                }
                space = (JavaSpace) proxy;
                // Stops at the first space found, so any later associations are ignored.
                break;
            }
        }
        try {
            if (space != null && space instanceof IJSpace) {
                txnManager = LocalTransactionManager.getInstance((IJSpace) space);
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING,
                    "Could not create LocalTransactionManager",
                    ex);
        }
        return (space);

    }

    /**
     * Override getWatchUI to return a Custom UI
     */
    protected Entry getWatchUI() throws MalformedURLException, IOException {

        // The viewer class is loaded from gs-service-ui.jar under the export codebase, so that jar
        // has to be served there.
        return (UIDescriptorFactory.getUIDescriptor("net.jini.lookup.ui.AdminUI",
                new UIComponentFactory(new URL(context.getExportCodebase() +
                        "gs-service-ui.jar"),
                        "org.mellenor.rio.watch.AccumulatorViewer")));

    }

    /**
     * Returns a transaction leased for 60 * 60 * 1000 = 3,600,000 ms (one hour). It returns null
     * when mgr is null or when creation fails, and the failure is only printed.
     */
    Transaction createTransaction(TransactionManager mgr) {
        Transaction txn = null;
        if (mgr != null) {
            try {
                Transaction.Created tCreated =
                        TransactionFactory.create(mgr, 60 * 60 * 1000);
                txn = tCreated.transaction;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return (txn);

    }

    /**
     * Submits a new Job for processing.
     *
     * @param job The Job to process
     * @return JobResult The result of processing the job.
     * @throws JobException On job processing errors
     */
    public JobResult submit(Job job, boolean useTxn, boolean batch)
            throws JobException, RemoteException {

        // Passes false, so an embedded proxy is used as is, unlike getAssociatedSpace; the lookup
        // also refreshes txnManager.
        JavaSpace space = doGetAssociatedSpace(false);
        if (space == null)
            throw new IllegalStateException("No Associated Space");

        // Checked after the space lookup, so a missing space is reported even when the job is
        // null.
        if (job == null)
            throw new IllegalStateException("Job is null");

        Transaction txn = null;

        try {
            jobPerformanceWatcher.startTiming();
            Task[] cmds = job.split();
            // this transaction is used for writing the tasks only;

            if (useTxn && txnManager != null) {
                // This transaction covers only the task writes, with a one-hour lease.
                Transaction.Created tCreated =
                        TransactionFactory.create(txnManager, 60 * 60 * 1000);
                txn = tCreated.transaction;
            }
            logger.info("Use transaction: " + txn);


            // Batch writes need IJSpace.writeMultiple, and a plain JavaSpace falls back to one
            // write per task. In batch mode every task is stamped before the single write;
            // separate writes stamp each task just before its own write.
            if (batch && space instanceof IJSpace) {
                for (int i = 0; i < cmds.length; i++)
                    cmds[i].setSubmittedTime(System.currentTimeMillis());

                logger.info("Write entries as batch operation");
                ((IJSpace) space).writeMultiple(cmds, txn, Long.MAX_VALUE);
            } else {
                logger.info("Write entries separately");
                for (int i = 0; i < cmds.length; i++) {
                    cmds[i].setSubmittedTime(System.currentTimeMillis());
                    // Requests an unbounded lease, so tasks are not meant to expire on their own;
                    // deleteJob clears what a job leaves behind.
                    space.write(cmds[i], txn, Long.MAX_VALUE);
                }
            }
            // Committing before processing starts makes the written tasks visible outside the
            // transaction.
            if (txn != null)
                txn.commit();

            // Initiate backlog
            if (space instanceof IJSpace) {
                // Locking the timer stops two concurrent submissions from both replacing the
                // sampling task, so only the latest job's backlog is sampled.
                synchronized (timer) {
                    if (backlogSamplingTask != null)
                        backlogSamplingTask.cancel();
                    // The template carries only the job identity, so each sample counts every task
                    // of this job still in the space.
                    backlogSamplingTask =
                            new BacklogSamplingTimerTask((IJSpace) space,
                                    new Task(job.getIdentity()));
                    // With zero delay the first sample runs at once, then every
                    // backlogSamplingPeriod milliseconds.
                    timer.schedule(backlogSamplingTask,
                            0,
                            backlogSamplingPeriod);
                }
            }

            // process gets a transaction of its own, or null when transactions are off or no
            // manager is available.
            Transaction txn2 = null;
            if (useTxn && txnManager != null) {
                Transaction.Created tCreated =
                        TransactionFactory.create(txnManager, 60 * 60 * 1000);
                txn2 = tCreated.transaction;
            }
            // call the job process.
            return (job.process(space, txn2, batch));
        } catch (Exception ex) {
            // Only the write transaction is aborted here; if it was already committed, the failed
            // abort is just logged.
            try {
                if (txn != null)
                    txn.abort();
            } catch (Exception ex1) {
                logger.log(Level.WARNING, "Aborting Entry", ex1);
            }
            logger.log(Level.WARNING, "Job submission", ex);
            // Uses the inner cause when there is one, so the JobException carries the underlying
            // error rather than its wrapper.
            Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
            throw new JobException("Processing Job [" +
                    job.getJobDescriptor().getTitle() + "]",
                    cause);
        } finally {
            // Runs on success and on failure, so every timing started above is stopped.
            jobPerformanceWatcher.stopTiming();
        }
    }

    /**
     * Clears all task and task result entries of the given job from the space without a
     * transaction, and does nothing when no IJSpace is associated.
     */
    public void deleteJob(Identity uid)
            throws JobException, RemoteException {
        JavaSpace space = doGetAssociatedSpace(false);
        if (space instanceof IJSpace) {
            try {
                ((IJSpace) space).clear(new Task(uid), null);
                ((IJSpace) space).clear(new TaskResult(uid), null);
                logger.info("Deleted job uid: " + uid);
            } catch (Exception ex) {
                logger.log(Level.WARNING, "Deleting Job", ex);
                Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
                throw new JobException("Deleting Job [" +
                        uid.toString() + "]",
                        cause);
            }
        }
    }


    /**
     * Looks up count(Entry, Transaction) by reflection on the space proxy's class and returns its
     * Integer result widened to long. Lookup and invocation errors propagate to the timer task,
     * which decides whether to keep sampling.
     */
    private long getBackLog(JavaSpace space, Entry template)
            throws Exception {
        Class clazz = space.getClass();
        Class[] paramTypes = new Class[2];
        paramTypes[0] = Entry.class;
        paramTypes[1] = Transaction.class;
        Method m = clazz.getMethod("count", paramTypes);
        if (m != null)
            return (((Integer) m.invoke(space,
                    new Object[]{template, null})).intValue());
        return (0);
    }

    public Job[] getJobs() throws RemoteException {

        return jobs;
    }


}
