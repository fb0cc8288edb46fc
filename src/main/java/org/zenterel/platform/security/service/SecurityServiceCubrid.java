/*
 * Implements the security-policy service with SQL: it lists, reads, inserts, updates, copies and
 * deletes zenterel_security rows scoped by client, and writes and reads zenterel_security_log
 * entries. Every method takes a DataBase from getDatabase() and runs the same cycle: query()
 * builds the text, prepare() or preparePage() follows, set() binds the :name values, execute()
 * runs it, and getDList, getDData or getInt reads the result. Placeholders written as ;name are
 * filled as SQL text through defineText, not bound as values. The client and acting user mostly
 * come from ZenteRelUser.getUser(), while overloads with an explicit client skip that lookup.
 * Update and delete first open a change record with CommonService.setChange and snapshot the
 * affected rows with setChangeData before they write.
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

/**
 * SecurityService
 */
public class SecurityServiceCubrid extends ZenteRelService implements SecurityService {

	// getInstance
	public static SecurityService getInstance() {

		// Callers get whatever instance ServiceFactory supplies for this class instead of
		// constructing one.
		return (SecurityService)ServiceFactory.getInstance(org.zenterel.platform.security.service.SecurityServiceCubrid.class);

	}

	// Get Security
	@Override
	public DList getSecurity() throws Exception {

		// Returns every policy of the current client, unfiltered and unpaged, ordered by name.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select * from zenterel_security where client=:client order by s_name asc ");

		db.prepare();
		db.set("client", user.client);
		db.execute();

		return db.getDList();

	}

	// Get Security List
	@Override
	public DList getSecurityList(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select * from zenterel_security where client=:client ");

		// The name filter is appended only when ro.nullString does not flag s_name; otherwise
		// every policy of the client is listed.
		if(!ro.nullString("s_name")) {

			// Matches on the policy name or on a SECURITY-kind translation in zenterel_lang whose
			// lang_cd is the policy's s_no. Both sides are upper-cased, so the search ignores
			// case.
			db.query(" and (upper(s_name) like '%'||upper(:s_name)||'%' ");
			db.query("or s_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='SECURITY' and upper(lang_value) like '%'||upper(:S_name)||'%')) ");

			db.set("s_name", ro.getString("s_name"));

		}

		db.query(" order by ");

		// The sort column and direction are spliced in as text only when ValidCheck.isRange
		// accepts them against {a_date} and {"", asc, desc}; for a_date with desc the clause
		// becomes "order by a_date desc, s_name asc".
		if(!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[] {"a_date"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[] {"", "asc", "desc"}, ro.getString("jskvar_sort_type")))  {

			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));

