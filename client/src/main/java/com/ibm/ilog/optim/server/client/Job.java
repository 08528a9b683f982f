package com.ibm.ilog.optim.server.client;

import com.ibm.ilog.optim.server.client.exception.ForbiddenException;
import com.ibm.ilog.optim.server.client.exception.IllegalJobStatusException;
import com.ibm.ilog.optim.server.client.exception.UnknownJobAttachmentException;
import com.ibm.ilog.optim.server.client.exception.UnknownJobException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;

/**
 * A job that is processed by the CPLEX server.
 * 
 */
public interface Job {

	/**
	 * Polling loops treat NOT_STARTED and RUNNING as in progress; the other values end the wait.
	 */
	public static enum Status {
		NOT_STARTED,
		RUNNING,
		PROCESSED,
		ABORTED,
		FAILED,
		UNKNOWN
	}

	/**
	 * Selects which log exportLog writes to the output stream.
	 */
	public static enum LogType {
		ENGINE,
		SCRIPTING,
		SOLUTION,
		ERROR
	}

	/**
	 * Returns the id of this job.
	 * 
	 * @return The job id.
	 */
	public String getId();

	/**
	 * Aborts this job.
	 * @throws UnknownJobException
	 * @throws IllegalJobStatusException
	 */
	void abort() throws UnknownJobException,IllegalJobStatusException;
	
	/**
	 * Deletes this job.
	 * @throws ForbiddenException
	 */
	void delete() throws ForbiddenException;
	
	/**
	 * Each call asks the server again, so a polling loop sees status changes.
	 */
	Status getStatus() throws UnknownJobException, ForbiddenException;

	/**
	 * Throws UnknownJobAttachmentException while the job has no solution yet, for example before
	 * it has finished.
	 */
	Result getResult() throws IOException, UnknownJobException, UnknownJobAttachmentException, ForbiddenException;

	void exportLog(OutputStream outputStream, LogType logType)  throws UnknownJobAttachmentException,UnknownJobException,IOException, ForbiddenException;
	
	void exportResult(OutputStream outputStream) throws IOException,UnknownJobAttachmentException, UnknownJobException, ForbiddenException;

        /**
	 * Gets the job summary for this job.
         * This object contains the values of all parameters passed to the job, the Status of the job,
         * the {@link Date} instances corresponding to various submission, run, or error events for this job.
         * It also includes the last information on error or retries for this job.
         *
         * @throws UnknownJobException if this job does not exists
         * @throws ForbiddenException if the current user is not allowed to access this job
	 * @return The job summary associated with this job.
	 */
	public JobSummary getJobSummary() throws UnknownJobException, ForbiddenException;

    /**
     * @deprecated
     */
    @Deprecated
    public Map getParameters() throws UnknownJobException, ForbiddenException;

    /**
     * @deprecated
     */
	@Deprecated
	Date getCreatedAt() throws UnknownJobException, ForbiddenException;

    /**
     * @deprecated
     */
	@Deprecated
	Date getStartedAt() throws UnknownJobException, ForbiddenException;

    /**
     * @deprecated
     */
    @Deprecated
    Date getEndedAt() throws UnknownJobException, ForbiddenException;

    /**
     * @deprecated
     */
	@Deprecated
	String getLastFailureType() throws UnknownJobException, ForbiddenException;

    /**
     * @deprecated
     */
	@Deprecated
	String getLastFailureMessage() throws UnknownJobException, ForbiddenException;
}
