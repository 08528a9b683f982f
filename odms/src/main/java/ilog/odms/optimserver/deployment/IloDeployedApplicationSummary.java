/*
 * Keeps the five values given to its constructor in final fields and returns each one unchanged
 * from its getter; none of them is checked.
 */
package ilog.odms.optimserver.deployment;

import java.util.Map;

/**
 * An application deployed on the server, as listed by the deployment manager.
 */
public class IloDeployedApplicationSummary {

	private final String _applicationId;
	private final String _applicationVersion;
	private final String _type;
	private final String _archiveChecksum;
	/**
	 * The map is kept by reference, not copied. The packager's archive passes in its own live
	 * parameter map, so parameters added to the packager later also appear here.
	 */
	private final Map<String, String> _parameters;

	public IloDeployedApplicationSummary(String applicationId, String applicationVersion, String type,
			String archiveChecksum, Map<String, String> parameters) {
		_applicationId = applicationId;
		_applicationVersion = applicationVersion;
		_type = type;
		_archiveChecksum = archiveChecksum;
		_parameters = parameters;
	}

	public String getApplicationId() {
		return _applicationId;
	}

	public String getApplicationVersion() {
		return _applicationVersion;
	}

	public String getType() {
		return _type;
	}

	public String getArchiveChecksum() {
		return _archiveChecksum;
	}

	public Map<String, String> getParameters() {
		return _parameters;
	}
}
