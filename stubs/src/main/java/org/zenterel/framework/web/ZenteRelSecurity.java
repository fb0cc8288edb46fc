/* Stand-in for the web framework's ZenteRelSecurity: a small working replacement written from its callers. */
package org.zenterel.framework.web;

import javax.servlet.http.HttpSession;

import com.google.gson.Gson;

import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.hs.UserBean;

/**
 * The security session: the signed-in user kept in the HTTP session ("zenterel_user"), and its
 * profile as JSON text ("zenterel_session", the payload of the open-data tokens).
 */
public class ZenteRelSecurity {

	/** Signs the user in for this session (a user without u_no is kept but not signed in). */
	public static void setZenterelSession(RequestObject ro, String client, String ip, String u_no, String id, String name,
			String lang, String timezone, String last, String login, String info0, String info1, String info2,
			String info3, String info4, String info5, String info6, String info7, String info8, String info9) {
		UserBean user = new UserBean();
		user.client = text(client);
		user.ip = text(ip);
		user.u_no = text(u_no);
		user.id = text(id);
		user.name = text(name);
		user.lang = text(lang);
		user.timezone = text(timezone);
		user.last = text(last);
		user.login = text(login);
		user.info0 = text(info0);
		user.info1 = text(info1);
		user.info2 = text(info2);
		user.info3 = text(info3);
		user.info4 = text(info4);
		user.info5 = text(info5);
		user.info6 = text(info6);
		user.info7 = text(info7);
		user.info8 = text(info8);
		user.info9 = text(info9);
		user.isLogin = !"".equals(user.u_no);

		if (ro.getRequest() == null) {
			ZenteRelUser.setUser(user);
		}
		else {
			ro.getRequest().getSession(true).setAttribute("zenterel_user", user);
		}
		ro.setSession("zenterel_session", new Gson().toJson(user));
		ro.setSession("zenterel_client", user.client);
		ro.setSession("zenterel_lang", user.lang);
		// Session bookkeeping read by the keep-alive page.
		ro.setSession("jsk_time", String.valueOf(System.currentTimeMillis()));
		ro.setSession("jsk_time_cnt", "0");
	}

	/** Removes the security session (the HTTP session itself stays). */
	public static void setZenterelSessionDelete(RequestObject ro) {
		if (ro.getRequest() == null) {
			ZenteRelUser.setUser(null);
			return;
		}
		HttpSession session = ro.getRequest().getSession(false);
		if (session != null) {
			session.removeAttribute("zenterel_user");
			session.removeAttribute("zenterel_session");
		}
	}

	/** The user described by a "zenterel_session" profile text, null when it is not one. */
	public static UserBean getZenterelSession(String profiles) {
		try {
			UserBean user = new Gson().fromJson(profiles, UserBean.class);
			if (user == null) return null;
			user.isLogin = user.u_no != null && !"".equals(user.u_no);
			return user;
		}
		catch (RuntimeException e) {
			return null;
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
