package ilog.odms.optimserver.deployment;

import ilog.odms.common.IloProcessingServerException;

/**
 * An application with the same identity is already deployed.
 */
public class IloApplicationAlreadyDeployedException extends IloProcessingServerException {

	private static final long serialVersionUID = 1L;

	public IloApplicationAlreadyDeployedException() {
		// The message is the class name, so the exception can be recognised from its message
		// alone.
		super(IloApplicationAlreadyDeployedException.class.getName());
	}
}
