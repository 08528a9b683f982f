package ilog.odms.ide.opllang.interfaces;

/**
 * A solution of a model: its type code and objective values.
 */
public interface ISolutionBridge {

	/** @return 0 no solution, 1 feasible, 2 and 3 optimal, 4 relaxed */
	int getType();

	/**
	 * When false, there is no objective value for getObjective to return.
	 */
	boolean hasObjective();

	/** @return the first objective value */
	double getObjective();

	/** @return the objective value of each criterion */
	double[] getObjectives();
}
