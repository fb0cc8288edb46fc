/*
 * Drives the menu administration pages as the administrator and checks the results on the main
 * page of a user who is granted the group. form builds a flat name/value array for the add and
 * modify pages, addGroup posts it with chosen fields overridden, and groupKey, userKey and grant
 * read the encoded keys that later posts need from list pages. main logs in as the user and opens
 * the named group when its link is present, and shows checks whether a menu name is on that page.
 * The tests clean up at their end, not in finally blocks, so a failed assertion leaves its rows
 * behind.
 */
package org.zenterel.platform.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** Menu groups and their trees (M1) and a user's blocked groups, hidden HOME pages and hidden menus (M2). */
class MenuActionTest extends WebTest {
	/**
	 * One password for every user these tests create and then log in as.
	 */
	private static final String PW = "Pw!23456abc";

	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	/** Menu form fields: the group's fields, then per item depth1, depth2, name, url, fold flag, m_no. */
	private static String[] form(String unique, String gNo, String tNo, String name, String homeUrl, String... items) {
		// Items come in groups of six, so m_size is items.length / 6; any extra items beyond a
		// full group are dropped.
		List<String> f = new ArrayList<>(Arrays.asList("j_unique", unique, "g_name", name, "g_text", "", "g_home_url", homeUrl, "t_no", tNo,
				"multi_flag", "N", "visible_flag", "Y", "g_sort", "100", "time_out", "0", "m_size", String.valueOf(items.length / 6)));
		// Only the modify page gets a g_no; the add page is posted without one.
		if (gNo != null) {
			f.addAll(Arrays.asList("g_no", gNo));
		}
		for (int i = 0; i < items.length / 6; i++) {
			String m = "m_" + i + "_";
			// The deeper depths are always 0, popups are off and every item is visible, so only
			// the six given values vary between items.
			f.addAll(Arrays.asList(m + "depth1", items[i * 6], m + "depth2", items[i * 6 + 1], m + "depth3", "0", m + "depth4", "0", m + "depth5", "0",
					m + "name", items[i * 6 + 2], m + "text", "", m + "url", items[i * 6 + 3], m + "fold_flag", items[i * 6 + 4], m + "no", items[i * 6 + 5],
					m + "popup_flag", "N", m + "popup_width", "0", m + "popup_height", "0", m + "visible_flag", "Y"));
		}
		return f.toArray(new String[0]);
	}

	/** Posts the add form with the given fields put over a valid group. */
	private static String addGroup(Browser admin, String name, String homeUrl, String[] items, String... over) throws Exception {
		String page = admin.get("/platform/menu/menu_add.do");
		// The t_no value is the one on the option labelled DEFAULT on the add page.
		String[] f = form(unique(page), null, find(page, "<option value=\"([^\"]*)\"[^>]*>DEFAULT"), name, homeUrl, items);
		// over holds name/value pairs; each value replaces the one after the first field with that
		// name, and a trailing odd element is ignored. A name not in the form gives indexOf -1,
		// which overwrites element 0, the j_unique name.
		for (int i = 0; i + 1 < over.length; i += 2) {
			f[Arrays.asList(f).indexOf(over[i]) + 1] = over[i + 1];
		}
		return admin.post("/platform/menu/menu_add_save.do", f);
	}

	/** The encoded g_no of the group named name, from the list searched by name. */
	private static String groupKey(Browser admin, String name) throws Exception {
		String list = admin.post("/platform/menu/menu_list.do", "j_param", "set", "j_page", "1", "g_name", name, "g_text", "");
		// Pattern.quote keeps characters in the name from acting as regex syntax, and the closing
		// </td> makes the match exact, so QA5M_1 does not match QA5M_10.
		return find(list, "fn_view\\('([^']*)'\\);\"[^>]*>\\s*<td>\\d+</td>\\s*<td class=\"jskui_left\">" + Pattern.quote(name) + "</td>");
	}

	/** The encoded u_no of the user, from the user list. */
	private static String userKey(Browser admin, String id) throws Exception {
		return find(admin.post("/platform/user/user_list.do", "j_param", "set", "j_page", "1", "u_id", id, "u_name", ""), "fn_view\\('" + id + "','([^']*)'");
	}

	/** Grants the group to the user from the menu view's user tab. */
	private static void grant(Browser admin, String g, String userId) throws Exception {
		// The user tab lists users by u_id, and the fn_add argument is the key that the add save
		// expects.
		String items = admin.post("/platform/auth/auth_user_list.do", "g_no", g, "j_param", "init", "j_page", "1", "u_id", userId, "u_name", "");
		assertTrue(admin.post("/platform/auth/auth_user_add_save.do", "g_no", g, "u_no", find(items, "fn_add\\('([^']*)'\\)")).contains("추가되었습니다"));
	}

