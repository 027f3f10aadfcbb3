/* Stand-in for the Rio service-bean host, which is not rebuilt: only what the project calls. */
package org.mellenor.rio.jsb;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.ExportException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.sun.jini.start.LifeCycle;

import net.jini.config.Configuration;
import net.jini.config.ConfigurationProvider;
import net.jini.core.discovery.LookupLocator;
import net.jini.core.entry.Entry;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.event.UnknownEventException;
import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.lookup.ServiceID;
import net.jini.discovery.LookupDiscoveryManager;
import net.jini.export.Exporter;
import net.jini.id.Uuid;
import net.jini.id.UuidFactory;
import net.jini.jeri.BasicILFactory;
import net.jini.jeri.BasicInvocationDispatcher;
import net.jini.jeri.BasicJeriExporter;
import net.jini.jeri.InvocationDispatcher;
import net.jini.jeri.ServerCapabilities;
import net.jini.jeri.tcp.TcpServerEndpoint;
import net.jini.lookup.JoinManager;
import net.jini.lookup.entry.ServiceInfo;

import org.mellenor.rio.core.ServiceBeanConfig;
import org.mellenor.rio.core.ServiceElement;
import org.mellenor.rio.core.ServiceLevelAgreements;
import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.core.jsb.ServiceBeanManager;
import org.mellenor.rio.event.EventDescriptor;
import org.mellenor.rio.resources.servicecore.Service;
import org.mellenor.rio.watch.WatchDataSource;
import org.mellenor.rio.watch.WatchRegistry;

/**
 * The host's base of a service bean: it exports the bean over JERI on this machine, keeps the proxy
 * that createProxy() gives, and advertise() joins it to the lookup services at the configured
 * locators (and groups, where any are configured) with the bean's entries.
 */
public abstract class ServiceBeanAdapter implements Service {
    static final Logger logger = Logger.getLogger("org.mellenor.rio.jsb");
    /** Configuration component of the lookup groups and locators. */
    public static final String GRID_COMPONENT = "com.mileren.grid";
    protected ServiceBeanContext context;
    protected final WatchRegistry watchRegistry;
    protected ServiceAdmin admin;
    private final Uuid uuid = UuidFactory.generate();
    private final List<Entry> attributes = new ArrayList<Entry>();
    private Exporter exporter;
    private Remote exportedProxy;
    private Object proxy;
    private LookupDiscoveryManager discoveryManager;
    private JoinManager joinManager;
    private LifeCycle lifeCycle;

    public ServiceBeanAdapter() {
        watchRegistry = new WatchRegistry();
    }

    /**
     * The start the host gives a bean of its own: the context from the configuration, its service
     * element named by the entry "name" of the bean's package (else the class name less "Impl"),
     * then initialize and advertise.
     */
    protected void bootstrap(String[] configArgs, LifeCycle lifeCycle) throws Exception {
        this.lifeCycle = lifeCycle;
        Configuration config = ConfigurationProvider.getInstance(configArgs);
        String component = getClass().getPackage().getName();
        String name = (String) config.getEntry(component, "name", String.class,
                getClass().getSimpleName().replace("Impl", ""));
        String[] groups = (String[]) config.getEntry(GRID_COMPONENT, "groups", String[].class, new String[0]);
        LookupLocator[] locators = (LookupLocator[]) config.getEntry(GRID_COMPONENT, "locators",
                LookupLocator[].class, new LookupLocator[0]);
        ServiceBeanConfig beanConfig = new ServiceBeanConfig(name, null, groups, locators, 1, configArgs);
        ServiceElement element = new ServiceElement(beanConfig, 1, new ServiceLevelAgreements());
        initialize(new JSBContext(element, new ServiceBeanManager() {
            public LifeCycle getDiscardManager() {
                return ServiceBeanAdapter.this.lifeCycle;
            }
        }, InetAddress.getLocalHost().getHostName(), config));
        advertise();
    }

