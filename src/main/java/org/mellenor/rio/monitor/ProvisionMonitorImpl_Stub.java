/*
 * Acts as the caller-side proxy for a provision monitor: each public method packs its arguments
 * into an Object array and forwards them, through the RemoteRef held by RemoteStub, to the
 * matching java.lang.reflect.Method resolved once in the static block. The reply is cast back to
 * the declared return type, or dropped for void methods. Exceptions are sorted three ways:
 * unchecked ones and RemoteException pass through, checked exceptions the method declares pass
 * through, and any other checked exception is wrapped in UnexpectedException. There is no per-call
 * state; the only shared state is the static Method table, which must resolve completely before
 * any instance can work.
 */
package org.mellenor.rio.monitor;

import java.rmi.server.RemoteStub;

public final class ProvisionMonitorImpl_Stub
    extends RemoteStub
    implements ProvisionMonitor, org.mellenor.rio.resources.servicecore.Service
{
    /**
     * Fixed serial version, so a serialized copy of this proxy passed between VMs deserializes
     * against this class without a computed-UID mismatch.
     */
    private static final long serialVersionUID = 2L;
    /**
     * One cached Method per remote operation, thirteen in all; the numeric suffix keeps overloads
     * such as the two fetch, register and update variants apart, and each field is written once in
     * the static block below.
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

    static {
        // Each Method is looked up on the interface that declares it, as the class literal shows,
        // using exact parameter types such as long.class and String[].class; a single failed
        // lookup aborts the whole block.
        try {
            // The parameter type is the declaring interface itself.
            $method_assignBackupFor_0 = org.mellenor.rio.monitor.ProvisionMonitor.class.getMethod("assignBackupFor", new java.lang.Class[] {org.mellenor.rio.monitor.ProvisionMonitor.class});
            $method_fetch_1 = org.mellenor.rio.watch.Watchable.class.getMethod("fetch", new java.lang.Class[] {});
            $method_fetch_2 = org.mellenor.rio.watch.Watchable.class.getMethod("fetch", new java.lang.Class[] {java.lang.String.class});
            $method_getAdmin_3 = net.jini.admin.Administrable.class.getMethod("getAdmin", new java.lang.Class[] {});
            $method_getPeerInfo_4 = org.mellenor.rio.monitor.ProvisionMonitor.class.getMethod("getPeerInfo", new java.lang.Class[] {});
            $method_monitor_5 = org.mellenor.rio.core.MonitorableService.class.getMethod("monitor", new java.lang.Class[] {long.class});
            $method_ping_6 = org.mellenor.rio.core.MonitorableService.class.getMethod("ping", new java.lang.Class[] {});
            // These parameter types must match the register method below exactly, int and long
            // included, because getMethod does no widening or boxing when matching.
            $method_register_7 = org.mellenor.rio.core.provision.ProvisionManager.class.getMethod("register", new java.lang.Class[] {org.mellenor.rio.core.provision.ServiceBeanInstantiator.class, java.rmi.MarshalledObject.class, org.mellenor.rio.qos.ResourceCapability.class, int.class, long.class});
            $method_register_8 = org.mellenor.rio.event.EventProducer.class.getMethod("register", new java.lang.Class[] {org.mellenor.rio.event.EventDescriptor.class, net.jini.core.event.RemoteEventListener.class, java.rmi.MarshalledObject.class, long.class});
            $method_removeBackupFor_9 = org.mellenor.rio.monitor.ProvisionMonitor.class.getMethod("removeBackupFor", new java.lang.Class[] {org.mellenor.rio.monitor.ProvisionMonitor.class});
            $method_startHeartbeat_10 = org.mellenor.rio.core.MonitorableService.class.getMethod("startHeartbeat", new java.lang.Class[] {java.lang.String[].class});
            $method_update_11 = org.mellenor.rio.core.provision.ProvisionManager.class.getMethod("update", new java.lang.Class[] {org.mellenor.rio.core.provision.ServiceBeanInstantiator.class, org.mellenor.rio.qos.ResourceCapability.class, int.class});
            $method_update_12 = org.mellenor.rio.monitor.ProvisionMonitor.class.getMethod("update", new java.lang.Class[] {org.mellenor.rio.monitor.ProvisionMonitor.PeerInfo.class});
        } catch (java.lang.NoSuchMethodException e) {
            // An Error thrown from a static initializer is not wrapped, so class initialization
            // fails outright and the class can't be used in this VM afterwards; later attempts get
            // NoClassDefFoundError.
            throw new java.lang.NoSuchMethodError(
                "stub class initialization failed");
        }
    }

    // constructors
    public ProvisionMonitorImpl_Stub(java.rmi.server.RemoteRef ref) {
	// RemoteStub keeps the reference in its protected ref field, which every method below calls
	// invoke on; the reference, not this object, knows how to reach the remote endpoint.
	super(ref);
    }

    // methods from remote interfaces

    // implementation of assignBackupFor(ProvisionMonitor)
    public boolean assignBackupFor(org.mellenor.rio.monitor.ProvisionMonitor $param_ProvisionMonitor_1)
	throws java.rmi.RemoteException
    {
	try {
	    // The long constant is the operation identifier RemoteRef.invoke takes as its last
	    // argument; it is sent with the call and must stay paired with this Method and its
	    // signature.
	    Object $result = ref.invoke(this, $method_assignBackupFor_0, new java.lang.Object[] {$param_ProvisionMonitor_1}, -4657038062369413399L);
	    // The reply comes back boxed, so it is cast to Boolean and unboxed; a null reply would
	    // throw NullPointerException here, which the RuntimeException branch passes straight to
	    // the caller.
	    return ((java.lang.Boolean) $result).booleanValue();
	} catch (java.lang.RuntimeException e) {
	    // Unchecked exceptions are rethrown unchanged; without this branch the final Exception
	    // catch would wrap them.
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Any remaining checked exception is one this method does not declare, so it is wrapped in
	    // UnexpectedException, itself a RemoteException, to fit the throws clause.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of fetch()
    public org.mellenor.rio.watch.WatchDataSource[] fetch()
	throws java.rmi.RemoteException
    {
	try {
	    // Calls with no arguments pass null rather than an empty array; the reply is cast straight
	    // to the array type, and a null reply passes through as null.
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
	    // The String, null or not, travels as the single element of the argument array; this
	    // Method differs from the no-argument fetch only by its parameter list and identifier.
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
	    // The primitive long is boxed into a Long because invoke carries arguments only as
	    // Objects.
	    Object $result = ref.invoke(this, $method_monitor_5, new java.lang.Object[] {new java.lang.Long($param_long_1)}, -3240102259452357898L);
	    return ((net.jini.core.lease.Lease) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (net.jini.core.lease.LeaseDeniedException e) {
	    // LeaseDeniedException is declared for monitor, so it is passed through rather than
	    // wrapped; as a checked exception outside RemoteException it needs its own branch ahead of
	    // the generic Exception catch.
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
	    // ping has no result; invoke returning without an exception is its whole outcome, and any
	    // failure surfaces through the branches below.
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
	    // Arguments keep their declared order, with the int and long boxed, so each position lines
	    // up with the parameter types recorded in $method_register_7.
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
	    // This overload is resolved against the event-producer interface, so it has its own Method
	    // and identifier even though its name matches the provisioning register above.
	    Object $result = ref.invoke(this, $method_register_8, new java.lang.Object[] {$param_EventDescriptor_1, $param_RemoteEventListener_2, $param_MarshalledObject_3, new java.lang.Long($param_long_4)}, 4113043178080495092L);
	    return ((net.jini.core.event.EventRegistration) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (net.jini.core.event.UnknownEventException e) {
	    // UnknownEventException and LeaseDeniedException are both declared for this overload and
	    // are rethrown unchanged; their relative order does not matter, but both must precede the
	    // Exception branch.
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
	    // The String array goes in as one element of the argument array, not spread out, so invoke
	    // sees exactly one argument matching the String[] parameter.
	    Object $result = ref.invoke(this, $method_startHeartbeat_10, new java.lang.Object[] {$param_arrayOf_String_1}, -2742957715421646163L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (net.jini.config.ConfigurationException e) {
	    // ConfigurationException is declared by startHeartbeat and passes through unwrapped.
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
	    // UnknownLeaseException is the checked exception this update declares and is rethrown as
	    // is; the PeerInfo update below declares none, so any checked exception there other than
	    // RemoteException is wrapped.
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
	    // Resolved on ProvisionMonitor with PeerInfo as its parameter, which keeps it apart from
	    // the three-argument update resolved on the provisioning interface.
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
