/*
 * Reads and writes menu groups and their items in SQL Server tables, scoped by a client value that
 * is usually the logged-in user's, behind the MenuService interface. Each query method uses one
 * DataBase object. It builds SQL text through repeated query calls, then prepares the statement,
 * binds named parameters and executes it before starting the next statement. Methods that update
 * or delete rows first select those rows and pass them to CommonService.setChangeData under a
 * change number from setChange. Child tables are deleted before the tables their subqueries read.
 * Item data travels in the request as indexed fields m_0_..., m_1_..., counted by m_size.
 */
package org.zenterel.platform.menu.service;

import java.util.ArrayList;
import java.util.List;

import org.zenterel.framework.core.CoreUtils;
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
import org.zenterel.platform.menu.MenuService;

/**
 * Holds no fields, so each call takes its own DataBase from getDatabase and, in most methods, the
 * logged-in UserBean from ZenteRelUser.
 */
@SuppressWarnings("serial")
public class MenuServiceMssql extends ZenteRelService implements MenuService {

	/**
	 * Obtains the instance through ServiceFactory keyed by this class instead of constructing one,
	 * and hands it out as the MenuService interface.
	 */
	public static MenuService getInstance() {
		return (MenuService) ServiceFactory.getInstance(MenuServiceMssql.class);
	}
	/** 메뉴 그룹 리스트 **/
	public DList getMenuGroupList(RequestObject ro) throws Exception {
	    // Returns one page of groups for the user's client. Each row is numbered by row_number()
	    // into zenterel_row, and preparePage with setPage(page, 10) then fetches the requested
	    // page of 10 rows.
	    DataBase db = getDatabase();
	    UserBean user = ZenteRelUser.getUser();

	    //-- 로우만 공통 설정하여 sortable 작업하도록 한다.
	    db.query(" select ");
	    // The over (order by ...) clause is built in pieces: an optional search-module sort first,
	    // then the fixed visible_flag desc, g_sort tail, which also closes the parenthesis. For
	    // example, jskvar_sort=a_date and jskvar_sort_type=desc give order by a_date desc,
	    // visible_flag desc, g_sort.
	    db.query(" row_number() over (order by ");

	    //-- 검색 조건 모듈에서 사용하는 order by 이며, 화면에서 함부로 호출하면 안됨.
	    if(!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[]{"g_sort", "a_date"}, ro.getString("jskvar_sort"))&& ValidCheck.isRange(new String[]{"", "asc", "desc"}, ro.getString("jskvar_sort_type"))) {
	        // Placeholders written with a semicolon are filled through defineText rather than set.
	        // The values reach the SQL only after ValidCheck.isRange accepts the column against
	        // g_sort or a_date and the direction against empty, asc or desc. An empty direction
	        // leaves the database default in place.
	        db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
	        db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
	        db.query(" ;jskvar_sort ;jskvar_sort_type, ");
	    }

	    //-- 화면에 생성된 기준 sort
	    db.query("visible_flag desc, g_sort) as zenterel_row, ");

	    // client appears both in this outer filter and in the language subquery for the name
	    // search, and the single bind named client serves both.
	    db.query(" * from  zenterel_menu_group (nolock) where client=:client ");
	    if(!ro.nullString("g_name")) {
	        // A name search matches either the group name itself or any group whose g_no has a
	        // MENU-kind zenterel_lang entry containing the term. Both comparisons are made in
	        // upper case.
	        db.query(" and (upper(g_name) like '%'+upper(:g_name)+'%' ");
	        db.query("or g_no in (select lang_cd from zenterel_lang (nolock) where client=:client and lang_kind='MENU' and upper(lang_value) like '%'+upper(:g_name)+'%')) ");

	        db.set("g_name", ro.getString("g_name"));
	    }
	    if(!ro.nullString("g_text")) {
	        // The term is wrapped in % on the SQL side, so it matches anywhere in g_text.
	        db.query(" and g_text like '%'+upper(:g_text)+'%' ");

	        db.set("g_text", ro.getString("g_text"));
	    }
	    db.preparePage();

	    db.set("client", user.client);
	    // ro.getPage reads the requested page number from j_page, and 10 is the page size.
	    db.setPage(ro.getPage("j_page"), 10);

	    db.execute();

