/*
 * Looks up, registers and maintains access-control targets in zenterel_control and their
 * per-client grants in zenterel_control_auth, each method working through its own handle from
 * getDatabase. getControl finds a target by action class plus method name, or by URL, and returns
 * constant match columns for group, user and IP grants; an unknown target is inserted when it can
 * be resolved. The list, info, update, comment, delete and log methods work on single targets or
 * lists of c_no values. Update and delete first open a CommonService change record and store the
 * affected rows under it before changing anything. Copying grants takes two calls in order:
 * setControlCopyTargetUpdate marks one source row with copy_flag 'X', then setControlPasteInsert
 * copies that row's grants to the selected targets and clears the mark.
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

public class ControlServiceMariadb extends ZenteRelService implements ControlService 
{
	/**
	 * Callers get the service through ServiceFactory keyed by this class rather than by
	 * constructing it.
	 */
	public static ControlService getInstance()
	{
		return (ControlService)ServiceFactory.getInstance(ControlServiceMariadb.class);
	}
	
	/**
	 * Reads the session user, action class, method name, URL and IP from param keys prefixed
	 * ck_control_; the returned DData is empty when no lookup runs or no target row matches.
	 */
	public DData getControl(DData param) throws Exception
	{
		UserBean user = (UserBean)param.get("ck_control_user");
		String c_action = param.getString("ck_control_action");
		String c_domethod = param.getString("ck_control_domethod");
		String c_url = param.getString("ck_control_url");
		String c_ip = param.getString("ck_control_ip");
		
		DataBase db = getDatabase();
		DData data = new DData();
		
		// A lookup needs both action and method, or a URL; for example action "a.B" with an empty
		// method and empty URL skips the query and returns the empty DData.
		if (("".equals(c_action)==false && "".equals(c_domethod)==false) || "".equals(c_url)==false)
		{	
			db.query("select c_no,ck_log, ");
			// Each match subquery returns its constant when a fitting auth row exists and null
			// otherwise: positive for use_flag 'Y' rows and negative for 'N' rows; group rows
			// count only through unblocked zenterel_menu_auth memberships of the user.
			db.query("(select 1 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no limit 1) yes_group,");
			db.query("(select -2 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no limit 1) no_group,");
    		db.query("(select 2 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and u_no=:u_no limit 1) yes_user,");
    		db.query("(select -4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and u_no=:u_no limit 1) no_user,");
    		db.query("(select 4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and c_ip=:c_ip limit 1) yes_ip,");
    		db.query("(select -8 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and c_ip=:c_ip limit 1) no_ip,");
    		// Counts every enabled grant for the target in this client, whichever user, group or
    		// IP it names.
    		db.query("(select count(*) from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y') ck_control_cnt");	
    		db.query("from zenterel_control aa where 1=1 ");
			// Filters are appended only for non-empty inputs, and limit 1 keeps only the first
			// matching target.
			if ("".equals(c_action)==false) db.query(" and c_action=:c_action ");
			if ("".equals(c_domethod)==false) db.query(" and c_domethod=:c_domethod ");
			if ("".equals(c_url)==false) db.query(" and c_url=:c_url ");	
			db.query(" limit 1");
			db.prepare();
			
			db.set("c_action", c_action);
			db.set("c_domethod", c_domethod);
			db.set("c_url", c_url);
			db.set("c_ip", c_ip);
			db.set("client", user.client);
			db.set("u_no", user.u_no);
			db.execute();
			
			data = db.getDData();
			
			// A null c_no means no target matched, so the registration path below runs.
			if (data.nullString("c_no"))
			{
				// 등록되지 않은 대상이면 action method 또는 url 존재 여부를 확인한 뒤 등록
				boolean log_flag = false;
				if ("".equals(c_action) == false && "".equals(c_domethod) == false) {
					boolean method_flag = false;
					// Class.forName throws when c_action is not a loadable class name, and the
					// exception leaves this method; getMethods sees only public methods, inherited
					// ones included, so a name match on any overload counts.
					Class cls = Class.forName(c_action);
					Method[] methods = cls.getMethods();
					for (int i=0;i<methods.length; i++) {
						if (methods[i].getName().equals(c_domethod)) {
							method_flag = true;
						}
					}
					log_flag = method_flag;
				} else {
					boolean url_flag = false;
					if ("".equals(c_url) == false) {
						url_flag = true;
					} 
					log_flag = url_flag;
				}
				
				if (log_flag) 
				{
					db.query(" select count(*) all_cnt from zenterel_control ");
					db.prepare();
					db.set("c_action", c_action);
					db.set("c_domethod", c_domethod);
					db.set("c_url", c_url);
					db.execute();
					
					int all_cnt = db.getInt("all_cnt");
					// New targets are registered only when zenterel_control already holds at least
					// one row. With an empty table nothing is ever added automatically.
					if (all_cnt > 0) {
						// The duplicate check compares all three columns, so a URL-only target
						// matches only a stored row whose action and method hold the same empty
						// values.
						db.query(" select count(*) cnt from zenterel_control where c_action=:c_action and c_domethod=:c_domethod and c_url=:c_url ");
						db.prepare();
						db.set("c_action", c_action);
						db.set("c_domethod", c_domethod);
						db.set("c_url", c_url);
						db.execute();
					
						int cnt = db.getInt("cnt");
					
						if (cnt == 0) {
							db.query(" insert into zenterel_control(c_no,c_action,c_domethod,c_url,a_date,a_user) values(:c_no,:c_action,:c_domethod,:c_url,now(),:a_user) ");
							db.prepare();
						
							db.set("c_action", c_action);
							db.set("c_domethod", c_domethod);
							db.set("c_url", c_url);
							db.set("c_no", JKey.getSequence("R"));
							db.set("a_user", user.u_no);
							db.execute();
						}
					}
				}
			}
		}
		
		// After an insert the result still lacks c_no, so the caller sees an unregistered target
		// for this request.
		return data;
	}
	
	/**
	 * Runs the same lookup as getControl for a given client and u_no taken from plain param keys
	 * instead of the session, without the IP subqueries, so the result has no yes_ip or no_ip
	 * columns.
	 */
	public DData getControlTestResult(DData param) throws Exception
	{
		String client = param.getString("client");
		String c_action = param.getString("c_action");
		String c_domethod = param.getString("c_domethod");
		String c_url = param.getString("c_url");
		String u_no = param.getString("u_no");
		
		DataBase db = getDatabase();
		DData data = new DData();
		
		if (("".equals(c_action)==false && "".equals(c_domethod)==false) || "".equals(c_url)==false)
		{	
			db.query("select c_no,ck_log, ");
			db.query("(select 1 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no limit 1) yes_group,");
			db.query("(select -2 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no limit 1) no_group,");
    		db.query("(select 2 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and u_no=:u_no limit 1) yes_user,");
    		db.query("(select -4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and u_no=:u_no limit 1) no_user,");
    		db.query("(select count(*) from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y') ck_control_cnt");	
    		db.query("from zenterel_control aa where 1=1 ");
			if ("".equals(c_action)==false) db.query(" and c_action=:c_action ");
			if ("".equals(c_domethod)==false) db.query(" and c_domethod=:c_domethod ");
			if ("".equals(c_url)==false) db.query(" and c_url=:c_url ");	
			db.query(" limit 1");
			db.prepare();
			
			db.set("c_action", c_action);
			db.set("c_domethod", c_domethod);
			db.set("c_url", c_url);
			db.set("client", client);
			db.set("u_no", u_no);
			db.execute();
			
			data = db.getDData();
			return data;
		}
		
		return data;
	}
	
	/**
	 * Returns one page of 15 targets; cnt counts the current client's grants per target whatever
	 * their use_flag.
	 */
	public DList getControlList(RequestObject ro) throws Exception
    {
		DataBase db = getDatabase();
		
		db.query(" select t1.* , (select count(*) from zenterel_control_auth where client=:client and c_no=t1.c_no) cnt from zenterel_control t1 where 1=1 ");

		if (ro.nullString("r_path") == false) {
			db.query(" and (c_action like :r_path or c_domethod like :r_path or c_url like :r_path) ");
			// The search text is wrapped in % so it matches as a substring of action, method or
			// URL.
			db.set("r_path", "%"+ro.getString("r_path")+"%");
		}
		
		// GENERAL, PLATFORM으로 설정 시 각기에 맞는 값들만 조회하도록 함.
		if (ro.equals("j_tab","GENERAL")) {
			// GENERAL hides targets whose action or URL starts with org.zenterel., and PLATFORM
			// shows only those.
			db.query(" and c_no not in (select c_no from zenterel_control where (c_action like 'org.zenterel.%' ");
			db.query(" or c_url like 'org.zenterel.%')) ");
		} else if (ro.equals("j_tab","PLATFORM")) {
			db.query(" and (c_action like 'org.zenterel.%' ");
			db.query(" or c_url like 'org.zenterel.%') ");
		}
		
		db.query(" order by ");
		// Sort column and direction are checked against fixed lists before defineText puts them
		// into the SQL as text; an empty direction is accepted and leaves the database default.
		if (ro.nullString("jskvar_sort") == false && ValidCheck.isRange(new String[]{"ck_log","a_date"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[]{"","asc","desc"},ro.getString("jskvar_sort_type"))) {
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			// The trailing comma lets the fixed action, method and URL ordering follow as
			// tie-breakers after the chosen column.
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query(" c_action, c_domethod, c_url ");
		
		db.preparePage();
		db.set("client", ZenteRelUser.getUser().client);
		db.setPage(ro.getPage("j_page"),15);
		db.execute();
		
		return db.getDList();
    }
	
	public void setControlUpdate(RequestObject ro) throws Exception
    {
		DataBase db = getDatabase();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change record is opened and the current row stored under ch_no before the update, so
		// the history holds the values as they were.
		String ch_no = changeservice.setChange(db, "UPDATE", "CONTROL");
		
    	db.query(" select * from zenterel_control where c_no=:c_no ");
    	db.prepare();
    	db.set("c_no", ro.getString("c_no"));
    	db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_control", db.getDList());
		
		// Only r_type "lg" builds the statement that sets ck_log to c_flag and stamps c_date and
		// c_user.
		if (ro.equals("r_type","lg"))
			db.query(" update zenterel_control set ck_log=:c_flag,c_date=now(),c_user=:u_no where c_no=:c_no ");
		
		db.prepare();
		
		db.set("u_no", ZenteRelUser.getUser().u_no);
		db.set("c_no", ro.getString("c_no"));
		db.set("c_flag", ro.getString("c_flag"));
		db.execute();
    }
	
	public DData getControlInfo(RequestObject ro) throws Exception
    {
		DataBase db = getDatabase();
			
		db.query(" select * from zenterel_control where c_no=:c_no ");
		db.prepare();
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		
		return db.getDData();
    }
	
	/**
	 * Returns the c_no of the marked copy source only when it has at least one grant in the
	 * current client; otherwise the result is empty.
	 */
	public DData getControlCopyTargetInfo() throws Exception
    {
		DataBase db = getDatabase();
			
		db.query(" select a.c_no from zenterel_control a, zenterel_control_auth b where a.copy_flag='X' and a.c_no=b.c_no and b.client=:client limit 1 ");
		
		db.prepare();
		db.set("client", ZenteRelUser.getUser().client);
		db.execute();
		
		return db.getDData();
    }
	
	public void setControlCopyTargetUpdate(RequestObject ro) throws Exception
    {
		DataBase db = getDatabase();
		
		// Clearing copy_flag on every row first leaves the given c_no as the only marked row after
		// this call.
		db.query(" update zenterel_control set copy_flag='' ");
		db.prepare();
		db.execute();
		
		db.query(" update zenterel_control set copy_flag='X' where c_no=:c_no ");
		db.prepare();
		db.set("c_no", ro.getString("c_no"));
    	db.execute();
    }
	
	/**
	 * Replaces the current client's grants on each selected target with copies of the marked
	 * source's grants.
	 */
	public void setControlPasteInsert(RequestObject ro) throws Exception
    {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		// The c_no placeholder is sized to the number of selected ids, and this is repeated before
		// each statement that binds the list.
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		db.query(" delete from zenterel_control_auth where client=:client and c_no in (:c_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
		
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		// The two derived tables are cross-joined, so every selected target gets every source
		// grant; three targets and a source with two grants yield six rows.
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
				db.query(") and client=:client ");
			db.query(") b");
		db.prepare();
		db.set("client", user.client);
		db.set("a_user", user.u_no);
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
		
		// Clearing the mark afterwards makes getControlCopyTargetInfo return nothing until a new
		// source is chosen.
		db.query(" update zenterel_control set copy_flag='' ");
		db.prepare();
		db.execute();
    }
	
	public void setControlLogInsert(RequestObject ro, DData param) throws Exception
    {
		// controldata carries the target's c_no and the result_ values; flag is stored as "O" when
		// true and "X" when false.
		DData data = param.getDData("controldata");
		boolean flag = param.getBoolean("flag");
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" insert into zenterel_control_log(client,u_no,c_no,c_flag,result_login,result_method,result_inside,result_unique,result_auth,a_date) values(:client,:u_no,:c_no,:c_flag,:result_login,:result_method,:result_inside,:result_unique,:result_auth,now()) ");
		db.prepare();
		db.set("client", user.client);
		// Users who are not logged in are recorded with the request IP in the u_no column.
		if (user.isLogin) db.set("u_no", user.u_no); else db.set("u_no", ro.getIp());
		db.set("c_no", data.getString("c_no"));
		db.set("c_flag", (flag?"O":"X"));
		db.set("result_login", data.getString("result_login"));
		db.set("result_method", data.getString("result_method"));
		db.set("result_inside", data.getString("result_inside"));
		db.set("result_unique", data.getString("result_unique"));
		db.set("result_auth", data.getString("result_auth"));
		db.execute();
    }
	
	/**
	 * Grants are removed for the listed targets without a client filter, so rows of every client
	 * go, and all snapshots share the same ch_no.
	 */
	public void setControlDelete(RequestObject ro) throws Exception
    {
		DataBase db = getDatabase();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "CONTROL");
		
		// 권한 데이터를 먼저 변경 이력에 기록하고 삭제한 뒤 control 데이터를 처리
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
    	db.query(" select * from zenterel_control_auth where c_no in (:c_no) ");
    	db.prepare();
    	db.set("c_no", ro.getArrayList("c_nos"), true);
    	db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_control_auth", db.getDList());
		
    	db.defineArray("c_no", ro.getArrayList("c_nos").size());
		db.query(" delete from zenterel_control_auth where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
		
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
    	db.query(" select * from zenterel_control where c_no in (:c_no) ");
    	db.prepare();
    	db.set("c_no", ro.getArrayList("c_nos"), true);
    	db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_control", db.getDList());
		
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		db.query(" delete from zenterel_control where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
    }
	
	/**
	 * Returns false as soon as any listed target has dn_change 'X', and true otherwise.
	 */
	public boolean getControlDeleteValidationFlag(RequestObject ro) throws Exception
    {
		DataBase db = getDatabase();
		boolean rvalue = true;
	
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		db.query(" select count(*) cnt from zenterel_control where c_no in (:c_no) and dn_change='X' ");
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
		
		if (db.getInt("cnt") > 0) rvalue = false;
		
		return rvalue;
    }
	
	public void setControlCommentUpdate(RequestObject ro) throws Exception 
	{
		DataBase db = getDatabase();
		
		// Besides the comment text, c_date and c_user are stamped with the time and the current
		// user.
		db.query(" update zenterel_control set c_comment=:c_comment,c_date=now(),c_user=:u_no where c_no=:c_no");
		db.prepare();
		db.set("c_comment", ro.getString("c_comment"));
		db.set("c_no", ro.getString("c_no"));
		db.set("u_no", ZenteRelUser.getUser().u_no);
		db.execute();
	}
	
	/**
	 * Returns one page of 10 log entries for a target, newest first; u_id is null when no
	 * zenterel_user row matches the entry's client and u_no.
	 */
	public DList getControlLogList(RequestObject ro) throws Exception
	{
		DataBase db = getDatabase();
		
		db.query(" select a.client,a.u_no,a.a_date,a.c_flag,a.result_login,a.result_method,a.result_inside,a.result_unique,a.result_auth,(select u_id from zenterel_user where client=a.client and u_no=a.u_no limit 1) u_id  ");
		db.query(" from zenterel_control_log a where a.c_no=:c_no order by a.a_date desc ");
		
		db.preparePage();
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"),10);
		db.execute();
		
		return db.getDList();
	}
}