    public void initialize(ServiceBeanContext context) throws Exception {
        this.context = context;
        context.getAssociationManagement().setServiceBeanContext(context);
        ServiceBeanConfig config = context.getServiceBeanConfig();
        admin = new ServiceAdmin(config.getGroups(), config.getLocators());
        exporter = new BasicJeriExporter(TcpServerEndpoint.getInstance("localhost", 0), new ILFactory());
        exportedProxy = exporter.export(this);
        proxy = createProxy();
    }

    /** The proxy clients get; the exported proxy where the bean has none of its own. */
    protected Object createProxy() {
        return exportedProxy;
    }

    public Object getExportedProxy() {
        return exportedProxy;
    }

    public Object getServiceProxy() {
        return proxy;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public ServiceBeanContext getServiceBeanContext() {
        return context;
    }

    public void addAttribute(Entry entry) {
        synchronized (attributes) {
            attributes.add(entry);
        }
        if (joinManager != null)
            joinManager.addAttributes(new Entry[]{entry});
    }

    protected ServiceInfo getServiceInfo() {
        return new ServiceInfo(context.getServiceElement().getName(), "", "", "", "", "");
    }

    protected Entry[] getServiceUIs() throws IOException {
        return new Entry[0];
    }

    protected Entry getWatchUI() throws IOException {
        return null;
    }

    public void advertise() throws IOException {
        List<Entry> entries = new ArrayList<Entry>();
        entries.add(getServiceInfo());
        for (Entry e : getServiceUIs())
            entries.add(e);
        Entry watchUI = getWatchUI();
        if (watchUI != null)
            entries.add(watchUI);
        synchronized (attributes) {
            entries.addAll(attributes);
        }
        discoveryManager = new LookupDiscoveryManager(admin.getLookupGroups(), admin.getLookupLocators(), null);
        ServiceID serviceID = new ServiceID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
        joinManager = new JoinManager(proxy, entries.toArray(new Entry[entries.size()]), serviceID,
                discoveryManager, null);
    }

    public void destroy() {
        if (joinManager != null)
            joinManager.terminate();
        if (discoveryManager != null)
            discoveryManager.terminate();
        if (exporter != null)
            exporter.unexport(true);
        if (lifeCycle != null)
            lifeCycle.unregister(this);
    }

    /** Hands a RemoteException the bean throws to the client as it is, not wrapped in a ServerException. */
    static class ILFactory extends BasicILFactory {
        protected InvocationDispatcher createInvocationDispatcher(Collection methods, Remote impl,
                                                                  ServerCapabilities caps) throws ExportException {
            return new BasicInvocationDispatcher(methods, caps, null, null, getClassLoader()) {
                protected void marshalThrow(Remote impl, Method method, Throwable t, ObjectOutputStream out,
                                            Collection context) throws IOException {
                    if (t instanceof ServerException && ((ServerException) t).detail instanceof RemoteException)
                        t = ((ServerException) t).detail;
                    super.marshalThrow(impl, method, t, out, context);
                }
            };
        }
    }

    /* Service */

    public WatchDataSource[] fetch() {
        return watchRegistry.fetch(null);
    }

    public WatchDataSource[] fetch(String id) {
        return watchRegistry.fetch(id);
    }

    public Object getAdmin() {
        return admin;
    }

    public Lease monitor(long duration) throws LeaseDeniedException {
        // This stub denies every monitoring lease, whatever the duration, unlike the host's
        // adapter, which grants one.
        throw new LeaseDeniedException("monitoring leases are the host's");
    }

    public void ping() {
    }

    public void startHeartbeat(String[] configArgs) {
        // This stub only logs at FINE and ignores the configuration arguments, so no heartbeat is
        // ever started.
        if (logger.isLoggable(Level.FINE))
            logger.fine("Heartbeats are the host's");
    }

    public EventRegistration register(EventDescriptor descriptor, RemoteEventListener listener,
                                      MarshalledObject handback, long duration) throws UnknownEventException {
        // This stub rejects every registration, so it never keeps a descriptor, listener or
        // handback.
        throw new UnknownEventException("No events are produced");
    }
}
