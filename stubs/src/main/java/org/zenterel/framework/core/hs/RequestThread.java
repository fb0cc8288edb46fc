/* Stand-in for the web framework's RequestThread: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

import org.zenterel.framework.core.RequestObject;

/**
 * The RequestObject of the request the current thread is serving (set by the dispatcher).
 */
public class RequestThread {
	private static final ThreadLocal<RequestObject> current = new ThreadLocal<RequestObject>();

	/** The current request's RequestObject, null outside a request. */
	public static RequestObject getRequestObject() {
		return current.get();
	}

	public static void setRequestObject(RequestObject ro) {
		current.set(ro);
	}

	public static void remove() {
		current.remove();
	}
}
