package com.ibm.ilog.optim.server.client.opl.element;

/**
 * An {@link Element} that can be considered as a set of {@link Element element}s. 
 * 
 */
public interface Set extends Element, Iterable<Element>{

  /**
   * Gets the number of elements in the set.
   * 
   * @return The number of elements in the set.
   */
  int getSize();

  /**
   * Gets the i<sup>th</sup> element of the set.
   * 
   * @param idx The index of the element.
   * @return The i<sup>th</sup> element of the set.
   */
  Element getElement(int idx);
}
