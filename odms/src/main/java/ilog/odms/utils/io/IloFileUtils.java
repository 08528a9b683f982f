package ilog.odms.utils.io;

import java.io.File;

/**
 * File helpers.
 */
public class IloFileUtils {

	private IloFileUtils() {
	}

	/**
	 * Deletes a file, or a folder with all its content.
	 * 
	 * @return true when nothing is left at that path
	 */
	public static boolean recursiveDelete(File file) {
		// listFiles gives null for a plain file or on an I/O error, so only a listable folder has
		// its children deleted first.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				recursiveDelete(child);
			}
		}
		// A folder must be empty to be deleted. A path that was already gone also counts as
		// success.
		return file.delete() || !file.exists();
	}
}
