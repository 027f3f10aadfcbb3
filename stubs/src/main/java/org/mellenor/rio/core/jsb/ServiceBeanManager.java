/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core.jsb;

import com.sun.jini.start.LifeCycle;

public interface ServiceBeanManager {
    /** Told when the bean's service has ended. */
    LifeCycle getDiscardManager();
}
