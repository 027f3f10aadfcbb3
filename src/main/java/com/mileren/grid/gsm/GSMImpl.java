/*
 * Extends a Rio provision monitor into a service that also runs Ant tasks and manages user
 * credentials. The superclass does all construction. initialize then logs the environment,
 * publishes a JMX connection attribute when a service URL is set, creates the Ant processor,
 * submits any configured startup task, and creates a security manager when configuration asks for
 * one. The Ant and security methods delegate to those two objects, so they depend on initialize
 * having run first. createProxy wraps the exported proxy and, when a registry port is known, also
 * binds it in the local RMI registry.
 */
package com.mileren.grid.gsm;

import com.mileren.admin.cli.RuntimeInfo;
import com.mileren.ant.AntProcessor;
import com.mileren.ant.TaskDescriptor;
import com.mileren.grid.security.Credentials;
import com.mileren.grid.security.GridSecurityManager;
import com.mileren.management.entry.JMXConnection;
import com.mileren.start.SystemBoot;
import com.mileren.start.SystemConfig;
import com.sun.jini.start.LifeCycle;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.activation.ActivationID;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.entry.Entry;
import net.jini.lookup.entry.ServiceInfo;
import net.jini.lookup.ui.AdminUI;

import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.entry.UIDescriptorFactory;
import org.mellenor.rio.monitor.ProvisionMonitorImpl;
import org.mellenor.rio.opstring.OpStringLoader;
import org.mellenor.rio.resources.serviceui.UIComponentFactory;

/** 
 * <p>The Service Monitor (GSM) is a specialization of the Rio Provision Monitor
 * 
 * It provides the ability to dynamically provision application services, as well as
 * the ability to run remote ANT commands.
 * 
 */

public class GSMImpl extends ProvisionMonitorImpl implements GSM {
    /**
     * Configuration component names, searched from most specific to most general when reading
     * entries.
     */
    static final String ROOT_COMPONENT = "com.mileren";
    static final String GRID_COMPONENT = "com.mileren.grid";
    static final String SYSTEM_COMPONENT_NAME = "com.mileren.system";
    static final String CONFIG_COMPONENT = "com.mileren.grid.gsm";
    /**
     * Logger named after the component whose configuration entries this class reads.
     */
    static final Logger logger = Logger.getLogger(CONFIG_COMPONENT);

    /**
     * Created in initialize; submit, abort and report use it without a null check.
     */
    private AntProcessor antProc;
    /**
     * Stays null unless the "secured" configuration entry is true, which is what isSecured
     * reports.
     */
    private GridSecurityManager securityManager;

    /** 
     * Creates a GSM.
     * 
     * @throws Exception general error
     */
    public GSMImpl() throws Exception {
        super();
    }

    /**
     * {@inheritDoc}
     */
    public GSMImpl(String[] configArgs, LifeCycle lifeCycle) throws Exception {
        super(configArgs, lifeCycle);
    }

    /**
     * {@inheritDoc}
     */
    public GSMImpl(ActivationID activationID, MarshalledObject data) throws Exception {
        super(activationID, data);
    }

    @Override
    protected Object createProxy() {
        // Wraps the exported remote reference together with the service's Uuid, so the returned
        // object is the wrapper rather than the raw export.
        Object proxy = GSMProxy.getInstance((GSM) getExportedProxy(), getUuid());

        /**
         * Bind the proxy to the RMI Registry.
         */
        int registryPort = SystemBoot.getRegistryPort();
        // A registry port of zero skips binding entirely, and the proxy is still returned.
        if (registryPort != 0) {
            try {
                Registry registry = LocateRegistry.getRegistry(registryPort);
                try {
                    // Uses the fixed name "GSM", so only one instance per registry can be bound; a
                    // later instance hits AlreadyBoundException and leaves the earlier binding in
                    // place.
                    registry.bind("GSM", (Remote) proxy);
                    if (logger.isLoggable(Level.FINER))
                        logger.finer("Bound to RMI Registry on port=" + registryPort);
                } catch (AlreadyBoundException e) {
                } //Ignore if already bound
            } catch (AccessException e) {
                // Binding failures are only logged so that proxy creation, and therefore service
                // startup, continues.
                logger.log(Level.WARNING, "Binding GSM to RMI Registry", e);
            } catch (RemoteException e) {
                logger.log(Level.WARNING, "Binding GSM to RMI Registry", e);
            }
        }
        return proxy;
    }

    /**
     * {@inheritDoc}
     */
    public void advertise() throws IOException {
        super.advertise();
        // Logged after the superclass advertise returns, so a failure there skips this message.
        logger.info("GSM started successfully with groups " +
                Arrays.toString(admin.getLookupGroups()) + " and locators " +
                Arrays.toString(admin.getLookupLocators()));
    }

