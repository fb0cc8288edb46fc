/*
 * Implements the control (function permission) service for the CUBRID database, which
 * ControlServiceFactory returns when the configured DBMS is CUBRID. Every method gets a DataBase
 * from getDatabase() and follows the same sequence: build SQL with query(), call prepare() or
 * preparePage(), bind with set(), execute(), then read the result. getControl looks up a control
 * by action class and method or by URL, together with permission subqueries for the user's groups,
 * the user and the IP. If no control matches, it registers one. Copying permissions needs two
 * calls in order: setControlCopyTargetUpdate marks the source control with copy_flag 'X', and
 * setControlPasteInsert copies that control's permission rows and clears the mark. Updates and
 * deletes save the prior rows through CommonService change records before changing them.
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
 * 기능권한설정의 관리부분을 업무로직으로 상세화,구현시킨 클래스 입니다.
 * @see org.zenterel.platform.control.ControlService
 * @see org.zenterel.platform.control.ControlServiceFactory
 */
public class ControlServiceCubrid extends ZenteRelService implements ControlService {
	/**
	 * The instance comes from ServiceFactory, keyed by this class.
	 */
	public static ControlService getInstance(){return (ControlService) ServiceFactory.getInstance(ControlServiceCubrid.class);}
	public DData getControl(DData param) throws Exception {
		UserBean user = (UserBean) param.get("ck_control_user");
		String c_action = param.getString("ck_control_action");
		String c_domethod = param.getString("ck_control_domethod");
		String c_url = param.getString("ck_control_url");
		String c_ip = param.getString("ck_control_ip");
		DataBase db = getDatabase();
		DData data = new DData();

		// Because && binds tighter than ||, the lookup runs only when action and method are both
		// non-empty, or when URL is non-empty. For example, an action with an empty method and an
		// empty URL skips everything and returns an empty DData.
		if (!"".equals(c_action) && !"".equals(c_domethod) || "".equals(c_url) == false) {
			db.query("select c_no,ck_log, ");
			// Each subquery returns its fixed value when a matching permission row exists and null
			// otherwise. The values are group allow 1, group deny -2, user allow 2, user deny -4,
			// IP allow 4 and IP deny -8. The group checks join through zenterel_menu_auth, so they
			// apply only to groups the user belongs to that are not blocked.
			db.query("(select 1 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no and rownum=1) yes_group,");
			db.query("(select -2 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no and rownum=1) no_group,");
			db.query("(select 2 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and u_no=:u_no and rownum=1) yes_user,");
			db.query("(select -4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and u_no=:u_no and rownum=1) no_user,");
			db.query("(select 4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and c_ip=:c_ip and rownum=1) yes_ip,");
			db.query("(select -8 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and c_ip=:c_ip and rownum=1) no_ip,");
			// ck_control_cnt counts every allowing permission row for this control, whether it is
			// tied to a group, a user or an IP.
			db.query("(select count(*) from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y') ck_control_cnt");
			// The condition 1=1 lets each optional filter below be appended with a leading "and".
			db.query("from zenterel_control aa where 1=1 ");
			if ("".equals(c_action) == false) {
				db.query(" and c_action=:c_action ");
			}
			if ("".equals(c_domethod) == false) {
				db.query(" and c_domethod=:c_domethod ");
			}
			if ("".equals(c_url) == false) {
				db.query(" and c_url=:c_url ");
			}
			// rownum=1 keeps a single control even if several rows match the given filters.
			db.query("and rownum=1");
			db.prepare();
			db.set("c_action", c_action);
			db.set("c_domethod", c_domethod);
			db.set("c_url", c_url);
			db.set("c_ip", c_ip);
			// user is read from param without a null check, so the caller must always supply
			// ck_control_user.
			db.set("client", user.client);
			db.set("u_no", user.u_no);
			db.execute();
			data = db.getDData();

			// 등록되지 않은 제어이면, 실제 존재하는 메소드 또는 URL인 경우 제어로 등록합니다.
			if (data.nullString("c_no")) {
				boolean log_flag = false;

				// Class.forName throws ClassNotFoundException when c_action is not a loadable
				// class name, and that exception leaves this method. getMethods covers public
				// methods, including inherited ones, and any overload with the same name counts as
				// a match.
				if ("".equals(c_action) == false && "".equals(c_domethod) == false) {
					Class cls = Class.forName(c_action);
					Method methods[] = cls.getMethods();
					for(int i=0;i<methods.length;i++) {
						if (methods[i].getName().equals(c_domethod)) {
							log_flag = true;
						}
					}
				} else if ("".equals(c_url) == false) {
					// A URL alone is accepted as existing, without any further check.
					log_flag = true;
				}

				if (log_flag) {
					// The table must already hold at least one control for auto-registration to
					// happen. On an empty table, all_cnt is 0 and nothing is inserted.
					db.query(" select count(*) all_cnt from zenterel_control ");
					db.prepare();
					db.set("c_action", c_action);
					db.set("c_domethod", c_domethod);
					db.set("c_url", c_url);
					db.execute();
					int all_cnt = db.getInt("all_cnt");

					if (all_cnt > 0) {
						// The exact triple is re-checked so a repeated request does not insert a
						// duplicate. Empty strings are compared literally, so a URL-only control
						// is stored and matched with an empty action and method.
						db.query(" select count(*) cnt from zenterel_control where c_action=:c_action and c_domethod=:c_domethod and c_url=:c_url ");
						db.prepare();
						db.set("c_action", c_action);
						db.set("c_domethod", c_domethod);
						db.set("c_url", c_url);
						db.execute();
						int cnt = db.getInt("cnt");
						if (cnt == 0) {
							db.query(" insert into zenterel_control(c_no,c_action,c_domethod,c_url,a_date,a_user) values(:c_no,:c_action,:c_domethod,:c_url,current_timestamp,:a_user) ");
							db.prepare();
							db.set("c_action", c_action);
							db.set("c_domethod", c_domethod);
							db.set("c_url", c_url);
							// The new key comes from JKey.getSequence with the prefix "C".
							db.set("c_no", JKey.getSequence("C"));
							db.set("a_user", user.u_no);
							db.execute();
						}
					}
				}
			}
		}

		// After auto-registration, data is not re-read, so the caller still receives a DData
		// without c_no for that first request.
		return data;
	}
	/**
	 * Runs the same lookup as getControl, with three differences: client and u_no come straight
	 * from param, the IP subqueries are left out, and no control is ever registered.
	 */
	public DData getControlTestResult(DData param) throws Exception {
		String client = param.getString("client");
		String c_action = param.getString("c_action");
		String c_domethod = param.getString("c_domethod");
		String c_url = param.getString("c_url");
		String u_no = param.getString("u_no");
		DataBase db = getDatabase();
		DData data = new DData();

		if (!"".equals(c_action) && !"".equals(c_domethod) || "".equals(c_url) == false) {
			db.query("select c_no,ck_log, ");
			db.query("(select 1 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no and rownum=1) yes_group,");
			db.query("(select -2 from zenterel_control_auth a, zenterel_menu_auth b where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no and rownum=1) no_group,");
			db.query("(select 2 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y' and u_no=:u_no and rownum=1) yes_user,");
			db.query("(select -4 from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='N' and u_no=:u_no and rownum=1) no_user,");
			db.query("(select count(*) from zenterel_control_auth where client=:client and c_no=aa.c_no and use_flag='Y') ck_control_cnt");
			db.query("from zenterel_control aa where 1=1 ");
			if ("".equals(c_action) == false) {
				db.query(" and c_action=:c_action ");
			}
			if ("".equals(c_domethod) == false) {
				db.query(" and c_domethod=:c_domethod ");
			}
			if ("".equals(c_url) == false) {
				db.query(" and c_url=:c_url ");
			}
			db.query("and rownum=1");
			db.prepare();
			db.set("c_action", c_action);
			db.set("c_domethod", c_domethod);
			db.set("c_url", c_url);
			db.set("client", client);
			db.set("u_no", u_no);
			db.execute();
			return db.getDData();
		}

		return data;
	}
	public DList getControlList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		// cnt counts the permission rows that the current user's client holds for each control,
		// whether they allow or deny.
		db.query(" select t1.* , (select count(*) from zenterel_control_auth where client=:client and c_no=t1.c_no) cnt from zenterel_control t1 where 1=1 ");
		if (ro.nullString("r_path") == false) {
			db.query(" and (c_action like :r_path or c_domethod like :r_path or c_url like :r_path) ");
			// The search text is wrapped for a substring match; for example, "menu" becomes
			// "%menu%" and is tested against action, method and URL.
			db.set("r_path", "%" + ro.getString("r_path") + "%");
		}
		// GENERAL hides platform controls (org.zenterel.* actions or URLs) and PLATFORM shows only
		// those. Any other tab value shows all.
		if (ro.equals("j_tab", "GENERAL")) {
			db.query(" and c_no not in (select c_no from zenterel_control where (c_action like 'org.zenterel.%' ");
			db.query(" or c_url like 'org.zenterel.%')) ");
		} else if (ro.equals("j_tab", "PLATFORM")) {
			db.query(" and (c_action like 'org.zenterel.%' ");
			db.query(" or c_url like 'org.zenterel.%') ");
		}
		db.query(" order by ");
		// Sorting by a request value happens only when the column is ck_log or a_date and the
		// direction is empty, asc or desc. defineText then places those checked words into the
		// ;jskvar_sort markers. The trailing comma lets the fixed action, method and URL order act
		// as the tie-breaker.
		if (!ro.nullString("jskvar_sort")
				&& ValidCheck.isRange(new String[]{"ck_log", "a_date"}, ro.getString("jskvar_sort")) 
				&& ValidCheck.isRange(new String[]{"", "asc", "desc"}, ro.getString("jskvar_sort_type"))) {
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query(" c_action, c_domethod, c_url ");
		db.preparePage();
		db.set("client", ZenteRelUser.getUser().client);
		// Lists are paged 15 rows per page.
		db.setPage(ro.getPage("j_page"),15);
		db.execute();
		return db.getDList();
	}
	public void setControlUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// ch_no ties the snapshot saved below to this UPDATE change record.
		String ch_no = changeservice.setChange(db, "UPDATE", "CONTROL");
		db.query(" select * from zenterel_control where c_no=:c_no ");
		db.prepare();
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		// The row is saved before it is modified, so the change record holds the old ck_log value.
		changeservice.setChangeData(db, ch_no, "zenterel_control", db.getDList());
		// The update statement is built only when r_type is "lg", and it stores c_flag into
		// ck_log.
		if (ro.equals("r_type", "lg")) {
			db.query(" update zenterel_control set ck_log=:c_flag,c_date=current_timestamp,c_user=:u_no where c_no=:c_no ");
		}
		db.prepare();
		db.set("u_no", ZenteRelUser.getUser().u_no);
		db.set("c_no", ro.getString("c_no"));
		db.set("c_flag", ro.getString("c_flag"));
		db.execute();
	}
	public DData getControlInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		db.query(" select * from zenterel_control where c_no=:c_no ");
		db.prepare();
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		return db.getDData();
	}
	public DData getControlCopyTargetInfo() throws Exception {
		DataBase db = getDatabase();
		// Returns the control marked as the copy source only if it has at least one permission row
		// for the current client; otherwise the DData is empty.
		db.query(" select a.c_no from zenterel_control a, zenterel_control_auth b where a.copy_flag='X' and a.c_no=b.c_no and b.client=:client and rownum=1 ");
		db.prepare();
		db.set("client", ZenteRelUser.getUser().client);
		db.execute();
		return db.getDData();
	}
	public void setControlCopyTargetUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		// Every control's mark is cleared first, so afterwards only the given control carries 'X'.
		db.query(" update zenterel_control set copy_flag='' ");
		db.prepare();
		db.execute();
		db.query(" update zenterel_control set copy_flag='X' where c_no=:c_no ");
		db.prepare();
		db.set("c_no", ro.getString("c_no"));
		db.execute();
	}
	/**
	 * Replaces the selected controls' permission rows for the current client with copies of the
	 * marked source control's rows. For example, 3 selected controls and a source with 2 rows give
	 * 6 inserted rows. If no control is marked, the selected controls are left with no rows.
	 */
	public void setControlPasteInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// The :c_no list is expanded to the number of selected control numbers, and this sizing is
		// repeated before each statement that uses the list.
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		// The delete runs before the copy. If the source itself is among the selected controls,
		// its rows are already gone when the insert reads them, so nothing is copied from it.
		db.query(" delete from zenterel_control_auth where client=:client and c_no in (:c_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		db.query(" insert into zenterel_control_auth(client,c_no,g_no,u_no,a_date,a_user,use_flag) ");
		db.query("select");
		db.query(":client, a.c_no, b.g_no, b.u_no, current_timestamp, :a_user, use_flag");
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
		// The mark is cleared after pasting, so a new source must be marked before the next paste.
		db.query(" update zenterel_control set copy_flag='' ");
		db.prepare();
		db.execute();
	}
	public void setControlLogInsert(RequestObject ro, DData param) throws Exception {
		DData data = param.getDData("controldata");
		boolean flag = param.getBoolean("flag");
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" insert into zenterel_control_log(client,u_no,c_no,c_flag,result_login,result_method,result_inside,result_unique,result_auth,a_date) values(:client,:u_no,:c_no,:c_flag,:result_login,:result_method,:result_inside,:result_unique,:result_auth,current_timestamp) ");
		db.prepare();
		db.set("client", user.client);
		// When no one is logged in, the request IP is stored in the u_no column instead of a user
		// number.
		if (user.isLogin) {
			db.set("u_no", user.u_no);
		} else {
			db.set("u_no", ro.getIp());
		}
		db.set("c_no", data.getString("c_no"));
		// The allow flag is stored as "O" for allowed and "X" for denied.
		db.set("c_flag", flag ? "O" : "X");
		db.set("result_login", data.getString("result_login"));
		db.set("result_method", data.getString("result_method"));
		db.set("result_inside", data.getString("result_inside"));
		db.set("result_unique", data.getString("result_unique"));
		db.set("result_auth", data.getString("result_auth"));
		db.execute();
	}
	/**
	 * Deletes controls together with their permission rows, with no client filter, so rows of
	 * every client are removed. Each table is saved to the change record before it is deleted.
	 * Permission rows go first, so no permission row is left pointing at a deleted control.
	 */
	public void setControlDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "CONTROL");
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
	public boolean getControlDeleteValidationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		boolean rvalue = true;
		db.defineArray("c_no", ro.getArrayList("c_nos").size());
		// Returns false if any selected control has dn_change set to 'X', which blocks the delete;
		// otherwise it returns true.
		db.query(" select count(*) cnt from zenterel_control where c_no in (:c_no) and dn_change='X' ");
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
		if (db.getInt("cnt") > 0) {
			rvalue = false;
		}
		return rvalue;
	}
	public void setControlCommentUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		// Besides the comment, this stamps the change time and the current user on the control.
		db.query(" update zenterel_control set c_comment=:c_comment,c_date=current_timestamp,c_user=:u_no where c_no=:c_no");
		db.prepare();
		db.set("c_comment", ro.getString("c_comment"));
		db.set("c_no", ro.getString("c_no"));
		db.set("u_no", ZenteRelUser.getUser().u_no);
		db.execute();
	}
	public DList getControlLogList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		// u_id is looked up per row from zenterel_user. For log rows whose u_no holds an IP, no
		// user matches and u_id is null.
		db.query(" select a.client,a.u_no,a.a_date,a.c_flag,a.result_login,a.result_method,a.result_inside,a.result_unique,a.result_auth,(select u_id from zenterel_user where client=a.client and u_no=a.u_no and rownum=1) u_id  ");
		db.query(" from zenterel_control_log a where a.c_no=:c_no order by a.a_date desc ");
		db.preparePage();
		db.set("c_no", ro.getString("c_no"));
		// Logs are shown newest first, 10 rows per page.
		db.setPage(ro.getPage("j_page"),10);
		db.execute();
		return db.getDList();
	}
}
