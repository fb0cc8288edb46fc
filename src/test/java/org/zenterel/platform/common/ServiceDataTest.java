/*
 * Calls the service singletons directly instead of through web pages, filling RequestObject values
 * as a form would and reading DList results. One test pages through code groups and checks that a
 * delete leaves change history, one shows that empty strings bind as NULL in the control auth
 * table, and one checks a search whose placeholder differs in case from the value set. WebTest.one
 * runs single-value queries to check rows straight in the tables.
 */
package org.zenterel.platform.common;

import static org.junit.jupiter.api.Assertions.*;
import static org.zenterel.platform.WebTest.one;

import org.junit.jupiter.api.Test;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.platform.auth.AuthServiceFactory;
import org.zenterel.platform.code.CodeService;
import org.zenterel.platform.code.CodeServiceFactory;
import org.zenterel.platform.security.SecurityServiceFactory;

/** The services against the real MariaDB, through the data layer they are written for. */
public class ServiceDataTest {

	@Test
	void codeGroupsWrittenAreListedByPageAndDeleteKeepsChangeHistory() throws Exception {
		CodeService service = CodeServiceFactory.getInstance();
		String name = "PG" + System.nanoTime();
		// Eleven groups get two-digit suffixes _00 to _10; the checks below imply ten rows a page,
		// so page 2 holds only _10.
		for (int i = 0; i < 11; i++) {
			RequestObject ro = new RequestObject();
			ro.set("cg_name", name + "_" + (i < 10 ? "0" + i : "" + i));
			ro.set("cg_text", "");
			ro.set("use_flag", "Y");
			service.setCodeGroupInsert(ro);
		}
		RequestObject search = new RequestObject();
		search.set("cg_name", name);
		search.set("j_page", "2");
		DList page2 = service.getCodeGroupList(search);
		assertEquals(11, page2.total);
		assertEquals(1, page2.size());
		assertTrue(page2.next());
		assertEquals(name + "_10", page2.getString("cg_name"));
		// getCountDesc counts down from the total: the first row of page 2 is 11 - 10 = 1, the
		// first row of page 1 is 11.
		assertEquals(1, page2.getCountDesc());
		search.set("j_page", "1");
		DList page1 = service.getCodeGroupList(search);
		assertEquals(10, page1.size());
		page1.next();
		assertEquals(11, page1.getCountDesc());

		RequestObject delete = new RequestObject();
		// page2 is still on its _10 row, so its cg_no is the group deleted.
		delete.set("cg_no", page2.getString("cg_no"));
		service.setCodeGroupDelete(delete);
		assertNull(one("select cg_no from zenterel_code_group where cg_no=?", page2.getString("cg_no")));
		// The old name locates the change record of the delete, whose type must be DELETE and
		// whose saved cg_no must equal the deleted key.
		String ch_no = one("select d.ch_no from zenterel_change_data d where d.ch_table='zenterel_code_group' and d.ch_column='cg_name' and d.ch_value=?", name + "_10");
		assertNotNull(ch_no);
		assertEquals("DELETE", one("select ch_type from zenterel_change where ch_no=?", ch_no));
		assertEquals(page2.getString("cg_no"), one("select ch_value from zenterel_change_data where ch_no=? and ch_column='cg_no'", ch_no));
	}

	@Test
	void emptyValuesBindAsNullSoAGrantDeleteRemovesOnlyItsOwnRow() throws Exception {
		String c_no = "R" + System.nanoTime();
		RequestObject user = new RequestObject();
		user.set("c_no", c_no);
		user.set("u_no", "U" + System.nanoTime());
		// These empty strings must be stored as NULL, which the null and count checks below depend
		// on.
		user.set("g_no", "");
		user.set("c_ip", "");
		user.set("use_flag", "Y");
		AuthServiceFactory.getInstance().setControlAuthInsert(user);
		RequestObject ip = new RequestObject();
		ip.set("c_no", c_no);
		ip.set("u_no", "");
		ip.set("g_no", "");
		ip.set("c_ip", "10.1.2.3");
		ip.set("use_flag", "N");
		AuthServiceFactory.getInstance().setControlAuthInsert(ip);

		RequestObject list = new RequestObject();
		list.set("c_no", c_no);
		// Only the row with an IP counts as an IP grant, so one row comes back.
		DList ips = AuthServiceFactory.getInstance().getControlIpAuthList(list);
		assertEquals(1, ips.size());
		ips.next();
		assertEquals("10.1.2.3", ips.getString("c_ip"));

		// Deleting with the user row's values, whose empty c_ip binds as NULL, removes that row
		// while the IP row stays.
		AuthServiceFactory.getInstance().setControlAuthDelete(user);
		assertEquals("0", one("select count(*) from zenterel_control_auth where c_no=? and u_no is not null", c_no));
		assertEquals("1", one("select count(*) from zenterel_control_auth where c_no=? and c_ip='10.1.2.3'", c_no));
		AuthServiceFactory.getInstance().setControlAuthDelete(ip);
		// Deleting the IP grant as well leaves no rows for this c_no.
		assertEquals("0", one("select count(*) from zenterel_control_auth where c_no=?", c_no));
	}

	@Test
	void placeholderSetUnderAnotherCaseIsBound() throws Exception {
		// SecurityServiceMariadb names the second placeholder :S_name and binds "s_name"; the query
		// also concatenates with ||, which the connection's sql_mode turns into concatenation.
		RequestObject ro = new RequestObject();
		// Only a fragment of a policy name is given; the loop below needs the known policy among
		// the matches.
		ro.set("s_name", "efaul");
		DList list = SecurityServiceFactory.getInstance().getSecurityList(ro);
		boolean found = false;
		while (list.next()) {
			// |= keeps found true once the row is seen while the loop reads through the rest.
			found |= list.equals("s_no", "S20070220AAAAAAAAAAAA4A");
		}
		assertTrue(found);
		ro.set("s_name", "no-such-policy-" + System.nanoTime());
		// A name no policy has gives an empty result.
		assertTrue(SecurityServiceFactory.getInstance().getSecurityList(ro).isNull());
	}
}
