/*
 * Gives one typed method for each job-manager operation. Every method hands its request bean to
 * the inherited invoke, which writes the bean's fields as child elements named after them and
 * sends the message. When a response class is given, invoke reads the answer back into a new
 * instance of that class. Class and field names here are therefore the wire format, and fault
 * details are matched by name to the fault classes of this package.
 */
package ilog.odms.optimserver.job.ws.client;

import ilog.odms.base.ws.client.IloMessageStub;

import java.rmi.RemoteException;

import javax.activation.DataHandler;

import org.apache.axis2.AxisFault;

/**
 * Stub of the job manager web service: one method for each operation, with the request and
 * response beans that {@link IloMessageStub} writes and reads.
 */
public class JobManagerStub extends IloMessageStub {

	/** Namespace of the job manager messages. */
	public static final String NAMESPACE = "http://job.optimserver.odms.ilog/";

	/**
	 * The null configuration context makes IloMessageStub use the default Axis2 configuration, and
	 * serviceURL becomes the target endpoint of every call.
	 */
	public JobManagerStub(String serviceURL) throws AxisFault {
		super(null, serviceURL, NAMESPACE);
	}

	/**
	 * checkDB is a primitive, so it is always written, as "false" when unset; nanoTime reads 0 if
	 * the answer carries none.
	 */
	public CheckConnectionResponse checkConnection(CheckConnection request) throws RemoteException {
		return invoke(request, CheckConnectionResponse.class);
	}

	/**
	 * A server fault whose detail element is ArchiveNotDeployedFault is rethrown as
	 * ArchiveNotDeployedFaultMessage, which extends AxisFault and so also passes as
	 * RemoteException; the other declared faults map by the same rule.
	 */
	public SubmitResponse submit(Submit request) throws RemoteException, ArchiveNotDeployedFaultMessage {
		return invoke(request, SubmitResponse.class);
	}

	/**
	 * The null response class makes invoke skip reading the answer and return null, so operations
	 * that give nothing back are void.
	 */
	public void interact(Interact request) throws RemoteException, UnknownJobFaultMessage, JobInteractionFaultMessage {
		invoke(request, null);
	}

	public void delete(Delete request) throws RemoteException {
		invoke(request, null);
	}

	public void abort(Abort request) throws RemoteException, UnknownJobFaultMessage, IllegalJobStatusFaultMessage {
		invoke(request, null);
	}

	public GetJobSummaryResponse getJobSummary(GetJobSummary request) throws RemoteException, UnknownJobFaultMessage {
		return invoke(request, GetJobSummaryResponse.class);
	}

	public GetProgressResponse getProgress(GetProgress request) throws RemoteException, UnknownJobFaultMessage,
			IllegalJobStatusFaultMessage {
		return invoke(request, GetProgressResponse.class);
	}

	public GetMessagesResponse getMessages(GetMessages request) throws RemoteException, UnknownJobFaultMessage {
		return invoke(request, GetMessagesResponse.class);
	}

	public ListResponse list(List request) throws RemoteException {
		return invoke(request, ListResponse.class);
	}

	public GetJobAttachmentContentResponse getJobAttachmentContent(GetJobAttachmentContent request)
			throws RemoteException, UnknownJobFaultMessage, EmptyJobAttachmentContentFaultMessage,
			UnknownJobAttachmentContentFaultMessage {
		return invoke(request, GetJobAttachmentContentResponse.class);
	}

	/**
	 * Each nested class is written as an element named after it with the first letter lowered, so
	 * renaming a class or field changes what the server receives; this one becomes checkConnection
	 * with one checkDB child.
	 */
	public static class CheckConnection {
		private boolean checkDB;

		public void setCheckDB(boolean checkDB) {
			this.checkDB = checkDB;
		}
	}

	public static class CheckConnectionResponse {
		private long nanoTime;

		public long getNanoTime() {
			return nanoTime;
		}
	}

	/**
	 * An array of these pairs becomes one parameterType element per item, each holding name and
	 * value children; a null array writes nothing.
	 */
	public static class ParameterType_type0 {
		private String name;
		private String value;

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public static class Submit {
		private String archiveChecksum;
		private ParameterType_type0[] parameterType;

		public void setArchiveChecksum(String archiveChecksum) {
			this.archiveChecksum = archiveChecksum;
		}

		public void setParameterType(ParameterType_type0[] parameterType) {
			this.parameterType = parameterType;
		}
	}

	public static class SubmitResponse {
		private String jobId;

		public String getJobId() {
			return jobId;
		}
	}

	public static class Interact {
		private String jobId;
		private ParameterType_type0[] parameterType;
		/**
		 * Primitive fields are never null, so a timeout of 0 is still written when no value was
		 * set.
		 */
		private int interactTimeoutInSeconds;

