/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.core;

import java.util.ArrayList;
import java.util.List;

import net.jini.core.lookup.ServiceItem;

/** The services found for one descriptor and the association's state (7 pending, 8 discovered, 9 changed, 10 broken). */
public class Association {
    public static final int PENDING = 7;
    public static final int DISCOVERED = 8;
    public static final int CHANGED = 9;
    public static final int BROKEN = 10;
    private final AssociationDescriptor descriptor;
    private final List<ServiceItem> items = new ArrayList<ServiceItem>();
    private int state = PENDING;

    public Association(AssociationDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public AssociationDescriptor getAssociationDescriptor() {
        return descriptor;
    }

    public AssociationType getAssociationType() {
        return descriptor.getAssociationType();
    }

    public String getName() {
        return descriptor.getName();
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    /** False when a service with the same ID is already held. */
    public synchronized boolean addService(ServiceItem item) {
        for (ServiceItem held : items)
            if (held.serviceID != null && held.serviceID.equals(item.serviceID))
                return false;
        items.add(item);
        return true;
    }

    public synchronized ServiceItem removeService(Object service) {
        for (ServiceItem held : items)
            if (held.service == service) {
                items.remove(held);
                return held;
            }
        return null;
    }

    public synchronized Object getService() {
        return items.isEmpty() ? null : items.get(0).service;
    }
}
