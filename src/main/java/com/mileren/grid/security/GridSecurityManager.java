/*
 * Keeps grid user accounts in a MemoryRealm backed by a security file. The constructor finds or
 * creates that file, initializes the realm from it, and seeds an administrator account only when
 * the file was just created. The public methods check enrollment first and store passwords only in
 * DesEncrypter form. They map each Credentials value to a one-letter role string and back. add,
 * remove and both update methods write the realm back to the file before returning.
 */
package com.mileren.grid.security;

import com.mileren.grid.security.exception.AuthenticationException;
import com.mileren.grid.security.exception.NamingException;
import com.j_spaces.core.filters.FiltersInfo;
import com.j_spaces.core.filters.GenericPrincipal;
import com.j_spaces.core.filters.MemoryRealm;
import com.j_spaces.kernel.ClassLoaderHelper;
import com.j_spaces.kernel.DesEncrypter;
import com.j_spaces.kernel.Environment;
import com.j_spaces.kernel.ResourceLoader;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the SecuredService API that uses the MemoryRealm implementation.
 */
public class GridSecurityManager implements SecuredService {
	private static final Logger logger = Logger.getLogger("com.mileren.grid.security");
	
	/**
	 * Loaded reflectively and holds every principal in memory; changes reach the security file
	 * only through flush.
	 */
	private final MemoryRealm userAccounts;

	public GridSecurityManager() throws Exception {
		// Set only when the file is created below, so the super user is seeded on first start and
		// not on later restarts.
		boolean newlyCreatedSecurityFile = false;
		

		userAccounts = (MemoryRealm) ClassLoaderHelper.loadClass("com.j_spaces.core.filters.MemoryRealm").newInstance();

		// Retrieve/create the "user" file and initialize the MemoryRealm
		String url = MemoryRealm.getResourceUrl("default-users");
		// get the local file path
		String urlPath = MemoryRealm.getUrlPath(url);

		// get root directory - build path
		String rootDir = MemoryRealm.getRootDir(Environment.getHomeDirectory());
		// Fallback path, kept if the resource lookup still finds nothing after the file is
		// created.
		String fileURL = rootDir+urlPath;

		// When the resource is found, toURI().getPath() turns the URL into a decoded local file
		// path for init.
		URL securityFileURL = ResourceLoader.getResourceURL(urlPath, rootDir);
		if ( securityFileURL != null )
			fileURL = securityFileURL.toURI().getPath();
		else{	// create new security file
			FiltersInfo info = new FiltersInfo();
			info.paramURL = url;
			userAccounts.createFile(info);
			newlyCreatedSecurityFile = true;
			// check if file exists and now create the URL instance
			securityFileURL = ResourceLoader.getResourceURL(urlPath, rootDir);
			// Looked up again because createFile has just written the file; a null result keeps
			// the rootDir+urlPath fallback.
			if ( securityFileURL != null )
				fileURL = securityFileURL.toURI().getPath();	
		}
		
		// start instance of the MemoryRealm
		userAccounts.init(fileURL, "dummyContainerName");
		
		// Seeding runs after init so the account goes into the initialized realm and is flushed to
		// the new file.
		if (newlyCreatedSecurityFile){
			addSuperUser();
		}

		if (logger.isLoggable(Level.FINE))
			logger.fine("Initialized with: " + userAccounts.m_userPrincipal);
	}

	private void addSuperUser() throws Exception {
        String superUser = "gsadmin";
        // The system property, when set, supplies the super user's password.
        String superUserPassword = System.getProperty("com.mileren.grid.security.superUserPassword", "gsadmin");

        // Existing accounts are left untouched, so add never throws the duplicate NamingException
        // here.
        if (userAccounts.containsUserAccount(superUser))
            return;

        add(superUser, superUserPassword, Credentials.FULL);
    }

	/**
	 * NONE gives an empty array, READ_ONLY gives {"R"} and FULL gives {"A"}; any other value
	 * leaves the result null.
	 */
	private static String[] convertCredentialsToRoles(Credentials credentials){
		String[] roles = null;
		
		switch (credentials){
		case NONE:
			roles = new String[0];
			break;
		case READ_ONLY:
			roles = new String[] {String.valueOf('R')};
			break;
		case FULL:
			roles = new String[] {String.valueOf('A')};
			break;
        default:
            break;
        }
		
		return roles;
	}
	
	// Only the first role is taken into account
	private static Credentials convertRolesToCredentials(String[] roles){
		// For {"r", "A"} the loop returns READ_ONLY, since matching ignores case and stops at the
		// first element; an empty array reaches the final NONE.
		for (String role : roles) {
			if ( role.equalsIgnoreCase( String.valueOf('A') ) )
                return Credentials.FULL;
			
			if ( role.equalsIgnoreCase( String.valueOf('R') ) )
                return Credentials.READ_ONLY;
			
			return Credentials.NONE;
        }

        return Credentials.NONE;
	}
	
