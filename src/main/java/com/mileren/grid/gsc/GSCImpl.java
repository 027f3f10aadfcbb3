/*
 * Runs as the Rio container service and forwards submit, abort and report of Ant tasks to one
 * AntProcessor, which the instance creates during initialize. createProxy hands out a GSCProxy
 * built from the exported proxy and the service's Uuid.
 */
package com.mileren.grid.gsc;

import com.mileren.ant.AntProcessor;
import com.mileren.ant.TaskDescriptor;
import com.sun.jini.start.LifeCycle;

import java.io.IOException;

import org.mellenor.rio.core.jsb.ServiceBeanContext;
import org.mellenor.rio.cybernode.CybernodeImpl;

/**
 * The grid service container: the Rio container that also runs Ant targets.
 */
public class GSCImpl extends CybernodeImpl implements GSC {
    private AntProcessor antProc;

    public GSCImpl(String[] configArgs, LifeCycle lifeCycle) throws Exception {
        super(configArgs, lifeCycle);
    }

    public void initialize(ServiceBeanContext context) throws Exception {
        // Created before super.initialize so the processor exists while the superclass
        // initialization runs; task calls made before initialize would find it null.
        antProc = new AntProcessor();
        super.initialize(context);
    }

    protected Object createProxy() {
        return GSCProxy.getInstance((GSC) getExportedProxy(), getUuid());
    }

    public void submit(TaskDescriptor descriptor) throws IOException {
        antProc.submit(descriptor);
    }

    public boolean abort(TaskDescriptor descriptor) {
        return antProc.abort(descriptor);
    }

    public TaskDescriptor[] report() {
        return antProc.report();
    }
}