	/** The user's main page, for the named group when it is listed there. */
	private static String main(String userId, String group) throws Exception {
		Browser user = new Browser().login(userId, PW);
		String page = user.get("/platform/main.do");
		String href = find(page, "href=\"(/platform/main.do\\?g_no=[^\"]*)\">(?:<b>)?" + Pattern.quote(group) + "<");
		// When the group's link is not on the page, the main page is returned as it is, which lets
		// tests check that a blocked or deleted group is absent.
		return href == null ? page : user.get(href);
	}

	private static boolean shows(String main, String menu) {
		// Menu names appear on the main page as quoted script arguments, ",'NAME','", so a menu is
		// matched exactly rather than inside other text.
		return main.contains(",'" + menu + "','");
	}

	@Test
	void adminManagesMenuGroupsSeenOnGrantedUsersMainPage() throws Exception {
		Browser admin = admin();
		String name = "QA5M_" + System.nanoTime(), userId = "QA5U_" + System.nanoTime();
		// Three items: FOLD at depth 1,0 with its fold flag Y, then M_ONE and M_TWO at 1,1 and 1,2
		// under it; a successful add points back to the list.
		assertTrue(addGroup(admin, name, "", new String[] { "1", "0", "FOLD", "", "Y", "", "1", "1", "M_ONE", "/platform/user/user_list.do", "N", "", "1", "2",
				"M_TWO", "/platform/code/index.do", "N", "" }).contains("menu_list.do?j_param=init"));
		String g = groupKey(admin, name);
		assertNotNull(g);
		String view = admin.get("/platform/menu/menu_view.do?g_no=" + g);
		assertTrue(view.contains("'M_ONE'") && view.contains("'M_TWO'"));

		addUser(admin, userId, PW, "N", null, "EN", "api_user_token", userId);
		String u = userKey(admin, userId);
		grant(admin, g, userId);
		String main = main(userId, name);
		assertTrue(main.contains(name) && shows(main, "M_ONE") && shows(main, "M_TWO"));

		// Modify: rename, keep FOLD and M_TWO (renamed), drop M_ONE, add M_NEW.
		String modify = admin.get("/platform/menu/menu_modify.do?g_no=" + g);
		List<String> keys = new ArrayList<>();
		// Reads the m_no keys in the order the modify page lists the items: FOLD, M_ONE, M_TWO.
		java.util.regex.Matcher m = Pattern.compile("menulist\\[\\d+\\] = new fn_menu_list\\(\\d,\\d,0,0,0,'([^']*)'").matcher(modify);
		while (m.find()) {
			keys.add(m.group(1));
		}
		assertEquals(3, keys.size());
		// FOLD keeps key 0 and M_TWO2 takes key 2, so it is M_TWO renamed; M_ONE's key is left
		// out, so it is dropped, and M_NEW has an empty m_no, so it is added.
		String saved = admin.post("/platform/menu/menu_modify_save.do", form(unique(modify), find(modify, "name=\"g_no\" id=\"g_no\" value=\"([^\"]*)\""),
				find(modify, "<option value=\"([^\"]*)\"[^>]*>DEFAULT"), name + "_MOD", "", "1", "0", "FOLD", "", "Y", keys.get(0), "1", "1", "M_TWO2",
				"/platform/code/index.do", "N", keys.get(2), "1", "2", "M_NEW", "/platform/theme/index.do", "N", ""));
		assertTrue(saved.contains("저장되었습니다") && saved.contains("menu_view.do"));
		assertNotNull(groupKey(admin, name + "_MOD"));
		main = main(userId, name + "_MOD");
		assertTrue(shows(main, "M_TWO2") && shows(main, "M_NEW") && !shows(main, "M_ONE"));

		// Copy: a new group "?" opened in the modify page; it holds the same items.
		String copy = admin.post("/platform/menu/menu_copy_save.do", "g_no", g);
		// The copy reply sends the browser to the new group's modify page, whose g_no is taken
		// from that redirect.
		String copyNo = find(copy, "menu_modify.do\\?g_no=([^']*)'");
		assertTrue(copy.contains("복사되었습니다") && copyNo != null);
		assertTrue(admin.get("/platform/menu/menu_modify.do?g_no=" + copyNo).contains("'M_NEW'"));
		assertTrue(admin.post("/platform/menu/menu_delete_save.do", "g_no", copyNo).contains("삭제되었습니다"));

		// Delete: refused while granted, done once the grant is gone.
		assertTrue(admin.post("/platform/menu/menu_delete_save.do", "g_no", g).contains("참조 데이터를 먼저 삭제하세요"));
		// Removes the grant first, which is what lets the following delete succeed.
		admin.post("/platform/auth/auth_user_delete_save.do", "g_no", g, "u_no", u);
		assertTrue(admin.post("/platform/menu/menu_delete_save.do", "g_no", g).contains("삭제되었습니다"));
		assertEquals(null, groupKey(admin, name + "_MOD"));
		assertFalse(main(userId, name + "_MOD").contains(name));
		admin.post("/platform/user/user_delete_save.do", "u_no", u);
	}

