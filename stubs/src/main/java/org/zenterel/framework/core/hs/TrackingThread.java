/* Stand-in for the web framework's TrackingThread: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

/**
 * Binds a TrackingBean to the current thread, so later tracking events belong to it.
 */
public class TrackingThread {
	private static final ThreadLocal<TrackingBean> current = new ThreadLocal<TrackingBean>();

	public static void setTracking(TrackingBean bean) {
		current.set(bean);
	}

	static TrackingBean getTracking() {
		return current.get();
	}
}
