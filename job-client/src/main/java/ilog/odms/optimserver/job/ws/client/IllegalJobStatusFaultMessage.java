package ilog.odms.optimserver.job.ws.client;

import org.apache.axis2.AxisFault;

/**
 * Fault of the job manager: the status of the job does not allow the operation.
 */
public class IllegalJobStatusFaultMessage extends AxisFault {

	private static final long serialVersionUID = 1L;

	/**
	 * JobManagerStub.abort and getProgress declare this fault for a job in the wrong status.
	 */
	public IllegalJobStatusFaultMessage(String message) {
		super(message);
	}
}
