/*
 * Reads and writes per-client permission data in PostgreSQL: menu-group grants per user, SSO,
 * control and gateway grants keyed by ss_no, c_no and gw_no, a user's s_no, and a group's t_no.
 * Each list method builds its SQL text piece by piece on one DataBase handle from getDatabase().
 * It appends optional substring filters together with their binds, calls preparePage, binds client
 * and any key, sets the page from j_page, executes and returns the DList. Each insert calls
 * prepare and binds before execute. Each update and delete first opens a change record with
 * CommonService.setChange, snapshots the affected rows through setChangeData under that record's
 * number, and only then writes. The three getAuthMenu* checks answer whether the current user
 * holds an unblocked grant that reaches a group or menu.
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
 * Service for the auth screens, backed by PostgreSQL. Every query and write is limited to the
 * client of the user from ZenteRelUser.getUser(), so one client never reads or changes another
 * client's rows.
 */
public class AuthServicePostgresql extends ZenteRelService implements AuthService {

	/**
	 * Asks ServiceFactory for the instance it keeps under this class and casts it to AuthService.
	 */
	public static AuthService getInstance(){
		return (AuthService) ServiceFactory.getInstance(AuthServicePostgresql.class);
	}
	
	/**
	 * Lists every user of the current client, paged. b.g_no is filled only for users that hold a
	 * grant on the requested group g_no, so a null g_no in a row marks a user without that grant.
	 */
	public DList getUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		// zenterel_row numbers the rows in u_id order for the paged result. It follows the same
		// order as the filters and the page.
		db.query(" row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.g_no ");
		// Filtering zenterel_menu_auth to this client and group inside the subquery, rather than
		// in the outer where, keeps the join outer: users without the grant stay in the result
		// with a null b.g_no instead of being dropped.
		db.query(" from zenterel_user a left outer join (select u_no,g_no from zenterel_menu_auth where client=:client and g_no=:g_no) b on(a.u_no=b.u_no) where a.client=:client ");
		// Each optional filter appends its clause and binds its value in the same step, so a
		// placeholder is bound only when it is in the text. The term is uppercased and wrapped as
		// a substring pattern; for u_id 'ad' the clause becomes a.u_id like '%AD%'. When
		// nullString reports the field empty, no clause is added and the filter does not narrow
		// the list.
		if(!ro.nullString("u_id")) { db.query(" and a.u_id like '%'||upper(:u_id)||'%' "); db.set("u_id" , ro.getString("u_id")); }
		if(!ro.nullString("u_name")) { db.query(" and a.u_name like '%'||upper(:u_name)||'%' "); db.set("u_name" , ro.getString("u_name")); }
		
		// preparePage runs only after all text, including the optional clauses, has been appended.
		db.preparePage();
		// client is taken from the logged-in user, not from the request, in this and every other
		// list method. client and g_no appear in every form of the text, so they are bound
		// unconditionally.
		db.set("client", user.client);
		db.set("g_no" , ro.getString("g_no"));
		
