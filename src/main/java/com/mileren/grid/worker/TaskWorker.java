package com.mileren.grid.worker;

import com.mileren.grid.master.Task;
import com.mileren.grid.master.TaskResult;
import com.j_spaces.core.IJSpace;
import com.j_spaces.core.client.LocalTransactionManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.config.Configuration;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.TimeoutExpiredException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.TransactionFactory;
import net.jini.core.transaction.server.TransactionManager;
import net.jini.space.JavaSpace;

import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.watch.GaugeWatch;
import org.mellenor.rio.watch.StopWatch;

/**
 * This is the basic Master/Worker class that provides the Worker functionality in the MileRen 
 * Executor. This worker operates as a standard GigaSpace Worker that continually pulls Tasks and 
 * executes them against the provided task entry.
 * The TaskWorker class is extended from the AbstractSpaceWorker class with an emphasis on 
 * processing Tasks. The Task is contained within an entry that is pulled from the space.
 * This entry is then passed against the execute() method of the entry. The results are packaged
 * in a separate TaskResult entry that is then written to the space.
 * <br/>
 * The take/write sequence can optionally be wrapped in a transaction, enabled through the
 * useTransactions init parameter.
 */
public class TaskWorker extends AbstractSpaceWorker
{    
    protected Entry template;
    long timeout = Long.MAX_VALUE;
    boolean useWeakHashMap = true;
    boolean keepAlive = true;
    Thread thread;
    Object workControl = new Object();
    
    /**
     * Default Lease Time for Transactions, 60 seconds
     */
    public static final long defaultTransactionLeaseTime = 60*1000;
    
    /**
     * Create reference to the Transaction Manager
     */
    TransactionManager txnManager = null;
    
    /**
     * Flag indicating whether to use Transactions or not
     */
    boolean useTransactions = false;
    
    /**
     * Lease Time for Transactions
     */
    long transactionLeaseTime = defaultTransactionLeaseTime;
    
    /**
     * Default Lease Time for the response Entry. This entry is created from the worker and
     * contains the results of the execute() method invocation
     */
    public static final Long   defaultLeaseTime = new Long(60*1000*60*10);
    
    static Logger logger = Logger.getLogger("com.mileren.grid.worker");
	
    /**
     * Creates the worker, reading the template entry from the configuration and the
     * worker settings from the init parameters of the context.
     * 
     * @param context the service bean context of this worker
     */
    public TaskWorker(ServiceBeanContext context) throws Exception {
		super();
		this.context = context;
		Configuration configuration = context.getConfiguration();
		// When no templateClass is configured, a plain Task is used as the take template.
		template = (Entry) configuration.getEntry("com.mileren.grid.worker", "templateClass", Entry.class, new Task());
		logger.log(Level.INFO, "templateClass for worker [" + getClass().getName() + "]=" + template.getClass().getName());
		
		//Obtain whether useTransactions has been set. Default is false.
		String sUseTransactions = (String) context.getInitParameter("useTransactions");
		// Only "yes", in any case, enables transactions; any other value leaves them off.
		if ((sUseTransactions != null) && (sUseTransactions.equalsIgnoreCase("yes")))
		{
			useTransactions = true;
		}
		
		//Obtain transactionLeaseTime in Ms, set to defaultTransactionLeaseTime if not set.
		String sTransactionLeaseTime = (String) context.getInitParameter("transactionLeaseTime");
		if (sTransactionLeaseTime != null)
		{
			try
			{
				// A non-numeric value keeps the 60,000 ms default.
				transactionLeaseTime = Long.parseLong(sTransactionLeaseTime);
			}
			catch (NumberFormatException nfe)
			{
				logger.log(Level.CONFIG, "Invalid transactionLeaseTime value provided, using default");
			}
		}
		
		if (useTransactions)
			logger.log(Level.CONFIG, "Using transactionLeaseTime of [" + transactionLeaseTime + "]");
		
		//Obtain whether useWeakHashMap has been set.
		String sUseWeakHashMap = (String) context.getInitParameter("useWeakHashMap");
		if (sUseWeakHashMap != null)
		{
			// Only "no", in any case, switches to a HashMap; any other value keeps the
			// WeakHashMap.
			if (sUseWeakHashMap.equalsIgnoreCase("no"))
				useWeakHashMap = false;
		}
		
		//Obtain timeout in Ms used for space.take calls, Long.MAX_VALUE by default.
		String sTimeout = (String) context.getInitParameter("timeout");
		if (sTimeout != null)
		{
			try
			{
				// The value is in milliseconds. A non-numeric value keeps Long.MAX_VALUE, so the
				// take waits indefinitely.
				timeout = Long.parseLong(sTimeout);
				logger.log(Level.CONFIG, "Using timeout of [" + timeout + "]");
			}
			catch (NumberFormatException nfe)
			{
				logger.log(Level.CONFIG, "Invalid timeOut value provided, using default");
			}

		}
    }
	