	    return db.getDList();
	}

	/** 메뉴 그룹 정보 **/
	public DData getMenuGroupInfo(RequestObject ro) throws Exception {
		// Fetches one group by g_no within the client, adding the theme name t_name looked up from
		// zenterel_theme by the group's t_no. getDData returns that single row.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select a.*, ");

		//-- top 1: 오류방지
		db.query(" (select top 1 t_name from zenterel_theme (nolock) where client=:client and t_no=a.t_no) t_name ");

		db.query(" from zenterel_menu_group a (nolock) where client=:client and g_no=:g_no ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        return db.getDData();
	}

	/** 메뉴 그룹 히스토리 정보 **/
	public DData getMenuGroupChangeInfo(RequestObject ro) throws Exception {
	    // Returns the audit fields of one group: creation and last-change times converted with
	    // style 20 as yyyy-mm-dd hh:mi:ss. For each time it also gives the user id and name,
	    // resolved from zenterel_user through a_user and c_user. Each lookup is its own top 1
	    // subquery, so a missing user yields null instead of dropping the row.
	    DataBase db = getDatabase();
	    UserBean user = ZenteRelUser.getUser();

        db.query("  select  ");
        //-- mssql 의 limit 1 은 top 1
        db.query("  top 1 ");
        db.query("  convert(varchar,a_date,20) a_date,");
        db.query("  (select top 1 u_id from zenterel_user (nolock) where client=:client and u_no=t1.a_user) a_user,");
        db.query("  (select top 1 u_name from zenterel_user (nolock) where client=:client and u_no=t1.a_user) a_name,");
        db.query("  convert(varchar,c_date,20) c_date,");
        db.query("  (select top 1 u_id from zenterel_user (nolock) where client=:client and u_no=t1.c_user) c_user, ");
        db.query("  (select top 1 u_name from zenterel_user (nolock) where client=:client and u_no=t1.c_user) c_name");
        db.query("  from zenterel_menu_group t1 (nolock) ");
        db.query("  where client=:client and g_no=:g_no ");

	    db.prepare();
	    db.set("client", user.client);
	    db.set("g_no", ro.getString("g_no"));
	    db.execute();

	    return db.getDData();
	}

	/** 메뉴 아이템 리스트 **/
	public DList getMenuItemList(RequestObject ro) throws Exception {
		// Lists every item of one group for the logged-in user's client, sorted by depth1 through
		// depth5 so items sharing leading depth values sit together.
		DataBase db = getDatabase();
		db.query(" select * from zenterel_menu (nolock) where client=:client and g_no=:g_no order by depth1, depth2, depth3, depth4, depth5 ");
        db.prepare();
        db.set("client" , ZenteRelUser.getUser().client);
        db.set("g_no", ro.getString("g_no"));
		db.execute();
		return db.getDList();
	}

	/** 메뉴 아이템 리스트 **/
	public DList getMenuItemList(String client, String g_no) throws Exception {
        // Same query as the request-based overload, but client and g_no come in as arguments, so
        // it needs neither a request nor a logged-in user.
        DataBase db = getDatabase();
        db.query(" select * from zenterel_menu (nolock) where client=:client and g_no=:g_no order by depth1, depth2, depth3, depth4, depth5 ");
        db.prepare();
        db.set("client" , client);
        db.set("g_no", g_no);
        db.execute();
        return db.getDList();
    }

	 /** 메뉴 입력 **/
	public void setMenuInsert(RequestObject ro) throws Exception {
	    // Creates a new group and its items in two steps. The group row gets a fresh key from
	    // JKey.getSequence("G"), and every item row inserted afterwards reuses that key as its
	    // g_no. The new key is not returned to the caller.
	    DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		String g_no = JKey.getSequence("G");

		db.query(" insert into zenterel_menu_group(client, g_no, t_no, g_name, g_text, g_home_url, visible_flag, g_sort, a_date, a_user, multi_flag, time_out) values(:client,:g_no, :t_no, :g_name, :g_text, :g_home_url, :visible_flag, :g_sort, getdate(), :u_no, :multi_flag, :time_out) ");
		db.prepare();

		db.set("client", user.client);
		db.set("g_no", g_no);
		db.set("t_no", ro.getString("t_no"));
		db.set("g_name", ro.getString("g_name"));
		db.set("g_text", ro.getString("g_text"));
		db.set("g_home_url", ro.getString("g_home_url"));
		db.set("visible_flag", ro.getString("visible_flag"));
		db.set("g_sort", ro.getInt("g_sort"));
		db.set("multi_flag", ro.getString("multi_flag"));
		db.set("time_out", ro.getInt("time_out"));
		db.set("u_no", user.u_no);
		db.execute();

		// The item insert is prepared once and fed through addBatch, so all rows are sent in one
		// executeBatch after the loop.
		db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,getdate(),:u_no) ");
		db.prepare();

		// m_size is the count of indexed item fields. With m_size 3 the loop reads m_0_*, m_1_*
		// and m_2_*, and with 0 it adds nothing to the batch.
		int array_size = ro.getInt("m_size");

		for(int i=0;i<array_size;i++){
			// client, u_no and g_no are re-bound on every pass together with the item's own fields
			// before the row is added to the batch.
			db.set("client", user.client);
			db.set("u_no", user.u_no);
			db.set("g_no", g_no);
			db.set("depth1", ro.getInt("m_" + i + "_depth1"));
			db.set("depth2", ro.getInt("m_" + i + "_depth2"));
			db.set("depth3", ro.getInt("m_" + i + "_depth3"));
			db.set("depth4", ro.getInt("m_" + i + "_depth4"));
			db.set("depth5", ro.getInt("m_" + i + "_depth5"));
			db.set("m_name", ro.getString("m_" + i + "_name"));
			db.set("m_text", ro.getString("m_" + i + "_text"));
			db.set("m_url", ro.getString("m_" + i + "_url"));
			db.set("fold_flag", ro.getString("m_" + i + "_fold_flag"));
			db.set("popup_flag", ro.getString("m_" + i + "_popup_flag"));
			db.set("popup_width", ro.getInt("m_" + i + "_popup_width"));
			db.set("popup_height", ro.getInt("m_" + i + "_popup_height"));
			db.set("visible_flag", ro.getString("m_" + i + "_visible_flag"));
			// Each item gets its own M-sequence m_no; any item number in the request is ignored on
			// insert.
			db.set("m_no", JKey.getSequence("M"));
			db.addBatch();
		}
		db.executeBatch();
	}

	/** 메뉴  수정 **/
	public void setMenuUpdate(RequestObject ro) throws Exception {
	    // Rewrites a group and reconciles its items against the request. It updates the group row,
	    // then deletes items whose m_no was not sent, together with their labels and hidden
	    // entries. It then updates the items sent with an m_no and inserts those sent without one.
	    DataBase db = getDatabase();
	    UserBean user = ZenteRelUser.getUser();

	    CommonService changeservice = CommonServiceFactory.getInstance();
	    // setChange opens one UPDATE change for MENU, and its ch_no ties together every snapshot
	    // taken in this method.
	    String ch_no = changeservice.setChange(db, "UPDATE", "MENU");

        // The group row is read before the update so its prior values go into the change record.
        db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
        db.prepare();
        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_menu_group", db.getDList());

	    // Only group-level columns change. c_date and c_user stamp the time and the acting user,
	    // while a_date and a_user from creation stay as they were.
	    db.query(" update zenterel_menu_group set t_no=:t_no, g_name=:g_name, g_text=:g_text, g_home_url=:g_home_url, visible_flag=:visible_flag, g_sort=:g_sort, c_date=getdate(), c_user=:u_no, multi_flag=:multi_flag, time_out=:time_out where client=:client and g_no=:g_no ");
	    db.prepare();

	    db.set("client", user.client);
	    db.set("g_no", ro.getString("g_no"));
	    db.set("t_no", ro.getString("t_no"));
	    db.set("g_name", ro.getString("g_name"));
	    db.set("g_text", ro.getString("g_text"));
	    db.set("g_home_url", ro.getString("g_home_url"));
	    db.set("visible_flag", ro.getString("visible_flag"));
	    db.set("g_sort", ro.getInt("g_sort"));
	    db.set("multi_flag", ro.getString("multi_flag"));
	    db.set("time_out", ro.getInt("time_out"));
	    db.set("u_no", user.u_no);
	    db.execute();

	    //-- 직접 파라미터가 넘어오지 않은 메뉴 정보를 삭제한다.
	    String not_delete_m_no = "";
	    // not_delete_list holds the decoded m_no of each sent item in the same order as the
	    // :ndN_m_no names in m_no_array, so setNotDeleteMNo can bind entry N to ndN_m_no.
	    List<String> not_delete_list = new ArrayList<String>();
        // When m_size is 0, not_delete_m_no stays empty, and every item of the group is deleted
        // below together with its labels and hidden entries.
        if(ro.getInt("m_size") > 0) {
            StringBuilder m_no_array = new StringBuilder();

            m_no_array.append("'X'"); //-- 빈값일 경우 ""이 아니라 NULL이 넘어오므로.... 절대 없을 값으로 하나 넣는다.

            int array_size = ro.getInt("m_size");

            for(int i=0;i<array_size;i++) {
                String m_no = ro.getString("m_" + i + "_no");

                // Only entries with a non-empty m_no count as existing items. The bind index is
                // the list size, not i. For example, m_size 3 with m_0_no and m_2_no filled and
                // m_1_no empty yields 'X',:nd0_m_no,:nd1_m_no and a list of two decoded values.
                if(m_no != null && !"".equals(m_no)){
                    //-- 쿼리 문자열에는 바인드 변수 이름만 넣고 값은 별도로 설정한다.
                    m_no_array.append(",:nd" + not_delete_list.size() + "_m_no");
                    // The request value is passed through CoreUtils.toDecode with the request IP
                    // and session id before it is kept for binding.
                    not_delete_list.add(String.valueOf(CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), m_no)));
                }
            }

            // This clause is appended verbatim to each of the six select and delete statements
            // below, so it is built once here.
            not_delete_m_no = " and m_no not in (" + m_no_array.toString() + ") ";
        }

        // Labels and hidden entries are handled before zenterel_menu because their subqueries read
        // zenterel_menu to find which m_no values to remove; deleting the menu rows first would
        // leave them unmatched.
        db.query(" select * from zenterel_lang where client=:client and lang_cd in ( ");
        // The subquery selects the items of this group that are about to be removed, and their
        // labels are the zenterel_lang rows whose lang_cd equals that m_no.
        db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no  ");
        db.query(not_delete_m_no);
        db.query(" ) ");

        db.prepare();
        // setNotDeleteMNo is called after each prepare in this sequence to bind every nd name that
        // the appended clause introduces.
        setNotDeleteMNo(db, not_delete_list);

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

        // The delete repeats the where text of the select just recorded, so the snapshot covers
        // exactly the rows removed.
        db.query(" delete from zenterel_lang where client=:client and lang_cd in ( ");
        db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no  ");
        db.query(not_delete_m_no);
        db.query(" ) ");

        db.prepare();
        setNotDeleteMNo(db, not_delete_list);

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        // Hidden-item entries of the removed items are recorded and deleted the same way, through
        // an m_no subquery on zenterel_menu.
        db.query(" select * from zenterel_menu_hidden where client=:client and m_no in ( ");
        db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no ");
        db.query(not_delete_m_no);
        db.query(" ) ");

        db.prepare();
        setNotDeleteMNo(db, not_delete_list);
        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList());

        db.query(" delete from zenterel_menu_hidden where client=:client and m_no in ( ");
        db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no ");
        db.query(not_delete_m_no);
        db.query(" ) ");

        db.prepare();
        setNotDeleteMNo(db, not_delete_list);
        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        // With the dependent rows gone, the item rows themselves are recorded and deleted. Here
        // the not in clause filters zenterel_menu directly instead of inside a subquery.
        db.query(" select * from zenterel_menu where client=:client and g_no=:g_no ");
        db.query(not_delete_m_no);
        db.prepare();
        setNotDeleteMNo(db, not_delete_list);

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList());

        db.query(" delete from zenterel_menu where client=:client and g_no=:g_no ");
        db.query(not_delete_m_no);
        db.prepare();
        setNotDeleteMNo(db, not_delete_list);

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        // Two passes run over the indexed items: the first handles entries that carry an m_no and
        // the second those without one.
        if(ro.getInt("m_size") > 0) {
            int array_size = ro.getInt("m_size");

            //-- 넘어온 메뉴 정보들 중 기존 메뉴를 수정한다.
            for(int i=0;i<array_size;i++){
                String m_no = ro.getString("m_" + i + "_no");

                if(m_no != null && !"".equals(m_no)){

                    // Each existing item is selected on its own and recorded before its update, so
                    // the change keeps its prior values.
                    db.query(" select * from zenterel_menu where client=:client and g_no=:g_no and m_no=:m_no ");

                    db.prepare();
                    db.set("client", user.client);
                    db.set("g_no", ro.getString("g_no"));
                    db.set("m_no", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), ro.getString("m_" + i + "_no")));

                    db.execute();

                    changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList());

                    // The where clause limits the update to this client and group, so an m_no that
                    // belongs to another group changes nothing.
                    db.query(" update zenterel_menu set depth1=:depth1,depth2=:depth2,depth3=:depth3,depth4=:depth4,depth5=:depth5,m_name=:m_name,m_text=:m_text,m_url=:m_url,fold_flag=:fold_flag,popup_flag=:popup_flag,popup_width=:popup_width,popup_height=:popup_height,visible_flag=:visible_flag,c_date=getdate(),c_user=:u_no where client=:client and g_no=:g_no and m_no=:m_no ");

                    db.prepare();

                    db.set("client", user.client);
                    db.set("g_no", ro.getString("g_no"));
                    db.set("m_no", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), ro.getString("m_" + i + "_no")));
                    db.set("depth1", ro.getInt("m_" + i + "_depth1"));
                    db.set("depth2", ro.getInt("m_" + i + "_depth2"));
                    db.set("depth3", ro.getInt("m_" + i + "_depth3"));
                    db.set("depth4", ro.getInt("m_" + i + "_depth4"));
                    db.set("depth5", ro.getInt("m_" + i + "_depth5"));
                    db.set("m_name", ro.getString("m_" + i + "_name"));
                    db.set("m_text", ro.getString("m_" + i + "_text"));
                    db.set("m_url", ro.getString("m_" + i + "_url"));
                    db.set("fold_flag", ro.getString("m_" + i + "_fold_flag"));
                    db.set("popup_flag", ro.getString("m_" + i + "_popup_flag"));
                    db.set("popup_width", ro.getInt("m_" + i + "_popup_width"));
                    db.set("popup_height", ro.getInt("m_" + i + "_popup_height"));
                    db.set("visible_flag", ro.getString("m_" + i + "_visible_flag"));
                    db.set("u_no", user.u_no);

                    db.execute();
                }
            }

            array_size = ro.getInt("m_size");
            //-- 신규 메뉴를 입력한다.
            for(int i=0;i<array_size;i++){
                String m_no = ro.getString("m_" + i + "_no");

                // Entries without an m_no are inserted one statement at a time with a new
                // M-sequence key, unlike the batched insert in setMenuInsert.
                if(m_no == null || "".equals(m_no)){
                    db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,getdate(),:u_no) ");

                    db.prepare();

                    db.set("client", user.client);
                    db.set("g_no", ro.getString("g_no"));
                    db.set("depth1", ro.getInt("m_" + i + "_depth1"));
                    db.set("depth2", ro.getInt("m_" + i + "_depth2"));
                    db.set("depth3", ro.getInt("m_" + i + "_depth3"));
                    db.set("depth4", ro.getInt("m_" + i + "_depth4"));
                    db.set("depth5", ro.getInt("m_" + i + "_depth5"));
                    db.set("m_no", JKey.getSequence("M"));
                    db.set("m_name", ro.getString("m_" + i + "_name"));
                    db.set("m_text", ro.getString("m_" + i + "_text"));
                    db.set("m_url", ro.getString("m_" + i + "_url"));
                    db.set("fold_flag", ro.getString("m_" + i + "_fold_flag"));
                    db.set("popup_flag", ro.getString("m_" + i + "_popup_flag"));
                    db.set("popup_width", ro.getInt("m_" + i + "_popup_width"));
                    db.set("popup_height", ro.getInt("m_" + i + "_popup_height"));
                    db.set("visible_flag", ro.getString("m_" + i + "_visible_flag"));
                    db.set("u_no", user.u_no);

                    db.execute();
                }
            }
        }
	}

	/** 삭제 제외 메뉴 번호 바인드 **/
	private void setNotDeleteMNo(DataBase db, List<String> values) throws Exception {
	    // Binds values.get(i) to nd{i}_m_no for each index, matching the names setMenuUpdate wrote
	    // into the not in list. An empty list binds nothing, which fits both the empty clause and
	    // the lone 'X' case.
	    for(int i=0;i<values.size();i++) {
	        db.set("nd" + i + "_m_no", values.get(i));
	    }
	}

	/** 메뉴 삭제 등록 가능 상태 체크 **/
	public boolean getMenuDeleteValidationFlag(RequestObject ro) throws Exception {
	    // Answers whether a group may be deleted: true unless some zenterel_menu_auth row
	    // references the group. The query returns at most one row, with cnt 1, so it only tests
	    // existence.
	    DataBase db = getDatabase();
		boolean rv = true;
		UserBean user = ZenteRelUser.getUser();

		db.query(" select top 1 1 cnt from zenterel_menu_auth (nolock) where client=:client and g_no=:g_no ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        // Any matching auth row makes cnt 1 and turns the result to false.
        if(db.getInt("cnt") > 0) rv = false;

		return rv;
	}

	/** 메뉴 삭제 **/
	public void setMenuDelete(RequestObject ro) throws Exception {
	    // Removes a group and the rows tied to it in this order: group labels, item labels,
	    // control permissions, SSO permissions, hidden entries, items, and finally the group row.
	    // Each table's rows are selected and passed to setChangeData under one DELETE change
	    // before that table's delete runs.
	    DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

        CommonService changeservice = CommonServiceFactory.getInstance();
        String ch_no = changeservice.setChange(db, "DELETE", "MENU");

        // Labels keyed by the group number are removed while the group row still exists, because
        // the subquery finds them through zenterel_menu_group.
        db.query(" select * from zenterel_lang where client=:client and lang_cd in (select g_no from zenterel_menu_group where client=:client and g_no=:g_no) ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

        db.query(" delete from zenterel_lang where client=:client and lang_cd in (select g_no from zenterel_menu_group where client=:client and g_no=:g_no) ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        // Menu labels and hidden entries are cleared before zenterel_menu for the same reason: their
        // subqueries look up m_no values in zenterel_menu.
        db.query(" select * from zenterel_lang where client=:client and lang_cd in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

        db.query(" delete from zenterel_lang where client=:client and lang_cd in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        // Control and SSO permission rows carry g_no themselves, so their select and delete need
        // no subquery.
        db.query(" select * from zenterel_control_auth where client=:client and g_no=:g_no ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_control_auth", db.getDList());

        db.query(" delete from zenterel_control_auth where client=:client and g_no=:g_no ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        db.query(" select * from zenterel_sso_auth where client=:client and g_no=:g_no ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_sso_auth", db.getDList());

        db.query(" delete from zenterel_sso_auth where client=:client and g_no=:g_no ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        db.query(" select * from zenterel_menu_hidden where client=:client and m_no in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList());

        db.query(" delete from zenterel_menu_hidden where client=:client and m_no in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        db.query(" select * from zenterel_menu where client=:client and g_no=:g_no ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList());

        db.query(" delete from zenterel_menu where client=:client and g_no=:g_no ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        // The group row is recorded and deleted last, after every step whose subquery or filter
        // used its g_no.
        db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_menu_group", db.getDList());

        db.query(" delete from zenterel_menu_group where client=:client and g_no=:g_no ");
        db.prepare();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
	}

	/** 메뉴 복사 **/
	public String setMenuCopyInsert(RequestObject ro) throws Exception {
		// Duplicates a group under a new G-sequence key and returns that key. The group row is
		// copied by an insert ... select with g_name set to copy_id. The items are then read back
		// and reinserted one by one with new M-sequence m_no values.
		String rvalue = "";
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		String g_no = JKey.getSequence("G");
		rvalue = g_no;
		String copy_id = "?";

        // The source group is bound as g_no and the new one as ig_no; both keys appear in this one
        // statement, so they need separate names.
        db.query(" insert into zenterel_menu_group(client, g_no, t_no, g_name, g_text, g_home_url, visible_flag, g_sort, a_date, a_user, multi_flag, time_out) select :client, :ig_no, t_no, :copy_id, g_text, g_home_url, visible_flag, g_sort, getdate(), :u_no, multi_flag, time_out from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();

		db.set("client", user.client);
        db.set("ig_no", g_no);
        db.set("u_no", user.u_no);
		db.set("g_no", ro.getString("g_no"));
		db.set("copy_id", copy_id);
		db.execute();

		// The select rewrites client, g_no and a_user to the new group and the acting user, so
		// each fetched row already carries the target values.
		db.query(" select :client client,:ig_no g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,getdate(),:u_no a_user from zenterel_menu where client=:client and g_no=:g_no ");
		db.prepare();

		db.set("client", user.client);
        db.set("ig_no", g_no);
        db.set("u_no", user.u_no);
        db.set("g_no", ro.getString("g_no"));

        db.execute();

        DList menulist = db.getDList();
        // Rows are walked with next(). Each copied item gets a fresh m_no, and every other column
        // is taken from the fetched row as a string.
        while(menulist.next()){
            String m_no = JKey.getSequence("M");

            db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,getdate(),:a_user) ");
            db.prepare();
            db.set("client", user.client);
            // This g_no is the new group's key, taken from the ig_no alias in the select above.
            db.set("g_no", menulist.getString("g_no"));
            db.set("depth1", menulist.getString("depth1"));
            db.set("depth2", menulist.getString("depth2"));
            db.set("depth3", menulist.getString("depth3"));
            db.set("depth4", menulist.getString("depth4"));
            db.set("depth5", menulist.getString("depth5"));
            db.set("m_no", m_no);
            db.set("m_name", menulist.getString("m_name"));
            db.set("m_text", menulist.getString("m_text"));
            db.set("m_url", menulist.getString("m_url"));
            db.set("fold_flag", menulist.getString("fold_flag"));
            db.set("popup_flag", menulist.getString("popup_flag"));
            db.set("popup_width", menulist.getString("popup_width"));
            db.set("popup_height", menulist.getString("popup_height"));
            db.set("visible_flag", menulist.getString("visible_flag"));
            db.set("a_user", menulist.getString("a_user"));
            db.execute();
        }

        return rvalue;
	}

	/** 메뉴 그룹 로그 리스트 **/
	public DList getMenuLogList(RequestObject ro) throws Exception {
	    // Pages through zenterel_menu_log entries for the items of one group, newest first, 10
	    // rows per page. The join with zenterel_menu supplies the item name and the join with
	    // zenterel_user supplies the user id.
	    DataBase db = getDatabase();
	    UserBean user = ZenteRelUser.getUser();

	    db.query(" select ");
	    db.query(" row_number() over (order by t1.a_date desc) as zenterel_row, ");
		db.query(" t3.u_id, t2.m_name, convert(varchar,t1.a_date,20) a_date from zenterel_menu_log t1 (nolock), zenterel_menu t2 (nolock), zenterel_user t3 (nolock)");
		db.query("where t1.client=:client and t2.client=:client and t3.client=:client");
		db.query("and t2.g_no=:g_no and t1.m_no=t2.m_no and t1.u_no=t3.u_no");
		db.preparePage();

		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.setPage(ro.getPage("j_page"), 10);

		db.execute();
		return db.getDList();
	}

	/** 메뉴 그룹 허가된 컨트롤 리스트 **/
	public DList getMenuControlList(RequestObject ro) throws Exception {
	    // Lists the controls granted to a group, in pages of 10 ordered by action and then method.
	    // zenterel_control supplies action, method and URL, and the group's zenterel_control_auth
	    // row supplies use_flag.
	    DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

        db.query(" select ");
        db.query(" row_number() over (order by t1.c_action,c_domethod) as zenterel_row, ");
        db.query(" t1.c_no, t1.c_action, t1.c_domethod, t1.c_url, t2.use_flag from zenterel_control t1 (nolock), zenterel_control_auth t2 (nolock) where t1.c_no=t2.c_no and t2.client=:client and t2.g_no=:g_no ");
        if(!ro.nullString("r_path")) {
        	db.query(" and (c_action like :r_path or c_domethod like :r_path or c_url like :r_path) ");

        	// The path is wrapped in % here, so the one bind acts as a contains match against all
        	// three columns.
        	db.set("r_path", "%" + ro.getString("r_path") + "%");
        }

        db.preparePage();

        db.set("client", user.client);
        db.set("g_no", ro.getString("g_no"));
        db.setPage(ro.getPage("j_page"), 10);

        db.execute();

        return db.getDList();
	}


	/** 메뉴 숨기기 리스트 **/
	public DList getMenuHiddenList(RequestObject ro) throws Exception {
	     // Builds the menu view for the user named by u_no in the request, not necessarily the
	     // logged-in user. It covers every group that user holds in zenterel_menu_auth, with items
	     // limited to rows whose depth3, depth4 and depth5 are 0. Groups follow the user's own
	     // g_sort when it is not 0, otherwise the group's g_sort, then depth1 and depth2.
	     DataBase db = getDatabase();
		 UserBean user = ZenteRelUser.getUser();

		 db.query("select  ");
		 db.query("b.g_no,");
		 db.query("b.g_name,");
		 db.query("b.g_home_url,");
		 db.query("b.visible_flag g_visible_flag,");
		 db.query("c.block_flag,");
		 db.query("c.home_hidden,");
		 db.query("c.u_no,");
		 db.query("a.m_no,");
		 db.query("a.m_name,");
		 db.query("a.visible_flag m_visible_flag, ");
		 // m_hidden_flag is 'Y' when the user has a zenterel_menu_hidden row for the item, and
		 // null otherwise.
		 db.query("(select top 1 'Y' from zenterel_menu_hidden where client=:client and u_no=:u_no and m_no=a.m_no) m_hidden_flag,");
		 db.query("a.depth2,");
		 db.query("a.fold_flag");
		 db.query("from ");
		 db.query("zenterel_menu a (nolock), zenterel_menu_group b (nolock), zenterel_menu_auth c (nolock)");
		 db.query("where  ");
		 db.query("a.client=:client ");
		 db.query("and b.client=:client");
		 db.query("and c.client=:client");
		 db.query("and a.g_no=b.g_no");
		 db.query("and a.g_no=c.g_no");
		 db.query("and c.u_no=:u_no");
		 db.query("and a.depth3=0 ");
		 db.query("and a.depth4=0 ");
		 db.query("and a.depth5=0 ");
		 db.query("order by (case when c.g_sort=0 then b.g_sort else c.g_sort end) asc,depth1, depth2");

		 db.prepare();
		 db.set("client", user.client);
		 db.set("u_no", ro.getString("u_no"));
		 db.execute();
		 return db.getDList();
	}

	/** 메뉴 그룹 블럭 처리 **/
	public void setMenuBlockUpdate(RequestObject ro) throws Exception {
		// Marks one group as blocked for one user. g_block names the group and u_no the target
		// user. The auth row is recorded under an UPDATE change before block_flag becomes 'Y'. If
		// the user has no auth row for that group, the update changes nothing.
		String g_block = ro.getString("g_block");
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		 CommonService changeservice = CommonServiceFactory.getInstance();
		 String ch_no = changeservice.setChange(db, "UPDATE", "MENU");

	     db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no and g_no=:g_no ");
	     db.prepare();

	     db.set("client", user.client);
	     db.set("u_no", ro.getString("u_no"));
	     db.set("g_no", g_block);
	     db.execute();

	     changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());

         db.query("update zenterel_menu_auth set block_flag='Y' where client=:client and u_no=:u_no and g_no=:g_no ");
	     db.prepare();

	     db.set("client", user.client);
	     db.set("u_no", ro.getString("u_no"));
         db.set("g_no", g_block);

	     db.execute();
	}

	/** 메뉴 그룹 홈 블럭 처리 **/
	public void setMenuHomeHiddenUpdate(RequestObject ro) throws Exception {
		// Follows the same pattern as the block update, but sets home_hidden to 'Y' on the auth
		// row of the group named by g_hidden.
		String g_hidden = ro.getString("g_hidden");
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "MENU");

	    db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no and g_no=:g_no");
	    db.prepare();

	    db.set("client", user.client);
	    db.set("u_no", ro.getString("u_no"));
	    db.set("g_no", g_hidden);

	    db.execute();

	    changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());

        db.query("update zenterel_menu_auth set home_hidden='Y' where client=:client and u_no=:u_no and g_no=:g_no");
	    db.prepare();

	    db.set("client", user.client);
	    db.set("u_no", ro.getString("u_no"));
        db.set("g_no", g_hidden);

	    db.execute();

	}

	/** 메뉴 숨기기 입력 **/
	public void setMenuHiddenInsert(RequestObject ro) throws Exception {
		// Adds one hidden-item row for the target user. u_no is the user whose menu item is
		// hidden, and au_no is the logged-in user recorded as the one who added it. Being an
		// insert, it takes no change snapshot.
		String m_hidden = ro.getString("m_hidden");
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query("insert into zenterel_menu_hidden(client,u_no,m_no,a_date,a_user) values(:client,:u_no,:m_no,getdate(),:au_no) ");
	    db.prepare();

	    db.set("client", user.client);
	    db.set("u_no", ro.getString("u_no"));
	    db.set("m_no", m_hidden);
	    db.set("au_no", user.u_no);

	    db.execute();
	}

	/** 메뉴 숨기기 삭제 **/
	public void setMenuHiddenDelete(RequestObject ro) throws Exception {
	     // Resets every customisation of one user at once: block_flag and home_hidden go back to
	     // 'N', and all of the user's hidden-item rows are deleted. Both tables are recorded under
	     // a single UPDATE change first.
	     DataBase db = getDatabase();
		 UserBean user = ZenteRelUser.getUser();

		 CommonService changeservice = CommonServiceFactory.getInstance();
		 String ch_no = changeservice.setChange(db, "UPDATE", "MENU");

	    db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no ");
	    db.prepare();

	    db.set("client", user.client);
	    db.set("u_no", ro.getString("u_no"));

	    db.execute();

	    changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());

        // Unlike the block and home-hidden updates, this matches on u_no alone, so the flags are
        // reset on every group the user holds.
        db.query("update zenterel_menu_auth set block_flag='N',home_hidden='N' where client=:client and u_no=:u_no ");
	    db.prepare();

	    db.set("client", user.client);
	    db.set("u_no", ro.getString("u_no"));

	    db.execute();

        db.query("select * from zenterel_menu_hidden where client=:client and u_no=:u_no ");
	    db.prepare();

	    db.set("client", user.client);
	    db.set("u_no", ro.getString("u_no"));

	    db.execute();

	    changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList());

	    // Deletes all hidden entries of the user across every group, matching the rows just
	    // recorded.
	    db.query("delete from zenterel_menu_hidden where client=:client and u_no=:u_no ");
	    db.prepare();
	    db.set("client", user.client);
	    db.set("u_no", ro.getString("u_no"));

	    db.execute();

	}

}
