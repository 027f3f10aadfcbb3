/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

public interface AssociationListener {
    void discovered(Association association, Object service);

    void changed(Association association, Object service);

    void broken(Association association, Object service);
}
