/*
 * Extends the processing server exception, passing only its own fully qualified class name to the
 * superclass and keeping no other state.
 */
package ilog.odms.optimserver.deployment;

import ilog.odms.common.IloProcessingServerException;

/**
 * No archive with this checksum is deployed.
 */
public class IloArchiveNotDeployedException extends IloProcessingServerException {

	private static final long serialVersionUID = 1L;

	public IloArchiveNotDeployedException() {
		super(IloArchiveNotDeployedException.class.getName());
	}
}
