package com.mileren.grid.gsa;

import com.mileren.start.SystemConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class GSProcess {

    private final int id;

    private final GSProcessOptions options;

    private final GSAImpl gsa;

    private final List<String> command;

    private Process process;

    private ExecutorService executorService;

    private ProcessReader reader;

    private AtomicInteger numberOfFailures = new AtomicInteger();

    /**
     * Builds the command once. Script mode passes no agent or service id on the command line;
     * start() supplies both as environment variables.
     */
    public GSProcess(int id, GSProcessOptions options, GSAImpl gsa) {
        this.id = id;
        this.options = options;
        this.gsa = gsa;
        this.command = new ArrayList<String>();

        if (options.isUseScript()) {
            switch (options.getType()) {
                case GSC:
                    command.add(fillScript("gsc"));
                    break;
                case GSM:
                    command.add(fillScript("gsm_nolus"));
                    break;
                case LUS:
                    command.add(fillScript("startJiniLUS"));
                    break;
                case GSM_LUS:
                    command.add(fillScript("gsm"));
                    break;
            }
        } else {
            // no script: build the java command line directly

            List<String> inputArguments = new ArrayList<String>();
            // Explicit input arguments replace the current JVM's arguments entirely. Appendable
            // arguments are added after whichever set was chosen.
            if (options.getInputArguments() != null) {
                for (String inputArgument : options.getInputArguments()) {
                    inputArguments.add(inputArgument);
                }
            } else {
                // Reuses this JVM's own input arguments, read through ManagementFactory. If that
                // lookup fails, an IllegalStateException is thrown.
                inputArguments.addAll(getInputArguments());
            }
            if (options.getAppendableInputArguments() != null) {
                inputArguments.addAll(Arrays.asList(options.getAppendableInputArguments()));
            }

            command.add(getJVM());
            command.add("-cp");
            // The child gets the same classpath as the running JVM.
            command.add(getClasspath());

            for (String inputArgument : inputArguments) {
                command.add(inputArgument);
            }

            // These go after the user arguments and before the main class, so they are always
            // passed as system properties.
            command.add("-DagentId=" + id);
            command.add("-DgsaServiceID=" + gsa.getServiceID());

            command.add("com.mileren.start.SystemBoot");

            switch (options.getType()) {
                case GSC:
                    command.add("com.mileren.start.services=" + wrapServicesIfNeeded("GSC"));
                    break;
                case GSM:
                    command.add("com.mileren.start.services=" + wrapServicesIfNeeded("GSM"));
                    break;
                case LUS:
                    command.add("com.mileren.start.services=" + wrapServicesIfNeeded("LH"));
                    break;
                case GSM_LUS:
                    command.add("com.mileren.start.services=" + wrapServicesIfNeeded("GSM,LH"));
                    break;
            }
        }
    }

    /**
     * For example, a GSC with id 3 gives "[GSC][3]".
     */
    public String getLogId() {
        return "[" + getOptions().getType() + "][" + getId() + "]";
    }

    public int getId() {
        return id;
    }

    public GSProcessOptions getOptions() {
        return options;
    }

    public List<String> getCommand() {
        return command;
    }

    public int getNumberOfFailures() {
        return numberOfFailures.get();
    }

    public synchronized void start() throws IOException {
        ProcessBuilder processBuilder = new ProcessBuilder();
        // The child runs with <com.gs.home>/bin as its working directory.
        processBuilder.directory(new File(SystemConfig.getInstance().getSystemDirectories().getProperty("com.gs.home") + File.separator + "bin"));
        processBuilder.environment().put("AGENT_ID", "" + id);
        processBuilder.environment().put("GSA_SERVICE_ID", "" + gsa.getServiceID().toString());
        processBuilder.command(command);
        // Stderr is merged into stdout so the single reader also sees error output, including
        // OutOfMemory lines.
        processBuilder.redirectErrorStream(true);
        executorService = Executors.newSingleThreadExecutor();
        process = processBuilder.start();
        // Must follow processBuilder.start(), because the reader's constructor opens the new
        // process's input stream.
        reader = new ProcessReader();
        executorService.submit(reader);
    }

    private void sendCommand(String command) throws IOException {
        process.getOutputStream().write((command + "\n").getBytes());
    }

    /**
     * Throws IllegalStateException if the process was never started or has been stopped.
     * Process.exitValue throws IllegalThreadStateException while the child is still running.
     */
    public synchronized int exitValue() throws IllegalThreadStateException, IllegalStateException {
        if (process == null) {
            throw new IllegalStateException();
        }
        return process.exitValue();
    }

    public synchronized void stop() {
        if (process == null) {
            return;
        }
        try {
            try {
                // The child is asked to exit through its stdin before it is destroyed. A write
                // failure is ignored because the child may already be gone.
                sendCommand("gsa-exit");
            } catch (IOException e) {
                // do nothing
            }
            reader.stop();
            process.destroy();
            executorService.shutdownNow();
        } finally {
            // Clearing the process makes a second stop() a no-op, and afterwards exitValue()
            // throws IllegalStateException.
            process = null;
        }
    }

    private String fillScript(String name) {
        // Picks the .bat script on Windows and the .sh script elsewhere, both under
        // <com.gs.home>/bin.
        boolean isWindowsOS = (System.getProperty("os.name").startsWith("Win"));
        if (isWindowsOS) {
            return SystemConfig.getInstance().getSystemDirectories().getProperty("com.gs.home") + File.separator + "bin" + File.separator + name + ".bat";
        } else {
            return SystemConfig.getInstance().getSystemDirectories().getProperty("com.gs.home") + File.separator + "bin" + File.separator + name + ".sh";
        }
    }

    private String wrapServicesIfNeeded(String services) {
        boolean isWindowsOS = (System.getProperty("os.name").startsWith("Win"));
        if (isWindowsOS) {
            // On Windows the quotes are backslash-escaped, so "GSM,LH" becomes \"GSM,LH\".
            // Elsewhere plain quotes are used.
            return "\\\"" + services + "\\\"";
        } else {
            return '"' + services + '"';
        }
    }

    private String getJVM() {
        StringBuilder buff = new StringBuilder();
        String javaCmd = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        buff.append(javaCmd);
        boolean isWindows = (System.getProperty("os.name").startsWith("Win"));
        if (isWindows) {
            buff.append(".exe");
        }
        return buff.toString();
    }

    private class ProcessReader implements Runnable {

        private final BufferedReader in;

        private volatile boolean stopped = false;

        public ProcessReader() {
            this.in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        }

        public void stop() {
            // The flag is only checked between reads.
            stopped = true;
        }

        public void run() {
            while (true) {
                if (stopped) {
                    return;
                }
                try {
                    String line = in.readLine();
                    if (line == null) {
                        continue;
                    }
                    // Any output line containing "OutOfMemory" is reported to the agent, and the
                    // line is still printed.
                    if (line.indexOf("OutOfMemory") != -1) {
                        gsa.processError(GSProcess.this, "Out Of Memory");
                    }
                    System.out.println(getLogId() + "\t" + line);
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    private List<String> getInputArguments() {
        try {
            Class managementFactoryClazz = GSProcess.class.getClassLoader().loadClass("java.lang.management.ManagementFactory");
            Object runtimeMXBean = managementFactoryClazz.getMethod("getRuntimeMXBean").invoke(null);
            Class runtimeMXBeanClazz = GSProcess.class.getClassLoader().loadClass("java.lang.management.RuntimeMXBean");
            return (List<String>) runtimeMXBeanClazz.getMethod("getInputArguments").invoke(runtimeMXBean);
        } catch (Exception e) {
            throw new IllegalStateException("Starting using virtual machine properties is only support with Java 5 and up", e);
        }
    }

    private String getClasspath() {
        try {
            Class managementFactoryClazz = GSProcess.class.getClassLoader().loadClass("java.lang.management.ManagementFactory");
            Object runtimeMXBean = managementFactoryClazz.getMethod("getRuntimeMXBean").invoke(null);
            Class runtimeMXBeanClazz = GSProcess.class.getClassLoader().loadClass("java.lang.management.RuntimeMXBean");
            return (String) runtimeMXBeanClazz.getMethod("getClassPath").invoke(runtimeMXBean);
        } catch (Exception e) {
            throw new IllegalStateException("Starting using virtual machine properties is only support with Java 5 and up", e);
        }
    }

}
