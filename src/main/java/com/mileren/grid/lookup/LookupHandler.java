package com.mileren.grid.lookup;

import com.sun.jini.admin.DestroyAdmin;
import com.sun.jini.start.LifeCycle;
import com.sun.jini.start.ServiceProxyAccessor;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.UnknownHostException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.admin.Administrable;
import net.jini.config.Configuration;
import net.jini.config.ConfigurationException;
import net.jini.config.ConfigurationFile;
import net.jini.config.ConfigurationProvider;
import net.jini.core.discovery.LookupLocator;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.discovery.DiscoveryEvent;
import net.jini.discovery.DiscoveryListener;
import net.jini.discovery.LookupDiscovery;

import org.mellenor.rio.boot.MulticastStatus;

public class LookupHandler implements DiscoveryListener {
    /** Base config component for the MileRen */
    static final String BASE_COMPONENT = "com.mileren.grid";

    /** Config component for the LookupService */
    static final String COMPONENT = "com.mileren.grid.lookup";

    /** Undefined value */
    public static final int UNDEFINED = -1;

    /** Configuration arguments for lookup service */
    String[] configArgs;

    /** Configuration of this class */
    Configuration config;

    /** Perform multicast lookup discovery */
    LookupDiscovery lookupDiscovery;

    /** The mechanism for holding all the Reggies that are discovered */
    Map reggieMap = new HashMap();

    /** An ordinary Timer object that schedules the ReggieTask objects as needed */
    Timer taskTimer = new Timer(true);

    /** Minimum number of lookups that need to run in the network */
    int lookupServiceMinimum;

    /** Default number of lookup services that need to run */
    static final int LOOKUP_SERVICE_MINIMUM = 3;

    /** Upper bound for random number generation */
    int randomBound;

    /** Random generator used for the lookup activation delay */
    Random random = new Random();

    /** Proxy to a descendant ServiceRegistrar - if created */
    Object createdProxy;

    /** Default group value if groups is not defined in config */
    static final String DEFAULT_GROUP_NAME = "gs-grid";

    /** Groups to discover */
    String[] groups;

    /** Logging */
    static final Logger logger = Logger.getLogger(COMPONENT);

