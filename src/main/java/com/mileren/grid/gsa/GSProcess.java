/*
 * Builds the command line for one child process of a grid agent, launches it and supervises it.
 * One constructor takes the program and its arguments from numbered properties; the other uses
 * fixed script names or a SystemBoot main class with a services list. start() launches the child.
 * A single-thread executor then runs a reader that echoes the child's merged output and reports
 * OutOfMemory lines to the owning gsa. stop() tries a graceful shutdown before destroying the
 * child. A constructor must run before start(), and start() must run before sendCommand, exitValue
 * or stop can act.
 */
package com.mileren.grid.gsa;

import com.mileren.start.SystemConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GSProcess {

    /**
     * One logger, shared by every instance, is used for the start and stop messages.
     */
    static final Logger logger = Logger.getLogger("com.mileren.grid.gsa");

    private final int id;

    private final Properties properties;

    private final GSProcessOptions options;

    private final GSAImpl gsa;

    private final List<String> command;

    private final ShutdownProcessHandler shutdownProcessHandler;

    /**
     * Set by start() and cleared by stop(). The synchronized start, stop and exitValue methods
     * guard it.
     */
    private Process process;

    private ExecutorService executorService;

    private ProcessReader reader;

    private AtomicInteger numberOfFailures = new AtomicInteger();

    /**
     * Options arrays, when present, replace the matching property-derived arguments outright.
     * Appendable arrays are added only when no replacement array is given.
     */
    public GSProcess(int id, GSProcessOptions options, Properties properties, GSAImpl gsa) {
        this.id = id;
        this.options = options;
        this.properties = properties;
        this.gsa = gsa;

        // The optional handler class is loaded by this class's loader and built through its
        // no-argument constructor. Any failure here aborts construction with an
        // IllegalArgumentException.
        String shutdownProcessClass = properties.getProperty("shutdown.class");
        if (shutdownProcessClass != null) {
            try {
                shutdownProcessHandler = (ShutdownProcessHandler) GSProcess.class.getClassLoader().loadClass(shutdownProcessClass).newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Failed to create shutdown class [" + shutdownProcessClass + "]", e);
            }
        } else {
            shutdownProcessHandler = null;
        }

        command = new ArrayList<String>();
        if (options.isUseScript()) {
            // Any os.name starting with "Win" selects the Windows script property.
            boolean isWindowsOS = System.getProperty("os.name").startsWith("Win");
            if (isWindowsOS) {
                command.add(properties.getProperty("script.windows"));
            } else {
                command.add(properties.getProperty("script.unix"));
            }
            if (options.getScriptArguments() != null) {
                command.addAll(Arrays.asList(options.getScriptArguments()));
            } else {
                // Numbered keys are ordered by index, not by file order. For example,
                // script.argument.2=b and script.argument.1=a give the arguments a, b.
                command.addAll(Arrays.asList(parseArguments(properties, "script.argument.")));
                if (options.getScriptAppendableArguments() != null) {
                    command.addAll(Arrays.asList(options.getScriptAppendableArguments()));
                }
            }
        } else {
            // The child runs the same java binary and the same classpath as the current JVM.
            command.add(getJVM());

            command.add("-cp");
            command.add(getClasspath());

            if (options.getVmInputArguments() != null) {
                command.addAll(Arrays.asList(options.getVmInputArguments()));
            } else {
                // Copies the current JVM's input arguments, such as heap flags, so the child
                // inherits them.
                for (String inputArgument : getInputArguments()) {
                    command.add(inputArgument);
                }
                command.addAll(Arrays.asList(parseArguments(properties, "vm.input-argument.")));
                if (options.getVmAppendableInputArguments() != null) {
                    command.addAll(Arrays.asList(options.getVmAppendableInputArguments()));
                }
            }

            // These two system properties let the child identify its agent and the owning gsa
            // service. They come after the input arguments and before the main class.
            command.add("-DagentId=" + id);
            command.add("-DgsaServiceID=" + gsa.getServiceID());

            // The JVM path has no default main class, so a missing vm.main-class fails
            // construction.
            String mainClass = properties.getProperty("vm.main-class");
            if (mainClass == null) {
                throw new IllegalArgumentException("When starting [" + options.getType() + "] with virtual machine, main class must be provided");
            }
            command.add(mainClass);
            if (options.getVmArguments() != null) {
                command.addAll(Arrays.asList(options.getVmArguments()));
            } else {
                command.addAll(Arrays.asList(parseArguments(properties, "vm.argument.")));
                if (options.getVmAppendableArguments() != null) {
                    command.addAll(Arrays.asList(options.getVmAppendableArguments()));
                }
            }
        }
    }

    /**
     * The properties stay empty, so start() always uses the default work directory and no shutdown
     * handler applies. Unlike the other constructor, appendable input arguments are added even
     * when explicit input arguments are given.
     */
    public GSProcess(int id, GSProcessOptions options, GSAImpl gsa) {
        this.id = id;
        this.options = options;
        this.gsa = gsa;
        this.properties = new Properties();
        this.shutdownProcessHandler = null;
        this.command = new ArrayList<String>();

        if (options.isUseScript()) {
            // Each process type maps to a script under the home bin directory. For example,
            // GSM_LUS runs the "gsm" script, while GSM runs "gsm_nolus".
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
            if (options.getVmInputArguments() != null) {
                for (String inputArgument : options.getVmInputArguments()) {
                    inputArguments.add(inputArgument);
                }
            } else {
                inputArguments.addAll(getInputArguments());
            }
            if (options.getVmAppendableInputArguments() != null) {
                inputArguments.addAll(Arrays.asList(options.getVmAppendableInputArguments()));
            }

            command.add(getJVM());
            command.add("-cp");
            command.add(getClasspath());

            for (String inputArgument : inputArguments) {
                command.add(inputArgument);
            }

            command.add("-DagentId=" + id);
            command.add("-DgsaServiceID=" + gsa.getServiceID());

            command.add("com.mileren.start.SystemBoot");

            // Each type maps to a services list for SystemBoot. For example, LUS becomes LH and
            // GSM_LUS becomes GSM,LH, quoted by wrapServicesIfNeeded.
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
     * For a GSC with id 3, this yields "[GSC][3]".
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

    /**
     * The work directory comes from script.work-dir or vm.work-dir, depending on the mode. It
     * falls back to the home bin directory.
     */
    public synchronized void start() throws IOException {
        ProcessBuilder processBuilder = new ProcessBuilder();
        String workDir = properties.getProperty(options.isUseScript() ? "script.work-dir" : "vm.work-dir");
        if (workDir != null) {
            processBuilder.directory(new File(workDir));
        } else {
            processBuilder.directory(new File(SystemConfig.getInstance().getSystemDirectories().getProperty("com.gs.home") + File.separator + "bin"));
        }

        // The environment mirrors the -D properties, so script-launched children also receive the
        // agent id and service id.
        processBuilder.environment().put("AGENT_ID", "" + id);
        processBuilder.environment().put("GSA_SERVICE_ID", gsa.getServiceID().toString());

        processBuilder.command(command);
        // Merging stderr into stdout lets one reader drain both streams. Otherwise the child could
        // block once an undrained pipe fills.
        processBuilder.redirectErrorStream(true);
        logger.info(getLogId() + ": Starting with command " + command);
        // Each start creates a fresh executor. The reader is built only after process is assigned,
        // because its constructor reads that field.
        executorService = Executors.newSingleThreadExecutor();
        process = processBuilder.start();
        reader = new ProcessReader();
        executorService.submit(reader);
    }

    public void sendCommand(String command) throws IOException {
        // The text goes to the child's stdin, followed by the platform line separator and encoded
        // with the default charset. This needs a prior start().
        process.getOutputStream().write((command + System.getProperty("line.separator")).getBytes());
        process.getOutputStream().flush();
    }

    public synchronized int exitValue() throws IllegalThreadStateException, IllegalStateException {
        // Before start() or after stop(), this throws IllegalStateException. While the child still
        // runs, Process.exitValue throws IllegalThreadStateException.
        if (process == null) {
            throw new IllegalStateException();
        }
        return process.exitValue();
    }

    /**
     * Order matters: the optional handler (else the "gsa-exit" command) gets a graceful shutdown
     * attempt and 250 ms to act before destroy(). Another 250 ms passes before the reader is flagged and the executor is
     * interrupted.
     */
    public synchronized void stop() {
        // A second stop, or a stop before start, returns here without effect.
        if (process == null) {
            return;
        }
        logger.info(getLogId() + ": Stopping process");
        try {
            if (shutdownProcessHandler != null) {
                try {
                    shutdownProcessHandler.shutdown(this);
                } catch (RuntimeException e) {
                    // The child is still destroyed below.
                    logger.log(Level.WARNING, getLogId() + ": Shutdown handler failed", e);
                }
            } else {
                try {
                    sendCommand("gsa-exit");
                } catch (IOException e) {
                    // do nothing
                }
            }

            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                // ignore
            }
            process.destroy();
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                // ignore
            }
            reader.stop();
            executorService.shutdownNow();
        } finally {
            // Clearing the field even when a step above throws makes later stop() calls no-ops,
            // and makes exitValue report IllegalStateException.
            process = null;
        }
    }

    /**
     * On Unix, "gsc" resolves to the com.gs.home directory plus /bin/gsc.sh. On Windows, the .bat
     * extension is used instead.
     */
    private String fillScript(String name) {
        boolean isWindowsOS = (System.getProperty("os.name").startsWith("Win"));
        if (isWindowsOS) {
            return SystemConfig.getInstance().getSystemDirectories().getProperty("com.gs.home") + File.separator + "bin" + File.separator + name + ".bat";
        } else {
            return SystemConfig.getInstance().getSystemDirectories().getProperty("com.gs.home") + File.separator + "bin" + File.separator + name + ".sh";
        }
    }

    /**
     * On Windows the quotes are backslash-escaped, so GSM,LH becomes \"GSM,LH\". Elsewhere it
     * becomes "GSM,LH".
     */
    private String wrapServicesIfNeeded(String services) {
        boolean isWindowsOS = (System.getProperty("os.name").startsWith("Win"));
        if (isWindowsOS) {
            return "\\\"" + services + "\\\"";
        } else {
            return '"' + services + '"';
        }
    }

    /**
     * Appends ".exe" only on Windows. For example, a java.home of /jre yields /jre/bin/java on
     * Unix.
     */
    private String getJVM() {
        StringBuilder buff = new StringBuilder();

        String javaCmd = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        buff.append(javaCmd);

        boolean isWindows = System.getProperty("os.name").startsWith("Win");
        if (isWindows) {
            buff.append(".exe");
        }
        return buff.toString();
    }

    /**
     * Runs on the single executor thread. It forwards every child output line to System.out,
     * prefixed with the log id and a tab.
     */
    private class ProcessReader implements Runnable {

        private final BufferedReader in;

        /**
         * Volatile, so that stop() called from another thread is seen by the reading loop.
         */
        private volatile boolean stopped = false;


        public ProcessReader() {
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        }

        public void stop() {
            stopped = true;
        }

        public void run() {
            // The stopped flag is checked only between reads. The loop also ends when readLine
            // returns null at the end of the child's output, or fails.
            while (!stopped) {
                try {
                    String line = in.readLine();
                    if (line == null) {
                        // end of the process output
                        break;
                    }
                    // The match is a plain substring anywhere in the line. The gsa is notified for
                    // every matching line, and the line is still printed.
                    if (line.indexOf("OutOfMemory") != -1) {
                        gsa.processError(GSProcess.this, "Out Of Memory");
                    }
                    System.out.println(getLogId() + "\t" + line);
                } catch (IOException e) {
                    // A read failure, for example after destroy() closes the stream, ends the
                    // reader quietly.
                    break;
                }
            }
        }
    }

    private List<String> getInputArguments() {
        try {
            // The management API is reached by reflection. Any failure to load or invoke it
            // surfaces as an IllegalStateException from the constructor.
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
            // The same reflective lookup as getInputArguments, used here to read the current JVM's
            // classpath string.
            Class managementFactoryClazz = GSProcess.class.getClassLoader().loadClass("java.lang.management.ManagementFactory");
            Object runtimeMXBean = managementFactoryClazz.getMethod("getRuntimeMXBean").invoke(null);
            Class runtimeMXBeanClazz = GSProcess.class.getClassLoader().loadClass("java.lang.management.RuntimeMXBean");
            return (String) runtimeMXBeanClazz.getMethod("getClassPath").invoke(runtimeMXBean);
        } catch (Exception e) {
            throw new IllegalStateException("Starting using virtual machine properties is only support with Java 5 and up", e);
        }
    }

    /**
     * Pairs the numeric suffix of a property key with its value, so arguments can be sorted by
     * number.
     */
    private class ArgumentHolder {
        Integer index;
        String value;
    }

    /**
     * Keys with the prefix must end in an integer, or Integer.parseInt throws
     * NumberFormatException. Keys with empty values are skipped before parsing. Sorting is
     * numeric, so index 10 follows index 2. Equal indices such as "01" and "1" keep the property
     * iteration order.
     */
    private String[] parseArguments(Properties props, String prefix) {
        List<ArgumentHolder> argumentHolders = new ArrayList<ArgumentHolder>();
        for (Map.Entry entry : props.entrySet()) {
            String key = (String) entry.getKey();
            if (key.startsWith(prefix)) {
                String value = (String) entry.getValue();
                if (value == null || value.length() <= 0) {
                    continue;
                }
                int index = Integer.parseInt(key.substring(prefix.length()));
                ArgumentHolder argumentHolder = new ArgumentHolder();
                argumentHolder.index = index;
                argumentHolder.value = value;
                argumentHolders.add(argumentHolder);
            }
        }
        // With no matching keys, the result is an empty array, so the caller adds nothing.
        if (argumentHolders.size() == 0) {
            return new String[0];
        }
        Collections.sort(argumentHolders, new Comparator<ArgumentHolder>() {
            public int compare(ArgumentHolder o1, ArgumentHolder o2) {
                return o1.index.compareTo(o2.index);
            }
        });
        String[] retVal = new String[argumentHolders.size()];
        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = argumentHolders.get(i).value;
        }
        return retVal;
    }
}
