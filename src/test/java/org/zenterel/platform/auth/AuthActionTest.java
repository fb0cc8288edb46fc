/*
 * Drives the administrator's grant screens over HTTP against the in-process webapp, each test
 * making fresh users, menu groups and targets with ids from newId so runs do not collide. Keys are
 * scraped from the returned HTML (fn_view, fn_add, hidden inputs), posted back to the add and
 * delete saves, and each result is checked both in the grant lists, reduced to plain text, and in
 * what the affected user can then open. One administrator session made in start is shared by every
 * test. Control rules are removed in finally blocks because they change the access to userinfo.do
 * that later checks rely on.
 */
package org.zenterel.platform.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** The administrator's grant screens (menus, SSO, controls, IPs, security policies, themes, gateways). */
class AuthActionTest extends WebTest {
	/**
	 * Password given to every test user and used by mainPage and the control tests to sign them
	 * in.
	 */
	private static final String PW = "Qz!7k#Rm5w";
	private static final String AUTH = "/platform/auth/";
	/**
	 * Set once in start and shared by all tests, so its session also carries the j_param=set
	 * search values each list post stores.
	 */
	private static Browser admin;

	@BeforeAll
	static void start() throws Exception {
		// startServer returns at once if another test class already started Jetty, so this only
		// sets base the first time.
		startServer();
		admin = admin();
	}

