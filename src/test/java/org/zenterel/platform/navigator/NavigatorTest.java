/*
 * Checks the main page and the calls it makes back to the server while signed in.
 * mainPageShowsGroupsMenusAndItsFrames reads the page's menu script and frames,
 * keepAliveLogsEveryEleventhCall counts session log rows around repeated keep-alive calls, and
 * idleSessionIsSignedOutByTheKeepAlive lowers a group's time_out in the database until the
 * keep-alive signs its user out. menuClickIsLogged posts a menu key read from one session to the
 * click page and counts the log rows.
 */
package org.zenterel.platform.navigator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** The main page: menu groups and menus, the keep-alive frame, the menu click log. */
class NavigatorTest extends WebTest {
	/**
	 * The u_no that the log queries filter on for the administrator's sessions.
	 */
	private static final String ADMIN = "U20070220AAAAAAAAAAAA6A";

	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	@Test
	void mainPageShowsGroupsMenusAndItsFrames() throws Exception {
		Browser b = admin();
		String main = b.get("/platform/index.do");
		assertTrue(main.contains("<b>PLATFORM</b></a>"), main);
		// The USER menu is listed with its URL and popup flag N, and REPORT is listed as a link.
		assertTrue(main.contains(",'USER','/platform/user/index.do','N'") && main.contains(">REPORT</a>"), main);
		assertTrue(main.contains("src=\"/platform/session.do\"") && main.contains("href=\"/platform/logout.do\""), main);
		assertTrue(main.contains("jskfn_tab_new(\"HOME\", \"/platform/user/index.do\")"), main);
		assertTrue(main.contains("/platform/user/user_screen_save.do") && main.contains("\"u_screen_width=\" + screen.width + \"&u_screen_height=\""), main);
		String group = find(main, "href=\"(/platform/main.do\\?g_no=zk[0-9a-f]+)\"><b>PLATFORM");
		assertTrue(b.get(group).contains("<b>PLATFORM</b>"), "group link opens the group");
	}

	@Test
	void keepAliveLogsEveryEleventhCall() throws Exception {
		Browser b = admin();
		String before = one("select count(*) from zenterel_session_log where u_no=?", ADMIN);
		// Eleven keep-alive calls on a fresh session leave the count unchanged, and the twelfth
		// below adds one row.
		for (int i = 0; i < 11; i++) {
			assertTrue(b.get("/platform/session.do").contains("function fn_load_page()"), b.body);
		}
		assertEquals(before, one("select count(*) from zenterel_session_log where u_no=?", ADMIN));
		b.get("/platform/session.do");
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(one("select count(*) from zenterel_session_log where u_no=?", ADMIN)));
	}

	@Test
	void idleSessionIsSignedOutByTheKeepAlive() throws Exception {
		Browser admin = admin();
		String id = newId("QN");
		addUser(admin, id, "nav12345", "N", DEFAULT_POLICY, "EN", "u_name", "Test " + id);
		String uNo = userNo(id);
		String form = admin.get("/platform/menu/menu_add.do");
		// The group is saved with no menu items and a time_out of 300000.
		admin.post("/platform/menu/menu_add_save.do", "j_unique", unique(form), "g_name", "G" + id, "g_text", "", "g_home_url", "", "t_no", "T20070220AAAAAAAAAAAA5A",
				"multi_flag", "N", "visible_flag", "Y", "g_sort", "100", "time_out", "300000", "m_visible_flag", "Y");
		// The g_no is read straight from the database by the unique group name, since the grant
		// page needs the stored key.
		String gNo = one("select g_no from zenterel_menu_group where g_name=?", "G" + id);
		admin.post("/platform/auth/auth_menu_add_save.do", "u_no", uNo, "g_no", gNo);
		Browser b = new Browser().login(id, "nav12345");
		assertTrue(b.get("/platform/index.do").contains("<b>G" + id + "</b>"), b.body);
		// While within its time-out, the keep-alive page schedules its next reload after 60000 ms
		// and does not sign out.
		assertTrue(b.get("/platform/session.do").contains("setTimeout(\"fn_load_reload()\",60000)") && !b.body.contains("logout.do"), b.body);
		// Setting time_out to 1 in the database, then loading the main page and sleeping, lets the
		// idle time pass the new time-out before the next keep-alive.
		exec("update zenterel_menu_group set time_out=1 where g_no=?", gNo);
		b.get("/platform/index.do");
		Thread.sleep(20);
		assertTrue(b.get("/platform/session.do").contains("top.location = jskfn_open_url(\"/platform/logout.do\")"), b.body);
		// The user info page now shows the login form's password field, so the session has ended.
		assertTrue(b.get("/platform/userinfo.do").contains("name=\"u_pw\""), "signed out");
		// The sign-out is recorded as an OFF login log row with the path AUTO LOGOUT.
		assertEquals("AUTO LOGOUT", one("select log_path from zenterel_login_log where u_no=? and l_type='OFF'", uNo));
	}

	@Test
	void menuClickIsLogged() throws Exception {
		Browser b = admin();
		// The encoded key of the REPORT menu, as this session's main page passes it to its menu
		// script.
		String key = find(b.get("/platform/index.do"), "jskfn_menu_list\\('(zk[0-9a-f]+)',\\d+,0,'REPORT'");
		String count = "select count(*) from zenterel_menu_log where u_no='" + ADMIN + "' and m_no='M20260101AAAAAAAAAAAAAAAA11'";
		int before = Integer.parseInt(one(count));
		// A logged click returns an empty body and adds one row.
		assertEquals("", b.post("/platform/navigator/click_save.do", "m_no", key));
		assertEquals(before + 1, Integer.parseInt(one(count)));
		// A second administrator session posts the first session's key; the count must not change.
		new Browser().login("ADMIN", "admin1234").post("/platform/navigator/click_save.do", "m_no", key);
		assertEquals(before + 1, Integer.parseInt(one(count)), "another session's key is not logged");
	}
}
