package org.mellenor.rio.monitor;

import java.rmi.server.RemoteStub;

public final class ProvisionMonitorImpl_Stub
    extends RemoteStub
    implements ProvisionMonitor, org.mellenor.rio.resources.servicecore.Service
{
    /**
     * The stub is serialized with its RemoteRef and sent to clients, so both sides must use class
     * files with this same value.
     */
    private static final long serialVersionUID = 2L;
    /**
     * There is one cached Method per remote operation. The numeric suffix keeps the overloads
     * apart: fetch_1/fetch_2, register_7/register_8 and update_11/update_12.
     */
    private static java.lang.reflect.Method $method_assignBackupFor_0;
    private static java.lang.reflect.Method $method_fetch_1;
    private static java.lang.reflect.Method $method_fetch_2;
    private static java.lang.reflect.Method $method_getAdmin_3;
    private static java.lang.reflect.Method $method_getPeerInfo_4;
    private static java.lang.reflect.Method $method_monitor_5;
    private static java.lang.reflect.Method $method_ping_6;
    private static java.lang.reflect.Method $method_register_7;
    private static java.lang.reflect.Method $method_register_8;
    private static java.lang.reflect.Method $method_removeBackupFor_9;
    private static java.lang.reflect.Method $method_startHeartbeat_10;
    private static java.lang.reflect.Method $method_update_11;
    private static java.lang.reflect.Method $method_update_12;

    /**
     * Each of these Class fields starts null and is filled the first time the static block needs
     * it. A name that appears many times is resolved through classForName only once.
     */
    static java.lang.Class provisionMonitorClass;

    static java.lang.Class watchableClass;

    static java.lang.Class stringClass;

    static java.lang.Class administrableClass;

    static java.lang.Class monitorableServiceClass;

    static java.lang.Class provisionManagerClass;

    static java.lang.Class serviceBeanInstantiatorClass;

    static java.lang.Class marshalledObjectClass;

    static java.lang.Class resourceCapabilityClass;

    static java.lang.Class eventProducerClass;

    static java.lang.Class eventDescriptorClass;

    static java.lang.Class remoteEventListenerClass;

    static java.lang.Class stringArrayClass;

    static java.lang.Class peerInfoClass;

    static {
        // This block runs once, when the class is initialized. A NoSuchMethodError here is an
        // Error, so it propagates as is. After that, the JVM refuses every later use of the class
        // with NoClassDefFoundError.
        try {
            // The parameter type is the declaring interface itself. The first ternary stores
            // provisionMonitorClass, and the second one reads it back.
            $method_assignBackupFor_0 = (provisionMonitorClass != null ? provisionMonitorClass : (provisionMonitorClass = classForName ("org.mellenor.rio.monitor.ProvisionMonitor"))).getMethod("assignBackupFor", new java.lang.Class[] {(provisionMonitorClass != null ? provisionMonitorClass : (provisionMonitorClass = classForName("org.mellenor.rio.monitor.ProvisionMonitor")))});
            $method_fetch_1 = (watchableClass != null ? watchableClass : (watchableClass = classForName ("org.mellenor.rio.watch.Watchable"))).getMethod("fetch", new java.lang.Class[] {});
            $method_fetch_2 = (watchableClass != null ? watchableClass : (watchableClass = classForName ("org.mellenor.rio.watch.Watchable"))).getMethod("fetch", new java.lang.Class[] {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
            $method_getAdmin_3 = (administrableClass != null ? administrableClass : (administrableClass = classForName ("net.jini.admin.Administrable"))).getMethod("getAdmin", new java.lang.Class[] {});
            $method_getPeerInfo_4 = (provisionMonitorClass != null ? provisionMonitorClass : (provisionMonitorClass = classForName ("org.mellenor.rio.monitor.ProvisionMonitor"))).getMethod("getPeerInfo", new java.lang.Class[] {});
            $method_monitor_5 = (monitorableServiceClass != null ? monitorableServiceClass : (monitorableServiceClass = classForName ("org.mellenor.rio.core.MonitorableService"))).getMethod("monitor", new java.lang.Class[] {long.class});
            $method_ping_6 = (monitorableServiceClass != null ? monitorableServiceClass : (monitorableServiceClass = classForName ("org.mellenor.rio.core.MonitorableService"))).getMethod("ping", new java.lang.Class[] {});
            // The parameter list and its order must match the interface declaration exactly,
            // including the primitive int and long. Otherwise getMethod throws
            // NoSuchMethodException.
            $method_register_7 = (provisionManagerClass != null ? provisionManagerClass : (provisionManagerClass = classForName ("org.mellenor.rio.core.provision.ProvisionManager"))).getMethod("register", new java.lang.Class[] {(serviceBeanInstantiatorClass != null ? serviceBeanInstantiatorClass : (serviceBeanInstantiatorClass = classForName ("org.mellenor.rio.core.provision.ServiceBeanInstantiator"))), (marshalledObjectClass != null ? marshalledObjectClass : (marshalledObjectClass = classForName ("java.rmi.MarshalledObject"))), (resourceCapabilityClass != null ? resourceCapabilityClass : (resourceCapabilityClass = classForName ("org.mellenor.rio.qos.ResourceCapability"))), int.class, long.class});
            $method_register_8 = (eventProducerClass != null ? eventProducerClass : (eventProducerClass = classForName ("org.mellenor.rio.event.EventProducer"))).getMethod("register", new java.lang.Class[] {(eventDescriptorClass != null ? eventDescriptorClass : (eventDescriptorClass = classForName ("org.mellenor.rio.event.EventDescriptor"))), (remoteEventListenerClass != null ? remoteEventListenerClass : (remoteEventListenerClass = classForName ("net.jini.core.event.RemoteEventListener"))), (marshalledObjectClass != null ? marshalledObjectClass : (marshalledObjectClass = classForName ("java.rmi.MarshalledObject"))), long.class});
            $method_removeBackupFor_9 = (provisionMonitorClass != null ? provisionMonitorClass : (provisionMonitorClass = classForName ("org.mellenor.rio.monitor.ProvisionMonitor"))).getMethod("removeBackupFor", new java.lang.Class[] {(provisionMonitorClass != null ? provisionMonitorClass : (provisionMonitorClass = classForName("org.mellenor.rio.monitor.ProvisionMonitor")))});
            // "[Ljava.lang.String;" is the binary name Class.forName needs for String[]. The plain
            // form "java.lang.String[]" would not resolve.
            $method_startHeartbeat_10 = (monitorableServiceClass != null ? monitorableServiceClass : (monitorableServiceClass = classForName ("org.mellenor.rio.core.MonitorableService"))).getMethod("startHeartbeat", new java.lang.Class[] {(stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")))});
            $method_update_11 = (provisionManagerClass != null ? provisionManagerClass : (provisionManagerClass = classForName ("org.mellenor.rio.core.provision.ProvisionManager"))).getMethod("update", new java.lang.Class[] {(serviceBeanInstantiatorClass != null ? serviceBeanInstantiatorClass : (serviceBeanInstantiatorClass = classForName ("org.mellenor.rio.core.provision.ServiceBeanInstantiator"))), (resourceCapabilityClass != null ? resourceCapabilityClass : (resourceCapabilityClass = classForName ("org.mellenor.rio.qos.ResourceCapability"))), int.class});
            // A nested type is named with '$' in binary form. With '.', the lookup fails with
            // NoClassDefFoundError.
            $method_update_12 = (provisionMonitorClass != null ? provisionMonitorClass : (provisionMonitorClass = classForName ("org.mellenor.rio.monitor.ProvisionMonitor"))).getMethod("update", new java.lang.Class[] {(peerInfoClass != null ? peerInfoClass : (peerInfoClass = classForName ("org.mellenor.rio.monitor.ProvisionMonitor$PeerInfo")))});
        } catch (java.lang.NoSuchMethodException e) {
            // Only a missing method is handled here. A missing class arrives as
            // NoClassDefFoundError from classForName and is not caught.
            throw new java.lang.NoSuchMethodError(
                "stub class initialization failed");
        }
    }

    // constructors
    public ProvisionMonitorImpl_Stub(java.rmi.server.RemoteRef ref) {
	// Stubs are built reflectively through a single RemoteRef constructor, so this signature has
	// to stay. All calls go through the inherited ref field.
	super(ref);
    }

    // methods from remote interfaces

    // implementation of assignBackupFor(ProvisionMonitor)
    public boolean assignBackupFor(org.mellenor.rio.monitor.ProvisionMonitor $param_ProvisionMonitor_1)
	throws java.rmi.RemoteException
    {
	try {
	    // The long argument is the hash that identifies the method to the remote side. It must
	    // match the server's interface, so changing the method's name or parameter types without
	    // updating it breaks dispatch.
	    Object $result = ref.invoke(this, $method_assignBackupFor_0, new java.lang.Object[] {$param_ProvisionMonitor_1}, -4657038062369413399L);
	    // The primitive result travels as a Boolean. If the result is null, the unboxing throws a
	    // NullPointerException, which the RuntimeException clause below rethrows unchanged.
	    return ((java.lang.Boolean) $result).booleanValue();
	} catch (java.lang.RuntimeException e) {
	    // Unchecked exceptions from the call or from the cast pass through unchanged. This clause
	    // must come before the catch of Exception.
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Any other checked exception cannot leave this method under its throws clause, so it is
	    // wrapped. The cause stays reachable through getCause.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    /* This method is used as a replacement for Class.forName */
    static java.lang.Class classForName(String name) {
	// This wraps Class.forName so lookups can sit inside field-initializing expressions. The
	// static block catches only NoSuchMethodException.
	try {
	    return java.lang.Class.forName(name);
	} catch (ClassNotFoundException e) {
	    // The checked ClassNotFoundException becomes an Error. Only the message is kept, not the
	    // original exception as cause.
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }

    // implementation of fetch()
    public org.mellenor.rio.watch.WatchDataSource[] fetch()
	throws java.rmi.RemoteException
    {
	try {
	    // No-argument methods pass null instead of an empty array as the parameter list.
	    Object $result = ref.invoke(this, $method_fetch_1, null, -8834590369501866480L);
	    return ((org.mellenor.rio.watch.WatchDataSource[]) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of fetch(String)
    public org.mellenor.rio.watch.WatchDataSource[] fetch(String $param_String_1)
	throws java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_fetch_2, new java.lang.Object[] {$param_String_1}, 8695798088921654834L);
	    return ((org.mellenor.rio.watch.WatchDataSource[]) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of getAdmin()
    public Object getAdmin()
	throws java.rmi.RemoteException
    {
	try {
	    // getAdmin is declared to return Object, so the cast below performs no check.
	    Object $result = ref.invoke(this, $method_getAdmin_3, null, -3932229466367774995L);
	    return ((java.lang.Object) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of getPeerInfo()
    public org.mellenor.rio.monitor.ProvisionMonitor.PeerInfo getPeerInfo()
	throws java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getPeerInfo_4, null, 569803113750488385L);
	    return ((org.mellenor.rio.monitor.ProvisionMonitor.PeerInfo) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of monitor(long)
    public net.jini.core.lease.Lease monitor(long $param_long_1)
	throws java.rmi.RemoteException, net.jini.core.lease.LeaseDeniedException
    {
	try {
	    // invoke takes only objects, so the long is boxed here and unboxed on the remote side.
	    Object $result = ref.invoke(this, $method_monitor_5, new java.lang.Object[] {new java.lang.Long($param_long_1)}, -3240102259452357898L);
	    return ((net.jini.core.lease.Lease) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (net.jini.core.lease.LeaseDeniedException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of ping()
    public void ping()
	throws java.rmi.RemoteException
    {
	try {
	    // ping is void, so the returned value is ignored. Only the exceptions matter.
	    Object $result = ref.invoke(this, $method_ping_6, null, 5866401369815527589L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of register(ServiceBeanInstantiator, MarshalledObject, ResourceCapability, int, long)
    public net.jini.core.event.EventRegistration register(org.mellenor.rio.core.provision.ServiceBeanInstantiator $param_ServiceBeanInstantiator_1,
                                                          java.rmi.MarshalledObject $param_MarshalledObject_2,
                                                          org.mellenor.rio.qos.ResourceCapability $param_ResourceCapability_3,
                                                          int $param_int_4,
                                                          long $param_long_5)
	throws java.rmi.RemoteException, net.jini.core.lease.LeaseDeniedException
    {
	try {
	    // The boxed int and long must stay in this position and of these exact wrapper types to
	    // match the signature hashed into the value below.
	    Object $result = ref.invoke(this, $method_register_7, new java.lang.Object[] {$param_ServiceBeanInstantiator_1, $param_MarshalledObject_2, $param_ResourceCapability_3, new java.lang.Integer($param_int_4), new java.lang.Long($param_long_5)}, -3596552999932172404L);
	    return ((net.jini.core.event.EventRegistration) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (net.jini.core.lease.LeaseDeniedException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of register(EventDescriptor, RemoteEventListener, MarshalledObject, long)
    public net.jini.core.event.EventRegistration register(org.mellenor.rio.event.EventDescriptor $param_EventDescriptor_1,
                                                          net.jini.core.event.RemoteEventListener $param_RemoteEventListener_2,
                                                          java.rmi.MarshalledObject $param_MarshalledObject_3,
                                                          long $param_long_4)
	throws java.rmi.RemoteException, net.jini.core.event.UnknownEventException, net.jini.core.lease.LeaseDeniedException
    {
	try {
	    Object $result = ref.invoke(this, $method_register_8, new java.lang.Object[] {$param_EventDescriptor_1, $param_RemoteEventListener_2, $param_MarshalledObject_3, new java.lang.Long($param_long_4)}, 4113043178080495092L);
	    return ((net.jini.core.event.EventRegistration) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (net.jini.core.event.UnknownEventException e) {
	    // Each declared checked exception needs its own rethrow clause. Without one, it would be
	    // wrapped in UnexpectedException.
	    throw e;
	} catch (net.jini.core.lease.LeaseDeniedException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of removeBackupFor(ProvisionMonitor)
    public boolean removeBackupFor(org.mellenor.rio.monitor.ProvisionMonitor $param_ProvisionMonitor_1)
	throws java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_removeBackupFor_9, new java.lang.Object[] {$param_ProvisionMonitor_1}, -923372540343139252L);
	    return ((java.lang.Boolean) $result).booleanValue();
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of startHeartbeat(String[])
    public void startHeartbeat(String[] $param_arrayOf_String_1)
	throws java.rmi.RemoteException, net.jini.config.ConfigurationException
    {
	try {
	    // The String[] array goes as a single element of the parameter array, not spread out as
	    // separate arguments.
	    Object $result = ref.invoke(this, $method_startHeartbeat_10, new java.lang.Object[] {$param_arrayOf_String_1}, -2742957715421646163L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (net.jini.config.ConfigurationException e) {
	    // ConfigurationException is declared by startHeartbeat, so it reaches the caller as is.
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of update(ServiceBeanInstantiator, ResourceCapability, int)
    public void update(org.mellenor.rio.core.provision.ServiceBeanInstantiator $param_ServiceBeanInstantiator_1,
                       org.mellenor.rio.qos.ResourceCapability $param_ResourceCapability_2,
                       int $param_int_3)
	throws java.rmi.RemoteException, net.jini.core.lease.UnknownLeaseException
    {
	try {
	    Object $result = ref.invoke(this, $method_update_11, new java.lang.Object[] {$param_ServiceBeanInstantiator_1, $param_ResourceCapability_2, new java.lang.Integer($param_int_3)}, -2431188018857244143L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (net.jini.core.lease.UnknownLeaseException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of update(PeerInfo)
    public void update(org.mellenor.rio.monitor.ProvisionMonitor.PeerInfo $param_PeerInfo_1)
	throws java.rmi.RemoteException
    {
	try {
	    // update is overloaded. The Method and hash used here select the PeerInfo variant, not
	    // update(ServiceBeanInstantiator, ResourceCapability, int).
	    Object $result = ref.invoke(this, $method_update_12, new java.lang.Object[] {$param_PeerInfo_1}, 4853338633870350830L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // stub class member variables
}
