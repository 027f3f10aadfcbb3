/*
 * Keeps every submitted descriptor in order and maps each unfinished one to its thread, with both
 * guarded by this object's lock. A thread starts its target only if the descriptor is still
 * PENDING, runs it in a fresh Ant Project, and records DONE or FAILED unless abort() has already
 * marked it ABORTED. An abort is noticed when the next task starts, and the thread is also
 * interrupted.
 */
package com.mileren.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs each submitted Ant target on a thread of its own and keeps every descriptor with its
 * state. An aborted target is interrupted, and none of its later tasks start.
 */
public class AntProcessor {
    static final Logger logger = Logger.getLogger("com.mileren.ant");

    private final List<TaskDescriptor> descriptors = new ArrayList<TaskDescriptor>();
    private final Map<TaskDescriptor, Thread> running = new HashMap<TaskDescriptor, Thread>();

    public void submit(final TaskDescriptor descriptor) {
        Thread t = new Thread("Ant " + descriptor.getTarget()) {
            public void run() {
                execute(descriptor);
            }
        };
        // Daemon threads do not keep the JVM alive for an unfinished build.
        t.setDaemon(true);
        synchronized (this) {
            // The descriptor is recorded before the thread starts, so report() and abort() see it
            // at once.
            descriptors.add(descriptor);
            running.put(descriptor, t);
        }
        t.start();
    }

    private void execute(final TaskDescriptor descriptor) {
        synchronized (this) {
            // A descriptor aborted before its thread got here never runs.
            if (descriptor.getState() != TaskDescriptor.State.PENDING)
                return;
            descriptor.setState(TaskDescriptor.State.RUNNING, null);
        }
        TaskDescriptor.State state = TaskDescriptor.State.DONE;
        String message = null;
        try {
            Project project = new Project();
            DefaultLogger antLogger = new DefaultLogger() {
                public void taskStarted(BuildEvent event) {
                    // The exception ends the target and reaches the catch below, and the FAILED
                    // state recorded there is not written over ABORTED.
                    if (descriptor.getState() == TaskDescriptor.State.ABORTED)
                        throw new BuildException("Aborted");
                }
            };
            antLogger.setOutputPrintStream(System.out);
            antLogger.setErrorPrintStream(System.err);
            antLogger.setMessageOutputLevel(Project.MSG_INFO);
            project.addBuildListener(antLogger);
            project.init();
            File buildFile = new File(descriptor.getBuildFile());
            // Lets the build file refer to its own location through ${ant.file}.
            project.setUserProperty("ant.file", buildFile.getAbsolutePath());
            ProjectHelper.configureProject(project, buildFile);
            project.executeTarget(descriptor.getTarget());
        } catch (Exception e) {
            state = TaskDescriptor.State.FAILED;
            message = e.getMessage();
            logger.log(Level.WARNING, "Ant target [" + descriptor.getTarget() + "] failed", e);
        }
        synchronized (this) {
            // After this, abort() returns false for the descriptor.
            running.remove(descriptor);
            if (descriptor.getState() != TaskDescriptor.State.ABORTED)
                descriptor.setState(state, message);
        }
    }

    /** False for a descriptor that is unknown or already finished. */
    public synchronized boolean abort(TaskDescriptor descriptor) {
        // Equality is by the descriptor's id, so a serialized copy finds the held instance, and
        // that instance is the one changed.
        int i = descriptors.indexOf(descriptor);
        if (i < 0 || !running.containsKey(descriptors.get(i)))
            return false;
        TaskDescriptor held = descriptors.get(i);
        held.setState(TaskDescriptor.State.ABORTED, null);
        running.get(held).interrupt();
        return true;
    }

    public synchronized TaskDescriptor[] report() {
        return descriptors.toArray(new TaskDescriptor[descriptors.size()]);
    }
}
