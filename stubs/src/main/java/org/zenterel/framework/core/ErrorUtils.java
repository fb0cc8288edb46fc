/* Stand-in for the web framework's ErrorUtils: a small working replacement written from its callers. */
package org.zenterel.framework.core;

/**
 * Logs an exception without rethrowing it.
 */
public class ErrorUtils {
	public static void err(Exception e) {
		if (e != null) {
			e.printStackTrace();
		}
	}
}
