/*
 * Manages single sign-on configuration records, their change history and their access logs in
 * PostgreSQL through the framework's DataBase builder. Each method appends SQL fragments with
 * query, calls prepare or preparePage, binds :name parameters with set, then runs execute and
 * reads the result. Most methods scope rows to the logged-in user's client from ZenteRelUser;
 * getSsoInfo filters by ss_no alone, while setSsoLogInsert and getSsoCheckResult take client from
 * the request. Update and delete snapshot the affected rows into a CommonService change record
 * before modifying them.
 */
package org.zenterel.platform.sso.service;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;
import org.zenterel.platform.sso.SsoService;

public class SsoServicePostgresql extends ZenteRelService implements SsoService
{
	/**
	 * Obtains the instance through ServiceFactory and returns it typed as the SsoService
	 * interface.
	 */
	public static SsoService getInstance()
	{
		return (SsoService) ServiceFactory.getInstance(SsoServicePostgresql.class);
	}

	@Override
	public DList getSsoList(RequestObject ro) throws Exception
	{
		// Define DataBase Object
		DataBase db = getDatabase();

		// Parameter
		UserBean user = ZenteRelUser.getUser();

		// DB Query
		db.query(" select ");
		// Numbers rows for paging: an optional requested sort comes first, and ss_name asc always
		// closes the window order as the tie-breaker.
		db.query(" row_number() over (order by ");
		// A custom sort applies only when jskvar_sort is exactly "a_date" and jskvar_sort_type is
		// empty, "asc" or "desc"; any other input skips the clause, so numbering falls back to
		// ss_name alone.
		if (ro.nullString("jskvar_sort") == false && ValidCheck.isRange(new String[] { "a_date" }, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[] { "", "asc", "desc" }, ro.getString("jskvar_sort_type")))
		{
			// The ;-prefixed placeholders are filled by defineText, not bound like :-prefixed
			// values, because a column name and direction cannot be SQL bind parameters. The check
			// above limits them to the listed values; for example a_date with desc gives "order by
			// a_date desc, ss_name asc".
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query("ss_name asc) as zenterel_row, ");
		// :client is bound only after preparePage, further down.
		db.query(" * from zenterel_sso where client=:client ");

		if (ro.nullString("ss_name") == false)
		{
			// Matches case-insensitively when the text occurs in ss_name or in any SSO-kind
			// language entry whose lang_cd equals the record's ss_no. The single :ss_name value
			// fills all three uses.
			db.query(" and (upper(ss_name) like '%'||upper(:ss_name)||'%' ");
			db.query("or ss_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='SSO' and upper(lang_value) like '%'||upper(:ss_name)||'%')) ");
			db.set("ss_name", ro.getString("ss_name"));
		}

		db.query(" order by ss_name asc ");

		// Prepare with page
		db.preparePage();

		// Set & Execute
		db.set("client", user.client);
		// Pages hold 10 rows, and the page number is read from j_page.
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();

		// Return
		return db.getDList();
	}

	@Override
	public DData getSsoInfo(RequestObject ro) throws Exception
	{
		// Define DataBase Object
		DataBase db = getDatabase();

		// DB Query
		db.query(" select * from zenterel_sso where ss_no=:ss_no ");

		// Execute
		db.prepare();
		// The lookup uses only ss_no, with no client condition, and returns the first row as a
		// DData.
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();

		// Return
		return db.getDData();
	}

	@Override
	public DData getSsoChangeInfo(RequestObject ro) throws Exception
	{
		// Define DataBase Object
		DataBase db = getDatabase();

		// Parameter
		UserBean user = ZenteRelUser.getUser();

		// DB Query
		db.query("  select  ");
		// Audit dates are returned as formatted text rather than timestamps.
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
		db.query("  a_user a_u_no,");
		// Scalar subqueries turn the stored user numbers into login ids and names. limit 1 keeps
		// each to one value, and a user number with no matching user yields null.
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_name,");
		db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
		db.query("  c_user c_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_name");
		db.query("  from zenterel_sso t1  ");
		// Both client and ss_no must match, so a record belonging to another client returns no
		// data.
		db.query("  where client=:client and ss_no=:ss_no limit 1 ");

		// Set & Execute
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();

		// Return
		return db.getDData();
	}

	@Override
	public void setSsoInsert(RequestObject ro) throws Exception
	{
		// Define DataBase Object
		DataBase db = getDatabase();

		// Parameter
		UserBean user = ZenteRelUser.getUser();

		// Param
		String ss_key1 = CoreUtils.getRandomHexString(32);
		// Four independent 32-character random hex keys are generated once, at creation.
		String ss_key2 = CoreUtils.getRandomHexString(32);
		String ss_key3 = CoreUtils.getRandomHexString(32);
		String ss_key4 = CoreUtils.getRandomHexString(32);
		// ss_sp starts as an empty string.
		String ss_sp = "";

		// Insert Sso
		db.query(" insert into zenterel_sso(client, ss_no, ss_name, ss_req_url, ss_ack_url, ss_red_url, ss_note, ss_time, ss_key1, ss_key2, ss_key3, ss_key4, ss_sp, ss_amode, use_flag, a_date, a_user) values(:client,:ss_no,:ss_name,:ss_req_url,:ss_ack_url,:ss_red_url,:ss_note,:ss_time,:ss_key1,:ss_key2,:ss_key3,:ss_key4,:ss_sp,:ss_amode,:use_flag,now(),:u_no) ");

		db.prepare();
		db.set("client", user.client);
		// The new record number comes from JKey.getSequence with the "S" prefix argument, not from
		// the request.
		db.set("ss_no", JKey.getSequence("S"));
		db.set("ss_name", ro.getString("ss_name"));
		db.set("ss_req_url", ro.getString("ss_req_url"));
		db.set("ss_ack_url", ro.getString("ss_ack_url"));
		db.set("ss_red_url", ro.getString("ss_red_url"));
		db.set("ss_note", ro.getString("ss_note"));
		// ss_time is read as an integer, while the other request fields are bound as strings.
		db.set("ss_time", ro.getInt("ss_time"));
		db.set("ss_amode", ro.getString("ss_amode"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("ss_key1", ss_key1);
		db.set("ss_key2", ss_key2);
		db.set("ss_key3", ss_key3);
		db.set("ss_key4", ss_key4);
		db.set("ss_sp", ss_sp);
		// a_user records the creating user, and the SQL sets a_date with now().
		db.set("u_no", user.u_no);
		db.execute();
	}

	@Override
	public void setSsoUpdate(RequestObject ro) throws Exception
	{
		// Define DataBase Object
		DataBase db = getDatabase();

		// Parameter
		UserBean user = ZenteRelUser.getUser();

		// Get Change Service
		CommonService changeservice = CommonServiceFactory.getInstance();

		// Change Start
		String ch_no = changeservice.setChange(db, "UPDATE", "SSO");

		// Select current Sso data
		db.query(" select * from zenterel_sso where client=:client and ss_no=:ss_no ");
		// This select must run before the update so the change record holds the row as it was
		// before modification.
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();

		// Change Before DB Data
		changeservice.setChangeData(db, ch_no, "zenterel_sso", db.getDList());

		// Update Sso
		db.query(" update zenterel_sso set ss_name=:ss_name,ss_time=:ss_time,ss_req_url=:ss_req_url,ss_ack_url=:ss_ack_url,ss_red_url=:ss_red_url,ss_note=:ss_note,ss_amode=:ss_amode,use_flag=:use_flag,c_date=now(),c_user=:u_no where client=:client and ss_no=:ss_no ");

		// The key columns, ss_sp and the creation audit fields are absent from the update, so they
		// keep their original values; only c_date and c_user change.
		db.prepare();
		db.set("client", user.client);
		db.set("ss_name", ro.getString("ss_name"));
		db.set("ss_time", ro.getInt("ss_time"));
		db.set("ss_req_url", ro.getString("ss_req_url"));
		db.set("ss_ack_url", ro.getString("ss_ack_url"));
		db.set("ss_red_url", ro.getString("ss_red_url"));
		db.set("ss_note", ro.getString("ss_note"));
		db.set("ss_amode", ro.getString("ss_amode"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.set("ss_no", ro.getString("ss_no"));

		db.execute();
	}

	@Override
	public void setSsoDelete(RequestObject ro) throws Exception
	{
		// Define DataBase Object
		DataBase db = getDatabase();

		// Parameter
		UserBean user = ZenteRelUser.getUser();

		// Get Change Service
		CommonService changeservice = CommonServiceFactory.getInstance();

		// Change Start
		String ch_no = changeservice.setChange(db, "DELETE", "SSO");

		// Delete Sso Lang
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		// Dependent rows go first: language entries keyed by lang_cd = ss_no, then auth grants,
		// then the SSO record itself. Each set is snapshotted under the same ch_no before its
		// delete runs.
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("ss_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("ss_no"));
		db.execute();

		// Delete Sso Auth
		db.query(" select * from zenterel_sso_auth where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_sso_auth", db.getDList());
		db.query(" delete from zenterel_sso_auth where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();

		// Delete Sso
		db.query(" select * from zenterel_sso where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_sso", db.getDList());
		db.query(" delete from zenterel_sso where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();
	}

	@Override
	public DList getSsoLogList(RequestObject ro) throws Exception
	{
		// Define DataBase Object
		DataBase db = getDatabase();

		// Parameter
		UserBean user = ZenteRelUser.getUser();

		// DB Query
		db.query(" select ");
		// Numbering runs from the newest log entry.
		db.query(" row_number() over (order by l_time desc) as zenterel_row, ");
		// The log links to a record through v_ss_no, bound here from the request's ss_no.
		db.query(" * from zenterel_sso_log where client=:client and v_ss_no=:ss_no ");

		// Prepare with page
		db.preparePage();

		// Set & Execute
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();

		// Return
		return db.getDList();
	}

	/**
	 * Every value, including client and lg_no, is copied as given from the request. Nothing is
	 * read from ZenteRelUser, and only l_time is set by the database.
	 */
	@Override
	public void setSsoLogInsert(RequestObject ro) throws Exception
	{
		// Param
		String client = ro.getString("client");
		String lg_no = ro.getString("lg_no");
		String i_code = ro.getString("i_code");
		String i_key = ro.getString("i_key");
		String v_ss_no = ro.getString("v_ss_no");
		String v_time = ro.getString("v_time");
		String v_id = ro.getString("v_id");
		String session_id = ro.getString("session_id");
		String login_flag = ro.getString("login_flag");
		String note = ro.getString("note");

		// Define DataBase Object
		DataBase db = getDatabase();

		// Insert Sso Log
		db.query(" insert into zenterel_sso_log(client,lg_no,i_code,i_key,v_ss_no,v_time,v_id,session_id,login_flag,note,l_time) values(:client,:lg_no,:i_code,:i_key,:v_ss_no,:v_time,:v_id,:session_id,:login_flag,:note,now()) ");

		db.prepare();
		db.set("client", client);
		db.set("lg_no", lg_no);
		db.set("i_code", i_code);
		db.set("i_key", i_key);
		db.set("v_ss_no", v_ss_no);
		db.set("v_time", v_time);
		db.set("v_id", v_id);
		db.set("session_id", session_id);
		db.set("login_flag", login_flag);
		db.set("note", note);
		db.execute();
	}

	@Override
	public String getSsoCheckResult(RequestObject ro) throws Exception
	{
		String client = ro.getString("client");
		String ss_no = ro.getString("ss_no");
		String ss_id = ro.getString("ss_id");

		// Define DataBase Object
		DataBase db = getDatabase();

		// DB Query
		// Get U_No
		db.query("select");
		// Looks up the user whose login id matches ss_id, compared case-insensitively, and who
		// passes the record's access grants. Users not blocked in a group granted use_flag 'Y'
		// qualify, unless they are also in a group marked 'N'. Users with a direct 'Y' grant are
		// added. A direct 'N' grant then removes a user from either route.
		db.query("u_no");
		db.query("from zenterel_user");
		db.query("where");
		db.query("client=:client and");
		db.query("u_no in");
		db.query("(");
		db.query("select");
		db.query("u_no");
		db.query("from");
		db.query("(");
		// For example, a user in allowed group G1 and denied group G2 fails the group route but
		// still qualifies through a direct 'Y' grant, unless a direct 'N' grant also exists.
		db.query("select b.u_no from zenterel_sso_auth a, zenterel_menu_auth b where a.client=:client and ss_no=:ss_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no");
		db.query("and b.u_no not in");
		db.query("(");
		db.query("select b.u_no from zenterel_sso_auth a, zenterel_menu_auth b where a.client=:client and ss_no=:ss_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no");
		db.query(")");
		db.query("union all");
		db.query("select u_no from zenterel_sso_auth where client=:client and ss_no=:ss_no and use_flag='Y' and u_no is not null");
		db.query(") f");
		db.query("where u_no not in ");
		db.query("(");
		db.query("select u_no from zenterel_sso_auth where client=:client and ss_no=:ss_no and use_flag='N' and u_no is not null");
		db.query(")");
		db.query(")");
		// The id filter applies to the outer zenterel_user row, so the result holds at most the
		// matches for this one login id.
		db.query("and upper(u_id)=upper(:u_id)");

		db.prepare();
		db.set("client", client);
		db.set("ss_no", ss_no);
		db.set("u_id", ss_id);
		db.execute();

		// Return
		return db.getString("u_no");
	}
}
