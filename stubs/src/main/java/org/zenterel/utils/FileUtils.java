/* Stand-in for the web framework's FileUtils: a small working replacement written from its callers. */
package org.zenterel.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {
	/** Deletes the file if there is one; no error when it is absent. */
	public static void deleteFile(String path) {
		if (path == null || path.isEmpty()) {
			return;
		}
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}
}
