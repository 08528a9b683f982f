package ilog.odms.optimserver.job;

import ilog.odms.common.IloProcessingServerException;

/**
 * The status of the job does not allow the operation.
 */
public class IloIllegalJobStatusException extends IloProcessingServerException {

	private static final long serialVersionUID = 1L;

	public IloIllegalJobStatusException(String jobId, String status) {
		// The class name is the message code; the job id and status fill its pattern.
		super(IloIllegalJobStatusException.class.getName(), new Object[] { jobId, status });
	}
}
