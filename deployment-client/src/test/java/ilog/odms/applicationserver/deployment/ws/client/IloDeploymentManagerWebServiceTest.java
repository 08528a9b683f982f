/*
 * Drives IloDeploymentManagerWebService against the server StandInFixture starts, through one
 * deploy, list and undeploy cycle on a single archive. The archive StandInFixture packages has
 * type OPL and the parameter JOBS_CLEAN_AGE set to -1, and the listing must report both back.
 * Server faults arrive as IloApplicationAlreadyDeployedException and
 * IloArchiveNotDeployedException.
 */
package ilog.odms.applicationserver.deployment.ws.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ilog.odms.optimserver.deployment.IloApplicationAlreadyDeployedException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.deployment.IloDeployedApplicationSummary;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import org.junit.Test;

public class IloDeploymentManagerWebServiceTest {

	@Test
	public void deploysListsAndUndeploys() throws Exception {
		IloDeploymentManagerWebService manager = StandInFixture.deploymentManager();
		manager.checkConnection(false);
		IloDeploymentArchive archive = StandInFixture.archive("deployed", ".oplproject", "<project/>");
		String checksum = archive.getArchiveChecksum();

		// deploy returns the checksum the archive computed locally, and that checksum is the key
		// for isDeployed and undeploy.
		assertEquals(checksum, manager.deploy(archive));
		assertTrue(manager.isDeployed(checksum));
		IloDeployedApplicationSummary[] opl = manager.listByType("OPL");
		assertEquals(1, opl.length);
		assertEquals("deployed", opl[0].getApplicationId());
		assertEquals("-1", opl[0].getParameters().get("JOBS_CLEAN_AGE"));
		assertEquals(1, manager.list().length);
		assertEquals(0, manager.listByType("ODM").length);
		try {
			// This archive has different content but the same application id, and it is still
			// refused.
			manager.deploy(StandInFixture.archive("deployed", "other.mod", "x"));
			fail("same application deployed twice");
		} catch (IloApplicationAlreadyDeployedException expected) {
			// refused
		}

		manager.undeploy(checksum);
		assertFalse(manager.isDeployed(checksum));
		assertEquals(0, manager.list().length);
		try {
			manager.undeploy(checksum);
			fail("unknown checksum undeployed");
		} catch (IloArchiveNotDeployedException expected) {
			// refused
		}
	}
}
