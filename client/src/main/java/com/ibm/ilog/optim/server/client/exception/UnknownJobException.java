package com.ibm.ilog.optim.server.client.exception;

/**
 * UnknownJobException is raised when trying to get information about a job that has not been
 * submitted to the CPLEX server.
 * 
 */
public class UnknownJobException extends Exception {
	private static final long serialVersionUID = 1L;

}
