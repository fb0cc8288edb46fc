/*
 * Reads and changes per-client grant records that link users and menu groups to menu access, SSO
 * entries, control entries with IP addresses, gateway entries, security numbers and themes. Each
 * method takes a DataBase from getDatabase() and builds its SQL from fragments. It binds named
 * parameters, runs the statement, and either returns the rows as a DList or returns nothing. Every
 * method except the two overloads that take the client as an argument gets the client from the
 * logged-in user returned by ZenteRelUser.getUser(). Update and delete methods open a change
 * record through CommonService and store the affected rows there before they touch them, and the
 * three getAuthMenu methods answer whether the current user holds an unblocked grant for a group
 * or menu.
 */
package org.zenterel.platform.auth.service;

import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.auth.AuthService;
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;

/**
 * Most list methods come in pairs over one grant table. The plain list outer-joins the grant rows,
 * so every user or group of the client appears, with empty grant columns where nothing is granted.
 * The Auth list uses an inner join, so only granted rows appear. Every query is limited to the
 * current client.
 */
public class AuthServiceCubrid extends ZenteRelService implements AuthService
{
	/**
	 * Returns the AuthService that ServiceFactory supplies for this class; the cast relies on the
	 * factory handing back an instance of this class.
	 */
	public static AuthService getInstance( ) {
		return (AuthService)  ServiceFactory.getInstance(AuthServiceCubrid.class);
	}

	/**
	 * Pages through all users of the current client together with the menu group grant, if any,
	 * that each holds for the group number in request key g_no; b.g_no stays empty for users
	 * without that grant.
	 */
	public DList getUserList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.g_no ");
		// The subquery narrows zenterel_menu_auth to one client and one group before the join. The
		// (+) makes b the optional side, so a user with no grant row still appears, with b.g_no
		// empty, instead of being dropped.
		db.query(" from zenterel_user a, (select u_no,g_no from zenterel_menu_auth where client=:client and g_no=:g_no) b where a.client=:client and a.u_no=b.u_no(+) ");

		// A filter is added only when the request holds a non-empty value, and its parameter is
		// bound in the same branch, so the :u_id placeholder never appears without a value. The
		// term is wrapped in % and upper-cased by the database, so a u_id search for "ab" matches
		// any stored u_id containing "AB".
		if(!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id",ro.getString("u_id"));
		}
		if(!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name",ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");

