/*
 * STAND-IN: the job manager of the optimization server stand-in. It runs no solver: a job replays
 * the solution files (+version and +model) that its deployed project carries.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.axiom.om.OMElement;

/**
 * Jobs by id: NOT_STARTED, then RUNNING, then after the run time PROCESSED or FAILED, or ABORTED.
 */
class Jobs implements StandInServer.Service {

	private static final long START_DELAY_MILLIS = 100;

	private static final String[] SOLUTION_FILES = { "+version", "+model" };

	/** A progress item or a message. */
	static class Item {
		final long _createdAt = System.currentTimeMillis();
		final Object _content;

		Item(Object content) {
			_content = content;
		}
	}

	/** A submitted job. */
	static class Job {
		String _id;
		String _checksum;
		String _applicationId;
		byte[] _archive;
		Map<String, String> _parameters;
		String _status = "NOT_STARTED";
		long _createdAt = System.currentTimeMillis();
		long _startedAt = -1;
		long _lastPingedAt = -1;
		long _endedAt = -1;
		String _failureType;
		String _failureMessage;
		final List<Item> _progress = new ArrayList<Item>();
		final List<Item> _messages = new ArrayList<Item>();
		final Map<String, byte[]> _attachments = new LinkedHashMap<String, byte[]>();

		boolean hasEnded() {
			return _endedAt != -1;
		}

		void setStatus(String status) {
			_status = status;
			_messages.add(new Item("Job " + _id + " is " + status));
		}
	}

	private final Deployments _deployments;
	private final long _runTimeMillis;
	private final Map<String, Job> _jobs = new LinkedHashMap<String, Job>();
	private final ScheduledExecutorService _scheduler = Executors.newSingleThreadScheduledExecutor();
	private int _lastId;

	Jobs(Deployments deployments, long runTimeMillis) {
		_deployments = deployments;
		_runTimeMillis = runTimeMillis;
	}

	void shutdown() {
		_scheduler.shutdownNow();
	}

	private Job job(OMElement request) throws StandInServer.Fault {
		String id = StandInServer.text(request, "jobId");
		Job job = _jobs.get(id);
		if (job == null) {
			throw new StandInServer.Fault("UnknownJobFault", "Unknown job " + id);
		}
		return job;
	}

	public synchronized void call(String operation, OMElement request, OMElement response) throws StandInServer.Fault {
		if (operation.equals("checkConnection")) {
			StandInServer.add(response, "nanoTime", System.nanoTime());
		} else if (operation.equals("submit")) {
			StandInServer.add(response, "jobId", submit(request)._id);
		} else if (operation.equals("abort")) {
			Job job = job(request);
			if (job.hasEnded()) {
				throw new StandInServer.Fault("IllegalJobStatusFault", "Job " + job._id + " is " + job._status);
			}
			job._endedAt = System.currentTimeMillis();
			job.setStatus("ABORTED");
		} else if (operation.equals("interact")) {
			Job job = job(request);
			if (job.hasEnded()) {
				throw new StandInServer.Fault("JobInteractionFault", "Job " + job._id + " is " + job._status);
			}
			job._progress.add(new Item(StandInServer.parameters(request)));
		} else if (operation.equals("delete")) {
			_jobs.remove(StandInServer.text(request, "jobId"));
		} else if (operation.equals("getJobSummary")) {
			summary(StandInServer.add(response, "jobSummaryType", null), job(request));
		} else if (operation.equals("list")) {
			for (Job job : _jobs.values()) {
				if (job._checksum.equals(StandInServer.text(request, "archiveChecksum"))) {
					summary(StandInServer.add(response, "jobSummaryType", null), job);
				}
			}
		} else if (operation.equals("getProgress")) {
			Job job = job(request);
			long fromTime = Long.parseLong(StandInServer.text(request, "fromTime"));
			int count = Integer.parseInt(StandInServer.text(request, "maxItemCount"));
			for (Item item : job._progress) {
				if (item._createdAt >= fromTime && count-- > 0) {
					OMElement element = StandInServer.add(response, "progressItemType", null);
					StandInServer.add(element, "createdAt", item._createdAt);
					@SuppressWarnings("unchecked")
					Map<String, String> parameters = (Map<String, String>) item._content;
					StandInServer.addParameters(element, parameters);
				}
			}
		} else if (operation.equals("getMessages")) {
			for (Item item : job(request)._messages) {
				OMElement element = StandInServer.add(response, "jobMessageType", null);
				StandInServer.add(element, "createdAt", item._createdAt);
				StandInServer.add(element, "text", item._content);
			}
		} else if (operation.equals("getJobAttachmentContent")) {
			Job job = job(request);
			String id = StandInServer.text(request, "attachmentId");
			byte[] content = job._attachments.get(id);
			if (content == null) {
				throw new StandInServer.Fault("UnknownJobAttachmentContentFault", "Job " + job._id + " has no attachment " + id);
			} else if (content.length == 0) {
				throw new StandInServer.Fault("EmptyJobAttachmentContentFault", "Attachment " + id + " is empty");
			}
			StandInServer.add(response, "attachment", content);
		} else {
			throw new StandInServer.Fault("UnknownOperationFault", "Unknown operation " + operation);
		}
	}

