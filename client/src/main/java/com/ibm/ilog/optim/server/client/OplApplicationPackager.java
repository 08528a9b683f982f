package com.ibm.ilog.optim.server.client;

import java.io.IOException;

/**
 * Packages an OPL project to deploy on the CPLEX server.
 * <p>
 * You can create OPL projects using IBM ILOG CPLEX Optimization Studio.
 * </p><p>
 * OPL Application Packager is a kind of DeploymentArchivePackager, a structure that contains an OPL project.
 * The archive packager allows the {@link CplexServer#deploy(OplApplicationPackager)} method to interact with a CPLEX server.
 * </p>
 * <p>
 * You create an instance of OplApplicationPackager with {@link CplexServerFactory}. For example:
 * </p>
 * <pre>
 * OplApplicationPackager packager = CplexServerFactory.createApplicationPackager("your OPL application", new File("your_folder/your_OPL_model"));
 * </pre>
 * <dl>
 * <dt></dt>
 * <dd>
 * <h2>Notes</h2>
 * <ol>
 *  <li> The name of the packager must be unique for the CPLEX server instance on which the archive is deployed.
 *  </li><li> The name must not contain spaces.
 *  </li><li> Do not exclude files from the project that References. In an OPL project, a Microsoft Excel
 * workbook can be referenced from the main project folder but kept in another folder.
 *  </li><li>Once the packager is deployed on the CPLEX server, the user can start creating jobs on this application.
 * </li></ol>
 * <dl>
 * 
 */
public interface OplApplicationPackager {

	/**
	 * Returns the name of the packaged application.
	 * @return the name of the packaged application
	 */
	public String getName();

	/**
	 * Returns the checksum of this OPL application. 
	 * @return the checksum of the packager and all its content
	 * @throws IOException 
	 */
	public String getChecksum() throws IOException;

}
