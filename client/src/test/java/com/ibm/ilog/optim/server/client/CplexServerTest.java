/*
 * Exercises the client API end to end against the HTTPS server that StandInFixture starts:
 * packaging a project folder, deploying, submitting jobs, polling their status, exporting logs and
 * results, and undeploying. One CplexServer connection is built in connect before any test and
 * shared by all of them through a static field. Because the server is shared, each test deploys
 * under its own application name ("listed", "solved", "aborted", "failing"). The helpers deploy,
 * waitForEnd and log wrap the calls the tests repeat; waitForEnd polls instead of blocking.
 */
package com.ibm.ilog.optim.server.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ilog.optim.server.client.exception.ApplicationAlreadyDeployedException;
import com.ibm.ilog.optim.server.client.exception.ArchiveNotDeployedException;
import com.ibm.ilog.optim.server.client.exception.IllegalJobStatusException;
import com.ibm.ilog.optim.server.client.exception.NotValidProjectException;
import com.ibm.ilog.optim.server.client.exception.ServerConnectionException;
import com.ibm.ilog.optim.server.client.exception.UnknownJobAttachmentException;
import com.ibm.ilog.optim.server.client.exception.UnknownJobException;
import com.ibm.ilog.optim.server.client.impl.OplJobImpl;

import ilog.odms.applicationserver.deployment.ws.client.StandInFixture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** The client API end to end against the server stand-in, as a caller goes through it. */
public class CplexServerTest {

	/**
	 * Relative to the working directory; the folder must hold a .oplproject file, since packaging
	 * its parent folder is expected to throw NotValidProjectException.
	 */
	private static final File PROJECT = new File("src/test/resources/project");

	/**
	 * Set once in connect before any test runs, then reused by every test.
	 */
	private static CplexServer server;

	@BeforeClass
	public static void connect() throws Exception {
		// The trust manager comes from the certificate StandInFixture wrote for its server, and
		// lets this connection accept that server's certificate.
		server = CplexServerFactory.createCplexServer(StandInFixture.url(), StandInFixture.USER, StandInFixture.PASSWORD,
				StandInFixture.trustManager());
	}

	private static Application deploy(String name, File project) throws Exception {
		return server.deploy(CplexServerFactory.createApplicationPackager(name, project));
	}

