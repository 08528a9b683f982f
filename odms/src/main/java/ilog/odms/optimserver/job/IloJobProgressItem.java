package ilog.odms.optimserver.job;

import java.util.Date;
import java.util.Map;

/**
 * A progress report of a job, with its parameters.
 */
public class IloJobProgressItem {

	private Date _createdAt;
	/**
	 * The setter keeps the caller's map itself, so later changes to it show through getParameters.
	 */
	private Map _parameters;

	public Date getCreatedAt() {
		return _createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		_createdAt = createdAt;
	}

	public Map getParameters() {
		return _parameters;
	}

	public void setParameters(Map parameters) {
		_parameters = parameters;
	}
}
