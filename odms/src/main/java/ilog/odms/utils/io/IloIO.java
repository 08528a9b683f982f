package ilog.odms.utils.io;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stream helpers.
 */
public class IloIO {

	private static final IloIO INSTANCE = new IloIO();

	private static final int BUFFER_SIZE = 8192;

	/**
	 * Protected so subclasses can exist; callers share the one instance from instance().
	 */
	protected IloIO() {
	}

	public static IloIO instance() {
		return INSTANCE;
	}

	/**
	 * Reads a stream to its end and closes it.
	 * 
	 * @return the number of bytes read
	 */
	public int getLength(InputStream input) throws IOException {
		try {
			return copy(input, null);
		} finally {
			// Closed even when reading fails.
			input.close();
		}
	}

	/**
	 * Writes every file entry of a zip into a folder, creating the sub-folders the entry names
	 * hold, records each entry name with its length, and closes the zip.
	 * 
	 * @param zip the zip to extract
	 * @param folder the folder to write into
	 * @param namesAndLengths receives the entry names and their lengths as strings
	 */
	public void extract(ZipInputStream zip, File folder, Properties namesAndLengths) throws IOException {
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry may come before its folder's entry, or without one, so its parent
				// folders are created here.
				file.getParentFile().mkdirs();
				OutputStream output = new FileOutputStream(file);
				try {
					// The zip stream reports end of input at the end of the current entry, so copy
					// writes just this entry's bytes.
					namesAndLengths.setProperty(entry.getName(), Integer.toString(copy(zip, output)));
				} finally {
					output.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * Copies a stream to its end into another, or only counts its bytes when the output is null;
	 * neither is closed.
	 * 
	 * @return the number of bytes read
	 */
	public int copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int length = 0;
		int read;
		// Only -1 ends the loop; a read of 0 bytes just loops again.
		while ((read = input.read(buffer)) >= 0) {
			if (output != null) {
				output.write(buffer, 0, read);
			}
			length += read;
		}
		return length;
	}

	/** Closes the given object, if any, ignoring a failure to close. */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
