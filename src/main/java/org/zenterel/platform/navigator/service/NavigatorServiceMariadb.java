/*
 * Reads the signed-in user's menu groups, group menus and theme, and inserts session and
 * menu-click log rows, written for MariaDB with case expressions, limit and now(). Each method
 * gets a DataBase from getDatabase(), appends the statement in query() fragments, then calls
 * prepare(), binds named values with set(), runs execute(), and reads rows with getDList() or
 * getDData() when it selects. The client and user number always come from ZenteRelUser.getUser(),
 * so no method can reach another client's rows through its own parameters.
 */
package org.zenterel.platform.navigator.service;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.navigator.NavigatorService;

public class NavigatorServiceMariadb extends ZenteRelService implements NavigatorService{
	public NavigatorServiceMariadb(){}

	public static NavigatorService getInstance(){
		// ServiceFactory supplies the instance for this class; the cast to NavigatorService
		// depends on the factory returning this class.
		return (NavigatorService)ServiceFactory.getInstance(NavigatorServiceMariadb.class);
	}

	/**
	 * Groups need an unblocked auth row for this user and a visible group row under the same
	 * client.
	 */
	public DList getNavigatorTopList() throws Exception{
		DataBase	dataBase = this.getDatabase();
		UserBean	userBean = ZenteRelUser.getUser();

    	dataBase.query(" select ");
    	dataBase.query("  	a.g_no, ");
    	dataBase.query("  	b.g_name, ");
    	dataBase.query("  	b.multi_flag, ");
    	dataBase.query("  	b.time_out ");
    	dataBase.query(" from ");
    	dataBase.query("  	zenterel_menu_auth a, ");
    	dataBase.query("  	zenterel_menu_group b ");
    	dataBase.query(" where ");
    	dataBase.query("  	a.client=:client ");
    	dataBase.query("  	and b.client=:client ");
    	dataBase.query("  	and a.u_no=:u_no ");
    	dataBase.query("  	and a.g_no=b.g_no ");
    	dataBase.query("  	and a.block_flag='N' ");
    	dataBase.query("  	and b.visible_flag='Y' ");
    	// Per-user order wins unless it is 0: a.g_sort 0 with b.g_sort 5 sorts as 5, while
    	// a.g_sort 3 sorts as 3 whatever b.g_sort is.
    	dataBase.query(" order by (case when a.g_sort=0 then b.g_sort else a.g_sort end) asc ");

    	// The statement must be complete before prepare(), and set() must follow it; a name such
    	// as :client that appears twice is bound once.
    	dataBase.prepare();
    	dataBase.set("client"		,userBean.client);
    	dataBase.set("u_no"			,userBean.u_no);
    	dataBase.execute();

		return dataBase.getDList();
	}

