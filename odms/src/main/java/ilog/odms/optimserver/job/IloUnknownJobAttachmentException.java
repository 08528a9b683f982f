/*
 * Exception for an attachment id a job lacks. Its message code is the class name, with the job id
 * first and the attachment id second as parameters, as MessagesTest reads it.
 */
package ilog.odms.optimserver.job;

import ilog.odms.common.IloProcessingServerException;

/**
 * The job has no attachment with this id.
 */
public class IloUnknownJobAttachmentException extends IloProcessingServerException {

	private static final long serialVersionUID = 1L;

	public IloUnknownJobAttachmentException(String jobId, String attachmentId) {
		super(IloUnknownJobAttachmentException.class.getName(), new Object[] { jobId, attachmentId });
	}
}
