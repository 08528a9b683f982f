package com.ibm.ilog.optim.server.client.opl.element;

/**
 * An {@link Element} that represents an {@link Element.Type#TUPLE}.
 * 
 *
 */
public interface Tuple extends Element , Iterable<Element>{
  
  /**
   * Gets the i<sup>th</sup> element of the tuple.
   * 
   * @param idx The index of the element.
   * @return The i<sup>th</sup> element of the tuple.
   */
  Element getElement(int idx);

  /**
   * Gets the size of the tuple.
   * 
   * @return The size of the tuple.
   */
  int getSize();

}