	/**
	 * Flush any cached data to the persistent media (security file).
	 */
	private void flush(String user) throws RemoteException {
		try {
			userAccounts.flush();
		} catch (Exception e) {
			if ( logger.isLoggable(Level.WARNING) )
				logger.log(Level.WARNING, "Failed to write into file with user ["+user+"]", e);
			// Any realm write failure is logged and rethrown as RemoteException with the cause
			// attached.
			throw new RemoteException("Failed to enroll user: " + user, e);
		}
	}

	/* ==================================== 
	 * Public API implementation         
	 * ==================================== */

	@Override
	public void add(String user, String password, Credentials credentials) throws com.mileren.grid.security.exception.SecurityException, RemoteException {
		// Checked before encryption so an existing account is never replaced; callers must use the
		// update methods instead.
		if ( userAccounts.containsUserAccount(user) ){
			throw new NamingException("Failed to enroll user ["+user+"] - duplicate.");
		}
		
		// authenticate encrypts the candidate password the same way before the realm compares it
		// with this stored value.
		String encryptedPassword = DesEncrypter.getInstance().encrypt(password);
		GenericPrincipal principal = new GenericPrincipal(user, encryptedPassword);
		principal.setRoles(convertCredentialsToRoles(credentials));				

		userAccounts.addUserAccount(principal);
		flush(user);
	}

	@Override
	public Credentials authenticate(String user, String password) throws com.mileren.grid.security.exception.SecurityException, RemoteException {
		// A missing user raises NamingException, while every failure inside the realm call becomes
		// AuthenticationException.
		if ( !userAccounts.containsUserAccount(user) ){
			throw new NamingException("Failed to authenticate user ["+user+"] - not enrolled." );
		}		
		
		try{
			String encryptedPassword = DesEncrypter.getInstance().encrypt(password);
			GenericPrincipal principal = userAccounts.authenticate(user, encryptedPassword);
			return convertRolesToCredentials(principal.getRoles());			
		}catch(Exception e){
			throw new AuthenticationException("Failed to authenticate user["+user+"]", e);
		}
	}

	@Override
	public boolean isSecured() throws RemoteException {
		// Always reports true for this realm-backed implementation.
		return true;
	}

	@Override
	public Map<String, Credentials> list() throws RemoteException {
		Map<String, Credentials> list = new HashMap<String, Credentials>();
		// Reads the realm's public map directly; hidden principals are skipped and the rest are
		// keyed by user name.
		Map<String, GenericPrincipal> principal = userAccounts.m_userPrincipal;
		
		for (GenericPrincipal g : principal.values()) {
			if (g.isHidden()){
				continue;
			}
			
			String user = g.getUserName();
			Credentials credentials = convertRolesToCredentials(g.getRoles());
			list.put(user, credentials);
		}
				
		return list;
	}

	@Override
	public void remove(String user, String password) throws com.mileren.grid.security.exception.SecurityException, RemoteException {
		if ( !userAccounts.containsUserAccount(user) ){
			throw new NamingException("Failed to remove user ["+user+"] - not enrolled." );
		}
			
		try{
			userAccounts.removeUserAccount(user);
		}catch(Exception e){
			throw new AuthenticationException("Failed to remove user["+user+"]", e);
		}
		
		flush(user);
	}

	@Override
	public void updateCredentials(String user, String password, Credentials credentials) throws com.mileren.grid.security.exception.SecurityException, RemoteException {
		// A null principal means the user is not enrolled.
		GenericPrincipal principal = userAccounts.getUserAccount(user);
		
		if ( principal == null ){
			throw new NamingException("Failed to update user ["+user+"] - not enrolled." );
		}
		
		// Replaces the whole role array with the single role for the new credentials.
		principal.setRoles(convertCredentialsToRoles(credentials));
		userAccounts.updateUserAccount(principal);
		flush(user);
	}

	@Override
	public void updatePassword(String user, String password, String newPassword) throws com.mileren.grid.security.exception.SecurityException, RemoteException {
		GenericPrincipal principal = userAccounts.getUserAccount(user);
		
		if ( principal == null ){
			throw new NamingException("Failed to update user ["+user+"] - not enrolled." );
		}
		
		// Only the encrypted form of the new password is stored on the principal before the update
		// is flushed.
		String encryptedPassword = DesEncrypter.getInstance().encrypt(newPassword);
		principal.setPassword(encryptedPassword);
		userAccounts.updateUserAccount(principal);
		flush(user);
	}

	/**
	 * Returns the realm's result for deleting the security file, without flushing first.
	 */
	public boolean delete() {
		return userAccounts.deleteFile();
	}
}
