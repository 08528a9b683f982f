package com.ibm.ilog.optim.server.client.opl.element;

/**
 * Represents a numeric function made of a sequence of segments.
 * 
 */
public interface Function extends Element{

  /**
   * Gets the number of segments.
   *    
   * @return The number of segments.
   */
  int getNumberOfSegments();

  /**
   * Gets the end of the i<sup>th</sup> segment.
   * 
   * @param idx The index of the segment.
   * @return The end of the i<sup>th</sup> segment.
   */
  double getSegmentEnd(int idx);

  /**
   * Gets the start of the i<sup>th</sup> segment.
   * 
   * @param idx The index of the segment.
   * @return The start of the i<sup>th</sup> segment.
   */
  double getSegmentStart(int idx);

  /**
   * Gets the value of the i<sup>th</sup> segment.
   * 
   * @param idx The index of the segment.
   * @return The value of the i<sup>th</sup> segment.
   */
  double getSegmentValue(int idx);

}
