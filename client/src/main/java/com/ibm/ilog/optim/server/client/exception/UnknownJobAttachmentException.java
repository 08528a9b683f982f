package com.ibm.ilog.optim.server.client.exception;

/**
 * Thrown when trying to access the solution of a job that has either not started or not finished. 
 * 
 * 
 */
public class UnknownJobAttachmentException extends Exception {
	private static final long serialVersionUID = 1L;

}
