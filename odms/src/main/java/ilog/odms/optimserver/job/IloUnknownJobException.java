/*
 * Exception for an unknown job id. Its message code is the class name, and the job id is its only
 * message parameter.
 */
package ilog.odms.optimserver.job;

import ilog.odms.common.IloProcessingServerException;

/**
 * No job has this id.
 */
public class IloUnknownJobException extends IloProcessingServerException {

	private static final long serialVersionUID = 1L;

	public IloUnknownJobException(String jobId) {
		super(IloUnknownJobException.class.getName(), new Object[] { jobId });
	}
}
