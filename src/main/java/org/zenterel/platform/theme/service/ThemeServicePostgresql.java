/*
 * Implements the theme operations of ThemeService on PostgreSQL: paged search, single lookups,
 * insert, update, copy and delete of zenterel_theme rows. Every query is limited to the current
 * user's client, and each method builds SQL text on one DataBase handle, prepares it, binds named
 * parameters and then executes. Update and delete first open a change record through CommonService
 * and store the rows as they stood before the write, so each snapshot select must run before the
 * statement that alters those rows.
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

public class ThemeServicePostgresql extends ZenteRelService implements ThemeService {

	/**
	 * Returns the object ServiceFactory supplies for this class, cast to the ThemeService
	 * interface.
	 */
	public static ThemeService getInstance() {
		return (ThemeService) ServiceFactory.getInstance(ThemeServicePostgresql.class);
	}
	@Override
	public DList getThemeList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		// Each result row gets a zenterel_row number from row_number over the chosen order, and
		// t_name asc always closes that order.
		db.query(" row_number() over (order by ");

		// The sort column and direction are pasted into the SQL as text rather than bound, so they
		// are used only when ValidCheck.isRange accepts them against the fixed lists; otherwise
		// the numbering falls back to t_name alone.
		if (!ro.nullString("jskvar_sort")
				&& ValidCheck.isRange(new String[] {"a_date"}, ro.getString("jskvar_sort"))
				&& ValidCheck.isRange(new String[] {"", "asc", "desc"}, ro.getString("jskvar_sort_type"))) {
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));

			// Example: jskvar_sort=a_date with jskvar_sort_type=desc gives "order by a_date desc,
			// t_name asc", and no sort gives "order by t_name asc".
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}

		db.query("t_name asc) as zenterel_row, ");
		db.query(" * from zenterel_theme where client=:client ");

		if (!ro.nullString("t_name")) {
			db.query(" and (upper(t_name) like '%'||upper(:t_name)||'%' ");
			// A name filter also matches themes whose translated label in zenterel_lang contains the
			// text, found by lang_cd equal to t_no.
			db.query("or t_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='THEME' and upper(lang_value) like '%'||upper(:t_name)||'%')) ");
			db.set("t_name", ro.getString("t_name"));
		}
		if (!ro.nullString("t_text")) {
			db.query(" and upper(t_text) like '%'||upper(:t_text)||'%' ");
			db.set("t_text", ro.getString("t_text"));
		}

		// preparePage is used instead of prepare so that setPage can page the result, with the
		// page number read from j_page and 10 as the page size.
		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();
		return db.getDList();
	}
	@Override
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
	@Override
	public DData getThemeChangeInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Returns the audit data of one theme: creation and change times as YYYY-MM-DD HH24:MI:SS
		// text, plus the stored user numbers.
		db.query("  select  ");
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
		db.query("  a_user a_u_no,");
		// Creator and changer ids and names come from zenterel_user through correlated subqueries
		// on the stored user numbers; limit 1 keeps each to one value, and a number with no match
		// yields null.
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_name,");
		db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
		db.query("  c_user c_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_name");
		db.query("  from zenterel_theme t1  ");
		db.query("  where client=:client and t_no=:t_no limit 1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();
		return db.getDData();
	}
	@Override
	public void setThemeInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// A new theme always gets t_action /platform/main.do, a key from JKey.getSequence with
		// prefix T, and the creating user and current time; c_date and c_user are not set here.
		db.query(" insert into zenterel_theme(client, t_no, t_name, t_text, t_action, t_jsp, a_date, a_user) values(:client, :t_no, :t_name, :t_text, :t_action, :t_jsp, now(), :u_no) ");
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
	@Override
	public void setThemeUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		// One change number covers this update, and the select below captures the row before it
		// changes, so setChangeData stores the old values.
		String ch_no = changeservice.setChange(db, "UPDATE", "THEME");
		db.query(" select * from zenterel_theme where client=:client and t_no=:t_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_theme", db.getDList());
		// The update stamps c_date and c_user, leaving the creation columns as they were.
		db.query(" update zenterel_theme set t_name=:t_name, t_text=:t_text, t_jsp=:t_jsp, c_date=now(), c_user=:u_no where client=:client and t_no=:t_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_name", ro.getString("t_name"));
		db.set("t_text", ro.getString("t_text"));
		db.set("t_jsp", ro.getString("t_jsp"));
		db.set("t_no", ro.getString("t_no"));
		db.set("u_no", user.u_no);
		db.execute();
	}
	@Override
	public boolean getThemeDeleteValidationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		boolean rv = true;

		UserBean user = ZenteRelUser.getUser();

		db.query(" select 1 cnt from zenterel_menu_group where client=:client and t_no=:t_no limit 1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();

		if (db.getInt("cnt") > 0) {
			rv = false;
		}

		return rv;
	}
	@Override
	public void setThemeDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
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
	@Override
	public String setThemeCopyInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		String t_no = JKey.getSequence("T");
		String rvalue = t_no;
		String copy_id = "?";

		db.query(" insert into zenterel_theme(client, t_no, t_name, t_text, t_action, t_jsp, a_date, a_user) select :client, :keys, :copy_id, t_text, t_action, t_jsp, now(), :u_no from zenterel_theme where client=:client and t_no=:t_no ");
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
