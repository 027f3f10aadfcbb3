/*
 * Remote interface for managing a service's users: each change takes a username and password,
 * authenticate maps such a pair to Credentials, and list returns the users with their Credentials.
 * Every call can fail with RemoteException.
 */
package com.mileren.grid.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * User administration of a service.
 */
public interface SecuredService extends Remote {

    void add(String username, String password, Credentials credentials) throws RemoteException;

    Credentials authenticate(String username, String password) throws RemoteException;

    boolean isSecured() throws RemoteException;

    Map<String, Credentials> list() throws RemoteException;

    void remove(String username, String password) throws RemoteException;

    void updateCredentials(String username, String password, Credentials credentials) throws RemoteException;

    void updatePassword(String username, String password, String newPassword) throws RemoteException;
}
