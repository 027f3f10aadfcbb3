package com.mileren.start;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.lookup.ServiceTemplate;

/**
 * One GSM and lookup handler for the tests of this JVM, started by SystemBoot as the README does,
 * secured, with an antCommand, in a home directory of their own and on free ports.
 */
public class GridFixture {
    public static File home;
    public static File buildFile;
    public static int lusPort;
    public static int registryPort;
    public static final String ADMIN_PASSWORD = "first-admin-pw";

    public static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    public static synchronized void start() throws Exception {
        if (home != null)
            return;
        home = Files.createTempDirectory("grid-home").toFile();
        buildFile = new File(home, "build.xml");
        FileWriter w = new FileWriter(buildFile);
        w.write("<project name=\"t\">\n"
                + "  <target name=\"init\"><echo file=\"" + home + "/init.done\" message=\"init\"/></target>\n"
                + "  <target name=\"write\"><echo file=\"" + home + "/write.done\" message=\"write\"/></target>\n"
                + "  <target name=\"fail\"><fail message=\"broken on purpose\"/></target>\n"
                + "  <target name=\"long\"><sleep seconds=\"30\"/><echo file=\"" + home + "/long.done\" message=\"x\"/></target>\n"
                + "</project>\n");
        w.close();
        lusPort = freePort();
        registryPort = freePort();
        System.setProperty("com.gs.home", home.getPath());
        System.setProperty("com.mileren.lus.port", String.valueOf(lusPort));
        System.setProperty(SystemBoot.REGISTRY_PORT, String.valueOf(registryPort));
        System.setProperty("com.mileren.grid.security.superUserPassword", ADMIN_PASSWORD);
        SystemBoot.main(new String[]{"com.mileren.start.services=\"GSM,LH\"",
                new File("config/services.config").getAbsolutePath(),
                "com.mileren.grid.gsm.secured=true",
                "com.mileren.grid.gsm.antCommand=new com.mileren.ant.TaskDescriptor(\""
                        + buildFile.getPath() + "\", \"init\")"});
    }

    /** The first service of the type in the lookup service at localhost:port, as a client finds it; null if none came. */
    public static Object find(int port, Class type, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            try {
                Object service = new LookupLocator("localhost", port).getRegistrar()
                        .lookup(new ServiceTemplate(null, new Class[]{type}, null));
                if (service != null)
                    return service;
            } catch (java.io.IOException e) {
                // the lookup service is not up yet
            }
            Thread.sleep(200);
        }
        return null;
    }
}