		// preparePage is called only after the full SQL, including order by, has been built.
		// client and g_no are bound after it, while the optional filters were bound earlier as
		// their clauses were added.
		db.preparePage();

		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));

		// The page number comes from request key j_page and the page size is fixed at 5 rows, the
		// same size every paged list in this class uses.
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Same search and paging as getUserList, but the plain join keeps only users holding a grant
	 * for the requested group, so b.g_no is filled on every returned row.
	 */
	public DList getUserAuthList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.g_no ");
		// Without (+) this is an inner join: a user with no zenterel_menu_auth row for this client
		// and group is left out of the result.
		db.query(" from zenterel_user a, (select u_no,g_no from zenterel_menu_auth where client=:client and g_no=:g_no) b where a.client=:client and a.u_no=b.u_no ");

		if(!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id",ro.getString("u_id"));
		}
		if(!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name",ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Lists the client's menu groups in g_sort order, with b.u_no filled where the user number in
	 * request key u_no holds a grant for the group and empty otherwise; the group's own g_sort is
	 * returned as p_sort.
	 */
	public DList getMenuList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.u_no, ");
		db.query(" a.g_sort p_sort ");
		// The subquery fixes u_no, so each group is paired only with that one user's grant rows,
		// and groups the user lacks keep b.u_no empty.
		db.query(" from zenterel_menu_group a, (select u_no,g_no from zenterel_menu_auth where client=:client and u_no=:u_no) b where a.client=:client and a.g_no=b.g_no(+) ");

		// The g_name and g_text filters follow the same rule as the user filters: each is added
		// and bound only when non-empty, and each matches stored values containing the upper-cased
		// term.
		if(!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name",ro.getString("g_name"));
		}
		if(!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text",ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Lists only the groups granted to the user in request key u_no. It returns the group's
	 * default order as p_sort and the user's own order from the grant row as i_sort.
	 */
	public DList getMenuAuthList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.u_no, ");
		db.query(" a.g_sort p_sort, ");
		db.query(" b.g_sort i_sort ");
		db.query(" from zenterel_menu_group a, (select u_no,g_no,g_sort from zenterel_menu_auth where client=:client and u_no=:u_no) b where a.client=:client and a.g_no=b.g_no ");

		if(!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name",ro.getString("g_name"));
		}
		if(!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text",ro.getString("g_text"));
		}

		// A grant g_sort of 0 means no personal position, so decode falls back to the group's
		// g_sort. For example, a grant with g_sort 0 on a group with g_sort 7 sorts at 7, while a
		// grant with g_sort 2 sorts at 2 whatever the group's value. setAuthInsert writes 0 and
		// setAuthSortUpdate changes it.
		db.query(" order by decode(b.g_sort,0,a.g_sort,b.g_sort) asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Grants the group in request key g_no to the user in request key u_no for the current client,
	 * and records the current user as a_user.
	 */
	public void setAuthInsert(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		// New grants start with g_sort 0, so getMenuAuthList orders them by the group's g_sort.
		// They also start with block_flag 'N', so the getAuthMenu checks accept them, and with
		// home_hidden 'N'. a_date comes from the database clock.
		db.query(" insert into zenterel_menu_auth(client,u_no,g_no,g_sort,block_flag,a_date,a_user,home_hidden) values(:client,:u_no,:g_no,0,'N',current_timestamp,:au_no,'N') ");
		db.prepare();

		db.set("client",user.client);
		db.set("au_no",user.u_no);
		db.set("g_no",ro.getString("g_no"));
		db.set("u_no",ro.getString("u_no"));

		db.execute();
	}

	/**
	 * Same insert as setAuthInsert, but the client and the acting user number come from the
	 * arguments, so this overload does not call ZenteRelUser.getUser().
	 */
	public void setAuthInsert(final String client, final String au_no, final String g_no, final String u_no) throws Exception {
		DataBase db = getDatabase();

		db.query(" insert into zenterel_menu_auth(client,u_no,g_no,g_sort,block_flag,a_date,a_user,home_hidden) values(:client,:u_no,:g_no,0,'N',current_timestamp,:au_no,'N') ");
		db.prepare();

		db.set("client",client);
		db.set("au_no",au_no);
		db.set("g_no",g_no);
		db.set("u_no",u_no);

		db.execute();
	}


	/**
	 * Removes one user's grant for one group after saving the rows about to go into a DELETE
	 * change record of kind AUTH.
	 */
	public void setAuthDelete(final RequestObject ro) throws Exception {
		final UserBean user = ZenteRelUser.getUser();

		DataBase db = getDatabase();

		CommonService changeservice = CommonServiceFactory.getInstance();

		// setChange is given the same db object the following statements use, and the returned
		// ch_no links the saved rows to this change record.
		String ch_no = changeservice.setChange(db, "DELETE","AUTH");

		// The rows are read before the delete so that setChangeData receives the values being
		// removed; with the delete run first there would be nothing left to record.
		db.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();

		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		db.set("u_no",ro.getString("u_no"));

		db.execute();

		changeservice.setChangeData(db, ch_no,"zenterel_menu_auth",db.getDList());

		// The delete repeats the select's condition, and the parameters are bound again after
		// prepare, so the removed rows are the ones just recorded.
		db.query(" delete from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();

		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		db.set("u_no",ro.getString("u_no"));

		db.execute();
	}

	/**
	 * Same record-then-delete sequence as setAuthDelete, with the client taken from the argument
	 * instead of from the logged-in user.
	 */
	public void setAuthDelete(final String client, final String g_no, final String u_no) throws Exception {
		DataBase db = getDatabase();

		CommonService changeservice = CommonServiceFactory.getInstance();

		String ch_no = changeservice.setChange(db, "DELETE","AUTH");

		db.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();

		db.set("client",client);
		db.set("g_no",g_no);
		db.set("u_no",u_no);

		db.execute();

		changeservice.setChangeData(db, ch_no,"zenterel_menu_auth",db.getDList());

		db.query(" delete from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();

		db.set("client",client);
		db.set("g_no",g_no);
		db.set("u_no",u_no);

		db.execute();
	}

	/**
	 * Sets the personal sort position of one user's grant for one group, after saving the current
	 * row in an UPDATE change record.
	 */
	public void setAuthSortUpdate(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();

		String ch_no = changeservice.setChange(db, "UPDATE","AUTH");

		db.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();

		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		db.set("u_no",ro.getString("u_no"));

		db.execute();

		changeservice.setChangeData(db, ch_no,"zenterel_menu_auth",db.getDList());

		db.query(" update zenterel_menu_auth set g_sort=:g_sort where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();

		db.set("client",user.client);
		// The new position is read as an int from request key g_is, not g_sort. A value of 0 sends
		// the grant back to ordering by the group's own g_sort in getMenuAuthList.
		db.set("g_sort",ro.getInt("g_is"));
		db.set("g_no",ro.getString("g_no"));
		db.set("u_no",ro.getString("u_no"));

		db.execute();
	}

	/**
	 * SSO counterpart of getUserList: all users of the client, with ss_no and use_flag from
	 * zenterel_sso_auth for the requested ss_no, and both empty where the user has no such row.
	 */
	public DList getSsoUserList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,ss_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.u_no=b.u_no(+) ");

		if(!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id",ro.getString("u_id"));
		}
		if(!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name",ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("ss_no",ro.getString("ss_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Inner-join form of getSsoUserList: only users holding a zenterel_sso_auth row for the
	 * requested ss_no are returned.
	 */
	public DList getSsoUserAuthList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,ss_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.u_no=b.u_no ");

		if(!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id",ro.getString("u_id"));
		}
		if(!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name",ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("ss_no",ro.getString("ss_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * All menu groups in g_sort order, with ss_no and use_flag filled where zenterel_sso_auth
	 * holds a row for the group under the requested ss_no.
	 */
	public DList getSsoMenuList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag, ");
		db.query(" a.g_sort p_sort ");
		db.query(" from zenterel_menu_group a, (select ss_no,g_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.g_no=b.g_no(+) ");

		if(!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name",ro.getString("g_name"));
		}
		if(!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text",ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("ss_no",ro.getString("ss_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Only the groups holding a zenterel_sso_auth row for the requested ss_no. Unlike
	 * getMenuAuthList there is no per-grant position, so the group's g_sort alone sets the order.
	 */
	public DList getSsoMenuAuthList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a, (select ss_no,g_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.g_no=b.g_no ");

		if(!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name",ro.getString("g_name"));
		}
		if(!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text",ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("ss_no",ro.getString("ss_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Adds an SSO grant row that carries both g_no and u_no from the request along with use_flag,
	 * and stamps a_user with the current user and a_date with the database clock.
	 */
	public void setSsoAuthInsert(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" insert into zenterel_sso_auth(client,ss_no,g_no,u_no,use_flag,a_date,a_user) values(:client,:ss_no,:g_no,:u_no,:use_flag,current_timestamp,:au_no) ");
		db.prepare();

		db.set("client",user.client);
		db.set("au_no",user.u_no);
		db.set("ss_no",ro.getString("ss_no"));
		db.set("g_no",ro.getString("g_no"));
		db.set("u_no",ro.getString("u_no"));
		db.set("use_flag",ro.getString("use_flag"));

		db.execute();
	}

	/**
	 * Deletes SSO grant rows under one ss_no after recording them in a DELETE change record.
	 */
	public void setSsoAuthDelete(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();

		String ch_no = changeservice.setChange(db,"DELETE","AUTH");

		// Because of the or, rows for the user and rows for the group both match. For example,
		// with u_no 10 and g_no 3, the rows for user 10 and the rows for group 3 under this ss_no
		// are all recorded. If one key is bound as null, that comparison is never true in SQL, so
		// only the other key selects rows.
		db.query(" select * from zenterel_sso_auth where client=:client and ss_no=:ss_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();

		db.set("client",user.client);
		db.set("ss_no",ro.getString("ss_no"));
		db.set("u_no",ro.getString("u_no"));
		db.set("g_no",ro.getString("g_no"));

		db.execute();

		changeservice.setChangeData(db, ch_no,"zenterel_sso_auth",db.getDList());

		// The delete uses the same condition and bindings as the select, so the recorded rows and
		// the removed rows are the same set.
		db.query(" delete from zenterel_sso_auth where client=:client and ss_no=:ss_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();

		db.set("client",user.client);
		db.set("ss_no",ro.getString("ss_no"));
		db.set("u_no",ro.getString("u_no"));
		db.set("g_no",ro.getString("g_no"));

		db.execute();
	}

	/**
	 * Control counterpart of getUserList, reading zenterel_control_auth rows for the c_no in the
	 * request.
	 */
	public DList getControlUserList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,c_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.u_no=b.u_no(+) ");

		if(!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id",ro.getString("u_id"));
		}
		if(!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name",ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("c_no",ro.getString("c_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Inner-join form of getControlUserList: only users holding a control grant row for the
	 * requested c_no are returned.
	 */
	public DList getControlUserAuthList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,c_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.u_no=b.u_no ");

		if(!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id",ro.getString("u_id"));
		}
		if(!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name",ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("c_no",ro.getString("c_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * All menu groups, with c_no and use_flag filled where a control grant exists for the group
	 * under the requested c_no.
	 */
	public DList getControlMenuList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.c_no, ");
		db.query(" a.g_sort p_sort, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a, (select c_no,g_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.g_no=b.g_no(+) ");

		if(!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name",ro.getString("g_name"));
		}
		if(!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text",ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("c_no",ro.getString("c_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Only the groups holding a control grant under the requested c_no, in the group's g_sort
	 * order.
	 */
	public DList getControlMenuAuthList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a, (select c_no,g_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.g_no=b.g_no ");

		if(!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name",ro.getString("g_name"));
		}
		if(!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text",ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("c_no",ro.getString("c_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Adds a control grant row that can carry a group, a user and an IP address together with
	 * use_flag, and records the current user as a_user.
	 */
	public void setControlAuthInsert(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" insert into zenterel_control_auth(client,c_no,g_no,u_no,c_ip,a_date,a_user,use_flag) values(:client,:c_no,:g_no,:u_no,:c_ip,current_timestamp,:au_no,:use_flag) ");
		db.prepare();

		db.set("client",user.client);
		db.set("au_no",user.u_no);
		db.set("c_no",ro.getString("c_no"));
		db.set("g_no",ro.getString("g_no"));
		db.set("u_no",ro.getString("u_no"));
		// The IP text is stored upper-cased, which lines up with getControlIpAuthList upper-casing
		// its search term before the like match.
		db.set("c_ip",ro.getString("c_ip").toUpperCase());
		db.set("use_flag",ro.getString("use_flag"));

		db.execute();
	}

	/**
	 * Deletes control grant rows under one c_no after storing them in a DELETE change record.
	 */
	public void setControlAuthDelete(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();

		String ch_no = changeservice.setChange(db,"DELETE","AUTH");

		// There are three alternatives here: a row is recorded, and then deleted, if its user, its
		// group or its IP equals the request value. For example, with u_no 5 and g_no 2, the rows
		// for user 5 and the rows for group 2 under this c_no both go.
		db.query(" select * from zenterel_control_auth where client=:client and c_no=:c_no and (u_no=:u_no or g_no=:g_no or c_ip=:c_ip) ");
		db.prepare();

		db.set("client",user.client);
		db.set("c_no",ro.getString("c_no"));
		db.set("u_no",ro.getString("u_no"));
		db.set("g_no",ro.getString("g_no"));
		db.set("c_ip",ro.getString("c_ip"));

		db.execute();

		changeservice.setChangeData(db, ch_no,"zenterel_control_auth",db.getDList());

		db.query(" delete from zenterel_control_auth where client=:client and c_no=:c_no and (u_no=:u_no or g_no=:g_no or c_ip=:c_ip) ");
		db.prepare();

		db.set("client",user.client);
		db.set("c_no",ro.getString("c_no"));
		db.set("u_no",ro.getString("u_no"));
		db.set("g_no",ro.getString("g_no"));
		db.set("c_ip",ro.getString("c_ip"));

		db.execute();
	}

	/**
	 * Tells whether the current user holds an unblocked grant to a menu group given by g_no or,
	 * when g_no is empty, to the group of a menu given by m_no. With visibile_flag set, a hidden
	 * group, or in the menu case a hidden menu, counts as not granted.
	 */
	public boolean getAuthMenuCode(final String g_no, final String m_no, boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();

		boolean flag = false;

		final UserBean user = ZenteRelUser.getUser();

		// g_no takes precedence when both are given; m_no is looked at only when g_no is null or
		// empty.
		if(g_no != null && !"".equals(g_no)) {
			db.query(" select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");
			if(visibile_flag) db.query(" and a.visible_flag='Y' ");
			db.query(" and c.block_flag='N' ");
			db.query(" and a.g_no=:g_no  ");
			// rownum=1 stops at the first match, because only whether a grant exists matters, not
			// how many qualify.
			db.query(" and rownum=1 ");
		} else if(m_no != null && !"".equals(m_no)) {
			// The menu case joins the menu to its group and the group to the grant, so access to a
			// menu comes through the grant on its group.
			db.query(" select 1 flag from zenterel_menu_group a, zenterel_menu b, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and b.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and a.g_no=b.g_no ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");
			if(visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
				db.query(" and b.visible_flag='Y' ");
			}
			db.query(" and c.block_flag='N' ");
			db.query(" and b.m_no=:m_no ");
			db.query(" and rownum=1 ");
		}
		db.prepare();

		db.set("client",user.client);
		db.set("u_no",user.u_no);
		db.set("g_no",g_no);
		db.set("m_no",m_no);

		db.execute();

		// A matching row carries flag 1, and the result is true only when db.getInt("flag")
		// returns 1; any other value gives false.
		if(db.getInt("flag") == 1) flag = true;

		return flag;
	}

	/**
	 * Same check as getAuthMenuCode, but the group is found by exact g_text or, when g_text is
	 * empty, the menu by exact m_text.
	 */
	public boolean getAuthMenuText(final String g_text, final String m_text, boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();

		boolean flag = false;

		final UserBean user = ZenteRelUser.getUser();

		if(g_text != null && !"".equals(g_text)) {
			db.query(" select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");
			if(visibile_flag) db.query(" and a.visible_flag='Y' ");
			db.query(" and c.block_flag='N' ");
			// This is an equality test, unlike the like searches in the list methods, so the text
			// must match the stored value exactly, case included.
			db.query(" and a.g_text=:g_text ");
			db.query(" and rownum=1 ");
		} else if(m_text != null && !"".equals(m_text)) {
			db.query(" select 1 flag from zenterel_menu_group a, zenterel_menu b, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and b.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and a.g_no=b.g_no ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");
			if(visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
				db.query(" and b.visible_flag='Y' ");
			}
			db.query(" and c.block_flag='N' ");
			db.query(" and b.m_text=:m_text ");
			db.query(" and rownum=1 ");
		}
		db.prepare();

		db.set("client",user.client);
		db.set("u_no",user.u_no);
		db.set("g_text",g_text);
		db.set("m_text",m_text);

		db.execute();

		if(db.getInt("flag") == 1) flag = true;

		return flag;
	}

	/**
	 * Same check again, keyed by exact g_name or, when that is empty, by exact m_name.
	 */
	public boolean getAuthMenuName(final String g_name, final String m_name, boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();

		boolean flag = false;

		final UserBean user = ZenteRelUser.getUser();

		// The branch order is fixed as group first, then menu, so a caller who passes both names
		// gets only the group answer.
		if(g_name != null && !"".equals(g_name)) {
			db.query(" select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");
			if(visibile_flag) db.query(" and a.visible_flag='Y' ");
			db.query(" and c.block_flag='N' ");
			db.query(" and a.g_name=:g_name ");
			db.query(" and rownum=1 ");
		} else if(m_name != null && !"".equals(m_name)) {
			db.query(" select 1 flag from zenterel_menu_group a, zenterel_menu b, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and b.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and a.g_no=b.g_no ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");
			if(visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
				db.query(" and b.visible_flag='Y' ");
			}
			db.query(" and c.block_flag='N' ");
			db.query(" and b.m_name=:m_name ");
			db.query(" and rownum=1 ");
		}
		db.prepare();

		db.set("client",user.client);
		db.set("u_no",user.u_no);
		db.set("g_name",g_name);
		db.set("m_name",m_name);

		db.execute();

		if(db.getInt("flag") == 1) flag = true;

		return flag;
	}

	/**
	 * Lists the IP entries of one control number: only zenterel_control_auth rows with a non-null
	 * c_ip, in c_ip order, optionally narrowed by request key s_ip.
	 */
	public DList getControlIpAuthList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select c_no,c_ip,use_flag from zenterel_control_auth where client=:client and c_no=:c_no and c_ip is not null ");

		if(!ro.nullString("s_ip")) {
			// s_ip is upper-cased before matching, which is consistent with setControlAuthInsert
			// storing c_ip upper-cased.
			db.query(" and c_ip like '%'||upper(:s_ip)||'%' ");
			db.set("s_ip",ro.getString("s_ip"));
		}

		db.query(" order by c_ip asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("c_no",ro.getString("c_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Pages through the current client's users with the s_no each one carries, whatever its value,
	 * using the usual u_id and u_name filters.
	 */
	public DList getSecurityList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" a.s_no ");
		// This lists every user of the client together with the s_no currently set on the user
		// row. There is no join, because s_no lives on zenterel_user itself.
		db.query(" from zenterel_user a where a.client=:client ");

		if(!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id",ro.getString("u_id"));
		}
		if(!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name",ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");

		db.preparePage();

		// Only client is bound here, because s_no is read from the row rather than filtered on.
		db.set("client",user.client);

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Returns only users whose s_no equals request key s_no; users with another value, or none,
	 * are left out.
	 */
	public DList getSecurityAuthList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" a.s_no ");
		db.query(" from zenterel_user a where a.client=:client and a.s_no=:s_no ");

		if(!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id",ro.getString("u_id"));
		}
		if(!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name",ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("s_no",ro.getString("s_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Sets the s_no of one user after saving that user's row in an UPDATE change record, and
	 * stamps c_date with the database clock and c_user with the current user.
	 */
	public void setSecurityAuthUpdate(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();

		String ch_no = changeservice.setChange(db, "UPDATE","AUTH");

		// select * reads the whole user row, so the change record holds every column as it was
		// before the update.
		db.query(" select * from zenterel_user where client=:client and u_no=:u_no ");
		db.prepare();

		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));

		db.execute();

		changeservice.setChangeData(db, ch_no,"zenterel_user",db.getDList());

		db.query(" update zenterel_user set s_no=:s_no,c_date=current_timestamp,c_user=:au_no where client=:client and u_no=:u_no ");
		db.prepare();

		db.set("client",user.client);
		db.set("au_no",user.u_no);
		db.set("s_no",ro.getString("s_no"));
		db.set("u_no",ro.getString("u_no"));

		db.execute();
	}

	/**
	 * Lists the client's menu groups with the t_no each one currently carries, in g_sort order,
	 * filtered by g_name and g_text when they are given.
	 */
	public DList getThemeList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" a.t_no ");
		db.query(" from zenterel_menu_group a where a.client=:client ");

		if(!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name",ro.getString("g_name"));
		}
		if(!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text",ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");

		db.preparePage();

		db.set("client",user.client);

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Returns only the groups whose t_no equals request key t_no.
	 */
	public DList getThemeAuthList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" a.t_no ");
		db.query(" from zenterel_menu_group a where a.client=:client and a.t_no=:t_no ");

		if(!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name",ro.getString("g_name"));
		}
		if(!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text",ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("t_no",ro.getString("t_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Assigns t_no to one menu group, after saving the group row in an UPDATE change record, and
	 * stamps c_date and c_user.
	 */
	public void setThemeAuthUpdate(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();

		String ch_no = changeservice.setChange(db, "UPDATE","AUTH");

		db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();

		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));

		db.execute();

		changeservice.setChangeData(db, ch_no,"zenterel_menu_group",db.getDList());

		db.query(" update zenterel_menu_group set t_no=:t_no,c_date=current_timestamp,c_user=:au_no where client=:client and g_no=:g_no ");
		db.prepare();

		db.set("client",user.client);
		db.set("au_no",user.u_no);
		db.set("t_no",ro.getString("t_no"));
		db.set("g_no",ro.getString("g_no"));

		db.execute();
	}

	/**
	 * Gateway counterpart of getUserList, reading zenterel_gateway_auth rows for the gw_no in the
	 * request.
	 */
	public DList getGatewayUserList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,gw_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.u_no=b.u_no(+) ");

		if(!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id",ro.getString("u_id"));
		}
		if(!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name",ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("gw_no",ro.getString("gw_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Inner-join form of getGatewayUserList: only users holding a gateway grant row for the
	 * requested gw_no are returned.
	 */
	public DList getGatewayUserAuthList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,gw_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.u_no=b.u_no ");

		if(!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id",ro.getString("u_id"));
		}
		if(!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name",ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("gw_no",ro.getString("gw_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * All menu groups, with gw_no and use_flag filled where a gateway grant exists for the group.
	 */
	public DList getGatewayMenuList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.gw_no, ");
		db.query(" a.g_sort p_sort, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a, (select gw_no,g_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.g_no=b.g_no(+) ");

		if(!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name",ro.getString("g_name"));
		}
		if(!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text",ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("gw_no",ro.getString("gw_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Only the groups granted under the requested gw_no, in the group's g_sort order.
	 */
	public DList getGatewayMenuAuthList(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a, (select gw_no,g_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.g_no=b.g_no ");

		if(!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name",ro.getString("g_name"));
		}
		if(!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text",ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");

		db.preparePage();

		db.set("client",user.client);
		db.set("gw_no",ro.getString("gw_no"));

		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Adds a gateway grant row with both g_no and u_no from the request and use_flag as given,
	 * with a_user set to the current user and a_date from the database clock.
	 */
	public void setGatewayAuthInsert(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		db.query(" insert into zenterel_gateway_auth(client,gw_no,g_no,u_no,a_date,a_user,use_flag) values(:client,:gw_no,:g_no,:u_no,current_timestamp,:au_no,:use_flag) ");
		db.prepare();

		db.set("client",user.client);
		db.set("au_no",user.u_no);
		db.set("gw_no",ro.getString("gw_no"));
		db.set("g_no",ro.getString("g_no"));
		db.set("u_no",ro.getString("u_no"));
		db.set("use_flag",ro.getString("use_flag"));

		db.execute();
	}

	/**
	 * Deletes gateway grant rows under one gw_no where either the user or the group matches, after
	 * recording them in a DELETE change record. It follows the same or rule and record-first order
	 * as setSsoAuthDelete.
	 */
	public void setGatewayAuthDelete(final RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		final UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();

		String ch_no = changeservice.setChange(db,"DELETE","AUTH");

		db.query(" select * from zenterel_gateway_auth where client=:client and gw_no=:gw_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();

		db.set("client",user.client);
		db.set("gw_no",ro.getString("gw_no"));
		db.set("u_no",ro.getString("u_no"));
		db.set("g_no",ro.getString("g_no"));

		db.execute();

		changeservice.setChangeData(db, ch_no,"zenterel_gateway_auth",db.getDList());

		db.query(" delete from zenterel_gateway_auth where client=:client and gw_no=:gw_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();

		db.set("client",user.client);
		db.set("gw_no",ro.getString("gw_no"));
		db.set("u_no",ro.getString("u_no"));
		db.set("g_no",ro.getString("g_no"));

		db.execute();
	}
}
