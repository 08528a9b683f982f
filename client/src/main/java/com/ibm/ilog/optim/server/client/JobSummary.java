package com.ibm.ilog.optim.server.client;

import java.util.Date;
import java.util.Map;

/**
 * The job summary object, which contains job parameters, and
 * includes various dates corresponding to creation, start-up, and end date 
 * of the job.
 * 
 */
public interface JobSummary {

    /**
     * Get the map of job parameters.
     *
     * @return The map of job parameters. Keys are parameter names, and values are
     * parameters values.
     */
    public Map getParameters();

    /**
     * Get the job status.
     * @return The job status associated with this job.
     */
    public Job.Status getStatus();

    /**
     * Returns the date when this job was created.
     * @return The date
     */
    Date getCreatedAt();

    /**
     * Returns the date when this job started running on the job Server.
     * @return The date
     */
    Date getStartedAt();

    /**
     * Returns the date when this job stopped running on the job Server.
     * @return The date
     */
    Date getEndedAt();

    /**
     * Returns the last job server ping date.
     * @return The last job server ping date.
     */
    Date getLastPingedAt();

    /**
     * Returns the job retry count.
     * <p>
     * Avoid overloading the server by repeatedly submitting the same job. To allow the user to determine when to submit the jobs again,
     * the server only tries to run a job a limited number of times. This number depends on the severity of the error which occurred.
     * </p>
     * <p>
     * Note that this number can exceed the number of retries that have led to the failure of the job. For example, if a job
     * failed once due to system error (maxRetry on Error), and then once again when the job is scheduled again (maxRetry on Stopped),
     * the job fails. Therefore, a job can be retried three times.
     * </p>
     * @return The job retry count.
     */
    int getRetryCount();

    /**
     * Returns the last recorded type of failure for this job.
     * @return the last recorded type of failure for this job.
     */
    String getLastFailureType();

    /**
     * Returns the last recorded failure reason for this job.
     * @return the last recorded failure reason for this job.
     */
    String getLastFailureMessage();
}
