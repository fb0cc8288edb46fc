/* Stand-in for the web framework's ZenteRelUser: a small working replacement written from its callers. */
package org.zenterel.framework.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.zenterel.framework.core.JConfigEx;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.hs.RequestThread;
import org.zenterel.framework.core.hs.UserBean;

/**
 * The user of the current request: the UserBean in the HTTP session (session attribute
 * "zenterel_user", written by ZenteRelSecurity.setZenterelSession), else the one set for this
 * thread with setUser, else an anonymous user. Never null.
 */
public class ZenteRelUser {
	private static final ThreadLocal<UserBean> threadUser = new ThreadLocal<UserBean>();

	public static UserBean getUser() {
		RequestObject ro = RequestThread.getRequestObject();
		HttpServletRequest req = ro == null ? null : ro.getRequest();
		HttpSession session = req == null ? null : req.getSession(false);
		if (session != null) {
			Object user = session.getAttribute("zenterel_user");
			if (user instanceof UserBean) return (UserBean) user;
		}
		UserBean user = threadUser.get();
		if (user != null) return user;

		UserBean anonymous = new UserBean();
		String client = ro == null ? null : ro.getSession("zenterel_client");
		if (client == null || "".equals(client)) {
			client = JConfigEx.getInstance("platform").getString("platform", "default_client");
		}
		String lang = ro == null ? null : ro.getSession("zenterel_lang");
		anonymous.client = client == null ? "" : client;
		anonymous.lang = lang == null ? "" : lang;
		anonymous.ip = ro == null ? "" : ro.getIp();
		return anonymous;
	}

	/** The user of this thread when there is no HTTP session (gateway threads, tests); null clears it. */
	public static void setUser(UserBean user) {
		if (user == null) threadUser.remove();
		else threadUser.set(user);
	}
}
