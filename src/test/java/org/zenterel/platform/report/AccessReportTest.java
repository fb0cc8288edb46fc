/*
 * Checks that a user who just signed in appears on the report index by number and id, and no
 * longer appears once their login log is moved outside the window.
 */
package org.zenterel.platform.report;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** The access report lists the users active in the last 20 minutes. */
class AccessReportTest extends WebTest {
	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	@Test
	void listsUsersActiveInTheLastTwentyMinutes() throws Exception {
		Browser admin = admin();
		String id = newId("QR");
		addUser(admin, id, "rep12345", "N", DEFAULT_POLICY, "EN", "u_name", "Test " + id);
		String uNo = userNo(id);
		new Browser().login(id, "rep12345");
		assertTrue(admin.get("/platform/report/index.do").contains("<td>" + uNo + "</td>        <td>" + id + "</td>"), admin.body);
		// Backdates every login row of the user to 21 minutes ago, one past the window, instead of
		// waiting.
		exec("update zenterel_login_log set a_date=now() - interval 21 minute where u_no=?", uNo);
		assertFalse(admin.get("/platform/report/report_access_report.do").contains("<td>" + id + "</td>"), admin.body);
	}
}
