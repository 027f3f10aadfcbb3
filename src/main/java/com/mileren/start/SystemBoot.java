/*
 * Starts the named services in one JVM. main splits its arguments into the service list and
 * configuration arguments, falling back to config/services.config when none are given. It then
 * optionally creates an RMI registry with a JMX connector on it, and builds each service in list
 * order. The started objects are kept in a static list. When the agentId property is set, a daemon
 * thread waits for an exit line on standard input. getRegistryPort and getJMXServiceURL report
 * what main set, so before main runs they read 0 and null.
 */
package com.mileren.start;

import com.mileren.grid.gsa.GSAImpl;
import com.mileren.grid.gsc.GSCImpl;
import com.mileren.grid.gsm.GSMImpl;
import com.mileren.grid.lookup.LookupHandler;
import com.mileren.logger.GSLogConfigLoader;
import com.sun.jini.start.LifeCycle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * The program's start: com.mileren.start.services="GSM,LH" names the services to start, every
 * other argument is their configuration (the shipped config/services.config where there is none).
 */
public class SystemBoot {
    public static final String SERVICES = "com.mileren.start.services";
    public static final String REGISTRY_PORT = "com.mileren.start.registryPort";
    static final String CONFIG_FILE = "services.config";
    /** The classes of the GSM proxy that the RMI registry takes, besides its own defaults. */
    static final String REGISTRY_FILTER =
            "com.mileren.grid.gsm.GSMProxy*;net.jini.jeri.**;net.jini.id.**;net.jini.core.constraint.*;"
                    + "net.jini.security.proxytrust.TrustEquivalence";
    static final Logger logger = Logger.getLogger("com.mileren.start");

    private static int registryPort;
    private static String jmxServiceURL;
    /** The started services, held so that their exported objects are not collected. */
    private static final List<Object> started = new ArrayList<Object>();

    public static int getRegistryPort() {
        return registryPort;
    }

    /** The JMX connector's URL, or null where there is none. */
    public static String getJMXServiceURL() {
        return jmxServiceURL;
    }

    /** The value without the quotes (or backslash-quotes) it is handed with. */
    static String unquote(String value) {
        // Strips any run of quote or backslash characters at each end only; for example \"GSM,LH\"
        // becomes GSM,LH, while inner quotes stay.
        return value.replaceAll("^[\\\\\"]+|[\\\\\"]+$", "");
    }

    public static void main(String[] args) throws Exception {
        GSLogConfigLoader.getLoader();
        String services = System.getProperty(SERVICES, "GSM,LH");
        List<String> configArgs = new ArrayList<String>();
        for (String arg : args) {
            // The last services argument wins over the system property and over earlier arguments;
            // every other argument is passed on as configuration, in order.
            if (arg.startsWith(SERVICES + "="))
                services = arg.substring(SERVICES.length() + 1);
            else
                configArgs.add(arg);
        }
        // Checked only when no configuration argument was given; if the file is also missing, the
        // services start with an empty configuration array.
        if (configArgs.isEmpty() && Locator.derivePath(CONFIG_FILE) != null)
            configArgs.add(Locator.derivePath(CONFIG_FILE));
        String[] config = configArgs.toArray(new String[configArgs.size()]);

        registryPort = Integer.getInteger(REGISTRY_PORT, 10098);
        // Setting the port property to 0 skips both the registry and the JMX connector, which
        // leaves getJMXServiceURL null.
        if (registryPort != 0)
            startRegistry();

        LifeCycle lifeCycle = new LifeCycle() {
            public boolean unregister(Object impl) {
                logger.info("Service ended: " + impl.getClass().getName());
                return true;
            }
        };
        // Names are trimmed and then matched case-sensitively, so "GSM, LH" works but "gsm" does
        // not. An unknown name ends main with IllegalArgumentException after the earlier services
        // have already started.
        for (String service : unquote(services).split(",")) {
            service = service.trim();
            logger.info("Starting " + service + " with " + Arrays.toString(config));
            if (service.equals("GSM"))
                started.add(new GSMImpl(config, lifeCycle));
            else if (service.equals("LH"))
                started.add(new LookupHandler(config, lifeCycle));
            else if (service.equals("GSC"))
                started.add(new GSCImpl(config, lifeCycle));
            else if (service.equals("GSA"))
                started.add(new GSAImpl(config));
            else
                throw new IllegalArgumentException("Unknown service [" + service + "]");
        }
        if (System.getProperty("agentId") != null)
            waitForAgentExit();
    }

    private static void startRegistry() {
        // A registry filter the user has already set is kept; otherwise the default list is
        // installed before the registry is created.
        if (System.getProperty("sun.rmi.registry.registryFilter") == null)
            System.setProperty("sun.rmi.registry.registryFilter", REGISTRY_FILTER);
        try {
            LocateRegistry.createRegistry(registryPort);
            JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
                    new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + registryPort + "/jmxrmi"),
                    null, ManagementFactory.getPlatformMBeanServer());
            server.start();
            jmxServiceURL = server.getAddress().toString();
        } catch (Exception e) {
            // Any failure, such as the port already being in use, is only logged: main goes on and
            // jmxServiceURL stays null.
            logger.warning("RMI registry on port " + registryPort + " not created here: " + e.getMessage());
        }
    }

    /** An agent ends its child by writing "gsa-exit" to its standard input. */
    private static void waitForAgentExit() {
        Thread t = new Thread("gsa-exit reader") {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (line.trim().equals("gsa-exit"))
                            break;
                    }
                } catch (Exception e) {
                    logger.log(Level.FINE, "Reading standard input", e);
                }
                // Exits alike on the gsa-exit line, at end of input and on a read error.
                System.exit(0);
            }
        };
        // As a daemon thread, it does not by itself hold the JVM open once the other threads end.
        t.setDaemon(true);
        t.start();
    }
}
