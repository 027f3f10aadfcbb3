/*
 * Runs a whole master–worker round in one JVM: it creates a space bean through SpaceHandler,
 * initializes a worker station and a master, each with a co-located association to that space, and
 * hands each the space proxy through discovered(). It then submits three SquareJobs with different
 * flag pairs, prints their results and the master's job list, writes three stray TaskResult
 * entries and removes them with deleteJob. Shutdown goes master first, then the space container,
 * and the station is destroyed only after its association reports broken or 30 seconds pass.
 */
package com.mileren.example;

import com.j_spaces.core.IJSpace;
import com.mileren.example.job.SquareJob;
import com.mileren.grid.master.Identity;
import com.mileren.grid.master.Job;
import com.mileren.grid.master.JobResult;
import com.mileren.grid.master.JobSubmissionImpl;
import com.mileren.grid.master.TaskResult;
import com.mileren.grid.space.GSContextFactory;
import com.mileren.grid.space.SpaceHandler;
import com.mileren.grid.space.SpaceProxyPreparer;
import com.mileren.grid.worker.GigaSpaceStationImpl;
import com.mileren.logger.GSLogConfigLoader;
import com.mileren.start.SystemConfig;
import com.sun.jini.start.LifeCycle;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.id.Uuid;
import net.jini.id.UuidFactory;
import net.jini.lookup.ServiceDiscoveryEvent;
import net.jini.space.JavaSpace;

import org.mellenor.rio.associations.AssociationMgmt;
import org.mellenor.rio.boot.ServiceClassLoader;
import org.mellenor.rio.core.Association;
import org.mellenor.rio.core.AssociationDescriptor;
import org.mellenor.rio.core.AssociationListener;
import org.mellenor.rio.core.AssociationType;
import org.mellenor.rio.core.ServiceBeanConfig;
import org.mellenor.rio.core.ServiceElement;
import org.mellenor.rio.core.ServiceLevelAgreements;
import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.core.jsb.ServiceBeanManager;

/**
 * Does the container's part for the space services, the master and the worker station, then
 * submits its own Job as a caller would.
 */
public class MasterWorkerExample {
    /**
     * Used both as the space bean's name and as the name each association asks for, so the two
     * must stay equal.
     */
    public static final String SPACE = "exampleSpace";

    /** The context the container makes for a bean: its service element, through GSContextFactory. */
    public static ServiceBeanContext beanContext(String name, Map<String, ?> initParameters,
                                                 AssociationDescriptor... associations) {
        ServiceBeanConfig config = new ServiceBeanConfig(name, initParameters, new String[0], null, 1, null);
        // The discard LifeCycle only prints the bean and returns true.
        ServiceBeanManager manager = new ServiceBeanManager() {
            public LifeCycle getDiscardManager() {
                return new LifeCycle() {
                    public boolean unregister(Object impl) {
                        System.out.println("Discarded: " + impl);
                        return true;
                    }
                };
            }
        };
        return new GSContextFactory().create(new ServiceElement(config, 1, new ServiceLevelAgreements(), associations),
                manager, "localhost", null);
    }

    /** A co-located association with the named space. */
    public static AssociationDescriptor spaceAssociation(String spaceName) {
        return new AssociationDescriptor(new AssociationType(AssociationType.COLOCATED), spaceName,
                new String[]{JavaSpace.class.getName()});
    }

