/*
 * Reads and changes one client's authorization data on SQL Server. This covers grants from menu
 * groups to users, SSO, control and gateway grants held by users or menu groups, the s_no value on
 * users and the t_no value on menu groups. Every method gets a fresh DataBase from getDatabase,
 * appends SQL text with query, calls prepare or preparePage, binds named parameters with set and
 * then calls execute. Most list methods come in pairs: a left-outer-join form lists every user or
 * group with the grant columns null where no grant exists, and a comma-join form keeps only the
 * holders. Each delete or update first opens a change record through CommonService, then selects
 * and records the rows it will touch, then changes them, all on the same DataBase. The client, and
 * for the check methods the user, come from ZenteRelUser rather than from the request.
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
 * SQL Server implementation of AuthService. It manages menu-group grants (zenterel_menu_auth), SSO,
 * control and gateway grants, security and theme assignments, and menu access checks. Every query
 * is scoped to a client, which normally comes from the logged-in ZenteRelUser. The (nolock) hints
 * let the list and check queries read uncommitted rows.
 */
public class AuthServiceMssql extends ZenteRelService implements AuthService {

	/**
	 * Gets the instance from ServiceFactory, keyed by this class, and returns it through the
	 * AuthService interface, so callers never construct the class themselves.
	 */
	public static AuthService getInstance() {
		return (AuthService) ServiceFactory.getInstance(AuthServiceMssql.class);
	}

	/**
	 * Lists every user of the current client beside the g_no of their grant on the requested
	 * group. The left outer join leaves g_no null for users without that grant, so one page can
	 * show holders and non-holders together.
	 */
	public DList getUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query( " a.u_no, ");
		db.query( " a.u_id, ");
		db.query( " a.u_name, ");
		db.query( " b.g_no ");
		// The client condition appears inside the derived table and again on a, so a grant row
		// from another client can never attach to a user. Both placeholders use the name client
		// and are filled by the single binding below.
		db.query( " from zenterel_user a (nolock) left outer join (select u_no,g_no from zenterel_menu_auth (nolock) where client=:client and g_no=:g_no) b on(a.u_no=b.u_no) where a.client=:client ");

