package com.ibm.ilog.optim.server.client.exception;

/**
 * Thrown when trying to undeploy or submit the job of an application that has not been deployed on the CPLEX server.
 * @see OplApplicationPackager
 * @see CplexServer#undeploy(Application)
 * @see Application#submit()
 * 
 */
public class ArchiveNotDeployedException extends Exception {
	/**
	 * Thrown by submit and undeploy when the server no longer knows the archive checksum.
	 */
	private static final long serialVersionUID = 1L;

}
