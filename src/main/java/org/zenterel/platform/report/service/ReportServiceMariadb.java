/*
 * Lists the current client's users who were active in the last 20 minutes on MariaDB, one row per
 * user, newest activity first. Login log rows with l_type 'ON' are combined with the menu, control
 * and session logs using union all. These rows are joined to the user table on u_no, grouped per
 * user, and max keeps each user's latest time.
 */
package org.zenterel.platform.report.service;

import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.report.ReportService;

public class ReportServiceMariadb extends ZenteRelService implements ReportService
{
	public static ReportService getInstance()
	{
		return (ReportService)ServiceFactory.getInstance(ReportServiceMariadb.class);
	}

	public DList getReportAccessUser() throws Exception
	{
		DataBase db = getDatabase();
		db.query("select");
		db.query("u.client,");
		db.query("u.u_id,");
		// %T gives hh:mm:ss in 24-hour time. The resulting fixed-width, year-first text sorts in
		// time order, which the final order by on this alias relies on.
		db.query("date_format(max(t.a_date),'%Y-%m-%d %T') a_date,");
		db.query("u.u_no,");
		db.query("u.u_name");
		db.query("from");
		db.query("(");
		db.query("select a_date,u_no from zenterel_login_log where l_type='ON'");
		db.query("union all");
		db.query("select a_date,u_no from zenterel_menu_log ");
		db.query("union all");
		db.query("select a_date,u_no from zenterel_control_log");
		db.query("union all");
		db.query("select a_date,u_no from zenterel_session_log");
		db.query(") t, zenterel_user u");
		// Adding an interval of -20 MINUTE to now() sets the cutoff 20 minutes back; only later
		// activity counts.
		db.query("where t.a_date>(date_add(now(), interval -20 MINUTE))");
		db.query("and t.u_no=u.u_no");
		db.query("and u.client=:client");
		db.query("group by u.client,u.u_no,u.u_id,u.u_name");
		db.query("order by a_date desc");
		db.prepare();
		// The current user's client is bound as a parameter, so users of other clients never
		// appear.
		db.set("client",ZenteRelUser.getUser().client);

		db.execute();
		return db.getDList();
	}
}
