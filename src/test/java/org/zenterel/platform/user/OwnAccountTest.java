/*
 * Exercises a user's own account screens against the running server. modify() reads a fresh
 * j_unique token from the modify page before each save, because a successful save spends its
 * token. The tests check both the reply script and the stored row. reordersTopMenus creates its
 * own menu groups with group() and grants them to a new user. It then reads the session-bound keys
 * and group names from the top-menu tab with all(), posts the keys in reverse and checks that the
 * tab and the main page follow the new order.
 */
package org.zenterel.platform.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** A signed-in user looks after their own account: name, language, time zone, password, order of the top menus. */
class OwnAccountTest extends WebTest {
	private static Browser admin;

	@BeforeAll
	static void start() throws Exception {
		startServer();
		admin = admin();
	}

	/**
	 * Prepends j_unique and a token read just now from the modify page to the caller's name/value
	 * pairs. The page is read on every call because a successful save spends its token.
	 */
	private static String modify(Browser b, String... pairs) throws Exception {
		String[] all = new String[pairs.length + 2];
		all[0] = "j_unique";
		all[1] = unique(b.get("/platform/user/user_navigator_user_modify.do"));
		System.arraycopy(pairs, 0, all, 2, pairs.length);
		return b.post("/platform/user/user_navigator_user_modify_save.do", all);
	}

	/**
	 * Adds a menu group as administrator with the add form's token and fixed settings, then looks
	 * up its g_no by name. The name must therefore be unique, which callers ensure with newId.
	 */
	private static String group(String name) throws Exception {
		String form = admin.get("/platform/menu/menu_add.do");
		admin.post("/platform/menu/menu_add_save.do", "j_unique", unique(form), "g_name", name, "g_text", "", "g_home_url", "", "t_no", "T20070220AAAAAAAAAAAA5A",
				"multi_flag", "N", "visible_flag", "Y", "g_sort", "100", "time_out", "0", "m_visible_flag", "Y");
		return one("select g_no from zenterel_menu_group where g_name=?", name);
	}

	/**
	 * Collects capture group 1 of every match, in page order. The regex needs one capture group,
	 * and text without a match gives an empty list.
	 */
	private static List<String> all(String text, String regex) {
		List<String> found = new ArrayList<>();
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			found.add(m.group(1));
		}
		return found;
	}

	@Test
	void changesNameLanguageTimeZoneAndPassword() throws Exception {
		String id = newId("QO");
		addUser(admin, id, "own12345", "N", DEFAULT_POLICY, "EN", "u_name", "Test " + id);
		String uNo = userNo(id);
		Browser b = new Browser().login(id, "own12345");
		// Blank password fields save only the name, language and time zone.
		assertTrue(modify(b, "u_old_pw", "", "u_pw", "", "u_pw_c", "", "u_name", "Renamed " + id, "u_lang", "KO", "u_timezone", "+01:00").contains("top.jskfn_home()"), b.body);
		String info = b.get("/platform/userinfo.do");
		// The info page shows the new language and zone through their display texts.
		assertTrue(info.contains("Renamed " + id) && info.contains("한국어") && info.contains("(UTC+01:00)"), info);
		// A wrong old password is refused before anything is saved.
		assertTrue(modify(b, "u_old_pw", "bad", "u_pw", "new12345", "u_pw_c", "new12345", "u_name", "N", "u_lang", "EN", "u_timezone", "+09:00").contains("alert('사용자 인증이 실패하였습니다.')"), b.body);
		// A two-character new password fails the length check.
		assertTrue(modify(b, "u_old_pw", "own12345", "u_pw", "ab", "u_pw_c", "ab", "u_name", "N", "u_lang", "EN", "u_timezone", "+09:00").contains("최소 4자"), b.body);
		// Neither refused save changed the stored name.
		assertEquals("Renamed " + id, one("select u_name from zenterel_user where u_no=?", uNo));
		assertTrue(modify(b, "u_old_pw", "own12345", "u_pw", "new12345", "u_pw_c", "new12345", "u_name", "N", "u_lang", "EN", "u_timezone", "+09:00").contains("top.jskfn_home()"), b.body);
		// A fresh sign-in with the new password reaches the main page.
		assertTrue(new Browser().login(id, "new12345").body.contains("/platform/index.do"));
	}

	@Test
	void reordersTopMenus() throws Exception {
		String id = newId("QM");
		addUser(admin, id, "own12345", "N", DEFAULT_POLICY, "EN", "u_name", "Test " + id);
		String uNo = userNo(id);
		String first = "G1" + id;
		String second = "G2" + id;
		// Both groups are granted before the user signs in, so the tab lists both.
		for (String g : new String[] {group(first), group(second)}) {
			admin.post("/platform/auth/auth_menu_add_save.do", "u_no", uNo, "g_no", g);
		}
		Browser b = new Browser().login(id, "own12345");
		String tab = b.get("/platform/userinfo.do?j_tab=B");
		// The keys and the names are read from the same page, and the test relies on both lists
		// following the same row order.
		List<String> keys = all(tab, "name=\"g_no\" id=\"g_no\" value=\"([^\"]*)\"");
		List<String> names = all(tab, "<td class=\"jskui_left\">(G[12]" + id + ")</td>");
		assertEquals(2, keys.size(), tab);
		assertEquals(2, names.size(), tab);
		// Posts g_no twice, second row first; the order of the repeated parameter is the new menu
		// order.
		String page = b.post("/platform/user/user_navigator_user_menu_save.do", "j_tab", "B", "g_no", keys.get(1), "g_no", keys.get(0));
		assertEquals(List.of(names.get(1), names.get(0)), all(page, "<td class=\"jskui_left\">(G[12]" + id + ")</td>"));
		String main = b.get("/platform/index.do");
		// The main page's top links follow the new order too.
		assertEquals(List.of(names.get(1), names.get(0)), all(main, "<a href=\"[^\"]*main.do\\?g_no=[^\"]*\">(?:<b>)?(G[12]" + id + ")"));
		// The first group in the new order is the one shown in bold on the main page.
		assertTrue(main.contains("<b>" + names.get(1) + "</b>"), main);
	}
}
