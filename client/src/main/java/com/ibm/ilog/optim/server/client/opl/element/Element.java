package com.ibm.ilog.optim.server.client.opl.element;

/**
 * An element produced or consumed by an operation. 
 * 
 */
public interface Element {

  /**
   * The type of this element.
   * @return The type of this element, never <code>null</code>
   */
  Type getType();
  
  /**
   * Gets this element as an {@link Set}
   * @return The value, never <code>null</code>
   * @throws UnsupportedOperationException if the type of this element is not {@link Type#SET}
   */  
  Set asSet();
    
  /**
   * Gets this element as an {@link Map}
   * @return The value, never <code>null</code>
   * @throws UnsupportedOperationException if the type of this element is not {@link Type#MAP}
   */
  Map asMap();
  
  /**
   * Gets this element as an Integer
   * @return The value
   * @throws UnsupportedOperationException if the type of this element is not {@link Type#INTEGER}
   */  
  int asInt();
    
  /**
   * Gets this element as a double
   * @return The value
   * @throws UnsupportedOperationException if the type of this element is not {@link Type#NUM}
   */  
  double asNum();
      
  /**
   * Gets this element as a String
   * @return The value
   * @throws UnsupportedOperationException if the type of this element is not {@link Type#STRING}
   */
  String asString();
      
  /**
   * Gets this element as a {@link Tuple}
   * @return The value
   * @throws UnsupportedOperationException if the type of this element is not {@link Type#TUPLE}
   */
  Tuple asTuple();
    
  /**
   * Gets this element as a {@link CumulFunction}
   * @return The value, never <code>null</code>
   * @throws UnsupportedOperationException if the type of this element is not {@link Type#CUMULFUNCTION}
   */
  CumulFunction asCumulFunction();
  
  /**
   * Gets this element as a {@link StateFunction}
   * @return The value, never <code>null</code>
   * @throws UnsupportedOperationException if the type of this element is not {@link Type#STATEFUNCTION}
   */
  StateFunction asStateFunction();
        
  /**
   * Gets this element as an {@link Interval}
   * @return The value, never <code>null</code>
   * @throws UnsupportedOperationException if the type of this element is not {@link Type#INTERVAL}
   */
  Interval asInterval();
  
  /**
   * Gets this element as a {@link Range}
   * @return The value, never <code>null</code>
   * @throws UnsupportedOperationException if the type of this element is not {@link Type#RANGE}
   */
  Range asRange();
  
  /**
   * Gets this element as a {@link Sequence}
   * @return The value, never <code>null</code>
   * @throws UnsupportedOperationException if the type of this element is not {@link Type#SEQUENCE}
   */
  Sequence asSequence();
  
  /**
   * @return The name of the associated engine decision variable, or <code>null</code> if no such variable.
   */
  String getName();
  
  /**
   * An enumeration of the possible element types.
   */
  enum Type {
    /** An integer with an Integer value. */   
    INTEGER,
    /** A decision variable with a double value. */   
    NUM,    
    /** A map of {@link Element}. */   
    MAP,
    /** A state function. */
    STATEFUNCTION,
    /** A cumulative function. */
    CUMULFUNCTION,
    /** A set of {@link Element}. */
    SET,
    /** A tuple of {@link Element}. */
    TUPLE,
    /** A String. */
    STRING,
    /** An {@link Interval} */
    INTERVAL,
    /** A {@link Sequence} */
    SEQUENCE,
    /** A {@link Range} */
    RANGE
  }

}