		public void setJobId(String jobId) {
			this.jobId = jobId;
		}

		public void setParameterType(ParameterType_type0[] parameterType) {
			this.parameterType = parameterType;
		}

		public void setInteractTimeoutInSeconds(int interactTimeoutInSeconds) {
			this.interactTimeoutInSeconds = interactTimeoutInSeconds;
		}
	}

	public static class Delete {
		private String jobId;

		public void setJobId(String jobId) {
			this.jobId = jobId;
		}
	}

	public static class Abort {
		private String jobId;

		public void setJobId(String jobId) {
			this.jobId = jobId;
		}
	}

	public static class GetJobSummary {
		private String jobId;

		public void setJobId(String jobId) {
			this.jobId = jobId;
		}
	}

	/**
	 * When read, a long or int field whose element is absent stays 0, a string stays null, and
	 * parameterType gets one item per matching element, an empty array rather than null when there
	 * are none.
	 */
	public static class JobSummaryType_type0 {
		private String jobId;
		private String archiveChecksum;
		private ParameterType_type0[] parameterType;
		private String status;
		private long createdAt;
		private long startedAt;
		private long lastPingedAt;
		private long endedAt;
		private int retryCount;
		private String lastFailureType;
		private String lastFailureMessage;

		public String getJobId() {
			return jobId;
		}

		public String getArchiveChecksum() {
			return archiveChecksum;
		}

		public ParameterType_type0[] getParameterType() {
			return parameterType;
		}

		public String getStatus() {
			return status;
		}

		public long getCreatedAt() {
			return createdAt;
		}

		public long getStartedAt() {
			return startedAt;
		}

		public long getLastPingedAt() {
			return lastPingedAt;
		}

		public long getEndedAt() {
			return endedAt;
		}

		public int getRetryCount() {
			return retryCount;
		}

		public String getLastFailureType() {
			return lastFailureType;
		}

		public String getLastFailureMessage() {
			return lastFailureMessage;
		}
	}

	public static class GetJobSummaryResponse {
		private JobSummaryType_type0 jobSummaryType;

		public JobSummaryType_type0 getJobSummaryType() {
			return jobSummaryType;
		}
	}

	public static class GetProgress {
		private String jobId;
		private long fromTime;
		private int maxItemCount;

		public void setJobId(String jobId) {
			this.jobId = jobId;
		}

		public void setFromTime(long fromTime) {
			this.fromTime = fromTime;
		}

		public void setMaxItemCount(int maxItemCount) {
			this.maxItemCount = maxItemCount;
		}
	}

	public static class ProgressItemType_type0 {
		private long createdAt;
		private ParameterType_type0[] parameterType;

		public long getCreatedAt() {
			return createdAt;
		}

		public ParameterType_type0[] getParameterType() {
			return parameterType;
		}
	}

	public static class GetProgressResponse {
		private ProgressItemType_type0[] progressItemType;

		public ProgressItemType_type0[] getProgressItemType() {
			return progressItemType;
		}
	}

	public static class GetMessages {
		private String jobId;

		public void setJobId(String jobId) {
			this.jobId = jobId;
		}
	}

	public static class JobMessageType_type0 {
		private long createdAt;
		private String text;

		public long getCreatedAt() {
			return createdAt;
		}

		public String getText() {
			return text;
		}
	}

	public static class GetMessagesResponse {
		private JobMessageType_type0[] jobMessageType;

		public JobMessageType_type0[] getJobMessageType() {
			return jobMessageType;
		}
	}

	/**
	 * This List is the nested bean, not java.util.List, and it is written as a list element
	 * carrying the archiveChecksum filter.
	 */
	public static class List {
		private String archiveChecksum;

		public void setArchiveChecksum(String archiveChecksum) {
			this.archiveChecksum = archiveChecksum;
		}
	}

	public static class ListResponse {
		private JobSummaryType_type0[] jobSummaryType;

		public JobSummaryType_type0[] getJobSummaryType() {
			return jobSummaryType;
		}
	}

	public static class GetJobAttachmentContent {
		private String jobId;
		private String attachmentId;

		public void setJobId(String jobId) {
			this.jobId = jobId;
		}

		public void setAttachmentId(String attachmentId) {
			this.attachmentId = attachmentId;
		}
	}

	/**
	 * IloMessageStub copies the attachment into memory before the transport is released, so its
	 * stream stays readable after getJobAttachmentContent returns.
	 */
	public static class GetJobAttachmentContentResponse {
		private DataHandler attachment;

		public DataHandler getAttachment() {
			return attachment;
		}
	}
}
