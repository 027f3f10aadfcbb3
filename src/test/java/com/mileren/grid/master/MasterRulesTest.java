/*
 * Checks three master-side rules on their own. deleteJob must remove only one job's entries from
 * an embedded space. ClassIdentifier must build instances of a type from jar URLs while passing
 * over what it can't read or make. Identity equality must follow its string form.
 */
package com.mileren.grid.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.j_spaces.core.IJSpace;
import com.j_spaces.core.client.SpaceFinder;
import com.mileren.example.MasterWorkerExample;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class MasterRulesTest {

    @Test
    public void deleteJobLeavesNoEntriesOfTheJob() throws Exception {
        // The /./ URL finds or creates an embedded space named deleteSpace in this JVM.
        IJSpace space = (IJSpace) SpaceFinder.find("/./deleteSpace");
        JobSubmissionImpl master = new JobSubmissionImpl();
        master.initialize(MasterWorkerExample.beanContext("Master", null, MasterWorkerExample.spaceAssociation("deleteSpace")));
        MasterWorkerExample.discovered(master.getServiceBeanContext(), space);
        Identity job = new Identity();
        Identity other = new Identity();
        // A Task and a TaskResult are written for the job and one TaskResult for another;
        // deleteJob must remove the first two and keep the third.
        space.write(new Task(job), null, Long.MAX_VALUE);
        space.write(new TaskResult(job), null, Long.MAX_VALUE);
        space.write(new TaskResult(other), null, Long.MAX_VALUE);
        master.deleteJob(job);
        assertEquals(0, space.count(new Task(job), null) + space.count(new TaskResult(job), null));
        assertEquals(1, space.count(new TaskResult(other), null));
        master.destroy();
    }

    /** A class whose static initializer fails. */
    public static class FailingInit {
        /**
         * Parsing a non-number throws during class initialisation, so an instance can never be
         * made.
         */
        static final int VALUE = Integer.parseInt("not a number");
    }

    @Test
    public void classIdentifierSkipsWhatItCantReadOrMake() throws Exception {
        File jar = Files.createTempFile("jobs", ".jar").toFile();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
        // Of the five classes written into the jar, only SquareJob is expected back as a Job
        // instance.
        for (String c : new String[]{"com/mileren/grid/master/Job", "com/mileren/grid/master/Task",
                "com/mileren/grid/master/JobDescriptor", "com/mileren/grid/master/MasterRulesTest$FailingInit",
                "com/mileren/example/job/SquareJob"}) {
            zip.putNextEntry(new ZipEntry(c + ".class"));
            // Test classes are read from target/test-classes and the rest from target/classes.
            File classes = new File(c.contains("Test") ? "target/test-classes" : "target/classes");
            zip.write(Files.readAllBytes(new File(classes, c + ".class").toPath()));
        }
        zip.close();
        // A URL to a file that doesn't exist comes first, so find must get past an unreadable
        // location and still scan the jar.
        URL missing = new File(jar.getPath() + ".missing").toURI().toURL();
        Object[] found = ClassIdentifier.find(Job.class, new URL[]{missing, jar.toURI().toURL()});
        assertEquals(1, found.length);
        assertEquals("com.mileren.example.job.SquareJob", found[0].getClass().getName());
    }

    @Test
    public void identitiesAreEqualByTheirUuid() {
        Identity a = new Identity();
        // Built from a's string form, b must equal a and hash the same.
        Identity b = new Identity(a.toString());
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertFalse(a.equals(new Identity()));
        assertFalse(a.equals(null));
    }
}