    /** 
     * {@inheritDoc}
     */
    public void initialize(ServiceBeanContext context) throws Exception {
        // Now initialize this monitor
        super.initialize(context);

        if (logger.isLoggable(Level.INFO))
            logger.info(RuntimeInfo.getEnvironmentInfo());

        // A null URL means no JMX attribute is added to the service.
        String jmxServiceURL = SystemBoot.getJMXServiceURL();
        if (null != jmxServiceURL) {
            // Format a unique id for this component
            String hostName = InetAddress.getLocalHost().getHostName();
            int port = SystemBoot.getRegistryPort();
            // For example, element name "Monitor" on host "node1" with registry port 10098 gives
            // "Monitor_node1_10098".
            String name = context.getServiceElement().getName() + "_" + hostName + "_" + port;
            addAttribute(new JMXConnection(jmxServiceURL, name));
        }

        // Initialize the inner AntProcessor
        antProc = new AntProcessor();

        // Check to see if there is an ANT command, if so, process it
        TaskDescriptor tDesc = (TaskDescriptor) context.getConfiguration().getEntry(
                CONFIG_COMPONENT, "antCommand", TaskDescriptor.class, null);
        // The startup task is optional; with no "antCommand" entry the processor just starts
        // empty.
        if (tDesc != null)
            antProc.submit(tDesc);


        // The component-level "secured" entry wins, and the grid-level entry is only its default,
        // which itself defaults to false. For example, grid=true with no component entry gives
        // true, while component=false overrides grid=true.
        boolean secured = (Boolean) context
                .getConfiguration().getEntry(CONFIG_COMPONENT, "secured",
                        boolean.class, context
                .getConfiguration().getEntry(GRID_COMPONENT, "secured",
                        boolean.class, false));
        if (secured) {
            securityManager = new GridSecurityManager();
        }
    }

    public void submit(TaskDescriptor descriptor) throws RemoteException, IOException {
        antProc.submit(descriptor);
    }

    public boolean abort(TaskDescriptor descriptor) throws RemoteException {
        return antProc.abort(descriptor);
    }

    public TaskDescriptor[] report() throws RemoteException {
        return antProc.report();
    }

    @Override
    protected OpStringLoader getOpStringLoader() throws Exception {
        // Uses this class's own loader, so classes named in operational strings resolve against
        // the service's classpath.
        OpStringLoader ops = new OpStringLoader(getClass().getClassLoader());
        String group = System.getProperty("com.gs.jini_lus.groups");
        // The property value is passed as one group name and is not split. Without the property,
        // the loader's default groups are left unchanged.
        if (group != null)
            ops.setDefaultGroups(new String[]{group});
        ops.setDefaultExportJars(new String[]{"gs-dl.jar"});
        return (ops);
    }

    @Override
    protected Entry[] getServiceUIs() throws MalformedURLException, IOException {
        // Both admin UIs come from the same jar, whose URL is built by appending the jar name
        // directly to the export codebase, so the codebase string must already end with its
        // separator.
        Entry[] uis = {
                // Provision Monitor UIs
                UIDescriptorFactory.getUIDescriptor(AdminUI.ROLE, new UIComponentFactory(new URL(
                        context.getExportCodebase() + "gs-service-ui.jar"), "org.mellenor.rio.monitor.ui.ProvisionMonitorUI")),

                // ANT Service UIs
                UIDescriptorFactory.getUIDescriptor(AdminUI.ROLE, new UIComponentFactory(new URL(
                        context.getExportCodebase() + "gs-service-ui.jar"), "com.mileren.ant.AntServiceUI")),};
        return uis;
    }

    /** {@inheritDoc} */
    protected ServiceInfo getServiceInfo() {
        String version = SystemConfig.getVersionNumber();
        // A version of exactly "<?>" is passed through unchanged. Otherwise, version "3.2" with
        // build "15" becomes "v3.2 Build 15".
        if (!version.equals("<?>"))
            version = "v" + version + " Build " + SystemConfig.getBuildNumber();
        return (new ServiceInfo(context.getServiceElement().getName(), "Example Vendor Ltd", "", version, "", ""));
    }

    /** {@inheritDoc} */
    protected Entry getWatchUI() throws MalformedURLException, IOException {
        // Same jar and URL construction as getServiceUIs, exposing the watch accumulator viewer as
        // an admin UI.
        return (UIDescriptorFactory.getUIDescriptor(AdminUI.ROLE, new UIComponentFactory(new URL(
                context.getExportCodebase() + "gs-service-ui.jar"), "org.mellenor.rio.watch.AccumulatorViewer")));
    }

    /* SecuredService Implementation */

    public void add(String username, String password, Credentials credentials)
            throws RemoteException {
        // Each security operation delegates to the manager created in initialize and relies on the
        // secured setting having been enabled.
        securityManager.add(username, password, credentials);
    }

    public Credentials authenticate(String username, String password)
            throws RemoteException {
        return securityManager.authenticate(username, password);
    }

    public boolean isSecured() throws RemoteException {
        // Reflects only the configuration read in initialize and does not change afterwards.
        return (securityManager != null);
    }

    public Map<String, Credentials> list() throws RemoteException {
        // Returns whatever map the manager produces, keyed by user name.
        return securityManager.list();
    }

    public void remove(String username, String password) throws RemoteException {
        securityManager.remove(username, password);
    }

    public void updateCredentials(String username, String password,
                                  Credentials newCredentials) throws RemoteException {
        // Takes both the user name and the current password, so the manager can check them before
        // replacing credentials.
        securityManager.updateCredentials(username, password, newCredentials);
    }

    public void updatePassword(String username, String password,
                               String newPassword) throws RemoteException {
        // The current password accompanies the new one, in the same form as updateCredentials.
        securityManager.updatePassword(username, password, newPassword);
    }
}
