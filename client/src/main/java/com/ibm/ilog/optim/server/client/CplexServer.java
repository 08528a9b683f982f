package com.ibm.ilog.optim.server.client;

import com.ibm.ilog.optim.server.client.exception.ApplicationAlreadyDeployedException;
import com.ibm.ilog.optim.server.client.exception.ArchiveNotDeployedException;
import com.ibm.ilog.optim.server.client.exception.ServerConnectionException;
import com.ibm.ilog.optim.server.client.exception.UnknownJobException;

import java.io.IOException;

/**
 * The management interface for the CPLEX server. 
 * </p><p>Interact with the CPLEX server by deploying or un-deploying an application, and by submitting and processing jobs. 
 * <dl>
 * <dt></dt>
 * <dd>
 * <h2>Example</h2>
 * <p>
 * The example below shows how to create a new CPLEX server, and deploy or undeploy an OPL application.
 * </p><p> 
 * The applications is deployed using {@link OplApplicationPackager}, which represents all the contents of the OPL
 * project to deploy on the CPLEX server.
 * Then, deployment and submission use the CPLEX server connection; submission returns a {@link Job} with its features that monitors the
 * OPL job execution.
 * </p>
 * <pre>
 * CplexServer server = CplexServerFactory.createCplexServer(REST_URL, admin, password);
 * try {
 *  
 * // Package and deploy a project.
 * OplApplicationPackager pack = CplexServerFactory.createApplicationPackager("Post Office Problem", new File("your_folder/post_office_problem"));
 * Application app = server.deploy(pack);
 *  
 * // For testing, undeploy the application.
 * Thread.sleep(20000);
 * server.undeploy(app);
 * 
 * ....
 * </pre>
 * </dd>
 * </dl>
 * <p>
 * 
 */
 public interface CplexServer {

	/**
	 * Deploys the specified application (project) on the CPLEX server.
	 * @param packager The {@link OplApplicationPackager} instance that wraps an OPL project and its properties.
	 * In the case of an OPL project, the package is a zip file.
	 * @return A summary of the deployed archive; its checksum is used
	 * to submit a 
	 * job on the OPL Application.
	 * @throws IOException if the packager finds an issue with the underlying project
	 * @throws ApplicationAlreadyDeployedException if the same application has already been deployed
	 * @throws ServerConnectionException If the CPLEX server is not started.
	 */
	public Application deploy(OplApplicationPackager packager) throws IOException, ApplicationAlreadyDeployedException, ServerConnectionException;

	/**
	 * Undeploys the specified application from the CPLEX server.
	 * @param application the application to undeploy from the server
	 * @throws ArchiveNotDeployedException if the packaged application has not been deployed
	 * @throws ServerConnectionException If the CPLEX server is not started.
	 */
	public void undeploy(Application application) throws ArchiveNotDeployedException,ServerConnectionException;

	/**
	 * Gets the list of all the deployed applications on the CPLEX server.
	 * @return An array that contains the list of all the deployed OPL applications.
	 * @throws ServerConnectionException If the CPLEX server is not started.
	 */
	public Application[] getDeployedApplications() throws ServerConnectionException;

	/**
	 * Gets an application by name.
	 * @param name the ID of the application to look for
	 * @return The application identified by <code>name</code>, if it is found on the server
	 * @throws ServerConnectionException If the CPLEX server is not started.
	 */
	public Application getDeployedApplication(String name) throws ServerConnectionException;

	/**
	 * Returns the job instance that corresponds to the submitted job id.
	 * <p>You can use the job instance to watch the processing of the OPL job by
	 * the CPLEX server. For example:
	 * </p>
	 * <pre>
	 * Job job = cplexServer.getJob(jobId);
	 * Status status = job.getStatus();
	 * while (status == Status.RUNNING || status == Status.NOT_STARTED) {
	 *     Thread.sleep(500); // Waits to see if the job is complete
	 *     status = job.getStatus();
	 * }
	 * ....
	 * Result result = job.getResult();
	 * </pre>
	 * 
	 * @return The job corresponding to <code>jobId</code>
	 * 
	 * @throws UnknownJobException If the job with <code>jobId</code> is not a valid job id.
	 */
	public Job getJob(String jobId) throws UnknownJobException;
}
