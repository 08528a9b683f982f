package ilog.odms.optimserver.job.ws.client;

import org.apache.axis2.AxisFault;

/**
 * Fault of the job manager: the job has no attachment with this id.
 */
public class UnknownJobAttachmentContentFaultMessage extends AxisFault {

	private static final long serialVersionUID = 1L;

	public UnknownJobAttachmentContentFaultMessage(String message) {
		super(message);
	}
}
