/*
 * Builds and runs Oracle SQL (outer joins with (+), rownum, decode, sysdate) that lists, grants,
 * revokes and reorders access rights. Users and menu groups are linked to menus, SSO entries,
 * control entries and gateways, and security and theme numbers are assigned to users and groups.
 * Most methods scope every statement to the client of the session user from
 * ZenteRelUser.getUser(). Each statement is assembled with repeated query calls, then prepared
 * with prepare or preparePage, bound by name with set, and run with execute. Updates and deletes
 * first read the affected rows and hand them to CommonService under a change number, and only then
 * change them. The three getAuthMenu checks return whether the session user holds an unblocked
 * grant on a group or menu.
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
 * Request field names are shared across methods: j_page selects the result page, u_id, u_name,
 * g_name, g_text and s_ip are optional search terms, and the number keys (g_no, u_no, ss_no, c_no,
 * gw_no, s_no, t_no) pick the grant target.
 */
public class AuthServiceOracle extends ZenteRelService implements AuthService {

	/**
	 * Looks up the object that ServiceFactory holds for this class and casts it to AuthService.
	 */
	public static AuthService getInstance() {
		return (AuthService) ServiceFactory
				.getInstance(AuthServiceOracle.class);
	}

	/**
	 * Lists every user of the client, paired with the grant for one menu group when it exists.
	 * Because of the (+) outer join, a user without the grant still appears, with b.g_no null. For
	 * example, if users A and B exist and only A holds group 10, a request with g_no=10 gives two
	 * rows: A with g_no 10 and B with g_no null.
	 */
	public DList getUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.g_no ");
		db
				.query(" from zenterel_user a, (select u_no,g_no from zenterel_menu_auth where client=:client and g_no=:g_no) b where a.client=:client and a.u_no=b.u_no(+) ");

		// The filter is appended only when ro.nullString returns false. The term is upper-cased
		// and wrapped in % so it matches anywhere in a.u_id. The filter applies to table a, so it
		// narrows the users and does not drop the outer-joined grant rows.
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");
		// List queries use preparePage with setPage(j_page) for paging, while single-row reads and
		// DML use prepare. The name :client occurs both in the subquery and in the outer WHERE,
		// and one set call serves both.
		db.preparePage();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Same columns and filters as getUserList, but the join has no (+), so only users who hold the
	 * group g_no come back. In the example above, only A is returned.
	 */
	public DList getUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.g_no ");
		db
				.query(" from zenterel_user a, (select u_no,g_no from zenterel_menu_auth where client=:client and g_no=:g_no) b where a.client=:client and a.u_no=b.u_no ");

		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Lists every menu group of the client with b.u_no filled where the requested user u_no holds
	 * a grant, and null otherwise, again through an outer join. The group's own g_sort is exposed
	 * as p_sort and drives the ordering.
	 */
	public DList getMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.u_no, ");
		db.query(" a.g_sort p_sort ");
		db
				.query(" from zenterel_menu_group a, (select u_no,g_no from zenterel_menu_auth where client=:client and u_no=:u_no) b where a.client=:client and a.g_no=b.g_no(+) ");

