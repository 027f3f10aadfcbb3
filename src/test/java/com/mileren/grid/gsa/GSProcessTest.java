/*
 * Builds GSProcess commands and checks the command lists they produce; only the last test starts a
 * real process. A built-in type gives a java command ending in the SystemBoot class and a services
 * argument. With the second options flag true, it gives the type's start script under
 * com.gs.home/bin instead. A properties-driven type takes its main class and its arguments from
 * vm.* keys. Explicitly set options replace the property input arguments and arguments, and the
 * appendable ones then don't appear. The constructor refuses a missing main class or a shutdown
 * class that can't be made, and exitValue is refused before start and after stop.
 */
package com.mileren.grid.gsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class GSProcessTest {
    /**
     * One agent built with no arguments serves every test; its checked exception is rethrown
     * unchecked so that it can initialise a field.
     */
    private final GSAImpl gsa = newAgent();

    private static GSAImpl newAgent() {
        try {
            return new GSAImpl(new String[0]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void builtInCommandsStartSystemBootOrTheScriptOfTheType() {
        List<String> vm = new GSProcess(1, new GSProcessOptions(GSProcessOptions.Type.GSM_LUS, false), gsa).getCommand();
        assertTrue(vm.get(0).endsWith(File.separator + "java"));
        // The agent id is passed as a system property carrying the process number, 1 here.
        assertTrue(vm.contains("-DagentId=1"));
        assertEquals(Arrays.asList("com.mileren.start.SystemBoot", "com.mileren.start.services=\"GSM,LH\""),
                vm.subList(vm.size() - 2, vm.size()));

        List<String> script = new GSProcess(2, new GSProcessOptions(GSProcessOptions.Type.LUS, true), gsa).getCommand();
        String home = System.getProperty("com.gs.home");
        assertEquals(Arrays.asList(home + File.separator + "bin" + File.separator + "startJiniLUS.sh"), script);
    }

    @Test
    public void propertyArgumentsFollowTheirIndex() {
        Properties props = new Properties();
        props.setProperty("vm.main-class", "example.Main");
        props.setProperty("vm.argument.10", "ten");
        props.setProperty("vm.argument.2", "two");
        props.setProperty("vm.argument.1", "one");
        List<String> cmd = new GSProcess(1, new GSProcessOptions(GSProcessOptions.Type.GSC, false), props, gsa).getCommand();
        // Keys 10, 2 and 1 must come out as one, two, ten, so the ordering is by numeric index.
        assertEquals(Arrays.asList("example.Main", "one", "two", "ten"), cmd.subList(cmd.size() - 4, cmd.size()));
    }

    @Test
    public void explicitArgumentsReplaceInheritedPropertyAndAppendableOnes() {
        Properties props = new Properties();
        props.setProperty("vm.main-class", "example.Main");
        props.setProperty("vm.input-argument.1", "-Dfrom.props=1");
        props.setProperty("vm.argument.1", "fromProps");
        GSProcessOptions options = new GSProcessOptions(GSProcessOptions.Type.GSC, false);
        options.setVmInputArguments(new String[]{"-Dexplicit=1"});
        options.setVmAppendableInputArguments(new String[]{"-Dappended=1"});
        options.setVmArguments(new String[]{"explicit"});
        options.setVmAppendableArguments(new String[]{"appended"});
        List<String> cmd = new GSProcess(1, options, props, gsa).getCommand();
        // Indices 3 and 4: the explicit input argument sits right before the agent id, after three
        // leading entries.
        assertEquals(Arrays.asList("-Dexplicit=1", "-DagentId=1"), cmd.subList(3, 5));
        assertEquals(Arrays.asList("example.Main", "explicit"), cmd.subList(cmd.size() - 2, cmd.size()));
        // Once explicit values are given, neither the appendable options nor the property-file
        // input argument survive.
        assertFalse(cmd.contains("-Dappended=1") || cmd.contains("-Dfrom.props=1") || cmd.contains("appended"));
    }

    @Test
    public void aMissingMainClassOrAShutdownClassThatCantBeMadeIsRefused() {
        GSProcessOptions options = new GSProcessOptions(GSProcessOptions.Type.GSC, false);
        try {
            new GSProcess(1, options, new Properties(), gsa);
            fail("started without a main class");
        } catch (IllegalArgumentException expected) {
        }
        Properties props = new Properties();
        props.setProperty("vm.main-class", "example.Main");
        props.setProperty("shutdown.class", "example.NoSuchHandler");
        try {
            new GSProcess(1, options, props, gsa);
            fail("made a shutdown class that doesn't exist");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void exitValueIsRefusedBeforeStartAndAfterStop() throws Exception {
        Properties props = new Properties();
        props.setProperty("vm.main-class", "com.mileren.grid.gsa.EchoMain");
        // This test starts a real child, so it gives a runnable main class and a work directory.
        props.setProperty("vm.work-dir", ".");
        GSProcess p = new GSProcess(1, new GSProcessOptions(GSProcessOptions.Type.GSC, false), props, gsa);
        try {
            p.exitValue();
            fail("exit value before start");
        } catch (IllegalStateException expected) {
        }
        p.start();
        // stop comes straight after start, and exitValue must throw IllegalStateException
        // afterwards just as it did before start.
        p.stop();
        try {
            p.exitValue();
            fail("exit value after stop");
        } catch (IllegalStateException expected) {
        }
    }
}
