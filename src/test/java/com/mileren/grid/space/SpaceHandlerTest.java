/*
 * Checks the space URL arguments that SpaceHandler derives from a service element, by capturing
 * the log line it writes when it creates a space. The created helper builds a ServiceElement from
 * a name, an instance id, SLAs and gs.space.url.arg init parameters. It also gives the element
 * groups g1 and g2 and a planned count of 2. The helper then creates the space, asserts it isn't a
 * clustered proxy and returns the logged text. The tests look in that text for the id, backup_id,
 * total_members, groups and properties values.
 */
package com.mileren.grid.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.j_spaces.core.cluster.JSpaceClusteredProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.mellenor.rio.core.SLA;
import org.mellenor.rio.core.ServiceBeanConfig;
import org.mellenor.rio.core.ServiceElement;
import org.mellenor.rio.core.ServiceLevelAgreements;
import org.mellenor.rio.jsb.JSBContext;

public class SpaceHandlerTest {

    /** The space properties SpaceHandler creates the space with, as it logs them. */
    static String created(String name, long instance, SLA[] slas, String... params) throws Exception {
        Map<String, String> init = new HashMap<String, String>();
        // The varargs alternate name and value, and each pair becomes one init parameter carrying
        // the url-arg prefix.
        for (int i = 0; i < params.length; i += 2)
            init.put("gs.space.url.arg." + params[i], params[i + 1]);
        ServiceElement element = new ServiceElement(new ServiceBeanConfig(name, init, new String[]{"g1", "g2"}, null,
                instance, null), 2, new ServiceLevelAgreements(slas));
        final StringBuilder logged = new StringBuilder();
        Handler capture = new Handler() {
            public void publish(LogRecord record) {
                // Only the creation message is kept, so other SpaceHandler log lines can't disturb
                // the assertions.
                if (record.getMessage().startsWith("Creating space instance"))
                    logged.append(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger logger = Logger.getLogger(SpaceHandler.class.getName());
        logger.addHandler(capture);
        try {
            Object proxy = new SpaceHandler().create(new JSBContext(element, () -> null, "localhost", null)).getProxy();
            assertFalse(proxy instanceof JSpaceClusteredProxy);
        } finally {
            // The handler is removed even when creation fails, so a later call doesn't capture
            // into an old builder.
            logger.removeHandler(capture);
        }
        return logged.toString();
    }

    @Test
    public void clusteredIdsComeFromTheNameOrTheInstanceWithBackupsOneBelow() throws Exception {
        // With sync2backup, name mySpace.3 and instance 4, the id comes from the name suffix, 3.
        // The backup id is the instance minus one, 4 - 1 = 3, and total_members is the element's
        // planned count, 2.
        String backup = created("mySpace.3", 4, new SLA[0], "cluster_schema", "partitioned-sync2backup");
        assertTrue(backup, backup.contains("gs.space.url.arg.id=3") && backup.contains("gs.space.url.arg.backup_id=3"));
        assertTrue(backup, backup.contains("gs.space.url.arg.total_members=2") && backup.contains("groups=g1,g2"));

        // There is no dot in the name, so the id falls back to the instance, 5, and a plain
        // partitioned schema gets no backup_id.
        String noDot = created("plainSpace", 5, new SLA[0], "cluster_schema", "partitioned");
        assertTrue(noDot, noDot.contains("gs.space.url.arg.id=5") && !noDot.contains("backup_id"));

        String first = created("firstSpace", 1, new SLA[0], "cluster_schema", "partitioned-sync2backup");
        // Instance 1 leaves no backup_id, even under a backup schema.
        assertFalse(first, first.contains("backup_id"));
    }

    @Test
    public void explicitIdAndMaxServicesOfAnSlaAreKept() throws Exception {
        // MaxServices is found in the second SLA despite the spaces around its equals sign; the
        // first SLA lacks the key.
        SLA sla = new SLA(new String[]{"other=1", "ScalingPolicyHandler.MaxServices = 4"});
        String s = created("slaSpace.2", 2, new SLA[]{new SLA(new String[]{"x"}), sla},
                "cluster_schema", "partitioned", "id", "7");
        // An explicit id of 7 beats both the name suffix 2 and the instance, and MaxServices 4
        // replaces the planned count of 2 as total_members.
        assertTrue(s, s.contains("gs.space.url.arg.id=7") && s.contains("gs.space.url.arg.total_members=4"));

        String single = created("single", 6, new SLA[0]);
        // With no cluster schema, the id is the instance, 6, and no total_members appears.
        assertTrue(single, single.contains("gs.space.url.arg.id=6") && !single.contains("total_members"));
    }

    @Test
    public void anHttpStarPropertiesFileIsServedFromTheExportCodebase() throws Exception {
        String s = created("propsSpace", 1, new SLA[0], "properties", "http://*/space.properties");
        // The * host of an http properties URL is replaced, here by localhost, the host given in
        // the context.
        assertTrue(s, s.contains("gs.space.url.arg.properties=http://localhost/space.properties"));
    }

    @Test
    public void maxServiceCountAndConvert() {
        SpaceHandler h = new SpaceHandler();
        assertEquals(4, h.getMaxServiceCount(new String[]{"a=1", "ScalingPolicyHandler.MaxServices=4"}));
        // A non-numeric MaxServices value and a missing key both give -1.
        assertEquals(-1, h.getMaxServiceCount(new String[]{"ScalingPolicyHandler.MaxServices=many"}));
        assertEquals(-1, h.getMaxServiceCount(new String[]{"a=1"}));
        // convert joins the elements with commas and gives the empty string for none.
        assertEquals("a,b", h.convert(new String[]{"a", "b"}));
        assertEquals("", h.convert(new String[0]));
    }
}
