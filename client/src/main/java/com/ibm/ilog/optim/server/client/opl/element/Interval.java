package com.ibm.ilog.optim.server.client.opl.element;

/**
 * An interval decision variable.
 *
 */
public interface Interval extends Element {

  /**
   * Whether the interval is present in the final solution.
   * 
   * @return Whether the interval is present in the final solution.
   */
  boolean isPresent();

  /**
   * Gets the value of the start of the interval, or 0 if the interval is absent.
   * 
   * @return The value of the start of the interval, or 0 if the interval is absent.
   */
  int getStart();

  /**
   * Gets the value of the end of the interval, or 0 if the interval is absent.
   * 
   * @return The value of the end of the interval, or 0 if the interval is absent.
   */
  int getEnd();

  /**
   * Gets the difference between start and end of the interval, or 0 if the interval is absent.
   * 
   * @return The difference between start and end of the interval, or 0 if the interval is absent.
   */
  int getSize();

}
