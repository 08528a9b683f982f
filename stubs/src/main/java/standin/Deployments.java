/*
 * STAND-IN: the deployment manager of the optimization server stand-in, kept in memory.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.axiom.om.OMElement;

/**
 * Deployed archives by checksum.
 */
class Deployments implements StandInServer.Service {

	/** A deployed archive. */
	static class Deployment {
		String _applicationId;
		String _applicationVersion;
		String _type;
		String _checksum;
		Map<String, String> _parameters;
		byte[] _archive;
	}

	private final Map<String, Deployment> _deployments = new LinkedHashMap<String, Deployment>();

	synchronized Deployment get(String checksum) {
		return _deployments.get(checksum);
	}

	public synchronized void call(String operation, OMElement request, OMElement response) throws StandInServer.Fault,
			java.io.IOException {
		String checksum = StandInServer.text(request, "archiveChecksum");
		if (operation.equals("checkConnectionRequest")) {
			StandInServer.add(response, "nanoTime", System.nanoTime());
		} else if (operation.equals("deploy")) {
			Deployment deployment = new Deployment();
			deployment._applicationId = StandInServer.text(request, "applicationId");
			for (Deployment deployed : _deployments.values()) {
				if (deployed._applicationId.equals(deployment._applicationId)) {
					throw new StandInServer.Fault("ApplicationAlreadyDeployedFault", "Application "
							+ deployment._applicationId + " is already deployed");
				}
			}
			deployment._applicationVersion = StandInServer.text(request, "applicationVersion");
			deployment._type = StandInServer.text(request, "archiveType");
			deployment._checksum = checksum;
			deployment._parameters = StandInServer.parameters(request);
			deployment._archive = StandInServer.attachment(request, "archiveContent");
			_deployments.put(checksum, deployment);
			StandInServer.add(response, "archiveChecksum", checksum);
		} else if (operation.equals("undeploy")) {
			if (_deployments.remove(checksum) == null) {
				throw new StandInServer.Fault("ArchiveNotDeployedFault", "No archive " + checksum + " is deployed");
			}
		} else if (operation.equals("isDeployed")) {
			StandInServer.add(response, "deployed", _deployments.containsKey(checksum));
		} else if (operation.equals("list") || operation.equals("listByType")) {
			String type = StandInServer.text(request, "type");
			for (Deployment deployment : _deployments.values()) {
				if (type == null || type.equals(deployment._type)) {
					OMElement archive = StandInServer.add(response, "deployedArchiveType", null);
					StandInServer.add(archive, "applicationId", deployment._applicationId);
					StandInServer.add(archive, "applicationVersion", deployment._applicationVersion);
					StandInServer.add(archive, "type", deployment._type);
					StandInServer.add(archive, "archiveChecksum", deployment._checksum);
					StandInServer.addParameters(archive, deployment._parameters);
				}
			}
		} else {
			throw new StandInServer.Fault("UnknownOperationFault", "Unknown operation " + operation);
		}
	}
}
