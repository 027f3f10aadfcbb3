/*
 * Runs one worker thread per discovered space and measures the work with two watches, "work" and
 * "backlog". The watches are registered on initialize and removed on destroy. Workers come from
 * the configuration entry spaceWorker, with a TaskWorker as the default, and each one receives its
 * space and the watch registry before its thread starts. The class also builds a service UI
 * descriptor that loads a viewer from a jar on the export codebase.
 */
package com.mileren.grid.worker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import net.jini.config.Configuration;
import net.jini.core.entry.Entry;
import net.jini.space.JavaSpace;

import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.entry.UIDescriptorFactory;
import org.mellenor.rio.resources.serviceui.UIComponentFactory;
import org.mellenor.rio.watch.GaugeWatch;
import org.mellenor.rio.watch.StopWatch;

public class GigaSpaceStationImpl extends SpaceSubstrate {

	StopWatch workWatcher = null;
	GaugeWatch backlogWatcher = null;
	final static String COMPONENT = "com.mileren.grid.worker"; 
	final static Logger logger = Logger.getLogger(COMPONENT);
    
	public GigaSpaceStationImpl() throws Exception {
		super();
	}

	public void initialize(ServiceBeanContext context) throws Exception {
		workWatcher = new StopWatch("work", context.getConfiguration());
		backlogWatcher = new GaugeWatch("backlog", context.getConfiguration());
		// Register watch
		watchRegistry.register(workWatcher);
		watchRegistry.register(backlogWatcher);
		
		// The watches are registered before the superclass initializes, because that step installs
		// the association listener that creates workers; this way the watches exist before any
		// worker can look them up.
		super.initialize(context);
	}

	/**
	 * @see org.mellenor.rio.jsb.ServiceBeanAdapter#destroy()
	 */
	public void destroy() {
		watchRegistry.deregister(workWatcher);
		watchRegistry.deregister(backlogWatcher);
		super.destroy();		
	}

	/**
	 * @see com.mileren.grid.worker.SpaceSubstrate#addWorker(net.jini.space.JavaSpace)
	 */
	protected void addWorker(JavaSpace space) throws Exception {
		GigaSpaceWorker worker = createWorker(space);
		if(worker == null)
			throw new NullPointerException("SpaceWorker is null");

		// The id is the current time in milliseconds cast to an int, whereas the superclass
		// numbers its workers by map size.
		worker.setID((int)System.currentTimeMillis());
		worker.setSpace(space);
		worker.setWatchRegistry(watchRegistry);
		Thread t = new Thread(worker);
		t.setDaemon(true);
		t.start();
		// The worker is stored under its space so that a changed or broken association can find it
		// and shut it down.
		workers.put(space, worker);		
	}

	/**
	 * Need to attach a UI to these guys
	 */
	protected Entry getWatchUI() throws MalformedURLException, IOException {
		return (UIDescriptorFactory.getUIDescriptor("net.jini.lookup.ui.AdminUI", 
										new UIComponentFactory(
													new URL(context.getExportCodebase()+"gs-service-ui.jar"), 
													"org.mellenor.rio.watch.AccumulatorViewer")));
	}
	
	public GigaSpaceWorker createWorker(JavaSpace space) throws Exception {
        Configuration configuration = context.getConfiguration();
        
        // The default TaskWorker is built on every call, even when the configuration supplies a
        // worker; the context is passed as the data for the configuration entry.
        return ((GigaSpaceWorker)configuration.getEntry(COMPONENT, "spaceWorker",   
                                    GigaSpaceWorker.class, 
                                    new TaskWorker(context),
                                    context));
	}
	

}
