/*
 * Holds one job's state as read-only values: the constructor takes all eleven values in one call,
 * and each getter returns its field unchanged. No field is reassigned after construction, so a
 * summary keeps the state it was built with.
 */
package ilog.odms.optimserver.job;

import java.util.Date;
import java.util.Map;

/**
 * The state of a job on the server: its parameters, status, dates and failures. A date is null
 * when it is not set.
 */
public class IloJobSummary {

	private final String _jobId;
	private final String _archiveChecksum;
	/**
	 * The map is stored by reference and getParameters returns that same reference. A change made
	 * to the map the caller passed, or to the map a getter returned, shows in this summary.
	 */
	private final Map _parameters;
	private final String _status;
	private final Date _createdAt;
	private final Date _startedAt;
	private final Date _lastPingedAt;
	private final Date _endedAt;
	private final int _retryCount;
	private final String _lastFailureType;
	private final String _lastFailureMessage;

	/**
	 * The arguments are positional. The four dates come in the order created, started, last
	 * pinged, ended, and since all are Date, swapping two of them still compiles.
	 */
	public IloJobSummary(String jobId, String archiveChecksum, Map parameters, String status, Date createdAt,
			Date startedAt, Date lastPingedAt, Date endedAt, int retryCount, String lastFailureType,
			String lastFailureMessage) {
		_jobId = jobId;
		_archiveChecksum = archiveChecksum;
		_parameters = parameters;
		_status = status;
		_createdAt = createdAt;
		_startedAt = startedAt;
		_lastPingedAt = lastPingedAt;
		_endedAt = endedAt;
		_retryCount = retryCount;
		_lastFailureType = lastFailureType;
		_lastFailureMessage = lastFailureMessage;
	}

	public String getJobId() {
		return _jobId;
	}

	public String getArchiveChecksum() {
		return _archiveChecksum;
	}

	public Map getParameters() {
		return _parameters;
	}

	/** @return the status name, for example "RUNNING" */
	public String getStatus() {
		return _status;
	}

	public Date getCreatedAt() {
		return _createdAt;
	}

	public Date getStartedAt() {
		return _startedAt;
	}

	public Date getLastPingedAt() {
		return _lastPingedAt;
	}

	public Date getEndedAt() {
		return _endedAt;
	}

	public int getRetryCount() {
		return _retryCount;
	}

	public String getLastFailureType() {
		return _lastFailureType;
	}

	public String getLastFailureMessage() {
		return _lastFailureMessage;
	}
}
