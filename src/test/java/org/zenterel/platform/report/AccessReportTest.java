package org.zenterel.platform.report;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;
import org.zenterel.platform.user.Accounts;

/** The access report lists the users active in the last 20 minutes. */
class AccessReportTest extends WebTest {
	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	@Test
	void listsUsersActiveInTheLastTwentyMinutes() throws Exception {
		Browser admin = admin();
		String id = Accounts.newId("QR");
		String uNo = Accounts.add(admin, id, "rep12345", "N");
		new Browser().login(id, "rep12345");
		assertTrue(admin.get("/platform/report/index.do").contains("<td>" + uNo + "</td>        <td>" + id + "</td>"), admin.body);
		Accounts.exec("update zenterel_login_log set a_date=now() - interval 21 minute where u_no=?", uNo);
		assertFalse(admin.get("/platform/report/report_access_report.do").contains("<td>" + id + "</td>"), admin.body);
	}
}
