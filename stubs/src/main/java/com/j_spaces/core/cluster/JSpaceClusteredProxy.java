/* Small working replacement of the space server (not this project's code): an in-memory space on this JVM. */
package com.j_spaces.core.cluster;

import com.j_spaces.core.SpaceContainer;
import com.j_spaces.core.SpaceProxy;
import com.j_spaces.core.SpaceStore;

/** The proxy of a space that is a member of a cluster. */
public class JSpaceClusteredProxy extends SpaceProxy {
    public JSpaceClusteredProxy(SpaceStore store, SpaceContainer container) {
        super(store, container, true);
    }
}
