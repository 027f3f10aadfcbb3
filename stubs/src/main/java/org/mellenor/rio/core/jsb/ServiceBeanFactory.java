/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core.jsb;

import org.mellenor.rio.core.JSBInstantiationException;

public interface ServiceBeanFactory {
    Created create(ServiceBeanContext context) throws JSBInstantiationException;

    /** The bean's implementation and the proxy that clients use. */
    class Created {
        private final Object impl;
        private final Object proxy;

        public Created(Object impl, Object proxy) {
            this.impl = impl;
            this.proxy = proxy;
        }

        public Object getProxy() {
            return proxy;
        }
    }
}
