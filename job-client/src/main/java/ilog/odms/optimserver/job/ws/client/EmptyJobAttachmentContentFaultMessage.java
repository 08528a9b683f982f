package ilog.odms.optimserver.job.ws.client;

import org.apache.axis2.AxisFault;

/**
 * Fault of the job manager: the attachment is empty.
 */
public class EmptyJobAttachmentContentFaultMessage extends AxisFault {

	private static final long serialVersionUID = 1L;

	/**
	 * JobManagerStub.getJobAttachmentContent declares this fault, next to the unknown job and
	 * attachment faults.
	 */
	public EmptyJobAttachmentContentFaultMessage(String message) {
		super(message);
	}
}