    /** What the container's lookup does when it finds the space: the prepared proxy goes to the bean. */
    public static void discovered(ServiceBeanContext context, Object space) throws Exception {
        // No lookup service assigns an id here, so one is made from the two halves of a random
        // Uuid.
        Uuid uuid = UuidFactory.generate();
        // The item carries the prepared proxy and no attributes, and it reaches the bean's
        // association management as a discovery event whose source is the context.
        ServiceItem item = new ServiceItem(new ServiceID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits()),
                new SpaceProxyPreparer().prepareProxy(space), null);
        ((AssociationMgmt) context.getAssociationManagement()).serviceAdded(new ServiceDiscoveryEvent(context, null, item));
    }

    static String format(JobResult result) {
        return "JobResult result=" + result.getResult() + ", executionTime=" + result.getExecutionTime() + " ms";
    }

    /**
     * SquareJob turns each argument into a string and parses it, so squares(1, 2, 3) gives a job
     * of three tasks.
     */
    static Job squares(Object... numbers) {
        Job job = new SquareJob();
        job.setArguments(numbers);
        return job;
    }

    public static void main(String[] args) throws Exception {
        GSLogConfigLoader.getLoader();
        String home = SystemConfig.getInstance().getSystemDirectories().getProperty("com.gs.home");
        URL jobs = new File(home, "target/example-jobs.jar").toURI().toURL();
        // Job classes are looked up through target/example-jobs.jar below com.gs.home, delegating
        // to this class's loader. It is set before any bean starts, and threads this thread
        // creates afterwards inherit it.
        Thread.currentThread().setContextClassLoader(
                new ServiceClassLoader(new URL[]{jobs}, MasterWorkerExample.class.getClassLoader()));

        Map<String, String> spaceParams = new HashMap<String, String>();
        spaceParams.put("gs.space.url.arg.schema", "default");
        // The proxy is kept as IJSpace because the end of main writes, counts and shuts the
        // container down through it.
        IJSpace space = (IJSpace) new SpaceHandler().create(beanContext(SPACE, spaceParams)).getProxy();

        Map<String, String> workerParams = new HashMap<String, String>();
        workerParams.put("useTransactions", "yes");
        GigaSpaceStationImpl station = new GigaSpaceStationImpl();
        station.initialize(beanContext("Workers", workerParams, spaceAssociation(SPACE)));
        JobSubmissionImpl master = new JobSubmissionImpl();
        // Both beans associate with SPACE, and each is handed the proxy only after initialize,
        // through the context the bean then holds.
        master.initialize(beanContext("Master", null, spaceAssociation(SPACE)));
        discovered(station.getServiceBeanContext(), space);
        discovered(master.getServiceBeanContext(), space);

        // The flag pairs match the printed labels: false,false is plain, false,true is batch and
        // true,false is transaction.
        System.out.println("Plain:       " + format(master.submit(squares(1, 2, 3), false, false)));
        System.out.println("Batch:       " + format(master.submit(squares(4, 5, 6), false, true)));
        System.out.println("Transaction: " + format(master.submit(squares(7, 8, 9), true, false)));

        System.out.println("Space names: " + Arrays.toString(station.getSpaceNames()));
        System.out.println("Associated space: " + master.getAssociatedSpace());
        for (Job job : master.getJobs())
            System.out.println("Job found: " + job.getClass().getName() + " [" + job.getJobDescriptor().getTitle() + "]");

        Identity abandoned = new Identity();
        for (int i = 0; i < 3; i++)
            space.write(new TaskResult(abandoned), null, Long.MAX_VALUE);
        // Both counts use a template that matches on the identity, so the first one counts the
        // three entries just written.
        System.out.println("Entries of job " + abandoned + " before deleteJob: " + space.count(new TaskResult(abandoned), null));
        master.deleteJob(abandoned);
        System.out.println("Entries of job " + abandoned + " after deleteJob: " + space.count(new TaskResult(abandoned), null));

        final CountDownLatch broken = new CountDownLatch(1);
        // The listener is registered before the space goes down so that the broken event cannot be
        // missed.
        station.getServiceBeanContext().getAssociationManagement().register(new AssociationListener() {
            public void discovered(Association association, Object service) {
            }

            public void changed(Association association, Object service) {
            }

            public void broken(Association association, Object service) {
                System.out.println("Association [" + association.getName() + "] broken");
                broken.countDown();
            }
        });
        master.destroy();
        System.out.println("Shutting the space down");
        space.getContainer().shutdown();
        // The wait result is ignored, so after 30 seconds without a broken event main still goes
        // on to destroy the station.
        broken.await(30, TimeUnit.SECONDS);
        Thread.sleep(500);
        station.destroy();
        // Exiting ends the JVM whatever threads the beans left running.
        System.exit(0);
    }
}
