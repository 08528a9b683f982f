package ilog.odms.applicationserver.deployment;

import ilog.odms.common.IloBaseManager;
import ilog.odms.optimserver.deployment.IloApplicationAlreadyDeployedException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.deployment.IloDeployedApplicationSummary;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import java.io.IOException;

/**
 * Deploys archives on the server and lists them.
 */
public interface IloDeploymentManager extends IloBaseManager {

	/**
	 * @param checkDB if false, avoids the database connection
	 * @return the server's nano time
	 */
	long checkConnection(boolean checkDB) throws IOException;

	/**
	 * @return the checksum of the deployed archive
	 * @throws IloApplicationAlreadyDeployedException when the same application is deployed
	 */
	String deploy(IloDeploymentArchive archive) throws IOException, IloApplicationAlreadyDeployedException;

	/**
	 * @throws IloArchiveNotDeployedException when no archive has this checksum
	 */
	void undeploy(String archiveChecksum) throws IloArchiveNotDeployedException;

	/**
	 * Looks up by the checksum that deploy returns and undeploy takes.
	 */
	boolean isDeployed(String archiveChecksum);

	/**
	 * Lists every deployed archive with no type filter, unlike listByType.
	 */
	IloDeployedApplicationSummary[] list();

	/** @return the deployed archives of the given type */
	IloDeployedApplicationSummary[] listByType(String type);
}
