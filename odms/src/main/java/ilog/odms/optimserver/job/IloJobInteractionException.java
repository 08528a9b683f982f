package ilog.odms.optimserver.job;

import ilog.odms.common.IloProcessingServerException;

/**
 * The job cannot take an interaction, for example because it has ended.
 */
public class IloJobInteractionException extends IloProcessingServerException {

	private static final long serialVersionUID = 1L;

	public IloJobInteractionException(String jobId) {
		// The class name is the message code, filled with the job id.
		super(IloJobInteractionException.class.getName(), new Object[] { jobId });
	}
}
