/* Stand-in for the web framework's TrackingMap: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

import org.zenterel.framework.core.JLog;

/**
 * Writes tracking events to the system log: type, step and details, with the tracking id of the
 * current gateway call when there is one.
 */
public class TrackingMap {
	/** An event of the current web request (e.g. a failed data check). */
	public static void capture(String type, String step, String a, String b, String c) {
		write("-", type, step, new String[] { a, b, c });
	}

	/** An event of the current gateway (Camel) thread. */
	public static void capture_camel(String type, String step, String a, String b, String c) {
		write(trackingId(), type, step, new String[] { a, b, c });
	}

	/** The gateway start event, with the front-end URL as one more detail. */
	public static void capture_camel(String type, String step, String a, String b, String c, String d) {
		write(trackingId(), type, step, new String[] { a, b, c, d });
	}

	private static String trackingId() {
		TrackingBean bean = TrackingThread.getTracking();
		return bean == null ? "-" : bean.tracking_id;
	}

	private static void write(String id, String type, String step, String[] details) {
		StringBuilder sb = new StringBuilder("TRACKING ").append(id).append(' ').append(type).append(':').append(step);
		for (String s : details) {
			sb.append(" | ").append(s == null ? "" : s.replace('\n', ' '));
		}
		JLog.sys(sb.toString());
	}
}
