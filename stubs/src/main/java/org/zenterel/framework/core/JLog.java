/* Stand-in for the web framework's JLog: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import org.zenterel.framework.core.hs.EData;

/**
 * System and error log lines on the console.
 */
public class JLog {
	public static void sys(String msg) {
		System.out.println(msg);
	}

	public static void err(EData data) {
		System.err.println(data);
	}
}
