/* Stand-in for the web framework's ZenteRelService: a small working replacement written from its callers. */
package org.zenterel.framework.core;

/**
 * Base class of the per-DBMS services.
 */
public abstract class ZenteRelService {
	public ZenteRelService() {
	}

	/** A new statement handle on the current thread's connection. */
	protected DataBase getDatabase() {
		return new DataBase();
	}
}
