package ilog.odms.optimserver.job;

import ilog.odms.common.IloBaseManager;
import ilog.odms.common.IloForbiddenException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;

import java.io.InputStream;
import java.util.Map;

/**
 * Submits jobs to the server, watches them and reads their attachments.
 */
public interface IloJobManager extends IloBaseManager {

	/**
	 * @param archiveChecksum checksum of the deployed archive to run
	 * @param jobParameters the job parameters, names and values as strings
	 * @return the id of the new job
	 */
	String submit(String archiveChecksum, Map jobParameters) throws IloArchiveNotDeployedException;

	/**
	 * Submits a job as the child of another job.
	 */
	String submit(String parentJob, String archiveChecksum, Map jobParameters) throws IloArchiveNotDeployedException;

	/**
	 * Sends parameters to a running job.
	 */
	void interact(String jobId, Map interactParameters, int interactTimeoutInSeconds) throws IloUnknownJobException,
			IloJobInteractionException;

	/**
	 * Unlike the other single-job operations, this one does not declare IloUnknownJobException.
	 */
	void delete(String jobId) throws IloForbiddenException;

	/**
	 * IloIllegalJobStatusException means the job's current status does not allow aborting it.
	 */
	void abort(String jobId) throws IloUnknownJobException, IloIllegalJobStatusException, IloForbiddenException;

	/**
	 * IloUnknownJobException means no job has this id.
	 */
	IloJobSummary getJobSummary(String jobId) throws IloUnknownJobException, IloForbiddenException;

	/**
	 * @return at most maxItemCount progress items created from fromTime on
	 */
	IloJobProgressItem[] getProgress(String jobId, long fromTime, int maxItemCount) throws IloUnknownJobException,
			IloIllegalJobStatusException;

	/**
	 * Returns the messages the server recorded for the job; no IloForbiddenException is declared
	 * here, unlike in getJobSummary.
	 */
	IloJobMessage[] getMessages(String jobId) throws IloUnknownJobException;

	/** @return the jobs of the deployed archive */
	IloJobSummary[] list(String archiveChecksum);

	/**
	 * @return the content of the attachment, to be closed by the caller
	 */
	InputStream getJobAttachmentContent(String jobId, String attachmentId) throws IloUnknownJobException,
			IloUnknownJobAttachmentException, IloForbiddenException;
}
