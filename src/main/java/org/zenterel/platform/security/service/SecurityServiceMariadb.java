/*
 * Manages per-client password security policies stored in zenterel_security, plus a log of
 * security events in zenterel_security_log. Each method builds its SQL by appending pieces with
 * db.query, then calls prepare or preparePage, binds named parameters with db.set, runs execute,
 * and reads the result with getDList, getDData or getInt. Most queries are scoped to the client of
 * the user returned by ZenteRelUser.getUser(); the two-argument overloads take the client
 * explicitly. Update and delete first open a change record through CommonService and store the
 * rows as they were before changing them.
 */
package org.zenterel.platform.security.service;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.ErrorUtils;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;
import org.zenterel.platform.security.SecurityService;

public class SecurityServiceMariadb extends ZenteRelService implements SecurityService
{
    /**
     * Returns the object ServiceFactory supplies for this class, cast to the SecurityService
     * interface.
     */
    public static SecurityService getInstance()
    {
        return (SecurityService)ServiceFactory.getInstance(SecurityServiceMariadb.class);
    }

    @Override
	public DList getSecurity() throws Exception
    {
        DataBase db = getDatabase();
    	UserBean user = (UserBean)ZenteRelUser.getUser();

		db.query(" select * from zenterel_security where client=:client order by s_name asc ");
    	db.prepare();
    	db.set("client", user.client);
    	db.execute();

        return db.getDList();
    }

