/*
 * Client-side proxy for OperationalStringManager that turns each interface call into a Java RMI
 * call through a RemoteRef. The static initializer resolves one reflective Method per remote
 * operation once per class load, and every instance then shares those handles. Each method packs
 * its arguments, with primitives boxed, into an Object array and passes it with its Method and a
 * fixed long to ref.invoke, then casts or unboxes the returned Object. Runtime exceptions,
 * RemoteException and any declared OperationalStringException reach the caller unchanged, while
 * any other checked exception is wrapped in UnexpectedException.
 */
package org.mellenor.rio.monitor;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;

import net.jini.id.Uuid;

import org.mellenor.rio.core.OperationalString;
import org.mellenor.rio.core.OperationalStringManager;
import org.mellenor.rio.core.ServiceBeanInstance;
import org.mellenor.rio.core.ServiceElement;
import org.mellenor.rio.core.ServiceProvisionListener;

public final class ProvisionMonitorImpl$OpStringManager_Stub
    extends RemoteStub
    implements OperationalStringManager {

    /**
     * RemoteStub instances are serializable and travel to clients, so this value ties a serialized
     * stub to this class; changing it makes stubs written under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 2L;
    
    
    /**
     * Static handles, one per remote operation, are filled in once by the static initializer below
     * and read by every instance; the numeric suffix keeps overloads apart.
     */
    private static java.lang.reflect.Method $method_addServiceElement_0;
    private static java.lang.reflect.Method $method_decrement_1;
    private static java.lang.reflect.Method $method_getDeploymentDates_2;
    private static java.lang.reflect.Method $method_getOperationalString_3;
    private static java.lang.reflect.Method $method_getPendingCount_4;
    private static java.lang.reflect.Method $method_getServiceBeanInstances_5;
    private static java.lang.reflect.Method $method_getServiceElement_6;
    /**
     * This is separate from the handle above because getServiceElement is overloaded: this one
     * takes a String array and a String, the other a single Object.
     */
    private static java.lang.reflect.Method $method_getServiceElement_7;
    private static java.lang.reflect.Method $method_increment_8;
    private static java.lang.reflect.Method $method_isManaging_9;
    private static java.lang.reflect.Method $method_redeploy_10;
    private static java.lang.reflect.Method $method_relocate_11;
    private static java.lang.reflect.Method $method_removeServiceElement_12;
    private static java.lang.reflect.Method $method_setManaging_13;
    private static java.lang.reflect.Method $method_trim_14;
    private static java.lang.reflect.Method $method_updateOperationalString_15;
    private static java.lang.reflect.Method $method_updateServiceBeanInstance_16;
    private static java.lang.reflect.Method $method_updateServiceElement_17;

    static {
	// Parameter types must match the interface exactly, or getMethod fails.
	try {
	    $method_addServiceElement_0 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("addServiceElement", ServiceElement.class);
	    $method_decrement_1 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("decrement", ServiceBeanInstance.class, boolean.class, boolean.class);
	    // An empty Class array selects the no-argument method; getOperationalString and isManaging
	    // are looked up the same way.
	    $method_getDeploymentDates_2 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("getDeploymentDates", new Class[] {});
	    $method_getOperationalString_3 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("getOperationalString", new Class[] {});
	    $method_getPendingCount_4 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("getPendingCount", ServiceElement.class);
	    $method_getServiceBeanInstances_5 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("getServiceBeanInstances", ServiceElement.class);
	    $method_getServiceElement_6 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("getServiceElement", Object.class);
	    $method_getServiceElement_7 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("getServiceElement", String[].class, String.class);
	    $method_increment_8 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("increment", ServiceElement.class, boolean.class, ServiceProvisionListener.class);
	    $method_isManaging_9 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("isManaging", new Class[] {});
	    // Primitive parameters are looked up by their primitive class objects such as
	    // boolean.class and long.class, not the wrapper classes, because getMethod matches
	    // declared types exactly.
	    $method_redeploy_10 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("redeploy", ServiceElement.class, ServiceBeanInstance.class, boolean.class, long.class, ServiceProvisionListener.class);
	    $method_relocate_11 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("relocate", ServiceBeanInstance.class, ServiceProvisionListener.class, Uuid.class);
	    $method_removeServiceElement_12 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("removeServiceElement", ServiceElement.class, boolean.class);
	    $method_setManaging_13 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("setManaging", boolean.class);
	    $method_trim_14 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("trim", ServiceElement.class, int.class);
	    $method_updateOperationalString_15 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("updateOperationalString", OperationalString.class);
	    $method_updateServiceBeanInstance_16 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("updateServiceBeanInstance", ServiceBeanInstance.class);
	    $method_updateServiceElement_17 = org.mellenor.rio.core.OperationalStringManager.class.getMethod("updateServiceElement", ServiceElement.class);
	} catch (NoSuchMethodException e) {
	    // Thrown from a static initializer, this Error leaves the class unusable. The first use
	    // fails with it and later uses get NoClassDefFoundError, so no instance can ever run with
	    // a null handle.
	    throw new NoSuchMethodError(
		"stub class initialization failed");
	}
    }

    /**
     * The superclass keeps the given reference in the inherited protected field ref, which every
     * method below invokes.
     */
    public ProvisionMonitorImpl$OpStringManager_Stub(RemoteRef ref) {
	super(ref);
    }


    public void addServiceElement(ServiceElement service)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    // The long argument identifies this operation to the remote side together with the Method.
	    // Each method passes its own fixed value, so it must stay paired with its matching handle.
	    ref.invoke(this, $method_addServiceElement_0, new Object[] {service}, -758665594307929574L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    // This is reached only for checked exceptions the interface method does not declare.
	    // UnexpectedException is itself a RemoteException, so callers still see only declared
	    // types.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public void decrement(ServiceBeanInstance instance, boolean provisionTarget, boolean provisioned)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    // The params array must list arguments in the same order as the Method's parameter types;
	    // the booleans are boxed because the array holds Objects.
	    ref.invoke(this, $method_decrement_1, new Object[] {instance, new Boolean(provisionTarget), new Boolean(provisioned)}, 1388054341368445459L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public java.util.Date[] getDeploymentDates()
	throws RemoteException
    {
	try {
	    Object result =
		ref.invoke(this, $method_getDeploymentDates_2, null, -9046627848530942612L);
	    // If the call returns an object of another type, a ClassCastException is raised here, and
	    // the RuntimeException clause below rethrows it unchanged.
	    return ((java.util.Date[]) result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public OperationalString getOperationalString()
	throws RemoteException
    {
	try {
	    Object result =
		ref.invoke(this, $method_getOperationalString_3, null, 4969252304221052054L);
	    return ((OperationalString) result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public int getPendingCount(ServiceElement service)
	throws RemoteException
    {
	try {
	    Object result =
		ref.invoke(this, $method_getPendingCount_4, new Object[] {service}, 4889492751186804102L);
	    // ref.invoke returns an Object, so the remote int comes back as an Integer and is unboxed
	    // before returning.
	    return ((Integer) result).intValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public ServiceBeanInstance[] getServiceBeanInstances(ServiceElement service)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    Object result =
		ref.invoke(this, $method_getServiceBeanInstances_5, new Object[] {service}, 4893118961972912689L);
	    // OperationalStringException is rethrown as is because the interface declares it for this
	    // call, unlike getDeploymentDates and getPendingCount, which declare only RemoteException.
	    return ((ServiceBeanInstance[]) result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public ServiceElement getServiceElement(Object proxy)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    Object result =
		ref.invoke(this, $method_getServiceElement_6, new Object[] {proxy}, 8422143531171372044L);
	    return ((ServiceElement) result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public ServiceElement getServiceElement(String[] names, String opStringName)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    Object result =
		ref.invoke(this, $method_getServiceElement_7, new Object[] {names, opStringName}, -802828722311079883L);
	    return ((ServiceElement) result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public void increment(ServiceElement service, boolean provision, ServiceProvisionListener listener)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    // The listener is sent as an ordinary argument, so RMI marshals it like any other
	    // parameter: an exported remote object travels as its stub, and anything else must be
	    // serializable.
	    ref.invoke(this, $method_increment_8, new Object[] {service, new Boolean(provision), listener}, -8834250870833291058L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public boolean isManaging()
	throws RemoteException
    {
	try {
	    Object result =
		ref.invoke(this, $method_isManaging_9, null, -6808620065502035896L);
	    // The remote boolean comes back as a Boolean and is unboxed here.
	    return ((Boolean) result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public void redeploy(ServiceElement elem, ServiceBeanInstance instance, boolean provisionTarget, long wait, ServiceProvisionListener listener)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    // wait is boxed as a Long and provisionTarget as a Boolean, and the five elements follow
	    // the parameter order of redeploy.
	    ref.invoke(this, $method_redeploy_10, new Object[] {elem, instance, new Boolean(provisionTarget), new Long(wait), listener}, 3344077084983807579L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public void relocate(ServiceBeanInstance instance, ServiceProvisionListener listener, Uuid targetComputeResourceId)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    // targetComputeResourceId goes third, after the listener, matching the parameter order
	    // resolved for the relocate handle.
	    ref.invoke(this, $method_relocate_11, new Object[] {instance, listener, targetComputeResourceId}, 4298717305504905103L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public void removeServiceElement(ServiceElement service, boolean destroy)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    // destroy is boxed as a Boolean and sent after the element.
	    ref.invoke(this, $method_removeServiceElement_12, new Object[] {service, new Boolean(destroy)}, 8417304910735950728L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public void setManaging(boolean state)
	throws RemoteException
    {
	try {
	    // setManaging declares only RemoteException, so it has no OperationalStringException
	    // clause, and any other checked exception is wrapped in UnexpectedException.
	    ref.invoke(this, $method_setManaging_13, new Object[] {new Boolean(state)}, 1085469743779026037L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public int trim(ServiceElement service, int maintain)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    Object result =
		ref.invoke(this, $method_trim_14, new Object[] {service, new Integer(maintain)}, -5449673605829442503L);
	    return ((Integer) result).intValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public Map updateOperationalString(OperationalString opString)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    Object result =
		ref.invoke(this, $method_updateOperationalString_15, new Object[] {opString}, 1796850140548320855L);
	    // The result is cast to a raw Map, so its key and value types are not checked here and a
	    // mismatch shows only when entries are read.
	    return ((Map) result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public void updateServiceBeanInstance(ServiceBeanInstance instance)
	throws java.rmi.RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    ref.invoke(this, $method_updateServiceBeanInstance_16, new Object[] {instance}, 1975616074945901073L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public void updateServiceElement(ServiceElement service)
	throws RemoteException, org.mellenor.rio.core.OperationalStringException
    {
	try {
	    // Like addServiceElement, this sends one argument, expects no result and passes the same
	    // three exception types through unchanged.
	    ref.invoke(this, $method_updateServiceElement_17, new Object[] {service}, 1155100333687533795L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (org.mellenor.rio.core.OperationalStringException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

}
