/*
 * Access control for requests, kept in PostgreSQL tables: each zenterel_control row names an
 * action class and method name, or a URL, and zenterel_control_auth holds per-client grants and
 * denials for it by group, user or IP. getControl looks up a request's row with signed scores for
 * each kind of grant, and registers unknown action/method or URL pairs on first sight. The other
 * methods list, annotate, copy, paste, log and delete these rows. Each method takes a DataBase
 * from getDatabase() and runs its statements in order: query calls build the text, then prepare,
 * set and execute run it.
 */
package org.zenterel.platform.control.service;

import java.lang.reflect.Method;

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
import org.zenterel.platform.control.ControlService;

/**
 * Service registered with ServiceFactory; callers reach it through getInstance() and the
 * ControlService interface.
 */
public class ControlServicePostgresql extends ZenteRelService implements ControlService {
	public static ControlService getInstance() {
		return (ControlService)ServiceFactory.getInstance(ControlServicePostgresql.class);
	}

	/**
	 * Looks up the control row for one request, taken from the ck_control_* keys of param. Each
	 * score subquery yields its constant or null: yes_group 1, no_group -2, yes_user 2, no_user
	 * -4, yes_ip 4, no_ip -8. For example, a user whose group is granted but who is denied
	 * personally gets yes_group=1, no_user=-4 and the rest null. ck_control_cnt counts the enabled
	 * auth rows of any subject.
	 */
	@Override
	public DData getControl(DData param) throws Exception {
		UserBean user = (UserBean)param.get("ck_control_user");
		String c_action = param.getString("ck_control_action");
		String c_domethod = param.getString("ck_control_domethod");
		String c_url = param.getString("ck_control_url");
		String c_ip = param.getString("ck_control_ip");
		DataBase db = getDatabase();
		DData data = new DData();

		// A lookup needs both action and method, or a URL. An action with no method and no URL
		// skips everything and returns an empty DData.
		if(("".equals(c_action) == false && "".equals(c_domethod) == false) || "".equals(c_url) == false) {
			db.query("select c_no,ck_log, ");
			// Group rules apply only through zenterel_menu_auth memberships of this user that are
			// not blocked (block_flag='N').
			db.query("(select 1 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no limit 1) yes_group,");
			db.query("(select -2 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no limit 1) no_group,");
			db.query("(select 2 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and u_no=:u_no limit 1) yes_user,");
			db.query("(select -4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and u_no=:u_no limit 1) no_user,");
			db.query("(select 4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and c_ip=:c_ip limit 1) yes_ip,");
			db.query("(select -8 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and c_ip=:c_ip limit 1) no_ip,");
			db.query("(select count(*) from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y') ck_control_cnt");
			// The "1=1" lets each optional filter below start with "and", whichever of them are
			// present.
			db.query("from zenterel_control aa where 1=1 ");
			if("".equals(c_action) == false) {
				db.query(" and c_action=:c_action ");
			}
			if("".equals(c_domethod) == false) {
				db.query(" and c_domethod=:c_domethod ");
			}
			if("".equals(c_url) == false) {
				db.query(" and c_url=:c_url ");
			}
			db.prepare();
			db.set("c_action", c_action);
			db.set("c_domethod", c_domethod);
			db.set("c_url", c_url);
			db.set("c_ip", c_ip);
			// user comes from the ck_control_user entry; if that entry is missing, user is null
			// and these field reads throw NullPointerException.
			db.set("client", user.client);
			db.set("u_no", user.u_no);
			db.execute();
			data = db.getDData();

			// An empty c_no means no control row matched. The request is then registered, not
			// authorised, and the empty lookup result is still what the method returns.
			if(data.nullString("c_no")) {
				//입력을 받지 않고 신규만 등록을 시켜준다.
				boolean log_flag = false;
				if("".equals(c_action) == false && "".equals(c_domethod) == false) {
					// only register a method that actually exists on the action class
						Class cls = Class.forName(c_action);
						Method[] methods = cls.getMethods();
						for(int i=0; i<methods.length; i++) {
							if(methods[i].getName().equals(c_domethod)) {
								log_flag = true;
							}
						}
				}else if("".equals(c_url) == false) {
					// URL-only requests are registered without any check on the URL.
					log_flag = true;
				}
				if(log_flag) {
					// Registration happens only when zenterel_control already holds at least one
					// row, so an all_cnt of 0 inserts nothing.
					db.query(" select count(*) all_cnt from zenterel_control ");
					db.prepare();
					db.set("c_action", c_action);
					db.set("c_domethod", c_domethod);
					db.set("c_url", c_url);
					db.execute();
					int all_cnt = db.getInt("all_cnt");
					if(all_cnt > 0) {
						// Duplicate guard on the exact triple. Blank parts are bound as empty
						// strings, so a URL entry matches only rows whose c_action and c_domethod
						// hold the same values.
						db.query(" select count(*) cnt from zenterel_control where c_action=:c_action and c_domethod=:c_domethod and c_url=:c_url ");
						db.prepare();
						db.set("c_action", c_action);
						db.set("c_domethod", c_domethod);
						db.set("c_url", c_url);
						db.execute();
						
						int cnt = db.getInt("cnt");
						if(cnt == 0) {
							db.query(" insert into zenterel_control(c_no,c_action,c_domethod,c_url,a_date,a_user) values(:c_no,:c_action,:c_domethod,:c_url,now(),:a_user) ");
							db.prepare();
							db.set("c_action", c_action);
							db.set("c_domethod", c_domethod);
							db.set("c_url", c_url);
							// The new row's key comes from JKey.getSequence("R"), and its creator
							// is recorded as the current user's u_no.
							db.set("c_no", JKey.getSequence("R"));
							db.set("a_user", user.u_no);
							db.execute();
						}
					}
				}
			}
		}
		return data;
	}

