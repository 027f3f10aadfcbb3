/*
 * Exercises a running GSM from a client's side, looking it up by name in the RMI registry that the
 * grid fixture starts. The task tests submit build-file targets as TaskDescriptors and poll report
 * until each reaches an expected state. The user tests add, authenticate, update and remove
 * accounts, and check that the stored users match a fresh security manager's list. The last test
 * reaches the monitoring calls. All tests share the one static proxy and the fixture's home
 * directory, so the accounts they create are removed again.
 */
package com.mileren.grid.gsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mileren.ant.TaskDescriptor;
import com.mileren.grid.security.Credentials;
import com.mileren.grid.security.GridSecurityManager;
import com.mileren.grid.security.exception.AuthenticationException;
import com.mileren.grid.security.exception.NamingException;
import com.mileren.start.GridFixture;

import java.io.File;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The GSM's remote jobs through its proxy, as a client gets it from the registry. */
public class GSMRemoteTest {
    /**
     * Set once per class in startGsm; every test and both helpers use it.
     */
    static GSM gsm;

    @BeforeClass
    public static void startGsm() throws Exception {
        GridFixture.start();
        gsm = (GSM) LocateRegistry.getRegistry("localhost", GridFixture.registryPort).lookup("GSM");
    }

    /**
     * Scans report every 50 ms, up to 200 times or about ten seconds, for a descriptor equal to
     * the submitted one and in the wanted state. It returns that reported copy, since only it
     * carries the state and message.
     */
    static TaskDescriptor waitFor(TaskDescriptor submitted, TaskDescriptor.State state) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (TaskDescriptor d : gsm.report())
                if (d.equals(submitted) && d.getState() == state)
                    return d;
            Thread.sleep(50);
        }
        throw new AssertionError(submitted + " never reached " + state);
    }

    @Test
    public void antTargetsRunAndReportTheirState() throws Exception {
        // Waits up to five seconds for init.done in the fixture home if it isn't there yet.
        assertTrue(new File(GridFixture.home, "init.done").exists() || waitForFile("init.done"));

        TaskDescriptor write = new TaskDescriptor(GridFixture.buildFile.getPath(), "write");
        TaskDescriptor failing = new TaskDescriptor(GridFixture.buildFile.getPath(), "fail");
        gsm.submit(write);
        gsm.submit(failing);
        waitFor(write, TaskDescriptor.State.DONE);
        assertTrue(new File(GridFixture.home, "write.done").exists());
        // The fail target's reported message must carry the build's failure text.
        assertTrue(waitFor(failing, TaskDescriptor.State.FAILED).getMessage().contains("broken on purpose"));
        // A target that has already finished can't be aborted, so abort returns false.
        assertFalse(gsm.abort(write));
    }

    static boolean waitForFile(String name) throws Exception {
        for (int i = 0; i < 100 && !new File(GridFixture.home, name).exists(); i++)
            Thread.sleep(50);
        return new File(GridFixture.home, name).exists();
    }

    @Test
    public void aRunningTargetIsAborted() throws Exception {
        TaskDescriptor longOne = new TaskDescriptor(GridFixture.buildFile.getPath(), "long");
        gsm.submit(longOne);
        // The abort is only tried once the long target is reported running.
        waitFor(longOne, TaskDescriptor.State.RUNNING);
        assertTrue(gsm.abort(longOne));
        waitFor(longOne, TaskDescriptor.State.ABORTED);
        // The pause after the abort gives a target that kept running time to write long.done,
        // which must not appear.
        Thread.sleep(300);
        assertFalse(new File(GridFixture.home, "long.done").exists());
        assertEquals(TaskDescriptor.State.ABORTED, waitFor(longOne, TaskDescriptor.State.ABORTED).getState());
    }

    @Test
    public void usersAreAdministeredThroughTheProxy() throws Exception {
        assertTrue(gsm.isSecured());
        assertEquals(Credentials.FULL, gsm.authenticate("gsadmin", GridFixture.ADMIN_PASSWORD));
        gsm.add("reader", "secret", Credentials.READ_ONLY);
        assertEquals(Credentials.READ_ONLY, gsm.authenticate("reader", "secret"));
        try {
            gsm.authenticate("reader", "wrong");
            fail("wrong password accepted");
        } catch (AuthenticationException expected) {
        }
        Map<String, Credentials> expected = new HashMap<String, Credentials>();
        expected.put("gsadmin", Credentials.FULL);
        expected.put("reader", Credentials.READ_ONLY);
        assertEquals(expected, gsm.list());

        gsm.updateCredentials("reader", "secret", Credentials.FULL);
        gsm.updatePassword("reader", "secret", "changed");
        assertEquals(Credentials.FULL, gsm.authenticate("reader", "changed"));
        // A later start reads the same users file.
        expected.put("reader", Credentials.FULL);
        // Comparing against a fresh manager checks that the credential update and the password
        // change were stored, not only held in the GSM.
        assertEquals(expected, new GridSecurityManager().list());

        gsm.remove("reader", "changed");
        try {
            gsm.authenticate("reader", "changed");
            fail("removed user authenticated");
        } catch (NamingException e) {
        }
        try {
            // Adding an existing name fails with NamingException, even with different credentials.
            gsm.add("gsadmin", "x", Credentials.NONE);
            fail("duplicate user added");
        } catch (NamingException e) {
        }
    }

    @Test
    public void noCredentialsGiveNoRoles() throws Exception {
        gsm.add("nobody", "pw", Credentials.NONE);
        assertEquals(Credentials.NONE, gsm.authenticate("nobody", "pw"));
        assertEquals(Credentials.NONE, gsm.list().get("nobody"));
        gsm.remove("nobody", "pw");
    }

    @Test
    public void monitorCallsReachTheGsm() throws Exception {
        gsm.ping();
        assertTrue(gsm.getPeerInfo().getService() instanceof GSM);
        assertTrue(gsm.assignBackupFor(gsm));
        // The repeated assignment returns false; removeBackupFor then returns true for the
        // assigned backup.
        assertFalse(gsm.assignBackupFor(gsm));
        assertTrue(gsm.removeBackupFor(gsm));
    }
}
