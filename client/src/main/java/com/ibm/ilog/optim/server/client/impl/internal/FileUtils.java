package com.ibm.ilog.optim.server.client.impl.internal;

import ilog.odms.utils.io.IloIO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.ZipInputStream;

/**
 * Stream and zip helpers of the client.
 */
public class FileUtils {

	/**
	 * Not instantiable; the class holds only static helpers.
	 */
	private FileUtils() {
	}

	/** Copies a stream to its end into another; neither is closed. */
	public static void copyInputStream(InputStream input, OutputStream output) throws IOException {
		IloIO.instance().copy(input, output);
	}

	/** Writes the files of a zip into a folder, and closes the zip. */
	public static void unzipInTmpDir(File folder, ZipInputStream zip) throws IOException {
		// Extraction is given an empty set of options.
		IloIO.instance().extract(zip, folder, new Properties());
	}
}
