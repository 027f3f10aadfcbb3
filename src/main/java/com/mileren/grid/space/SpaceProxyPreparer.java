/*
 * Prepares space proxies a client receives: a clustered proxy is swapped for the proxy its
 * container returns for the same space name, and any other object passes through unchanged.
 */
package com.mileren.grid.space;

import com.j_spaces.core.IJSpace;
import com.j_spaces.core.NoSuchNameException;
import com.j_spaces.core.cluster.JSpaceClusteredProxy;

import java.rmi.RemoteException;

import net.jini.security.ProxyPreparer;

public class SpaceProxyPreparer implements ProxyPreparer {

	public SpaceProxyPreparer() {
		super();
	}

	/**
	 * @see net.jini.security.ProxyPreparer#prepareProxy(java.lang.Object)
	 */
	public Object prepareProxy(Object proxy) throws RemoteException {
		if(proxy instanceof JSpaceClusteredProxy) {
        	IJSpace gs = (IJSpace)proxy;
        	try {
				// Replace the clustered proxy with the space's own proxy
				proxy = gs.getContainer().getSpace(gs.getName(), false);
        	} catch(NoSuchNameException e) {
        		// A missing name is reported as a RemoteException, the only checked exception
        		// prepareProxy may throw.
        		throw new RemoteException(e.getLocalizedMessage(), e);
        	}
        }		
		
		return (proxy);
	}

}
