/* Stand-in for the web framework's RequestShield: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

/**
 * Gateway request filter. No block list is configured in this installation, so every address
 * and agent passes; a missing address does not.
 */
public class RequestShield {
	public static boolean isValidIP(String ip) {
		return ip != null && !ip.trim().isEmpty();
	}

	public static boolean isValidAgent(String agent) {
		return true;
	}
}