	@Test
	void adminHidesMenusHomeAndGroupsOfOneUser() throws Exception {
		Browser admin = admin();
		String name = "QA5H_" + System.nanoTime(), userId = "QA5V_" + System.nanoTime();
		// The home URL must appear on the main page until it is hidden; H_ONE and H_TWO are both
		// top-level items.
		addGroup(admin, name, "/platform/tree/index.do", new String[] { "1", "0", "H_ONE", "/platform/sso/index.do", "N", "", "2", "0", "H_TWO",
				"/platform/language/index.do", "N", "" });
		String g = groupKey(admin, name);
		addUser(admin, userId, PW, "N", null, "EN", "api_user_token", userId);
		String u = userKey(admin, userId);
		grant(admin, g, userId);
		String main = main(userId, name);
		assertTrue(shows(main, "H_TWO") && main.contains("\"/platform/tree/index.do\""));

		String popup = admin.get("/platform/menu/menu_hidden_menu.do?u_no=" + u);
		// Checkbox values come from the popup: H_TWO's hidden-menu box is found by its label, the
		// home and block boxes are the first of their kind.
		String hidden = find(popup, "name=\"m_hidden\" id=\"m_hidden_\\d+\" value=\"([^\"]*)\"[^>]*/>\\s*<label[^>]*>H_TWO<");
		String home = find(popup, "name=\"g_home\" id=\"g_home_\\d+\" value=\"([^\"]*)\"");
		String block = find(popup, "name=\"g_block\" id=\"g_block_\\d+\" value=\"([^\"]*)\"");
		assertNotNull(home);
		assertTrue(admin.post("/platform/menu/menu_hidden_menu_save.do", "u_no", u, "m_hidden", hidden, "g_home", home).contains("저장되었습니다"));
		// Splitting on the checked marker gives one more part than there are marks, so 2 means the
		// hidden menu and the home box are the only ones checked.
		assertEquals(2, admin.get("/platform/menu/menu_hidden_menu.do?u_no=" + u).split("checked=\"checked\"").length - 1);
		main = main(userId, name);
		assertTrue(shows(main, "H_ONE") && !shows(main, "H_TWO") && !main.contains("\"/platform/tree/index.do\""));

		// A save replaces the earlier settings: only the block is left.
		admin.post("/platform/menu/menu_hidden_menu_save.do", "u_no", u, "g_block", block);
		main = main(userId, name);
		assertFalse(main.contains(name) || shows(main, "H_ONE"));

		// A u_no that names no user is refused.
		assertTrue(admin.post("/platform/menu/menu_hidden_menu_save.do", "u_no", "U_NO_SUCH_USER").contains("잘못된 접근입니다"));
		admin.post("/platform/auth/auth_user_delete_save.do", "g_no", g, "u_no", u);
		admin.post("/platform/menu/menu_delete_save.do", "g_no", g);
		admin.post("/platform/user/user_delete_save.do", "u_no", u);
	}

	@Test
	void addAndModifyChecksRefuseBadInputAndSaveNothing() throws Exception {
		Browser admin = admin();
		String name = "QA5C_" + System.nanoTime();
		// Each case is a field, a value that breaks an otherwise valid group, and part of the
		// expected refusal: 1000 is refused for g_sort, like text.
		String[][] cases = { { "g_name", "", "명칭을 입력하세요" }, { "g_sort", "", "정렬을 입력하세요" }, { "g_sort", "abc", "정렬 입력값의 형식이" },
				{ "g_sort", "1000", "정렬 입력값의 형식이" }, { "multi_flag", "X", "입력값이 올바르지 않습니다" }, { "visible_flag", "X", "입력값이 올바르지 않습니다" },
				{ "time_out", "5", "입력값이 올바르지 않습니다" }, { "t_no", "T_NO_SUCH", "잘못된 접근입니다" } };
		for (String[] c : cases) {
			assertTrue(addGroup(admin, name, "", new String[0], c[0], c[1]).contains(c[2]), c[0] + "=" + c[1]);
		}
		// All cases used the same name, so no group by that name may exist after them.
		assertEquals(null, groupKey(admin, name));

		// Modify of a group that does not exist is refused.
		addGroup(admin, name, "", new String[0]);
		String g = groupKey(admin, name);
		String modify = admin.get("/platform/menu/menu_modify.do?g_no=" + g);
		// The token and form are valid, and only the g_no names no group.
		assertTrue(admin.post("/platform/menu/menu_modify_save.do", form(unique(modify), "G_NO_SUCH", find(modify, "<option value=\"([^\"]*)\"[^>]*>DEFAULT"),
				name + "_X", "")).contains("잘못된 접근입니다"));
		assertNotNull(groupKey(admin, name));
		admin.post("/platform/menu/menu_delete_save.do", "g_no", g);
	}
}
