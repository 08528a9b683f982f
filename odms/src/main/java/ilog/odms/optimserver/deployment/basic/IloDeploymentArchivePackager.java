package ilog.odms.optimserver.deployment.basic;

import ilog.odms.optimserver.deployment.IloDeployedApplicationSummary;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds a deployment archive: zips the added files and folders, and computes the archive
 * checksum from the entry names and contents, taken in name order so that the order in which
 * they were added plays no role.
 */
public class IloDeploymentArchivePackager {

	private final String _applicationId;
	private final String _applicationVersion;
	private final String _type;
	private final Map<String, String> _parameters = new HashMap<String, String>();
	/** Zip entry names and their files, in name order. */
	private final TreeMap<String, File> _entries = new TreeMap<String, File>();

	public IloDeploymentArchivePackager(String applicationId, String applicationVersion, String type) {
		_applicationId = applicationId;
		_applicationVersion = applicationVersion;
		_type = type;
	}

	public String getApplicationId() {
		return _applicationId;
	}

	/** Adds a deployment parameter. */
	public void addParameter(String name, String value) {
		_parameters.put(name, value);
	}

	/**
	 * Adds a file, or a folder with its content, named relative to the parent of the added item.
	 */
	public void addResource(File resource) {
		addResource(resource, resource.getName());
	}

	private void addResource(File resource, String name) {
		// listFiles returns null for a plain file, and also for a missing or unreadable path. Such
		// a path is added as a file entry and fails later, when createArchive opens it.
		File[] children = resource.listFiles();
		if (children == null) {
			// Adding the same name twice keeps the last file.
			_entries.put(name, resource);
		} else {
			for (File child : children) {
				// Entry names use '/' whatever the platform separator is. An empty folder adds no
				// entry.
				addResource(child, name + "/" + child.getName());
			}
		}
	}

	/**
	 * Zips the added resources into a temporary file, which the archive's release() deletes.
	 */
	public IloDeploymentArchive createArchive() throws IOException {
		final File zipFile = File.createTempFile("archive", ".zip");
		// If release() is never called, the zip is removed when the JVM exits.
		zipFile.deleteOnExit();
		IloDeploymentArchiveChecksum checksum = new IloDeploymentArchiveChecksum(_applicationId, _applicationVersion);
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			for (Map.Entry<String, File> entry : _entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(entry.getKey()));
				// The entry name goes to the checksum before the content, with the entries in name
				// order.
				checksum.updateDigest(entry.getKey(), "entry");
				InputStream input = new FileInputStream(entry.getValue());
				try {
					// The checksum reads the file through the copying stream, so one pass both
					// zips and hashes it. Bytes that update leaves unread are not zipped.
					checksum.update(new CopyingInputStream(input, zip), entry.getKey());
				} finally {
					input.close();
				}
				zip.closeEntry();
			}
		} finally {
			// Closing the zip writes its central directory, so this must happen before the archive
			// is returned.
			zip.close();
		}
		// If an exception is thrown above, the temporary file stays until the JVM exits.
		return new Archive(zipFile, checksum.computeChecksum());
	}

	/** Writes what it reads to the zip. */
	private static class CopyingInputStream extends java.io.FilterInputStream {
		private final ZipOutputStream _zip;

		CopyingInputStream(InputStream input, ZipOutputStream zip) {
			super(input);
			_zip = zip;
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			int read = super.read(buffer, offset, length);
			// A read that returns 0 or -1 writes nothing.
			if (read > 0) {
				_zip.write(buffer, offset, read);
			}
			return read;
		}

		@Override
		public int read() throws IOException {
			int read = super.read();
			if (read >= 0) {
				_zip.write(read);
			}
			return read;
		}
	}

	/** The archive of a zip written by the packager. */
	private class Archive extends IloDeployedApplicationSummary implements IloDeploymentArchive {
		private final File _zipFile;

		Archive(File zipFile, String checksum) {
			// The packager's parameter map is shared, not copied, so parameters added later also
			// appear in this archive.
			super(_applicationId, _applicationVersion, _type, checksum, _parameters);
			_zipFile = zipFile;
		}

		public InputStream openStream() throws IOException {
			return new FileInputStream(_zipFile);
		}

		public void release() {
			// The result of delete is ignored; a file that could not be deleted is left to
			// deleteOnExit.
			_zipFile.delete();
		}
	}
}