	/**
	 * Obtain the handle to JavaSPace, used for both operation and Transaction Manager, 
	 * create handle to TransactionManager and store local.
	 */
	public void setSpace(JavaSpace space) {
		super.setSpace(space);
		
		if (useTransactions == false)
			return;
		
		try {
			// A space that is not an IJSpace leaves txnManager null, and the worker then runs
			// without transactions even when useTransactions is set.
			if (space != null && space instanceof IJSpace) {
				txnManager = 
					LocalTransactionManager.getInstance((IJSpace)space);
				logger.info(txnManager.getClass() + " created successfully");
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, "Could not create transaction manager", ex);
		}
	}
	
	/**
	 * Shut down the worker. This method sets the flag informing the thread to stop the worker
	 * and issues and interrupt.
	 */
    public void shutdown() throws InterruptedException {
        // keepAlive is cleared before the interrupt so the loop condition fails even after a
        // caught InterruptedException has cleared the interrupt status.
        this.keepAlive = false;
        // Locking workControl makes the interrupt wait until any task inside doProcess's
        // synchronized section has executed and its result has been written. The interrupt then
        // reaches the worker during the take or at the loop check, not mid-task.
        synchronized (workControl) {
            thread.interrupt();
        }
    }
    
	/**
	 * return the boolean flag indicating whether to use a WeakHashMap or not
	 */
    private boolean getUseWeakHashMap() {
    	return useWeakHashMap;
    }
	
    /**
     * This method allows the derived worker to determine if the thread should be in keep alive mode.
     */
    protected boolean getKeepAlive() {
        return keepAlive;
    }
    
	/**
	 * Set the current thread that this worker is based on, e.g. monitor and pull from the space. 
	 */    
    protected void setWorkerThread(Thread thread) {
    	this.thread = thread;
    }
  
	/**
	 * return the current thread that this worker is based on.
	 */    
    protected Thread getWorkerThread() {
    	return this.thread;
    }
    
