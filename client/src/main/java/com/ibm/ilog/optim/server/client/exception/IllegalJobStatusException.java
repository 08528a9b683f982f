package com.ibm.ilog.optim.server.client.exception;

/**
 * IllegalJobStatusException is raised when trying to stop or modify the parameters of a job that is already stopped.
 * 
 */
public class IllegalJobStatusException extends Exception {
	/**
	 * Raised by abort when the job is already stopped.
	 */
	private static final long serialVersionUID = 1L;

}
