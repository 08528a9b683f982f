package com.ibm.ilog.optim.server.client.opl.element;

/**
 * A sequence decision variable.
 * 
 */
public interface Sequence extends Element {

  /**
   * Gets the size of the sequence.
   * 
   * @return Gets the size of the sequence.
   */
  int getSize();

  /**
   * Gets the value of the i<sup>th</sup> element in the sequence.
   * 
   * @param i The index of the element in the sequence.
   * @return The value of  i<sup>th</sup> element in the sequence.
   */
  int getPosition(int i);

  /**
   * Gets the declared position of the i<sup>th</sup> element in the sequence.
   * 
   * @param i The index of the element in the sequence.
   * @return The declared position of the i<sup>th</sup> element in the sequence.
   */
  int getDeclaredPosition(int i);

  /**
   * Gets the type of the i<sup>th</sup> element in the sequence.
   * 
   * @param i The index of the element in the sequence.
   * @return The type of the i<sup>th</sup> element in the sequence.
   */
  int getType(int i);
  
  /**
   * Gets the start of the i<sup>th</sup> interval in the sequence.
   * 
   * @param i The index of the interval in the sequence.
   * @return The start of the i<sup>th</sup> interval in the sequence.
   */
  int getStart(int i);
  
  /**
   * Gets the end of the i<sup>th</sup> interval in the sequence.
   * 
   * @param i The index of the interval in the sequence.
   * @return The end of the i<sup>th</sup> interval in the sequence.
   */
  int getEnd(int i);
  
  /**
   * Gets the size of the i<sup>th</sup> interval in the sequence.
   * 
   * @param i The index of the interval in the sequence.
   * @return The size of the i<sup>th</sup> interval in the sequence.
   */
  int getSize(int i);

}
