package ilog.odms.ide.opllang.data.bridge.persistent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the text files of a persisted solution; subclasses may fetch them from elsewhere.
 */
public class IloPersistentFileReader {

	/**
	 * @param fileName the path of the file
	 * @return its content
	 */
	public String readFile(String fileName) throws IOException {
		// Subclasses can override this method to map names, or readContent to change how a file's
		// bytes are read.
		return readContent(new File(fileName));
	}

	/** @return the content of a file, read as UTF-8 */
	protected String readContent(File file) throws IOException {
		InputStream input = new FileInputStream(file);
		try {
			// The charset is fixed, so the result does not depend on the platform default
			// encoding.
			Reader reader = new InputStreamReader(input, "UTF-8");
			StringBuilder content = new StringBuilder();
			char[] buffer = new char[4096];
			// read returns -1 only at the end of the stream, and the loop stops there.
			for (int read; (read = reader.read(buffer)) >= 0;) {
				content.append(buffer, 0, read);
			}
			return content.toString();
		} finally {
			// The file is closed even when reading fails partway.
			input.close();
		}
	}
}
