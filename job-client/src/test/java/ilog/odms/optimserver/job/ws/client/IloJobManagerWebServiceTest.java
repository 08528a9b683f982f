/*
 * Runs the job client against a server where one archive is deployed once for the whole class. A
 * job is submitted with parameters and polled until it reaches a status. Its summary, listing,
 * attachments, progress and messages are then read, further operations are refused, and it is
 * deleted. Other tests interact with and abort a running job, and check that unknown jobs and
 * archives raise their own exceptions.
 */
package ilog.odms.optimserver.job.ws.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ilog.odms.applicationserver.deployment.ws.client.StandInFixture;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.job.IloIllegalJobStatusException;
import ilog.odms.optimserver.job.IloJobInteractionException;
import ilog.odms.optimserver.job.IloJobProgressItem;
import ilog.odms.optimserver.job.IloJobSummary;
import ilog.odms.optimserver.job.IloUnknownJobAttachmentException;
import ilog.odms.optimserver.job.IloUnknownJobException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class IloJobManagerWebServiceTest {

	private static IloJobManagerWebService jobs;
	private static String checksum;

	/**
	 * The client and the checksum are static and shared by every test; the checksum returned by
	 * deploy is the archive each submit names.
	 */
	@BeforeClass
	public static void deploy() throws Exception {
		jobs = new IloJobManagerWebService().setupODMEServerURL(StandInFixture.url(), StandInFixture.USER,
				StandInFixture.PASSWORD, StandInFixture.trustManager(), null);
		checksum = StandInFixture.deploymentManager().deploy(
				StandInFixture.archive("jobs", "+version", "1", "+model", "solution 2 3.5\n"));
	}

	private static Map<String, String> parameters(String name, String value) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(name, value);
		return parameters;
	}

	/**
	 * Polls the summary up to 200 times, 50 ms apart, so a job has about 10 seconds to reach the
	 * status before the test fails with an AssertionError.
	 */
	static IloJobSummary waitFor(String jobId, String status) throws Exception {
		for (int i = 0; i < 200; i++) {
			IloJobSummary summary = jobs.getJobSummary(jobId);
			if (summary.getStatus().equals(status)) {
				return summary;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(jobId + " never " + status);
	}

	private static String read(InputStream input) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads byte by byte until read returns -1, closes the stream and decodes the bytes as
		// UTF-8.
		for (int b; (b = input.read()) >= 0;) {
			bytes.write(b);
		}
		input.close();
		return bytes.toString("UTF-8");
	}

	@Test
	public void jobRunsToProcessedWithItsAttachments() throws Exception {
		jobs.checkConnection(false);
		String parent = jobs.submit(checksum, parameters("RUN_CONFIG", "fast"));
		// The child is submitted with the parent's id, which shows up in the child's parameters as
		// odme.internal.parent, as asserted below.
		String child = jobs.submit(parent, checksum, parameters("n", "2"));
		try {
			// While the parent is still running, engine.log is not yet an attachment, so the call
			// raises IloUnknownJobAttachmentException.
			jobs.getJobAttachmentContent(parent, "engine.log");
			fail("attachment before the end");
		} catch (IloUnknownJobAttachmentException expected) {
			// not there yet
		}

		IloJobSummary summary = waitFor(parent, "PROCESSED");
		assertEquals("fast", summary.getParameters().get("RUN_CONFIG"));
		assertEquals(checksum, summary.getArchiveChecksum());
		assertTrue(summary.getStartedAt().getTime() <= summary.getEndedAt().getTime());
		assertNull(summary.getLastFailureType());
		assertEquals(parent, waitFor(child, "PROCESSED").getParameters().get("odme.internal.parent"));
		StringBuilder listed = new StringBuilder();
		for (IloJobSummary job : jobs.list(checksum)) {
			listed.append(job.getJobId()).append(' ');
		}
		// Each id is followed by a space, so an id such as j1 is not matched inside j12.
		assertTrue(listed.toString(), listed.toString().contains(parent + " ") && listed.toString().contains(child + " "));

		assertEquals("solution 2 3.5\n", read(jobs.getJobAttachmentContent(parent, "+model")));
		assertTrue(read(jobs.getJobAttachmentContent(parent, "engine.log")).contains("run configuration fast"));
		// An empty error.log comes back as a stream already at its end, not as an exception.
		assertEquals(-1, jobs.getJobAttachmentContent(parent, "error.log").read());
		assertEquals(2, jobs.getProgress(parent, 0, 10).length);
		// maxItemCount caps the items returned: 2 with a cap of 10, 1 with a cap of 1.
		assertEquals(1, jobs.getProgress(parent, 0, 1).length);
		assertEquals("Job " + parent + " is PROCESSED", jobs.getMessages(parent)[2].getText());

		try {
			jobs.abort(parent);
			fail("ended job aborted");
		} catch (IloIllegalJobStatusException expected) {
			// refused
		}
		try {
			jobs.interact(parent, parameters("stop", "1"), 5);
			fail("ended job interacted");
		} catch (IloJobInteractionException expected) {
			// refused
		}
		try {
			jobs.getJobAttachmentContent(parent, "none.log");
			fail("unknown attachment");
		} catch (IloUnknownJobAttachmentException expected) {
			// refused
		}
		jobs.delete(parent);
		try {
			jobs.getJobSummary(parent);
			fail("deleted job found");
		} catch (IloUnknownJobException expected) {
			// gone
		}
	}

	@Test
	public void runningJobTakesInteractionsAndAborts() throws Exception {
		String job = jobs.submit(checksum, Collections.emptyMap());
		waitFor(job, "RUNNING");
		jobs.interact(job, parameters("gap", "0.1"), 5);
		IloJobProgressItem[] progress = jobs.getProgress(job, 0, 10);
		assertEquals("0.1", progress[progress.length - 1].getParameters().get("gap"));
		jobs.abort(job);
		assertNotNull(waitFor(job, "ABORTED").getEndedAt());
	}

	@Test
	public void unknownJobsAndArchivesAreRefused() throws Exception {
		try {
			jobs.getJobSummary("none");
			fail("unknown job found");
		} catch (IloUnknownJobException expected) {
			// refused
		}
		try {
			// With both the job and the attachment unknown, the unknown job is what gets reported.
			jobs.getJobAttachmentContent("none", "engine.log");
			fail("unknown job attachment");
		} catch (IloUnknownJobException expected) {
			// refused
		}
		try {
			jobs.submit("none", new HashMap<String, String>());
			fail("unknown archive submitted");
		} catch (IloArchiveNotDeployedException expected) {
			// refused
		}
	}
}
