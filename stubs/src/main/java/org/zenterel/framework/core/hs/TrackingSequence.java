/* Stand-in for the web framework's TrackingSequence: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique tracking ids: prefix + time + running number.
 */
public class TrackingSequence {
	private static final AtomicLong counter = new AtomicLong();

	public static String getSequence(String prefix) {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		return (prefix == null ? "" : prefix) + time + "-" + counter.incrementAndGet();
	}
}