			// The trailing comma joins this key to the s_name key appended next.
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");

		}

		// s_name always comes last, so it orders the rows alone or breaks ties on a_date.
		db.query("s_name asc ");

		// preparePage pairs with setPage below, which receives the page number read from j_page
		// and a size of 10.
		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();

		return db.getDList();

	}

	// Get Security Info
	@Override
	public DData getSecurityInfo(String s_no) throws Exception {

		// Fills in the current user's client; the getSecurityInfoId and getSecurityInfoNo
		// single-argument overloads follow the same pattern.
		return getSecurityInfo(ZenteRelUser.getUser().client, s_no);

	}

	// Get Security Info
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

	// Get Security Change Info
	@Override
	public DData getSecurityChangeInfo(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Builds the audit view of one policy: creation (a_) and last-change (c_) timestamps as
		// text, plus each actor's number, id and name from correlated lookups on zenterel_user;
		// a_user and c_user hold user ids here, the raw numbers come back as a_u_no and c_u_no.
		db.query("  select  ");
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
		db.query("  a_user a_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name,");
		db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
		db.query("  c_user c_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name");
		db.query("  from zenterel_security t1  ");
		db.query("  where client=:client and s_no=:s_no and rownum=1 ");

		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();

		return db.getDData();

	}

	// Get Security Info Id
	@Override
	public DData getSecurityInfoId(String u_id) throws Exception {

		return getSecurityInfoId(ZenteRelUser.getUser().client, u_id);

	}

	// Get Security Info Id
	@Override
	public DData getSecurityInfoId(String client, String u_id) throws Exception {

		DataBase db = getDatabase();

		// Finds the policy assigned to the user with this id in the same client.
		db.query(" select * from zenterel_security where client=:client and s_no in (select s_no from zenterel_user where client=:client and u_id=:u_id) ");

		db.prepare();
		db.set("client", client);
		// The id is upper-cased before binding, so it matches only stored upper-case ids; a null
		// u_id throws NullPointerException here.
		db.set("u_id", u_id.toUpperCase());
		db.execute();

		return db.getDData();

	}

	// Get Security Info No
	@Override
	public DData getSecurityInfoNo(String u_no) throws Exception {

		return getSecurityInfoNo(ZenteRelUser.getUser().client, u_no);

	}

	// Get Security Info No
	@Override
	public DData getSecurityInfoNo(String client, String u_no) throws Exception {

		DataBase db = getDatabase();

		// Same lookup as getSecurityInfoId, but the user number is bound unchanged.
		db.query(" select * from zenterel_security where client=:client and s_no in (select s_no from zenterel_user where client=:client and u_no=:u_no) ");

		db.prepare();
		db.set("client", client);
		db.set("u_no", u_no);
		db.execute();

		return db.getDData();

	}

	// Set Security Insert
	@Override
	public void setSecurityInsert(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Every rule value is read with ro.getInt; a_date takes the database clock and a_user the
		// current user's number.
		db.query(" insert into zenterel_security(client, s_no, s_name, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, a_date, a_user) ");
		db.query("values(:client,:s_no,:s_name, :pw_min, :pw_special, :pw_number, :pw_upper, :pw_lower, :pw_seq_num, :pw_seq_str, :pw_id, :pw_space, :pw_dup, :pw_change, :pw_alogin, :ppw_block, current_timestamp, :u_no) ");

		db.prepare();
		db.set("client", user.client);
		// The new key is generated here and not returned, unlike in setSecurityCopyInsert.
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

	// Set Security Update
	@Override
	public void setSecurityUpdate(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no;

		// The change record is opened first so the snapshot below can be attached to ch_no.
		ch_no = changeservice.setChange(db, "UPDATE", "SECURITY");

		db.query(" select * from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();
		// The snapshot is read before the update runs, so the change record keeps the old values;
		// moved after the update it would store the new ones.
		changeservice.setChangeData(db, ch_no, "zenterel_security", db.getDList());

		// c_date and c_user record the latest change, leaving a_date and a_user as set on insert.
		db.query(" update zenterel_security set s_name=:s_name, pw_min=:pw_min, pw_special=:pw_special, pw_number=:pw_number, pw_upper=:pw_upper, pw_lower=:pw_lower, pw_seq_num=:pw_seq_num, pw_seq_str=:pw_seq_str, pw_id=:pw_id, pw_space=:pw_space, pw_dup=:pw_dup, pw_change=:pw_change, pw_alogin=:pw_alogin, ppw_block=:ppw_block, c_date=current_timestamp, c_user=:u_no where client=:client and s_no=:s_no ");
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

	// Get Security Delete Validation Flag
	@Override
	public boolean getSecurityDeleteValidationFlag(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		boolean rv = true;
		UserBean user = ZenteRelUser.getUser();

		// Stops at the first user of the client assigned to this policy; true is returned only
		// when none is found.
		db.query(" select 1 cnt from zenterel_user where client=:client and s_no=:s_no and rownum=1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();
		if(db.getInt("cnt") > 0){
			rv = false;
		}

		return rv;

	}

	// Set Security Delete
	@Override
	public void setSecurityDelete(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no;

		// One ch_no gathers the snapshots of both tables, each taken just before its rows are
		// deleted.
		ch_no = changeservice.setChange(db, "DELETE", "SECURITY");

		// Translations of the policy name are stored in zenterel_lang under lang_cd = s_no, so they
		// are removed together with the policy.
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("s_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

		// Language rows go first; the policy row is then snapshotted and deleted under the same
		// ch_no.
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

		db.query(" delete from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();

	}

	// Set Security Copy Insert
	@Override
	public String setSecurityCopyInsert(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		String rvalue = "";
		UserBean user = ZenteRelUser.getUser();
		// The key is created up front so it can be bound into the insert and also returned.
		String s_no = JKey.getSequence("S");
		rvalue = s_no;
		String copy_id = "?";

		// INSERT ... SELECT copies every rule column of source policy s_no into a new row under
		// the new key, with s_name set to copy_id and a_date and a_user set now; if the source is
		// not found in the client, nothing is inserted but the new key is still returned.
		db.query(" insert into zenterel_security(client, s_no, s_name, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, a_date, a_user) ");
		db.query("select :client, :keys, :copy_id, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, current_timestamp, :u_no from zenterel_security where client=:client and s_no=:s_no ");

		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("s_no", ro.getString("s_no"));
		db.set("keys", s_no);
		db.set("copy_id", copy_id);
		db.execute();


		return rvalue;

	}

	// Get Security CheckResult
	@Override
	public boolean getSecurityCheckResult(RequestObject ro) throws Exception {

		String tablename = ro.getString("tablename");
		String tablecolumn = ro.getString("tablecolumn");
		String tablevalue = ro.getString("tablevalue");

		DataBase db = getDatabase();
		boolean rvalue = false;

		// table and column are put into the SQL text, so only plain identifiers are accepted
		if(!isIdentifier(tablename) || !isIdentifier(tablecolumn)) {
			return rvalue;
		}

		// After validation, table and column reach the SQL as text through ;tablename and
		// ;tablecolumn, while tablevalue is bound as a value.
		db.defineText("tablename", tablename);
		db.defineText("tablecolumn", tablecolumn);

		db.query(" select count(1) cnt from ;tablename where ;tablecolumn=:tablevalue and rownum=1 ");
		db.prepare();
		db.set("tablevalue", tablevalue);
		db.execute();
		// count(1) over at most one row gives 0 or 1, so true means the value exists in that
		// column.
		if(db.getInt("cnt") > 0){

			rvalue = true;

		}

		return rvalue;

	}

	// Set Security Log Fail Insert
	@Override
	public void setSecurityLogFailInsert(RequestObject ro, DData param) throws Exception {

		// An Exception anywhere in the write goes to ErrorUtils.err and is not rethrown, so a
		// failed log entry does not fail the caller.
		try{

			String tablename = param.getString("tablename");
			String tablecolumn = param.getString("tablecolumn");
			String tablevalue = param.getString("tablevalue");
			String submitmethod = param.getString("submitmethod");
			String logout = param.getString("logout");

			DataBase db = getDatabase();

			db.query(" insert into zenterel_security_log(client,sl_no,u_no,tablename,tablecolumn,tablevalue,submitmethod,outsiderequest,session_id,ip,agent,logout,a_date) ");
			db.query("values (:client,:sl_no,:u_no,:tablename,:tablecolumn,:tablevalue,:submitmethod,:outsiderequest,:session_id,:ip,:agent,:logout,current_timestamp) ");

			UserBean user = ZenteRelUser.getUser();
			String sl_no = JKey.getSequence("SL");

			db.prepare();
			db.set("client", user.client);
			db.set("sl_no", sl_no);
			db.set("u_no", user.u_no);
			// tablename, tablecolumn and tablevalue pass through CoreUtils.toSubstring with 100
			// before storing.
			db.set("tablename", CoreUtils.toSubstring(tablename, 100));
			db.set("tablecolumn", CoreUtils.toSubstring(tablecolumn, 100));
			db.set("tablevalue", CoreUtils.toSubstring(tablevalue, 100));
			db.set("submitmethod", submitmethod);
			// Stores X when ro.isInsideRequest() is false, and an empty string otherwise.
			db.set("outsiderequest", (ro.isInsideRequest()?"":"X"));
			db.set("session_id", ro.getSessionId());
			db.set("ip", ro.getIp());
			// A request without a User-Agent header gives null from getHeader, and that is what
			// gets bound.
			db.set("agent", ro.getRequest().getHeader("User-Agent"));
			db.set("logout", logout);
			db.execute();

		}
		catch(Exception e){

			ErrorUtils.err(e);

		}

	}

	// Get Security Log List
	@Override
	public DList getSecurityLogList(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// The inner join on zenterel_user omits log rows whose u_no has no user in the same client.
		db.query(" select t1.sl_no, t1.u_no, t2.u_id, t2.u_name, t1.tablename, t1.tablecolumn, t1.submitmethod, t1.logout, t1.a_date  from zenterel_security_log t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.u_no=t2.u_no order by t1.sl_no desc ");

		// Newest entries come first by sl_no, paged with j_page and a size of 10 as in
		// getSecurityList.
		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();

		return db.getDList();

	}

	// Get Security Log Info
	@Override
	public DData getSecurityLogInfo(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Uses the same inner join as the list, so an entry whose u_no has no user in the client
		// is not found.
		db.query(" select t1.*, t2.u_id, t2.u_name from zenterel_security_log t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.u_no=t2.u_no and t1.sl_no=:sl_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("sl_no", ro.getString("sl_no"));
		db.execute();

		return db.getDData();

	}

	// Is Identifier
	private static boolean isIdentifier(String value) {

		// Accepts one or more letters, digits, underscores or dots, so app.users passes while
		// spaces, quotes, the empty string and null fail.
		return value != null && value.matches("[A-Za-z0-9_.]+");

	}

}
