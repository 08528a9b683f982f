package ilog.odms.utils.concurrent;

import ilog.odms.utils.logging.IloOdmsLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class IloWaitAsync {

	private IloWaitAsync() {
		// Utility class
	}

	/**
	 * Runs a task in a new thread and waits on a latch until the task completes or the
	 * timeout expires.
	 * 
	 * @param LOG
	 *            Logger
	 * @param description
	 *            Description of the task to be done
	 * @param timeout
	 *            Timeout in milliseconds
	 * @param asyncTask
	 *            Task to be done
	 * 
	 * @return The thread running the task
	 */
	public static Thread runAndWait(final IloOdmsLogger LOG, final String description,
			final long timeout, final Runnable asyncTask) {
		final CountDownLatch runningLatch = new CountDownLatch(1);
		LOG.info("Waiting for " + description + "...");
		final Thread spawnedThread = new Thread("Wait" + description) {
			@Override
			public void run() {
				try {
					asyncTask.run();
				} finally {
					// Counting down in finally releases the waiting caller even if the task
					// throws, so a failing task ends the wait at once instead of holding it until
					// the timeout.
					runningLatch.countDown();
				}
			}
		};
		spawnedThread.start();
		boolean completed = false;
		try {
			// A timeout of zero or less returns at once, reporting completion only if the task
			// already finished. The thread is never stopped on timeout; callers get it back to
			// join or check it.
			completed = runningLatch.await(timeout, TimeUnit.MILLISECONDS);
			if (!completed) {
				LOG.warning("TimeOut waiting for " + description + " to complete");
			}
		} catch (InterruptedException e) {
			// The interrupt status is restored, so the caller still sees the request.
			Thread.currentThread().interrupt();
			completed = false;
			LOG.warning("InterruptedException waiting for " + description + " to complete");
		}
		return spawnedThread;
	}
}