	private Job submit(OMElement request) throws StandInServer.Fault {
		String checksum = StandInServer.text(request, "archiveChecksum");
		Deployments.Deployment deployment = _deployments.get(checksum);
		if (deployment == null) {
			throw new StandInServer.Fault("ArchiveNotDeployedFault", "No archive " + checksum + " is deployed");
		}
		final Job job = new Job();
		job._id = "job-" + ++_lastId;
		job._checksum = checksum;
		job._applicationId = deployment._applicationId;
		job._archive = deployment._archive;
		job._parameters = StandInServer.parameters(request);
		job.setStatus("NOT_STARTED");
		_jobs.put(job._id, job);
		_scheduler.schedule(new Runnable() {
			public void run() {
				start(job);
			}
		}, START_DELAY_MILLIS, TimeUnit.MILLISECONDS);
		return job;
	}

	private synchronized void start(final Job job) {
		if (!job._status.equals("NOT_STARTED")) {
			return;
		}
		job._startedAt = job._lastPingedAt = System.currentTimeMillis();
		job.setStatus("RUNNING");
		job._progress.add(new Item(Collections.singletonMap("phase", "started")));
		_scheduler.schedule(new Runnable() {
			public void run() {
				end(job);
			}
		}, _runTimeMillis, TimeUnit.MILLISECONDS);
	}

	/** Replays the solution files of the project, or fails when it has none. */
	private synchronized void end(Job job) {
		if (!job._status.equals("RUNNING")) {
			return;
		}
		String run = "application " + job._applicationId + ", run configuration "
				+ job._parameters.get("RUN_CONFIG") + ", parameters " + job._parameters + "\n";
		String error = "";
		try {
			Map<String, byte[]> solution = solutionFiles(job._archive);
			if (solution.size() == SOLUTION_FILES.length) {
				job._attachments.put("results.zip", zip(solution));
				job._attachments.putAll(solution);
			} else {
				job._failureType = "NoSolutionFiles";
				job._failureMessage = "The project holds no +version and +model solution files";
				error = job._failureMessage + "\n";
			}
		} catch (IOException e) {
			job._failureType = e.getClass().getName();
			job._failureMessage = e.getMessage();
			error = e + "\n";
		}
		job._attachments.put("engine.log", ("Engine ran " + run).getBytes());
		job._attachments.put("scripting.log", ("Scripting ran " + run).getBytes());
		job._attachments.put("solution.log", ("Solution replayed for " + run).getBytes());
		job._attachments.put("error.log", error.getBytes());
		job._endedAt = job._lastPingedAt = System.currentTimeMillis();
		job._progress.add(new Item(Collections.singletonMap("phase", "ended")));
		job.setStatus(job._failureType == null ? "PROCESSED" : "FAILED");
	}

	private static Map<String, byte[]> solutionFiles(byte[] archive) throws IOException {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive));
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			for (String name : SOLUTION_FILES) {
				if (entry.getName().equals(name) || entry.getName().endsWith("/" + name)) {
					files.put(name, StandInServer.readAll(new java.io.FilterInputStream(zip) {
						@Override
						public void close() {
							// the zip stays open for the next entry
						}
					}));
				}
			}
		}
		zip.close();
		return files;
	}

	private static byte[] zip(Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			zip.putNextEntry(new ZipEntry(file.getKey()));
			zip.write(file.getValue());
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static void summary(OMElement element, Job job) {
		StandInServer.add(element, "jobId", job._id);
		StandInServer.add(element, "archiveChecksum", job._checksum);
		StandInServer.addParameters(element, job._parameters);
		StandInServer.add(element, "status", job._status);
		StandInServer.add(element, "createdAt", job._createdAt);
		StandInServer.add(element, "startedAt", job._startedAt);
		StandInServer.add(element, "lastPingedAt", job._lastPingedAt);
		StandInServer.add(element, "endedAt", job._endedAt);
		StandInServer.add(element, "retryCount", 0);
		if (job._failureType != null) {
			StandInServer.add(element, "lastFailureType", job._failureType);
			StandInServer.add(element, "lastFailureMessage", job._failureMessage);
		}
	}
}
