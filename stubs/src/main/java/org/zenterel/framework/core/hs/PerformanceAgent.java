/* Stand-in for the web framework's PerformanceAgent: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Application statistics: the number of errors reported since start.
 */
public class PerformanceAgent {
	private static final AtomicLong errors = new AtomicLong();

	/** Counts one application error. */
	public static void setError() {
		errors.incrementAndGet();
	}
}
