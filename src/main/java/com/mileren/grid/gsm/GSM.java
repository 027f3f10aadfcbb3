/*
 * Remote interface combining provision monitoring, remote Ant task handling and secured-service
 * operations with a liveness ping.
 */
package com.mileren.grid.gsm;

import com.mileren.ant.RemoteAnt;
import com.mileren.grid.security.SecuredService;

import java.rmi.RemoteException;

import org.mellenor.rio.monitor.ProvisionMonitor;

public interface GSM extends ProvisionMonitor, RemoteAnt, SecuredService {

    void ping() throws RemoteException;
}
