package com.ibm.ilog.optim.server.client;

import com.ibm.ilog.optim.server.client.opl.element.Solution;

/**
 * The result of the processing of an OPL job on the CPLEX server.
 * <p>
 * The result is returned by the {@link Job#getResult()} method.
 * It contains an OPL Solution object, which is a Java™ application programming interface (API)
 * that can be used to explore the result of a job.
 * </p>
 * <p>
 * To retrieve the solution instance, use the {@link #getSolution()} method.
 * </p>
 * <dl>
 * <dt></dt>
 * <dd>
 * <h2>Example</h2>
 * <p>
 * For example, to print the objective value:
 * </p>
 * <pre>
 * Result result = job.getResult();
 * Solution sol = result.getSolution();
 * System.out.println("Objective: " + sol.getObjectiveValue());
 * </pre>
 * </dd>
 * </dl>
 * 
 */
public interface Result {

	/**
	 * Gets the OPL CPLEX Solution, which is useful to explore the results of the job, by visiting the tables in the solution
	 * file and getting access to the solution's data.
	 * 
	 * @return the solution corresponding to the result, as an instance of {@link Solution}.
	 */
	public Solution getSolution();
}