	/**
	 * return the Journal Map that is passed to the executed tasks, filled with the init
	 * parameters. A WeakHashMap is used by default, otherwise a HashMap.
	 */    
    protected Map getTaskEntryMap() {
        Map map = null;
        
        if (getUseWeakHashMap()) {
            // WeakHashMap may drop an entry once its String key is no longer strongly referenced
            // elsewhere, so tasks cannot rely on every init parameter staying present.
            map = new WeakHashMap();
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(getClass().getName() + " [" + getID() + "] using WeakHashMap");
            }
        } else {
            map = new HashMap();
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(getClass().getName() + " [" + getID() + "] using HashMap");
            }
        }
        
        Iterator it = context.getInitParameterNames();
		while (it.hasNext())
		{
			String key = (String)it.next();
			Object obj = context.getInitParameter(key);
			// Parameters whose value is null are left out of the map.
			if (obj != null)
				map.put(key, obj);
		}
        
        return map;
    }
    
    /**
     * Execution Method. The entry taken from the space is expected to provide an
     * execute(Map taskEntryMap) method, as the Task entry does; it is looked up
     * by reflection and invoked with the provided journal Map.
     * 
     * @param taskEntry A entry that will be used for the execute(Map) method
     * @param taskEntryMap a Map representing the provided Journal for this worker
     * @return the entry returned by the execute(Map) method
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    protected Entry doExecute(Entry taskEntry, Map taskEntryMap) throws 
			SecurityException, NoSuchMethodException, 
			IllegalArgumentException, IllegalAccessException, 
			InvocationTargetException 
	{
        Class clazz = taskEntry.getClass();
        
        // Only a public execute whose single parameter is declared exactly as Map is found;
        // otherwise NoSuchMethodException is thrown.
        Method m = clazz.getMethod("execute", new Class[] { Map.class });
        // Exceptions thrown by execute arrive wrapped in InvocationTargetException. A return value
        // that is not an Entry fails the cast with ClassCastException. run() treats both as
        // general failures and aborts the transaction.
        return (Entry) m.invoke(taskEntry, new Object[]{taskEntryMap});
    }
    
    /**
     * doProcess is the basic work and timing "loop". It's an inner method that is called by the
     * run method. Is essentially gets an Entry value from the space using the take(...) method.
     * This operation may be encapsulated within a transaction if requested to do so. If no Entry
     * was returned the boolean value of false is returned.
     * <br/>
     * Once a take has been done the worker provides timing information to the result entry
     * if it is a TaskResult. These metrics include: 
     * <ul>
     * <li>executionTime - how long the execute(Map) call took
     * <li>backlog - the backlog of the space when this task was waited for
     * <li>submittedTime - the time this task was first generated. Obtained from Task's submittedTime
     * attribute
     * </ul>
     * The responseLeaseTime of the taken entry is used as the lease time when the result is
     * written back to the space.
     * 
     * If there is an issue getting any of the information from the passed taskEntry it will not be
     * added to the result. In this case a default will be used for the lease time.
     * <br/>
     * Once the result entry has been created it is written to the space.
     * @param journalMap the journal Map that is passed to the worker from its master, the
     * 	map is then passed to the performOperation for the given entry taken off the space.
     * @param workWatcher Watcher used for capturing opp performance metrics
     * @param backlogWatcher Watcher used for capturing backlog metrics of the gigaspace
     * @param txn Transaction that encapsulates the take/write sequence of interaction with 
     * 	the space.
     * @return boolean indicating whether an Entry was returned for processing
     * @throws RemoteException
     * @throws UnusableEntryException
     * @throws TransactionException
     * @throws InterruptedException
     * @throws SecurityException
     * @throws IllegalArgumentException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
	boolean doProcess(Map journalMap, 
	                 StopWatch workWatcher,
	                 GaugeWatch backlogWatcher,
	                 Transaction txn) 
	       throws RemoteException,
	              UnusableEntryException,
	              TransactionException,
	              InterruptedException,
	              SecurityException,
	              IllegalArgumentException,
	              NoSuchMethodException,
	              IllegalAccessException,
	              InvocationTargetException 
	{
		Entry taskEntry;
		int count=0;
		long backlog = 0;
		try {
			// If counting throws IllegalArgumentException, backlog stays 0 and the take still
			// proceeds.
			backlog = getBackLog(space, template);
			if ((count++ % 100) == 0) {
			    if (logger.isLoggable(Level.FINER)) {
				    logger.finer("GigaSpaceWorker [" +
				        getID() + "] " +
				        "waiting for tasks template=" + template.getClass().getName() +
				        " timeout=" + timeout + ", " +
				        "backlog = " + backlog);
			    }
			}
			if (backlogWatcher != null) {
				// The gauge records one more than the counted backlog, so an empty space records
				// 1.
				backlogWatcher.addValue(backlog + 1);
			}
		} catch (IllegalArgumentException iae) {
			logger.log(Level.WARNING, "Invoking IJSpace.count()", iae);
		}
		
		// This blocks for up to timeout ms. With the default Long.MAX_VALUE it waits indefinitely,
		// and a null return means nothing matched in time.
		taskEntry = space.take(template, txn, timeout);
		
		if (taskEntry == null) {
			return false;
		}
		
		// The whole execute-and-write sequence runs under workControl, so shutdown() cannot
		// interrupt it part way through.
		synchronized(workControl) {
			
			// Only the doExecute call is timed, and executionTime is in milliseconds. A task that
			// finishes within the clock's resolution reports 0.
			workWatcher.startTiming();
			long now = System.currentTimeMillis();
	
			Entry taskResult = doExecute(taskEntry, journalMap);
			
			long after = System.currentTimeMillis();
			workWatcher.stopTiming();
			
			if (taskResult instanceof TaskResult)
			{
				TaskResult tResult = (TaskResult) taskResult;
				//set the execution time on the TaskResult, which will be
				//used to generate statistics.
				tResult.setExecutionTime(after - now);
				//set the backlog for this task, also used to generate statistics.
				tResult.setBacklog(new Long(backlog));
				// Set submittedTime for the taskResult being returned so that
				// the client can generate timing information around when a Task
				// was taken and when it was first submitted
				try
				{
					// Entries without a public getSubmittedTime() end up in the catch, and the
					// result's submittedTime is left unset.
					Method getSubmitTime = taskEntry.getClass().getMethod("getSubmittedTime", (Class[]) null);
					if (getSubmitTime != null)
					{
					    Long lSubmittedTime = (Long) getSubmitTime.invoke(taskEntry, (Object[]) null);
						tResult.setSubmittedTime(lSubmittedTime);
					}
				} catch (Exception e) {
					if (logger.isLoggable(Level.FINEST)) {
						logger.finest("Entry obtained from take() does not extend from Task entry, unable to obtain submitted time");
					}
				}
			}
			else
			{
				if (logger.isLoggable(Level.FINEST))
					logger.finest("Returned Entry is not of type TaskResult, Cannot apply time metrics");
			}
			
			// The default is 60*1000*60*10 = 36,000,000 ms, which is ten hours.
			Long tLeaseTime = defaultLeaseTime;
			
			try
			{
				// Class.getMethod throws rather than returning null when the method is absent, so
				// entries without it fall into the catch and keep the default. A method that is
				// present must return a non-null Long, because its value replaces the default
				// without a check.
				Method getEntryLease = taskEntry.getClass().getMethod("getResponseLeaseTime", (Class[]) null);
				if (getEntryLease != null)
					tLeaseTime = (Long) getEntryLease.invoke(taskEntry, (Object[]) null);
			} catch (Exception nfe) {
				if (logger.isLoggable(Level.FINEST))
					logger.finest("Entry obtained from take() does not extend from Task entry, unable to obtain response leaseTime, using default value of [" +
						tLeaseTime + "]");
			}
			
			//Write the result back to the space using the response lease time
			if (taskResult != null)
				space.write(taskResult, txn, tLeaseTime.longValue());
		}
		return true;
	}


	/**
	 * Main Run method for this class. Establishes all the basics, including the journalMap,
	 * getting the Watch information and setting the worker thread.
	 * Once created a while loop is entered that will continually attempt to execute a doProcess
	 * method, 'generally' until interrupted or a shutdown method call.
	 * 
	 * doProcess is where all the timing and work of the thread actually takes place. Any Exceptions
	 * are logged to the logfile to assist in any problems; an I/O problem with the space stops
	 * the worker.
	 */
	public void run() {
		StopWatch workWatcher = (StopWatch) getWatch("work");
		GaugeWatch backlogWatcher = (GaugeWatch) getWatch("backlog");
		setWorkerThread(Thread.currentThread());
		logger.info("!!!! Started TaskWorker [" + getID() + "]");
		// One journal map is built per run() and passed to every task, so changes one task makes
		// to it are seen by later tasks on this worker.
		Map journalMap = getTaskEntryMap();	
		
		// The loop ends only when the thread is interrupted or shutdown() has cleared keepAlive.
		// An interrupt that surfaces as InterruptedException clears the thread's interrupt status,
		// so keepAlive is what actually stops the loop.
		while ((thread.isInterrupted() == false) && getKeepAlive()) {
			
			Transaction txnCurrent = null;
			try {
				
				// Transactions are used only when enabled and setSpace obtained a manager. If
				// createTransaction fails, its exception reaches the handlers below and no take
				// is made.
				if (useTransactions && (txnManager != null)) {
					txnCurrent = createTransaction(txnManager);
				}
				if (doProcess(journalMap, workWatcher, backlogWatcher, txnCurrent)) {
					if (txnCurrent != null) {
						// The commit happens only after execute and the result write have both
						// returned. Any exception skips it, and the handlers below abort the
						// transaction so the take is undone.
						txnCurrent.commit();
					} 
					txnCurrent = null;
				} else if (txnCurrent != null) {
					// Nothing was taken: the transaction is ended rather than left open.
					txnCurrent.abort();
				}
			
			} catch (IOException ioe) {
				if (txnCurrent != null) {
					try {
						txnCurrent.abort();
					} catch (Exception ex) {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.WARNING, 
								"Problem aborting transaction Worker [" + getID() + "]", ex);
						} else {
							logger.log(Level.WARNING, 
									"Problem aborting transaction Worker [" + getID() + "]");
						}
					}
				}
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.WARNING, 
						"Problem communicating with the Space: Stopping Worker [" + getID() + "]", ioe);
				} else {
					logger.log(Level.WARNING,
						"Problem communicating with the Space: Stopping Worker [" + getID() + "]");
				}
				return;
			} catch (NullPointerException npe) {
				if (txnCurrent != null) {
					try {
						txnCurrent.abort();
					} catch (Exception ex) {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.WARNING, 
								"Problem aborting transaction Worker [" + getID() + "]", ex);
						} else {
							logger.log(Level.WARNING, 
									"Problem aborting transaction Worker [" + getID() + "]");
						}
					}
				}
				logger.log(Level.WARNING, "Processing Entry", npe);
			} catch (InterruptedException ignore) {
				if (txnCurrent != null) {
					try {
						txnCurrent.abort();
					} catch (Exception ex) {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.WARNING, 
								"Problem aborting transaction Worker [" + getID() + "]", ex);
						} else {
							logger.log(Level.WARNING, 
									"Problem aborting transaction Worker [" + getID() + "]");
						}
					}
				}
			} catch (UnusableEntryException ue) {
				if (txnCurrent != null) {
					try {
						txnCurrent.abort();
					} catch (Exception ex) {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.WARNING, 
								"Problem aborting transaction Worker [" + getID() + "]", ex);
						} else {
							logger.log(Level.WARNING, 
									"Problem aborting transaction Worker [" + getID() + "]");
						}
					}
				}
				if (logger.isLoggable(Level.FINEST)) {
					StringBuffer buffer = new StringBuffer();
					if (ue.unusableFields != null) {
						for (int i=0; i < ue.unusableFields.length; i++) {
							if (i > 0) {
								buffer.append(", ");
							}
							buffer.append("unusable field [" + ue.unusableFields[i] + "]");
						}
					}
					if (ue.nestedExceptions != null) {
						for (int i=0; i < ue.nestedExceptions.length; i++) {
							buffer.append("\n");
							buffer.append(getStackTraceAsString(ue.nestedExceptions[i]));
						}
					}
					logger.finest(buffer.toString());
				}
			} catch (TimeoutExpiredException tee) {
				// TimeoutExpiredException must be caught before TransactionException because it is
				// a subclass. Neither of these handlers aborts the transaction.
				logger.log(Level.WARNING, "Transaction Timeout Expired Exception", tee);
			} catch (TransactionException te) {
				logger.log(Level.WARNING, "Transaction Exception", te);
			} catch (Throwable t) {
				// This also catches Errors; the worker logs them, aborts the transaction and keeps
				// looping.
				logger.log(Level.WARNING, "Processing Entry", t);
				if (txnCurrent != null) {
					try {
						txnCurrent.abort();
					} catch (Exception ex) {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.WARNING, 
								"Problem aborting transaction Worker [" + getID() + "]", ex);
						} else {
							logger.log(Level.WARNING, 
									"Problem aborting transaction Worker [" + getID() + "]");
						}
					}
				}
			}
		}
		logger.info(getClass().getName() + " [" + getID() + "] leaving");
                
	}

	private Transaction createTransaction(TransactionManager txnManager) throws LeaseDeniedException, RemoteException {
		Transaction txnCurrent = null;
		if (txnManager != null) {
			try {
				// The lease is in milliseconds; the default is 60,000, one minute.
				Transaction.Created tCreated = TransactionFactory.create(txnManager, transactionLeaseTime);
				txnCurrent = tCreated.transaction;
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
		return txnCurrent;
	}
}
