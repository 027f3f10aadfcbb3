/* Small working replacement of the space server (not this project's code): an in-memory space on this JVM. */
package com.j_spaces.core.client;

import java.util.Properties;

import com.j_spaces.core.IJSpace;
import com.j_spaces.core.NoSuchNameException;
import com.j_spaces.core.SpaceContainer;
import com.j_spaces.core.SpaceProxy;
import com.sun.jini.start.LifeCycle;

/**
 * Finds spaces by URL: "/./name" creates or returns the embedded space (clustered where a
 * cluster_schema is given), "java://host:port/container/name" finds an existing one.
 */
public class SpaceFinder {
    static final String PREFIX = "gs.space.url.arg.";

    public static Object find(String url) throws NoSuchNameException {
        return find(url, null, null, null);
    }

    public static Object find(String url, Properties customProperties, Properties containerConfig,
                              LifeCycle lifeCycle) throws NoSuchNameException {
        int q = url.indexOf('?');
        String path = q < 0 ? url : url.substring(0, q);
        String query = q < 0 ? "" : url.substring(q + 1);
        if (path.startsWith("/./")) {
            String name = path.substring(3);
            Properties props = containerConfig != null ? containerConfig : new Properties();
            String containerName = props.getProperty(PREFIX + "container", name + "_container");
            boolean clustered = props.getProperty(PREFIX + "cluster_schema") != null
                    || query.contains("cluster_schema=");
            IJSpace space = SpaceContainer.getContainer(containerName, true).createSpace(name, clustered);
            if (lifeCycle != null)
                ((SpaceProxy) space).getStore().setLifeCycle(lifeCycle);
            return space;
        }
        if (path.startsWith("java://")) {
            String[] parts = path.substring(7).split("/");
            if (parts.length != 3)
                throw new NoSuchNameException("Bad space URL [" + url + "]");
            SpaceContainer container = SpaceContainer.getContainer(parts[1], false);
            if (container == null)
                throw new NoSuchNameException("No container [" + parts[1] + "]");
            return container.getSpace(parts[2], true);
        }
        throw new NoSuchNameException("Bad space URL [" + url + "]");
    }
}