    @Override
	public DList getSecurityList(RequestObject ro) throws Exception
    {
        DataBase db = getDatabase();
    	UserBean user = (UserBean)ZenteRelUser.getUser();

		db.query(" select * from zenterel_security where client=:client ");
		// The name filter matches, case-insensitively, either the policy name or a translated
		// label in zenterel_lang whose lang_cd equals the policy's s_no.
		if(!ro.nullString("s_name"))
		{
			db.query(" and (upper(s_name) like '%'||upper(:s_name)||'%' ");
			db.query("or s_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='SECURITY' and upper(lang_value) like '%'||upper(:S_name)||'%')) ");
			db.set("s_name", ro.getString("s_name"));
		}
		// For example, jskvar_sort=a_date and jskvar_sort_type=desc produce "order by a_date desc,
		// s_name asc"; any value outside the listed ones drops the chosen sort, leaving only
		// "order by s_name asc".
		db.query(" order by ");
		if(!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[] {"a_date"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[] {"","asc","desc"}, ro.getString("jskvar_sort_type")))
		{
			// defineText places the value into the SQL as raw text at the ;name markers, so it is
			// used only after the ValidCheck.isRange checks against the fixed value lists.
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query("s_name asc ");
    	// preparePage is used instead of prepare so that setPage can apply the page number and
    	// page size of 10.
    	db.preparePage();
    	db.set("client", user.client);
    	db.setPage(ro.getPage("j_page"), 10);
    	db.execute();

        return db.getDList();
    }

    @Override
	public DData getSecurityInfo(String s_no) throws Exception
    {
		// Uses the client of the current user; the two-argument overload below does the lookup for
		// any given client.
		return getSecurityInfo(ZenteRelUser.getUser().client, s_no);
    }

    @Override
	public DData getSecurityInfo(String client, String s_no) throws Exception
    {
        DataBase db = getDatabase();

		db.query(" select * from zenterel_security where client=:client and s_no=:s_no ");
    	db.prepare();
    	db.set("client", client);
    	db.set("s_no", s_no);
    	db.execute();
		
		return db.getDData();
    }

    @Override
	public DData getSecurityChangeInfo(RequestObject ro) throws Exception
    {
        DataBase db = getDatabase();
    	UserBean user = (UserBean)ZenteRelUser.getUser();

        db.query("  select  ");
		db.query("  date_format(a_date,'%Y-%m-%d %T') a_date,");
		db.query("  a_user a_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_name,");
		db.query("  date_format(c_date,'%Y-%m-%d %T') c_date,");
		db.query("  c_user c_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_name");
		db.query("  from zenterel_security t1  ");
		db.query("  where client=:client and s_no=:s_no limit 1 ");
    	db.prepare();
    	db.set("client", user.client);
    	db.set("s_no", ro.getString("s_no"));
    	db.execute();

        return db.getDData();
    }

    @Override
	public DData getSecurityInfoId(String u_id) throws Exception
    {
		return getSecurityInfoId(ZenteRelUser.getUser().client, u_id);
    }

    @Override
	public DData getSecurityInfoId(String client, String u_id) throws Exception
    {
        DataBase db = getDatabase();

		// A user's policy is found through zenterel_user.s_no within the same client.
		db.query(" select * from zenterel_security where client=:client and s_no in (select s_no from zenterel_user where client=:client and u_id=:u_id) ");
    	db.prepare();
    	db.set("client", client);
    	// The id is compared in upper case, so u_id must not be null, or toUpperCase throws a
    	// NullPointerException.
    	db.set("u_id", u_id.toUpperCase());
    	db.execute();
		
		return db.getDData();
    }

	@Override
	public DData getSecurityInfoNo(String u_no) throws Exception
	{
		return getSecurityInfoNo(ZenteRelUser.getUser().client, u_no);
	}

    @Override
	public DData getSecurityInfoNo(String client, String u_no) throws Exception
    {
        DataBase db = getDatabase();

		// Same as the id lookup, but matches the user number as given, without case conversion.
		db.query(" select * from zenterel_security where client=:client and s_no in (select s_no from zenterel_user where client=:client and u_no=:u_no) ");
    	db.prepare();
    	db.set("client", client);
    	db.set("u_no", u_no);
    	db.execute();
		
		return db.getDData();
    }

    @Override
	public void setSecurityInsert(RequestObject ro) throws Exception
    {
        DataBase db = getDatabase();
    	UserBean user = (UserBean)ZenteRelUser.getUser();

		db.query(" insert into zenterel_security(client, s_no, s_name, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, a_date, a_user) values(:client,:s_no,:s_name, :pw_min, :pw_special, :pw_number, :pw_upper, :pw_lower, :pw_seq_num, :pw_seq_str, :pw_id, :pw_space, :pw_dup, :pw_change, :pw_alogin, :ppw_block, now(), :u_no) ");
    	db.prepare();
    	db.set("client", user.client);
    	db.set("s_no", JKey.getSequence("S"));
    	db.set("s_name", ro.getString("s_name"));
    	db.set("pw_min", ro.getInt("pw_min"));
    	db.set("pw_special", ro.getInt("pw_special"));
    	db.set("pw_number", ro.getInt("pw_number"));
    	db.set("pw_upper", ro.getInt("pw_upper"));
    	db.set("pw_lower", ro.getInt("pw_lower"));
    	db.set("pw_seq_num", ro.getInt("pw_seq_num"));
    	db.set("pw_seq_str", ro.getInt("pw_seq_str"));
    	db.set("pw_id", ro.getInt("pw_id"));
    	db.set("pw_space", ro.getInt("pw_space"));
    	db.set("pw_dup", ro.getInt("pw_dup"));
    	db.set("pw_change", ro.getInt("pw_change"));
    	db.set("pw_alogin", ro.getInt("pw_alogin"));
    	db.set("ppw_block", ro.getInt("ppw_block"));
    	db.set("u_no", user.u_no);
    	db.execute();

    }

    @Override
	public void setSecurityUpdate(RequestObject ro) throws Exception
    {
        DataBase db = getDatabase();
    	UserBean user = (UserBean)ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "SECURITY");
		
		db.query(" select * from zenterel_security where client=:client and s_no=:s_no ");
    	db.prepare();
    	db.set("client", user.client);
    	db.set("s_no", ro.getString("s_no"));
    	db.execute();
		
		// getDList reads the result of the select just executed, so it must come after execute and
		// before the next db.query starts a new statement.
		changeservice.setChangeData(db, ch_no, "zenterel_security", db.getDList());
		
		// client comes from the current user rather than the request, so a s_no belonging to
		// another client matches no row.
		db.query(" update zenterel_security set s_name=:s_name, pw_min=:pw_min, pw_special=:pw_special, pw_number=:pw_number, pw_upper=:pw_upper, pw_lower=:pw_lower, pw_seq_num=:pw_seq_num, pw_seq_str=:pw_seq_str, pw_id=:pw_id, pw_space=:pw_space, pw_dup=:pw_dup, pw_change=:pw_change, pw_alogin=:pw_alogin, ppw_block=:ppw_block, c_date=now(), c_user=:u_no where client=:client and s_no=:s_no ");
    	db.prepare();
    	db.set("client", user.client);
    	db.set("s_name", ro.getString("s_name"));
    	db.set("s_no", ro.getString("s_no"));
    	db.set("pw_min", ro.getInt("pw_min"));
    	db.set("pw_special", ro.getInt("pw_special"));
    	db.set("pw_number", ro.getInt("pw_number"));
    	db.set("pw_upper", ro.getInt("pw_upper"));
    	db.set("pw_lower", ro.getInt("pw_lower"));
    	db.set("pw_seq_num", ro.getInt("pw_seq_num"));
    	db.set("pw_seq_str", ro.getInt("pw_seq_str"));
    	db.set("pw_id", ro.getInt("pw_id"));
    	db.set("pw_space", ro.getInt("pw_space"));
    	db.set("pw_dup", ro.getInt("pw_dup"));
    	db.set("pw_change", ro.getInt("pw_change"));
    	db.set("pw_alogin", ro.getInt("pw_alogin"));
    	db.set("ppw_block", ro.getInt("ppw_block"));
    	db.set("u_no", user.u_no);
    	db.execute();

    }

