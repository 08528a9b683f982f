package ilog.odms.applicationserver.deployment.ws.client;

import org.apache.axis2.AxisFault;

/**
 * Fault of the deployment manager: An application with the same id is already deployed.
 */
public class ApplicationAlreadyDeployedFaultMessage extends AxisFault {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared by DeploymentManagerStub.deploy. Carries the server's message.
	 */
	public ApplicationAlreadyDeployedFaultMessage(String message) {
		super(message);
	}
}
