/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.entry;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.util.Collections;

import net.jini.lookup.entry.UIDescriptor;

public class UIDescriptorFactory {
    public static UIDescriptor getUIDescriptor(String role, Object factory) throws IOException {
        return new UIDescriptor(role, "javax.swing", Collections.EMPTY_SET, new MarshalledObject(factory));
    }
}