    @Override
	public boolean getSecurityDeleteValidationFlag(RequestObject ro) throws Exception
    {
        DataBase db = getDatabase();

		boolean rv = true;
    	UserBean user = (UserBean)ZenteRelUser.getUser();

        db.query(" select 1 cnt from zenterel_user where client=:client and s_no=:s_no limit 1 ");
    	db.prepare();
    	db.set("client", user.client);
    	db.set("s_no", ro.getString("s_no"));
		db.execute();
		if (db.getInt("cnt") > 0)
		{
			rv = false;
		}
		return rv;
    }

    @Override
	public void setSecurityDelete(RequestObject ro) throws Exception
    {
        DataBase db = getDatabase();
    	UserBean user = (UserBean)ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		// A single change number covers both the zenterel_lang and zenterel_security snapshots of this
		// delete.
		String ch_no = changeservice.setChange(db, "DELETE", "SECURITY");

		// Translated labels are keyed by lang_cd equal to the policy's s_no, the same link
		// getSecurityList uses. They are stored and deleted before the policy row.
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
    	db.prepare();
    	db.set("client", user.client);
        db.set("lang_cd", ro.getString("s_no"));
    	db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		
		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
    	db.prepare();
    	db.set("client", user.client);
        db.set("lang_cd", ro.getString("s_no"));
		db.execute();

        // The policy row is snapshotted after the labels, under the same change number.
        db.query(" select * from zenterel_security where client=:client and s_no=:s_no ");
    	db.prepare();
    	db.set("client", user.client);
    	db.set("s_no", ro.getString("s_no"));
    	db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_security", db.getDList());
		
		db.query(" delete from zenterel_security where client=:client and s_no=:s_no ");
    	db.prepare();
    	db.set("client", user.client);
    	db.set("s_no", ro.getString("s_no"));
		db.execute();

    }

