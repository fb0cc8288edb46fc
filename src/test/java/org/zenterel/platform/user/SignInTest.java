/*
 * Drives the sign-in flow against the running server. It covers sign-in and sign-out with a saved
 * id, refusals for wrong, blank or disallowed input, the lock after repeated failures and the
 * forced password change. The lock and password tests add their own users with newId and addUser,
 * so their counters start clean. The lock test moves fail_time in the database instead of waiting.
 * Checks read the reply script and, where state must change, zenterel_user or zenterel_login_log.
 */
package org.zenterel.platform.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** Sign-in, the sign-in lock, sign-out and the expired-password page. */
class SignInTest extends WebTest {
	/**
	 * Text the sign-in reply must contain while the account is locked.
	 */
	private static final String LOCKED = "Login is locked for a while after 5 wrong passwords.";
	private static Browser admin;

	@BeforeAll
	static void start() throws Exception {
		startServer();
		admin = admin();
	}

	@Test
	void adminSignsInToTheMainPageAndSignsOut() throws Exception {
		Browser b = new Browser();
		assertTrue(b.get("/platform/login.do").contains("name=\"u_pw\""));
		// save_id SAVE asks for the id to be kept, and the page after logout shows it filled in.
		b.post("/platform/login_save.do", "client", "100", "u_id", "ADMIN", "u_pw", "admin1234", "save_id", "SAVE");
		assertTrue(b.body.contains("top.document.location='/platform/index.do'"), b.body);
		String main = b.get("/platform/index.do");
		// The main page must hold the bold PLATFORM group, the menu script and the USER link.
		assertTrue(main.contains(">PLATFORM</b></a>") && main.contains("new jskfn_menu_list(") && main.contains(">USER</a>"), main);
		assertTrue(b.get("/platform/logout.do").contains("value=\"ADMIN\""), "sign-in page with the saved id");
		assertTrue(b.get("/platform/userinfo.do").contains("name=\"u_pw\""), "signed out: back to sign-in");
		// The newest OFF row for ADMIN records the sign-out path.
		assertEquals("USER LOGOUT", one("select log_path from zenterel_login_log where u_id='ADMIN' and l_type='OFF' order by a_date desc limit 1"));
	}

	@Test
	void wrongPasswordFailsEmptyIdDoesNothing() throws Exception {
		Browser b = new Browser();
		// The nanoTime suffix makes an id that is unlikely to exist, so the failure is for an
		// unknown user.
		b.post("/platform/login_save.do", "client", "100", "u_id", "NOSUCH" + System.nanoTime(), "u_pw", "x");
		assertTrue(b.body.contains("jskfn_alert_red('User authentication failed.')"), b.body);
		// A blank id gives an empty 200 reply instead of a message; an empty password does the
		// same below.
		assertEquals("", b.post("/platform/login_save.do", "client", "100", "u_id", " ", "u_pw", "admin1234"));
		assertEquals(200, b.status);
		assertEquals("", b.post("/platform/login_save.do", "client", "100", "u_id", "ADMIN", "u_pw", ""));
		// Client 999 is refused even with the right credentials; 100 is the client used everywhere
		// else.
		assertTrue(b.post("/platform/login_save.do", "client", "999", "u_id", "ADMIN", "u_pw", "admin1234").contains("This client is not allowed."));
	}

	@Test
	void fiveFailuresLockTheAccountForSixtySeconds() throws Exception {
		String id = newId("QL");
		addUser(admin, id, "pass1234", "N", DEFAULT_POLICY, "EN", "u_name", "Test " + id);
		String uNo = userNo(id);
		Browser b = new Browser();
		// Each of the five wrong passwords fails with the ordinary message.
		for (int i = 0; i < 5; i++) {
			assertTrue(b.post("/platform/login_save.do", "client", "100", "u_id", id, "u_pw", "wrong").contains("User authentication failed."), b.body);
		}
		// The sixth try is refused by the lock, even though it uses the right password.
		assertTrue(b.post("/platform/login_save.do", "client", "100", "u_id", id, "u_pw", "pass1234").contains(LOCKED), b.body);
		// fail_time holds when the lock ends. The seconds left must lie in (55, 60], which allows
		// for time spent since the fifth failure; for example, a 60 s lock checked 2 s later gives
		// 58.
		int wait = Integer.parseInt(one("select timestampdiff(SECOND, now(), fail_time) from zenterel_user where u_no=?", uNo));
		assertTrue(wait > 55 && wait <= 60, "lock ends in " + wait + " s");
		// Setting fail_time one second in the past ends the lock without waiting.
		exec("update zenterel_user set fail_time=now() - interval 1 second where u_no=?", uNo);
		assertTrue(b.post("/platform/login_save.do", "client", "100", "u_id", id, "u_pw", "pass1234").contains("/platform/index.do"), b.body);
		// A successful sign-in resets fail_cnt to 0.
		assertEquals("0", one("select fail_cnt from zenterel_user where u_no=?", uNo));
	}

	@Test
	void expiredPasswordIsReplacedUnderThePolicy() throws Exception {
		String id = newId("QP");
		// The Y argument marks the password for renewal, so the first sign-in is sent to
		// password.do instead of the main page.
		addUser(admin, id, "old12345", "Y", DEFAULT_POLICY, "EN", "u_name", "Test " + id);
		Browser b = new Browser();
		assertTrue(b.post("/platform/login_save.do", "client", "100", "u_id", id, "u_pw", "old12345").contains("top.document.location='/platform/password.do'"), b.body);
		String page = b.get("/platform/password.do");
		// One token from the page's j_unique field is posted four times, so a failed check must
		// not spend it.
		String token = find(page, "name=\"j_unique\" value=\"([^\"]*)\"");
		assertTrue(page.contains("value=\"" + id + "\""), page);
		String save = "/platform/user/user_password_save.do";
		// The three refusals cover a new password that is too short, one equal to the old
		// password, and a wrong current password.
		assertTrue(b.post(save, "j_unique", token, "u_id", id, "u_pw", "old12345", "u_pw_n", "ab1", "u_pw_c", "ab1").contains("최소 4자"), b.body);
		assertTrue(b.post(save, "j_unique", token, "u_id", id, "u_pw", "old12345", "u_pw_n", "old12345", "u_pw_c", "old12345").contains("이전 패스워드가 동일"), b.body);
		assertTrue(b.post(save, "j_unique", token, "u_id", id, "u_pw", "bad12345", "u_pw_n", "new12345", "u_pw_c", "new12345").contains("User authentication failed."), b.body);
		// The save with the right current password and a valid new one succeeds.
		b.post(save, "j_unique", token, "u_id", id, "u_pw", "old12345", "u_pw_n", "new12345", "u_pw_c", "new12345");
		assertTrue(b.body.contains("저장되었습니다") && b.body.contains("/platform/index.do"), b.body);
		// Saving clears the renewal flag, pw_init, back to N.
		assertEquals("N", one("select pw_init from zenterel_user where u_id=?", id));
		Browser c = new Browser();
		assertTrue(c.post("/platform/login_save.do", "client", "100", "u_id", id, "u_pw", "new12345").contains("top.document.location='/platform/index.do'"), c.body);
		// In the same session, the old password no longer works after the new one was accepted.
		assertTrue(c.post("/platform/login_save.do", "client", "100", "u_id", id, "u_pw", "old12345").contains("User authentication failed."), c.body);
	}
}