	/**
	 * Same lookup as getControl, but client and user come straight from param, with no IP scores
	 * and no registration, so any client and user pair can be checked.
	 */
	@Override
	public DData getControlTestResult(DData param) throws Exception {
		String client = param.getString("client");
		String c_action = param.getString("c_action");
		String c_domethod = param.getString("c_domethod");
		String c_url = param.getString("c_url");
		String u_no = param.getString("u_no");
		DataBase db = getDatabase();
		DData data = new DData();

		if(("".equals(c_action) == false && "".equals(c_domethod) == false) || "".equals(c_url) == false) {
			db.query("select c_no,ck_log, ");
			db.query("(select 1 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no limit 1) yes_group,");
			db.query("(select -2 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no limit 1) no_group,");
			db.query("(select 2 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and u_no=:u_no limit 1) yes_user,");
			db.query("(select -4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and u_no=:u_no limit 1) no_user,");
			db.query("(select count(*) from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y') ck_control_cnt");
			db.query("from zenterel_control aa where 1=1 ");
			if("".equals(c_action) == false) {
				db.query(" and c_action=:c_action ");
			}
			if("".equals(c_domethod) == false) {
				db.query(" and c_domethod=:c_domethod ");
			}
			if("".equals(c_url) == false) {
				db.query(" and c_url=:c_url ");
			}
			db.prepare();
			db.set("c_action", c_action);
			db.set("c_domethod", c_domethod);
			db.set("c_url", c_url);
			db.set("client", client);
			db.set("u_no", u_no);
			db.execute();
			data = db.getDData();
		}
		return data;
	}


