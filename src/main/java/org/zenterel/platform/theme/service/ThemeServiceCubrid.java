/*
 * Implements the theme operations for CUBRID, building SQL on one DataBase per call and scoping
 * every statement to the current user's client. Reads return a paged DList or a single DData, and
 * inserts and copies draw a new theme number from JKey. Update and delete first open a change
 * record through CommonService. They then pass the rows about to be overwritten or removed to
 * setChangeData, so each snapshot select must run before its matching write.
 */
package org.zenterel.platform.theme.service;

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
import org.zenterel.platform.theme.ThemeService;

public class ThemeServiceCubrid extends ZenteRelService implements ThemeService {

	/**
	 * Gets the instance from ServiceFactory; ThemeServiceFactory calls this when the DBMS name is
	 * CUBRID.
	 */
	public static ThemeService getInstance() {
		return (ThemeService)ServiceFactory.getInstance(ThemeServiceCubrid.class);
	}

	public DList getThemeList(RequestObject requestobject) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// The client filter is always present, so each optional condition below can start with
		// and.
		db.query(" select * from zenterel_theme where client=:client ");

		// A name search matches either the theme name or any THEME translation in zenterel_lang
		// whose lang_cd is the theme number.
		if (!requestobject.nullString("t_name")) {
			db.query(" and (upper(t_name) like '%'||upper(:t_name)||'%' ");
			db.query("or t_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='THEME' and upper(lang_value) like '%'||upper(:t_name)||'%')) ");
			db.set("t_name", requestobject.getString("t_name"));
		}

		// Case-insensitive substring match built with || concatenation around the bound value.
		if (!requestobject.nullString("t_text")) {
			db.query(" and upper(t_text) like '%'||upper(:t_text)||'%' ");
			db.set("t_text", requestobject.getString("t_text"));
		}

		db.query(" order by ");
		// The ;-prefixed slots are filled by defineText instead of set, so the column must be
		// a_date and the direction empty, asc or desc, or the sort is skipped.
		if (!requestobject.nullString("jskvar_sort")
				&& ValidCheck.isRange(new String[] { "a_date" }, requestobject.getString("jskvar_sort"))
				&& ValidCheck.isRange(new String[] { "", "asc", "desc" }, requestobject.getString("jskvar_sort_type"))) {
			db.defineText("jskvar_sort", requestobject.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", requestobject.getString("jskvar_sort_type"));
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		// t_name asc always closes the clause: with a valid sort it follows the trailing comma, as
		// in order by a_date desc, t_name asc; otherwise the clause is just order by t_name asc.
		db.query("t_name asc ");

		// Parameters are bound after preparePage, in the query, prepare, set, execute order every
		// method here follows; :client is set once though the name subquery reuses it, and pages
		// hold 10 rows.
		db.preparePage();
		db.set("client", user.client);
		db.setPage(requestobject.getPage("j_page"), 10);

		db.execute();
		return db.getDList();
	}

	public DData getThemeInfo(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select * from zenterel_theme where client=:client and t_no=:t_no ");
		db.prepare();

		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();

		return db.getDData();
	}

	public DData getThemeChangeInfo(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Returns creation and last-change times as text and, for each, the raw user number plus
		// that user's id and name.
		db.query("  select  ");
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,"); // 최초등록일
		db.query("  a_user a_u_no,"); // 회원고유번호
		// Each lookup is a correlated scalar subquery capped at one row, so an unmatched user
		// number gives a null id and name without dropping the theme row; the a_user column now
		// carries the id, the raw number moving to a_u_no.
		db.query(
				"  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user,"); // 회원아이디
		db.query(
				"  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name,"); // 회원명
		db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,"); // 최종변경일
		db.query("  c_user c_u_no,"); // 회원고유번호
		db.query(
				"  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, "); // 회원아이디
		db.query(
				"  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name"); // 회원명
		db.query("  from zenterel_theme t1  ");
		db.query("  where client=:client and t_no=:t_no and rownum=1 ");
		db.prepare();

		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();

		return db.getDData();
	}

	public void setThemeInsert(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// t_action is fixed to /platform/main.do here and setThemeUpdate never changes it; the
		// JKey number is not returned to the caller.
		db.query(" insert into zenterel_theme(client, t_no, t_name, t_text, t_action, t_jsp, a_date, a_user) ");
		db.query(" values(:client, :t_no, :t_name, :t_text, :t_action, :t_jsp, current_timestamp, :u_no) ");
		db.prepare();

		db.set("client", user.client);
		db.set("t_no", JKey.getSequence("T"));
		db.set("t_name", ro.getString("t_name"));
		db.set("t_text", ro.getString("t_text"));
		db.set("t_action", "/platform/main.do");
		db.set("t_jsp", ro.getString("t_jsp"));
		db.set("u_no", user.u_no);
		db.execute();
	}

	public void setThemeUpdate(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change record is opened first so its ch_no can tag the snapshot; selecting after the
		// update would log the new values instead of the old ones.
		String ch_no = changeservice.setChange(db, "UPDATE", "THEME");

		db.query(" select * from zenterel_theme where client=:client and t_no=:t_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_theme", db.getDList());

		db.query(" update zenterel_theme ");
		db.query(" set t_name=:t_name, t_text=:t_text, t_jsp=:t_jsp, ");
		db.query(" c_date=current_timestamp, c_user=:u_no ");
		db.query(" where client=:client and t_no=:t_no ");
		db.prepare();

		db.set("client", user.client);
		db.set("t_name", ro.getString("t_name"));
		db.set("t_text", ro.getString("t_text"));
		db.set("t_jsp", ro.getString("t_jsp"));
		db.set("t_no", ro.getString("t_no"));
		db.set("u_no", user.u_no);
		db.execute();
	}

	/**
	 * Returns false when any menu group of this client still points at the theme; one row is
	 * enough since only existence matters.
	 */
	public boolean getThemeDeleteValidationFlag(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		boolean rv = true;
		UserBean user = ZenteRelUser.getUser();

		db.query(" select 1 cnt from zenterel_menu_group ");
		db.query(" where client=:client and t_no=:t_no and rownum=1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();

		if (db.getInt("cnt") > 0) {
			rv = false;
		}
		return rv;
	}

	public void setThemeDelete(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// Translations keyed by the theme number in lang_cd are logged and removed before the
		// theme row, each snapshot taken before its delete.
		String ch_no = changeservice.setChange(db, "DELETE", "THEME");

		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("t_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("t_no"));
		db.execute();

		db.query(" select * from zenterel_theme where client=:client and t_no=:t_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_theme", db.getDList());

		db.query(" delete from zenterel_theme where client=:client and t_no=:t_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();
	}

	/**
	 * Copies text, action and JSP from the source row under a new number, naming the copy with the
	 * copy_id literal instead of the source name; translations are not copied. If no source row
	 * matches, the insert-select adds nothing yet the new number is still returned.
	 */
	public String setThemeCopyInsert(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		String t_no = JKey.getSequence("T");
		String rvalue = t_no;
		String copy_id = "?";

		db.query(" insert into zenterel_theme(client, t_no, t_name, t_text, t_action, t_jsp, a_date, a_user) ");
		db.query(" select :client, :keys, :copy_id, t_text, t_action, t_jsp, current_timestamp, :u_no ");
		db.query(" from zenterel_theme where client=:client and t_no=:t_no ");
		db.prepare();

		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("t_no", ro.getString("t_no"));
		db.set("keys", t_no);
		db.set("copy_id", copy_id);
		db.execute();

		return rvalue;
	}
}
