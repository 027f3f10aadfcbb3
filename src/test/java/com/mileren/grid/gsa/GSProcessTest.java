package com.mileren.grid.gsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class GSProcessTest {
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
        assertEquals(Arrays.asList("example.Main", "one", "two", "ten"), cmd.subList(cmd.size() - 4, cmd.size()));
    }
}