	/** The page's text without tags. */
	private static String text(String page) {
		// Each tag becomes a space and whitespace runs collapse to one, so table cells read in
		// order: "<td>A</td><td>T6</td>" gives " A T6 ", which is why the checks below look for
		// strings like a + " T6 0 100 ".
		return page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	private static String hidden(String page, String name) {
		// Matches only an input whose name comes right before an id of the same value, in double
		// quotes; it returns null for any other attribute order.
		return find(page, "name=\"" + name + "\" id=\"" + name + "\" value=\"([^\"]*)\"");
	}

	/** The fn_view key of the list row that shows the text. */
	private static String rowKey(String page, String shown) {
		// DOTALL lets the match cross lines, and the tempered (?!<tr) part stops it crossing into
		// the next row, so the key comes from the same row as a cell whose whole text is shown;
		// null when no row shows it.
		return find(page, "(?s)fn_view\\('([^']*)'\\)(?:(?!<tr).)*>" + shown + "<");
	}

	/** A menu group with one menu item named name_M1. */
	private static String newGroup(String name) throws Exception {
		String form = admin.get("/platform/menu/menu_add.do");
		// m_size 2 gives two menu rows: row 0 (depth 1,0,...) is the folder name_G1 and row 1
		// (depth 1,1,...) the item name_M1 linking to userinfo.do; t_no is the option whose value
		// starts with "zk" and is labelled DEFAULT.
		admin.post("/platform/menu/menu_add_save.do", "j_unique", unique(form), "g_name", name, "g_text", "T6", "g_home_url", "",
				"t_no", find(form, "<option value=\"(zk[^\"]*)\">DEFAULT"), "multi_flag", "N", "visible_flag", "Y", "g_sort", "100", "time_out", "0", "m_size", "2",
				"m_0_depth1", "1", "m_0_depth2", "0", "m_0_depth3", "0", "m_0_depth4", "0", "m_0_depth5", "0", "m_0_no", "", "m_0_name", name + "_G1",
				"m_0_fold_flag", "Y", "m_0_popup_flag", "N", "m_0_popup_width", "0", "m_0_popup_height", "0", "m_0_visible_flag", "Y",
				"m_1_depth1", "1", "m_1_depth2", "1", "m_1_depth3", "0", "m_1_depth4", "0", "m_1_depth5", "0", "m_1_no", "", "m_1_name", name + "_M1",
				"m_1_url", "/platform/userinfo.do", "m_1_fold_flag", "N", "m_1_popup_flag", "N", "m_1_popup_width", "0", "m_1_popup_height", "0", "m_1_visible_flag", "Y");
		// The group's key is read back by searching the list for its name; j_param=set makes the
		// list keep these search values for the session.
		return rowKey(admin.post("/platform/menu/menu_list.do", "j_param", "set", "j_page", "1", "g_name", name, "g_text", ""), name);
	}

	/** The user's main page, right after signing in. */
	private static String mainPage(String id) throws Exception {
		// A new Browser each call, so the page reflects grants as they stand at this sign-in and
		// not a cached session.
		return new Browser().login(id, PW).get("/platform/index.do");
	}

	/** Finds the one candidate of a list by its search field and returns the fn_add key. */
	private static String candidate(String list, String keyName, String key, String field, String value) throws Exception {
		String page = admin.post(AUTH + list, keyName, key, "j_param", "set", "j_page", "1", field, value);
		// Returns the first fn_add key on the filtered candidate page, or null once nothing
		// matches, which later checks use to tell an item is no longer offered.
		return find(page, "fn_add\\('([^']*)'");
	}

	private static void assertAdded(String body, String list) {
		// A successful add answers with the add message and a move back to the candidate list, so
		// both must appear in the reply.
		assertTrue(body.contains("추가되었습니다") && body.contains(AUTH + list), body);
	}

	private static void assertDeleted(String body, String list) {
		// After a delete the reply moves to the granted list at page 1, hence the "?j_page=1" the
		// body must name.
		assertTrue(body.contains("삭제되었습니다") && body.contains(AUTH + list + "?j_page=1"), body);
	}

	@Test
	void menuGroupsOfOneUserAndTheirOrder() throws Exception {
		String id = newId("QA6U");
		// addUser starts u_name as the id; the fields here replace it with "Tester" and append
		// api_user_token, which the default pairs lack.
		addUser(admin, id, PW, "N", null, "KO", "u_name", "Tester", "api_user_token", "x");
		String a = newId("QA6A"), b = newId("QA6B");
		newGroup(a);
		newGroup(b);
		// With no menu group granted the main page shows the permission message rather than any
		// menu.
		assertTrue(mainPage(id).contains("Sorry, You do not have permission."));
		String u = find(admin.post("/platform/user/user_list.do", "j_param", "set", "j_page", "1", "u_id", id), "fn_view\\('" + id + "','([^']*)'");
		assertTrue(admin.get("/platform/user/user_view.do?j_tab=C&u_no=" + u).contains(AUTH + "auth_menu_list.do?u_no=" + u));
		String ga = candidate("auth_menu_list.do", "u_no", u, "g_name", a);
		String gb = candidate("auth_menu_list.do", "u_no", u, "g_name", b);
		assertAdded(admin.post(AUTH + "auth_menu_add_save.do", "u_no", u, "g_no", ga), "auth_menu_list.do");
		assertAdded(admin.post(AUTH + "auth_menu_add_save.do", "u_no", u, "g_no", gb), "auth_menu_list.do");
		String granted = text(admin.get(AUTH + "auth_menu_auth_list.do?j_param=init&u_no=" + u));
		// Each granted row reads name, text, order and sort, so "0 100" is the order each new
		// grant starts with and 100 the g_sort sent by newGroup.
		assertTrue(granted.contains(a + " T6 0 100 삭제") && granted.contains(b + " T6 0 100 삭제"), granted);

		// The user's own order decides which group the main page opens.
		assertTrue(admin.post(AUTH + "auth_menu_is_change_save.do", "u_no", u, "g_no", ga, "g_is", "2").contains("수정되었습니다"));
		String main = mainPage(id);
		assertTrue(main.contains(a + "_M1") && !main.contains(b + "_M1"), main);
		// Now b at 1 and a at 2: the lower number is expected to win, and the list below to sort b
		// before a.
		assertTrue(admin.post(AUTH + "auth_menu_is_change_save.do", "u_no", u, "g_no", gb, "g_is", "1").contains("수정되었습니다"));
		// A non-numeric order is refused with the number-required message and leaves b at 1.
		assertTrue(admin.post(AUTH + "auth_menu_is_change_save.do", "u_no", u, "g_no", gb, "g_is", "x").contains("숫자를 입력하세요."));
		// The pattern requires b's row, with order 1, before a's row, with order 2, in the text of
		// one list page.
		assertTrue(text(admin.get(AUTH + "auth_menu_auth_list.do?j_param=init&u_no=" + u)).matches(".*" + b + " T6 1 100 .*" + a + " T6 2 100 .*"));
		main = mainPage(id);
		assertTrue(main.contains(b + "_M1") && !main.contains(a + "_M1"), main);

		assertDeleted(admin.post(AUTH + "auth_menu_delete_save.do", "u_no", u, "g_no", gb, "j_page", "1"), "auth_menu_auth_list.do");
		assertTrue(mainPage(id).contains(a + "_M1"));
		// A deleted grant makes the group a candidate again for the same user.
		assertNotNull(candidate("auth_menu_list.do", "u_no", u, "g_name", b));
		assertDeleted(admin.post(AUTH + "auth_menu_delete_save.do", "u_no", u, "g_no", ga, "j_page", "1"), "auth_menu_auth_list.do");
		// Removing the last grant brings the permission page back, matching the start of the test.
		assertTrue(mainPage(id).contains("Sorry, You do not have permission."));
	}

	@Test
	void usersOfOneMenuGroup() throws Exception {
		String id = newId("QA6U");
		// Made like the user in the test above; only this user's grant to one new group is checked
		// here.
		addUser(admin, id, PW, "N", null, "KO", "u_name", "Tester", "api_user_token", "x");
		String a = newId("QA6G");
		String g = newGroup(a);
		// The group's tab C links to the user grant list keyed by the same g_no.
		assertTrue(admin.get("/platform/menu/menu_view.do?j_tab=C&g_no=" + g).contains(AUTH + "auth_user_list.do?g_no=" + g));
		String u = candidate("auth_user_list.do", "g_no", g, "u_id", id);
		assertAdded(admin.post(AUTH + "auth_user_add_save.do", "g_no", g, "u_no", u), "auth_user_list.do");
		// The row lists the name in capitals even though "Tester" was posted, so the check looks
		// for TESTER.
		assertTrue(text(admin.post(AUTH + "auth_user_auth_list.do", "g_no", g, "j_param", "set", "j_page", "1", "u_id", id)).contains(id + " TESTER 삭제"));
		assertTrue(mainPage(id).contains(a + "_M1"));
		// The delete reply moves to the granted list, not the candidate list.
		assertDeleted(admin.post(AUTH + "auth_user_delete_save.do", "g_no", g, "u_no", u, "j_page", "1"), "auth_user_auth_list.do");
		assertTrue(text(admin.get(AUTH + "auth_user_auth_list.do?j_param=init&g_no=" + g)).contains("결과가 없습니다."));
		assertTrue(mainPage(id).contains("Sorry, You do not have permission."));
	}

	/** An SSO target made through its own screen; returns its key as its view passes it (raw). */
	private static String newSso() throws Exception {
		String ss = newId("QA6S");
		// The request, ack and redirect URLs point at port 1 on the loopback and are only stored;
		// ss_time and ss_amode are sent as the form needs them.
		admin.post("/platform/sso/sso_add_save.do", "j_unique", unique(admin.get("/platform/sso/sso_add.do")), "ss_name", ss, "ss_note", "n",
				"ss_req_url", "http://127.0.0.1:1/r", "ss_ack_url", "http://127.0.0.1:1/a", "ss_red_url", "http://127.0.0.1:1/d", "ss_time", "10",
				"ss_amode", "N", "use_flag", "Y");
		return rowKey(admin.post("/platform/sso/sso_list.do", "j_param", "set", "j_page", "1", "ss_name", ss), ss);
	}

	@Test
	void ssoUsersAndMenuGroups() throws Exception {
		String id = newId("QA6U");
		addUser(admin, id, PW, "N", null, "KO", "u_name", "Tester", "api_user_token", "x");
		String a = newId("QA6G");
		newGroup(a);
		String s = newSso();
		assertTrue(admin.get("/platform/sso/sso_view.do?j_tab=E&ss_no=" + s).contains(AUTH + "auth_sso_user_list.do?ss_no=" + s));
		String list = admin.post(AUTH + "auth_sso_user_list.do", "ss_no", s, "j_param", "set", "j_page", "1", "u_id", id);
		// The saves post the ss_no from the list page's hidden field; the candidate link's second
		// argument 'N' is the use flag the row offers, matched so the right link is taken.
		String ss = hidden(list, "ss_no"), u = find(list, "fn_add\\('([^']*)','N'\\)");
		assertAdded(admin.post(AUTH + "auth_sso_user_add_save.do", "ss_no", ss, "u_no", u, "use_flag", "N"), "auth_sso_user_list.do");
		// use_flag N shows as the restrict word in the row, next to the delete link.
		assertTrue(text(admin.get(AUTH + "auth_sso_user_auth_list.do?j_param=init&ss_no=" + s)).contains(id + " TESTER 제한 삭제"));
		// The page's delete posts to auth_sso_user_delete_save.do.
		assertTrue(admin.get(AUTH + "auth_sso_user_auth_list.do?ss_no=" + s).contains(AUTH + "auth_sso_user_delete_save.do"));
		assertDeleted(admin.post(AUTH + "auth_sso_user_delete_save.do", "ss_no", ss, "u_no", u, "j_page", "1"), "auth_sso_user_auth_list.do");
		assertTrue(text(admin.get(AUTH + "auth_sso_user_auth_list.do?j_param=init&ss_no=" + s)).contains("결과가 없습니다."));

		// Menu group candidates here carry 'Y' as their second argument, so the pattern differs
		// from the user one above.
		String g = find(admin.post(AUTH + "auth_sso_menu_list.do", "ss_no", s, "j_param", "set", "j_page", "1", "g_name", a), "fn_add\\('([^']*)','Y'\\)");
		assertAdded(admin.post(AUTH + "auth_sso_menu_add_save.do", "ss_no", ss, "g_no", g, "use_flag", "Y"), "auth_sso_menu_list.do");
		assertTrue(text(admin.get(AUTH + "auth_sso_menu_auth_list.do?j_param=init&ss_no=" + s)).contains(a + " T6 사용 삭제"));
		assertDeleted(admin.post(AUTH + "auth_sso_menu_delete_save.do", "ss_no", ss, "g_no", g, "j_page", "1"), "auth_sso_menu_auth_list.do");
		assertTrue(text(admin.get(AUTH + "auth_sso_menu_auth_list.do?j_param=init&ss_no=" + s)).contains("결과가 없습니다."));
	}

	/** The control of userinfo.do, registered by the user's first request to it. */
	private static String userinfoControl(Browser user) throws Exception {
		// The first request to userinfo.do is what makes its control appear in the control list,
		// and it must pass before any rule exists.
		user.get("/platform/userinfo.do");
		assertEquals(200, user.status);
		// Filters the PLATFORM tab by the method name behind userinfo.do; the first fn_view key in
		// the result is taken.
		String list = admin.post("/platform/control/control_list.do", "j_param", "set", "j_page", "1", "j_tab", "PLATFORM", "r_path", "doUserNavigatorUserView");
		return find(list, "fn_view\\('([^']*)'\\)");
	}

	/** The plain key inside an encoded one ("zk", 16 hex digits of HMAC, then the key's bytes in hex). */
	private static String plain(String encoded) {
		StringBuilder key = new StringBuilder();
		// Starts after the two-letter prefix and the 16 hex digits (2 + 16 = 18) and turns each
		// hex pair into one char: a tail "4142" gives "AB"; a single trailing digit is ignored.
		for (int i = 18; i + 1 < encoded.length(); i += 2) {
			key.append((char) Integer.parseInt(encoded.substring(i, i + 2), 16));
		}
		return key.toString();
	}

	/** Takes the rules away in a session of its own (a delete of a rule already gone counts as a failed check there). */
	private static void removeControlRules(String c, String u, String g, String ip) throws Exception {
		// A fresh admin session is used so failures of deletes whose rule the test already removed
		// do not count against the shared admin session.
		Browser b = admin();
		// The deletes post the plain keys that plain extracts from the encoded ones.
		b.post(AUTH + "auth_control_user_delete_save.do", "c_no", plain(c), "u_no", plain(u));
		b.post(AUTH + "auth_control_menu_delete_save.do", "c_no", plain(c), "g_no", plain(g));
		b.post(AUTH + "auth_control_ip_delete_save.do", "c_no", plain(c), "c_ip", ip);
	}

	@Test
	void controlUsersMenuGroupsAndIps() throws Exception {
		String id = newId("QA6U");
		addUser(admin, id, PW, "N", null, "KO", "u_name", "Tester", "api_user_token", "x");
		String a = newId("QA6G");
		String g = newGroup(a);
		// Grants the new group to the user first, so the menu group rule later applies to this
		// user.
		admin.post(AUTH + "auth_user_add_save.do", "g_no", g, "u_no", candidate("auth_user_list.do", "g_no", g, "u_id", id));
		Browser user = new Browser().login(id, PW);
		String c = userinfoControl(user);
		assertTrue(admin.get("/platform/control/control_auth_view.do?j_tab=B&c_no=" + c).contains(AUTH + "auth_control_user_list.do?c_no=" + c));
		String u = find(admin.post(AUTH + "auth_control_user_list.do", "c_no", c, "j_param", "set", "j_page", "1", "u_id", id), "fn_add\\('([^']*)','N'\\)");
		String cg = find(admin.post(AUTH + "auth_control_menu_list.do", "c_no", c, "j_param", "set", "j_page", "1", "g_name", a), "fn_add\\('([^']*)','Y'\\)");
		try {
			assertAdded(admin.post(AUTH + "auth_control_user_add_save.do", "c_no", c, "u_no", u, "use_flag", "N"), "auth_control_user_list.do");
			assertTrue(text(admin.post(AUTH + "auth_control_user_auth_list.do", "c_no", c, "j_param", "set", "j_page", "1", "u_id", id)).contains(id + " TESTER 제한 삭제"));
			user.get("/platform/userinfo.do");
			// A restricting user rule makes userinfo.do answer 403 for that user; deleting it
			// brings back 200.
			assertEquals(403, user.status);
			assertDeleted(admin.post(AUTH + "auth_control_user_delete_save.do", "c_no", c, "u_no", u, "j_page", "1"), "auth_control_user_auth_list.do");
			user.get("/platform/userinfo.do");
			assertEquals(200, user.status);

			// An allowing rule for the user's group lets the user in and keeps out whoever has no rule.
			assertAdded(admin.post(AUTH + "auth_control_menu_add_save.do", "c_no", c, "g_no", cg, "use_flag", "Y"), "auth_control_menu_list.do");
			assertTrue(text(admin.get(AUTH + "auth_control_menu_auth_list.do?j_param=init&c_no=" + c)).contains(a + " T6 사용 삭제"));
			user.get("/platform/userinfo.do");
			assertEquals(200, user.status);
			// With only an allowing group rule, the admin, who is not in that group, is expected
			// to get 403 on the same page.
			admin.get("/platform/userinfo.do");
			assertEquals(403, admin.status);
			assertDeleted(admin.post(AUTH + "auth_control_menu_delete_save.do", "c_no", c, "g_no", cg, "j_page", "1"), "auth_control_menu_auth_list.do");

			// An empty IP is refused with the IP-required message and adds nothing.
			assertTrue(admin.post(AUTH + "auth_control_ip_add_save.do", "c_no", c, "c_ip", "", "use_flag", "N").contains("IP를 입력하세요."));
			assertAdded(admin.post(AUTH + "auth_control_ip_add_save.do", "c_no", c, "c_ip", "127.0.0.1", "use_flag", "N"), "auth_control_ip_list.do");
			assertTrue(text(admin.get(AUTH + "auth_control_ip_auth_list.do?j_param=init&c_no=" + c)).contains("127.0.0.1 제한 삭제"));
			user.get("/platform/userinfo.do");
			assertEquals(403, user.status);
			assertDeleted(admin.post(AUTH + "auth_control_ip_delete_save.do", "c_no", c, "c_ip", "127.0.0.1", "j_page", "1"), "auth_control_ip_auth_list.do");
			user.get("/platform/userinfo.do");
			assertEquals(200, user.status);
		} finally {
			// Runs even when a check fails, so no rule is left that would keep userinfo.do
			// answering 403 for other tests.
			removeControlRules(c, u, cg, "127.0.0.1");
		}
	}

	@Test
	void usersMovedIntoSecurityPolicy() throws Exception {
		String id = newId("QA6U");
		addUser(admin, id, PW, "N", null, "KO", "u_name", "Tester", "api_user_token", "x");
		String p = newId("QA6P");
		// A policy with loose password rules and pw_alogin 1; only its name is checked after the
		// move.
		admin.post("/platform/security/security_add_save.do", "j_unique", unique(admin.get("/platform/security/security_add.do")), "s_name", p,
				"pw_min", "4", "pw_special", "0", "pw_number", "0", "pw_upper", "0", "pw_lower", "0", "pw_seq_num", "0", "pw_seq_str", "0",
				"pw_id", "1", "pw_space", "1", "pw_dup", "0", "ppw_block", "0", "pw_change", "90", "pw_alogin", "1");
		String s = rowKey(admin.post("/platform/security/security_list.do", "j_param", "set", "j_page", "1", "s_name", p), p);
		assertTrue(admin.get("/platform/security/security_view.do?j_tab=B&s_no=" + s).contains(AUTH + "auth_security_list.do?s_no=" + s));
		String u = candidate("auth_security_list.do", "s_no", s, "u_id", id);
		// Adding here moves the user into the policy rather than granting beside the old one.
		assertAdded(admin.post(AUTH + "auth_security_add_save.do", "s_no", s, "u_no", u), "auth_security_list.do");
		assertTrue(text(admin.get(AUTH + "auth_security_auth_list.do?j_param=init&s_no=" + s)).contains(id + " TESTER"));
		// Once moved, the user is no longer offered as a candidate for the same policy.
		assertFalse(admin.post(AUTH + "auth_security_list.do", "s_no", s, "j_param", "set", "j_page", "1", "u_id", id).contains("fn_add('"));
		// The user's own view names the new policy.
		assertTrue(admin.get("/platform/user/user_view.do?j_tab=A&u_no=" + u).contains(p));
	}

	@Test
	void menuGroupsMovedIntoTheme() throws Exception {
		String a = newId("QA6G");
		String g = newGroup(a);
		String t = newId("QA6T");
		// The theme uses the shown navigator JSP; only its name is checked later, on the moved
		// group's view.
		admin.post("/platform/theme/theme_add_save.do", "j_unique", unique(admin.get("/platform/theme/theme_add.do")), "t_name", t, "t_text", "x",
				"t_jsp", "/WEB-INF/jsp/zenterel/platform/theme/navigator.jsp");
		String tn = rowKey(admin.post("/platform/theme/theme_list.do", "j_param", "set", "j_page", "1", "t_name", t, "t_text", ""), t);
		assertTrue(admin.get("/platform/theme/theme_view.do?j_tab=B&t_no=" + tn).contains(AUTH + "auth_theme_list.do?t_no=" + tn));
		assertAdded(admin.post(AUTH + "auth_theme_add_save.do", "t_no", tn, "g_no", candidate("auth_theme_list.do", "t_no", tn, "g_name", a)), "auth_theme_list.do");
		assertTrue(text(admin.get(AUTH + "auth_theme_auth_list.do?j_param=init&t_no=" + tn)).contains(a + " T6"));
		// The group's view shows the theme it was moved into.
		assertTrue(admin.get("/platform/menu/menu_view.do?j_tab=A&g_no=" + g).contains(t));
	}

	/** A gateway made through its own screen. */
	private static String newGateway() throws Exception {
		String title = newId("QA6W");
		String form = admin.get("/platform/gateway/gateway_add.do");
		// gw_token is taken from the add form's hidden field and posted back unchanged; use_flag N
		// keeps the gateway off.
		admin.post("/platform/gateway/gateway_add_save.do", "j_unique", unique(form), "gw_title", title, "gw_backend", "http://127.0.0.1:1/b",
				"gw_timeout", "5000", "gw_token", hidden(form, "gw_token"), "use_flag", "N");
		// The gateway list is filtered by a GET title parameter, unlike the other lists posted
		// with j_param=set.
		return rowKey(admin.get("/platform/gateway/gateway_list.do?title=" + title), title);
	}

	@Test
	void gatewayUsersAndMenuGroups() throws Exception {
		String id = newId("QA6U");
		addUser(admin, id, PW, "N", null, "KO", "u_name", "Tester", "api_user_token", "x");
		String a = newId("QA6G");
		newGroup(a);
		String w = newGateway();
		assertTrue(admin.get("/platform/gateway/gateway_view.do?j_tab=B&gw_no=" + w).contains(AUTH + "auth_gateway_user_list.do?gw_no=" + w));
		// Gateway user candidates carry 'Y' and menu group candidates carry 'N' as their second
		// argument, the reverse of the SSO and control screens.
		String u = find(admin.post(AUTH + "auth_gateway_user_list.do", "gw_no", w, "j_param", "set", "j_page", "1", "u_id", id), "fn_add\\('([^']*)','Y'\\)");
		assertAdded(admin.post(AUTH + "auth_gateway_user_add_save.do", "gw_no", w, "u_no", u, "use_flag", "Y"), "auth_gateway_user_list.do");
		assertTrue(text(admin.get(AUTH + "auth_gateway_user_auth_list.do?j_param=init&gw_no=" + w)).contains(id + " TESTER 사용 삭제"));
		assertDeleted(admin.post(AUTH + "auth_gateway_user_delete_save.do", "gw_no", w, "u_no", u, "j_page", "1"), "auth_gateway_user_auth_list.do");
		assertTrue(text(admin.get(AUTH + "auth_gateway_user_auth_list.do?j_param=init&gw_no=" + w)).contains("결과가 없습니다."));

		String g = find(admin.post(AUTH + "auth_gateway_menu_list.do", "gw_no", w, "j_param", "set", "j_page", "1", "g_name", a), "fn_add\\('([^']*)','N'\\)");
		assertAdded(admin.post(AUTH + "auth_gateway_menu_add_save.do", "gw_no", w, "g_no", g, "use_flag", "N"), "auth_gateway_menu_list.do");
		assertTrue(text(admin.get(AUTH + "auth_gateway_menu_auth_list.do?j_param=init&gw_no=" + w)).contains(a + " T6 제한 삭제"));
		assertDeleted(admin.post(AUTH + "auth_gateway_menu_delete_save.do", "gw_no", w, "g_no", g, "j_page", "1"), "auth_gateway_menu_auth_list.do");
		assertTrue(text(admin.get(AUTH + "auth_gateway_menu_auth_list.do?j_param=init&gw_no=" + w)).contains("결과가 없습니다."));
	}

	/** A user grant and a menu group grant on one target: deleting either leaves the other. */
	private static void assertDeletesOwnOnly(String kind, String keyName, String key, String u, String g, String id, String a) throws Exception {
		// kind builds the paths, so the same steps run against the sso, gateway and control
		// screens.
		String p = AUTH + "auth_" + kind;
		admin.post(p + "_user_add_save.do", keyName, key, "u_no", u, "use_flag", "N");
		admin.post(p + "_menu_add_save.do", keyName, key, "g_no", g, "use_flag", "N");
		// Deleting the user grant must leave the menu group grant on the same target in place.
		admin.post(p + "_user_delete_save.do", keyName, key, "u_no", u);
		assertTrue(text(admin.get(p + "_menu_auth_list.do?j_param=init&" + keyName + "=" + key)).contains(a + " T6 제한 삭제"), kind);
		admin.post(p + "_user_add_save.do", keyName, key, "u_no", u, "use_flag", "N");
		// Then the reverse: deleting the group grant must leave the re-added user grant.
		admin.post(p + "_menu_delete_save.do", keyName, key, "g_no", g);
		assertTrue(text(admin.get(p + "_user_auth_list.do?j_param=init&" + keyName + "=" + key)).contains(id + " TESTER 제한 삭제"), kind);
		admin.post(p + "_user_delete_save.do", keyName, key, "u_no", u);
		// Ends with no grant left on the target, so a later call for another kind starts clean.
		assertTrue(text(admin.get(p + "_user_auth_list.do?j_param=init&" + keyName + "=" + key)).contains("결과가 없습니다."), kind);
	}

	@Test
	void deleteRemovesOnlyItsOwnGrant() throws Exception {
		String id = newId("QA6U");
		addUser(admin, id, PW, "N", null, "KO", "u_name", "Tester", "api_user_token", "x");
		String other = newId("QA6U");
		addUser(admin, other, PW, "N", null, "KO", "u_name", "Tester", "api_user_token", "x");
		String a = newId("QA6G");
		String g = newGroup(a);
		String u = candidate("auth_user_list.do", "g_no", g, "u_id", id);
		String o = candidate("auth_user_list.do", "g_no", g, "u_id", other);
		admin.post(AUTH + "auth_user_add_save.do", "g_no", g, "u_no", u);
		admin.post(AUTH + "auth_user_add_save.do", "g_no", g, "u_no", o);
		// Both users sit on one group; deleting one grant must keep the other user's.
		admin.post(AUTH + "auth_user_delete_save.do", "g_no", g, "u_no", u);
		String members = text(admin.get(AUTH + "auth_user_auth_list.do?j_param=init&g_no=" + g));
		assertTrue(members.contains(other) && !members.contains(id), members);
		// Clears the other user's grant so the group has no members before the per-target checks.
		admin.post(AUTH + "auth_user_delete_save.do", "g_no", g, "u_no", o);

		assertDeletesOwnOnly("sso", "ss_no", newSso(), u, g, id, a);
		assertDeletesOwnOnly("gateway", "gw_no", newGateway(), u, g, id, a);
		// The user's first visit registers the control, as userinfoControl needs a signed-in
		// request.
		String c = userinfoControl(new Browser().login(id, PW));
		try {
			assertDeletesOwnOnly("control", "c_no", c, u, g, id, a);
			admin.post(AUTH + "auth_control_ip_add_save.do", "c_no", c, "c_ip", "10.6.6.6", "use_flag", "N");
			admin.post(AUTH + "auth_control_user_add_save.do", "c_no", c, "u_no", u, "use_flag", "N");
			// Deleting an IP rule must not touch a user rule on the same control.
			admin.post(AUTH + "auth_control_ip_delete_save.do", "c_no", c, "c_ip", "10.6.6.6");
			assertTrue(text(admin.get(AUTH + "auth_control_user_auth_list.do?j_param=init&c_no=" + c)).contains(id + " TESTER 제한 삭제"));
		} finally {
			// The same cleanup as in the control test, with the IP used here.
			removeControlRules(c, u, g, "10.6.6.6");
		}
	}
}
