/*
 * Starts LookupHandler instances with the shipped configuration, each on a free port, and drives
 * their discovered and discarded callbacks by hand. The helpers read the handler's createdProxy to
 * get the lookup service that the handler made itself. The answers helper polls that service for
 * five seconds. The tests cover four cases: a lookup answering at localhost, the lower of two own
 * lookups being trimmed when both are discovered, a new lookup starting when both are discarded,
 * and a created lookup being kept while it still answers.
 */
package com.mileren.grid.lookup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.discovery.DiscoveryEvent;

import org.junit.Test;

public class LookupHandlerTest {
    static final String CONFIG = "config/services.config";

    /** A handler on a free port, as service LH starts it with the shipped configuration. */
    static LookupHandler start() throws Exception {
        useFreePort();
        return new LookupHandler(new String[]{CONFIG}, null);
    }

    /** The lookup port the configuration gives the next lookup service. */
    static void useFreePort() throws Exception {
        // Port 0 makes the OS pick a free port; the socket is closed so that the next lookup
        // service can bind the number stored in the property.
        ServerSocket s = new ServerSocket(0);
        System.setProperty("com.mileren.lus.port", String.valueOf(s.getLocalPort()));
        s.close();
    }

    static ServiceRegistrar own(LookupHandler h) {
        return (ServiceRegistrar) h.createdProxy;
    }

    /**
     * True only if the registrar answers all 50 unicast tries, 100 ms apart; the first failure
     * returns false.
     */
    static boolean answers(ServiceRegistrar reggie) throws Exception {
        LookupLocator at = reggie.getLocator();
        for (int i = 0; i < 50; i++) {
            try {
                new LookupLocator(at.getHost(), at.getPort()).getRegistrar(1000);
            } catch (Exception e) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    @Test
    public void startsALookupServiceThatAnswersAtLocalhost() throws Exception {
        LookupHandler h = start();
        ServiceRegistrar reggie = own(h);
        assertNotNull(reggie);
        LookupLocator at = reggie.getLocator();
        assertTrue(new LookupLocator("localhost", at.getPort()).getRegistrar().getServiceID()
                .equals(reggie.getServiceID()));
        h.terminateReggie();
    }

    @Test
    public void aboveTheMinimumOnlyTheLowerOwnLookupIsTrimmed() throws Exception {
        LookupHandler a = start();
        LookupHandler b = start();
        // Orders the pair so that a holds the lower service id, by the handler's own comparison.
        if (!a.lessThan(own(a).getServiceID(), own(b).getServiceID())) {
            LookupHandler t = a;
            a = b;
            b = t;
        }
        ServiceRegistrar lower = own(a);
        ServiceRegistrar higher = own(b);
        DiscoveryEvent both = new DiscoveryEvent(this, new ServiceRegistrar[]{lower, higher});

        b.discovered(both);
        assertTrue(answers(higher));

        a.discovered(both);
        // a owns the lower id, so after discovering both it terminates its own lookup; the loop
        // waits up to five seconds for createdProxy to clear.
        for (int i = 0; i < 50 && a.createdProxy != null; i++)
            Thread.sleep(100);
        assertNull(a.createdProxy);

        // Both gone from its view: below the minimum it starts a lookup of its own again.
        useFreePort();
        a.discarded(both);
        assertNotNull(a.createdProxy);
        a.terminateReggie();
        b.terminateReggie();
    }

    @Test
    public void aCreatedLookupThatStillAnswersIsNotReplaced() throws Exception {
        LookupHandler h = start();
        ServiceRegistrar reggie = own(h);
        h.discovered(new DiscoveryEvent(this, new ServiceRegistrar[]{reggie}));
        h.discarded(new DiscoveryEvent(this, new ServiceRegistrar[]{reggie}));
        // Identity check: discarding a lookup it created that still answers must leave
        // createdProxy as the same object.
        if (own(h) != reggie)
            fail("replaced a lookup service that still answers");
        h.terminateReggie();
    }
}
