package com.ibm.ilog.optim.server.client.opl.element.exception;

/**
 * The exception thrown when the objective value of a solution is not available.
 * 
 */
public class ObjectiveValueNotAvailableException extends Exception {

  /** Default serial version ID. */
  private static final long serialVersionUID = 1L;

}
