/*
 * Checks IloWaitAsync.runAndWait with a quick task and a blocked one, and captures what it logs
 * through a java.util.logging handler. runAndWait returns the thread running the task. A task
 * still blocked after the 50 ms timeout keeps running, and the timeout only produces a warning.
 * The log must show two INFO lines followed by one WARNING, in that order.
 */
package ilog.odms.utils.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ilog.odms.utils.logging.IloOdmsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class IloWaitAsyncTest {

	@Test
	public void waitsForTheTaskOrWarnsOnTimeout() throws InterruptedException {
		final List<String> messages = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getLevel() + " " + record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		// The handler goes on the JDK logger that has the same name as the IloOdmsLogger below;
		// the expected messages show that records reach it.
		Logger.getLogger("wait.test").addHandler(handler);
		IloOdmsLogger log = new IloOdmsLogger("wait.test");

		// A one-element array lets the anonymous Runnable set a flag that can be read after join.
		final boolean[] ran = { false };
		Thread done = IloWaitAsync.runAndWait(log, "quick", 5000, new Runnable() {
			public void run() {
				ran[0] = true;
			}
		});
		done.join();
		assertTrue(ran[0]);

		final CountDownLatch release = new CountDownLatch(1);
		Thread blocked = IloWaitAsync.runAndWait(log, "blocked", 50, new Runnable() {
			public void run() {
				try {
					release.await();
				} catch (InterruptedException e) {
					// ends
				}
			}
		});
		// The thread is still alive after runAndWait returns, because the task waits on the latch
		// until countDown releases it.
		assertTrue(blocked.isAlive());
		release.countDown();
		blocked.join();
		assertFalse(blocked.isAlive());
		assertEquals("[INFO Waiting for quick..., INFO Waiting for blocked..., WARNING TimeOut waiting for blocked to complete]",
				messages.toString());
	}
}
