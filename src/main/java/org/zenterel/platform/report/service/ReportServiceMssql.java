/*
 * Lists the current client's users who were active in the last 20 minutes on SQL Server, one row
 * per user, newest activity first. Login log rows with l_type 'ON' are merged with the menu,
 * control and session logs using union all. These rows are joined to the user table, grouped per
 * user, and max keeps each user's latest time.
 */
package org.zenterel.platform.report.service;

import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.report.ReportService;

public class ReportServiceMssql extends ZenteRelService implements ReportService
{
	public static ReportService getInstance()
	{
		return (ReportService)ServiceFactory.getInstance(ReportServiceMssql.class);
	}

	public DList getReportAccessUser() throws Exception
	{
		DataBase db = getDatabase();
		db.query("select");
		db.query("u.client,");
		db.query("u.u_id,");
		// Style 20 formats the time as yyyy-mm-dd hh:mi:ss. This fixed-width, year-first text
		// makes the final order by on the alias sort newest first.
		db.query("convert(varchar,max(t.a_date),20) a_date,");
		db.query("u.u_no,");
		db.query("u.u_name");
		db.query("from");
		db.query("(");
		// The nolock hints read each table without taking shared locks; the other four services
		// use no such hint.
		db.query("select a_date,u_no from zenterel_login_log (nolock) where l_type='ON'");
		db.query("union all");
		db.query("select a_date,u_no from zenterel_menu_log (nolock) ");
		db.query("union all");
		db.query("select a_date,u_no from zenterel_control_log (nolock)");
		db.query("union all");
		db.query("select a_date,u_no from zenterel_session_log (nolock)");
		db.query(") t, zenterel_user u (nolock)");
		// DATEADD with minutes of -20 from GETDATE() sets the 20-minute cutoff.
		db.query("where t.a_date>DATEADD(mi ,-20,GETDATE())");
		db.query("and t.u_no=u.u_no");
		db.query("and u.client=:client");
		db.query("group by u.client,u.u_no,u.u_id,u.u_name");
		db.query("order by a_date desc");
		db.prepare();
		// Binds the current user's client as a parameter, which restricts rows to that client.
		db.set("client",ZenteRelUser.getUser().client);

		db.execute();
		return db.getDList();
	}

}