	@Override
	public String setSecurityCopyInsert(RequestObject ro) throws Exception
	{
		DataBase db = getDatabase();
		String rvalue = "";
		UserBean user = (UserBean)ZenteRelUser.getUser();
		String s_no = JKey.getSequence("S");
		rvalue = s_no;
		String copy_id = "?";

		db.query(" insert into zenterel_security(client, s_no, s_name, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, a_date, a_user) select :client, :keys, :copy_id, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, now(), :u_no from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("s_no", ro.getString("s_no"));
		db.set("keys", s_no);
		db.set("copy_id", copy_id);
		db.execute();

		return rvalue;
	}

	@Override
	public boolean getSecurityCheckResult(RequestObject ro) throws Exception
	{
		String tablename = ro.getString("tablename");
		String tablecolumn = ro.getString("tablecolumn");
		String tablevalue = ro.getString("tablevalue");
		DataBase db = getDatabase();
		boolean rvalue = false;

		// table and column are inserted as raw SQL text, so only plain identifiers are accepted
		if(tablename == null || tablecolumn == null
				|| !tablename.matches("[A-Za-z_][A-Za-z0-9_]*")
				|| !tablecolumn.matches("[A-Za-z_][A-Za-z0-9_]*"))
		{
			return rvalue;
		}

		db.defineText("tablename", tablename);
		db.defineText("tablecolumn", tablecolumn);
        // For example, tablename=zenterel_user and tablecolumn=u_id yield " select count(1) cnt
        // from zenterel_user where u_id=:tablevalue limit 1 ".
        db.query(" select count(1) cnt from ;tablename where ;tablecolumn=:tablevalue limit 1 ");
    	db.prepare();
		db.set("tablevalue", tablevalue);
		db.execute();
		
		if(db.getInt("cnt") > 0)
		{
			rvalue = true;
		}
        return rvalue;
	}

	@Override
	public void setSecurityLogFailInsert(RequestObject ro, DData param) throws Exception
	{
		try
		{
			String tablename = param.getString("tablename");
			String tablecolumn = param.getString("tablecolumn");
			String tablevalue = param.getString("tablevalue");
			String submitmethod = param.getString("submitmethod");
			String logout = param.getString("logout");
			
			DataBase db = getDatabase();

			db.query(" insert into zenterel_security_log(client,sl_no,u_no,tablename,tablecolumn,tablevalue,submitmethod,outsiderequest,session_id,ip,agent,logout,a_date) values (:client,:sl_no,:u_no,:tablename,:tablecolumn,:tablevalue,:submitmethod,:outsiderequest,:session_id,:ip,:agent,:logout,now()) ");

			UserBean user = ZenteRelUser.getUser();
			// Each log entry gets its own key from the "SL" sequence; getSecurityLogList orders by
			// this key.
			String sl_no = JKey.getSequence("SL");
			db.prepare();
			db.set("client", user.client);
			db.set("sl_no", sl_no);
			db.set("u_no", user.u_no);
			// The table, column and value texts are cut with CoreUtils.toSubstring at 100 before
			// binding; submitmethod, logout, ip and agent are bound unchanged.
			db.set("tablename", CoreUtils.toSubstring(tablename, 100));
			db.set("tablecolumn", CoreUtils.toSubstring(tablecolumn, 100));
			db.set("tablevalue", CoreUtils.toSubstring(tablevalue, 100));
			db.set("submitmethod", submitmethod);
			// "X" marks a request that ro.isInsideRequest() does not report as inside; inside
			// requests store an empty string.
			db.set("outsiderequest", ro.isInsideRequest() ? "" : "X");
			db.set("session_id", ro.getSessionId());
			db.set("ip", ro.getIp());
			db.set("agent", ro.getRequest().getHeader("User-Agent"));
			db.set("logout", logout);
			db.execute();
		}
		catch(Exception e)
		{
			ErrorUtils.err(e);
		}
	}

	@Override
	public DList getSecurityLogList(RequestObject ro) throws Exception
	{
		DataBase db = getDatabase();

		UserBean user = (UserBean)ZenteRelUser.getUser();
        // The inner join to zenterel_user drops log rows whose user no longer exists in the client.
        // Newest entries come first because sl_no is ordered descending.
        db.query(" select t1.sl_no, t1.u_no, t2.u_id, t2.u_name, t1.tablename, t1.tablecolumn, t1.submitmethod, t1.logout, t1.a_date  from zenterel_security_log t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.u_no=t2.u_no order by t1.sl_no desc ");

		db.preparePage();
    	db.set("client", user.client);
    	db.setPage(ro.getPage("j_page"), 10);
    	db.execute();
		
		return db.getDList();
	}

	@Override
	public DData getSecurityLogInfo(RequestObject ro) throws Exception
	{
		DataBase db = getDatabase();
		UserBean user = (UserBean)ZenteRelUser.getUser();

        db.query(" select t1.*, t2.u_id, t2.u_name from zenterel_security_log t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.u_no=t2.u_no and t1.sl_no=:sl_no ");
    	db.prepare();
    	db.set("client", user.client);
    	db.set("sl_no", ro.getString("sl_no"));
    	db.execute();
		
		return db.getDData();
	}
}
