package ilog.odms.optimserver.job.ws.client;

import org.apache.axis2.AxisFault;

/**
 * Fault of the job manager: no job has this id.
 */
public class UnknownJobFaultMessage extends AxisFault {

	private static final long serialVersionUID = 1L;

	public UnknownJobFaultMessage(String message) {
		super(message);
	}
}
