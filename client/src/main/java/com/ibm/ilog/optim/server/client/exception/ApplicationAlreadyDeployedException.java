package com.ibm.ilog.optim.server.client.exception;

/**
 * Thrown when trying to deploy an application that is already deployed on the CPLEX server.
 * @see OplApplicationPackager
 * @see CplexServer#deploy(OplApplicationPackager)
 * 
 */
public class ApplicationAlreadyDeployedException extends Exception {
	/**
	 * Thrown by deploy when the server reports the same application already deployed.
	 */
	private static final long serialVersionUID = 1L;

}