		// Each optional filter is appended only when its request field is non-empty. The term is
		// upper-cased and wrapped in % on both sides for a substring match, so u_id "ad" becomes
		// the pattern '%AD%'.
		if (!ro.nullString("u_id")) {
			db.query( " and a.u_id like '%'+upper(:u_id)+'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query( " and a.u_name like '%'+upper(:u_name)+'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		// Paging is prepared only after all conditional fragments are in place, so row_number,
		// ordered by u_id, numbers only the filtered rows. The page comes from the request field
		// j_page.
		db.preparePage();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Inner counterpart of getUserList. The comma join with a.u_no=b.u_no drops every user without
	 * a grant on g_no, so each row here is a current holder and b.g_no is never null.
	 */
	public DList getUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.u_id asc ) as zenterel_row, ");
		db.query( " a.u_no, ");
		db.query( " a.u_id, ");
		db.query( " a.u_name, ");
		db.query( " b.g_no ");
		db.query( " from zenterel_user a (nolock), (select u_no,g_no from zenterel_menu_auth (nolock) where client=:client and g_no=:g_no) b where a.client=:client and a.u_no=b.u_no ");

		if (!ro.nullString("u_id")) {
			db.query( " and a.u_id like '%'+upper(:u_id)+'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query( " and a.u_name like '%'+upper(:u_name)+'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Lists every menu group of the client. b.u_no is filled when the requested user holds the
	 * group and is null otherwise. Rows are ordered by the group's own g_sort, which is also
	 * returned as p_sort.
	 */
	public DList getMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query( " a.g_no, ");
		db.query( " a.g_name, ");
		db.query( " a.g_text, ");
		db.query( " b.u_no, ");
		db.query( " a.g_sort p_sort ");
		db.query( " from zenterel_menu_group a (nolock) left outer join (select u_no,g_no from zenterel_menu_auth (nolock) where client=:client and u_no=:u_no) b on(a.g_no=b.g_no) where a.client=:client ");

		if (!ro.nullString("g_name")) {
			db.query( " and a.g_name like '%'+upper(:g_name)+'%' ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query( " and a.g_text like '%'+upper(:g_text)+'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("u_no", ro.getString("u_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Lists only the groups the requested user holds, returning the group's sort as p_sort and the
	 * grant's own sort as i_sort.
	 */
	public DList getMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		// A grant with g_sort 0 falls back to the group's g_sort, and any other value overrides
		// it. For example, a group with g_sort 3 sorts at 3 while its grant's g_sort is 0, and
		// sorts at 1 once the grant's g_sort is set to 1.
		db.query( " row_number() over (order by (case when b.g_sort=0 then a.g_sort else b.g_sort end) asc) as zenterel_row, ");
		db.query( " a.g_no, ");
		db.query( " a.g_name, ");
		db.query( " a.g_text, ");
		db.query( " b.u_no, ");
		db.query( " a.g_sort p_sort, ");
		db.query( " b.g_sort i_sort ");
		db.query( " from zenterel_menu_group a (nolock), (select u_no,g_no,g_sort from zenterel_menu_auth (nolock) where client=:client and u_no=:u_no) b where a.client=:client and a.g_no=b.g_no ");

		if (!ro.nullString("g_name")) {
			db.query( " and a.g_name like '%'+upper(:g_name)+'%' ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query( " and a.g_text like '%'+upper(:g_text)+'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("u_no", ro.getString("u_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Adds one group grant for u_no. It starts with g_sort 0, so getMenuAuthList orders it by the
	 * group default, and with block_flag 'N', which the getAuthMenu check methods require. a_user
	 * records the acting user's u_no and a_date the server time.
	 */
	public void setAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " insert into zenterel_menu_auth(client,u_no,g_no,g_sort,block_flag,a_date,a_user,home_hidden) values(:client,:u_no,:g_no,0,'N',getdate(),:au_no,'N') ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}

	/**
	 * Same insert as the RequestObject overload, but client and the acting user (au_no) are passed
	 * in rather than taken from ZenteRelUser.
	 */
	public void setAuthInsert(String client, String au_no, String g_no, String u_no) throws Exception {
		DataBase db = getDatabase();

		db.query( " insert into zenterel_menu_auth(client,u_no,g_no,g_sort,block_flag,a_date,a_user,home_hidden) values(:client,:u_no,:g_no,0,'N',getdate(),:au_no,'N') ");
		db.prepare();
		db.set("client", client);
		db.set("au_no", au_no);
		db.set("g_no", g_no);
		db.set("u_no", u_no);
		db.execute();
	}

	/**
	 * Removes one group grant. It opens a DELETE change record, stores the matching rows under
	 * that record and only then deletes them, so the record keeps what was removed.
	 */
	public void setAuthDelete(RequestObject ro) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		DataBase db = getDatabase();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// setChange runs on the same DataBase as the statements below and returns the change
		// number that ties the stored rows to this change.
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");

		// The select uses exactly the key of the delete below, so the recorded rows are the rows
		// about to go. Running the delete first would leave nothing to record.
		db.query( " select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());

		db.query( " delete from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}

	/**
	 * Same as the RequestObject overload, but client, g_no and u_no are passed in. It does not
	 * read ZenteRelUser.
	 */
	public void setAuthDelete(String client, String g_no, String u_no) throws Exception {
		DataBase db = getDatabase();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");

		// Uses the same record-then-delete order as the RequestObject overload, but the client
		// comes from the caller.
		db.query( " select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", client);
		db.set("g_no", g_no);
		db.set("u_no", u_no);
		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());

		db.query( " delete from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", client);
		db.set("g_no", g_no);
		db.set("u_no", u_no);
		db.execute();
	}

	/**
	 * Changes the per-user sort of one grant. The current row is recorded under an UPDATE change
	 * before it is overwritten.
	 */
	public void setAuthSortUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "AUTH");

		db.query( " select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());

		db.query( " update zenterel_menu_auth set g_sort=:g_sort where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		// The new g_sort is read as an int from the request field g_is, not from a field named
		// g_sort. A value of 0 puts the grant back on the group's default order in
		// getMenuAuthList.
		db.set("g_sort", ro.getInt("g_is"));
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}

	/**
	 * Same shape as getUserList, but against zenterel_sso_auth keyed by ss_no, and it also returns
	 * use_flag. Users with no row for that ss_no come back with null ss_no and use_flag.
	 */
	public DList getSsoUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query( " a.u_no, ");
		db.query( " a.u_id, ");
		db.query( " a.u_name, ");
		db.query( " b.ss_no, ");
		db.query( " b.use_flag ");
		db.query( " from zenterel_user a (nolock) left outer join (select u_no,ss_no,use_flag from zenterel_sso_auth (nolock) where client=:client and ss_no=:ss_no) b on(a.u_no=b.u_no) where a.client=:client ");

		if (!ro.nullString("u_id")) {
			db.query( " and a.u_id like '%'+upper(:u_id)+'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query( " and a.u_name like '%'+upper(:u_name)+'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Inner counterpart of getSsoUserList. Only users who have a zenterel_sso_auth row for ss_no
	 * are returned.
	 */
	public DList getSsoUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.u_id asc ) as zenterel_row, ");
		db.query( " a.u_no, ");
		db.query( " a.u_id, ");
		db.query( " a.u_name, ");
		db.query( " b.ss_no, ");
		db.query( " b.use_flag ");
		db.query( " from zenterel_user a (nolock), (select u_no,ss_no,use_flag from zenterel_sso_auth (nolock) where client=:client and ss_no=:ss_no) b where a.client=:client and a.u_no=b.u_no ");

		if (!ro.nullString("u_id")) {
			db.query( " and a.u_id like '%'+upper(:u_id)+'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query( " and a.u_name like '%'+upper(:u_name)+'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Lists every menu group of the client with the SSO row for ss_no where one exists, ordered by
	 * group g_sort, which is also returned as p_sort.
	 */
	public DList getSsoMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query( " a.g_no, ");
		db.query( " a.g_name, ");
		db.query( " a.g_text, ");
		db.query( " b.ss_no, ");
		db.query( " b.use_flag, ");
		db.query( " a.g_sort p_sort ");
		db.query( " from zenterel_menu_group a (nolock) left outer join (select ss_no,g_no,use_flag from zenterel_sso_auth (nolock) where client=:client and ss_no=:ss_no) b on(a.g_no=b.g_no) where a.client=:client ");

		if (!ro.nullString("g_name")) {
			db.query( " and a.g_name like '%'+upper(:g_name)+'%' ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query( " and a.g_text like '%'+upper(:g_text)+'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Only the groups that have an SSO row for ss_no. Unlike getMenuAuthList, there is no
	 * per-grant sort here: ordering uses the group's g_sort alone.
	 */
	public DList getSsoMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query( " a.g_no, ");
		db.query( " a.g_name, ");
		db.query( " a.g_text, ");
		db.query( " b.ss_no, ");
		db.query( " b.use_flag ");
		db.query( " from zenterel_menu_group a (nolock), (select ss_no,g_no,use_flag from zenterel_sso_auth (nolock) where client=:client and ss_no=:ss_no) b where a.client=:client and a.g_no=b.g_no ");

		if (!ro.nullString("g_name")) {
			db.query( " and a.g_name like '%'+upper(:g_name)+'%' ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query( " and a.g_text like '%'+upper(:g_text)+'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * One zenterel_sso_auth row stores ss_no with both g_no and u_no exactly as the request
	 * supplies them, and use_flag is copied from the request unchanged.
	 */
	public void setSsoAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " insert into zenterel_sso_auth(client,ss_no,g_no,u_no,use_flag,a_date,a_user) values(:client,:ss_no,:g_no,:u_no,:use_flag,getdate(),:au_no) ");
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
	 * Removes SSO rows for ss_no that match the user or the group, after recording them under a
	 * DELETE change.
	 */
	public void setSsoAuthDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");

		// The OR widens the match: with u_no U1 and g_no G1, rows for U1 and rows for G1 under
		// this ss_no are all recorded and deleted, not only a row holding both.
		db.query( " select * from zenterel_sso_auth where client=:client and ss_no=:ss_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_sso_auth", db.getDList());

		db.query( " delete from zenterel_sso_auth where client=:client and ss_no=:ss_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
	}

	/**
	 * Same shape as getSsoUserList, against zenterel_control_auth keyed by c_no. The left outer
	 * join keeps users that have no control row, with c_no and use_flag null.
	 */
	public DList getControlUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query( " a.u_no, ");
		db.query( " a.u_id, ");
		db.query( " a.u_name, ");
		db.query( " b.c_no, ");
		db.query( " b.use_flag ");
		db.query( " from zenterel_user a (nolock) left outer join (select u_no,c_no,use_flag from zenterel_control_auth (nolock) where client=:client and c_no=:c_no) b on(a.u_no=b.u_no) where a.client=:client ");

		if (!ro.nullString("u_id")) {
			db.query( " and a.u_id like '%'+upper(:u_id)+'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query( " and a.u_name like '%'+upper(:u_name)+'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Inner counterpart of getControlUserList. Only users with a zenterel_control_auth row for
	 * c_no are returned.
	 */
	public DList getControlUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.u_id asc ) as zenterel_row, ");
		db.query( " a.u_no, ");
		db.query( " a.u_id, ");
		db.query( " a.u_name, ");
		db.query( " b.c_no, ");
		db.query( " b.use_flag ");
		db.query( " from zenterel_user a (nolock), (select u_no,c_no,use_flag from zenterel_control_auth (nolock) where client=:client and c_no=:c_no) b where a.client=:client and a.u_no=b.u_no ");

		if (!ro.nullString("u_id")) {
			db.query( " and a.u_id like '%'+upper(:u_id)+'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query( " and a.u_name like '%'+upper(:u_name)+'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Every menu group of the client beside its control row for c_no, if any, ordered by group
	 * g_sort, which is returned as p_sort.
	 */
	public DList getControlMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query( " a.g_no, ");
		db.query( " a.g_name, ");
		db.query( " a.g_text, ");
		db.query( " b.c_no, ");
		db.query( " a.g_sort p_sort, ");
		db.query( " b.use_flag ");
		db.query( " from zenterel_menu_group a (nolock) left outer join (select c_no,g_no,use_flag from zenterel_control_auth (nolock) where client=:client and c_no=:c_no) b on(a.g_no=b.g_no) where a.client=:client ");

		if (!ro.nullString("g_name")) {
			db.query( " and a.g_name like '%'+upper(:g_name)+'%' ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query( " and a.g_text like '%'+upper(:g_text)+'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Only the groups that have a control row for c_no, ordered by the group's g_sort.
	 */
	public DList getControlMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query( " a.g_no, ");
		db.query( " a.g_name, ");
		db.query( " a.g_text, ");
		db.query( " b.c_no, ");
		db.query( " b.use_flag ");
		db.query( " from zenterel_menu_group a (nolock), (select c_no,g_no,use_flag from zenterel_control_auth (nolock) where client=:client and c_no=:c_no) b where a.client=:client and a.g_no=b.g_no ");

		if (!ro.nullString("g_name")) {
			db.query( " and a.g_name like '%'+upper(:g_name)+'%' ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query( " and a.g_text like '%'+upper(:g_text)+'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * One zenterel_control_auth row can carry a user, a group and an IP for c_no. c_ip is
	 * upper-cased before storage, in line with the upper(:s_ip) search in getControlIpAuthList.
	 */
	public void setControlAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " insert into zenterel_control_auth(client,c_no,g_no,u_no,c_ip,a_date,a_user,use_flag) values(:client,:c_no,:g_no,:u_no,:c_ip,getdate(),:au_no,:use_flag) ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("c_no", ro.getString("c_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("c_ip", ro.getString("c_ip").toUpperCase());
		db.set("use_flag", ro.getString("use_flag"));
		db.execute();
	}

	/**
	 * Removes control rows for c_no that match the user, the group or the IP. The rows are
	 * recorded under a DELETE change before the delete runs.
	 */
	public void setControlAuthDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");

		// With three OR terms, one call can clear several kinds of row. Given u_no U1, g_no G1 and
		// c_ip X, every row under c_no for U1, for G1 or for X is removed.
		db.query( " select * from zenterel_control_auth where client=:client and c_no=:c_no and (u_no=:u_no or g_no=:g_no or c_ip=:c_ip) ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("c_ip", ro.getString("c_ip"));
		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_control_auth", db.getDList());

		db.query( " delete from zenterel_control_auth where client=:client and c_no=:c_no and (u_no=:u_no or g_no=:g_no or c_ip=:c_ip) ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("c_ip", ro.getString("c_ip"));
		db.execute();
	}

	/**
	 * Returns whether the logged-in user holds a grant reaching the given group or menu. The grant
	 * must not be blocked, and when visibile_flag is set the group (and for a menu, the menu too)
	 * must have visible_flag 'Y'.
	 */
	public boolean getAuthMenuCode(String g_no, String m_no, boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();

		// g_no wins: when it is non-empty, m_no is ignored, and the menu check runs only when g_no
		// is null or empty and m_no is not.
		if (g_no != null && !"".equals(g_no)) {
			// The group check joins the group to the user's grants on g_no. "top 1 1 flag" returns
			// a single 1 as soon as any matching grant exists.
			db.query( " select top 1 1 flag from zenterel_menu_group a (nolock), zenterel_menu_auth c (nolock) where ");
			db.query( " a.client=:client ");
			db.query( " and c.client=:client ");
			db.query( " and c.g_no=a.g_no ");
			db.query( " and c.u_no=:u_no ");
			// Visibility is optional. When the caller passes false, hidden groups still count as
			// granted.
			if (visibile_flag) {
				db.query( " and a.visible_flag='Y' ");
			}		
			// A grant with block_flag other than 'N' never counts, so blocking one grant denies
			// access even though the row remains.
			db.query( " and c.block_flag='N' ");
			db.query( " and a.g_no=:g_no ");
		} else if (m_no != null && !"".equals(m_no)) {
			// A menu is reached through its group: the menu's g_no must match a group that the
			// user holds.
			db.query( " select top 1 1 flag from zenterel_menu_group a (nolock), zenterel_menu b (nolock), zenterel_menu_auth c (nolock) where ");
			db.query( " a.client=:client ");
			db.query( " and b.client=:client ");
			db.query( " and c.client=:client ");
			db.query( " and a.g_no=b.g_no ");
			db.query( " and c.g_no=a.g_no ");
			db.query( " and c.u_no=:u_no ");
			// Both the group and the menu must be visible here, so a visible menu inside a hidden
			// group fails when visibile_flag is true.
			if (visibile_flag) {
				db.query( " and a.visible_flag='Y' ");
				db.query( " and b.visible_flag='Y' ");
			}		
			db.query( " and c.block_flag='N' ");
			db.query( " and b.m_no=:m_no ");
		}

		// All four parameters are bound whichever branch built the query text.
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("g_no", g_no);
		db.set("m_no", m_no);
		db.execute();

		// The result stays false unless the flag column reads 1. Since the query selects the
		// literal 1 only for a matching row, true means at least one unblocked grant was found.
		if (db.getInt("flag") == 1) {
			flag = true;
		}

		return flag;
	}

	/**
	 * Same check as getAuthMenuCode, but it matches the group by g_text or the menu by m_text with
	 * plain equality. No % pattern or upper-casing is added, unlike the list searches.
	 */
	public boolean getAuthMenuText(String g_text, String m_text, boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();

		// g_text takes precedence over m_text, in the same way g_no does in getAuthMenuCode.
		if (g_text != null && !"".equals(g_text)) {
			db.query( " select top 1 1 flag from zenterel_menu_group a (nolock), zenterel_menu_auth c (nolock) where ");
			db.query( " a.client=:client ");
			db.query( " and c.client=:client ");
			db.query( " and c.g_no=a.g_no ");
			db.query( " and c.u_no=:u_no ");
			if (visibile_flag) {
				db.query( " and a.visible_flag='Y' ");
			}		
			db.query( " and c.block_flag='N' ");
			db.query( " and a.g_text=:g_text ");
		} else if (m_text != null && !"".equals(m_text)) {
			db.query( " select top 1 1 flag from zenterel_menu_group a (nolock), zenterel_menu b (nolock), zenterel_menu_auth c (nolock) where ");
			db.query( " a.client=:client ");
			db.query( " and b.client=:client ");
			db.query( " and c.client=:client ");
			db.query( " and a.g_no=b.g_no ");
			db.query( " and c.g_no=a.g_no ");
			db.query( " and c.u_no=:u_no ");
			if (visibile_flag) {
				db.query( " and a.visible_flag='Y' ");
				db.query( " and b.visible_flag='Y' ");
			}		
			db.query( " and c.block_flag='N' ");
			db.query( " and b.m_text=:m_text ");
		}

		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("g_text", g_text);
		db.set("m_text", m_text);
		db.execute();

		if (db.getInt("flag") == 1) {
			flag = true;
		}

		return flag;
	}

	/**
	 * Same check again, keyed by exact g_name or m_name. g_name takes precedence when both are
	 * non-empty.
	 */
	public boolean getAuthMenuName(String g_name, String m_name, boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();

		if (g_name != null && !"".equals(g_name)) {
			db.query( " select top 1 1 flag from zenterel_menu_group a (nolock), zenterel_menu_auth c (nolock) where ");
			db.query( " a.client=:client ");
			db.query( " and c.client=:client ");
			db.query( " and c.g_no=a.g_no ");
			db.query( " and c.u_no=:u_no ");
			if (visibile_flag) {
				db.query( " and a.visible_flag='Y' ");
			}		
			db.query( " and c.block_flag='N' ");
			db.query( " and a.g_name=:g_name ");
		} else if (m_name != null && !"".equals(m_name)) {
			db.query( " select top 1 1 flag from zenterel_menu_group a (nolock), zenterel_menu b (nolock), zenterel_menu_auth c (nolock) where ");
			db.query( " a.client=:client ");
			db.query( " and b.client=:client ");
			db.query( " and c.client=:client ");
			db.query( " and a.g_no=b.g_no ");
			db.query( " and c.g_no=a.g_no ");
			db.query( " and c.u_no=:u_no ");
			if (visibile_flag) {
				db.query( " and a.visible_flag='Y' ");
				db.query( " and b.visible_flag='Y' ");
			}		
			db.query( " and c.block_flag='N' ");
			db.query( " and b.m_name=:m_name ");
		}

		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("g_name", g_name);
		db.set("m_name", m_name);
		db.execute();

		if (db.getInt("flag") == 1) {
			flag = true;
		}

		return flag;
	}

	/**
	 * Lists the IP rows of one control, ordered by c_ip, for the current client.
	 */
	public DList getControlIpAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by c_ip asc ) as zenterel_row, ");
		// c_ip!='' keeps only rows that carry an IP and leaves out rows written for a user or
		// group with an empty c_ip. Rows whose c_ip is null also fail the comparison.
		db.query( " c_no,c_ip,use_flag from zenterel_control_auth (nolock) where client=:client and c_no=:c_no and c_ip!='' ");

		// The optional search upper-cases s_ip and matches it anywhere in c_ip, so "10.0" becomes
		// '%10.0%'.
		if (!ro.nullString("s_ip")) {
			db.query( " and c_ip like '%'+upper(:s_ip)+'%' ");
			db.set("s_ip", ro.getString("s_ip"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Lists users with their s_no. s_no is a column on zenterel_user itself, so no grant table is
	 * joined and every user of the client appears.
	 */
	public DList getSecurityList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query( " a.u_no, ");
		db.query( " a.u_id, ");
		db.query( " a.u_name, ");
		db.query( " a.s_no ");
		db.query( " from zenterel_user a (nolock) where a.client=:client ");

		if (!ro.nullString("u_id")) {
			db.query( " and a.u_id like '%'+upper(:u_id)+'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query( " and a.u_name like '%'+upper(:u_name)+'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Only users whose s_no equals the requested one, with the same optional u_id and u_name
	 * substring filters.
	 */
	public DList getSecurityAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.u_id asc ) as zenterel_row, ");
		db.query( " a.u_no, ");
		db.query( " a.u_id, ");
		db.query( " a.u_name, ");
		db.query( " a.s_no ");
		db.query( " from zenterel_user a (nolock) where a.client=:client and a.s_no=:s_no ");

		if (!ro.nullString("u_id")) {
			db.query( " and a.u_id like '%'+upper(:u_id)+'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query( " and a.u_name like '%'+upper(:u_name)+'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Assigns s_no to one user. The full user row is recorded under an UPDATE change first, and
	 * c_date and c_user are then stamped with the server time and the acting user.
	 */
	public void setSecurityAuthUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "AUTH");

		db.query( " select * from zenterel_user where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", ro.getString("u_no"));
		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_user", db.getDList());

		db.query( " update zenterel_user set s_no=:s_no,c_date=getdate(),c_user=:au_no where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("s_no", ro.getString("s_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}

	/**
	 * Lists menu groups with their t_no, which lives on zenterel_menu_group. Ordering is by group
	 * g_sort.
	 */
	public DList getThemeList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query( " a.g_no, ");
		db.query( " a.g_name, ");
		db.query( " a.g_text, ");
		db.query( " a.t_no ");
		db.query( " from zenterel_menu_group a (nolock) where client=:client ");

		if (!ro.nullString("g_name")) {
			db.query( " and a.g_name like '%'+upper(:g_name)+'%' ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query( " and a.g_text like '%'+upper(:g_text)+'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Only the groups whose t_no equals the requested one, with the same optional g_name and
	 * g_text filters.
	 */
	public DList getThemeAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query( " a.g_no, ");
		db.query( " a.g_name, ");
		db.query( " a.g_text, ");
		db.query( " a.t_no ");
		db.query( " from zenterel_menu_group a (nolock) where a.client=:client and a.t_no=:t_no ");

		if (!ro.nullString("g_name")) {
			db.query( " and a.g_name like '%'+upper(:g_name)+'%' ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query( " and a.g_text like '%'+upper(:g_text)+'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Sets t_no on one group after recording its current row under an UPDATE change. The c_date
	 * and c_user stamps show when and by whom it changed.
	 */
	public void setThemeAuthUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "AUTH");

		db.query( " select * from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_menu_group", db.getDList());

		db.query( " update zenterel_menu_group set t_no=:t_no,c_date=getdate(),c_user=:au_no where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("t_no", ro.getString("t_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
	}

	/**
	 * Same shape as getSsoUserList, against zenterel_gateway_auth keyed by gw_no. Users without a
	 * gateway row keep null gw_no and use_flag.
	 */
	public DList getGatewayUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query( " a.u_no, ");
		db.query( " a.u_id, ");
		db.query( " a.u_name, ");
		db.query( " b.gw_no, ");
		db.query( " b.use_flag ");
		db.query( " from zenterel_user a (nolock) left outer join (select u_no,gw_no,use_flag from zenterel_gateway_auth (nolock) where client=:client and gw_no=:gw_no) b on(a.u_no=b.u_no) where a.client=:client ");

		if (!ro.nullString("u_id")) {
			db.query( " and a.u_id like '%'+upper(:u_id)+'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query( " and a.u_name like '%'+upper(:u_name)+'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Inner counterpart of getGatewayUserList. Only users with a gateway row for gw_no are
	 * returned.
	 */
	public DList getGatewayUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.u_id asc ) as zenterel_row, ");
		db.query( " a.u_no, ");
		db.query( " a.u_id, ");
		db.query( " a.u_name, ");
		db.query( " b.gw_no, ");
		db.query( " b.use_flag ");
		db.query( " from zenterel_user a (nolock), (select u_no,gw_no,use_flag from zenterel_gateway_auth (nolock) where client=:client and gw_no=:gw_no) b where a.client=:client and a.u_no=b.u_no ");

		if (!ro.nullString("u_id")) {
			db.query( " and a.u_id like '%'+upper(:u_id)+'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if (!ro.nullString("u_name")) {
			db.query( " and a.u_name like '%'+upper(:u_name)+'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Every menu group of the client beside its gateway row for gw_no, if any, ordered by group
	 * g_sort, which is returned as p_sort.
	 */
	public DList getGatewayMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query( " a.g_no, ");
		db.query( " a.g_name, ");
		db.query( " a.g_text, ");
		db.query( " b.gw_no, ");
		db.query( " a.g_sort p_sort, ");
		db.query( " b.use_flag ");
		db.query( " from zenterel_menu_group a (nolock) left outer join (select gw_no,g_no,use_flag from zenterel_gateway_auth (nolock) where client=:client and gw_no=:gw_no) b on(a.g_no=b.g_no) where a.client=:client ");

		if (!ro.nullString("g_name")) {
			db.query( " and a.g_name like '%'+upper(:g_name)+'%' ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query( " and a.g_text like '%'+upper(:g_text)+'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Only the groups that have a gateway row for gw_no, ordered by group g_sort.
	 */
	public DList getGatewayMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " select ");
		db.query( " row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query( " a.g_no, ");
		db.query( " a.g_name, ");
		db.query( " a.g_text, ");
		db.query( " b.gw_no, ");
		db.query( " b.use_flag ");
		db.query( " from zenterel_menu_group a (nolock), (select gw_no,g_no,use_flag from zenterel_gateway_auth (nolock) where client=:client and gw_no=:gw_no) b where a.client=:client and a.g_no=b.g_no ");

		if (!ro.nullString("g_name")) {
			db.query( " and a.g_name like '%'+upper(:g_name)+'%' ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query( " and a.g_text like '%'+upper(:g_text)+'%' ");
			db.set("g_text", ro.getString("g_text"));
		}

		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();
		return db.getDList();
	}

	/**
	 * Stores one gateway row with g_no, u_no and use_flag copied from the request, stamped with
	 * the server time and the acting user.
	 */
	public void setGatewayAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query( " insert into zenterel_gateway_auth(client,gw_no,g_no,u_no,a_date,a_user,use_flag) values(:client,:gw_no,:g_no,:u_no,getdate(),:au_no,:use_flag) ");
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
	 * Removes gateway rows for gw_no that match the user or the group, after recording them under
	 * a DELETE change.
	 */
	public void setGatewayAuthDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");

		// As in setSsoAuthDelete, the OR means rows for the given user and rows for the given
		// group are both recorded and then deleted.
		db.query( " select * from zenterel_gateway_auth where client=:client and gw_no=:gw_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_gateway_auth", db.getDList());

		db.query( " delete from zenterel_gateway_auth where client=:client and gw_no=:gw_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
	}
}
