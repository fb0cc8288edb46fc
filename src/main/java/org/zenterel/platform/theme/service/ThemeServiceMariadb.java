/*
 * Implements the same theme operations as the CUBRID service in MariaDB syntax: concat builds the
 * like patterns, limit 1 caps single-row reads, and date_format and now() handle timestamps. Every
 * statement is scoped to the current user's client and runs in query, prepare, set, execute order
 * on one DataBase per call. Update and delete open a change record through CommonService and
 * snapshot rows with setChangeData before writing. New and copied themes get their numbers from
 * JKey.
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

public class ThemeServiceMariadb extends ZenteRelService implements ThemeService {
	
	/**
	 * Gets the instance from ServiceFactory; ThemeServiceFactory calls this when the DBMS name is
	 * MARIADB.
	 */
	public static ThemeService getInstance() {
		return (ThemeService)ServiceFactory.getInstance(ThemeServiceMariadb.class);
	}

	public DList getThemeList(RequestObject ro) throws Exception {
		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		// The client filter is always present, so each optional condition below can start with
		// and.
		db.query(" select * from zenterel_theme where client=:client ");
		
		// A name search also matches THEME translations in zenterel_lang whose lang_cd is the theme
		// number.
		if (!ro.nullString("t_name")) {
			db.query(" and (upper(t_name) like concat(concat('%',upper(:t_name)),'%') ");
			db.query("or t_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='THEME' and upper(lang_value) like concat(concat('%',upper(:t_name)),'%') )) ");
			db.set("t_name", ro.getString("t_name"));
		}
		
		// Nested concat wraps the upper-cased value in % on both sides for a case-insensitive
		// substring match.
		if (!ro.nullString("t_text")) {
			db.query(" and upper(t_text) like concat(concat('%',upper(:t_text)),'%') ");
			db.set("t_text", ro.getString("t_text"));
		}
		
        db.query(" order by ");        
        // defineText fills the ;-prefixed slots as text, so only a_date with an empty, asc or desc
        // direction is accepted; anything else leaves ordering to t_name alone.
        if ( !ro.nullString("jskvar_sort") 
            && ValidCheck.isRange(new String[] {"a_date"}, ro.getString("jskvar_sort"))
            && ValidCheck.isRange(new String[] {"","asc","desc"}, ro.getString("jskvar_sort_type")) ) {
            db.defineText("jskvar_sort",ro.getString("jskvar_sort"));
            db.defineText("jskvar_sort_type",ro.getString("jskvar_sort_type"));
            db.query(" ;jskvar_sort ;jskvar_sort_type, ");
        }
		// Always appended, so a valid sort reads order by a_date asc, t_name asc and an absent one
		// order by t_name asc.
		db.query("t_name asc ");
		
		// Binding happens only after preparePage; 10 rows per page of the requested j_page.
		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"), 10);
		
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
		
		// Dates come back formatted as year-month-day and time; raw user numbers keep a_u_no and
		// c_u_no while a_user and c_user are reused for ids.
		db.query("  select  ");
		db.query("  date_format(a_date,'%Y-%m-%d %T') a_date,");	// 최초등록일
		db.query("  a_user a_u_no,");							// 회원고유번호
		// Correlated subqueries capped by limit 1 leave id and name null when no user matches,
		// without losing the theme row.
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_user,");	// 회원아이디
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_name,");	// 회원명
		db.query("  date_format(c_date,'%Y-%m-%d %T') c_date,");	// 최종변경일
		db.query("  c_user c_u_no,");							// 회원고유번호
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_user, ");	// 회원아이디
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_name");	// 회원명
		db.query("  from zenterel_theme t1  ");
		db.query("  where client=:client and t_no=:t_no limit 1 ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();
		
		return db.getDData();
	}
	
	public void setThemeInsert(RequestObject ro) throws Exception {
		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		// t_action is always /platform/main.do on insert and is left untouched by updates; the
		// generated number is not returned.
		db.query(" insert into zenterel_theme(client, t_no, t_name, t_text, t_action, t_jsp, a_date, a_user) ");
		db.query(" values(:client, :t_no, :t_name, :t_text, :t_action, :t_jsp, now(), :u_no) ");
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
		// Opening the change record before the select lets setChangeData store the row as it was
		// before the update under ch_no.
		String ch_no = changeservice.setChange(db, "UPDATE", "THEME");
		
		db.query(" select * from zenterel_theme where client=:client and t_no=:t_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_theme",db.getDList());

		db.query(" update zenterel_theme ");
		db.query(" set t_name=:t_name, t_text=:t_text, t_jsp=:t_jsp, ");
		db.query(" c_date=now(), c_user=:u_no ");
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
	 * A single referencing zenterel_menu_group row makes cnt 1 and the result false.
	 */
	public boolean getThemeDeleteValidationFlag(RequestObject ro) throws Exception {
		
		DataBase db = getDatabase();
		boolean rv = true;
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select 1 cnt from zenterel_menu_group ");
		db.query(" where client=:client and t_no=:t_no limit 1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_no",ro.getString("t_no"));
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
		// Child translations, whose lang_cd equals the theme number, are snapshotted and deleted
		// first, then the theme row the same way.
		String ch_no = changeservice.setChange(db, "DELETE", "THEME");

		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("t_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());

		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd",ro.getString("t_no"));
		db.execute();

		db.query(" select * from zenterel_theme where client=:client and t_no=:t_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_theme",db.getDList());

		db.query(" delete from zenterel_theme where client=:client and t_no=:t_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.execute();
	}

	/**
	 * The copy takes a fresh JKey number and the copy_id literal as its name, reusing the source's
	 * text, action and JSP; without a matching source row nothing is inserted but the number is
	 * still returned.
	 */
	public String setThemeCopyInsert(RequestObject ro) throws Exception {
		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		String t_no = JKey.getSequence("T");
		String rvalue = t_no;
		String copy_id = "?";
		
		db.query(" insert into zenterel_theme(client, t_no, t_name, t_text, t_action, t_jsp, a_date, a_user) ");
		db.query(" select :client, :keys, :copy_id, t_text, t_action, t_jsp, now(), :u_no ");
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
