/* Small working replacement of the space server (not this project's code): an in-memory space on this JVM. */
package com.j_spaces.core;

import java.rmi.RemoteException;

public interface IJSpaceContainer {
    String getName() throws RemoteException;

    /** The named space's embedded proxy, or its proxy for others. */
    IJSpace getSpace(String spaceName, boolean embedded) throws NoSuchNameException, RemoteException;

    /** Ends every space of the container: their calls fail from then on. */
    void shutdown() throws RemoteException;
}
