package ilog.odms.optimserver.job.ws.client;

import org.apache.axis2.AxisFault;

/**
 * Fault of the job manager: the job cannot take an interaction.
 */
public class JobInteractionFaultMessage extends AxisFault {

	private static final long serialVersionUID = 1L;

	/**
	 * JobManagerStub.interact declares this fault when the job cannot take the parameters.
	 */
	public JobInteractionFaultMessage(String message) {
		super(message);
	}
}
