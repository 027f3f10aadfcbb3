/*
 * Holds the state that space workers share: an id, the space they work against, and a watch
 * registry from which named watches are looked up. Subclasses supply run and shutdown; getBackLog
 * counts the waiting entries that match a template, and getStackTraceAsString turns errors into
 * text.
 */
package com.mileren.grid.worker;

import com.j_spaces.core.IJSpace;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.TransactionException;
import net.jini.space.JavaSpace;

import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.watch.Watch;
import org.mellenor.rio.watch.WatchRegistry;

public abstract class AbstractSpaceWorker implements GigaSpaceWorker {

	int id;
	JavaSpace space;
	ServiceBeanContext context;
	WatchRegistry watchRegistry;
	
	public static final String COMPONENT = "com.mileren.grid.worker";	

	public AbstractSpaceWorker() {
		super();
	}

	public void setID(int id) {
		this.id = id;
	}
	
	public int getID() {
		return (id);
	}

	/**
	 * @see com.mileren.grid.worker.GigaSpaceWorker#setSpace(net.jini.space.JavaSpace)
	 */
	public void setSpace(JavaSpace space) {
		this.space = space;
	}

	public JavaSpace getSpace() {
		return (space);
	}
	
	/**
	 * Returns the first registered watch with the given id, or null
	 */
	public Watch getWatch(String watchID) {
		Watch watch = null;
		// With no registry, or when no watch has the id, the result is null; when several watches
		// share the id, the first one returned is used.
		if(watchRegistry != null) {
			Watch[] watches = watchRegistry.findWatch(watchID);
			if(watches != null && watches.length > 0)
				watch = watches[0];
		}
		return (watch);
	}
	
	public void setWatchRegistry(WatchRegistry watchRegistry) {
		this.watchRegistry = watchRegistry;
	}
	
	public WatchRegistry getWatchRegistry() {
		return (watchRegistry);
	}
	
    public long getBackLog(JavaSpace space, Entry template) 
        throws RemoteException, TransactionException, UnusableEntryException  {
    	long count = 0;
    	// Counting needs the IJSpace interface, so any other JavaSpace reports a backlog of 0; the
    	// count runs with a null transaction.
    	if(space instanceof IJSpace) {
	        IJSpace         ijspace = (IJSpace)space;
	        // Get count
	        count = ijspace.count(template, null);
    	}
        return (count);        
    }	
	
	/*
	 * Return the stack trace of the Throwable as a String
	 */
	protected String getStackTraceAsString(Throwable t) {
		// The trace is printed into an in-memory writer, so the returned string holds the same
		// text printStackTrace would send to standard error.
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		t.printStackTrace(printWriter);
		return(stringWriter.toString());
	}


}
