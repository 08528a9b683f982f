package com.ibm.ilog.optim.server.client.opl.element;

/**
 * An {@link Element} that can be considered as a map of {@link Element element}s.
 * 
 */
public interface Map extends Element, Iterable<Element>{

  /**
   * Gets the indexer of this map.
   *    
   * @return The indexer.
   */
  Element getIndexer();

  /**
   * Gets the number of dimensions of this map.
   * For a flat map, the number of dimensions is '1'.
   * For a map of flat maps, the number of dimensions is '2'.
   * For a map of 2D maps, the number of dimensions is '3'.
   * <p>
   * Every dimension must have elements of the same type.
   * @return Gets the number of dimensions of this map.
   */
  int getDimensions();

  /**
   * Gets the i<sup>th</sup> element of this map.
   * 
   * @param idx The index of the element.
   * @return The i<sup>th</sup> element of this map.
   */
  Element getElement(int idx);

  /**
   * Gets the size of this map.
   * 
   * @return The size of this map.
   */
  int getSize();

}
