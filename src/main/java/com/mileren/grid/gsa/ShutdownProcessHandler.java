package com.mileren.grid.gsa;

/**
 * Stops a process gracefully; named by the shutdown.class property of a process type.
 */
public interface ShutdownProcessHandler {

    void shutdown(GSProcess process);
}
