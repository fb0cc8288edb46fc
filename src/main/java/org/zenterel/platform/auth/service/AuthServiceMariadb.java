/*
 * Reads and changes per-client authorization records: which users hold which menu groups, plus the
 * SSO, access-control, gateway, security and theme assignments. Each method takes a DataBase
 * handle from getDatabase(), appends SQL text with query(), prepares it with preparePage() for
 * paged lists or prepare() otherwise, binds named parameters with set(), executes, and list
 * methods return the result through getDList(). Nearly every statement is limited to one client,
 * taken from the logged-in user returned by ZenteRelUser.getUser(); the String overloads take the
 * client as an argument instead. Every delete and update first asks CommonService for a change
 * number, records a copy of the rows it is about to change, and only then changes them.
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
 * Declares no fields, so no state is kept between calls; each method builds and runs its own
 * statements on a fresh getDatabase() handle.
 */
public class AuthServiceMariadb extends ZenteRelService implements AuthService {
	//Instance
	public static AuthService getInstance() {
		// Callers obtain the service through ServiceFactory, keyed by this class, and see it only
		// as the AuthService interface.
		return (AuthService) ServiceFactory.getInstance(AuthServiceMariadb.class);
	}
	//사용자 조회
	@Override
	public DList getUserList(RequestObject ro) throws Exception {
		// Lists every user of the current client, with b.g_no filled in only for users holding
		// menu group g_no, so holders and non-holders appear together.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.g_no ");
		// The left outer join keeps users with no grant row, giving them a null g_no; the :client
		// parameter is used both inside the subquery and in the outer where, and one binding
		// serves both.
		db.query(" from zenterel_user a left outer join (select u_no,g_no from zenterel_menu_auth where client=:client and g_no=:g_no) b on(a.u_no=b.u_no) where a.client=:client ");
		// The u_id filter is added only when the request value is not null or empty; the value is
		// uppercased and wrapped in wildcards, so "ab" becomes the pattern "%AB%" and matches any
		// u_id containing that text.
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like concat(concat('%',upper(:u_id)),'%') ");
			db.set("u_id", ro.getString("u_id"));
		}
		// Same optional substring filter as u_id, applied to u_name; with both filters given, a
		// user must match both.
		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like concat(concat('%',upper(:u_name)),'%') ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.query(" order by a.u_id asc ");
		// Optional filter values are bound inside their if blocks before this call, while client
		// and g_no are bound after it.
		db.preparePage();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		// The page number comes from the request's j_page value, and the constant 5 is passed to
		// setPage as its second argument, the same value used by every paged list here.
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//권한사용자 조회
	@Override
	public DList getUserAuthList(RequestObject ro) throws Exception {
		// Same columns and filters as getUserList, but only users who already hold menu group g_no
		// are returned.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.g_no ");
		// The comma join with a.u_no=b.u_no acts as an inner join, so users without a
		// zenterel_menu_auth row for g_no are dropped rather than shown with a null g_no.
		db.query(" from zenterel_user a, (select u_no,g_no from zenterel_menu_auth where client=:client and g_no=:g_no) b where a.client=:client and a.u_no=b.u_no ");
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like concat(concat('%',upper(:u_id)),'%') ");
			db.set("u_id", ro.getString("u_id"));
		}
		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like concat(concat('%',upper(:u_name)),'%') ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//메뉴 조회
	@Override
	public DList getMenuList(RequestObject ro) throws Exception {
		// Lists every menu group of the client from the side of one user: b.u_no is set only where
		// user u_no holds the group; the group's own sort order is returned as p_sort.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.u_no, ");
		db.query(" a.g_sort p_sort ");
		// Left outer join keeps groups the user lacks, with a null u_no; the g_name and g_text
		// filters below use the same uppercase-and-wildcard pattern as the user searches.
		db.query(" from zenterel_menu_group a left outer join (select u_no,g_no from zenterel_menu_auth where client=:client and u_no=:u_no) b on(a.g_no=b.g_no) where a.client=:client ");
		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like concat(concat('%',upper(:g_name)),'%') ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like concat(concat('%',upper(:g_text)),'%') ");
			db.set("g_text", ro.getString("g_text"));
		}
		// Ordering is by the group's own g_sort, not by the per-user order stored in
		// zenterel_menu_auth.
		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("u_no", ro.getString("u_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//권한메뉴 조회
	@Override
	public DList getMenuAuthList(RequestObject ro) throws Exception {
		// Lists only the menu groups user u_no holds, ordered by the user's own order where one is
		// set and by the group's order otherwise.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// The select is wrapped in a derived table t so the computed t_sort can be used in the
		// outer order by.
		db.query(" select * from (select ");
		// A per-user g_sort of 0 means no personal order: a group with g_sort 3 and a grant g_sort
		// 0 gets t_sort 3, while the same group with grant g_sort 7 gets t_sort 7.
		db.query(" (case when b.g_sort=0 then a.g_sort else b.g_sort end) t_sort, ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.u_no, ");
		db.query(" a.g_sort p_sort, ");
		db.query(" b.g_sort i_sort ");
		db.query(" from zenterel_menu_group a, (select u_no,g_no,g_sort from zenterel_menu_auth where client=:client and u_no=:u_no) b where a.client=:client and a.g_no=b.g_no ");
		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like concat(concat('%',upper(:g_name)),'%') ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like concat(concat('%',upper(:g_text)),'%') ");
			db.set("g_text", ro.getString("g_text"));
		}
		// Closes the derived table opened above; the optional g_name and g_text filters were
		// appended inside it, before this point.
		db.query(" ) t order by t_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("u_no", ro.getString("u_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//권한등록
	@Override
	public void setAuthInsert(RequestObject ro) throws Exception {
		// Grants menu group g_no to user u_no within the current client, recording the logged-in
		// user as the granting user.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// New grants start with g_sort 0, so getMenuAuthList orders them by the group's order
		// until setAuthSortUpdate sets a personal one; block_flag 'N' means the getAuthMenu*
		// checks accept the grant at once.
		db.query(" insert into zenterel_menu_auth(client,u_no,g_no,g_sort,block_flag,a_date,a_user,home_hidden) values(:client,:u_no,:g_no,0,'N',now(),:au_no,'N') ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}
	//권한등록
	@Override
	public void setAuthInsert(String client,String au_no,String g_no,String u_no) throws Exception {
		// Same insert as the request version, but client and the granting user number are passed
		// in directly instead of read from the session, for callers that have no RequestObject.
		DataBase db = getDatabase();
		db.query(" insert into zenterel_menu_auth(client,u_no,g_no,g_sort,block_flag,a_date,a_user,home_hidden) values(:client,:u_no,:g_no,0,'N',now(),:au_no,'N') ");
		db.prepare();
		db.set("client", client);
		db.set("au_no", au_no);
		db.set("g_no", g_no);
		db.set("u_no", u_no);
		db.execute();
	}
	//권한삭제
	@Override
	public void setAuthDelete(RequestObject ro) throws Exception {
		// Removes user u_no's grant of group g_no in the current client, after recording the rows
		// that will be removed.
		UserBean user = ZenteRelUser.getUser();
		DataBase db = getDatabase();
		//사용자 로그
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change header is created first because its number, ch_no, ties the snapshot below to
		// this delete.
		String ch_no = changeservice.setChange(db,"DELETE","AUTH");
		// Reads exactly the rows the delete will remove, using the same where clause and bindings,
		// so the record holds their values before they are gone.
		db.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
		// The snapshot must be recorded before the delete below runs; the same db handle is then
		// reused for the delete statement.
		changeservice.setChangeData(db,ch_no,"zenterel_menu_auth",db.getDList());
		//처리
		db.query(" delete from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}
	//권한삭제
	@Override
	public void setAuthDelete(String client,String g_no,String u_no) throws Exception {
		// Session-free version of the delete above: the client comes from the argument rather than
		// the logged-in user, with the same snapshot-then-delete order.
		DataBase db = getDatabase();
		//사용자 로그
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"DELETE","AUTH");
		db.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", client);
		db.set("g_no", g_no);
		db.set("u_no", u_no);
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_menu_auth",db.getDList());
		//처리
		db.query(" delete from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", client);
		db.set("g_no", g_no);
		db.set("u_no", u_no);
		db.execute();
	}
	//권한그룹 순서수정
	@Override
	public void setAuthSortUpdate(RequestObject ro) throws Exception {
		// Sets the per-user sort order of one granted group, after recording the current row.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		//사용자 로그
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"UPDATE","AUTH");
		db.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_menu_auth",db.getDList());
		//처리
		db.query(" update zenterel_menu_auth set g_sort=:g_sort where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		// The new order is read as an integer from the request field g_is, not g_sort; storing 0
		// makes getMenuAuthList fall back to the group's own order.
		db.set("g_sort", ro.getInt("g_is"));
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}
	//SSO사용자 조회
	@Override
	public DList getSsoUserList(RequestObject ro) throws Exception {
		// Lists every user of the client with b.ss_no and b.use_flag filled in only where the user
		// has a zenterel_sso_auth row for ss_no.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		// Left outer join keeps users without an SSO row for ss_no, leaving ss_no and use_flag
		// null for them.
		db.query(" from zenterel_user a left outer join (select u_no,ss_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b on(a.u_no=b.u_no) where a.client=:client ");
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like concat(concat('%',upper(:u_id)),'%') ");
			db.set("u_id", ro.getString("u_id"));
		}
		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like concat(concat('%',upper(:u_name)),'%') ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//권한SSO사용자 조회
	@Override
	public DList getSsoUserAuthList(RequestObject ro) throws Exception {
		// Inner-join version of getSsoUserList: only users holding an SSO row for ss_no are
		// returned.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,ss_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.u_no=b.u_no ");
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like concat(concat('%',upper(:u_id)),'%') ");
			db.set("u_id", ro.getString("u_id"));
		}
		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like concat(concat('%',upper(:u_name)),'%') ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//SSO메뉴 조회
	@Override
	public DList getSsoMenuList(RequestObject ro) throws Exception {
		// Lists every menu group of the client with the SSO row for ss_no where one exists for
		// that group, plus the group order as p_sort.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag, ");
		db.query(" a.g_sort p_sort ");
		db.query(" from zenterel_menu_group a left outer join (select ss_no,g_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b on(a.g_no=b.g_no) where a.client=:client ");
		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like concat(concat('%',upper(:g_name)),'%') ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like concat(concat('%',upper(:g_text)),'%') ");
			db.set("g_text", ro.getString("g_text"));
		}
		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//권한SSO메뉴 조회
	@Override
	public DList getSsoMenuAuthList(RequestObject ro) throws Exception {
		// Lists only the menu groups that have an SSO row for ss_no; the rows are ordered by group
		// g_sort, although that column is not selected.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a, (select ss_no,g_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.g_no=b.g_no ");
		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like concat(concat('%',upper(:g_name)),'%') ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like concat(concat('%',upper(:g_text)),'%') ");
			db.set("g_text", ro.getString("g_text"));
		}
		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//SSO권한등록
	@Override
	public void setSsoAuthInsert(RequestObject ro) throws Exception {
		// Adds one SSO row under ss_no; both g_no and u_no come from the request, so one row can
		// name a group, a user or both, and use_flag is stored as given.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" insert into zenterel_sso_auth(client,ss_no,g_no,u_no,use_flag,a_date,a_user) values(:client,:ss_no,:g_no,:u_no,:use_flag,now(),:au_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("ss_no", ro.getString("ss_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("use_flag", ro.getString("use_flag"));
		db.execute();
	}
	//SSO권한삭제
	@Override
	public void setSsoAuthDelete(RequestObject ro) throws Exception {
		// Deletes SSO rows under ss_no after recording them in the change log.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		//사용자 로그
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"DELETE","AUTH");
		// The or means every row under ss_no matching either the user or the group is affected:
		// with u_no 5 and g_no 2, both user 5's row and group 2's row are captured and then
		// deleted.
		db.query(" select * from zenterel_sso_auth where client=:client and ss_no=:ss_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_sso_auth",db.getDList());
		//처리
		db.query(" delete from zenterel_sso_auth where client=:client and ss_no=:ss_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
	}
	//접근사용자 조회
	@Override
	public DList getControlUserList(RequestObject ro) throws Exception {
		// Lists every user of the client with access-control row c_no's use_flag where the user
		// has one.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		// Left outer join keeps users without a zenterel_control_auth row for c_no, leaving c_no
		// and use_flag null.
		db.query(" from zenterel_user a left outer join (select u_no,c_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b on(a.u_no=b.u_no) where a.client=:client ");
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like concat(concat('%',upper(:u_id)),'%') ");
			db.set("u_id", ro.getString("u_id"));
		}
		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like concat(concat('%',upper(:u_name)),'%') ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//권한접근사용자 조회
	@Override
	public DList getControlUserAuthList(RequestObject ro) throws Exception {
		// Inner-join version of getControlUserList: only users holding a row for c_no are
		// returned.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,c_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.u_no=b.u_no ");
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like concat(concat('%',upper(:u_id)),'%') ");
			db.set("u_id", ro.getString("u_id"));
		}
		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like concat(concat('%',upper(:u_name)),'%') ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//접근메뉴 조회
	@Override
	public DList getControlMenuList(RequestObject ro) throws Exception {
		// Lists every menu group of the client with the access-control row for c_no where one
		// exists, plus the group order as p_sort.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.c_no, ");
		db.query(" a.g_sort p_sort, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a left outer join (select c_no,g_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b on(a.g_no=b.g_no) where a.client=:client ");
		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like concat(concat('%',upper(:g_name)),'%') ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like concat(concat('%',upper(:g_text)),'%') ");
			db.set("g_text", ro.getString("g_text"));
		}
		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//권한접근메뉴 조회
	@Override
	public DList getControlMenuAuthList(RequestObject ro) throws Exception {
		// Lists only menu groups that have an access-control row for c_no, ordered by group
		// g_sort.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a, (select c_no,g_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.g_no=b.g_no ");
		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like concat(concat('%',upper(:g_name)),'%') ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like concat(concat('%',upper(:g_text)),'%') ");
			db.set("g_text", ro.getString("g_text"));
		}
		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//접근권한등록
	@Override
	public void setControlAuthInsert(RequestObject ro) throws Exception {
		// Adds one access-control row under c_no, which can carry a group, a user and an IP value
		// together, stamped with the acting user.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" insert into zenterel_control_auth(client,c_no,g_no,u_no,c_ip,a_date,a_user,use_flag) values(:client,:c_no,:g_no,:u_no,:c_ip,now(),:au_no,:use_flag) ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("c_no", ro.getString("c_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		// The IP is stored uppercased, which is why getControlIpAuthList also uppercases its
		// search term: a lowercase search still matches the stored text.
		db.set("c_ip", ro.getString("c_ip").toUpperCase());
		db.set("use_flag", ro.getString("use_flag"));
		db.execute();
	}
	//접근권한삭제
	@Override
	public void setControlAuthDelete(RequestObject ro) throws Exception {
		// Deletes access-control rows under c_no after recording them in the change log.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		//사용자 로그
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"DELETE","AUTH");
		// Rows under c_no match if any one of u_no, g_no or c_ip matches, so one call can remove a
		// user row, a group row and an IP row together; c_ip is bound here as given, without
		// uppercasing.
		db.query(" select * from zenterel_control_auth where client=:client and c_no=:c_no and (u_no=:u_no or g_no=:g_no or c_ip=:c_ip) ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("c_ip", ro.getString("c_ip"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_control_auth",db.getDList());
		//처리
		db.query(" delete from zenterel_control_auth where client=:client and c_no=:c_no and (u_no=:u_no or g_no=:g_no or c_ip=:c_ip) ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("c_ip", ro.getString("c_ip"));
		db.execute();
	}
	//메뉴권한체크(G_NO)
	@Override
	public boolean getAuthMenuCode(String g_no,String m_no,boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();
		// g_no takes precedence: when it is non-empty, m_no is ignored and only
		// zenterel_menu_group and zenterel_menu_auth are joined.
		if (g_no != null && !"".equals(g_no)) {
			db.query( " select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query( " a.client=:client " );
			db.query( " and c.client=:client " );
			db.query( " and c.g_no=a.g_no " );
			db.query( " and c.u_no=:u_no " );
			// With visibile_flag true, only groups marked visible_flag 'Y' count; with it false,
			// visibility is not checked at all.
			if (visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
			}
			// A grant with block_flag other than 'N' never counts, even when the grant row exists.
			db.query( " and c.block_flag='N' " );
			db.query( " and a.g_no=:g_no " );
			// Only whether a matching row exists matters, so limit 1 stops after the first hit.
			db.query( " limit 1 ");
		} else 	if (m_no != null && !"".equals(m_no)) {
			db.query( " select 1 flag from zenterel_menu_group a, zenterel_menu b, zenterel_menu_auth c where ");
			db.query( " a.client=:client " );
			db.query( " and b.client=:client " );
			db.query( " and c.client=:client " );
			db.query( " and a.g_no=b.g_no " );
			db.query( " and c.g_no=a.g_no " );
			db.query( " and c.u_no=:u_no " );
			if (visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
				db.query(" and b.visible_flag='Y' ");
			}
			db.query( " and c.block_flag='N' " );
			db.query( " and b.m_no=:m_no " );
			db.query( " limit 1 ");
		}
		// Both g_no and m_no are bound whichever branch was built; each branch's SQL names only
		// one of them.
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("g_no", g_no);
		db.set("m_no", m_no);
		db.execute();
		// The query selects the constant 1 as flag, so a found row gives true; any other value
		// from getInt leaves the result false.
		if (db.getInt("flag")==1) flag = true;
		return flag;
	}
	//메뉴권한체크(G_TEXT)
	@Override
	public boolean getAuthMenuText(String g_text,String m_text,boolean visibile_flag) throws Exception {
		// Same check as getAuthMenuCode, but the group is matched by exact g_text, or, when g_text
		// is null or empty, the menu by exact m_text, not by number.
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();
		if (g_text != null && !"".equals(g_text)) {
			db.query( " select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query( " a.client=:client " );
			db.query( " and c.client=:client " );
			db.query( " and c.g_no=a.g_no " );
			db.query( " and c.u_no=:u_no " );
			if (visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
			}
			db.query( " and c.block_flag='N' " );
			// This is an exact equality match, unlike the wildcard searches used by the list
			// methods.
			db.query( " and a.g_text=:g_text " );
			db.query( " limit 1 ");
		} else 	if (m_text != null && !"".equals(m_text)) {
			db.query( " select 1 flag from zenterel_menu_group a, zenterel_menu b, zenterel_menu_auth c where ");
			db.query( " a.client=:client " );
			db.query( " and b.client=:client " );
			db.query( " and c.client=:client " );
			db.query( " and a.g_no=b.g_no " );
			db.query( " and c.g_no=a.g_no " );
			db.query( " and c.u_no=:u_no " );
			if (visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
				db.query(" and b.visible_flag='Y' ");
			}
			db.query( " and c.block_flag='N' " );
			db.query( " and b.m_text=:m_text " );
			db.query( " limit 1 ");
		}
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("g_text", g_text);
		db.set("m_text", m_text);
		db.execute();
		if (db.getInt("flag")==1) flag = true;
		return flag;
	}
	//메뉴권한체크(G_NAME)
	@Override
	public boolean getAuthMenuName(String g_name,String m_name,boolean visibile_flag) throws Exception {
		// Same check as getAuthMenuCode, but the group is matched by exact g_name, or, when g_name
		// is null or empty, the menu by exact m_name.
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();
		if (g_name != null && !"".equals(g_name)) {
			db.query( " select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query( " a.client=:client " );
			db.query( " and c.client=:client " );
			db.query( " and c.g_no=a.g_no " );
			db.query( " and c.u_no=:u_no " );
			if (visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
			}
			db.query( " and c.block_flag='N' " );
			// Equality on g_name; visibility and block rules are the same as in the other two
			// checks.
			db.query( " and a.g_name=:g_name " );
			db.query( " limit 1 ");
		} else 	if (m_name != null && !"".equals(m_name)) {
			db.query( " select 1 flag from zenterel_menu_group a, zenterel_menu b, zenterel_menu_auth c where ");
			db.query( " a.client=:client " );
			db.query( " and b.client=:client " );
			db.query( " and c.client=:client " );
			db.query( " and a.g_no=b.g_no " );
			db.query( " and c.g_no=a.g_no " );
			db.query( " and c.u_no=:u_no " );
			if (visibile_flag) {
				db.query(" and a.visible_flag='Y' ");
				db.query(" and b.visible_flag='Y' ");
			}
			db.query( " and c.block_flag='N' " );
			db.query( " and b.m_name=:m_name " );
			db.query( " limit 1 ");
		}
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.set("g_name", g_name);
		db.set("m_name", m_name);
		db.execute();
		if (db.getInt("flag")==1) flag = true;
		return flag;
	}
	//IP 접근 권한 조회
	@Override
	public DList getControlIpAuthList(RequestObject ro) throws Exception {
		// Lists only the IP entries under access-control row c_no; rows without a c_ip, such as
		// user or group rows, are skipped by the c_ip is not null condition.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select c_no,c_ip,use_flag from zenterel_control_auth where client=:client and c_no=:c_no and c_ip is not null ");
		if (!ro.nullString("s_ip")) {
			// The search term is uppercased and wrapped in wildcards, so "a" becomes "%A%" and
			// matches the uppercased stored IPs.
			db.query(" and c_ip like concat(concat('%',upper(:s_ip)),'%') ");
			db.set("s_ip", ro.getString("s_ip"));
		}
		db.query(" order by c_ip asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//보안사용자 조회
	@Override
	public DList getSecurityList(RequestObject ro) throws Exception {
		// Lists every user of the client with the security number s_no held on the user row, not
		// through a join table.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" a.s_no ");
		// s_no is read straight from zenterel_user, so each user holds at most one s_no.
		db.query(" from zenterel_user a where a.client=:client ");
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like concat(concat('%',upper(:u_id)),'%') ");
			db.set("u_id", ro.getString("u_id"));
		}
		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like concat(concat('%',upper(:u_name)),'%') ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//권한보안사용자 조회
	@Override
	public DList getSecurityAuthList(RequestObject ro) throws Exception {
		// Lists only users whose s_no equals the requested one; the same u_id and u_name filters
		// apply.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" a.s_no ");
		db.query(" from zenterel_user a where a.client=:client and a.s_no=:s_no ");
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like concat(concat('%',upper(:u_id)),'%') ");
			db.set("u_id", ro.getString("u_id"));
		}
		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like concat(concat('%',upper(:u_name)),'%') ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//보안권한수정
	@Override
	public void setSecurityAuthUpdate(RequestObject ro) throws Exception {
		// Assigns security number s_no to user u_no, after recording the user row in the change
		// log.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		//사용자 로그
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"UPDATE","AUTH");
		// Copies the whole zenterel_user row as it stands before the update, so the change record
		// holds the previous s_no.
		db.query(" select * from zenterel_user where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_user",db.getDList());
		//처리
		db.query(" update zenterel_user set s_no=:s_no,c_date=now(),c_user=:au_no where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("s_no", ro.getString("s_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
	}
	//테마 조회
	@Override
	public DList getThemeList(RequestObject ro) throws Exception {
		// Lists every menu group of the client with the theme number t_no stored on the group row.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" a.t_no ");
		db.query(" from zenterel_menu_group a where a.client=:client ");
		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like concat(concat('%',upper(:g_name)),'%') ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like concat(concat('%',upper(:g_text)),'%') ");
			db.set("g_text", ro.getString("g_text"));
		}
		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//권한 테마 조회
	@Override
	public DList getThemeAuthList(RequestObject ro) throws Exception {
		// Lists only groups whose t_no equals the requested theme.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" a.t_no ");
		db.query(" from zenterel_menu_group a where a.client=:client and a.t_no=:t_no ");
		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like concat(concat('%',upper(:g_name)),'%') ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like concat(concat('%',upper(:g_text)),'%') ");
			db.set("g_text", ro.getString("g_text"));
		}
		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("t_no", ro.getString("t_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//권한테마수정
	@Override
	public void setThemeAuthUpdate(RequestObject ro) throws Exception {
		// Assigns theme t_no to group g_no, after recording the group row in the change log.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		//사용자 로그
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"UPDATE","AUTH");
		// The whole zenterel_menu_group row is copied before the update, so the previous t_no is
		// kept in the change record.
		db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_menu_group",db.getDList());
		//처리
		db.query(" update zenterel_menu_group set t_no=:t_no,c_date=now(),c_user=:au_no where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("t_no", ro.getString("t_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
	}
	//Gateway사용자 조회
	@Override
	public DList getGatewayUserList(RequestObject ro) throws Exception {
		// Lists every user of the client with gateway row gw_no's use_flag where the user has one.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		// Left outer join keeps users without a zenterel_gateway_auth row for gw_no, leaving gw_no
		// and use_flag null.
		db.query(" from zenterel_user a left outer join (select u_no,gw_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b on(a.u_no=b.u_no) where a.client=:client ");
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like concat(concat('%',upper(:u_id)),'%') ");
			db.set("u_id", ro.getString("u_id"));
		}
		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like concat(concat('%',upper(:u_name)),'%') ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//권한Gateway사용자 조회
	@Override
	public DList getGatewayUserAuthList(RequestObject ro) throws Exception {
		// Inner-join version of getGatewayUserList: only users holding a row for gw_no are
		// returned.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,gw_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.u_no=b.u_no ");
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like concat(concat('%',upper(:u_id)),'%') ");
			db.set("u_id", ro.getString("u_id"));
		}
		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like concat(concat('%',upper(:u_name)),'%') ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.query(" order by a.u_id asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//Gateway메뉴 조회
	@Override
	public DList getGatewayMenuList(RequestObject ro) throws Exception {
		// Lists every menu group of the client with the gateway row for gw_no where one exists,
		// plus the group order as p_sort.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.gw_no, ");
		db.query(" a.g_sort p_sort, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a left outer join (select gw_no,g_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b on(a.g_no=b.g_no) where a.client=:client ");
		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like concat(concat('%',upper(:g_name)),'%') ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like concat(concat('%',upper(:g_text)),'%') ");
			db.set("g_text", ro.getString("g_text"));
		}
		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//Gateway권한메뉴 조회
	@Override
	public DList getGatewayMenuAuthList(RequestObject ro) throws Exception {
		// Lists only menu groups that have a gateway row for gw_no, ordered by group g_sort.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a, (select gw_no,g_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.g_no=b.g_no ");
		if (!ro.nullString("g_name")) {
			db.query(" and a.g_name like concat(concat('%',upper(:g_name)),'%') ");
			db.set("g_name", ro.getString("g_name"));
		}
		if (!ro.nullString("g_text")) {
			db.query(" and a.g_text like concat(concat('%',upper(:g_text)),'%') ");
			db.set("g_text", ro.getString("g_text"));
		}
		db.query(" order by a.g_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	//Gateway권한등록
	@Override
	public void setGatewayAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// Adds one gateway row under gw_no with the request's g_no, u_no and use_flag, stamped
		// with the current time and the acting user.
		db.query(" insert into zenterel_gateway_auth(client,gw_no,g_no,u_no,a_date,a_user,use_flag) values(:client,:gw_no,:g_no,:u_no,now(),:au_no,:use_flag) ");
		db.prepare();
		db.set("client", user.client);
		db.set("au_no", user.u_no);
		db.set("gw_no", ro.getString("gw_no"));
		db.set("g_no", ro.getString("g_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("use_flag", ro.getString("use_flag"));
		db.execute();
	}
	//Gateway권한삭제
	@Override
	public void setGatewayAuthDelete(RequestObject ro) throws Exception {
		// Deletes gateway rows under gw_no after recording them in the change log.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		//사용자 로그
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"DELETE","AUTH");
		// As with the SSO delete, a row is affected when either u_no or g_no matches, so a user
		// row and a group row under gw_no can both be captured and then removed in one call.
		db.query(" select * from zenterel_gateway_auth where client=:client and gw_no=:gw_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_gateway_auth",db.getDList());
		//처리
		db.query(" delete from zenterel_gateway_auth where client=:client and gw_no=:gw_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.set("u_no", ro.getString("u_no"));
		db.set("g_no", ro.getString("g_no"));
		db.execute();
	}
}
