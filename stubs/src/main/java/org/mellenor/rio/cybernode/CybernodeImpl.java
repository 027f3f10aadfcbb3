/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.cybernode;

import java.util.ArrayList;
import java.util.List;

import com.sun.jini.start.LifeCycle;

import net.jini.core.event.UnknownEventException;
import net.jini.id.Uuid;

import org.mellenor.rio.core.JSBInstantiationException;
import org.mellenor.rio.core.OperationalStringManager;
import org.mellenor.rio.core.Schedule;
import org.mellenor.rio.core.ServiceBeanInstance;
import org.mellenor.rio.core.ServiceElement;
import org.mellenor.rio.core.provision.ServiceProvisionEvent;
import org.mellenor.rio.core.provision.ServiceRecord;
import org.mellenor.rio.core.provision.ServiceStatement;
import org.mellenor.rio.jsb.ServiceBeanAdapter;

/**
 * The host's container: it keeps the enlisted schedule and the elements it was told of, and names
 * itself from its configuration. Instantiating beans is the host's and is not rebuilt.
 */
public class CybernodeImpl extends ServiceBeanAdapter implements Cybernode {
    private Schedule schedule;
    private final List<ServiceElement> elements = new ArrayList<ServiceElement>();

    public CybernodeImpl() {
        super();
    }

    public CybernodeImpl(String[] configArgs, LifeCycle lifeCycle) throws Exception {
        super();
        bootstrap(configArgs, lifeCycle);
    }

    public synchronized Schedule getSchedule() {
        return schedule;
    }

    public synchronized void enlist(Schedule schedule) {
        this.schedule = schedule;
    }

    public synchronized void release(boolean discard) {
        schedule = null;
        if (discard)
            elements.clear();
    }

    public ServiceBeanInstance instantiate(ServiceProvisionEvent event)
            throws JSBInstantiationException, UnknownEventException {
        // This stub always throws and never creates a bean, whatever the event holds, unlike the
        // host's container, which instantiates the bean the event describes.
        throw new JSBInstantiationException("Instantiating service beans is the host's", null);
    }

    /**
     * This stub always gives an empty array here, as it does for the instances and records below,
     * because it never runs a bean.
     */
    public ServiceStatement[] getServiceStatements() {
        return new ServiceStatement[0];
    }

    public ServiceBeanInstance[] getServiceBeanInstances(ServiceElement element) {
        return new ServiceBeanInstance[0];
    }

    public ServiceRecord[] getServiceRecords(int state) {
        return new ServiceRecord[0];
    }

    public synchronized void update(ServiceElement[] update, OperationalStringManager mgr) {
        elements.clear();
        for (ServiceElement e : update)
            elements.add(e);
    }

    public String getName() {
        return context.getServiceElement().getName();
    }

    public Uuid getInstantiatorUuid() {
        return getUuid();
    }
}
