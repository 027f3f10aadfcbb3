package com.mileren.grid.gsc;

import com.mileren.ant.RemoteAnt;

import org.mellenor.rio.cybernode.Cybernode;

/**
 * The grid service container: a Rio container that also runs Ant targets.
 */
public interface GSC extends Cybernode, RemoteAnt {
}