	@Override
	public DList getControlList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		db.query(" select ");
		db.query(" row_number() over (");
		db.query(" order by ");
		// The sort column and direction are spliced into the SQL as text by defineText, so they
		// are accepted only from these whitelists. For example, a_date with desc yields "order by
		// a_date desc, c_action, c_domethod, c_url". With no valid sort, only the three name
		// columns order the rows.
		if(ro.nullString("jskvar_sort") == false && ValidCheck.isRange(new String[]{"ck_log","a_date"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[]{"","asc","desc"}, ro.getString("jskvar_sort_type"))) {
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query(" c_action, c_domethod, c_url ");
		db.query(") as zenterel_row, ");
		// cnt counts every auth row the current client has for the entry, enabled or not.
		db.query(" t1.* , (select count(*) from zenterel_control_auth where client=:client and c_no=t1.c_no) cnt from zenterel_control t1 where 1=1 ");
		if(ro.nullString("r_path") == false) {
			db.query(" and (c_action like :r_path or c_domethod like :r_path or c_url like :r_path) ");
			// The one r_path value, wrapped as %value%, fills all three like placeholders, so a
			// match in any column keeps the row.
			db.set("r_path", new StringBuilder().append("%").append(ro.getString("r_path")).append("%").toString());
		}
		if(ro.equals("j_tab", "GENERAL")) {
			// GENERAL lists controls whose action and URL are both outside the org.zenterel.
			// namespace. PLATFORM lists the ones inside it.
			db.query(" and c_no not in (select c_no from zenterel_control where (c_action like 'org.zenterel.%' ");
			db.query(" or c_url like 'org.zenterel.%')) "); 
		}else if(ro.equals("j_tab", "PLATFORM")) {
			db.query(" and (c_action like 'org.zenterel.%' ");
			db.query(" or c_url like 'org.zenterel.%') "); 
		}
		db.preparePage();
		db.set("client", ZenteRelUser.getUser().client);
		// Pages hold 15 rows; preparePage together with setPage limits the result to the requested
		// page.
		db.setPage(ro.getPage("j_page"), 15);
		db.execute();
		return db.getDList();
	}

	/**
	 * Records the entry's current row with the change service under ch_no before altering it, so
	 * the earlier values are kept.
	 */
	@Override
	public void setControlUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		/* CHANGE SERVICE */
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "CONTROL");
		db.query(" select * from zenterel_control where c_no=:c_no ");
		db.prepare();
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_control", db.getDList());
		/* END */
		