	/**
	 * Reads the status every 50 ms for at most 200 tries, about 10 seconds, and returns the first
	 * status other than NOT_STARTED or RUNNING; a job still going after that fails the test with
	 * an AssertionError naming its id.
	 */
	private static Job.Status waitForEnd(Job job) throws Exception {
		for (int i = 0; i < 200; i++) {
			Job.Status status = job.getStatus();
			if (status != Job.Status.NOT_STARTED && status != Job.Status.RUNNING) {
				return status;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(job.getId() + " never ended");
	}

	/**
	 * Collects one kind of log in memory and decodes it as UTF-8; an empty log gives "", which the
	 * ERROR check relies on.
	 */
	private static String log(Job job, Job.LogType type) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		job.exportLog(output, type);
		return output.toString("UTF-8");
	}

	@Test
	public void urlWithoutHostIsRefused() throws Exception {
		// The URL has an empty host; creating the server object succeeds and the refusal only
		// shows on a remote call.
		CplexServer server = CplexServerFactory.createCplexServer("https:///DecisionService", "u", "p");
		// The call is made twice so a second attempt on the same server object must be refused as
		// well.
		for (int call = 0; call < 2; call++) {
			try {
				server.getDeployedApplications();
				fail("URL without host accepted");
			} catch (ServerConnectionException expected) {
				// refused, again on the second call
			}
		}
	}

	@Test
	public void packagingNeedsAProjectAndFollowsTheFilter() throws Exception {
		OplApplicationPackager all = CplexServerFactory.createApplicationPackager("pack", PROJECT);
		assertEquals("pack", all.getName());
		// The checksum has 64 characters, and two packagers of the same folder give equal
		// checksums.
		assertEquals(64, all.getChecksum().length());
		assertEquals(all.getChecksum(), CplexServerFactory.createApplicationPackager("pack", PROJECT).getChecksum());
		// The filter drops every .dat file, so the packaged content, and with it the checksum,
		// differ from the full project.
		OplApplicationPackager withoutData = CplexServerFactory.createApplicationPackager("pack", PROJECT, new FileFilter() {
			public boolean accept(File file) {
				return !file.getName().endsWith(".dat");
			}
		});
		assertNotEquals(all.getChecksum(), withoutData.getChecksum());
		try {
			// The parent folder has no .oplproject file, so the factory refuses it.
			CplexServerFactory.createApplicationPackager("pack", PROJECT.getParentFile());
			fail("folder without .oplproject packaged");
		} catch (NotValidProjectException expected) {
			// refused
		}
	}

	@Test
	public void deployListFindAndUndeploy() throws Exception {
		Application app = deploy("listed", PROJECT);
		assertEquals("listed", app.getName());
		// Lookup by name returns an Application equal to the one deploy returned; an unknown name
		// gives null, not an exception.
		assertEquals(app, server.getDeployedApplication("listed"));
		assertNull(server.getDeployedApplication("unknown"));
		Set<String> names = new HashSet<String>();
		for (Application deployed : server.getDeployedApplications()) {
			names.add(deployed.getName());
		}
		assertTrue(names.contains("listed"));
		try {
			// A second deploy under a name already in use is refused, even with the same project.
			deploy("listed", PROJECT);
			fail("same name deployed twice");
		} catch (ApplicationAlreadyDeployedException expected) {
			// refused
		}

		// After undeploy the name no longer resolves, and the old Application object can neither
		// undeploy again nor submit.
		server.undeploy(app);
		assertNull(server.getDeployedApplication("listed"));
		try {
			server.undeploy(app);
			fail("undeployed twice");
		} catch (ArchiveNotDeployedException expected) {
			// refused
		}
		try {
			app.submit();
			fail("undeployed application submitted");
		} catch (ArchiveNotDeployedException expected) {
			// refused
		}
	}

	@Test
	public void jobsRunWatchedExportedAndRead() throws Exception {
		Application app = deploy("solved", PROJECT);
		// Job parameters travel as Properties; "gap" is read back below from the job and found in
		// its scripting log.
		Properties properties = new Properties();
		properties.setProperty("gap", "0.1");
		// Three jobs on one application: "fast" with a parameter, one with no run configuration,
		// and "slow" only; getJobs counts all three right after submission.
		Job job = app.submit("fast", properties);
		Job plain = app.submit();
		Job configured = app.submit("slow");
		try {
			// Before the job ends its engine log is not yet an attachment, so exporting it throws.
			log(job, Job.LogType.ENGINE);
			fail("log exported before the end");
		} catch (UnknownJobAttachmentException expected) {
			// not there yet
		}
		assertEquals(3, app.getJobs().length);

		assertEquals(Job.Status.PROCESSED, waitForEnd(job));
		JobSummary summary = job.getJobSummary();
		// The run configuration appears in the summary parameters under RUN_CONFIG, and that key
		// is absent for the job submitted without one.
		assertEquals("fast", summary.getParameters().get("RUN_CONFIG"));
		assertEquals("0.1", job.getParameters().get("gap"));
		// Creation comes no later than start, and the summary's end time equals the job's own.
		assertTrue(summary.getCreatedAt().getTime() <= summary.getStartedAt().getTime());
		assertEquals(summary.getEndedAt(), job.getEndedAt());
		assertEquals(0, summary.getRetryCount());
		assertNull(job.getLastFailureType());
		assertEquals("slow", server.getJob(configured.getId()).getJobSummary().getParameters().get("RUN_CONFIG"));
		assertNull(plain.getJobSummary().getParameters().get("RUN_CONFIG"));

		assertTrue(log(job, Job.LogType.ENGINE).contains("application solved, run configuration fast"));
		assertTrue(log(job, Job.LogType.SCRIPTING).contains("gap=0.1"));
		assertTrue(log(job, Job.LogType.SOLUTION).contains("fast"));
		assertEquals("", log(job, Job.LogType.ERROR));
		// The exported result is a stream that createResult reads back into the same solution
		// getResult gives; objective 2.0 is compared with zero tolerance.
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		job.exportResult(result);
		assertEquals(2.0, CplexServerFactory.createResult(new java.io.ByteArrayInputStream(result.toByteArray()))
				.getSolution().getObjValue(), 0);

		assertEquals(2.0, job.getResult().getSolution().getObjValue(), 0);
		// getResultDelayed is reached through the OplJobImpl cast on a Job fetched again by id;
		// element "open" is read as a map and its entry at index 2 holds 1.
		Result delayed = ((OplJobImpl) server.getJob(job.getId())).getResultDelayed();
		assertEquals(1, delayed.getSolution().getElement("open").asMap().getElement(2).asInt());

		try {
			// A job that has already ended cannot be aborted.
			job.abort();
			fail("ended job aborted");
		} catch (IllegalJobStatusException expected) {
			// refused
		}
		// After delete, looking the job up by its id throws UnknownJobException.
		job.delete();
		try {
			server.getJob(job.getId());
			fail("deleted job found");
		} catch (UnknownJobException expected) {
			// gone
		}
	}

	@Test
	public void runningJobIsAborted() throws Exception {
		Job job = deploy("aborted", PROJECT).submit();
		// Waits up to 100 × 20 ms = 2 s for the job to leave NOT_STARTED, then expects it still
		// RUNNING, so the job must outlast that wait.
		for (int i = 0; i < 100 && job.getStatus() == Job.Status.NOT_STARTED; i++) {
			Thread.sleep(20);
		}
		assertEquals(Job.Status.RUNNING, job.getStatus());
		job.abort();
		// Abort takes effect at once: the status read right after is ABORTED and an end time is
		// set.
		assertEquals(Job.Status.ABORTED, job.getStatus());
		assertNotNull(job.getEndedAt());
	}

	@Test
	public void projectWithoutSolutionFails() throws Exception {
		// This project ends FAILED with failure type NoSolutionFiles, and the failure message also
		// appears in the ERROR log.
		Job job = deploy("failing", new File("src/test/resources/nosolution")).submit();
		assertEquals(Job.Status.FAILED, waitForEnd(job));
		assertEquals("NoSolutionFiles", job.getJobSummary().getLastFailureType());
		assertTrue(log(job, Job.LogType.ERROR).contains(job.getLastFailureMessage()));
	}
}
