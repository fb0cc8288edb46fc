/*
 * Reads and writes per-client password-policy records in zenterel_security, plus entries in the
 * zenterel_security_log table. Each method takes a DataBase from getDatabase(), builds SQL with
 * one or more query() calls, calls prepare() or preparePage(), binds named parameters with set(),
 * runs execute(), and reads the result with getDList(), getDData() or getInt(). Except for the
 * overloads that take an explicit client, every query is scoped to the client of
 * ZenteRelUser.getUser(). Update and delete first register a change with CommonService and store
 * the current rows before modifying them, so the old values are captured.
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

public class SecurityServiceMssql extends ZenteRelService implements SecurityService {

	/**
	 * The service is obtained through ServiceFactory rather than constructed directly, and the
	 * result is cast to the SecurityService interface.
	 */
	public static SecurityService getInstance() {
		return (SecurityService) ServiceFactory.getInstance(
			SecurityServiceMssql.class);
	}
	
	@Override
	public DList getSecurity() throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// Parameters are bound only after prepare(), so each method follows the order query,
		// prepare, set, execute.
		db.query(" select * from zenterel_security where client=:client order by s_name asc ");
		db.prepare();
		db.set("client", user.client);
		db.execute();
		return db.getDList();
	}

	@Override
	public DList getSecurityList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" row_number() over (order by ");
		// The sort column and direction are spliced in as raw text through defineText, so both are
		// checked against fixed lists first. For example, jskvar_sort=a_date with
		// jskvar_sort_type=desc yields "order by a_date desc, s_name asc". Any other value falls
		// back to s_name alone.
		if (!ro.nullString("jskvar_sort")
				&& ValidCheck.isRange(new String[] {"a_date"}, ro.getString("jskvar_sort"))
				&& ValidCheck.isRange(new String[] {"","asc","desc"}, ro.getString("jskvar_sort_type"))) {
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query("s_name asc) as zenterel_row, ");
		db.query(" * from zenterel_security (nolock) where client=:client");
		if (!ro.nullString("s_name")) { 
			// The name filter matches a case-insensitive substring of s_name, or any s_no whose
			// SECURITY entry in zenterel_lang contains the text.
			db.query(" and (upper(s_name) like '%'+upper(:s_name)+'%' ");
			db.query("or s_no in (select lang_cd from zenterel_lang (nolock) where client=:client and lang_kind='SECURITY' and upper(lang_value) like '%'+upper(:s_name)+'%')) ");
			db.set("s_name", ro.getString("s_name"));
		}
		// preparePage with setPage(page, 10) returns one page of ten rows, numbered by
		// zenterel_row.
		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"),10);
		db.execute();
		return db.getDList();
	}

	@Override
	public DData getSecurityInfo(String s_no) throws Exception {
		// Uses the current user's client; the two-argument overload lets callers query another
		// client.
		return getSecurityInfo(ZenteRelUser.getUser().client, s_no);
	}
	
	@Override
	public DData getSecurityInfo(String client, String s_no) throws Exception {
		DataBase db = getDatabase();
		db.query(" select * from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", client);
		db.set("s_no", s_no);
		db.execute();
		return db.getDData();
	}

	@Override
	public DData getSecurityChangeInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query("  select  ");
		// top 1 with style 20 conversion returns the add and change dates as yyyy-mm-dd hh:mi:ss
		// text.
		db.query("  top 1 ");
		db.query("  convert(varchar,a_date,20) a_date,");
		// Each subquery turns a stored user number (a_user or c_user) into that user's u_id and
		// u_name.
		db.query("  (select top 1 u_id from zenterel_user (nolock) where client=:client and u_no=t1.a_user) a_user,");
		db.query("  (select top 1 u_name from zenterel_user (nolock) where client=:client and u_no=t1.a_user) a_name,");
		db.query("  convert(varchar,c_date,20) c_date,");
		db.query("  (select top 1 u_id from zenterel_user (nolock) where client=:client and u_no=t1.c_user) c_user, ");
		db.query("  (select top 1 u_name from zenterel_user (nolock) where client=:client and u_no=t1.c_user) c_name");
		db.query("  from zenterel_security t1 (nolock) ");
		db.query("  where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();
		return db.getDData();
	}
	
	@Override
	public DData getSecurityInfoId(String u_id) throws Exception {
		return getSecurityInfoId(ZenteRelUser.getUser().client, u_id);
	}
	
	@Override
	public DData getSecurityInfoId(String client, String u_id) throws Exception {
		DataBase db = getDatabase();
		// Finds the policy assigned to the user with this id through the s_no column of
		// zenterel_user.
		db.query(" select * from zenterel_security where client=:client and s_no in (select s_no from zenterel_user where client=:client and u_id=:u_id) ");
		db.prepare();
		db.set("client", client);
		// u_id is upper-cased before binding, so lookups match stored ids written in upper case; a
		// null u_id throws NullPointerException here.
		db.set("u_id", u_id.toUpperCase());
		db.execute();
		return db.getDData();
	}

	@Override
	public DData getSecurityInfoNo(String u_no) throws Exception {
		return getSecurityInfoNo(ZenteRelUser.getUser().client, u_no);
	}
	
	@Override
	public DData getSecurityInfoNo(String client, String u_no) throws Exception {
		DataBase db = getDatabase();
		// Same lookup as by id, but keyed on the user number, which is bound unchanged.
		db.query(" select * from zenterel_security where client=:client and s_no in (select s_no from zenterel_user where client=:client and u_no=:u_no) ");
		db.prepare();
		db.set("client", client);
		db.set("u_no", u_no);
		db.execute();
		return db.getDData();
	}
	
	@Override
	public void setSecurityInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" insert into zenterel_security(client, s_no, s_name, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, a_date, a_user) "
				+ "values(:client,:s_no,:s_name, :pw_min, :pw_special, :pw_number, :pw_upper, :pw_lower, :pw_seq_num, :pw_seq_str, :pw_id, :pw_space, :pw_dup, :pw_change, :pw_alogin, :ppw_block, getdate(), :u_no) ");
		db.prepare();
		db.set("client", user.client);
		// The new policy key comes from JKey.getSequence with prefix "S". The creating user's u_no
		// is stored as a_user, and a_date is set by the database clock.
		db.set("s_no", JKey.getSequence("S"));
		db.set("s_name", ro.getString("s_name"));
		// Every policy field is read with getInt, so all policy settings are stored as integers.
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
	public void setSecurityUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change header is created before the snapshot so that setChangeData can attach the
		// pre-update rows to ch_no.
		String ch_no = changeservice.setChange(db,"UPDATE","SECURITY");
		db.query(" select * from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();
		// getDList() is read before the same db object is reused for the update below.
		changeservice.setChangeData(db, ch_no, "zenterel_security", db.getDList());
		
		// Overwrites every policy field and stamps c_date and c_user. The add fields a_date and
		// a_user are left as they were.
		db.query(" update zenterel_security set s_name=:s_name, pw_min=:pw_min, pw_special=:pw_special, pw_number=:pw_number, pw_upper=:pw_upper, pw_lower=:pw_lower, pw_seq_num=:pw_seq_num, pw_seq_str=:pw_seq_str, pw_id=:pw_id, pw_space=:pw_space, pw_dup=:pw_dup, pw_change=:pw_change, pw_alogin=:pw_alogin, ppw_block=:ppw_block, c_date=getdate(), c_user=:u_no where client=:client and s_no=:s_no ");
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
	public boolean getSecurityDeleteValidationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		boolean rv = true;
		UserBean user = ZenteRelUser.getUser();
		// Returns false when at least one user of this client still references the policy, so
		// callers can refuse the delete.
		db.query(" select top 1 1 cnt from zenterel_user (nolock) where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();
		if (db.getInt("cnt") > 0) rv = false;
		return rv;
	}

	@Override
	public void setSecurityDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// Each table's rows are stored in the change record before they are deleted; reversing the
		// order would record empty lists.
		String ch_no = changeservice.setChange(db,"DELETE","SECURITY");
		
		// Language entries are keyed by lang_cd equal to the policy's s_no, so the policy's
		// translated names are removed together with it.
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
		
		db.query(" select * from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_security", db.getDList());
		
		// The policy row is deleted last, after its language rows have been logged and removed.
		db.query(" delete from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();
	}

	@Override
	public String setSecurityCopyInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		String rvalue = "";
		UserBean user = ZenteRelUser.getUser();
		// The new key is generated up front and returned, so the caller can open the copy.
		String s_no = JKey.getSequence("S");
		rvalue = s_no;
		String copy_id = "?";
		// INSERT ... SELECT copies every policy field from the source s_no under the new key.
		// s_name is set to copy_id instead of the source's name, and the current user becomes the
		// creator. If the source does not exist, no row is inserted, but the key is still
		// returned.
		db.query(" insert into zenterel_security(client, s_no, s_name, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, a_date, a_user) "
				+ "select :client, :keys, :copy_id, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, getdate(), :u_no "
				+ "from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client",  user.client);
		db.set("u_no", user.u_no);
		db.set("s_no", ro.getString("s_no"));
		db.set("keys", s_no);
		db.set("copy_id", copy_id);
		db.execute();
		return rvalue;
	}
	
	@Override
	public boolean getSecurityCheckResult(RequestObject ro)
			throws Exception {
		String tablename = ro.getString("tablename");
		String tablecolumn = ro.getString("tablecolumn");
		String tablevalue = ro.getString("tablevalue");
		DataBase db = getDatabase();
		boolean rvalue = false;
		// table and column names are inserted as raw text, so only plain identifiers are accepted
		if (tablename == null || tablecolumn == null
				|| !tablename.matches("[A-Za-z0-9_.]+") || !tablecolumn.matches("[A-Za-z0-9_]+")) {
			return rvalue;
		}
		db.defineText("tablename", tablename);
		db.defineText("tablecolumn", tablecolumn);
		// ;tablename and ;tablecolumn are substituted as text, while tablevalue is bound as a
		// parameter. The query returns true when at least one row matches.
		db.query(" select top 1 count(1) cnt from ;tablename (nolock) where ;tablecolumn=:tablevalue ");
		db.prepare();
		db.set("tablevalue", tablevalue);
		db.execute();
	
		if (db.getInt("cnt") > 0) {
			rvalue = true;
		}
		
		return rvalue;
	}

	@Override
	public void setSecurityLogFailInsert(RequestObject ro, DData param)
			throws Exception {
		// Every exception is passed to ErrorUtils.err and swallowed, so a failure to write the log
		// never reaches the caller.
		try {
			String tablename = param.getString("tablename");
			String tablecolumn = param.getString("tablecolumn");
			String tablevalue = param.getString("tablevalue");
			String submitmethod = param.getString("submitmethod");
			String logout = param.getString("logout");
			DataBase db = getDatabase();
			db.query(" insert into zenterel_security_log(client,sl_no,u_no,tablename,tablecolumn,tablevalue,submitmethod,outsiderequest,session_id,ip,agent,logout,a_date) "
					+ "values (:client,:sl_no,:u_no,:tablename,:tablecolumn,:tablevalue,:submitmethod,:outsiderequest,:session_id,:ip,:agent,:logout,getdate())  ");
			UserBean user = ZenteRelUser.getUser();
			// Log keys use the "SL" sequence prefix.
			String sl_no = JKey.getSequence("SL");
			db.prepare();
			db.set("client", user.client);
			db.set("sl_no", sl_no);
			db.set("u_no", user.u_no);
			// The table name, column and value are passed through CoreUtils.toSubstring with a
			// limit of 100 before storage.
			db.set("tablename",CoreUtils.toSubstring(tablename,100));
			db.set("tablecolumn",CoreUtils.toSubstring(tablecolumn,100));
			db.set("tablevalue",CoreUtils.toSubstring(tablevalue,100));
			db.set("submitmethod",submitmethod);
			// outsiderequest is stored as "X" when the request is not an inside request, and as an
			// empty string otherwise.
			db.set("outsiderequest", ro.isInsideRequest()?"":"X");
			db.set("session_id",ro.getSessionId());
			db.set("ip", ro.getIp());
			// The User-Agent header is read from the underlying request; it is null when the
			// client sent none.
			db.set("agent", ro.getRequest().getHeader("User-Agent"));
			db.set("logout", logout);
			db.execute();
		} catch(Exception e) { ErrorUtils.err(e); }
	}

	@Override
	public DList getSecurityLogList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		// Newest entries come first, numbered by descending sl_no, ten per page.
		db.query(" row_number() over (order by t1.sl_no desc) as zenterel_row, ");
		db.query(" t1.sl_no, t1.u_no, t2.u_id, t2.u_name, t1.tablename, t1.tablecolumn, t1.submitmethod, t1.logout, t1.a_date  "
				+ "from zenterel_security_log t1 (nolock), zenterel_user t2 (nolock) where t1.client=:client and t2.client=:client and t1.u_no=t2.u_no ");
		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"),10);
		db.execute();
		return db.getDList();
	}
	
	@Override 
	public DData getSecurityLogInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// Returns one log entry with its user's id and name; the join means an entry whose user is
		// missing is not found.
		db.query(" select t1.*, t2.u_id, t2.u_name from zenterel_security_log t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.u_no=t2.u_no and t1.sl_no=:sl_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("sl_no", ro.getString("sl_no"));
		db.execute();
		return db.getDData();
	}
	
}
