package ilog.odms.applicationserver.deployment.ws.client;

import org.apache.axis2.AxisFault;

/**
 * Fault of the deployment manager: No archive with this checksum is deployed.
 */
public class ArchiveNotDeployedFaultMessage extends AxisFault {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared by DeploymentManagerStub.undeploy. Carries the server's message.
	 */
	public ArchiveNotDeployedFaultMessage(String message) {
		super(message);
	}
}
