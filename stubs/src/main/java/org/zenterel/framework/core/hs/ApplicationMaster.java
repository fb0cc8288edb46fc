/* Stand-in for the web framework's ApplicationMaster: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

import java.net.InetAddress;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.JConfig;

/**
 * Facts about this server instance, from the host and the SERVER.* / KEY.* settings.
 */
public class ApplicationMaster {
	public static String hostname = lookupHostname();
	public static String uid = CoreUtils.getRandomHexString(8);
	public static int port = JConfig.getInstance().getInt("SERVER.port");
	public static int session_timeout = JConfig.getInstance().getInt("SERVER.session_timeout");
	public static boolean test_mode = false;

	private static String lookupHostname() {
		try {
			return InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e) {
			return "localhost";
		}
	}

	public static String getFirstKey() {
		return JConfig.getInstance().getString("KEY.first");
	}

	public static String getSecondKey() {
		return JConfig.getInstance().getString("KEY.second");
	}

	public static String getServicename() {
		return JConfig.getInstance().getString("SERVER.servicename");
	}
}
