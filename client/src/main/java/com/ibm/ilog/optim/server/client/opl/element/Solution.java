package com.ibm.ilog.optim.server.client.opl.element;

import com.ibm.ilog.optim.server.client.opl.element.exception.ObjectiveValueNotAvailableException;

/**
 * Represents a solution from a solve operation of a particular model.
 * 
 */
public interface Solution {

  /**
   * Gets the objective value.
   * 
   * @return An objective value
   * 
   * @throws ObjectiveValueNotAvailableException If the objective value is not available.
   * @see Solution#getObjValues()
   * @see Type#RELAXED_SOLUTION
   */
  double getObjValue() throws ObjectiveValueNotAvailableException ;
  
  /**
   * Gets an array of objective values for (multicriteria) models with several objective values.
   * 
   * @return An array of objective values of the size of {@link Solution#getNumberOfCriteria()}
   * @throws ObjectiveValueNotAvailableException If the objective values are not available.
   */
  double[] getObjValues() throws ObjectiveValueNotAvailableException;
  
  /**
   * Gets the number of objectives
   * 
   * @return The number of objectives.
   * @throws ObjectiveValueNotAvailableException If the model has no objective value.
   */
  int getNumberOfCriteria() throws ObjectiveValueNotAvailableException;

  /**
   * Gets the type of the solution.
   * 
   * @return The type of the solution.
   */
  Type getType();
  
  /**
   * Gets a decision variable given its name in the model.
   * 
   * @param name The name of the decision variable e.g .<code>&quot;x[1]&quot;</code>
   * @return The corresponding element, or <code>null</code> if no such element.
   */
  Element getElement(String name);
  
  /**
   * Gets all the elements of the solution.
   * 
   * @return All the elements of the solution.
   */
  Element[] getElements();
  
  /**
   * An enumeration of the possible solution types.
   */
  enum Type {
    /** A feasible solution (mixed integer). */
    FEASIBLE_SOLUTION,
    /** An optimal solution. */
    SOLUTION,
    /** A relaxed (does not satisfy integer constraints) optimal solution. */
    RELAXED_SOLUTION,
    /** The model has no solution. */
    NO_SOLUTION
  }
}