		if(ro.equals("r_type", "lg")) {
			// With r_type "lg", ck_log takes the c_flag value and the row is stamped with the
			// editing user and time.
			db.query(" update zenterel_control set ck_log=:c_flag,c_date=now(),c_user=:u_no where c_no=:c_no ");
		}
		db.prepare();
		db.set("u_no", ZenteRelUser.getUser().u_no);
		db.set("c_no", ro.getString("c_no"));
		db.set("c_flag", ro.getString("c_flag"));
		db.execute();
	}

	@Override
	public DData getControlInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		db.query(" select * from zenterel_control where c_no=:c_no ");
		db.prepare();
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		return db.getDData();
	}

	/**
	 * Finds the entry marked as copy source (copy_flag='X') that has at least one auth row for the
	 * current client. The result is empty when no such entry exists.
	 */
	@Override
	public DData getControlCopyTargetInfo() throws Exception {
		DataBase db = getDatabase();
		db.query(" select a.c_no from zenterel_control a, zenterel_control_auth b where a.copy_flag='X' and a.c_no=b.c_no and b.client=:client limit 1 ");
		db.prepare();
		db.set("client", ZenteRelUser.getUser().client);
		db.execute();
		return db.getDData();
	}

	@Override
	public void setControlCopyTargetUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		// Clears the mark on every row first, so after this method only rows with the given c_no
		// carry 'X'.
		db.query(" update zenterel_control set copy_flag='' ");
		db.prepare();
		db.execute();
		db.query(" update zenterel_control set copy_flag='X' where c_no=:c_no ");
		db.prepare();
		db.set("c_no", ro.getString("c_no"));
		db.execute();
	}

	/**
	 * Replaces the current client's auth rows on each selected entry with copies of the copy
	 * source's auth rows.
	 */
	@Override
	public void setControlPasteInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// defineArray sizes the :c_no list to the number of selected keys. It is called again
		// before each statement that uses that list.
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		db.query(" delete from zenterel_control_auth where client=:client and c_no in (:c_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		// The two subqueries are cross-joined, so each target gets every source auth row: 3
		// targets and 2 source rows insert 6 rows. Without a marked source, nothing is inserted
		// after the delete.
		db.query(" insert into zenterel_control_auth(client,c_no,g_no,u_no,a_date,a_user,use_flag) ");  
		db.query("select");
		db.query(":client, a.c_no, b.g_no, b.u_no, now(), :a_user, use_flag");
		db.query("from");
		db.query("(");
		db.query("select c_no from zenterel_control where c_no in (:c_no)");
		db.query(") a,");
		db.query("(");
		db.query("select g_no, u_no, use_flag from zenterel_control_auth where c_no in ");
		db.query("(");
		db.query("select c_no from zenterel_control where copy_flag='X'");
		// Only the current client's source rules are copied, matching the client-scoped delete
		// above.
		db.query(") and client=:client ");
		db.query(") b");
		db.prepare();
		db.set("client", user.client);
		db.set("a_user", user.u_no);
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
		// Pasting consumes the mark; a later paste needs a new setControlCopyTargetUpdate.
		db.query(" update zenterel_control set copy_flag='' ");
		db.prepare();
		db.execute();
	}

	/**
	 * Writes one check result for the entry in controldata. c_flag is "O" when flag is true and
	 * "X" otherwise.
	 */
	@Override
	public void setControlLogInsert(RequestObject ro, DData param) throws Exception {
		DData data = param.getDData("controldata");
		boolean flag = param.getBoolean("flag");
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" insert into zenterel_control_log(client,u_no,c_no,c_flag,result_login,result_method,result_inside,result_unique,result_auth,a_date) values(:client,:u_no,:c_no,:c_flag,:result_login,:result_method,:result_inside,:result_unique,:result_auth,now()) ");
		db.prepare();
		db.set("client", user.client);
		if(user.isLogin) {
			db.set("u_no", user.u_no);
		}else {
			// Anonymous requests store the caller's IP in the u_no column.
			db.set("u_no", ro.getIp());
		}
		db.set("c_no", data.getString("c_no"));
		db.set("c_flag", flag ? "O" : "X");
		db.set("result_login", data.getString("result_login"));
		db.set("result_method", data.getString("result_method"));
		db.set("result_inside", data.getString("result_inside"));
		db.set("result_unique", data.getString("result_unique"));
		db.set("result_auth", data.getString("result_auth"));
		db.execute();
	}

	/**
	 * Deletes the selected entries and all their auth rows. Each table's rows are passed to the
	 * change service under one ch_no before being deleted. Auth rows are removed before the
	 * control rows and across all clients, since no client filter applies.
	 */
	@Override
	public void setControlDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		/* CHANGE SERVICE */
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "CONTROL");
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		db.query(" select * from zenterel_control_auth where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_control_auth", db.getDList());
		/* END */

		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		db.query(" delete from zenterel_control_auth where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();

		/* CHANGE SERVICE */
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		db.query(" select * from zenterel_control where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_control", db.getDList());
		/* END */

		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		db.query(" delete from zenterel_control where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
	}

	/**
	 * Returns false when any selected entry has dn_change='X', and true otherwise, including for
	 * an empty selection.
	 */
	@Override
	public boolean getControlDeleteValidationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		boolean rvalue = true;
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		db.query(" select count(*) cnt from zenterel_control where c_no in (:c_no) and dn_change='X' ");
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.prepare();
		db.execute();
		if(db.getInt("cnt") > 0) {
			rvalue = false;
		}
		return rvalue;
	}

	/**
	 * Overwrites the entry's comment and stamps the current user and time as last change.
	 */
	@Override
	public void setControlCommentUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		db.query(" update zenterel_control set c_comment=:c_comment,c_date=now(),c_user=:u_no where c_no=:c_no");
		db.prepare();
		db.set("c_comment", ro.getString("c_comment"));
		db.set("c_no", ro.getString("c_no"));
		db.set("u_no", ZenteRelUser.getUser().u_no);
		db.execute();
	}

	/**
	 * Lists the entry's check log, newest first, 10 per page. u_id is looked up by client and
	 * u_no, and is null when no user matches.
	 */
	@Override
	public DList getControlLogList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		db.query(" select ");
		db.query(" row_number() over (order by a.a_date desc ) as zenterel_row, ");
		db.query(" a.client,a.u_no,a.a_date,a.c_flag,a.result_login,a.result_method,a.result_inside,a.result_unique,a.result_auth,(select u_id from zenterel_user where client=a.client and u_no=a.u_no limit 1) u_id  ");
		db.query(" from zenterel_control_log a where a.c_no=:c_no ");
		db.preparePage();
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();
		return db.getDList();
	}
}