	/**
	 * Lists the top two menu levels of group g_no (depth3, depth4 and depth5 all 0), visible in
	 * both menu and group, for a user whose auth row is unblocked, sorted by depth1 then depth2.
	 */
	public DList getNavigatorMenuList(String g_no) throws Exception{
		DataBase	dataBase = this.getDatabase();
		UserBean	userBean = ZenteRelUser.getUser();

    	dataBase.query(" select ");
    	// The group's home URL is copied onto each row and becomes '' when the user's auth row has
    	// home_hidden 'Y'.
    	dataBase.query(" (case when c.home_hidden='Y' then '' else b.g_home_url end) g_home_url, ");
    	dataBase.query("  	a.fold_flag,a.m_url,a.m_name,a.m_text,a.depth2,a.depth1,a.m_no,a.popup_flag,a.popup_width,a.popup_height ");
    	dataBase.query(" from ");
    	dataBase.query("  	zenterel_menu a, zenterel_menu_group b,zenterel_menu_auth c ");
    	dataBase.query(" where ");
    	dataBase.query("  	a.client=:client ");
    	dataBase.query("  	and b.client=:client ");
    	dataBase.query("  	and c.client=:client ");
    	dataBase.query("  	and a.g_no=:g_no ");
    	dataBase.query("  	and a.g_no=b.g_no ");
    	dataBase.query("  	and a.g_no=c.g_no ");
    	dataBase.query("  	and c.u_no=:u_no ");
    	dataBase.query("  	and c.block_flag='N' ");
    	dataBase.query("  	and a.visible_flag='Y' ");
    	dataBase.query("  	and b.visible_flag='Y' ");
    	dataBase.query("  	and a.depth3=0 ");
    	dataBase.query("  	and a.depth4=0 ");
    	dataBase.query("  	and a.depth5=0 ");
    	// This excludes menus the user hid; the subquery reuses the same :client and :u_no binds.
    	dataBase.query("  	and a.m_no not in (select m_no from zenterel_menu_hidden where client=:client and u_no=:u_no) ");
    	dataBase.query(" order by depth1, depth2 ");

    	dataBase.prepare();
    	dataBase.set("client"		,userBean.client);
    	dataBase.set("u_no"			,userBean.u_no);
    	dataBase.set("g_no"			,g_no);
    	dataBase.execute();

		return dataBase.getDList();
	}


	/**
	 * Fetches t_action and t_jsp of the theme joined to group g_no through t_no, returned as one
	 * DData row.
	 */
	public DData getNavigatorTheme(String g_no) throws Exception{
		DataBase	dataBase = this.getDatabase();
		UserBean	userBean = ZenteRelUser.getUser();

    	dataBase.query(" select ");
    	dataBase.query("  	b.t_action, ");
    	dataBase.query("  	b.t_jsp ");
    	dataBase.query(" from ");
    	dataBase.query("  	zenterel_menu_group a, ");
    	dataBase.query("  	zenterel_theme b ");
    	dataBase.query(" where ");
    	dataBase.query("  	a.client=:client ");
    	dataBase.query("  	and b.client=:client ");
    	dataBase.query("  	and a.g_no=:g_no ");
    	dataBase.query("  	and a.t_no=b.t_no ");
    	// limit 1 keeps one row; with no order by, which one is returned when several themes match
    	// is not fixed.
    	dataBase.query("  	limit 1 ");

    	dataBase.prepare();
    	dataBase.set("client"	,userBean.client);
    	dataBase.set("g_no"		,g_no);
    	dataBase.execute();

		return dataBase.getDData();
	}


	/**
	 * Inserts one session log row stamped with now(), with the session id taken from the request.
	 */
	public void setNavigatorSessionLogInsert(RequestObject requestObject) throws Exception{
		DataBase	dataBase = this.getDatabase();
		UserBean	userBean = ZenteRelUser.getUser();

		dataBase.query(" insert into zenterel_session_log(client, u_no, session_id, a_date) values(:client, :u_no, :session_id, now()) ");

    	dataBase.prepare();
    	dataBase.set("client"		,userBean.client);
    	dataBase.set("u_no"			,userBean.u_no);
    	dataBase.set("session_id"	,requestObject.getSessionId());
    	dataBase.execute();
	}

	public void setNavigatorMenuClickLogInsert(RequestObject requestObject) throws Exception{
		DataBase	dataBase = this.getDatabase();
		UserBean	userBean = ZenteRelUser.getUser();

		dataBase.query(" insert into zenterel_menu_log(client, m_no, u_no, session_id, a_date) values(:client, :m_no, :u_no, :session_id, now()) ");

    	dataBase.prepare();
    	dataBase.set("client"		,userBean.client);
    	dataBase.set("u_no"			,userBean.u_no);
    	// The clicked m_no comes from the request parameter "m_no", alongside the user, client and
    	// session id.
    	dataBase.set("m_no"			,requestObject.getString("m_no"));
    	dataBase.set("session_id"	,requestObject.getSessionId());
    	dataBase.execute();
	}
}
