/*
 * Builds an embedded space for a service bean. create turns the bean's init parameters into space
 * URL properties and fills in the name, groups, id, backup id, member count and a properties URL
 * relative to the codebase. It then finds or starts the space under "/./" plus the name, with the
 * bean's discard manager as its life cycle, and returns the local space instance together with a
 * proxy to it. setTotalMembers and getMaxServiceCount run only for clustered schemas, to size the
 * cluster from an SLA's config arguments or from the planned count. convert joins the bean's
 * groups into one comma-separated value.
 */
package com.mileren.grid.space;

import com.j_spaces.core.IJSpace;
import com.j_spaces.core.client.SpaceFinder;
import com.sun.jini.start.LifeCycle;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mellenor.rio.core.JSBInstantiationException;
import org.mellenor.rio.core.SLA;
import org.mellenor.rio.core.ServiceLevelAgreements;
import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.core.jsb.ServiceBeanFactory;

public class SpaceHandler implements ServiceBeanFactory {

	final static String COMPONENT = "com.mileren.grid.space"; 
	/**
	 * Every space URL argument key starts with this prefix; create reads and writes keys such as
	 * the prefix plus "id" or "groups" in the same Properties.
	 */
	final static String SPACE_PROPERTY_PREFIX = "gs.space.url.arg.";
	/**
	 * The logger is named after this class, com.mileren.grid.space.SpaceHandler.
	 */
	private final static Logger LOGGER = Logger.getLogger(SpaceHandler.class.getName());