    /**
     * LookupHandler static main.
     */
    public static void main(String[] args) {
	try {
	    ensureSecurityManager();
	    // A lone "-" gives a configuration with no file, so every entry takes its default.
	    String[] configArgs = (args.length > 0 ? args
		    : new String[] { "-" });
	    new LookupHandler(configArgs, null);
	    // The timer thread is a daemon, so main sleeps 600000 ms (10 minutes) to keep the JVM
	    // alive.
	    Thread.sleep(10 * 60 * 1000);

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * LookupHandler Constructor...
     */
    public LookupHandler(String[] configArgs, LifeCycle lifeCycle)
	    throws IOException, ConfigurationException {
	if (configArgs == null || configArgs.length == 0) {
	    throw new ConfigurationException(
		    "cannot create an instance of LookupHandler without a configuration");
	}

	this.configArgs = configArgs;
	config = ConfigurationProvider.getInstance(configArgs);

	// Minimum number of of lookup services that need to run
	lookupServiceMinimum = ((Integer) config.getEntry(COMPONENT,
		"lookupServiceMinimum", int.class, new Integer(
			LOOKUP_SERVICE_MINIMUM))).intValue();
	if (logger.isLoggable(Level.CONFIG)) {
	    logger.config("Minimum of Lookup Service instances to maintain ["
		    + lookupServiceMinimum + "]");
	}

	// Groups to discover
	try {
	    // On failure the field keeps its prior value. A missing entry yields the default group
	    // "gs-grid".
	    groups = (String[]) config.getEntry(BASE_COMPONENT,
		    "groups", String[].class, new String[] { DEFAULT_GROUP_NAME });
	} catch (ConfigurationException e) {
	    logger.log(Level.INFO, "Groups Not Defined.");
	}
	if (logger.isLoggable(Level.CONFIG)) {
	    logger
		    .config("Perform discovery for groups ["
			    + fromArray(groups) + "]");
	}

	// Boundary for random search
	randomBound = ((Integer) config.getEntry(COMPONENT, "randomBound",
		int.class, new Integer(10000))).intValue();
	if (logger.isLoggable(Level.CONFIG)) {
	    logger.config("Boundary for random number generation ["
		    + this.randomBound + "]");
	}

	int multicastTestTime = ((Integer) config.getEntry(COMPONENT,
		"multicastTestTime", int.class, new Integer(10000)))
		.intValue();
	if (logger.isLoggable(Level.CONFIG)) {
	    logger.config("Timeout for Jini multicast verification ["
		    + multicastTestTime + "] millis, [" + multicastTestTime
		    / 1000 + "] seconds");
	}

	try {
	    // A failed multicast check is only logged; discovery is started anyway.
	    MulticastStatus.checkMulticast(multicastTestTime);
	    if (logger.isLoggable(Level.CONFIG)) {
		logger.config("Jini multicast verification responds ok.");
	    }
	} catch (IOException e) {
	    logger.warning("Multicast verification failed, proceeding...");
	}

	/* Override multicastAnnouncementIntervalValue */
	long multicastAnnouncementInterval = ((Long) config.getEntry(
		COMPONENT, "multicastAnnouncementInterval", long.class,
		new Long(5000))).longValue();
	if (logger.isLoggable(Level.CONFIG)) {
	    logger.config("Multicast announcement interval value : ["
		    + multicastAnnouncementInterval + "] millis");
	}
	String host = "-";
	String lookupComponent = "net.jini.discovery.LookupDiscovery";
	String[] lookupDiscoveryArgs = new String[] {
		host,
		lookupComponent + ".multicastAnnouncementInterval="
			+ multicastAnnouncementInterval };
	// The first argument "-" means no file, and the second overrides the announcement interval
	// entry for LookupDiscovery.
	ConfigurationFile cf = new ConfigurationFile(lookupDiscoveryArgs);

	/* Start Multicast (Lookup/Discovery) */
	lookupDiscovery = new LookupDiscovery(this.groups, cf);
	lookupDiscovery.addDiscoveryListener(this);

	// Always scheduled at startup. The task checks the discovered count only when it runs.
	scheduleReggie();
    }

    /**
     * Invoked by the discovery manager utility (the LookupDiscovery class)
     * whenever a multicast request packet is heard or a multicast announcement
     * packet is heard for one of the groups this LookupDiscovery object is
     * listening for or when a unicast discovery has completed)
     */
    public void discovered(DiscoveryEvent de) {
	ServiceRegistrar[] reggies = de.getRegistrars();

	for (int i = 0; i < reggies.length; i++) {
	    try {
		/* Add the lookup to the collection of lookups */
		addLookup(reggies[i].getServiceID(), reggies[i].getLocator());
		if (logger.isLoggable(Level.INFO)) {
		    logger.info("Lookup discovered at ["
			    + getReggieHost(reggies[i].getLocator())
			    + "], Groups [" + fromArray(reggies[i].getGroups())
			    + "], total [" + this.getLookupCount() + "]");
		}
	    } catch (RemoteException e) {
		logger.log(Level.WARNING, "Getting hostname of discovered Lookup", e);
	    }
	}
	// With a minimum of UNDEFINED (-1), trimLookups returns without doing anything.
	if (getLookupCount() > lookupServiceMinimum) {
	    trimLookups();
	}
    }

    /**
     * Invoked by the discovery manager utility (the LookupDiscovery class)
     * whenever services previously discovered are no longer valid
     */
    public void discarded(DiscoveryEvent de) {
	ServiceRegistrar[] reggies = de.getRegistrars();

	for (int i = 0; i < reggies.length; i++) {
	    ServiceID serviceID = reggies[i].getServiceID();

	    removeLookup(serviceID);
	    if (logger.isLoggable(Level.INFO)) {
		logger.info("Lookup discarded, remaining ["
			+ this.getLookupCount() + "]");
	    }

	    // The proxy is kept unless getAdmin fails remotely. While it is kept, no replacement is
	    // scheduled below.
	    if (this.createdProxy != null
		    && serviceID
			    .equals(((ServiceRegistrar) createdProxy)
				    .getServiceID())) {
		/*
		 * The created lookup was discarded; clear createdProxy if it
		 * can no longer be reached.
		 */
		try {
		    ((Administrable) this.createdProxy).getAdmin();
		} catch (RemoteException e) {
		    this.createdProxy = null;
		}
	    }
	}
	/* If below the minimum and no lookup was created here, schedule one */
	if (lookupServiceMinimum == UNDEFINED
		|| getLookupCount() < lookupServiceMinimum) {
	    // At most one lookup is created per handler at a time.
	    if (createdProxy == null) {
		scheduleReggie();
	    } else {
		if (logger.isLoggable(Level.INFO)) {
		    logger.info("Already created Lookup Service");
		}
	    }
	}
	if (getLookupCount() > lookupServiceMinimum) {
	    this.trimLookups();
	}
    }

    /**
     * Number of discovered lookups.
     */
    int getLookupCount() {
	int count = 0;
	// The map is read and written from discovery callbacks and from the timer thread.
	synchronized (reggieMap) {
	    count = reggieMap.size();
	}
	return count;
    }

    /**
     * Use this method to add new discovered lookup to the map of all other
     * lookups..
     */
    void addLookup(ServiceID serviceID, LookupLocator locator) {
	synchronized (reggieMap) {
	    // Rediscovering the same ID replaces its locator, so it is counted once.
	    reggieMap.put(serviceID, locator);
	}
    }

    /**
     * Use this method to remove a lookup from the reggie map.
     */
    void removeLookup(ServiceID serviceID) {
	synchronized (reggieMap) {
	    reggieMap.remove(serviceID);
	}
    }

    /**
     * Trim lookups to required number.
     */
    void trimLookups() {
	if (lookupServiceMinimum != UNDEFINED
		&& getLookupCount() > lookupServiceMinimum) {
	    // Only the lookup this handler created can be trimmed; other discovered lookups are never
	    // destroyed here.
	    if (this.createdProxy == null) {
		return;
	    }

	    // Am I co-located with other lookups ?
	    ServiceID myID = ((ServiceRegistrar) createdProxy).getServiceID();
	    ServiceID[] colocated = getColocatedLookups(myID);
	    // Same-host peers are compared first. Only when none exist is the own ID compared against
	    // every discovered lookup.
	    if (colocated.length > 0) {
		if (logger.isLoggable(Level.FINE)) {
		    logger.fine("Trimmimg co-located Lookup service");
		}
		terminateSelf(colocated);
	    } else {
		terminateSelf(getServiceIDs());
	    }
	}
    }

    /**
     * Get any colocated Lookups for input serviceID.
     */
    ServiceID[] getColocatedLookups(ServiceID serviceID) {
	ArrayList matches = new ArrayList();
	synchronized (reggieMap) {
	    // If the created lookup is not yet in the map, no host is known and the result is empty.
	    LookupLocator locator = (LookupLocator) reggieMap.get(serviceID);
	    if (locator != null) {
		String hostName = locator.getHost();
		Set keys = reggieMap.keySet();
		for (Iterator it = keys.iterator(); it.hasNext();) {
		    ServiceID sid = (ServiceID) it.next();
		    if (!sid.equals(serviceID)) {
			LookupLocator loc = (LookupLocator) reggieMap.get(sid);
			// Hosts must match as exact strings for a lookup to count as co-located.
			if (loc.getHost().equals(hostName)) {
			    matches.add(sid);
			}
		    }
		}
	    }
	}
	return ((ServiceID[]) matches
		.toArray(new ServiceID[matches.size()]));
    }

    /**
     * Extract serviceIDs into array.
     */
    ServiceID[] getServiceIDs() {
	Set keys = null;
	synchronized (reggieMap) {
	    keys = reggieMap.keySet();
	}
	return (ServiceID[]) keys.toArray(new ServiceID[keys
		.size()]);
    }

    /**
     * If this Lookup is less than compare to ServiceIDs then
     * destroy itself.
     */
    boolean terminateSelf(ServiceID[] peerIDs) {
	if (createdProxy == null) {
	    return (false);
	}
	boolean terminate = true;
	ServiceID myID = ((ServiceRegistrar) createdProxy).getServiceID();
	for (int i = 0; i < peerIDs.length; i++) {
	    if ((peerIDs[i].equals(myID))) {
		continue;
	    }
	    // Self-destruction needs the own ID to be strictly less than every other peer. An empty
	    // array, or one holding only the own ID, therefore terminates.
	    if (lessThan(myID, peerIDs[i])) {
		continue;
	    }
	    terminate = false;
	    break;
	}
	if (terminate) {
	    terminateReggie();
	}
	return (terminate);
    }

    /**
     * Return true if id1 is less than id2.
     */
    boolean lessThan(ServiceID id1, ServiceID id2) {
	// Compares the wrapped long sums of the two halves, not the full 128-bit value. For example,
	// halves 1 and 2 give 3. Two different IDs with equal sums are neither less than the other.
	long val1 = id1.getMostSignificantBits() + id1.getLeastSignificantBits();
	long val2 = id2.getMostSignificantBits() + id2.getLeastSignificantBits();
	return (val1 < val2);
    }

    /**
     * Get the reggieHost from the LookupLocator.
     */
    String getReggieHost(LookupLocator locator) {
	if (locator == null) {
	    throw new NullPointerException("locator is null");
	}
	String host = "";
	try {
	    host = locator.getHost();
	} catch (Exception e) {
	    host = "<unknown>";
	}
	// Yields "host:port", with "<unknown>" as host if getHost throws.
	host = host + ":" + locator.getPort();
	return host;
    }

    /** Use this method to start the lookup service */
    void scheduleReggie() {
	if (randomBound > 0) {
	    // Get a random number in the given range
	    long randomWait = random.nextInt(randomBound);
	    // Have a minimum delay of 1s
	    randomWait = (randomWait < 1000 ? randomWait + 1000 : randomWait);
	    if (logger.isLoggable(Level.INFO)) {
		logger.info("Schedule task in [" + randomWait
			+ "] (millis) for Lookup Service activation");
	    }
	    // Schedule task for LUS
	    taskTimer.schedule(new ReggieTask(), randomWait);
	} else {
	    if (logger.isLoggable(Level.INFO)) {
		logger.info("Activate Lookup Service without a delay");
	    }
	    // Run the task without a delay
	    ReggieTask rt = new ReggieTask();
	    // With randomBound <= 0 the task runs on the calling thread, and from the constructor that
	    // means before it returns.
	    rt.run();
	}

    }

    String fromArray(String[] array) {
	if (array == null) {
	    throw new NullPointerException("array is null");
	}
	StringBuffer buffer = new StringBuffer();
	for (int i = 0; i < array.length; i++) {
	    if (i > 0) {
		buffer.append(", ");
	    }
	    buffer.append(array[i]);
	}
	return buffer.toString();
    }

    /**
     * Destroy the Lookup, for this to work proxy must implement the Admin
     * interface.
     */
    void terminateReggie() {
	if (this.createdProxy == null) {
	    return;
	}
	if (logger.isLoggable(Level.INFO)) {
	    logger.info("Terminating reggie ...");
	}
	try {
	    Object admin = ((Administrable) this.createdProxy).getAdmin();
	    // This gets cleared in the unregister method
	    ((DestroyAdmin) admin).destroy();
	} catch (RemoteException e) {
	    logger.log(Level.WARNING, "Terminating ServiceRegistrar", e);
	}
    }

    // --- Inner classes --------------------------------------------------

    /**
     * Creates a transient lookup service if fewer than the required number
     * of lookups have been discovered when the task runs.
     */
    class ReggieTask extends TimerTask {
	public void run() {
	    if (lookupServiceMinimum == UNDEFINED
		    || getLookupCount() < lookupServiceMinimum) {
		if (logger.isLoggable(Level.INFO)) {
		    logger
			    .info("Required number of lookups ["
				    + (lookupServiceMinimum == UNDEFINED ? "UNDEFINED"
					    : Integer
						    .toString(lookupServiceMinimum))
				    + "], discovered [" + getLookupCount()
				    + "], start one");
		}
		try {
		    /* Create the Reggie instance */
		    String reggie = "com.sun.jini.reggie.TransientRegistrarImpl";
		    // Loaded through the context class loader without initializing it. setAccessible below
		    // allows the (String[], LifeCycle) constructor to be non-public.
		    Class reggieClass = Class.forName(reggie, false, Thread
			    .currentThread().getContextClassLoader());
		    Class[] cs = new Class[2];
		    cs[0] = String[].class;
		    cs[1] = LifeCycle.class;
		    Constructor constructor = reggieClass
			    .getDeclaredConstructor(cs);
		    constructor.setAccessible(true);
		    // The created registrar is configured from the same arguments as this handler.
		    Object impl = constructor.newInstance(getConfig(),
			    new ReggieLifeCycle());
		    // If the impl does not expose a proxy, createdProxy stays null and later discards
		    // schedule another lookup.
		    if (impl instanceof ServiceProxyAccessor) {
			createdProxy = ((ServiceProxyAccessor) impl)
				.getServiceProxy();
		    }
		} catch (Exception e) {
		    logger.log(Level.SEVERE, "Creating Lookup Service", e);
		}
	    } else {
		if (logger.isLoggable(Level.INFO)) {
		    logger.info("[" + getLookupCount()
			    + "] lookup services already running");
		}
	    }
	}

	String[] getConfig() throws UnknownHostException {
	    return configArgs;
	}
    }

    class ReggieLifeCycle implements LifeCycle {
	public boolean unregister(Object arg) {
	    if (logger.isLoggable(Level.FINE)) {
		logger.fine("ServiceRegistrar terminated");
	    }
	    // Clearing this lets discarded() schedule a replacement when the count drops below the
	    // minimum.
	    createdProxy = null;
	    return (true);
	}
    }

    /**
     * Install an RMISecurityManager if none is set.
     */
    static synchronized void ensureSecurityManager() {
	// Installs only when none is present, and the class lock stops two callers from both
	// installing.
	if (System.getSecurityManager() == null) {
	    System.setSecurityManager(new RMISecurityManager());
	}
    }

}
