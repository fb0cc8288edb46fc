/*
 * Serves three navigator requests. The main page finds the user's top groups, chooses one, stores
 * its timeout in the session and renders the chosen theme JSP. That JSP gets a top-level menu list
 * and generated JavaScript that builds a menulist array. The session page is a keep-alive script
 * that reloads itself every minute, writes a session log periodically and logs the user out once
 * the stored timeout has passed. The click endpoint records menu clicks. All database access goes
 * through NavigatorServiceFactory.
 */
package org.zenterel.platform.navigator;

import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelSecurity;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;
import org.zenterel.platform.user.UserService;
import org.zenterel.platform.user.UserServiceFactory;
import org.zenterel.utils.DateUtils;

@Control(40)
public class NavigatorAction extends PlatformChannel {
	public Boolean StartMethod() throws Exception {
		return new Boolean(true);
	}
	
	public void FinishMethod() throws Exception {
		
	}

	/**
	 * When there are no top groups, the user is logged out instead.
	 */
	@Link("/platform/main.do")
	public void doNavigatorMain() throws Exception {
		// The menu script writes m_no with ro.toEncode, and the click endpoint calls setDecode on
		// m_no, so request identifiers follow an encode/decode pairing.
		setDecode("g_no");
		
		NavigatorService service = NavigatorServiceFactory.getInstance();
		
		DList toplist = service.getNavigatorTopList();

		if (!toplist.isNull()) {
			// Uses the first top group's g_no when the request has no g_no.
			String g_no = ro.getString("g_no", toplist.getString(0, "g_no"));
			String multi_flag = "N";
			int time_out = 0;

			int ck = 0;

			// Scans every row without stopping, so if g_no matched twice, the last match's flags
			// would win.
			while (toplist.next()) {
				if (toplist.equals("g_no", g_no)) {
					ck = 1;
					multi_flag = toplist.getString("multi_flag");
					time_out = toplist.getInt("time_out");
				}
			}

			// A requested group that is not in the user's list falls back to the first row. For
			// example, a request for 7 against groups 3 and 5 yields 3.
			if (ck == 0) {
				g_no = toplist.getString(0, "g_no");
				multi_flag = toplist.getString(0, "multi_flag");
				time_out = toplist.getInt(0, "time_out");
			}

			// Rewinds the cursor that the scan above used up, so the view can iterate toplist from
			// the start.
			toplist.init();

			ro.set("g_no", g_no);
			// Stored as a string. The session endpoint compares it against elapsed milliseconds.
			ro.setSession("jsk_time_out", CoreUtils.toString(time_out));

			DList menulist = service.getNavigatorMenuList(ro.getString("g_no"));

			boolean new_tab = false;

			if ("Y".equals(multi_flag)) {
				new_tab = true;
			}

			DData theme = service.getNavigatorTheme(ro.getString("g_no"));

			// Renders only when the theme names a JSP. Otherwise this request produces no output.
			if (!theme.equals("t_jsp", "")) {
				if (new_tab) {
					addModel("jsk_new_tab", "true");
				}
				else {
					addModel("jsk_new_tab", "false");
				}

				addModel("toplist", toplist);

				UserBean user = ZenteRelUser.getUser();
				addModel("user_client", user.client);
				addModel("user_id", user.id);
				addModel("user_last", DateUtils.getTime("yyyy-MM-dd HH:mm", PlatformUtils.toTimezone(user.last)));

				String home_url = "";
				String home_name = "HOME";

				DList mlist = new DList();

				while (menulist.next()) {
					// The home page first comes from the earliest non-popup row with a group home
					// URL. Absolute http/https URLs are kept as they are, and others get the
					// context path prepended.
					if ("".equals(home_url) && !menulist.nullString("g_home_url") && menulist.equals("popup_flag", "N")) {
						if (menulist.getString("g_home_url").startsWith("http://") || menulist.getString("g_home_url").startsWith("https://")) {
							home_url = menulist.getString("g_home_url");
						}
						else {
							home_url = jcontext + menulist.getString("g_home_url");
						}
					}

					// mlist holds only top-level rows (depth2 of 0) with their localized names.
					if (menulist.getInt("depth2") == 0) {
						DData data = new DData();
						data.set("depth1", menulist.getInt("depth1"));
						data.set("m_name", LangUtils.lang(ro, menulist.getString("m_no"), menulist.getString("m_name")));
						mlist.add(data);
					}
				}

				Txt txt = new Txt();

				txt.a("var menulist = new Array();");

				String contextpath = "";
				menulist.init();
				// Child rows are emitted only when their depth1 equals the most recent top-level
				// row. For rows (1,0), (1,1) and (2,1), the last one is skipped because
				// sub_root_depth is still 1.
				int sub_root_depth = -1;
				while (menulist.next()) {
					if (menulist.getString("m_url").startsWith("http://") || menulist.getString("m_url").startsWith("https://")) {
						contextpath = "";
					}
					else {
						contextpath = jcontext;
					}

					if (menulist.getInt("depth2") == 0) {
						sub_root_depth = menulist.getInt("depth1");
						// Creates the inner array for this depth1 before any child entry is
						// assigned into it.
						txt.a("menulist[" + menulist.getInt("depth1") + "] = new Array();");
						txt.a("menulist[" + menulist.getInt("depth1") + "][" + menulist.getInt("depth2") + "] = new jskfn_menu_list('" + ro.toEncode(menulist.getString("m_no")) + "'," + menulist.getInt("depth1") + "," + menulist.getInt("depth2") + ",'" + LangUtils.lang(ro, menulist.getString("m_no"), menulist.getString("m_name")) + "','" + CoreUtils.toScript(CoreUtils.reHtml(contextpath + menulist.getString("m_url"))) + "','" + menulist.getString("popup_flag") + "','" + menulist.getInt("popup_width") + "','" + menulist.getInt("popup_height") + "');");

						// When no group home URL was found, the first unfolded, non-popup
						// top-level row with a URL becomes home, together with its name.
						if ("".equals(home_url) && menulist.equals("fold_flag", "N") && !menulist.nullString("m_url") && menulist.equals("popup_flag", "N")) {
							home_url = contextpath + menulist.getString("m_url");
							home_name = menulist.getString("m_name");
						}
					}
					else if (sub_root_depth == menulist.getInt("depth1")) {
						// Same entry format as a top-level row, but the new entry goes into the
						// existing inner array of its parent.
						txt.a("menulist[" + menulist.getInt("depth1") + "][" + menulist.getInt("depth2") + "] = new jskfn_menu_list('" + ro.toEncode(menulist.getString("m_no")) + "'," + menulist.getInt("depth1") + "," + menulist.getInt("depth2") + ",'" + LangUtils.lang(ro, menulist.getString("m_no"), menulist.getString("m_name")) + "','" + CoreUtils.toScript(CoreUtils.reHtml(contextpath + menulist.getString("m_url"))) + "','" + menulist.getString("popup_flag") + "','" + menulist.getInt("popup_width") + "','" + menulist.getInt("popup_height") + "');");

						if ("".equals(home_url) && menulist.equals("fold_flag", "N") && !menulist.nullString("m_url") && menulist.equals("popup_flag", "N")) {
							home_url = contextpath + menulist.getString("m_url");
							home_name = menulist.getString("m_name");
						}
					}
				}

				addModel("mlist", mlist);
				addModel("menuscript", txt.toString());
				// Falls back to about:blank when neither the group nor any menu row supplied a
				// home URL.
				if ("".equals(home_url)) {
					home_url = "about:blank";
				}
				addModel("home_url", home_url);
				addModel("home_name", home_name);

				toView(theme.getString("t_jsp"));
			}
		}
		else {
			UserService uservice = UserServiceFactory.getInstance();
			
			DData logData = new DData();
			logData.set("log_path", "NAVIGATOR PERMISSION");
			// Logs the user out with log path "NAVIGATOR PERMISSION", then deletes the session and
			// prints a login link.
			uservice.setUserLogout(ro, logData);
			
			ZenteRelSecurity.setZenterelSessionDelete(ro);
			toPrint("Sorry, You do not have permission. [<a href='" + CoreUtils.getContext() + "/platform/login.do'>home</a>]");
		}
	}
	
