/*
 * Exercises password policies through the admin screens. Policies are added, viewed, modified,
 * copied and deleted. A user bound to a policy then has its minimum length and change period
 * enforced when the user is added, signs in and changes the password. Other tests provoke refused
 * keys and read them back from the security log, or count refusals until the session is signed
 * out. Saves carry a j_unique read from the form page first. Encoded zk keys are cut out of
 * fn_view calls on list pages by regex.
 */
package org.zenterel.platform.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.framework.core.JConfigEx;
import org.zenterel.platform.WebTest;

/** Password security policies, the rules they set on their users' passwords, and the security (DataCheck) log. */
public class SecurityTest extends WebTest {
	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	/** The user's key as encoded for the admin's session (from the user list). */
	public static String userKey(Browser admin, String id) throws Exception {
		// Filters the user list to the id and takes the zk key from its fn_view('id','zk...')
		// call.
		return find(admin.post("/platform/user/user_list.do", "j_param", "set", "u_id", id), "fn_view\\('" + id + "','(zk[0-9a-f]+)'\\)");
	}

	/**
	 * Needs the admin Browser, since the key comes from that session's user list.
	 */
	public static void deleteUser(Browser admin, String id) throws Exception {
		admin.post("/platform/user/user_delete_save.do", "u_no", userKey(admin, id));
	}

	private static String addPolicy(Browser admin, String name, String min, String change) throws Exception {
		// The add form is fetched only for the j_unique value that the save must carry.
		String unique = unique(admin.get("/platform/security/security_add.do"));
		// Only the minimum length and the change period vary between calls; every other rule field
		// is posted with the same fixed value.
		return admin.post("/platform/security/security_add_save.do", "j_unique", unique, "s_name", name, "pw_min", min, "pw_special", "0",
				"pw_number", "1", "pw_upper", "0", "pw_lower", "0", "pw_seq_num", "0", "pw_seq_str", "0", "pw_id", "1", "pw_space", "1",
				"pw_dup", "0", "ppw_block", "0", "pw_change", change, "pw_alogin", "1");
	}

	private static String policyKey(Browser admin, String name) throws Exception {
		String list = admin.post("/platform/security/security_list.do", "j_param", "set", "s_name", name);
		// The name must be followed directly by '<'. That way a renamed policy such as name+M does
		// not match. When nothing matches, find gives null, which the assertNotNull below depends
		// on.
		return find(list, "fn_view\\('(zk[0-9a-f]+)'\\);\"[^>]*>\\s*<td>\\d+</td>\\s*<td[^>]*>" + name + "<");
	}

	@Test
	void administratorManagesPasswordPolicies() throws Exception {
		Browser admin = admin();
		String name = "QAPOL" + System.nanoTime();
		// A minimum of 5 gets the invalid-input message, while 8 gets the saved message under the
		// same name.
		assertTrue(addPolicy(admin, name, "5", "90").contains("입력값이 올바르지 않습니다."));
		assertTrue(addPolicy(admin, name, "8", "90").contains("저장되었습니다."));
		String key = policyKey(admin, name);
		assertNotNull(key, "the new policy is listed under its name");
		assertTrue(admin.get("/platform/security/security_view.do?s_no=" + key).contains(name));

		String form = admin.get("/platform/security/security_modify.do?s_no=" + key);
		String reply = admin.post("/platform/security/security_modify_save.do", "j_unique", unique(form), "s_no", key, "s_name", name + "M",
				"pw_min", "12", "pw_special", "1", "pw_number", "1", "pw_upper", "0", "pw_lower", "0", "pw_seq_num", "0", "pw_seq_str", "0",
				"pw_id", "1", "pw_space", "1", "pw_dup", "0", "ppw_block", "0", "pw_change", "30", "pw_alogin", "1");
		assertTrue(reply.contains("저장되었습니다."), reply);
		String view = admin.get("/platform/security/security_view.do?s_no=" + key);
		// The regex looks for a table cell holding just 12, the new minimum length.
		assertTrue(view.contains(name + "M") && view.matches("(?s).*<td[^>]*>\\s*12\\s*</td>.*"), "the view shows the modified rules");

		// The copy reply links to the copy's modify page, and the new key is read from that link.
		String copied = find(admin.post("/platform/security/security_copy_save.do", "s_no", key), "security_modify\\.do\\?s_no=(\\w+)'");
		assertNotNull(copied);
		// The pw_min input valued 12 is checked in the copy's form, so the copy took the modified
		// rules.
		assertTrue(admin.get("/platform/security/security_modify.do?s_no=" + copied).matches("(?s).*name=\"pw_min\"[^>]*value=\"12\"[^>]*checked.*"),
				"the copy opens for modifying with the source's rules");
		assertTrue(admin.post("/platform/security/security_delete_save.do", "s_no", copied).contains("삭제되었습니다."));
		assertTrue(admin.post("/platform/security/security_delete_save.do", "s_no", key).contains("삭제되었습니다."));
		assertFalse(admin.post("/platform/security/security_list.do", "j_param", "set", "s_name", name).contains(name + "M<"));
	}

