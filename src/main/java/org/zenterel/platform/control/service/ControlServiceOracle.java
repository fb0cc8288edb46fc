/*
 * Looks up access-control modules and keeps them in Oracle tables. A module is found by action
 * class, method name or URL in zenterel_control. For each module, flag columns are derived from
 * zenterel_control_auth for group, user and IP grants or denials. getControl also registers an
 * unmatched action/method or URL as a new module. The remaining methods list, edit, delete and
 * copy modules and their auth rows, and write and read zenterel_control_log entries. Update and
 * delete paths first record the affected rows through CommonService (setChange, then
 * setChangeData). Every method takes a DataBase from getDatabase and follows the query, prepare,
 * set, execute order.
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

public class ControlServiceOracle extends ZenteRelService implements ControlService {
	/**
	 * Obtains the instance that ServiceFactory holds for this class and casts it to
	 * ControlService.
	 */
	public static ControlService getInstance() {
		return (ControlService) ServiceFactory.getInstance(ControlServiceOracle.class);
	}

	// 사용자에게 할당된 권한정보가 있는지 여부를 얻는다.
	public DData getControl(DData param) throws Exception {
		// Inputs arrive under ck_control_ keys. The user is read only after the early return, so
		// an empty lookup never touches it.
		UserBean user = (UserBean)param.get("ck_control_user");
		String c_action = param.getString("ck_control_action");
		String c_domethod = param.getString("ck_control_domethod");
		String c_url = param.getString("ck_control_url");
		String c_ip = param.getString("ck_control_ip");

		DataBase db = getDatabase();
		DData data = new DData();

		// Returns an empty DData when the URL is empty and either the action or the method is
		// empty. For example, action "x.Y", method "" and URL "" stop here. Action "x.Y", method
		// "run" and URL "" go on to the query.
		if("".equals(c_action) || "".equals(c_domethod)) {
			if("".equals(c_url)) {
				return data;
			}
		}

		db.query("select c_no,ck_log, ");
		// Each scalar subquery yields its constant when a matching auth row exists, otherwise
		// null. Grants (use_flag 'Y') give positive values and denials ('N') give negative ones.
		// Group rows count only when zenterel_menu_auth links the user to that group with
		// block_flag 'N'.
		db.query("(select 1 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no and rownum=1) yes_group,");
		db.query("(select -2 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no and rownum=1) no_group,");
		db.query("(select 2 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and u_no=:u_no and rownum=1) yes_user,");
		db.query("(select -4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and u_no=:u_no and rownum=1) no_user,");
		db.query("(select 4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and c_ip=:c_ip and rownum=1) yes_ip,");
		db.query("(select -8 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and c_ip=:c_ip and rownum=1) no_ip,");
		// ck_control_cnt counts every 'Y' auth row of the module, whatever its user, group or IP.
		db.query("(select count(*) from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y') ck_control_cnt");
		db.query("from zenterel_control aa where 1=1 ");
		// Only the non-empty criteria filter the rows, and rownum=1 keeps the first match.
		if (! "".equals(c_action)) {
			db.query(" and c_action=:c_action ");
		}
		if (! "".equals(c_domethod)) {
			db.query(" and c_domethod=:c_domethod ");
		}
		if (! "".equals(c_url)) {
			db.query(" and c_url=:c_url ");
		}
		db.query("and rownum=1");

		db.prepare();

		db.set("c_action",c_action);
		db.set("c_domethod",c_domethod);
		db.set("c_url",c_url);
		db.set("c_ip",c_ip);

		db.set("client",user.client);
		db.set("u_no",user.u_no);

		db.execute();

		data = db.getDData();

		// 결과가 없으면 로그를 남기는 데이터를 추가한다.
		if (data.nullString("c_no")) {
			boolean log_flag = false;

			if (! "".equals(c_action) && ! "".equals(c_domethod)) {
				// Class.forName throws if the action is not a loadable class, and that exception
				// leaves this method. log_flag becomes true if any public method of the class,
				// inherited ones included, has the requested name.
				Class cls = Class.forName(c_action);
				Method[] methods = cls.getMethods();                        
				for(int i = 0; i < methods.length; i++) {
					if(methods[i].getName().equals(c_domethod)) {
						log_flag = true;
					}
				}
			}
			else if (! "".equals(c_url)) {
				log_flag = true;
			}

			if (log_flag) {
				// all_cnt counts every row of zenterel_control. Registration therefore happens
				// only when the table already holds at least one module.
				db.query(" select count(*) all_cnt from zenterel_control ");
				db.prepare();
				db.set("c_action",c_action);
				db.set("c_domethod",c_domethod);
				db.set("c_url",c_url);

				db.execute();

				int all_cnt = db.getInt("all_cnt");
				if (all_cnt > 0) {
					// The insert selects from dual only when no row has the same action, method
					// and URL, so repeated misses add no duplicate. The returned data still comes
					// from the failed lookup, so this call reports no c_no.
					db.query(" insert into zenterel_control(c_no,c_action,c_domethod,c_url,a_date,a_user) select :c_no,:c_action,:c_domethod,:c_url,sysdate,:a_user from dual where 0 = (select count(*) cnt from zenterel_control where c_action=:c_action and c_domethod=:c_domethod and c_url=:c_url) ");

					db.prepare();
					db.set("c_action",c_action);
					db.set("c_domethod",c_domethod);
					db.set("c_url",c_url);
					db.set("c_no",JKey.getSequence("C"));
					db.set("a_user",user.u_no);
					db.execute();
				}
			}
		}

		return data;
	}

	// 사용자에게 할당된 권한정보가 있는지 여부를 얻는다.
	public DData getControlTestResult(DData param) throws Exception {
		// Runs the same lookup as getControl, but client and u_no are taken straight from param.
		// The IP columns are left out and no module is ever registered.
		String client = param.getString("client");
		String c_action = param.getString("c_action");
		String c_domethod = param.getString("c_domethod");
		String c_url = param.getString("c_url");
		String u_no = param.getString("u_no");

		DataBase db = getDatabase();
		DData data = new DData();

		if("".equals(c_action) || "".equals(c_domethod)) {
			if("".equals(c_url)) {
				return data;
			}
		}

		db.query("select c_no,ck_log, ");
		db.query("(select 1 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no and rownum=1) yes_group,");
		db.query("(select -2 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no and rownum=1) no_group,");
		db.query("(select 2 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and u_no=:u_no and rownum=1) yes_user,");
		db.query("(select -4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and u_no=:u_no and rownum=1) no_user,");
		db.query("(select count(*) from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y') ck_control_cnt");
		db.query("from zenterel_control aa where 1=1 ");
		if (! "".equals(c_action)) {
			db.query(" and c_action=:c_action ");
		}
		if (! "".equals(c_domethod)) {
			db.query(" and c_domethod=:c_domethod ");
		}
		if (! "".equals(c_url)) {
			db.query(" and c_url=:c_url ");
		}
		db.query("and rownum=1");

		db.prepare();

		db.set("c_action",c_action);
		db.set("c_domethod",c_domethod);
		db.set("c_url",c_url);

		db.set("client",client);
		db.set("u_no",u_no);

		db.execute();

		data = db.getDData();

		return data;
	}

	// 제어모듈 리스트를 얻는다.
	public DList getControlList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		// cnt is the number of auth rows the current client holds for each module.
		db.query(" select t1.* , (select count(*) from zenterel_control_auth where client=:client and c_no=t1.c_no) cnt from zenterel_control t1 where 1=1 ");

		if (! ro.nullString("r_path")) {
			db.query(" and (c_action like :r_path or c_domethod like :r_path or c_url like :r_path) ");
			// r_path is wrapped in % signs, so it matches as a substring of action, method or URL.
			db.set("r_path",new StringBuilder().append("%").append(ro.getString("r_path")).append("%").toString());
		}

		if (ro.equals("j_tab","GENERAL")) {
			// GENERAL shows modules outside the org.zenterel. namespace and PLATFORM shows those
			// inside it. Any other j_tab value shows both.
			db.query(" and c_no not in (select c_no from zenterel_control where (c_action like 'org.zenterel.%' ");
			db.query(" or c_url like 'org.zenterel.%')) ");
		}
		else if (ro.equals("j_tab","PLATFORM")) {
			db.query(" and (c_action like 'org.zenterel.%' ");
			db.query(" or c_url like 'org.zenterel.%') ");
		}

		db.query(" order by ");
		// The sort column must be ck_log or a_date and the direction "", asc or desc. These values
		// are checked against fixed lists because they go into the ORDER BY text rather than as
		// bound values. The trailing comma lets the default ordering follow.
		if (! ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[]{"ck_log","a_date"},ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[]{"","asc","desc"},ro.getString("jskvar_sort_type"))) {
			db.defineText("jskvar_sort",ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type",ro.getString("jskvar_sort_type"));
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query(" c_action, c_domethod, c_url ");
		db.preparePage();

		db.set("client",ZenteRelUser.getUser().client);

		// Pages hold 15 rows, and the page number is read from j_page.
		db.setPage(ro.getPage("j_page"),15);
		db.execute();

		return db.getDList();
	}

	// 제어모듈의 수정항목을 변경한다.
	public void setControlUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		CommonService changeservice = CommonServiceFactory.getInstance();

		// ch_no ties the snapshot taken below to this UPDATE change entry. The snapshot is taken
		// before the row is changed.
		String ch_no = changeservice.setChange(db,"UPDATE","CONTROL");

		db.query(" select * from zenterel_control where c_no=:c_no ");
		db.prepare();
		db.set("c_no",ro.getString("c_no"));
		db.execute();

		changeservice.setChangeData(db,ch_no,"zenterel_control",db.getDList());

		// Only r_type "lg" builds an update, and that update writes c_flag into ck_log.
		if (ro.equals("r_type","lg")) {
			db.query(" update zenterel_control set ck_log=:c_flag,c_date=sysdate,c_user=:u_no where c_no=:c_no ");
		}

		db.prepare();
		db.set("u_no",ZenteRelUser.getUser().u_no);
		db.set("c_no",ro.getString("c_no"));
		db.set("c_flag",ro.getString("c_flag"));

		db.execute();
	}

	// 제어모듈 기본정보를 얻는다.
	public DData getControlInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		db.query(" select * from zenterel_control where c_no=:c_no ");
		db.prepare();
		db.set("c_no",ro.getString("c_no"));
		db.execute();

		return db.getDData();
	}

	// 복제할 대상 모듈에 대한 정보를 조회한다.
	public DData getControlCopyTargetInfo() throws Exception {
		DataBase db = getDatabase();

		// The copy source is the module marked copy_flag 'X' that has at least one auth row for
		// the current client.
		db.query(" select a.c_no from zenterel_control a, zenterel_control_auth b where a.copy_flag='X' and a.c_no=b.c_no and b.client=:client and rownum=1 ");
		db.prepare();
		db.set("client",ZenteRelUser.getUser().client);
		db.execute();

		return db.getDData();
	}

	// 복제할 대상 모듈을 선택한다.
	public void setControlCopyTargetUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		// copy_flag is cleared on every module before the chosen c_no is marked, so only that one
		// stays marked.
		db.query(" update zenterel_control set copy_flag='' ");
		db.prepare();
		db.execute();

		db.query(" update zenterel_control set copy_flag='X' where c_no=:c_no ");
		db.prepare();
		db.set("c_no",ro.getString("c_no"));
		db.execute();
	}

	// 권한정보를 복제한다.
	public void setControlPasteInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// 복제대상이 중복으로 발생하면 기존 데이터를 먼저 제거한다.
		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		// The targets' existing auth rows for this client are removed first, so pasting twice does
		// not duplicate them. defineArray sizes the IN list to the number of c_nos.
		db.query(" delete from zenterel_control_auth where client=:client and c_no in (:c_no) ");

		db.prepare();
		db.set("client",user.client);
		db.set("c_no",ro.getArrayList("c_nos"),true);
		db.execute();

		// 권한만 복제한다.
		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		// The cross join gives every target every auth row of the marked source. For example, 3
		// targets and a source with 2 auth rows insert 6 rows, each keeping the source's g_no,
		// u_no and use_flag.
		db.query(" insert into zenterel_control_auth(client,c_no,g_no,u_no,a_date,a_user,use_flag) ");
		db.query("select");
		db.query(":client, a.c_no, b.g_no, b.u_no, sysdate, :a_user, use_flag");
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
		db.set("client",user.client);
		db.set("a_user",user.u_no);
		db.set("c_no",ro.getArrayList("c_nos"),true);
		db.execute();

		// The mark is cleared after pasting, so a new source must be chosen before the next paste.
		db.query(" update zenterel_control set copy_flag='' ");
		db.prepare();
		db.execute();
	}

	// 접속허용 모듈 로그 데이터를 추가한다.
	public void setControlLogInsert(RequestObject ro , DData param) throws Exception {
		DData data = param.getDData("controldata");
		// flag decides c_flag, which is "O" when true and "X" when false.
		boolean flag = param.getBoolean("flag");

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" insert into zenterel_control_log(client,u_no,c_no,c_flag,result_login,result_method,result_inside,result_unique,result_auth,a_date) values(:client,:u_no,:c_no,:c_flag,:result_login,:result_method,:result_inside,:result_unique,:result_auth,sysdate) ");

		db.prepare();
		db.set("client",user.client);
		// For a user who is not logged in, the request IP is stored in the u_no column.
		if (user.isLogin) {
			db.set("u_no",user.u_no);
		}
		else {
			db.set("u_no",ro.getIp());
		}
		db.set("c_no",data.getString("c_no"));
		db.set("c_flag",(flag) ? "O" : "X");
		db.set("result_login",data.getString("result_login"));
		db.set("result_method",data.getString("result_method"));
		db.set("result_inside",data.getString("result_inside"));
		db.set("result_unique",data.getString("result_unique"));
		db.set("result_auth",data.getString("result_auth"));

		db.execute();
	}

	// 모듈 데이터를 삭제한다.
	public void setControlDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		CommonService changeservice = CommonServiceFactory.getInstance();

		// Auth rows are snapshotted and deleted before module rows, and every snapshot is filed
		// under the same ch_no.
		String ch_no = changeservice.setChange(db,"DELETE","CONTROL");

		// defineArray is called again before each query that uses the :c_no list.
		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		db.query(" select * from zenterel_control_auth where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no",ro.getArrayList("c_nos"),true);
		db.execute();

		changeservice.setChangeData(db,ch_no,"zenterel_control_auth",db.getDList());

		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		db.query(" delete from zenterel_control_auth where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no",ro.getArrayList("c_nos"),true);
		db.execute();

		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		db.query(" select * from zenterel_control where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no",ro.getArrayList("c_nos"),true);
		db.execute();

		changeservice.setChangeData(db,ch_no,"zenterel_control",db.getDList());

		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		db.query(" delete from zenterel_control where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no",ro.getArrayList("c_nos"),true);
		db.execute();
	}

	// 선택항목이 삭제가능한지 여부를 알아낸다.
	public boolean getControlDeleteValidationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		boolean rvalue = true;

		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		// Returns false when any selected module has dn_change 'X', and true otherwise.
		db.query(" select count(*) cnt from zenterel_control where c_no in (:c_no) and dn_change='X' ");
		db.prepare();
		db.set("c_no",ro.getArrayList("c_nos"),true);
		db.execute();
		if (db.getInt("cnt") > 0) {
			rvalue = false;
		}

		return rvalue;
	}

	// 모듈에 대한 설명을 수정한다.
	public void setControlCommentUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		// Replaces the module's comment and stamps c_date and c_user with the current user.
		db.query(" update zenterel_control set c_comment=:c_comment,c_date=sysdate,c_user=:u_no where c_no=:c_no");
		db.prepare();
		db.set("c_comment",ro.getString("c_comment"));
		db.set("c_no",ro.getString("c_no"));
		db.set("u_no",ZenteRelUser.getUser().u_no);
		db.execute();
	}

	// 모듈 접근 로그 정보를 조회한다.
	public DList getControlLogList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		// u_id is looked up per log row from zenterel_user by client and u_no, taking the first
		// match.
		db.query(" select a.client,a.u_no,a.a_date,a.c_flag,a.result_login,a.result_method,a.result_inside,a.result_unique,a.result_auth,(select u_id from zenterel_user where client=a.client and u_no=a.u_no and rownum=1) u_id  ");
		db.query(" from zenterel_control_log a where a.c_no=:c_no order by a.a_date desc ");
		db.preparePage();

		db.set("c_no",ro.getString("c_no"));

		// Rows come newest first, 10 to a page.
		db.setPage(ro.getPage("j_page"),10);
		db.execute();

		return db.getDList();
	}
}
