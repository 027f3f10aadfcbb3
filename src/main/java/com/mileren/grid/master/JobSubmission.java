package com.mileren.grid.master;

import java.rmi.RemoteException;

import net.jini.space.JavaSpace;

import org.mellenor.rio.resources.servicecore.Service;

public interface JobSubmission extends Service {

    /**
     * Submits a new Job for processing.
     *
     * @param job The Job to process
     * @return JobResult The result of processing the job.
     * @throws JobException On job processing errors
     */
    public JobResult submit(Job job, boolean useTxn, boolean batch)
            throws JobException, RemoteException;

    /**
     * Removes the Tasks and TaskResults of the job with this identity.
     */
    public void deleteJob(Identity uid) throws JobException, RemoteException;

    public JavaSpace getAssociatedSpace() throws RemoteException;

    /**
     * Returns the Job implementations found on the service class path.
     */
    public Job[] getJobs() throws RemoteException;
}
