/*
 * The constructor reads its arguments in two passes. The first only looks for gsa.useScript, and
 * the second takes each type and count pair, loads the type's optional properties, and creates and
 * starts that many GSProcess objects numbered from 1. Each process gets this agent for the service
 * id passed to children and for error reports. stopAll() and the shutdown hook share the process
 * list under its lock.
 */
package com.mileren.grid.gsa;

import com.mileren.start.Locator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.lookup.ServiceID;
import net.jini.id.Uuid;
import net.jini.id.UuidFactory;

/**
 * The agent: its arguments "gsa.<type> <count>" (types gsc, gsm, lus, gsm_lus) name the processes
 * it starts and keeps; "gsa.useScript" starts them through the bin scripts. A type with a
 * config/gsa/<type>.properties file is started as that file says. Every process it started is
 * stopped when the agent's JVM ends.
 */
public class GSAImpl {
    static final Logger logger = Logger.getLogger("com.mileren.grid.gsa");
    static final String PREFIX = "gsa.";
    static final String USE_SCRIPT = "gsa.useScript";

    private final ServiceID serviceID;
    private final List<GSProcess> processes = new ArrayList<GSProcess>();

    public GSAImpl(String[] args) throws IOException {
        Uuid uuid = UuidFactory.generate();
        // A random Uuid split into two longs gives this agent's id.
        serviceID = new ServiceID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
        boolean useScript = false;
        for (String arg : args)
            useScript |= arg.equals(USE_SCRIPT);
        // The hook is registered before any process starts, so processes already started when a
        // later argument fails are still stopped at exit.
        Runtime.getRuntime().addShutdownHook(new Thread("GSA shutdown") {
            public void run() {
                stopAll();
            }
        });
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith(PREFIX) || args[i].equals(USE_SCRIPT))
                continue;
            String typeName = args[i].substring(PREFIX.length());
            // The count is the next argument and is consumed here, so gsa.gsc 2 gsa.lus 1 starts
            // GSC 1 and 2 and LUS 1. A missing or non-numeric count throws.
            int count = Integer.parseInt(args[++i]);
            GSProcessOptions options = new GSProcessOptions(
                    GSProcessOptions.Type.valueOf(typeName.toUpperCase()), useScript);
            Properties props = loadProperties(typeName);
            for (int id = 1; id <= count; id++) {
                GSProcess process = props != null ? new GSProcess(id, options, props, this)
                        : new GSProcess(id, options, this);
                synchronized (processes) {
                    // Each process is listed before start() so that stopAll() covers it even if
                    // its start throws.
                    processes.add(process);
                }
                process.start();
            }
        }
    }

    /** config/gsa/<type>.properties, or null where there is none. */
    private static Properties loadProperties(String typeName) throws IOException {
        String path = Locator.derivePath("gsa/" + typeName + ".properties");
        if (path == null)
            return null;
        Properties props = new Properties();
        InputStream in = new FileInputStream(path);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        return props;
    }

    public ServiceID getServiceID() {
        return serviceID;
    }

    public void processError(GSProcess process, String error) {
        logger.log(Level.SEVERE, process.getLogId() + ": " + error);
    }

    public void stopAll() {
        synchronized (processes) {
            for (GSProcess p : processes)
                p.stop();
            // The list is cleared so that a second stopAll() stops nothing.
            processes.clear();
        }
    }
}
