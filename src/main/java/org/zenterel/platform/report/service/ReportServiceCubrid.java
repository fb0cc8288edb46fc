/*
 * Lists the current client's users who were active in the last 20 minutes on CUBRID, one row per
 * user, newest activity first. Login log rows with l_type 'ON' are merged with the menu, control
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

public class ReportServiceCubrid extends ZenteRelService implements ReportService
{
	public static ReportService getInstance()
	{
		return (ReportService)ServiceFactory.getInstance(ReportServiceCubrid.class);
	}

	public DList getReportAccessUser() throws Exception
	{
		DataBase db = getDatabase();
		db.query("select");
		db.query("u.client,");
		db.query("u.u_id,");
		// The yyyy-mm-dd hh24:mi:ss text is fixed-width and year first. The final order by on this
		// alias therefore sorts it newest first, just as the raw time would.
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
		// CUBRID subtracts an integer from a timestamp as seconds, so 60*20 = 1200 seconds puts
		// the cutoff 20 minutes back.
		db.query("where t.a_date>(current_timestamp-(60*20))");
		db.query("and t.u_no=u.u_no");
		db.query("and u.client=:client");
		db.query("group by u.client,u.u_no,u.u_id,u.u_name");
		db.query("order by a_date desc");
		db.prepare();
		// Binds the current user's client as a parameter, which limits the rows to that client and
		// keeps the value out of the SQL text.
		db.set("client",ZenteRelUser.getUser().client);

		db.execute();
		return db.getDList();
	}

}