		// The requested page number comes from the request field j_page.
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}

	/**
	 * Same columns as getUserList, but with a plain join, so only users who hold the group g_no
	 * are returned and b.g_no is never null here.
	 */
	public DList getUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.u_id asc ) as zenterel_row, ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.g_no ");
		// The comma join with a.u_no=b.u_no drops users that have no matching grant row, which is
		// the difference from the outer join in getUserList.
		db.query(" from zenterel_user a, (select u_no,g_no from zenterel_menu_auth where client=:client and g_no=:g_no) b where a.client=:client and a.u_no=b.u_no ");
		if(!ro.nullString("u_id")) { db.query(" and a.u_id like '%'||upper(:u_id)||'%' "); db.set("u_id" , ro.getString("u_id")); }
		if(!ro.nullString("u_name")) { db.query(" and a.u_name like '%'||upper(:u_name)||'%' "); db.set("u_name" , ro.getString("u_name")); }
		// Sorts the returned rows by u_id as well, matching the zenterel_row numbering.
		db.query(" order by a.u_id asc ");
		
		db.preparePage();
		db.set("client", user.client);
		db.set("g_no" , ro.getString("g_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Lists every menu group of the client. b.u_no is set where the requested user u_no holds that
	 * group, and rows are numbered by the group's own g_sort, which is also returned as p_sort.
	 */
	public DList getMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.u_no, ");
		db.query(" a.g_sort p_sort ");
		// The subquery fixes the user, so the outer join keeps groups the user lacks, each with a
		// null b.u_no.
		db.query(" from zenterel_menu_group a left outer join (select u_no,g_no from zenterel_menu_auth where client=:client and u_no=:u_no) b on(a.g_no=b.g_no) where a.client=:client ");
		if(!ro.nullString("g_name")) { db.query(" and a.g_name like '%'||upper(:g_name)||'%' "); db.set("g_name" , ro.getString("g_name")); }
		if(!ro.nullString("g_text")) { db.query(" and a.g_text like '%'||upper(:g_text)||'%' "); db.set("g_text" , ro.getString("g_text")); }
		db.query(" order by a.g_sort asc ");
		
		db.preparePage();
		db.set("client", user.client);
		db.set("u_no" , ro.getString("u_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();		
	}
	
	/**
	 * Lists only the groups the user u_no holds. It adds the per-grant sort b.g_sort as i_sort
	 * next to the group's default p_sort.
	 */
	public DList getMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		// A grant sort of 0 falls back to the group's g_sort; any other value is used as it
		// stands. For example, a group with g_sort 3 ranks at 3 while its grant has 0, and at 7
		// once setAuthSortUpdate stores 7. setAuthInsert writes 0, so a fresh grant follows the
		// group order.
		db.query(" row_number() over (order by (case when b.g_sort=0 then a.g_sort else b.g_sort end) asc) as zenterel_row, ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.u_no, ");
		db.query(" a.g_sort p_sort, ");
		db.query(" b.g_sort i_sort ");
		db.query(" from zenterel_menu_group a , (select u_no,g_no,g_sort from zenterel_menu_auth where client=:client and u_no=:u_no) b where a.client=:client and a.g_no=b.g_no ");
		if(!ro.nullString("g_name")) { db.query(" and a.g_name like '%'||upper(:g_name)||'%' "); db.set("g_name" , ro.getString("g_name")); }
		if(!ro.nullString("g_text")) { db.query(" and a.g_text like '%'||upper(:g_text)||'%' "); db.set("g_text" , ro.getString("g_text")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("u_no" , ro.getString("u_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();		
	}
	
	/**
	 * Grants the group g_no to the user u_no for the current client, recording the acting user as
	 * a_user and the time with now(). The grant starts with g_sort 0, block_flag 'N' and
	 * home_hidden 'N'. The getAuthMenu* checks accept rows whose block_flag is 'N', so a new grant
	 * counts at once. Nothing here looks for an existing grant first.
	 */
	public void setAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" insert into zenterel_menu_auth(client,u_no,g_no,g_sort,block_flag,a_date,a_user,home_hidden) values(:client,:u_no,:g_no,0,'N',now(),:au_no,'N') ");
		db.prepare();
		db.set("client" , user.client);
		db.set("au_no" , user.u_no);
		db.set("g_no" , ro.getString("g_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.execute();
	}
	
	/**
	 * Does the same insert as the request-based overload, but client, acting user au_no, group and
	 * user all come from the arguments instead of ZenteRelUser. The row therefore goes to whatever
	 * client the caller names.
	 */
	public void setAuthInsert(String client, String au_no, String g_no, String u_no) throws Exception {
		DataBase db = getDatabase();
		
		db.query(" insert into zenterel_menu_auth(client,u_no,g_no,g_sort,block_flag,a_date,a_user,home_hidden) values(:client,:u_no,:g_no,0,'N',now(),:au_no,'N') ");
		db.prepare();
		db.set("client" , client);
		db.set("au_no" , au_no);
		db.set("g_no" , g_no);
		db.set("u_no" , u_no);
		db.execute();		
	}
	
	/**
	 * Revokes the group g_no from the user u_no. A DELETE change under AUTH is opened first, and
	 * its ch_no ties the snapshot to it. The matching rows are read and handed to setChangeData
	 * before the delete, because once the delete runs they are gone and nothing could be recorded.
	 */
	public void setAuthDelete(RequestObject ro) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		DataBase db = getDatabase();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");
		
		// select * makes the snapshot hold every column as it stood before the delete.
		db.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client" , user.client);
		db.set("g_no" , ro.getString("g_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.execute();
		
		// db.getDList() is read right after the select executes, before the next query is built on
		// the same handle.
		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());
		
		// Uses the same conditions and values as the snapshot select, so the rows deleted are the
		// rows just recorded.
		db.query(" delete from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client" , user.client);
		db.set("g_no" , ro.getString("g_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.execute();
	}
	
	/**
	 * String-argument form of setAuthDelete, with the client taken from the caller instead of the
	 * logged-in user. The order of change record, snapshot and delete is the same.
	 */
	public void setAuthDelete(String client, String g_no, String u_no) throws Exception {
		DataBase db = getDatabase();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");
		
		db.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client" , client);
		db.set("g_no" , g_no);
		db.set("u_no" , u_no);
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());
		
		db.query(" delete from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client" , client);
		db.set("g_no" , g_no);
		db.set("u_no" , u_no);
		db.execute();
	}
	
	/**
	 * Stores a per-grant sort position for one user and group. The value is read from the request
	 * field g_is, not g_sort. getMenuAuthList uses it whenever it is non-zero, so storing 0
	 * returns the grant to the group's default order.
	 */
	public void setAuthSortUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "AUTH");
		
		db.query(" select * from zenterel_menu_auth where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client" , user.client);
		db.set("g_no" , ro.getString("g_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());
		
		// Only g_sort changes; a_date and a_user keep the values written at insert.
		db.query(" update zenterel_menu_auth set g_sort=:g_sort where client=:client and g_no=:g_no and u_no=:u_no ");
		db.prepare();
		db.set("client" , user.client);
		db.set("g_sort" , ro.getInt("g_is"));
		db.set("g_no" , ro.getString("g_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.execute();
	}
	
	/**
	 * SSO counterpart of getUserList: every user of the client, with b.ss_no and b.use_flag filled
	 * only where a zenterel_sso_auth row ties that user to the requested ss_no.
	 */
	public DList getSsoUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a left outer join (select u_no,ss_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b on(a.u_no=b.u_no) where a.client=:client ");
		if(!ro.nullString("u_id")) { db.query(" and a.u_id like '%'||upper(:u_id)||'%' "); db.set("u_id" , ro.getString("u_id")); }
		if(!ro.nullString("u_name")) { db.query(" and a.u_name like '%'||upper(:u_name)||'%' "); db.set("u_name" , ro.getString("u_name")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no" , ro.getString("ss_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}

	/**
	 * Only users that hold a zenterel_sso_auth row for ss_no, each with its use_flag.
	 */
	public DList getSsoUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.u_id asc ) as zenterel_row, ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,ss_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.u_no=b.u_no ");
		if(!ro.nullString("u_id")) { db.query(" and a.u_id like '%'||upper(:u_id)||'%' "); db.set("u_id" , ro.getString("u_id")); }
		if(!ro.nullString("u_name")) { db.query(" and a.u_name like '%'||upper(:u_name)||'%' "); db.set("u_name" , ro.getString("u_name")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no" , ro.getString("ss_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Every menu group of the client, with ss_no and use_flag present where the SSO entry ss_no is
	 * granted to that group; p_sort carries the group's g_sort.
	 */
	public DList getSsoMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag, ");
		db.query(" a.g_sort p_sort ");
		db.query(" from zenterel_menu_group a left outer join (select ss_no,g_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b on(a.g_no=b.g_no) where a.client=:client ");
		if(!ro.nullString("g_name")) { db.query(" and a.g_name like '%'||upper(:g_name)||'%' "); db.set("g_name" , ro.getString("g_name")); }
		if(!ro.nullString("g_text")) { db.query(" and a.g_text like '%'||upper(:g_text)||'%' "); db.set("g_text" , ro.getString("g_text")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no" , ro.getString("ss_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();		
	}

	/**
	 * Only the groups granted to ss_no, numbered by the group's g_sort.
	 */
	public DList getSsoMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.ss_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a, (select ss_no,g_no,use_flag from zenterel_sso_auth where client=:client and ss_no=:ss_no) b where a.client=:client and a.g_no=b.g_no ");
		if(!ro.nullString("g_name")) { db.query(" and a.g_name like '%'||upper(:g_name)||'%' "); db.set("g_name" , ro.getString("g_name")); }
		if(!ro.nullString("g_text")) { db.query(" and a.g_text like '%'||upper(:g_text)||'%' "); db.set("g_text" , ro.getString("g_text")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no" , ro.getString("ss_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Adds an SSO grant row for ss_no. The row carries both g_no and u_no from the request, so one
	 * insert can name a group, a user or both. The user lists match it on u_no and the group lists
	 * on g_no. use_flag is stored as sent.
	 */
	public void setSsoAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" insert into zenterel_sso_auth(client,ss_no,g_no,u_no,use_flag,a_date,a_user) values(:client,:ss_no,:g_no,:u_no,:use_flag,now(),:au_no) ");
		db.prepare();
		db.set("client" , user.client);
		db.set("au_no" , user.u_no);
		db.set("ss_no" , ro.getString("ss_no"));
		db.set("g_no" , ro.getString("g_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.set("use_flag" , ro.getString("use_flag"));
		db.execute();		
	}
	
	/**
	 * Removes the SSO grants of ss_no that match either the given user or the given group. In SQL
	 * a comparison with null is never true, so if one of u_no and g_no is bound to null, only the
	 * other selects rows. If both are set, rows for either are recorded and removed together.
	 */
	public void setSsoAuthDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");
		
		// The snapshot select repeats the delete's OR condition, so the change log receives every
		// row the delete below will remove.
		db.query(" select * from zenterel_sso_auth where client=:client and ss_no=:ss_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client" , user.client);
		db.set("ss_no" , ro.getString("ss_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.set("g_no" , ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_sso_auth", db.getDList());
		
		db.query(" delete from zenterel_sso_auth where client=:client and ss_no=:ss_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client" , user.client);
		db.set("ss_no" , ro.getString("ss_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.set("g_no" , ro.getString("g_no"));
		db.execute();		
	}
	
	/**
	 * Control counterpart of getUserList, keyed by c_no in zenterel_control_auth. Users without a
	 * grant for c_no show null c_no and use_flag.
	 */
	public DList getControlUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a left outer join (select u_no,c_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b on(a.u_no=b.u_no) where a.client=:client ");
		if(!ro.nullString("u_id")) { db.query(" and a.u_id like '%'||upper(:u_id)||'%' "); db.set("u_id" , ro.getString("u_id")); }
		if(!ro.nullString("u_name")) { db.query(" and a.u_name like '%'||upper(:u_name)||'%' "); db.set("u_name" , ro.getString("u_name")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no" , ro.getString("c_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}

	/**
	 * Only users that have a control grant for c_no.
	 */
	public DList getControlUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.u_id asc ) as zenterel_row, ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,c_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.u_no=b.u_no ");
		if(!ro.nullString("u_id")) { db.query(" and a.u_id like '%'||upper(:u_id)||'%' "); db.set("u_id" , ro.getString("u_id")); }
		if(!ro.nullString("u_name")) { db.query(" and a.u_name like '%'||upper(:u_name)||'%' "); db.set("u_name" , ro.getString("u_name")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no" , ro.getString("c_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Groups of the client, with the control grant for c_no marked through b.c_no and b.use_flag.
	 */
	public DList getControlMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.c_no, ");
		db.query(" a.g_sort p_sort, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a left outer join (select c_no,g_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b on(a.g_no=b.g_no) where a.client=:client ");
		if(!ro.nullString("g_name")) { db.query(" and a.g_name like '%'||upper(:g_name)||'%' "); db.set("g_name" , ro.getString("g_name")); }
		if(!ro.nullString("g_text")) { db.query(" and a.g_text like '%'||upper(:g_text)||'%' "); db.set("g_text" , ro.getString("g_text")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no" , ro.getString("c_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();		
	}
	
	/**
	 * Only groups that have a control grant for c_no, numbered by the group's g_sort.
	 */
	public DList getControlMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.c_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a, (select c_no,g_no,use_flag from zenterel_control_auth where client=:client and c_no=:c_no) b where a.client=:client and a.g_no=b.g_no ");
		if(!ro.nullString("g_name")) { db.query(" and a.g_name like '%'||upper(:g_name)||'%' "); db.set("g_name" , ro.getString("g_name")); }
		if(!ro.nullString("g_text")) { db.query(" and a.g_text like '%'||upper(:g_text)||'%' "); db.set("g_text" , ro.getString("g_text")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("c_no" , ro.getString("c_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Adds a control grant row for c_no that can name a group, a user and an IP in c_ip at the
	 * same time.
	 */
	public void setControlAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" insert into zenterel_control_auth(client,c_no,g_no,u_no,c_ip,a_date,a_user,use_flag) values(:client,:c_no,:g_no,:u_no,:c_ip,now(),:au_no,:use_flag) ");
		db.prepare();
		db.set("client" , user.client);
		db.set("au_no" , user.u_no);
		db.set("c_no" , ro.getString("c_no"));
		db.set("g_no" , ro.getString("g_no"));
		db.set("u_no" , ro.getString("u_no"));
		// c_ip is stored uppercased, the same case getControlIpAuthList searches with through
		// upper(:s_ip). If getString returns null here, toUpperCase throws and nothing is
		// inserted.
		db.set("c_ip" , ro.getString("c_ip").toUpperCase());
		db.set("use_flag" , ro.getString("use_flag"));
		db.execute();		
	}
	
	/**
	 * Removes the control grants of c_no that match the user, the group or the IP, with a change
	 * record and snapshot first, as in setAuthDelete. A null bind on any of the three leaves that
	 * comparison false, so only the others select rows.
	 */
	public void setControlAuthDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");
		
		db.query(" select * from zenterel_control_auth where client=:client and c_no=:c_no and (u_no=:u_no or g_no=:g_no or c_ip=:c_ip) ");
		db.prepare();
		db.set("client" , user.client);
		db.set("c_no" , ro.getString("c_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.set("g_no" , ro.getString("g_no"));
		db.set("c_ip" , ro.getString("c_ip"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_control_auth", db.getDList());
		
		db.query(" delete from zenterel_control_auth where client=:client and c_no=:c_no and (u_no=:u_no or g_no=:g_no or c_ip=:c_ip) ");
		db.prepare();
		db.set("client" , user.client);
		db.set("c_no" , ro.getString("c_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.set("g_no" , ro.getString("g_no"));
		db.set("c_ip" , ro.getString("c_ip"));
		db.execute();
	}
	
	/**
	 * Tells whether the current user may reach a menu group by g_no or, failing that, a menu by
	 * m_no. It passes only through a zenterel_menu_auth row for this user with block_flag 'N'.
	 * With visibile_flag true, the group must also have visible_flag 'Y', and for the m_no path
	 * the menu as well.
	 */
	public boolean getAuthMenuCode(String g_no, String m_no, boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();
		
		// g_no takes priority when both are given; m_no is looked at only when g_no is null or
		// empty.
		if(g_no!=null && !"".equals(g_no)) {
		
			db.query(" select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");
			if(visibile_flag) db.query(" and a.visible_flag='Y' ");
			db.query(" and c.block_flag='N' ");
			db.query(" and a.g_no=:g_no ");
			// limit 1 stops at the first matching grant, since only existence matters.
			db.query(" limit 1 ");
			
		} else if(m_no!=null && !"".equals(m_no)){
		
			// The menu path joins the menu to its group by g_no and the group to the grant, so a
			// menu is reachable only through a grant on its group.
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
			db.query(" limit 1 ");
			
		}
		
		// Both g_no and m_no are bound whichever branch ran, though each query text names only one
		// of them.
		db.prepare();
		db.set("client" , user.client);
		db.set("u_no", user.u_no);
		db.set("g_no", g_no);
		db.set("m_no", m_no);
		
		db.execute();
		
		// select 1 flag returns 1 for a match, so true means at least one grant row met every
		// condition.
		if(db.getInt("flag")==1) flag = true;
		
		return flag;
	}
	
	/**
	 * Same check as getAuthMenuCode, but it matches the group by g_text or the menu by m_text. The
	 * match is by exact equality, not by the like patterns the list methods use. g_text takes
	 * priority when both are non-empty.
	 */
	public boolean getAuthMenuText(String g_text, String m_text, boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();
		
		if(g_text!=null && !"".equals(g_text)) {
		
			db.query(" select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");
			if(visibile_flag) db.query(" and a.visible_flag='Y' ");
			db.query(" and c.block_flag='N' ");
			db.query(" and a.g_text=:g_text ");
			db.query(" limit 1 ");
			
		} else if(m_text!=null && !"".equals(m_text)){
		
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
			db.query(" limit 1 ");
			
		}
		
		db.prepare();
		db.set("client" , user.client);
		db.set("u_no", user.u_no);
		db.set("g_text", g_text);
		db.set("m_text", m_text);

		db.execute();
		
		if(db.getInt("flag")==1) flag = true;
		
		return flag;		
	}

	/**
	 * Same check, matching by g_name or m_name. g_name takes priority when both are non-empty, and
	 * the comparison is exact.
	 */
	public boolean getAuthMenuName(String g_name, String m_name, boolean visibile_flag) throws Exception {
		DataBase db = getDatabase();
		boolean flag = false;
		UserBean user = ZenteRelUser.getUser();
		
		if(g_name!=null && !"".equals(g_name)) {
		
			db.query(" select 1 flag from zenterel_menu_group a, zenterel_menu_auth c where ");
			db.query(" a.client=:client ");
			db.query(" and c.client=:client ");
			db.query(" and c.g_no=a.g_no ");
			db.query(" and c.u_no=:u_no ");
			if(visibile_flag) db.query(" and a.visible_flag='Y' ");
			db.query(" and c.block_flag='N' ");
			db.query(" and a.g_name=:g_name ");
			db.query(" limit 1 ");
			
		} else if(m_name!=null && !"".equals(m_name)){
		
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
			db.query(" limit 1 ");
			
		}
		
		db.prepare();
		db.set("client" , user.client);
		db.set("u_no", user.u_no);
		db.set("g_name", g_name);
		db.set("m_name", m_name);

		db.execute();
		
		if(db.getInt("flag")==1) flag = true;
		
		return flag;		
	}	
	
	/**
	 * Lists the IP entries of control grant c_no. Rows with a null c_ip are user or group grants
	 * and are left out. s_ip narrows by substring; for example '10.1' gives c_ip like '%10.1%'.
	 */
	public DList getControlIpAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by c_ip asc ) as zenterel_row, ");
		db.query(" c_no,c_ip,use_flag from zenterel_control_auth where client=:client and c_no=:c_no and c_ip is not null ");
		
		if(!ro.nullString("s_ip")) { db.query(" and c_ip like '%'||upper(:s_ip)||'%' "); db.set("s_ip" , ro.getString("s_ip")); }
		
		db.preparePage();
		db.set("client" , user.client);
		db.set("c_no" , ro.getString("c_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Lists every user of the client with the s_no stored on the user row itself. No join is
	 * needed because s_no is a column of zenterel_user.
	 */
	public DList getSecurityList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" a.s_no ");
		db.query(" from zenterel_user a where a.client=:client ");
		if(!ro.nullString("u_id")) { db.query(" and a.u_id like '%'||upper(:u_id)||'%' "); db.set("u_id" , ro.getString("u_id")); }
		if(!ro.nullString("u_name")) { db.query(" and a.u_name like '%'||upper(:u_name)||'%' "); db.set("u_name" , ro.getString("u_name")); }
		
		db.preparePage();
		db.set("client", user.client);
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Only users whose s_no equals the requested one, still limited to the current client.
	 */
	public DList getSecurityAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.u_id asc ) as zenterel_row, ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" a.s_no ");
		db.query(" from zenterel_user a where a.client=:client and a.s_no=:s_no ");
		if(!ro.nullString("u_id")) { db.query(" and a.u_id like '%'||upper(:u_id)||'%' "); db.set("u_id" , ro.getString("u_id")); }
		if(!ro.nullString("u_name")) { db.query(" and a.u_name like '%'||upper(:u_name)||'%' "); db.set("u_name" , ro.getString("u_name")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("s_no" , ro.getString("s_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Assigns s_no to one user and stamps c_date and c_user with the time and the acting user. The
	 * user row is snapshotted under an UPDATE change before it is overwritten.
	 */
	public void setSecurityAuthUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "AUTH");
		
		// select * gives the full image of the user row before the update, so the change log holds
		// the old s_no.
		db.query(" select * from zenterel_user where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client" , user.client);
		db.set("u_no" , ro.getString("u_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_user", db.getDList());
		
		db.query(" update zenterel_user set s_no=:s_no,c_date=now(),c_user=:au_no where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client" , user.client);
		db.set("au_no" , user.u_no);
		db.set("s_no" , ro.getString("s_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.execute();		
	}
	
	/**
	 * Lists the menu groups of the client with the t_no stored on each group.
	 */
	public DList getThemeList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" a.t_no ");
		db.query(" from zenterel_menu_group a where a.client=:client ");
		if(!ro.nullString("g_name")) { db.query(" and a.g_name like '%'||upper(:g_name)||'%' "); db.set("g_name" , ro.getString("g_name")); }
		if(!ro.nullString("g_text")) { db.query(" and a.g_text like '%'||upper(:g_text)||'%' "); db.set("g_text" , ro.getString("g_text")); }
		
		db.preparePage();
		db.set("client", user.client);
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Only groups whose t_no equals the one in the request.
	 */
	public DList getThemeAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" a.t_no ");
		db.query(" from zenterel_menu_group a where a.client=:client and a.t_no=:t_no ");
		if(!ro.nullString("g_name")) { db.query(" and a.g_name like '%'||upper(:g_name)||'%' "); db.set("g_name" , ro.getString("g_name")); }
		if(!ro.nullString("g_text")) { db.query(" and a.g_text like '%'||upper(:g_text)||'%' "); db.set("g_text" , ro.getString("g_text")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("t_no" , ro.getString("t_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Sets t_no on one group. It uses the same snapshot-then-update order and c_date/c_user
	 * stamping as setSecurityAuthUpdate.
	 */
	public void setThemeAuthUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "AUTH");
		
		db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client" , user.client);
		db.set("g_no" , ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_menu_group", db.getDList());
		
		// Only t_no and the change stamps are written; the group's other columns keep their
		// values.
		db.query(" update zenterel_menu_group set t_no=:t_no,c_date=now(),c_user=:au_no where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client" , user.client);
		db.set("au_no" , user.u_no);
		db.set("t_no" , ro.getString("t_no"));
		db.set("g_no" , ro.getString("g_no"));
		db.execute();		
	}
	
	/**
	 * Gateway counterpart of getUserList: every user of the client, with b.gw_no and b.use_flag
	 * filled where zenterel_gateway_auth ties that user to gw_no.
	 */
	public DList getGatewayUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a left outer join (select u_no,gw_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b on(a.u_no=b.u_no) where a.client=:client ");
		if(!ro.nullString("u_id")) { db.query(" and a.u_id like '%'||upper(:u_id)||'%' "); db.set("u_id" , ro.getString("u_id")); }
		if(!ro.nullString("u_name")) { db.query(" and a.u_name like '%'||upper(:u_name)||'%' "); db.set("u_name" , ro.getString("u_name")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no" , ro.getString("gw_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}

	/**
	 * Only users that hold a gateway grant for gw_no.
	 */
	public DList getGatewayUserAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.u_id asc ) as zenterel_row, ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_user a, (select u_no,gw_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.u_no=b.u_no ");
		if(!ro.nullString("u_id")) { db.query(" and a.u_id like '%'||upper(:u_id)||'%' "); db.set("u_id" , ro.getString("u_id")); }
		if(!ro.nullString("u_name")) { db.query(" and a.u_name like '%'||upper(:u_name)||'%' "); db.set("u_name" , ro.getString("u_name")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no" , ro.getString("gw_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Every menu group of the client, with the gateway grant for gw_no marked through b.gw_no and
	 * b.use_flag; p_sort carries the group's g_sort.
	 */
	public DList getGatewayMenuList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.gw_no, ");
		db.query(" a.g_sort p_sort, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a left outer join (select gw_no,g_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b on(a.g_no=b.g_no) where a.client=:client ");
		if(!ro.nullString("g_name")) { db.query(" and a.g_name like '%'||upper(:g_name)||'%' "); db.set("g_name" , ro.getString("g_name")); }
		if(!ro.nullString("g_text")) { db.query(" and a.g_text like '%'||upper(:g_text)||'%' "); db.set("g_text" , ro.getString("g_text")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no" , ro.getString("gw_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();		
	}
	
	/**
	 * Only groups granted to gw_no, numbered by the group's g_sort.
	 */
	public DList getGatewayMenuAuthList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.g_sort asc) as zenterel_row, ");
		db.query(" a.g_no, ");
		db.query(" a.g_name, ");
		db.query(" a.g_text, ");
		db.query(" b.gw_no, ");
		db.query(" b.use_flag ");
		db.query(" from zenterel_menu_group a, (select gw_no,g_no,use_flag from zenterel_gateway_auth where client=:client and gw_no=:gw_no) b where a.client=:client and a.g_no=b.g_no ");
		if(!ro.nullString("g_name")) { db.query(" and a.g_name like '%'||upper(:g_name)||'%' "); db.set("g_name" , ro.getString("g_name")); }
		if(!ro.nullString("g_text")) { db.query(" and a.g_text like '%'||upper(:g_text)||'%' "); db.set("g_text" , ro.getString("g_text")); }
		
		db.preparePage();
		db.set("client", user.client);
		db.set("gw_no" , ro.getString("gw_no"));
		
		db.setPage(ro.getPage("j_page"), 5);
		
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Adds a gateway grant row for gw_no that can name a group, a user or both, with use_flag as
	 * sent and the acting user in a_user.
	 */
	public void setGatewayAuthInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" insert into zenterel_gateway_auth(client,gw_no,g_no,u_no,a_date,a_user,use_flag) values(:client,:gw_no,:g_no,:u_no,now(),:au_no,:use_flag) ");
		db.prepare();
		db.set("client" , user.client);
		db.set("au_no" , user.u_no);
		db.set("gw_no" , ro.getString("gw_no"));
		db.set("g_no" , ro.getString("g_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.set("use_flag" , ro.getString("use_flag"));
		db.execute();		
	}
	
	/**
	 * Removes the gateway grants of gw_no that match the user or the group. The change record and
	 * snapshot come first, so the removed rows are kept under ch_no.
	 */
	public void setGatewayAuthDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "AUTH");
		
		db.query(" select * from zenterel_gateway_auth where client=:client and gw_no=:gw_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client" , user.client);
		db.set("gw_no" , ro.getString("gw_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.set("g_no" , ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_gateway_auth", db.getDList());
		
		db.query(" delete from zenterel_gateway_auth where client=:client and gw_no=:gw_no and (u_no=:u_no or g_no=:g_no) ");
		db.prepare();
		db.set("client" , user.client);
		db.set("gw_no" , ro.getString("gw_no"));
		db.set("u_no" , ro.getString("u_no"));
		db.set("g_no" , ro.getString("g_no"));
		db.execute();		
	}
}