	/**
	 * Any Throwable raised inside the try is wrapped in a JSBInstantiationException whose message
	 * is the cause's class name, a colon and its localized message.
	 */
	public ServiceBeanFactory.Created create(ServiceBeanContext context) throws JSBInstantiationException {
		Object gsImpl = null;
        IJSpace gsProxy = null;
        // Set name to config name
        String spaceName = context.getServiceElement().getName();
        // A cluster schema containing this text is treated as having backups; the test is a
        // substring match, so any schema name that contains it counts.
        String PARTITIONED_BACKUP = "partitioned-sync2backup";
        Properties spaceProps = null;
        Object discardMgr =null;
		try {
            // The init parameters are copied into a fresh Properties, so the keys set below change
            // only this copy.
            spaceProps= new Properties();
            // Create Properties from init params
            spaceProps.putAll(context.getServiceBeanConfig().getInitParameters());
			// Set the spaceName if specified
			if (spaceProps.getProperty(SPACE_PROPERTY_PREFIX+"spaceName")!=null) {
				// An explicit spaceName argument overrides the service element name in the "/./"
				// lookup URL.
				spaceName = spaceProps.getProperty(SPACE_PROPERTY_PREFIX+"spaceName");
			}
			// Add groups from config
			spaceProps.setProperty(SPACE_PROPERTY_PREFIX+"groups", 
								   convert(context.getServiceBeanConfig().getGroups()));
            // Set instanceID from instanceID
            Long instanceID = context.getServiceBeanConfig().getInstanceID();
            // If this is a cluster, then we need to do some configuration
			String clusterSchema = spaceProps.getProperty(SPACE_PROPERTY_PREFIX+ "cluster_schema");
			if(clusterSchema != null) {                
                // Determine if the cluster schema uses backups
                boolean hasBackup = 
                    (clusterSchema.indexOf(PARTITIONED_BACKUP) != -1);                               
                // An id given in the init parameters is kept; otherwise it is the text after the
                // last dot of the service name, so "Workers.3" gives id "3", and a name with no
                // dot falls back to the instance id.
                if(spaceProps.getProperty(SPACE_PROPERTY_PREFIX+ "id") == null) { 
                    // Take the id from the service name suffix, or else the instance id
                    String sName = context.getServiceElement().getName();
                    int ndx = sName.lastIndexOf(".");
                    if (ndx>=0) {
                        spaceProps.setProperty(SPACE_PROPERTY_PREFIX+ "id", 
                                               sName.substring(ndx+1));
                     } else {
                         spaceProps.setProperty(SPACE_PROPERTY_PREFIX+ "id", 
                                                String.valueOf(instanceID));                                                         
                     }
                }
                if (hasBackup) {
                    long iID = instanceID.longValue();
                    // With a backup schema, instance N records N-1 as its backup_id, so instance 4
                    // gets "3"; instance 1 or lower gets no backup_id.
                    if (iID>1) {
                        spaceProps.setProperty
					    (SPACE_PROPERTY_PREFIX+ "backup_id", 
						 Long.toString(instanceID.longValue()-1));
                    }
				}
                // Only clustered spaces get total_members filled in.
                setTotalMembers(spaceProps, context);
            } else {
                // Without a cluster schema the instance id is the default id, again only when none
                // was given.
                if (spaceProps.getProperty(SPACE_PROPERTY_PREFIX+"id") == null) {
                    spaceProps.setProperty(SPACE_PROPERTY_PREFIX+"id", 
                                           instanceID.toString());
                }
            }
            // Set the fully qualified properties file name, exported via the 
            // export codebase
            if (spaceProps.getProperty(SPACE_PROPERTY_PREFIX+"properties") != null) {
                String value = spaceProps.getProperty(SPACE_PROPERTY_PREFIX+"properties");
                if(value.startsWith("http://*/")) {
                    String propertiesFile = value.substring(9, value.length());
                    spaceProps.setProperty(SPACE_PROPERTY_PREFIX+"properties", 
                                           context.getExportCodebase() + propertiesFile);
                }
            }
            // p is a snapshot of the properties as they stand before the lookup, and both log
            // messages print this snapshot rather than spaceProps.
            Properties p = new Properties();
            p.putAll(spaceProps);
            if (LOGGER.isLoggable(Level.INFO))
                LOGGER.log(Level.INFO, 
                           "Creating space instance [/./"+spaceName+"] "+           
                           "using Properties="+p.toString()+"\n");
            // Pass the discard manager as the space's LifeCycle
            discardMgr= context.getServiceBeanManager().getDiscardManager();
            // The discard manager is cast to LifeCycle. A manager of another type raises a
            // ClassCastException that reaches the catch block, and the same holds for the cast of
            // the result to IJSpace below.
            Object found = SpaceFinder.find("/./"+spaceName,
                                            null,      // customProperties
                                            spaceProps, // containerConfig
                                            (LifeCycle)discardMgr); 
            // buff collects the creation report. It is built every time but written out only when
            // INFO logging is on.
            StringBuffer buff = new StringBuffer();
            buff.append
                ("Created space instance [/./"+spaceName+"], "+
                 "Properties="+p.toString()+"\n");
            IJSpace gs = (IJSpace)found;
            // gsImpl is the local instance, gsProxy the proxy for it
            gsImpl = gs.getContainer().getSpace(gs.getName(),true);        
            // Both the local instance and the proxy are fetched by name from the found space's
            // container, and the pair becomes the Created result.
            gsProxy = gs.getContainer().getSpace(gs.getName(),false);       
            buff.append
                ("\nUsing space proxy ["+
                 gsProxy.getClass().getName()+"]");
            buff.append(", SpaceURL ["+gsProxy.getURL() +"] \n");
            // The proxy's feature flags are added to the report only at FINE level, but the report
            // is logged at INFO, so with INFO off none of this is printed.
            if (LOGGER.isLoggable(Level.FINE)) { 
                buff.append(" isEmbedded ["   +gsProxy.isEmbedded() +"] \n");             
                buff.append(" isFifo ["   +gsProxy.isFifo() +"] \n");
                buff.append(" isOptimisticLockingEnabled ["   +gsProxy.isOptimisticLockingEnabled() +"] \n");
                buff.append(" isSecured ["   +gsProxy.isSecured() +"] \n");
                buff.append(" isNOWriteLeaseMode ["   +gsProxy.isNOWriteLeaseMode() +"] \n");
                buff.append(" StubHandler ["   +gsProxy.getStubHandler() +"] \n");            
            }
            if (LOGGER.isLoggable(Level.INFO))
                LOGGER.log(Level.INFO,            
                           "\n###################################\n"+
                           buff.toString() + "\n"+
                           "###################################");
        } catch (Throwable t) {
            throw new JSBInstantiationException(t.getClass().getName() + ": " + t.getLocalizedMessage(), t);
        }
        // gsImpl and gsProxy are assigned only inside the try, and any failure there throws, so
        // when this line is reached both come from the container lookups above.
        return new ServiceBeanFactory.Created(gsImpl, gsProxy);
	}
    /**
     * If total_members property is not defined, then use the
     * ScalingPolicyHandler.MaxServices value from the service SLAs,
     * or else the planned number of instances, to set the total_members
     */
    private void setTotalMembers(Properties spaceProps, 
                                 ServiceBeanContext context) {
        // An existing total_members is never overridden. Otherwise the planned count is the
        // default, and the first service SLA whose config arguments yield a MaxServices value
        // replaces it; for example, planned 2 with SLAs giving -1 and then 6 yields "6".
        if(spaceProps.getProperty(SPACE_PROPERTY_PREFIX+ "total_members") == null) {
            // Get the SLAs defined for this service
            ServiceLevelAgreements slas = context.getServiceElement().getServiceLevelAgreements();
            SLA[] spaceSLAs = slas.getServiceSLAs();
            int memberCount = 
                context.getServiceElement().getPlanned();
            for(int i=0; i<spaceSLAs.length; i++) {                 
                int count = getMaxServiceCount(spaceSLAs[i].getConfigArgs());
                if(count != -1) {
                    memberCount = count;
                    break;
                }
            }
            spaceProps.setProperty(SPACE_PROPERTY_PREFIX+ "total_members", 
                                   Integer.toString(memberCount));
        }
    }
    /**
      * Parse the ScalingPolicyHandler.MaxServices value from the
      * config args, or -1 if not found
      */
    int getMaxServiceCount(String[] args) {
        int count = -1;
        for(int i=0; i<args.length; i++) {
            // Only the first argument that mentions ScalingPolicyHandler.MaxServices is parsed,
            // and the loop stops there even when parsing fails, leaving -1.
            if(args[i].indexOf("ScalingPolicyHandler.MaxServices") == -1) {
                continue;
            }
            // Spaces and equals signs both split tokens, so "ScalingPolicyHandler.MaxServices = 5"
            // and "ScalingPolicyHandler.MaxServices=5" both give the name and then "5".
            StringTokenizer tok = new StringTokenizer(args[i], " =");
            tok.nextToken(); // property name
            String   value = tok.nextToken();
            try {
                count = Integer.parseInt(value);
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
            break;
        }
        return count;
    }

    /**
     * Joins the entries with commas and no spaces, so {"alpha","beta"} becomes "alpha,beta";
     * create uses the result as the groups argument.
     */
    String convert(String[] array) {
        StringBuffer buff = new StringBuffer();
        for(int i=0; i<array.length; i++) {
            if(i > 0)
                buff.append(",");
            buff.append(array[i]);
        }
        return (buff.toString());
    }

}
