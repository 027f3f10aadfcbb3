/*
 * Checks the GSC service both live and through its proxy alone. The first test boots the lookup
 * fixture and starts a GSC with SystemBoot. It then finds the GSC in the lookup and exercises
 * enlist, release, its uuid and task submission. The second test wraps a recording dynamic proxy
 * in GSCProxy to see which calls reach the server behind it.
 */
package com.mileren.grid.gsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mileren.ant.TaskDescriptor;
import com.mileren.start.GridFixture;
import com.mileren.start.SystemBoot;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.jini.id.ReferentUuid;
import net.jini.id.UuidFactory;

import org.junit.Test;
import org.mellenor.rio.core.Schedule;

public class GSCTest {

    @Test
    public void aStartedGscIsFoundAndServes() throws Exception {
        GridFixture.start();
        // The shipped configuration takes the lookup port from this property, so it must point at
        // the fixture's lookup before boot.
        System.setProperty("com.mileren.lus.port", String.valueOf(GridFixture.lusPort));
        // Started with the backslash-quoted services value an agent on Windows hands its child.
        SystemBoot.main(new String[]{"com.mileren.start.services=\\\"GSC\\\"", new File("config/services.config").getAbsolutePath()});
        GSC gsc = (GSC) GridFixture.find(GridFixture.lusPort, GSC.class, 100);
        assertTrue(gsc instanceof GSCProxy);
        assertEquals("GSC", gsc.getName());
        gsc.enlist(new Schedule());
        assertTrue(gsc.getSchedule() != null);
        gsc.release(false);
        assertNull(gsc.getSchedule());
        // The proxy's referent uuid must equal the instantiator uuid the server reports.
        assertEquals(((ReferentUuid) gsc).getReferentUuid(), gsc.getInstantiatorUuid());

        TaskDescriptor task = new TaskDescriptor(GridFixture.buildFile.getPath(), "write");
        gsc.submit(task);
        // Polls up to 100 times at 50 ms for the first reported task to reach DONE.
        for (int i = 0; i < 100 && gsc.report()[0].getState() != TaskDescriptor.State.DONE; i++)
            Thread.sleep(50);
        assertEquals(TaskDescriptor.State.DONE, gsc.report()[0].getState());
    }

    /** The proxy over a server that counts the calls it gets. */
    @Test
    public void theProxyRefusesANullScheduleAndFetchesTheNameOnce() throws Exception {
        final List<String> calls = new ArrayList<String>();
        GSC server = (GSC) Proxy.newProxyInstance(GSC.class.getClassLoader(), new Class[]{GSC.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        // Records every call's method name; only getName returns a value, the rest
                        // return null.
                        return method.getName().equals("getName") ? "counted" : null;
                    }
                });
        GSC gsc = GSCProxy.getInstance(server, UuidFactory.generate());
        try {
            gsc.enlist(null);
            fail("null schedule enlisted");
        } catch (NullPointerException expected) {
        }
        assertEquals("counted", gsc.getName());
        assertEquals("counted", gsc.getName());
        // Two getName calls but one recorded call: the proxy keeps the name after the first fetch,
        // and the rejected null enlist never reached the server.
        assertEquals(1, calls.size());
    }
}
