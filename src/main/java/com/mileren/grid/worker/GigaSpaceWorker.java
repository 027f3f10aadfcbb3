package com.mileren.grid.worker;

import net.jini.space.JavaSpace;

import org.mellenor.rio.watch.WatchRegistry;

/**
 * A worker run on its own thread: it receives a space, a watch registry and an id before it
 * starts, and shutdown stops it.
 */
public interface GigaSpaceWorker extends Runnable {

	public void setSpace(JavaSpace space);

	public void setWatchRegistry(WatchRegistry watchRegistry);

	public WatchRegistry getWatchRegistry();

	public void setID(int id);

	public void shutdown() throws InterruptedException;

}