	/**
	 * Produces output only for logged-in users whose stored counter passes ValidCheck.isNumber.
	 */
	@Link("/platform/session.do")
	public void doNavigatorSessionKeep() throws Exception {
		UserBean user = ZenteRelUser.getUser();
		
		if (user.isLogin) {
			String str_time_count = ro.getSession("jsk_time_cnt");
			
			if (ValidCheck.isNumber(str_time_count)) {
				long time_count = 0;
				
				if (str_time_count != null && !"".equals(str_time_count)) {
					time_count = CoreUtils.toLong(str_time_count);
				}
				
				// The stored count cycles 1 to 11. When it reads 11, a session log is inserted,
				// the count resets and 1 is stored, so one log is written per 11 requests.
				if (time_count > 10) {
					NavigatorService service = NavigatorServiceFactory.getInstance();
					
					service.setNavigatorSessionLogInsert(ro);
					
					time_count = 0;
				}
				
				time_count = time_count + 1;
				
				ro.setSession("jsk_time_cnt", CoreUtils.toString(time_count));
				
				Txt txt = new Txt();
				
				txt.a(CommonUtils.getHeader(ro));
				txt.a("<script type=\"text/javascript\">");
				txt.a("function fn_load_page()");
				txt.a("{");
				
				// remain_time = jsk_time_out minus (now minus jsk_time). For example, a 1800000
				// timeout with jsk_time 1200000 ms ago leaves 600000.
				if(CoreUtils.toLong(ro.getSession("jsk_time_out")) > 0){
					long use_time = CoreUtils.toLong(ro.getSession("jsk_time"));
					long elapse_time = System.currentTimeMillis() - use_time;
					long remain_time = CoreUtils.toLong(ro.getSession("jsk_time_out")) - elapse_time;

					// Once the time has expired, the page blanks the parent frame, alerts the user
					// and redirects to logout. The server side logs the logout as "AUTO LOGOUT"
					// and deletes the session.
					if(remain_time < 0){
						txt.a("parent.jskfn_white(); ");
						txt.a("alert(\"" + LangUtils.lang(ro, "JSTARKPLATFORM00300", "자동 로그아웃 되었습니다.") + "\"); ");
						txt.a("top.location = jskfn_open_url(\"/platform/logout.do\"); ");

						UserService uservice = UserServiceFactory.getInstance();
						
						DData logData = new DData();
						logData.set("log_path", "AUTO LOGOUT");
						uservice.setUserLogout(ro, logData);
						
						ZenteRelSecurity.setZenterelSessionDelete(ro);
					}
					
					// The 60-second self-reload is scheduled only inside the timeout branch. With
					// a timeout of 0 or less, the page never reloads.
					txt.a("setTimeout(\"fn_load_reload()\",60000);");
				}

				txt.a("};");
				txt.a("function fn_load_reload()");
				txt.a("{");
				txt.a("document.location = jskfn_open_url(\"/platform/session.do\");");
				txt.a("};");
				txt.a("fn_load_page();");
				txt.a("</script>");
				
				toPrint(txt);
			}
		}
	}
	
	/**
	 * Writes no response. A click is logged only when m_no is non-blank and passes
	 * ValidCheck.isSequence.
	 */
	@Link("/platform/navigator/click_save.do")
	public void doNavigatorClickSave() throws Exception {
		setDecode("m_no");
		
		NavigatorService service = NavigatorServiceFactory.getInstance();
		
		if (!ro.nullSpace("m_no") && ValidCheck.isSequence(ro.getString("m_no"))) {
			service.setNavigatorMenuClickLogInsert(ro);
		}
	}
}
