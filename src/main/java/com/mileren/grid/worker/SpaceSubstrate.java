/*
 * Keeps one worker per discovered JavaSpace for a service bean. An association listener,
 * registered during initialize, creates and starts a worker when a space is discovered, and
 * removes and shuts it down when the association changes or breaks. destroy shuts down every
 * remaining worker. All of these paths share the workers map, keyed by the space object.
 */
package com.mileren.grid.worker;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import net.jini.space.JavaSpace;

import org.mellenor.rio.core.Association;
import org.mellenor.rio.core.AssociationListener;
import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.jsb.ServiceBeanAdapter;

public abstract class SpaceSubstrate extends ServiceBeanAdapter implements SpaceStation {

	protected Hashtable workers;
	
	public SpaceSubstrate() throws Exception {
		super();
		workers = new Hashtable();
	}

	public void initialize(ServiceBeanContext context) throws Exception {
		super.initialize(context);
		context.getAssociationManagement().register(new Listener());
	}

	/**
	 * Only associations whose current service is a JavaSpace contribute their names.
	 */
	public String[] getSpaceNames() throws RemoteException {
        ArrayList list = new ArrayList();
        Association[] associations = context.getAssociationManagement().getAssociations();
        for(int i=0; i<associations.length; i++) {
        	if(associations[i].getService() instanceof JavaSpace)
        		list.add(associations[i].getName());
        }
        return ((String[])list.toArray(new String[list.size()]));
    }	
	

    protected boolean haltProcessing() throws RemoteException {
		synchronized(this) {
			// A worker whose shutdown throws is reported and skipped, so the other workers are
			// still shut down and the map is still cleared.
			for(Enumeration e=workers.elements(); e.hasMoreElements(); ) {
				GigaSpaceWorker worker = (GigaSpaceWorker)e.nextElement();
				try {
					worker.shutdown();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			workers.clear();
		}
		return (true);
	}

	/**
	 * @see org.mellenor.rio.jsb.ServiceBeanAdapter#destroy()
	 */
	public void destroy() {
		try {
			// Workers are halted before the superclass destroys the bean; a failure here is
			// printed and does not stop destroy.
			haltProcessing();
		} catch(Exception ex) {			
			ex.printStackTrace();
		}
		super.destroy();
	}

	protected synchronized void addWorker(JavaSpace space) throws Exception {
		GigaSpaceWorker worker = createWorker(space);
		if(worker == null)
			throw new NullPointerException("SpaceWorker is null");

		// The id is the map size before insertion, so the first worker gets 0 and the second gets
		// 1.
		worker.setID(workers.size());
		Thread t = new Thread(worker);
		t.setDaemon(true);
		t.start();
		workers.put(space, worker);		
	}


	public abstract GigaSpaceWorker createWorker(JavaSpace space) throws Exception;
	
	/////////////////////////////////////
	// AssociationListener Class
	/////////////////////////////////////

	class Listener implements AssociationListener {
		public void discovered(Association association, Object service) {
			try {
				if(service instanceof JavaSpace) {
					System.out.println("+++ ["+context.getServiceElement().getName()+"] discovered : "+service.getClass().getName());
					System.out.println("\t"+service.getClass().getClassLoader().toString()); 
					// Any error while creating the worker is printed, not thrown back to the
					// association manager.
					addWorker((JavaSpace)service);
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
	
		public void changed(Association association, Object service) {
			try {
				if(service instanceof JavaSpace) {
					GigaSpaceWorker worker = (GigaSpaceWorker)workers.remove(service);
					if(worker != null)
						worker.shutdown();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		public void broken(Association association, Object service) {
			// A broken association is handled exactly like a changed one.
			changed(association, service);
		}
	}	
}
