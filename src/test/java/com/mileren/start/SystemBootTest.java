/*
 * Checks the grid GridFixture starts once per JVM: the GSM answers pings through the RMI registry
 * under GSM and through the lookup service, and the file log under the home is non-empty.
 */
package com.mileren.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mileren.grid.gsm.GSM;

import java.io.File;
import java.rmi.registry.LocateRegistry;

import org.junit.BeforeClass;
import org.junit.Test;

public class SystemBootTest {

    @BeforeClass
    public static void startGsmAndLookup() throws Exception {
        GridFixture.start();
    }

    @Test
    public void gsmAnswersFromTheRegistryAndTheLookupService() throws Exception {
        GSM bound = (GSM) LocateRegistry.getRegistry("localhost", GridFixture.registryPort).lookup("GSM");
        bound.ping();
        // 100 tries 200 ms apart give the GSM about 20 seconds to register.
        GSM found = (GSM) GridFixture.find(GridFixture.lusPort, GSM.class, 100);
        assertNotNull(found);
        found.ping();
        assertNotNull(SystemBoot.getJMXServiceURL());
    }

    @Test
    public void fileLogIsWrittenUnderTheHome() {
        File log = new File(GridFixture.home, "logs/mileren_0_0.log");
        assertEquals(true, log.length() > 0);
    }
}
