/*
 * Runs the master-worker example end to end inside one JVM. A space is created, a worker station
 * and a job-submission master are initialised against it, and both are told they discovered it.
 * Three jobs of squares are then submitted and their results checked. The context class loader is
 * swapped for one over the example jobs jar for the whole test, so the job classes resolve while
 * the services are built and run. After the master is destroyed and the space container shut down,
 * the test polls the station's space association until its state changes.
 */
package com.mileren.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.j_spaces.core.IJSpace;
import com.mileren.grid.master.JobResult;
import com.mileren.grid.master.JobSubmissionImpl;
import com.mileren.grid.space.SpaceHandler;
import com.mileren.grid.worker.GigaSpaceStationImpl;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.mellenor.rio.boot.ServiceClassLoader;
import org.mellenor.rio.core.Association;

/** The space, the worker station and the master joined as the example joins them. */
public class MasterWorkerExampleTest {

    @Test
    public void jobsAreProcessedUntilTheSpaceEnds() throws Exception {
        // Kept so the finally block can put the caller's loader back even when an assertion fails.
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new ServiceClassLoader(
                new URL[]{new File("target/example-jobs.jar").toURI().toURL()}, getClass().getClassLoader()));
        try {
            IJSpace space = (IJSpace) new SpaceHandler().create(MasterWorkerExample.beanContext("testSpace", null)).getProxy();
            GigaSpaceStationImpl station = new GigaSpaceStationImpl();
            station.initialize(MasterWorkerExample.beanContext("Workers",
                    Collections.singletonMap("useTransactions", "yes"), MasterWorkerExample.spaceAssociation("testSpace")));
            JobSubmissionImpl master = new JobSubmissionImpl();
            master.initialize(MasterWorkerExample.beanContext("Master", null, MasterWorkerExample.spaceAssociation("testSpace")));
            MasterWorkerExample.discovered(station.getServiceBeanContext(), space);
            MasterWorkerExample.discovered(master.getServiceBeanContext(), space);

            for (int i = 0; i < 3; i++) {
                // The three rounds vary the two boolean flags: round 0 passes false and false,
                // round 1 false and true, round 2 true and false. Each round must still give the
                // squares of 2 and 3 in that order.
                JobResult result = master.submit(MasterWorkerExample.squares(2, 3), i == 2, i == 1);
                List squares = (List) result.getResult();
                assertTrue(squares.get(0).toString().startsWith("2^2=4 "));
                assertTrue(squares.get(1).toString().startsWith("3^2=9 "));
            }
            assertArrayEquals(new String[]{"testSpace"}, station.getSpaceNames());
            assertEquals("testSpace", ((IJSpace) master.getAssociatedSpace()).getName());
            assertEquals("com.mileren.example.job.SquareJob", master.getJobs()[0].getClass().getName());

            Association association = station.getServiceBeanContext().getAssociationManagement().getAssociations()[0];
            assertEquals(8, association.getState());
            master.destroy();
            space.getContainer().shutdown();
            // Polls up to 100 times at 100 ms, about ten seconds, for the association to move from
            // state 8 to state 10 once the space container is gone.
            for (int i = 0; i < 100 && association.getState() != 10; i++)
                Thread.sleep(100);
            assertEquals(10, association.getState());
            station.destroy();
        } finally {
            Thread.currentThread().setContextClassLoader(before);
        }
    }
}
