/*
 * Lists the current client's users who were active in the last 20 minutes on Oracle, one row per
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

public class ReportServiceOracle extends ZenteRelService implements ReportService
{

	public static ReportService getInstance()
	{
		return (ReportService)ServiceFactory.getInstance(ReportServiceOracle.class);
	}

	public DList getReportAccessUser() throws Exception
	{
		DataBase db = getDatabase();
		db.query("select");
		db.query("u.client,");
		db.query("u.u_id,");
		// The fixed-width yyyy-mm-dd hh24:mi:ss text sorts in time order, which the final order by
		// on this alias depends on.
		db.query("to_char(max(t.a_date),'YYYY-MM-DD HH24:MI:SS') a_date,");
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
		// Oracle date arithmetic counts in days, so 2/24/6 is 1/72 of a day. That is 1440/72 = 20
		// minutes before sysdate.
		db.query("where t.a_date>(sysdate-2/24/6)");
		db.query("and t.u_no=u.u_no");
		db.query("and u.client=:client");
		db.query("group by u.client,u.u_no,u.u_id,u.u_name");
		db.query("order by a_date desc");
		db.prepare();
		// The current user's client is bound as a parameter, keeping other clients' users out of
		// the report.
		db.set("client",ZenteRelUser.getUser().client);

		db.execute();
		return db.getDList();
	}
	
}
