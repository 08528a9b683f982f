package com.ibm.ilog.optim.server.client.exception;

/**
 * Cannot connect to the server, because either the application server where
 * the CPLEX server appplication is deployed is down, or the CPLEX 
 * server application is down.
 * 
 */
public class ServerConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Private so every instance carries the underlying cause.
	 */
	private ServerConnectionException() {};
	
	/**
	 * Wraps the failure met while setting up the server connection.
	 */
	public ServerConnectionException(Exception ex) {
		super(ex);
	}
}
