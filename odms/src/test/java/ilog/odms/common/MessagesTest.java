/*
 * Checks that message codes are logged at the level given by their last letter, with their bundle
 * text and their placeholders filled. It also checks that exception messages come from their
 * bundles, or else fall back to the code itself or to the cause. A handler attached to the codes'
 * logger captures the records so they can be inspected after logging.
 */
package ilog.odms.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import ilog.odms.optimserver.job.IloUnknownJobAttachmentException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.junit.Test;

public class MessagesTest {

	@Test
	public void codesAreLoggedAtTheirSeverityWithTheirTexts() {
		// The records keep publish order, so the assertions below index them 0 to 3 in the order
		// of the four log calls.
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				records.add(record);
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(IloCommonClientMessageCodes.LOGGER_NAME);
		logger.addHandler(handler);
		// Without this, the FINE record could be dropped by the isLoggable check in write.
		logger.setLevel(Level.ALL);
		try {
			IOExceptionHolder cause = new IOExceptionHolder();
			// The array is passed as the varargs parameters, so {0} is "a.jar".
			IloCommonClientMessageCodes.CIVDM2008E_ComputingChecksum.log(cause, new Object[] { "a.jar" });
			IloCommonClientMessageCodes.CIVDM2001W_FailedToRemoveODMAppDir.log(new File("x"));
			IloCommonClientMessageCodes.CIVDM2009I_AutoAcceptCertificate.log("host:443");
			// The text logged is that of CIVDM2002E, not CIVDM2000F, and its level is FINE rather
			// than the E severity. That is why record 3 is FINE but shows an error code's text.
			IloCommonClientMessageCodes.CIVDM2000F.fine(IloCommonClientMessageCodes.CIVDM2002E_CannotFindODMAppDir, "d");
		} finally {
			// Removing the handler in finally keeps it from capturing records of later tests on
			// the same named logger.
			logger.removeHandler(handler);
		}
		SimpleFormatter formatter = new SimpleFormatter();
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		// The record holds the raw bundle pattern, and formatMessage fills its placeholders with
		// the record's parameters.
		assertEquals("CIVDM2008E: Error while computing the checksum of a.jar.", formatter.formatMessage(records.get(0)));
		assertSame(IOExceptionHolder.class, records.get(0).getThrown().getClass());
		assertEquals(Level.WARNING, records.get(1).getLevel());
		assertEquals(Level.INFO, records.get(2).getLevel());
		assertEquals("CIVDM2009I: Server certificates of host:443 are accepted automatically.", formatter.formatMessage(records.get(2)));
		assertEquals(Level.FINE, records.get(3).getLevel());
		assertEquals("CIVDM2002E: Cannot find the application folder d.", formatter.formatMessage(records.get(3)));
		assertEquals("CIVDM2005E: The file f has 1 bytes on disk, but 2 bytes were recorded.",
				IloCommonClientMessageCodes.CIVDM2005E_ODMAppFileSizeMismatch.extractMessage("f", 1, 2));
	}

	/**
	 * This distinct subclass lets assertSame prove that the exact cause object passed to log is
	 * kept as the record's thrown.
	 */
	@SuppressWarnings("serial")
	private static class IOExceptionHolder extends java.io.IOException {
	}

	@Test
	public void exceptionMessagesComeFromTheirBundles() {
		assertEquals("The job j1 has no attachment engine.log.", new IloUnknownJobAttachmentException("j1", "engine.log").getMessage());
		assertEquals("The server certificate was refused: bad", new IloCertificateHandshakeException(new Exception("bad")).getMessage());
		// a code that no bundle holds is its own text, and no code gives the cause's text
		assertEquals("Invalid URL", new IloProcessingServerRuntimeException("Invalid URL").getMessage());
		// With no code, the message is the cause's toString, which is why the class name is a
		// prefix.
		assertEquals("java.lang.Exception: down", new IloProcessingServerException(new Exception("down")).getMessage());
	}
}
