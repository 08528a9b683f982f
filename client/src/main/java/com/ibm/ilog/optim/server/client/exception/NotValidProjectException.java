package com.ibm.ilog.optim.server.client.exception;

/**
 * NotValidProjectException is raised when trying to create a Packager with a path that is not a valid OPL project.
 * @see OplApplicationPackager
 * @see CplexServerFactory#createApplicationPackager(String, File)
 * 
 */
public class NotValidProjectException extends Exception {
	/**
	 * Raised when the project folder is missing, is not a directory or lacks a .oplproject file.
	 */
	private static final long serialVersionUID = 1L;

}
