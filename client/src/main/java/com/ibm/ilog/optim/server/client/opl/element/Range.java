package com.ibm.ilog.optim.server.client.opl.element;

/**
 * An integer range element.
 *
 */
public interface Range extends Element {

  /**
   * Gets the lower bound of this range.
   * 
   * @return The lower bound of this range.
   */
  int getLB();

  /**
   * Gets the upper bound of this range.
   * 
   * @return The upper bound of this range.
   */
  int getUB();

}
