/*
 * Serves the navigator's menu data for the signed-in user and writes session and menu-click log
 * rows, using CUBRID SQL such as decode, rownum and current_timestamp. Each method runs the same
 * sequence on the DataBase from getDatabase(): it appends query() fragments, calls prepare(),
 * binds named parameters with set(), calls execute(), and then reads the result with getDList() or
 * getDData(). The client and u_no values always come from ZenteRelUser.getUser(), so every read
 * and write is limited to the current user's client.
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

public class NavigatorServiceCubrid extends ZenteRelService implements NavigatorService{
	public NavigatorServiceCubrid(){}

	public static NavigatorService getInstance(){
		// The instance comes from ServiceFactory, keyed by this class, rather than from the
		// constructor; the cast assumes the factory returns an object of this class.
		return (NavigatorService)ServiceFactory.getInstance(NavigatorServiceCubrid.class);
	}

	/**
	 * A group is listed when the user has an unblocked auth row for it and the group row of the
	 * same client is visible. Sorting uses the user's a.g_sort unless it is 0, in which case the
	 * group's b.g_sort applies: a.g_sort 0 with b.g_sort 5 sorts as 5, while a.g_sort 2 sorts as
	 * 2.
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
    	dataBase.query(" order by decode(a.g_sort,0,b.g_sort,a.g_sort) asc ");

    	// prepare() comes after the full statement is built and before any set(); :client is bound
    	// once even though it appears twice in the text.
    	dataBase.prepare();
    	dataBase.set("client"		,userBean.client);
    	dataBase.set("u_no"			,userBean.u_no);
    	dataBase.execute();

		return dataBase.getDList();
	}

	/**
	 * Returns only the first two levels of group g_no (depth3, depth4 and depth5 all 0) that are
	 * visible in both menu and group, for a user with an unblocked auth row, ordered by depth1
	 * then depth2.
	 */
	public DList getNavigatorMenuList(String g_no) throws Exception{
		DataBase	dataBase = this.getDatabase();
		UserBean	userBean = ZenteRelUser.getUser();

    	dataBase.query(" select ");
    	// Each row repeats the group's home URL, which is blanked when the user's auth row has
    	// home_hidden 'Y'.
    	dataBase.query(" decode(c.home_hidden,'Y','',b.g_home_url) g_home_url, ");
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
    	// Items the user has listed in zenterel_menu_hidden are dropped; the subquery shares the
    	// :client and :u_no binds set below.
    	dataBase.query("  	and a.m_no not in (select m_no from zenterel_menu_hidden where client=:client and u_no=:u_no) ");
    	dataBase.query(" order by depth1, depth2 ");

    	dataBase.prepare();
    	dataBase.set("client"		,userBean.client);
    	dataBase.set("u_no"			,userBean.u_no);
    	dataBase.set("g_no"			,g_no);
    	dataBase.execute();

		return dataBase.getDList();
	}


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
    	// rownum = 1 keeps a single row for getDData(); with no order by, which theme row is
    	// returned when several match is not fixed.
    	dataBase.query("  	and rownum = 1 ");

    	dataBase.prepare();
    	dataBase.set("client"	,userBean.client);
    	dataBase.set("g_no"		,g_no);
    	dataBase.execute();

		return dataBase.getDData();
	}


	/**
	 * Adds one session log row for the current user and the request's session id, with the time
	 * taken from the database clock.
	 */
	public void setNavigatorSessionLogInsert(RequestObject requestObject) throws Exception{
		DataBase	dataBase = this.getDatabase();
		UserBean	userBean = ZenteRelUser.getUser();

		dataBase.query(" insert into zenterel_session_log(client, u_no, session_id, a_date) values(:client, :u_no, :session_id, current_timestamp) ");

    	dataBase.prepare();
    	dataBase.set("client"		,userBean.client);
    	dataBase.set("u_no"			,userBean.u_no);
    	dataBase.set("session_id"	,requestObject.getSessionId());
    	dataBase.execute();
	}

	public void setNavigatorMenuClickLogInsert(RequestObject requestObject) throws Exception{
		DataBase	dataBase = this.getDatabase();
		UserBean	userBean = ZenteRelUser.getUser();

		dataBase.query(" insert into zenterel_menu_log(client, m_no, u_no, session_id, a_date) values(:client, :m_no, :u_no, :session_id, current_timestamp) ");

    	dataBase.prepare();
    	dataBase.set("client"		,userBean.client);
    	dataBase.set("u_no"			,userBean.u_no);
    	// m_no is read from the request parameter of the same name; the click time comes from
    	// current_timestamp on the database.
    	dataBase.set("m_no"			,requestObject.getString("m_no"));
    	dataBase.set("session_id"	,requestObject.getSessionId());
    	dataBase.execute();
	}
}
