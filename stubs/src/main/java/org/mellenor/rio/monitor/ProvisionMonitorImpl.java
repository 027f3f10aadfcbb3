/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.monitor;

import java.net.InetAddress;
import java.rmi.MarshalledObject;
import java.rmi.activation.ActivationID;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.jini.start.LifeCycle;

import net.jini.core.event.EventRegistration;
import net.jini.core.lease.UnknownLeaseException;

import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.core.provision.ServiceBeanInstantiator;
import org.mellenor.rio.jsb.ServiceBeanAdapter;
import org.mellenor.rio.opstring.OpStringLoader;
import org.mellenor.rio.qos.ResourceCapability;

/**
 * The host's provision monitor: it keeps its backups, peers and registered instantiators;
 * provisioning onto other machines is the host's and is not rebuilt.
 */
public class ProvisionMonitorImpl extends ServiceBeanAdapter implements ProvisionMonitor {
    private final List<ProvisionMonitor> backups = new ArrayList<ProvisionMonitor>();
    private final Map<ServiceBeanInstantiator, Integer> instantiators = new HashMap<ServiceBeanInstantiator, Integer>();
    private PeerInfo peer;
    private OpStringLoader opStringLoader;

    public ProvisionMonitorImpl() throws Exception {
        super();
    }

    public ProvisionMonitorImpl(String[] configArgs, LifeCycle lifeCycle) throws Exception {
        super();
        bootstrap(configArgs, lifeCycle);
    }

    /** The activation form: the configuration arguments come in the MarshalledObject. */
    public ProvisionMonitorImpl(ActivationID activationID, MarshalledObject data) throws Exception {
        super();
        bootstrap((String[]) data.get(), null);
    }

    public void initialize(ServiceBeanContext context) throws Exception {
        super.initialize(context);
        opStringLoader = getOpStringLoader();
    }

    protected OpStringLoader getOpStringLoader() throws Exception {
        return new OpStringLoader(getClass().getClassLoader());
    }

    public synchronized boolean assignBackupFor(ProvisionMonitor monitor) {
        if (backups.contains(monitor))
            return false;
        return backups.add(monitor);
    }

    public synchronized boolean removeBackupFor(ProvisionMonitor monitor) {
        return backups.remove(monitor);
    }

    public synchronized void update(PeerInfo peerInfo) {
        peer = peerInfo;
    }

    public synchronized PeerInfo getPeerInfo() throws java.rmi.RemoteException {
        if (peer == null) {
            try {
                peer = new PeerInfo((ProvisionMonitor) getServiceProxy(), InetAddress.getLocalHost().getHostAddress());
            } catch (java.net.UnknownHostException e) {
                throw new java.rmi.RemoteException("Local host", e);
            }
        }
        return peer;
    }

    public synchronized EventRegistration register(ServiceBeanInstantiator instantiator, MarshalledObject handback,
                                                   ResourceCapability resourceCapability, int serviceLimit,
                                                   long duration) {
        instantiators.put(instantiator, serviceLimit);
        // This stub keeps only the service limit and ignores the handback, resource capability and
        // duration. It gives a registration with no lease, whose id is the number of registered
        // instantiators. For example, registering A and then B gives ids 1 and 2, and registering
        // A again still gives 2. The host's monitor instead leases the registration for the given
        // duration.
        return new EventRegistration(instantiators.size(), getServiceProxy(), null, 0);
    }

    public synchronized void update(ServiceBeanInstantiator instantiator, ResourceCapability resourceCapability,
                                    int serviceLimit) throws UnknownLeaseException {
        if (!instantiators.containsKey(instantiator))
            throw new UnknownLeaseException("Instantiator not registered");
        instantiators.put(instantiator, serviceLimit);
    }
}
