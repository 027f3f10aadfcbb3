/* Small working replacement of the space server (not this project's code): an in-memory space on this JVM. */
package com.j_spaces.core;

import java.util.HashMap;
import java.util.Map;

import com.j_spaces.core.cluster.JSpaceClusteredProxy;

/** A named container of spaces on this JVM; SpaceFinder keeps them by name. */
public class SpaceContainer implements IJSpaceContainer {
    private static final Map<String, SpaceContainer> containers = new HashMap<String, SpaceContainer>();
    private final String name;
    private final Map<String, SpaceStore> spaces = new HashMap<String, SpaceStore>();

    private SpaceContainer(String name) {
        this.name = name;
    }

    public static synchronized SpaceContainer getContainer(String name, boolean create) {
        SpaceContainer c = containers.get(name);
        if (c == null && create) {
            c = new SpaceContainer(name);
            containers.put(name, c);
        }
        return c;
    }

    public String getName() {
        return name;
    }

    /** Creates the space where there is none; clustered gives the clustered proxy. */
    public synchronized IJSpace createSpace(String spaceName, boolean clustered) {
        SpaceStore store = spaces.get(spaceName);
        if (store == null) {
            store = new SpaceStore(spaceName);
            spaces.put(spaceName, store);
        }
        if (clustered)
            return new JSpaceClusteredProxy(store, this);
        return new SpaceProxy(store, this, true);
    }

    public synchronized IJSpace getSpace(String spaceName, boolean embedded) throws NoSuchNameException {
        SpaceStore store = spaces.get(spaceName);
        if (store == null)
            throw new NoSuchNameException("No space [" + spaceName + "] in container [" + name + "]");
        return new SpaceProxy(store, this, embedded);
    }

    public synchronized void shutdown() {
        for (SpaceStore s : spaces.values())
            s.shutdown();
        synchronized (SpaceContainer.class) {
            containers.remove(name);
        }
    }
}
