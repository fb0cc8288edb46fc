/*
 * Exercises action controls through the admin pages and through one ordinary user, created once
 * for the class and deleted after all tests. Requesting a page makes its action show in the
 * PLATFORM control list, from which control scrapes the row's encoded key by method name; each
 * test then changes flags, rules or comments on that key and undoes them in finally. The second
 * test sets user rules on one control, copies them onto two others, and checks that the restricted
 * user gets 403 until the controls are deleted.
 */
package org.zenterel.platform.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;
import org.zenterel.platform.security.SecurityTest;

/** Action controls: the list the dispatcher fills, logging, comments, the user test, and copying rules between actions. */
public class ControlTest extends WebTest {
	/**
	 * The administrator's user number, given an allowing rule so the admin keeps access to a
	 * controlled action.
	 */
	private static final String ADMIN_NO = "U20070220AAAAAAAAAAAA6A";
	/**
	 * Unique per run and shared by both tests.
	 */
	private static final String ID = "QAC" + System.nanoTime();
	private static Browser user;

	@BeforeAll
	static void start() throws Exception {
		startServer();
		// The user logs in once here, and that session is reused by both tests.
		addUser(admin(), ID, "abcd1234", "N", DEFAULT_POLICY, "EN");
		user = new Browser().login(ID, "abcd1234");
	}

	@AfterAll
	static void stop() throws Exception {
		// Removes the class's user after all tests.
		SecurityTest.deleteUser(admin(), ID);
	}

	/** The encoded key of the control row of ActionClass!method, from the PLATFORM list. */
	private static String control(Browser admin, String method) throws Exception {
		String list = admin.post("/platform/control/control_list.do", "j_tab", "PLATFORM", "j_page", "1", "r_path", method);
		// (?s) lets the match cross lines, and the part that refuses another name="c_nos" keeps it
		// inside one row, so the key is the checkbox of the row ending in !method.
		return find(list, "(?s)name=\"c_nos\" id=\"c_nos_\\d+\" value=\"(zk[0-9a-f]+)\"(?:(?!name=\"c_nos\").)*!" + method + "</span>");
	}

	@Test
	void requestedActionsAreListedAndALoggedControlShowsItsCalls() throws Exception {
		Browser admin = admin();
		// Requesting the page first gets its action registered before the list is searched.
		admin.get("/platform/control/control_auth_view.do");
		String key = control(admin, "doControlAuthView");
		assertNotNull(key, "a requested action is registered and listed");
		// Takes the row from its first span to the closing tr, to check the Link and LOGIN cells.
		String row = find(admin.post("/platform/control/control_list.do", "j_tab", "PLATFORM", "r_path", "doControlAuthView"), "(?s)(<span title=.*?</tr>)");
		assertTrue(row.contains("<td class=\"jskui_left\">/platform/control/control_auth_view.do</td>") && row.contains("<td>X</td>"), "Link and LOGIN columns: " + row);
		try {
			// Flag X with type lg turns logging on for this control; the finally block clears it
			// with an empty flag.
			admin.post("/platform/control/control_change_save.do", "c_no", key, "c_flag", "X", "r_type", "lg");
			user.get("/platform/control/control_auth_view.do");
			String log = admin.get("/platform/control/control_auth_view.do?c_no=" + key + "&j_tab=D");
			// The log tab D must show the user's id followed by O.
			assertTrue(log.matches("(?s).*<td>" + ID + "</td>\\s*<td>O</td>.*"), "the user's call is in the control's log");

			String comment = "note" + System.nanoTime();
			admin.post("/platform/control/control_comment_save.do", "c_no", key, "c_comment", comment);
			assertTrue(admin.get("/platform/control/control_auth_view.do?c_no=" + key + "&j_tab=F").contains("value=\"" + comment + "\""));
			// The check tab C reports a pass for ADMIN.
			assertTrue(admin.get("/platform/control/control_auth_view.do?c_no=" + key + "&j_tab=C&u_id=ADMIN").contains("Control Check Ok"));
		}
		finally {
			admin.post("/platform/control/control_change_save.do", "c_no", key, "c_flag", "", "r_type", "lg");
		}
		// Once logging is cleared, no checkbox in the row is checked.
		assertTrue(!admin.post("/platform/control/control_list.do", "j_tab", "PLATFORM", "r_path", "doControlAuthView").contains("checked='checked'"));
	}

	@Test
	void rulesAreCopiedPastedAndDeletedAndRefuseARestrictedUser() throws Exception {
		Browser admin = admin();
		// Requests the three pages so their actions are listed before control looks them up.
		admin.get("/platform/security/security_log_view.do");
		admin.get("/platform/security/security_log_list.do");
		admin.get("/platform/security/index.do");
		String source = control(admin, "doSecurityLogView"), target1 = control(admin, "doSecurityLogList"), target2 = control(admin, "doIndex");
		try {
			// Two rules on the source: the admin allowed with Y, the test user with N.
			admin.post("/platform/auth/auth_control_user_add_save.do", "c_no", source, "u_no", ADMIN_NO, "c_ip", "", "use_flag", "Y");
			admin.post("/platform/auth/auth_control_user_add_save.do", "c_no", source, "u_no", SecurityTest.userKey(admin, ID), "c_ip", "", "use_flag", "N");
			// The check tab shows the user now fails the source control.
			assertTrue(admin.get("/platform/control/control_auth_view.do?c_no=" + source + "&j_tab=C&u_id=" + ID).contains("Control Check Fail"));

			// Copy stores the source's rules, and one paste request with repeated c_nos applies
			// them to both targets.
			assertTrue(admin.post("/platform/control/control_copy_save.do", "c_no", source).contains("복사가 완료되었습니다."));
			assertTrue(admin.post("/platform/control/control_paste_save.do", "c_nos", target1, "c_nos", target2).contains("붙여넣기가 완료되었습니다."));
			admin.post("/platform/control/control_copy_save.do", "c_no", source);
			// After copying again, pasting onto the source itself is refused.
			assertTrue(admin.post("/platform/control/control_paste_save.do", "c_nos", source).contains("복사 대상이 붙여넣기 대상에 포함되어있습니다."));

			// Logging on target1 lets the refusal be seen in its log.
			admin.post("/platform/control/control_change_save.do", "c_no", target1, "c_flag", "X", "r_type", "lg");
			user.get("/platform/security/security_log_list.do");
			// The pasted rules refuse the user with 403 while the admin still gets 200.
			assertEquals(403, user.status, "the pasted rules refuse the restricted user");
			admin.get("/platform/security/security_log_list.do");
			assertEquals(200, admin.status);
			String log = admin.get("/platform/control/control_auth_view.do?c_no=" + target1 + "&j_tab=D");
			// The user's log row shows X for the call and X in its last cell, the auth result.
			assertTrue(log.matches("(?s).*<td>" + ID + "</td>\\s*<td>X</td>.*<td>X</td>\\s*</tr>.*"), "the refusal is logged with its auth result");
		}
		finally {
			// Deletes all three controls in one request, so no rule outlives the test.
			String reply = admin.post("/platform/control/control_delete_save.do", "c_nos", source, "c_nos", target1, "c_nos", target2);
			assertTrue(reply.contains("삭제가 완료되었습니다."), reply);
		}
		// With the controls gone, the user reaches the page again.
		user.get("/platform/security/security_log_list.do");
		assertEquals(200, user.status, "deleting the controls took their rules away");
	}
}
