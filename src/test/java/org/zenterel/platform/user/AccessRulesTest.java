/*
 * Checks the server's request rules against a running instance: sign-in requirements, save URLs
 * that refuse GET, one-use form tokens, the Referer check on posts and session-bound encoded keys.
 * Each test drives requests through Browser sessions or a raw HttpClient. It checks the reply body
 * or status and, where data could change, reads the database with SQL through one(). The
 * administrator session is opened once in start() and shared. Tests that change data work on their
 * own user from newId, or remove the grant they add.
 */
package org.zenterel.platform.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** The rules the jobs rest on: @Control 40 / 11 / 20 / 30 and keys encoded for one session. */
class AccessRulesTest extends WebTest {
	/**
	 * Administrator session shared by every test of the class; start() must set it before any test
	 * uses it.
	 */
	private static Browser admin;

	@BeforeAll
	static void start() throws Exception {
		startServer();
		admin = admin();
	}

	@Test
	void signInRequired40() throws Exception {
		// A new Browser has no session. A protected GET answers with the sign-in form, while a
		// POST gets a script that moves the top window to the sign-in page.
		Browser anon = new Browser();
		assertTrue(anon.get("/platform/report/index.do").contains("name=\"u_pw\""), "GET sends to the sign-in page");
		assertTrue(anon.post("/platform/user/user_navigator_user_menu_save.do", "g_no", "x").contains("top.location='/platform/login.do'"), anon.body);
		assertTrue(anon.get("/platform/login.do").contains("name=\"u_pw\""), "41 is public");
	}

	@Test
	void saveWithGetRefused11() throws Exception {
		// The save URL is called with GET and a u_name in the query; the 405 and the unchanged
		// name checked below show that it did nothing.
		admin.get("/platform/user/user_navigator_user_modify_save.do?u_name=Hacked");
		assertEquals(405, admin.status);
		// Even a sign-in with the right admin password is refused when sent by GET.
		admin.get("/platform/login_save.do?client=100&u_id=ADMIN&u_pw=admin1234");
		assertEquals(405, admin.status);
		// The admin's stored name is still ADMINISTRATOR, so neither GET above changed the row.
		assertEquals("ADMINISTRATOR", one("select u_name from zenterel_user where u_id='ADMIN'"));
	}

	@Test
	void oneTimeToken20() throws Exception {
		String id = newId("QT");
		addUser(admin, id, "tok12345", "N", DEFAULT_POLICY, "EN", "u_name", "Test " + id);
		Browser b = new Browser().login(id, "tok12345");
		// Token from this session's modify page; every save below posts it as j_unique.
		String token = unique(b.get("/platform/user/user_navigator_user_modify.do"));
		String save = "/platform/user/user_navigator_user_modify_save.do";
		// An unknown token is refused with 403.
		b.post(save, "j_unique", "bogus", "u_name", "A", "u_lang", "EN", "u_timezone", "+09:00");
		assertEquals(403, b.status);
		assertTrue(b.post(save, "j_unique", token, "u_name", "", "u_lang", "EN", "u_timezone", "+09:00").contains("jskfn_alert_red"), "failed check keeps the token");
		// The token still works after the failed check above, and this successful save spends it.
		assertTrue(b.post(save, "j_unique", token, "u_name", "B", "u_lang", "EN", "u_timezone", "+09:00").contains("top.jskfn_home()"), b.body);
		// Reusing the spent token is refused, so the stored name stays B, the one successful save.
		b.post(save, "j_unique", token, "u_name", "C", "u_lang", "EN", "u_timezone", "+09:00");
		assertEquals(403, b.status);
		assertEquals("B", one("select u_name from zenterel_user where u_id=?", id));
	}

	@Test
	void foreignRefererRefused30() throws Exception {
		String base = WebTest.base;
		// Cookies are kept between the two requests, as a browser would keep them.
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String form = "client=100&u_id=ADMIN&u_pw=admin1234";
		// Same credentials, posted with a Referer from another host, are refused with 403.
		HttpRequest foreign = HttpRequest.newBuilder(URI.create(base + "/platform/login_save.do")).header("Referer", "http://elsewhere.example/")
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build();
		assertEquals(403, client.send(foreign, HttpResponse.BodyHandlers.ofString()).statusCode());
		// The same form with the server's own sign-in page as Referer succeeds, so only the
		// Referer separates the two requests.
		HttpRequest own = HttpRequest.newBuilder(URI.create(base + "/platform/login_save.do")).header("Referer", base + "/platform/login.do")
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build();
		assertTrue(client.send(own, HttpResponse.BodyHandlers.ofString()).body().contains("/platform/index.do"));
	}

	@Test
	void keysBelongToTheirSession() throws Exception {
		String id = newId("QK");
		addUser(admin, id, "key12345", "N", DEFAULT_POLICY, "EN", "u_name", "Test " + id);
		String uNo = userNo(id);
		// The menu group granted to the new user; it is also the plain value that the page's key
		// must hide.
		String gNo = "G20070220AAAAAAAAAAADUA";
		admin.post("/platform/auth/auth_menu_add_save.do", "u_no", uNo, "g_no", gNo);
		Browser b = new Browser().login(id, "key12345");
		// The top-menu tab writes the group's key into the g_no field; it must start with zk and
		// must not contain the plain id.
		String key = find(b.get("/platform/userinfo.do?j_tab=B"), "name=\"g_no\" id=\"g_no\" value=\"([^\"]*)\"");
		assertTrue(key.startsWith("zk") && !key.contains(gNo), key);
		String menuSave = "/platform/user/user_navigator_user_menu_save.do";
		// A second sign-in of the same user opens another session, so its key check differs even
		// though the user and group match.
		Browser other = new Browser().login(id, "key12345");
		assertTrue(other.post(menuSave, "j_tab", "B", "g_no", key).contains("잘못된 접근입니다."), "another session's key is refused");
		// Swaps the character at index 5 for another digit ('0' becomes '1', anything else becomes
		// '0'), so the key no longer matches what was issued.
		String tampered = key.substring(0, 5) + (key.charAt(5) == '0' ? '1' : '0') + key.substring(6);
		assertTrue(b.post(menuSave, "j_tab", "B", "g_no", tampered).contains("잘못된 접근입니다."));
		// Both refused posts left g_sort at 0.
		assertEquals("0", one("select g_sort from zenterel_menu_auth where u_no=? and g_no=?", uNo, gNo));
		// The genuine key in its own session is accepted and moves g_sort to 1.
		assertTrue(b.post(menuSave, "j_tab", "B", "g_no", key).contains("PLATFORM"), b.body);
		assertEquals("1", one("select g_sort from zenterel_menu_auth where u_no=? and g_no=?", uNo, gNo));
		// A plain g_no is not encoded, so any session may post it.
		assertTrue(other.post(menuSave, "j_tab", "B", "g_no", gNo).contains("PLATFORM"), "a plain key is taken as it is");
		// Removes the grant added at the start of the test.
		admin.post("/platform/auth/auth_menu_delete_save.do", "u_no", uNo, "g_no", gNo);
	}
}
