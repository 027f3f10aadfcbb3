/*
 * Starts the service agent with pairs of a process type and a count, then checks what its children
 * print and report. Standard output is swapped for an in-memory stream before each test and
 * restored afterwards, together with the com.gs.home property that each test points elsewhere. The
 * first test expects a lookup service and a GSC to come up, and expects the lookup to stop
 * answering after stopAll. The second writes a gsc properties file so its child runs EchoMain.
 */
package com.mileren.grid.gsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mileren.grid.gsc.GSC;
import com.mileren.start.GridFixture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.jini.core.discovery.LookupLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GSAImplTest {
    private final String home = System.getProperty("com.gs.home");
    private final PrintStream out = System.out;
    /**
     * Collects the children's output; the tests expect each child line prefixed by its type tag,
     * its index and a tab, for example [GSC][1] then args [a, b, c].
     */
    private final ByteArrayOutputStream echoed = new ByteArrayOutputStream();

    @Before
    public void captureEcho() {
        System.setOut(new PrintStream(echoed, true));
    }

    @After
    public void restore() {
        System.setOut(out);
        System.setProperty("com.gs.home", home);
    }

    @Test
    public void startsALookupAndAGscThatJoinsIt() throws Exception {
        System.setProperty("com.gs.home", new File("").getAbsolutePath());
        GSAImpl gsa = new GSAImpl(new String[]{"gsa.lus", "1", "gsa.gsc", "1"});
        try {
            assertNotNull(GridFixture.find(4160, GSC.class, 150));
            assertTrue(echoed.toString().contains("[LUS][1]\t"));
            assertTrue(echoed.toString().contains("[GSC][1]\t"));
        } finally {
            gsa.stopAll();
        }
        // Up to 40 tries 250 ms apart, about ten seconds, for the lookup at port 4160 to refuse;
        // the first failure ends the test as passed.
        for (int i = 0; i < 40; i++) {
            try {
                new LookupLocator("localhost", 4160).getRegistrar(500);
            } catch (Exception gone) {
                return;
            }
            Thread.sleep(250);
        }
        fail("the lookup child still answers after the agent stopped");
    }

    @Test
    public void aTypeWithPropertiesRunsItsMainClassAndItsOutOfMemoryIsReported() throws Exception {
        File dir = Files.createTempDirectory("gsa-home").toFile();
        new File(dir, "config/gsa").mkdirs();
        FileWriter w = new FileWriter(new File(dir, "config/gsa/gsc.properties"));
        // The arguments are numbered 10, 2 and 1 out of order. The expected args [a, b, c] shows
        // they are sorted by numeric index, not as strings, where 10 would come before 2.
        w.write("vm.main-class=com.mileren.grid.gsa.EchoMain\nvm.argument.10=c\nvm.argument.2=b\nvm.argument.1=a\n"
                + "vm.work-dir=" + dir + "\n");
        w.close();
        System.setProperty("com.gs.home", dir.getPath());
        final List<String> errors = new ArrayList<String>();
        GSAImpl gsa = new GSAImpl(new String[]{"gsa.gsc", "1"}) {
            // Records each reported error as the log id plus the message, so the test can wait on
            // the list.
            public void processError(GSProcess process, String error) {
                errors.add(process.getLogId() + " " + error);
            }
        };
        try {
            // Waits up to ten seconds for the first error, which EchoMain's out-of-memory line
            // should raise.
            for (int i = 0; i < 100 && errors.isEmpty(); i++)
                Thread.sleep(100);
            assertTrue(echoed.toString().contains("[GSC][1]\targs [a, b, c]"));
            assertEquals("[GSC][1] Out Of Memory", errors.get(0));
        } finally {
            gsa.stopAll();
        }
    }
}