		// Same optional substring filter as the user lists, applied to the group name and text
		// columns of table a.
		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name", ro.getString("g_name"));
		}

		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("u_no", ro.getString("u_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Lists only the groups granted to user u_no, because the join is inner, and also returns the
	 * per-user sort value kept on the grant row.
	 */
	public DList getMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.u_no, ");
		db.query(" a.g_sort p_sort, ");
		// i_sort is the per-user order kept in zenterel_menu_auth. p_sort is the group's default
		// order. The ORDER BY below picks between them.
		db.query(" b.g_sort i_sort ");
		db
				.query(" from zenterel_menu_group a, (select u_no,g_no,g_sort from zenterel_menu_auth where client=:client and u_no=:u_no) b where a.client=:client and a.g_no=b.g_no ");

		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name", ro.getString("g_name"));
		}

		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		// decode falls back to the group order whenever the grant's g_sort is 0, the value
		// setAuthInsert writes. For example, a group with g_sort 3 and a grant sort of 0 sorts as
		// 3, and with a grant sort of 7 it sorts as 7. Ties between a fallback value and an
		// explicit value are left to the database.
		db.query(" order by decode(b.g_sort,0,a.g_sort,b.g_sort) asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("u_no", ro.getString("u_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Grants group g_no to user u_no for the session client and records the session user as
	 * a_user. g_sort starts at 0, so getMenuAuthList orders the grant by the group's own sort
	 * until setAuthSortUpdate stores another value. No check for an existing row is made before
	 * the insert.
	 */
	public void setAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db
				.query(" insert into zenterel_menu_auth(client,u_no,g_no,g_sort,block_flag,a_date,a_user,home_hidden) values(:client,:u_no,:g_no,0,'N',sysdate,:au_no,'N') ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}

	/**
	 * Same insert as the request-based overload, but client and the acting user au_no come from
	 * the arguments instead of the session user.
	 */
	public void setAuthInsert(String client, String au_no, String g_no,
			String u_no) throws Exception {
		DataBase db = getDatabase();
		db
				.query(" insert into zenterel_menu_auth(client,u_no,g_no,g_sort,block_flag,a_date,a_user,home_hidden) values(:client,:u_no,:g_no,0,'N',sysdate,:au_no,'N') ");
		db.prepare();
		db.set("client", client);
		db.set("au_no", au_no);
		db.set("g_no", g_no);
		db.set("u_no", u_no);
		db.execute();
	}

	/**
	 * Revokes group g_no from user u_no. The matching rows are read first and passed to
	 * setChangeData under the number from setChange, so the record holds the rows as they were.
	 * Running the select after the delete would find nothing to record.
	 */
	public void setAuthDelete(RequestObject ro) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		DataBase db = getDatabase();

		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change number ties this DELETE/AUTH change to the row snapshot recorded below, so it
		// must be obtained before the snapshot.
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");
		db
				.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db
				.getDList());

		// The delete uses the same predicate and bindings as the snapshot select, so the recorded
		// rows are exactly the ones removed.
		db
				.query(" delete from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}

	/**
	 * Snapshot-then-delete as in the request-based overload, with client, g_no and u_no taken from
	 * the arguments instead of the session and request.
	 */
	public void setAuthDelete(String client, String g_no, String u_no)
			throws Exception {
		DataBase db = getDatabase();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");
		db
				.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", client);
		db.set("g_no", g_no);
		db.set("u_no", u_no);
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db
				.getDList());

		db
				.query(" delete from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", client);
		db.set("g_no", g_no);
		db.set("u_no", u_no);
		db.execute();
	}

	/**
	 * Stores a per-user order for one grant, reading request field g_is as an int into g_sort. The
	 * old row is recorded as an UPDATE/AUTH change first. Writing 0 makes getMenuAuthList fall
	 * back to the group's own order again.
	 */
	public void setAuthSortUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "AUTH");
		db
				.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db
				.getDList());

		db
				.query(" update zenterel_menu_auth set g_sort=:g_sort where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_sort", ro.getInt("g_is"));
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}

	/**
	 * Lists every user with the zenterel_sso_auth row for one ss_no, or null ss_no and use_flag
	 * where the user has none, through the outer join.
	 */
	public DList getSsoUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		db
				.query(" from zenterel_user a, (select u_no,ss_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.u_no=b.u_no(+) ");

		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Inner-join form of getSsoUserList: only users with an SSO grant row for ss_no are returned.
	 */
	public DList getSsoUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		db
				.query(" from zenterel_user a, (select u_no,ss_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.u_no=b.u_no ");

		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Lists every menu group with its zenterel_sso_auth row for ss_no when present; groups without
	 * one show null ss_no and use_flag.
	 */
	public DList getSsoMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag, ");
		db.query(" a.g_sort p_sort ");
		db
				.query(" from zenterel_menu_group a, (select ss_no,g_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.g_no=b.g_no(+) ");

		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name", ro.getString("g_name"));
		}

		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Inner-join form of getSsoMenuList, returning only groups that have an SSO row for ss_no.
	 * Unlike getSsoMenuList, no p_sort column is returned.
	 */
	public DList getSsoMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		db
				.query(" from zenterel_menu_group a, (select ss_no,g_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.g_no=b.g_no ");

		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name", ro.getString("g_name"));
		}

		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Inserts one SSO grant row carrying ss_no, g_no, u_no and use_flag exactly as the request
	 * supplies them, stamped with sysdate and the session user.
	 */
	public void setSsoAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db
				.query(" insert into zenterel_sso_auth(client,ss_no,g_no,u_no,use_flag,a_date,a_user) values(:client,:ss_no,:g_no,:u_no,:use_flag,sysdate,:au_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("ss_no", ro.getString("ss_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("use_flag", ro.getString("use_flag"));
		db.execute();
	}

	/**
	 * Removes SSO rows under ss_no whose u_no or g_no matches, so one call can take away a user
	 * grant and a group grant together. For example, u_no=5 with g_no=10 deletes both user 5's row
	 * and group 10's row. The snapshot uses the same OR predicate, so it records the same set of
	 * rows.
	 */
	public void setSsoAuthDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");
		db
				.query(" select * from zenterel_sso_auth where client=:client and ss_no=:ss_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_sso_auth", db.getDList());

		db
				.query(" delete from zenterel_sso_auth where client=:client and ss_no=:ss_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
	}

	/**
	 * Lists every user with the zenterel_control_auth row for one c_no when present, using the
	 * same outer-join pattern as the SSO user list.
	 */
	public DList getControlUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		db
				.query(" from zenterel_user a, (select u_no,c_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.u_no=b.u_no(+) ");

		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Inner-join form of getControlUserList: only users with a control row for c_no are returned.
	 */
	public DList getControlUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		db
				.query(" from zenterel_user a, (select u_no,c_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.u_no=b.u_no ");

		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Lists every menu group with its control row for c_no when present, plus the group order as
	 * p_sort.
	 */
	public DList getControlMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.c_no, ");
		db.query(" a.g_sort p_sort, ");
		db.query(" b.use_flag ");
		db
				.query(" from zenterel_menu_group a, (select c_no,g_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.g_no=b.g_no(+) ");

		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name", ro.getString("g_name"));
		}

		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Inner-join form of getControlMenuList: only groups with a control row for c_no are returned.
	 */
	public DList getControlMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		db
				.query(" from zenterel_menu_group a, (select c_no,g_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.g_no=b.g_no ");

		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name", ro.getString("g_name"));
		}

		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Inserts one control grant row. Its target is given by any of g_no, u_no or c_ip, and the
	 * stored values are whatever the request carries.
	 */
	public void setControlAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db
				.query(" insert into zenterel_control_auth(client,c_no,g_no,u_no,c_ip,a_date,a_user,use_flag) values(:client,:c_no,:g_no,:u_no,:c_ip,sysdate,:au_no,:use_flag) ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("c_no", ro.getString("c_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		// toUpperCase is called directly on the request value. Storing the address upper-cased
		// lines it up with getControlIpAuthList, which upper-cases its search term before the
		// LIKE.
		db.set("c_ip", ro.getString("c_ip").toUpperCase());
		db.set("use_flag", ro.getString("use_flag"));
		db.execute();
	}

	/**
	 * Removes control rows under c_no whose u_no, g_no or c_ip matches any of the three request
	 * values, after recording them as a DELETE/AUTH change. For example, u_no=5 and c_ip=X remove
	 * both user 5's row and the row for address X.
	 */
	public void setControlAuthDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");
		db
				.query(" select * from zenterel_control_auth where client=:client and c_no=:c_no and (u_no=:u_no or g_no=:g_no or c_ip=:c_ip) ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("c_ip", ro.getString("c_ip"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_control_auth", db
				.getDList());

		db
				.query(" delete from zenterel_control_auth where client=:client and c_no=:c_no and (u_no=:u_no or g_no=:g_no or c_ip=:c_ip) ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("c_ip", ro.getString("c_ip"));
		db.execute();
	}

	/**
	 * Tells whether the session user holds an unblocked grant on group g_no or, failing that, on a
	 * menu m_no through the menu's group. The answer comes from whether a single flag row is
	 * found.
	 */
	public boolean getAuthMenuCode(String g_no, String m_no,
			boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();

		// g_no takes precedence: m_no is only checked when g_no is null or empty. A group check
		// needs just the group and grant tables, while a menu check also joins zenterel_menu to
		// reach its group.
		if ((g_no != null && !"".equals(g_no))) {
			db
					.query(" select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");

			// With visibile_flag set, grants on groups whose visible_flag is not 'Y' no longer
			// count.
			if (visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
			}

			// Grant rows with block_flag other than 'N' never satisfy the check, even when the
			// group matches.
			db.query(" and c.block_flag='N' ");
			db.query(" and a.g_no=:g_no  ");
			// rownum=1 makes Oracle stop at the first qualifying row, since only existence
			// matters.
			db.query(" and rownum=1 ");

		} else if ((m_no != null && !"".equals(m_no))) {
			db
					.query(" select 1 flag from zenterel_menu_group a, zenterel_menu b, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and b.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and a.g_no=b.g_no ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");

			if (visibile_flag) {
				// On the menu path, visibility is required of both the group and the menu itself.
				db.query(" and a.visible_flag='Y' ");
				db.query(" and b.visible_flag='Y' ");
			}

			db.query(" and c.block_flag='N' ");
			db.query(" and b.m_no=:m_no ");
			db.query(" and rownum=1 ");
		}

		// Both g_no and m_no are bound whichever branch built the SQL, and user and client always
		// come from the session, not from arguments.
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("g_no", g_no);
		db.set("m_no", m_no);
		db.execute();

		// Only a returned flag of 1 turns the result true; any other value from getInt leaves it
		// false.
		if (db.getInt("flag") == 1)
			flag = true;

		return (flag);
	}

	/**
	 * Same two-branch existence check as getAuthMenuCode, but it matches g_text on the group or
	 * m_text on the menu by exact equality rather than by number. g_text wins when both are given.
	 */
	public boolean getAuthMenuText(String g_text, String m_text,
			boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();

		if ((g_text != null && !"".equals(g_text))) {
			db
					.query(" select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");

			if (visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
			}

			db.query(" and c.block_flag='N' ");
			db.query(" and a.g_text=:g_text ");
			db.query(" and rownum=1 ");

		} else if ((m_text != null && !"".equals(m_text))) {
			db
					.query(" select 1 flag from zenterel_menu_group a, zenterel_menu b, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and b.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and a.g_no=b.g_no ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");

			if (visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
				db.query(" and b.visible_flag='Y' ");
			}

			db.query(" and c.block_flag='N' ");
			db.query(" and b.m_text=:m_text ");
			db.query(" and rownum=1 ");
		}

		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("g_text", g_text);
		db.set("m_text", m_text);
		db.execute();

		if (db.getInt("flag") == 1)
			flag = true;

		return (flag);
	}

	/**
	 * Same check again, keyed on g_name or m_name by exact equality. The group name is tried
	 * first, and the menu name only when g_name is null or empty.
	 */
	public boolean getAuthMenuName(String g_name, String m_name,
			boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();

		if ((g_name != null && !"".equals(g_name))) {
			db
					.query(" select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");

			if (visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
			}

			db.query(" and c.block_flag='N' ");
			db.query(" and a.g_name=:g_name ");
			db.query(" and rownum=1 ");

		} else if ((m_name != null && !"".equals(m_name))) {
			db
					.query(" select 1 flag from zenterel_menu_group a, zenterel_menu b, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and b.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and a.g_no=b.g_no ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");

			if (visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
				db.query(" and b.visible_flag='Y' ");
			}

			db.query(" and c.block_flag='N' ");
			db.query(" and b.m_name=:m_name ");
			db.query(" and rownum=1 ");
		}

		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("g_name", g_name);
		db.set("m_name", m_name);
		db.execute();

		if (db.getInt("flag") == 1)
			flag = true;

		return (flag);
	}

	/**
	 * Lists only the control rows for c_no that carry an address, because of c_ip is not null.
	 * These are the address-based grants added through setControlAuthInsert, without the user or
	 * group rows.
	 */
	public DList getControlIpAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db
				.query(" select c_no,c_ip,use_flag from zenterel_control_auth where client=:client and c_no=:c_no and c_ip is not null ");

		if (!ro.nullString("s_ip")) {
			db.query(" and c_ip like '%'||upper(:s_ip)||'%' ");
			db.set("s_ip", ro.getString("s_ip"));
		}

		db.query(" order by c_ip asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Lists the client's users with the s_no stored on the user row itself. There is no join here,
	 * so each user has exactly one s_no value.
	 */
	public DList getSecurityList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" a.s_no ");
		db.query(" from zenterel_user a where a.client=:client ");

		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Lists only the users whose s_no equals the requested one, with the same optional id and name
	 * filters as getSecurityList.
	 */
	public DList getSecurityAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" a.s_no ");
		db.query(" from zenterel_user a where a.client=:client and a.s_no=:s_no ");

		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Assigns security number s_no to user u_no. The full user row is first recorded as an
	 * UPDATE/AUTH change, and then s_no, c_date and c_user are overwritten in one statement.
	 */
	public void setSecurityAuthUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "AUTH");
		db
				.query(" select * from zenterel_user where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_user", db.getDList());

		db
				.query(" update zenterel_user set s_no=:s_no,c_date=sysdate,c_user=:au_no where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("s_no", ro.getString("s_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}

	/**
	 * Lists the client's menu groups with the theme number t_no held on each group row, in group
	 * order.
	 */
	public DList getThemeList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" a.t_no ");
		db.query(" from zenterel_menu_group a where a.client=:client ");

		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name", ro.getString("g_name"));
		}

		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Lists only the groups whose t_no equals the requested theme.
	 */
	public DList getThemeAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" a.t_no ");
		db.query(" from zenterel_menu_group a where a.client=:client and a.t_no=:t_no ");

		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name", ro.getString("g_name"));
		}

		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Sets theme t_no on group g_no after recording the current group row as an UPDATE/AUTH
	 * change. The change date and changing user are stamped on the same row.
	 */
	public void setThemeAuthUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "AUTH");
		db
				.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_menu_group", db
				.getDList());

		db
				.query(" update zenterel_menu_group set t_no=:t_no,c_date=sysdate,c_user=:au_no where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("t_no", ro.getString("t_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
	}

	/**
	 * Lists every user with their zenterel_gateway_auth row for one gw_no, or null gw_no and
	 * use_flag, through the outer join.
	 */
	public DList getGatewayUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		db
				.query(" from zenterel_user a, (select u_no,gw_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.u_no=b.u_no(+) ");

		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Inner-join form of getGatewayUserList: only users with a gateway row for gw_no are returned.
	 */
	public DList getGatewayUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		db
				.query(" from zenterel_user a, (select u_no,gw_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.u_no=b.u_no ");

		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Lists every menu group with its gateway row for gw_no when present, plus the group order as
	 * p_sort.
	 */
	public DList getGatewayMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.gw_no, ");
		db.query(" a.g_sort p_sort, ");
		db.query(" b.use_flag ");
		db
				.query(" from zenterel_menu_group a, (select gw_no,g_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.g_no=b.g_no(+) ");

		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name", ro.getString("g_name"));
		}

		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Inner-join form of getGatewayMenuList: only groups with a gateway row for gw_no are
	 * returned.
	 */
	public DList getGatewayMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		db
				.query(" from zenterel_menu_group a, (select gw_no,g_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.g_no=b.g_no ");

		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like '%'||upper(:g_name)||'%' ");
			db.set("g_name", ro.getString("g_name"));
		}

		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();

		return (db.getDList());
	}

	/**
	 * Inserts one gateway grant row for gw_no, aimed at g_no, u_no or both as the request
	 * supplies, stamped with sysdate and the session user.
	 */
	public void setGatewayAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// use_flag comes straight from the request with no default, unlike zenterel_menu_auth, which
		// always inserts 'N' flags.
		db
				.query(" insert into zenterel_gateway_auth(client,gw_no,g_no,u_no,a_date,a_user,use_flag) values(:client,:gw_no,:g_no,:u_no,sysdate,:au_no,:use_flag) ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("gw_no", ro.getString("gw_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("use_flag", ro.getString("use_flag"));
		db.execute();
	}

	/**
	 * Removes gateway rows under gw_no whose u_no or g_no matches, so one call can drop a user row
	 * and a group row together. The same OR predicate first selects the rows recorded under the
	 * DELETE/AUTH change number.
	 */
	public void setGatewayAuthDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");
		db
				.query(" select * from zenterel_gateway_auth where client=:client and gw_no=:gw_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_gateway_auth", db
				.getDList());

		db
				.query(" delete from zenterel_gateway_auth where client=:client and gw_no=:gw_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
	}
}
