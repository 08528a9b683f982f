package com.ibm.ilog.optim.server.client;

import com.ibm.ilog.optim.server.client.exception.ArchiveNotDeployedException;

import java.util.Properties;

/**
 * An application deployed on the CPLEX server.
 * 
 */
public interface Application {

	/**
	 * Returns the name of this application.
	 */
	public String getName();

	/** 
	 * Returns the checksum of this deployed application. The checksum is computed from the content of the deployment archive when 
	 * creating the {@link OplApplicationPackager} corresponding to this application.
	 */
	public String getArchiveChecksum();
	
	/**
	 * Creates and submits an OPL job on this OPL application.
	 * <p>The submitted job is not started yet. Jobs are asynchronously processed by the CPLEX server.
	 * </p><p>The job is submitted with the default configuration defined in this OPL application.
	 * <p>
	 * Once the job is submitted, it is possible to monitor the status of its processing to determine
	 * when the job is complete, so that the {@link Result} of the job can be retrieved. 
	 * </p><p>
	 * To monitor the processing of a job, retrieve the associated Job object from its id using
	 * the {@link CplexServer#getJob(String)} method, and then use the methods of the Job object. 
	 * Jobs can only be retrieved or submitted while the CPLEX server is started.
	 * <pre>
	 * // Get the CplexServer, application and job from the server
	 * CplexServer server = CplexServerFactory.createCplexServer(REST_URL, USER, PWD);
	 * Job job = server.getJob(jobid);
	 * 
	 * // Get job status
	 * Status status = job.getStatus();
	 * while (status == Status.RUNNING || status == Status.NOT_STARTED) {
	 *   Thread.sleep(500);  // waits to see if the job is complete
	 * 	status = job.getStatus();
	 *  }
	 * 
	 * // Check the status of the job: get results or generate an error
	 * if (status == Status.PROCESSED) {
	 *   Result result = job.getResult();
	 *   ...
	 * } else 
	 * {
	 *   String lastFailureMessage = job.getLastFailureMessage();
	 *  ...
	 * }
	 * 
	 * </pre>
	 * </p>
	 * 
	 * @return The submitted job.
	 * 
	 * @exception ArchiveNotDeployedException The job cannot be submitted because the CPLEX server is inactive
	 * or, due to an error, the application is no longer deployed on the server.
	 */
	Job submit() throws ArchiveNotDeployedException;
	
	/**
	 * Creates and submits an OPL job on this OPL application, using the specified configuration name.
	 * <p>The submitted job is not started yet. Jobs are asynchronously processed by the CPLEX server.
	 * </p><p>The job is submitted with the specified configuration; 
	 * If <code>null</code>, it is submitted with the default configuration defined in this OPL application.
	 * <p>
	 * Once the job is submitted, it is possible to monitor the status of its processing to determine
	 * when the job is complete, so that the {@link Result} of the job can be retrieved. 
	 * </p><p>
	 * To monitor the processing of a job, retrieve the associated Job object from its id using
	 * the {@link CplexServer#getJob(String)} method, and then use the methods of the Job object. 
	 * Jobs can only be retrieved or submitted while the CPLEX server is started.
	 * <pre>
	 * // Get the CplexServer, application and job from the server
	 * CplexServer server = CplexServerFactory.createCplexServer(REST_URL, USER, PWD);
	 * Job job = server.getJob(jobid);
	 * 
	 * // Get job status
	 * Status status = job.getStatus();
	 * while (status == Status.RUNNING || status == Status.NOT_STARTED) {
	 *   Thread.sleep(500);  // waits to see if the job is complete
	 * 	status = job.getStatus();
	 *  }
	 * 
	 * // Check the status of the job: get results or generate an error
	 * if (status == Status.PROCESSED) {
	 *   Result result = job.getResult();
	 *   ...
	 * } else 
	 * {
	 *   String lastFailureMessage = job.getLastFailureMessage();
	 *  ...
	 * }
	 * 
	 * </pre>
	 * </p>
	 * 
     * @param runconfig A run configuration defined in this OPL application, or <code>null</code> 
     * to apply the default configuration.
	 * 
	 * @return The submitted job.
	 * 
	 * @exception ArchiveNotDeployedException The job cannot be submitted because the CPLEX server is inactive
	 * or, due to an error, the application is no longer deployed on the server.
	 */
	Job submit(String runconfig) throws ArchiveNotDeployedException;
	
	/**
	 * Creates and submits an OPL job on this OPL application.
	 * <p>The submitted job is not started yet. Jobs are asynchronously processed by the CPLEX server.
	 * </p><p>
	 * The job is submitted with the specified configuration, and a set of properties.  
	 * Set the value of the <code>RUN_CONFIG</code> property to specify the run configuration defined in this OPL application.
	 * Other properties are the parameters passed to the OPL job.  
	 * </p><p>
	 * Once the job is submitted, it is possible to monitor the status of its processing to determine
	 * when the job is complete, so that the {@link Result} of the job can be retrieved. 
	 * </p><p>
	 * To monitor the processing of a job, retrieve the associated Job object from its id using
	 * the {@link CplexServer#getJob(String)} method, and then use the methods of the Job object. 
	 * Jobs can only be retrieved or submitted while the CPLEX server is started.
	 * <pre>
	 * // Get the CplexServer, application and job from the server
	 * CplexServer server = CplexServerFactory.createCplexServer(REST_URL, USER, PWD);
	 * Job job = server.getJob(jobid);
	 * 
	 * // Get job status
	 * Status status = job.getStatus();
	 * while (status == Status.RUNNING || status == Status.NOT_STARTED) {
	 *   Thread.sleep(500);  // waits to see if the job is complete
	 * 	status = job.getStatus();
	 *  }
	 * 
	 * // Check the status of the job: get results or generate an error
	 * if (status == Status.PROCESSED) {
	 *   Result result = job.getResult();
	 *   ...
	 * } else 
	 * {
	 *   String lastFailureMessage = job.getLastFailureMessage();
	 *  ...
	 * }
	 * 
	 * </pre>
	 * <dl>
	 * <dt></dt>
	 * <dd>
	 * <h2>Notes</h2>
	 * <ol>
	 * <li>Parameters are submitted with the job, which allows them to differ from 
	 * the default parameters configured for the application. For example, if a 
	 * project includes a parameter named <code>MinimumCost</code> with default
	 * value 100, one can define a parameter 
	 * named <code>MinimumCost</code> to change its value to 200 when submitting 
	 * the job. In this case, 
	 * the value specified at submission time is used.</li>
	 * <li>Parameter names are case sensitive. For example, if the parameter defined in 
	 * an OPL script is named <code>"minCost"</code>, the property must be named <code>"minCost"</code>, and 
	 * not <code>"Minimum Cost"</code> or <code>"MINCOST"</code>.</li>
	 * <li>Supported parameter types are: <code>integer</code>, <code>number</code> or <code>string</code>.</li>
	 * </ol>
	 * </dd>
	 * </dl>
	 * </p>
	 * 
        * @param properties A set of properties, which include the name of a run configuration defined in this OPL application,
	 * and the parameters of the OPL application.
	 * 
	 * @return The submitted job.
	 * 
	 * @exception ArchiveNotDeployedException The job cannot be submitted because the CPLEX server is inactive
	 * or, due to an error, the application is no longer deployed on the server.
	 */
	Job submit(String runconfig, Properties properties) throws ArchiveNotDeployedException;
	
	/**
	 * Returns all the jobs that have been submitted for this application.
	 * 
	 * @return The jobs of this application.
	 */
	public Job[] getJobs();

}