	@Test
	void policyLengthAndChangePeriodApplyToItsUsers() throws Exception {
		Browser admin = admin();
		String name = "QAPOL" + System.nanoTime();
		String id = "QAP" + System.nanoTime();
		addPolicy(admin, name, "10", "7");
		String key = policyKey(admin, name);
		try {
			// A password of 8 characters under a minimum of 10 gets the at-least-10-characters
			// message.
			assertTrue(addUser(admin, id, "abc12345", "N", key, "EN").contains("최소 10자"), "a password under the policy's length is refused");
			assertTrue(addUser(admin, id, "abc1234567", "N", key, "EN").contains("저장되었습니다."));
			// Sets the last change to 8 days ago, one past the policy's 7-day period, so the next
			// sign-in finds it expired.
			exec("update zenterel_user set last_pw_change=now() - interval 8 day where u_id=?", id);
			Browser user = new Browser().login(id, "abc1234567");
			assertTrue(user.body.contains("Password has expired."), "a password older than the change period must be changed: " + user.body);
			// One j_unique from the change form serves both saves below.
			String unique = unique(user.get("/platform/password.do"));
			String pw = "abc1234567";
			// new12345 has 8 characters and is refused by length; new1234567 has 10 and is saved.
			assertTrue(user.post("/platform/user/user_password_save.do", "client", "100", "j_unique", unique, "u_id", id, "u_pw", pw,
					"u_pw_n", "new12345", "u_pw_c", "new12345").contains("최소 10자"));
			assertTrue(user.post("/platform/user/user_password_save.do", "client", "100", "j_unique", unique, "u_id", id, "u_pw", pw,
					"u_pw_n", "new1234567", "u_pw_c", "new1234567").contains("저장되었습니다."));
			assertTrue(new Browser().login(id, "new1234567").body.contains("/platform/index.do"), "the new password signs in");
		}
		finally {
			// The user goes first, then the policy it was added under.
			deleteUser(admin, id);
			admin.post("/platform/security/security_delete_save.do", "s_no", policyKey(admin, name));
		}
	}

	@Test
	void securityLogListsARefusedKey() throws Exception {
		Browser admin = admin();
		// A key no policy has, made unique with nanoTime so its log entry can be recognized.
		String missing = "S" + System.nanoTime() + "QA";
		assertTrue(admin.get("/platform/security/security_view.do?s_no=" + missing).contains("잘못된 접근입니다."));
		String list = admin.get("/platform/security/security_log_list.do");
		assertTrue(list.contains("zenterel_security"), list);
		// The first fn_view key of the log list is taken as the newest entry.
		String entry = find(list, "fn_view\\('(zk[0-9a-f]+)'\\)");
		assertTrue(admin.get("/platform/security/security_log_view.do?sl_no=" + entry).contains(missing), "the newest entry is the refused key");

		String key = policyKey(admin, "DEFAULT");
		// Flips the character at index 5 between 0 and 1, e.g. zk3f50ab becomes zk3f51ab, leaving
		// a key of the right shape that no longer matches.
		String altered = key.substring(0, 5) + (key.charAt(5) == '0' ? '1' : '0') + key.substring(6);
		assertTrue(admin.get("/platform/security/security_view.do?s_no=" + altered).contains("잘못된 접근입니다."), "an altered key is refused");
		entry = find(admin.get("/platform/security/security_log_list.do"), "fn_view\\('(zk[0-9a-f]+)'\\)");
		assertTrue(admin.get("/platform/security/security_log_view.do?sl_no=" + entry).contains(altered), "and logged");
	}

	@Test
	void sessionIsSignedOutAfterMoreRefusalsThanSecurityLogout() throws Exception {
		Browser admin = admin();
		String id = "QAL" + System.nanoTime();
		addUser(admin, id, "abcd1234", "N", DEFAULT_POLICY, "EN");
		try {
			Browser user = new Browser().login(id, "abcd1234");
			// The limit comes from the platform config, so the loop follows whatever value is set.
			int allowed = JConfigEx.getInstance("platform").getInt("platform", "security_logout");
			// DataCheck signs out once the session's count before this refusal exceeds security_logout.
			for (int i = 0; i <= allowed; i++) {
				// Runs allowed+1 times, e.g. 3 refusals when security_logout is 2.
				user.get("/platform/security/security_view.do?s_no=S" + System.nanoTime() + "QA");
			}
			// A u_pw field on a protected page means the sign-in page came back, i.e. signed out.
			assertFalse(user.get("/platform/security/security_list.do").contains("name=\"u_pw\""), "still signed in after security_logout+1 refusals");
			// One more refusal, now counted past the limit, ends the session.
			user.get("/platform/security/security_view.do?s_no=S" + System.nanoTime() + "QA");
			assertTrue(user.get("/platform/security/security_list.do").contains("name=\"u_pw\""), "signed out: the sign-in page comes back");
		}
		finally {
			deleteUser(admin, id);
		}
	}
}
