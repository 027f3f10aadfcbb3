/*
 * Watches one space from a daemon thread: each round sleeps invocationDelay milliseconds and then
 * pings, and a successful ping resets the failure count. setConfiguration should run before
 * monitor, because the thread reads retryCount and invocationDelay on every round. Once failures
 * pass retryCount, the thread notifies a snapshot of the registered listeners and exits. terminate
 * stops the thread earlier without notifying anyone.
 */
package com.mileren.grid.space;

import com.j_spaces.core.IJSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.config.Configuration;
import net.jini.config.ConfigurationException;
import net.jini.config.ConfigurationProvider;
import net.jini.core.lookup.ServiceID;

import org.mellenor.rio.core.FaultDetectionHandler;
import org.mellenor.rio.core.FaultDetectionListener;

/**
 * Pings a space every invocationDelay milliseconds; after retryCount failed retries it tells its
 * listeners that the space failed, and stops.
 */
public class MileRenFaultDetectionHandler implements FaultDetectionHandler {
    static final String COMPONENT = MileRenFaultDetectionHandler.class.getName();
    static final Logger logger = Logger.getLogger("com.mileren.grid.space");

    private final List<FaultDetectionListener> listeners = new ArrayList<FaultDetectionListener>();
    private int retryCount = 3;
    private long invocationDelay = 5000;
    private volatile boolean terminated;
    private Thread monitor;

    public void setConfiguration(String[] configArgs) {
        try {
            Configuration config = ConfigurationProvider.getInstance(configArgs);
            // Each entry falls back to its current value when absent. On a ConfigurationException,
            // any value already read stays set and the rest keep their defaults.
            retryCount = (Integer) config.getEntry(COMPONENT, "retryCount", int.class, retryCount);
            invocationDelay = (Long) config.getEntry(COMPONENT, "invocationDelay", long.class, invocationDelay);
        } catch (ConfigurationException e) {
            logger.log(Level.WARNING, "Fault detection configuration", e);
        }
    }

    public synchronized void register(FaultDetectionListener listener) {
        listeners.add(listener);
    }

    public void monitor(final Object service, final ServiceID serviceID) {
        monitor = new Thread("Space fault detection") {
            public void run() {
                int failures = 0;
                while (!terminated) {
                    try {
                        Thread.sleep(invocationDelay);
                        ((IJSpace) service).ping();
                        failures = 0;
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        // The post-increment compares the old count, so with retryCount 3 the
                        // fourth consecutive failure (count 3 before the increment) notifies
                        // listeners; the first three failures are simply retried.
                        if (failures++ >= retryCount) {
                            logger.info("Space failed: " + e.getMessage());
                            // Iterates over a copy taken under the lock, so listeners registered
                            // meanwhile do not disturb the loop.
                            for (FaultDetectionListener l : listeners())
                                l.serviceFailure(service, serviceID);
                            return;
                        }
                    }
                }
            }
        };
        monitor.setDaemon(true);
        monitor.start();
    }

    private synchronized FaultDetectionListener[] listeners() {
        return listeners.toArray(new FaultDetectionListener[listeners.size()]);
    }

    public void terminate() {
        // The flag ends the loop at its next check, and the interrupt wakes a sleeping thread,
        // which then returns without notifying listeners.
        terminated = true;
        if (monitor != null)
            monitor.interrupt();
    }
}
