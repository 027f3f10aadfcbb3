/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import java.rmi.Remote;

public interface ServiceProvisionListener extends Remote {
}
