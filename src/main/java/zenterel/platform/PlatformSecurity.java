package zenterel.platform;

import org.zenterel.framework.core.JConfigEx;
import org.zenterel.framework.core.JLog;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.web.ZenteRelUser;

/**
 * The platform's sign-in points: the views of the sign-in and password pages, the login records
 * and the external authenticator (none is configured).
 */
public class PlatformSecurity {
	private static final String LOGIN_VIEW = "/WEB-INF/jsp/zenterel/platform/login.jsp";
	private static final String PASSWORD_VIEW = "/WEB-INF/jsp/zenterel/platform/password.jsp";

	/** The sign-in page; a session without a client gets the default client. */
	public static String getClientLoginView(RequestObject ro, String client) throws Exception {
		setDefaultClient(ro, client);
		return LOGIN_VIEW;
	}

	/** The password-change page; a session without a client gets the default client. */
	public static String getClientPasswordView(RequestObject ro, String client) throws Exception {
		setDefaultClient(ro, client);
		return PASSWORD_VIEW;
	}

	/** Resets the session's login state before a credential check: the failed-access counter of DataCheck. */
	public static void initLogin(RequestObject ro) throws Exception {
		// The counter restarts at "0" for every credential check.
		ro.setSession("jsk_security", "0");
	}

	/** Records a successful sign-in in the system log. */
	public static void setLogin(RequestObject ro, String id, String u_no) throws Exception {
		JLog.sys("LOGIN " + id + " (" + u_no + ") from " + ro.getIp());
	}

	/** Records an administrator signing in as another user in the system log. */
	public static void setAdminLogin(RequestObject ro, String id, String u_no) throws Exception {
		// getUser() must still return the administrator here, so call this before the session
		// takes on the other user.
		JLog.sys("ADMIN LOGIN " + ZenteRelUser.getUser().id + " as " + id + " (" + u_no + ") from " + ro.getIp());
	}

	/** No external authenticator is configured, so no password is accepted from outside. */
	public static boolean isExternalLogin(RequestObject ro, String id, String pw) throws Exception {
		// Always false, whatever id and pw are given.
		return false;
	}

	private static void setDefaultClient(RequestObject ro, String client) {
		// Only a null or empty client sets jsk_client, read from the platform config on each call.
		// A client that is given leaves the session as it is.
		if (client == null || "".equals(client)) {
			ro.setSession("jsk_client", JConfigEx.getInstance("platform").getString("platform", "default_client"));
		}
	}
}
