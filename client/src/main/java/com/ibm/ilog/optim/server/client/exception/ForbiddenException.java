package com.ibm.ilog.optim.server.client.exception;

/**
 * ForbiddenException is raised when an operation is done for which the current user does not have the appropriate rights.
 * 
 */
public class ForbiddenException extends Exception {
	/**
	 * Signals that the current user lacks rights for the requested job operation.
	 */
	private static final long serialVersionUID = 1L;

}
