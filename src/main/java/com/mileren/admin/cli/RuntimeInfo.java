/*
 * Builds one line describing the host, operating system, Java runtime, com.gs.home and JVM memory.
 */
package com.mileren.admin.cli;

import com.mileren.start.SystemConfig;

import java.net.InetAddress;

/**
 * Describes the environment a service runs in.
 */
public class RuntimeInfo {

    public static String getEnvironmentInfo() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            // Any failure of the host lookup yields a placeholder instead of an exception.
            host = "<unknown>";
        }
        Runtime rt = Runtime.getRuntime();
        // Memory is shown in whole MB by integer division, so 1,572,863 bytes reads as 1 MB.
        return "Environment: host [" + host + "], OS [" + System.getProperty("os.name") + " "
                + System.getProperty("os.version") + " " + System.getProperty("os.arch") + "], Java ["
                + System.getProperty("java.vendor") + " " + System.getProperty("java.version") + "], home ["
                + SystemConfig.getInstance().getSystemDirectories().getProperty("com.gs.home") + "], memory [max "
                + rt.maxMemory() / (1024 * 1024) + " MB, total " + rt.totalMemory() / (1024 * 1024) + " MB, free "
                + rt.freeMemory() / (1024 * 1024) + " MB]";
    }
}
