package com.mileren.grid.worker;

import java.rmi.RemoteException;

import org.mellenor.rio.resources.servicecore.Service;

/**
 * Rio service that reports which spaces it is associated with.
 */
public interface SpaceStation extends Service {
	/**
	 * Return the names of the Space(s) this service is associated with.
	 * 
	 * @return A String[] of the space names
	 * @throws java.rmi.RemoteException
	 */
	public String[] getSpaceNames() throws RemoteException;

}
