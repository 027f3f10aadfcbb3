package com.mileren.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mileren.grid.gsm.GSM;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.core.lookup.ServiceTemplate;

import org.junit.BeforeClass;
import org.junit.Test;

public class SystemBootTest {
    static int lusPort;
    static int registryPort;

    static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    /** GSM and lookup handler started as the README does, on ports of their own. */
    @BeforeClass
    public static void startGsmAndLookup() throws Exception {
        lusPort = freePort();
        registryPort = freePort();
        System.setProperty("com.mileren.lus.port", String.valueOf(lusPort));
        System.setProperty(SystemBoot.REGISTRY_PORT, String.valueOf(registryPort));
        SystemBoot.main(new String[]{"com.mileren.start.services=\"GSM,LH\""});
    }

    static GSM gsmFromLookup() throws Exception {
        ServiceRegistrar registrar = new LookupLocator("localhost", lusPort).getRegistrar();
        ServiceTemplate template = new ServiceTemplate(null, new Class[]{GSM.class}, null);
        for (int i = 0; i < 100; i++) {
            Object gsm = registrar.lookup(template);
            if (gsm != null)
                return (GSM) gsm;
            Thread.sleep(200);
        }
        return null;
    }

    @Test
    public void gsmAnswersFromTheRegistryAndTheLookupService() throws Exception {
        GSM bound = (GSM) LocateRegistry.getRegistry("localhost", registryPort).lookup("GSM");
        bound.ping();
        GSM found = gsmFromLookup();
        assertNotNull(found);
        found.ping();
        assertNotNull(SystemBoot.getJMXServiceURL());
    }

    @Test
    public void fileLogIsWrittenUnderTheHome() {
        File log = new File(System.getProperty("com.gs.home"), "logs/mileren_0_0.log");
        assertEquals(true, log.length() > 0);
    }

    @Test
    public void quotedServicesAreUnquoted() {
        assertEquals("GSM,LH", SystemBoot.unquote("\"GSM,LH\""));
        assertEquals("GSM,LH", SystemBoot.unquote("\\\"GSM,LH\\\""));
    }
}
