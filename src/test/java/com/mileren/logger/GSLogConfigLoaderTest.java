/*
 * Checks how SystemBoot handles the logging configuration file by booting it with no services in a
 * separate JVM and searching that JVM's combined output. A missing file must be reported, and a
 * bad level must skip only its own logger. An empty or partly unbuildable handlers list must not
 * stop configuration. Each test writes its own properties into a fresh temp home and hands the
 * path to boot.
 */
package com.mileren.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

/** The logging configuration as SystemBoot loads it, in a JVM of its own. */
public class GSLogConfigLoaderTest {

    /**
     * Starts the java binary and classpath of this JVM so the child sees the test classes. Output
     * is read fully before waitFor so a full pipe cannot block the child, and stdout and stderr
     * come back as one string.
     */
    static String boot(File home, String loggingFile) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"),
                "-Dcom.gs.home=" + home, "-Djava.util.logging.config.file=" + loggingFile,
                "-Dcom.mileren.start.registryPort=0",
                "com.mileren.start.SystemBoot", "com.mileren.start.services=NONE");
        pb.redirectErrorStream(true);
        Process p = pb.start();
        InputStream in = p.getInputStream();
        String out = new String(in.readAllBytes());
        p.waitFor();
        return out;
    }

    @Test
    public void anUnreadableFileIsReported() throws Exception {
        File home = Files.createTempDirectory("nohome").toFile();
        String out = boot(home, new File(home, "missing.properties").getPath());
        assertTrue(out, out.contains("Error opening/reading MileRen logging configuration file"));
    }

    @Test
    public void aBadLevelSkipsOnlyItsLogger() throws Exception {
        File home = Files.createTempDirectory("badlevel").toFile();
        File props = new File(home, "logging.properties");
        FileWriter w = new FileWriter(props);
        w.write("handlers = java.util.logging.ConsoleHandler\n"
                + "java.util.logging.ConsoleHandler.formatter = com.mileren.logger.GSSimpleFormatter\n"
                + "com.mileren.level = LOUD\n"
                + "com.mileren.start.level = INFO\n");
        w.close();
        String out = boot(home, props.getPath());
        assertTrue(out, out.contains("Bad level value for logger: com.mileren.level"));
        // The start logger still gets INFO even though the level of its parent com.mileren was
        // rejected.
        assertTrue(out, out.contains("INFO [com.mileren.start]: Starting NONE"));
    }

    @Test
    public void noHandlersOrOneThatCantBeMadeStillConfigureTheLoggers() throws Exception {
        File home = Files.createTempDirectory("handlers").toFile();
        // The empty string gives a file with no handlers line; the second names a missing class
        // ahead of a real handler.
        for (String handlers : new String[]{"", "handlers = com.mileren.logger.NoSuchHandler, java.util.logging.ConsoleHandler\n"}) {
            File props = new File(home, "logging.properties");
            FileWriter w = new FileWriter(props);
            w.write(handlers + "com.mileren.start.level = INFO\n");
            w.close();
            String out = boot(home, props.getPath());
            // Only the reading error is ruled out; a message about the missing handler class may
            // still appear.
            assertFalse(out, out.contains("Error opening/reading"));
        }
    }
}
