/*
 * Stores and reads menu groups, the menu items under them, their language rows and each user's
 * block, home-hidden and hidden-item settings, all within the current user's client. Every method
 * takes its own DataBase from getDatabase and follows one pattern: it appends SQL fragments with
 * query, calls prepare or preparePage, binds named values with set, executes and reads a DList or
 * DData. Methods that change or delete rows first open a change record with
 * CommonService.setChange. For each affected table they then select the rows about to change and
 * pass them to setChangeData before the update or delete runs, so the snapshot holds the old
 * values. setMenuUpdate reconciles the submitted item list with the stored one: it deletes rows
 * that were not resubmitted, together with their dependants, updates the ones that were, and
 * inserts the new ones.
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
 * Menu service whose SQL uses rownum, decode and || concatenation. Every query is scoped by the
 * current user's client, which is always taken from ZenteRelUser and never from the request.
 */
public class MenuServiceCubrid extends ZenteRelService implements MenuService{

    /**
     * Returns whatever ServiceFactory holds for this class, cast to the MenuService interface so
     * callers do not depend on this implementation.
     */
    public static MenuService getInstance(){
        return (MenuService)ServiceFactory.getInstance( MenuServiceCubrid.class );
    }

    /**
     * 메뉴 그룹 리스트를 가져온다.
     *
     * @param ro.g_name    - 메뉴 그룹 명
     * @param ro.g_text    - 메뉴 그룹 설명
     * @param ro.jskvar_sort - 정렬타입
     * @param ro.j_page    - 현재 페이지 번호
     * @return 메뉴 그룹 리스트
     */
    public DList getMenuGroupList(RequestObject ro) throws Exception{

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        // Each optional filter below is appended with a leading " and", so this base clause must
        // stay last before them and must keep its where.
        db.query(" select * from  zenterel_menu_group where client=:client " );

        // The name filter matches a group whose own name contains the text, or whose g_no is the
        // lang_cd of a MENU language row whose value contains it, both case-insensitively, so a
        // search on a translated name still finds the group.
        if(!ro.nullString("g_name")){   // 메뉴 그룹명
            db.query(   " and (upper(g_name) like '%'||upper(:g_name)||'%' " );
            db.query(   "or g_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='MENU' and upper(lang_value) like '%'||upper(:g_name)||'%')) " );
            // The :g_name name appears in both branches of the condition and is set once here.
            db.set("g_name", ro.getString("g_name"));
        }

        if(!ro.nullString("g_text")){   // 메뉴 그룹설명
            db.query(   " and upper(g_text) like '%'||upper(:g_text)||'%' " );
            db.set("g_text", ro.getString("g_text"));
        }

        // The optional caller sort is written first and the fixed keys after it. The sort fragment
        // therefore ends with a comma that the always-appended fixed keys complete.
        db.query(   " order by "  );

        // The sort column is accepted only if it is g_sort or a_date, and the direction only if it
        // is empty, asc or desc. Otherwise the whole fragment is skipped and only the fixed order
        // is used. Example: a_date with desc gives "order by a_date desc, visible_flag desc,
        // g_sort".
        if(ro.nullString("jskvar_sort") == false && ValidCheck.isRange(new String[]{"g_sort", "a_date"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[]{"", "asc", "desc"}, ro.getString("jskvar_sort_type"))){   // 정렬타입
            // The column and direction are placed into the text at the ;jskvar_sort markers,
            // because a column name and a sort direction cannot be passed as bind values.
            db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
            db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
            db.query(   " ;jskvar_sort ;jskvar_sort_type, "  );
        }

        db.query("visible_flag desc, g_sort " );

        // preparePage is used instead of prepare so that setPage can limit the result to the
        // requested page.
        db.preparePage();

        // Values are bound only after the statement is prepared, the same order used in every
        // method here.
        db.set("client",user.client);
        db.setPage(ro.getPage("j_page"),10); // 한페이지당 10개로 설정

        db.execute();

        return db.getDList();
    }

    /**
     * 메뉴 그룹을 가져온다.
     *
     * @param ro.g_no - 메뉴 그룹 번호
     */
    public DData getMenuGroupInfo(RequestObject ro) throws Exception{

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        db.query(" select a.*, " );
        // The rownum=1 subquery yields at most one theme name. It is null when the group has no
        // matching theme.
        db.query(" (select t_name from zenterel_theme where client=:client and t_no=a.t_no and rownum=1) t_name " );
        db.query(" from zenterel_menu_group a where client=:client and g_no=:g_no ");

        db.prepare();

        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));

        db.execute();

        // getDData returns the single group row, with the theme name added as t_name.
        return db.getDData();
    }

    /**
     * 메뉴 그룹 변경이력을 가져온다.
     * @param ro.g_no - 메뉴그룹 번호
     */
    public DData getMenuGroupChangeInfo(RequestObject ro) throws Exception{

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        // Returns the creation and last-change times as formatted text, with the acting users'
        // numbers, login ids and names.
        db.query("  select  " );
        db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date," );
        // The raw user numbers go out as a_u_no and c_u_no. The a_user and c_user aliases are
        // reused below for the login id, not the number.
        db.query("  a_user a_u_no," );
        db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user," );
        db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name," );
        db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date," );
        db.query("  c_user c_u_no," );
        db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, " );
        db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name" );
        db.query("  from zenterel_menu_group t1  " );
        // The rownum=1 limit keeps the result to one row for the group.
        db.query("  where client=:client and g_no=:g_no and rownum=1 ");

        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        return db.getDData();
    }

    /**
     * 메뉴 항목 리스트를 가져온다.
     *
     * @param ro.g_no - 메뉴그룹 번호
     */
    public DList getMenuItemList(RequestObject ro) throws Exception{

        DataBase db = getDatabase();

        // Ordering by the five depth columns returns items in tree order. For example, (1,0,0,0,0)
        // comes before (1,1,0,0,0), which comes before (2,0,0,0,0).
        db.query(" select * from zenterel_menu where client=:client and g_no=:g_no order by depth1, depth2, depth3, depth4, depth5 ");

        db.prepare();

        db.set("client",ZenteRelUser.getUser().client);
        db.set("g_no", ro.getString("g_no"));

        db.execute();


        return db.getDList();

    }
    /**
     * 메뉴 리스트 가져오기
     * @param client 고객사코드
     * @param g_no 메뉴그룹코드
     * @throws Exception
     */
    public DList getMenuItemList(String client, String g_no) throws Exception{
        // Same query as the request version, but the client is taken from the caller instead of
        // from ZenteRelUser.
        DataBase db = getDatabase();

        db.query(" select * from zenterel_menu where client=:client and g_no=:g_no order by depth1, depth2, depth3, depth4, depth5 ");

        db.prepare();

        db.set("client", client);
        db.set("g_no", g_no);

        db.execute();


        return db.getDList();
    }

    /**
     * 메뉴를 등록한다.
     *
     * @param ro - 메뉴 그룹 정보와 메뉴 항목 리스트
     */
    public void setMenuInsert(RequestObject ro) throws Exception{

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();


        // The group number is generated before the insert so that every item row below can carry
        // the same g_no.
        String g_no = JKey.getSequence("G");

        // 메뉴그룹을 등록
        db.query( " insert into zenterel_menu_group(client, g_no, t_no, g_name, g_text, g_home_url, visible_flag, g_sort, a_date, a_user, multi_flag, time_out) values(:client,:g_no, :t_no, :g_name, :g_text, :g_home_url, :visible_flag, :g_sort, current_timestamp, :u_no, :multi_flag, :time_out) ");

        db.prepare();

        db.set("client",user.client);
        db.set("g_no", g_no);
        db.set("t_no", ro.getString("t_no"));
        db.set("g_name", ro.getString("g_name"));
        db.set("g_text", ro.getString("g_text"));
        db.set("g_home_url", ro.getString("g_home_url"));
        db.set("visible_flag", ro.getString("visible_flag"));
        // g_sort and time_out are bound as integers; the other group fields are bound as strings.
        db.set("g_sort", ro.getInt("g_sort"));
        db.set("multi_flag", ro.getString("multi_flag"));
        db.set("time_out", ro.getInt("time_out"));
        db.set("u_no", user.u_no);

        db.execute();

        // 메뉴를 등록

        db.query(  " insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,current_timestamp,:u_no) ");

        // The item insert is prepared once. Each row's values are then bound and queued with
        // addBatch.
        db.prepare();

        // m_size is the item count, and item i's fields arrive as m_<i>_name, m_<i>_url and so on.
        // With m_size 2 the loop reads m_0_* and m_1_*. With 0 or less it queues nothing.
        int array_size = ro.getInt("m_size");

        for(int i=0; i<array_size; i++){
            // Client, user and group are rebound on every iteration together with the row's own
            // fields before each addBatch.
            db.set("client",user.client);
            db.set("u_no", user.u_no);
            db.set("g_no",g_no);
            db.set("depth1",ro.getInt("m_"+i+"_depth1"));
            db.set("depth2",ro.getInt("m_"+i+"_depth2"));
            db.set("depth3",ro.getInt("m_"+i+"_depth3"));
            db.set("depth4",ro.getInt("m_"+i+"_depth4"));
            db.set("depth5",ro.getInt("m_"+i+"_depth5"));
            db.set("m_name",ro.getString("m_"+i+"_name"));
            db.set("m_text",ro.getString("m_"+i+"_text"));
            db.set("m_url",ro.getString("m_"+i+"_url"));
            db.set("fold_flag",ro.getString("m_"+i+"_fold_flag"));
            db.set("popup_flag",ro.getString("m_"+i+"_popup_flag"));
            db.set("popup_width",ro.getInt("m_"+i+"_popup_width"));
            db.set("popup_height",ro.getInt("m_"+i+"_popup_height"));
            db.set("visible_flag",ro.getString("m_"+i+"_visible_flag"));
            // Each item gets its own newly generated M number; no item number is read from the
            // request on insert.
            db.set("m_no",JKey.getSequence("M"));

            db.addBatch();

        }

        // No item row is written until this call sends every queued row.
        db.executeBatch();

        return;
    }

    /**
     * setMenuUpdate
     * 메뉴를 업데이트한다.
     *
     * @param ro
     */
    public void setMenuUpdate(RequestObject ro) throws Exception{

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        // The single ch_no returned here ties together every snapshot taken by this update.
        CommonService changeservice = CommonServiceFactory.getInstance();
        String ch_no = changeservice.setChange(db, "UPDATE", "MENU"); // 변경이력


        /**
         * 메뉴 그룹 부분
         */

        /** 변경 이력 남기기 */
        db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_menu_group", db.getDList());

        /** 실제 수정부분 */
        db.query( " update zenterel_menu_group set t_no=:t_no, g_name=:g_name, g_text=:g_text, g_home_url=:g_home_url, visible_flag=:visible_flag, g_sort=:g_sort, c_date=current_timestamp, c_user=:u_no, multi_flag=:multi_flag, time_out=:time_out where client=:client and g_no=:g_no ");
        db.prepare();

        db.set("client",user.client);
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

        /**
         * 메뉴 항목 부분
         */
        String not_delete_m_no = "";
        // Holds decoded item numbers in the same order as the :keep_m_no_<n> placeholders.
        List<String> keep_m_no = new ArrayList<String>();

        if(ro.getInt("m_size")>0){ // 메뉴 항목이 최소한 1개 이상

            StringBuilder m_no_array = new StringBuilder();

            // The leading literal keeps the list from being empty. If no submitted item has a
            // number, the clause becomes "not in ('X')", which is valid, whereas "not in ()" is
            // not.
            m_no_array.append("'X'");

            int array_size = ro.getInt("m_size");

            for(int i=0; i<array_size; i++){

                String m_no = ro.getString("m_"+i+"_no");

                if(m_no != null && !"".equals(m_no)){ // 메뉴번호가 있다면

                    // The placeholder index is the current list size, so indexes stay contiguous
                    // even when some rows have no number. Example: with m_size 3 and row 1 blank,
                    // row 0 becomes :keep_m_no_0, row 2 becomes :keep_m_no_1, and the clause is "
                    // and m_no not in ('X',:keep_m_no_0,:keep_m_no_1) ".
                    m_no_array.append(",:keep_m_no_"+keep_m_no.size());
                    // Submitted item numbers arrive encoded and are decoded with the request's IP
                    // and session id before being compared with stored m_no values.
                    keep_m_no.add(CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), m_no));

                }
            }

            not_delete_m_no = " and m_no not in (" + m_no_array.toString() + ") ";
        }

        /** 언어 속성 삭제 후 업데이트 */

        /** 변경 이력 남기기 */
        db.query(" select * from zenterel_lang where client=:client and lang_cd in ( ");
        db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no  ");
        db.query(not_delete_m_no);
        db.query(" ) ");
        db.prepare();
        // Every statement that includes the exclusion clause is freshly prepared, so the keep
        // values must be rebound after each prepare.
        setKeepMenuNo(db, keep_m_no);
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

        /** 실제 수정부분 */

        db.query(" delete from zenterel_lang where client=:client and lang_cd in ( ");
        db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no  ");
        db.query(not_delete_m_no);
        db.query(" ) ");
        db.prepare();
        setKeepMenuNo(db, keep_m_no);
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();


        /** 히든 삭제 후 업데이트 */

        /** 변경 이력 남기기 */
        db.query( " select * from zenterel_menu_hidden where client=:client and m_no in ( " );
        db.query( " select m_no from zenterel_menu where client=:client and g_no=:g_no " );
        db.query( not_delete_m_no );
        db.query(" ) ");
        db.prepare();
        setKeepMenuNo(db, keep_m_no);
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList());

        /** 실제 수정부분 */
        db.query( " delete from zenterel_menu_hidden where client=:client and m_no in ( " );
        db.query( " select m_no from zenterel_menu where client=:client and g_no=:g_no " );
        db.query( not_delete_m_no );
        db.query(" ) ");
        db.prepare();
        setKeepMenuNo(db, keep_m_no);
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        /** 메뉴 항목 삭제 후 업데이트 */

        /** 변경 이력 남기기 */
        db.query( " select * from zenterel_menu where client=:client and g_no=:g_no " );
        db.query( not_delete_m_no );
        db.prepare();
        setKeepMenuNo(db, keep_m_no);
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList());

        /** 실제 수정부분 */
        db.query( " delete from zenterel_menu where client=:client and g_no=:g_no " );
        db.query( not_delete_m_no );
        db.prepare();
        setKeepMenuNo(db, keep_m_no);
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        // The second pass runs in two loops. Resubmitted items are updated first, and items
        // without a number are inserted afterwards.
        if(ro.getInt("m_size")>0){ // 메뉴 항목이 최소한 1개 이상

            int array_size = ro.getInt("m_size");

            // 메뉴항목 업데이트
            for(int i=0; i<array_size; i++){

                String m_no = ro.getString("m_"+i+"_no");

                if(m_no != null && !"".equals(m_no)){ // 메뉴번호가 있다면

                    /** 변경이력 남기기 */
                    db.query(" select * from zenterel_menu where client=:client and g_no=:g_no and m_no=:m_no ");
                    db.prepare();

                    db.set("client",user.client);
                    db.set("g_no", ro.getString("g_no"));
                    // The number is decoded the same way as when the keep list was built, so it
                    // matches a row that survived the delete.
                    db.set("m_no", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), ro.getString("m_"+i+"_no")));
                    db.execute();

                    changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList());

                    /** 실제수정부분 */
                    db.query(" update zenterel_menu set depth1=:depth1,depth2=:depth2,depth3=:depth3,depth4=:depth4,depth5=:depth5,m_name=:m_name,m_text=:m_text,m_url=:m_url,fold_flag=:fold_flag,popup_flag=:popup_flag,popup_width=:popup_width,popup_height=:popup_height,visible_flag=:visible_flag,c_date=current_timestamp,c_user=:u_no where client=:client and g_no=:g_no and m_no=:m_no ");
                    db.prepare();

                    db.set("client",user.client);
                    db.set("g_no", ro.getString("g_no"));
                    db.set("m_no", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), ro.getString("m_"+i+"_no")));
                    db.set("depth1",ro.getInt("m_"+i+"_depth1"));
                    db.set("depth2",ro.getInt("m_"+i+"_depth2"));
                    db.set("depth3",ro.getInt("m_"+i+"_depth3"));
                    db.set("depth4",ro.getInt("m_"+i+"_depth4"));
                    db.set("depth5",ro.getInt("m_"+i+"_depth5"));
                    db.set("m_name",ro.getString("m_"+i+"_name"));
                    db.set("m_text",ro.getString("m_"+i+"_text"));
                    db.set("m_url",ro.getString("m_"+i+"_url"));
                    db.set("fold_flag",ro.getString("m_"+i+"_fold_flag"));
                    db.set("popup_flag",ro.getString("m_"+i+"_popup_flag"));
                    db.set("popup_width",ro.getInt("m_"+i+"_popup_width"));
                    db.set("popup_height",ro.getInt("m_"+i+"_popup_height"));
                    db.set("visible_flag",ro.getString("m_"+i+"_visible_flag"));
                    db.set("u_no", user.u_no);

                    db.execute();
                }

            }

            // 새로이 추가된 메뉴 등록

            for(int i=0; i<array_size; i++){

                String m_no = ro.getString("m_"+i+"_no");

                // A blank or missing number marks a new item.
                if(m_no == null || "".equals(m_no)){ // 메뉴번호가 없다면

                    db.query(  " insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,current_timestamp,:u_no) ");

                    db.prepare();

                    db.set("client",user.client);
                    db.set("g_no", ro.getString("g_no"));
                    db.set("depth1",ro.getInt("m_"+i+"_depth1"));
                    db.set("depth2",ro.getInt("m_"+i+"_depth2"));
                    db.set("depth3",ro.getInt("m_"+i+"_depth3"));
                    db.set("depth4",ro.getInt("m_"+i+"_depth4"));
                    db.set("depth5",ro.getInt("m_"+i+"_depth5"));
                    // New items get a fresh M number and are attached to the request's g_no.
                    db.set("m_no",JKey.getSequence("M"));
                    db.set("m_name",ro.getString("m_"+i+"_name"));
                    db.set("m_text",ro.getString("m_"+i+"_text"));
                    db.set("m_url",ro.getString("m_"+i+"_url"));
                    db.set("fold_flag",ro.getString("m_"+i+"_fold_flag"));
                    db.set("popup_flag",ro.getString("m_"+i+"_popup_flag"));
                    db.set("popup_width",ro.getInt("m_"+i+"_popup_width"));
                    db.set("popup_height",ro.getInt("m_"+i+"_popup_height"));
                    db.set("visible_flag",ro.getString("m_"+i+"_visible_flag"));
                    db.set("u_no", user.u_no);

                    db.execute();
                }

            }
        }
        return;
    }

    /**
     * 유지할 메뉴번호를 바인딩한다.
     */
    private void setKeepMenuNo(DataBase db, List<String> keep_m_no) throws Exception{
        // Binds keep_m_no_0 upward in list order, matching the placeholders built during
        // reconciliation. An empty list binds nothing, which matches a clause that holds only the
        // literal.
        for(int i=0; i<keep_m_no.size(); i++){
            db.set("keep_m_no_"+i, keep_m_no.get(i));
        }
    }

    /**
     * 메뉴를 삭제해도 되는지 조회한다.
     *
     * @param ro.g_no - 메뉴 그룹 번호
     */
    public boolean getMenuDeleteValidationFlag(RequestObject ro) throws Exception{

        DataBase db = getDatabase();

        boolean rv = true;

        UserBean user = ZenteRelUser.getUser();

        // The query selects the constant 1 and stops at the first row, so it only tests whether
        // any zenterel_menu_auth row references the group.
        db.query( " select 1 cnt from zenterel_menu_auth where client=:client and g_no=:g_no and rownum=1 " );
        db.prepare();

        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));

        db.execute();

        // rv stays true unless cnt reads above zero, so the result is false whenever such a row
        // exists.
        if(db.getInt("cnt")>0){
            rv = false;
        }

        return rv;
    }

    /**
     * 메뉴를 삭제한다.
     */
    public void setMenuDelete(RequestObject ro) throws Exception{

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        CommonService changeservice = CommonServiceFactory.getInstance();
        // Deletion runs in dependency order: the group's language rows, the items' language rows,
        // control and SSO authorizations, hidden rows, items and finally the group. Each step is
        // snapshotted under ch_no first.
        String ch_no = changeservice.setChange(db, "DELETE", "MENU"); // 변경이력
        /**
         *
         * zenterel_lang <- zenterel_menu_group
         */
        /** 변경이력 남기기 */
        db.query(  " select * from zenterel_lang where client=:client and lang_cd in (select g_no from zenterel_menu_group where client=:client and g_no=:g_no) "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

        /** 실제삭제 */
        db.query(  " delete from zenterel_lang where client=:client and lang_cd in (select g_no from zenterel_menu_group where client=:client and g_no=:g_no) "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();


        /**
         * zenterel_lang <- zenterel_menu
         */
        /** 변경이력 남기기 */
        db.query(  " select * from zenterel_lang where client=:client and lang_cd in (select m_no from zenterel_menu where client=:client and g_no=:g_no) "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

        /** 실제삭제 */
        db.query(  " delete from zenterel_lang where client=:client and lang_cd in (select m_no from zenterel_menu where client=:client and g_no=:g_no) "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();


        /**
         * zenterel_control_auth 삭제 <- zenterel_menu
         */
        /** 변경이력 남기기 */
        db.query(  " select * from zenterel_control_auth where client=:client and g_no=:g_no "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_control_auth", db.getDList());

        /** 실제삭제 */
        db.query(  " delete from zenterel_control_auth where client=:client and g_no=:g_no "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();


        /**
         * zenterel_sso_auth 삭제 <- zenterel_menu
         */
        /** 변경이력 남기기 */
        db.query(  " select * from zenterel_sso_auth where client=:client and g_no=:g_no "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_sso_auth", db.getDList());

        /** 실제삭제 */
        db.query(  " delete from zenterel_sso_auth where client=:client and g_no=:g_no "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();


        /**
         *
         * zenterel_menu_hidden <- zenterel_menu_group
         */
        /** 변경이력 남기기 */
        db.query(  " select * from zenterel_menu_hidden where client=:client and m_no in (select m_no from zenterel_menu where client=:client and g_no=:g_no) "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList());

        /** 실제삭제 */
        db.query(  " delete from zenterel_menu_hidden where client=:client and m_no in (select m_no from zenterel_menu where client=:client and g_no=:g_no) "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();


        /**
         * zenterel_menu <- zenterel_menu_group
         */
        /** 변경이력 남기기 */
        db.query(  " select * from zenterel_menu where client=:client and g_no=:g_no "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList());

        /** 실제삭제 */
        db.query(  " delete from zenterel_menu where client=:client and g_no=:g_no "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

        /**
         *
         * zenterel_menu_group <- 삭제할 그룹
         */
        /** 변경이력 남기기 */
        db.query(  " select * from zenterel_menu_group where client=:client and g_no=:g_no "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_menu_group", db.getDList());

        /** 실제삭제 */
        db.query(  " delete from zenterel_menu_group where client=:client and g_no=:g_no "  );
        db.prepare();
        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));
        db.execute();

    }

    /**
     * 메뉴를 복사하여 신규등록한다.
     *
     * @param ro.g_no - 메뉴 그룹 번호
     * @return 새 메뉴 그룹 번호
     */
    public String setMenuCopyInsert(RequestObject ro) throws Exception{

        String rvalue = "";

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        // The new group number is generated up front and returned to the caller as the identifier
        // of the copy.
        String g_no = JKey.getSequence("G");

        rvalue = g_no;

        // The copy's g_name is set to this value rather than taken from the source; the other
        // group columns are copied from the source row.
        String copy_id = "?";

        /** 메뉴 그룹 복사 */
        db.query(  " insert into zenterel_menu_group(client, g_no, t_no, g_name, g_text, g_home_url, visible_flag, g_sort, a_date, a_user, multi_flag, time_out) select :client, :ig_no, t_no, :copy_id, g_text, g_home_url, visible_flag, g_sort, current_timestamp, :u_no, multi_flag, time_out from zenterel_menu_group where client=:client and g_no=:g_no " );

        db.prepare();

        db.set("client",user.client);
        db.set("ig_no", g_no);
        db.set("u_no", user.u_no);
        db.set("g_no", ro.getString("g_no"));
        db.set("copy_id", copy_id);

        db.execute();

        /** 메뉴 항목 복사 */
        db.query(  " select :client client,:ig_no g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,current_timestamp,:u_no a_user from zenterel_menu where client=:client and g_no=:g_no " );

        db.prepare();

        db.set("client",user.client);
        db.set("ig_no", g_no);
        db.set("u_no", user.u_no);
        db.set("g_no", ro.getString("g_no"));

        db.execute();

        DList menulist = db.getDList();

        // Items are inserted one at a time. Each gets a fresh M number instead of the source
        // item's m_no.
        while(menulist.next()){

            String m_no = JKey.getSequence("M");

            db.query(  " insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,current_timestamp,:a_user) " );

            db.prepare();

            db.set("client",user.client);
            db.set("g_no",menulist.getString("g_no"));
            // Depth and popup values are read from the result as strings and bound as such.
            db.set("depth1",menulist.getString("depth1"));
            db.set("depth2",menulist.getString("depth2"));
            db.set("depth3",menulist.getString("depth3"));
            db.set("depth4",menulist.getString("depth4"));
            db.set("depth5",menulist.getString("depth5"));
            db.set("m_no",m_no);
            db.set("m_name",menulist.getString("m_name"));
            db.set("m_text",menulist.getString("m_text"));
            db.set("m_url",menulist.getString("m_url"));
            db.set("fold_flag",menulist.getString("fold_flag"));
            db.set("popup_flag",menulist.getString("popup_flag"));
            db.set("popup_width",menulist.getString("popup_width"));
            db.set("popup_height",menulist.getString("popup_height"));
            db.set("visible_flag",menulist.getString("visible_flag"));
            db.set("a_user",menulist.getString("a_user"));

            db.execute();

        }

        return rvalue;
    }

    /**
     * 메뉴항목 접속이력을 리스트 한다.
     *
     * @param ro.g_no - 메뉴 그룹 번호
     * @param ro.j_page - 현재페이지 번호
     */
    public DList getMenuLogList(RequestObject ro) throws Exception{

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        // Joins the log rows with the group's items and the users who opened them, all in the
        // current client, newest first and paged.
        db.query("select t3.u_id, t2.m_name, t1.a_date from zenterel_menu_log t1, zenterel_menu t2, zenterel_user t3");
        db.query("where t1.client=:client and t2.client=:client and t3.client=:client");
        db.query("and t2.g_no=:g_no and t1.m_no=t2.m_no and t1.u_no=t3.u_no");
        db.query("order by t1.a_date desc");

        db.preparePage();

        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));

        db.setPage(ro.getPage("j_page"),10); // 한페이지당 10개로 설정

        db.execute();

        return db.getDList();
    }

    /**
     * 메뉴 첨부 리소스 리스트를 가져온다.
     *
     * @param ro.g_no - 메뉴 그룹 번호
     * @param ro.r_path - 리소스 경로
     * @param ro.j_page - 현재 페이지 번호
     */
    public DList getMenuControlList(RequestObject ro) throws Exception{

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        // Lists controls that have an authorization row for the group in this client, together
        // with that row's use_flag.
        db.query("select t1.c_no, t1.c_action, t1.c_domethod, t1.c_url, t2.use_flag  from zenterel_control t1, zenterel_control_auth t2 where t1.c_no=t2.c_no and t2.client=:client and t2.g_no=:g_no ");


        if(!ro.nullString("r_path")){ // 리소스 경로
            // The single :r_path value is tested against action, method and URL.
            db.query(   " and (c_action like :r_path or c_domethod like :r_path or c_url like :r_path) " );
            // The value is wrapped in % on both sides, so the filter matches any of the three
            // columns that contain the text.
            db.set("r_path", "%"+ro.getString("r_path")+"%");
        }

        db.query("order by t1.c_action,c_domethod");

        db.preparePage();

        db.set("client",user.client);
        db.set("g_no", ro.getString("g_no"));

        db.setPage(ro.getPage("j_page"),10); // 한페이지당 10개로 설정

        db.execute();

        return db.getDList();
    }

    /**
     * 메뉴 차단 리스트를 가져온다.
     *
     * @param ro.u_no - 사용자 번호
     */
    public DList getMenuHiddenList(RequestObject ro) throws Exception{

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        // Returns the top-level items, where depth3, depth4 and depth5 are all 0, of every group
        // the user has an auth row for. Each row carries the group's block and home-hidden flags
        // for that user.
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
        // m_hidden_flag is 'Y' when the user has a hidden row for the item and null when not.
        db.query("(select 'Y' from zenterel_menu_hidden where client=:client and u_no=:u_no and m_no=a.m_no and rownum=1) m_hidden_flag,");
        db.query("a.depth2,");
        db.query("a.fold_flag");
        db.query("from ");
        db.query("zenterel_menu a, zenterel_menu_group b, zenterel_menu_auth c");
        db.query("where ");
        db.query("a.client=:client ");
        db.query("and b.client=:client");
        db.query("and c.client=:client");
        db.query("and a.g_no=b.g_no");
        db.query("and a.g_no=c.g_no");
        db.query("and c.u_no=:u_no");
        db.query("and a.depth3=0 ");
        db.query("and a.depth4=0 ");
        db.query("and a.depth5=0 ");
        // The user's own group sort is used unless it is 0, in which case the group's sort
        // applies. Example: c.g_sort 0 with b.g_sort 5 sorts as 5, while c.g_sort 2 sorts as 2.
        db.query("order by decode(c.g_sort,0,b.g_sort,c.g_sort) asc,depth1, depth2");

        db.prepare();

        db.set("client",user.client);
        // The target user comes from the request; only the client is taken from the session user.
        db.set("u_no", ro.getString("u_no"));

        db.execute();

        return db.getDList();

    }

    /**
     * 메뉴그룹을 차단한다.
     *
     * @param ro.u_no    - 사용자번호
     * @param ro.g_block - 차단그룹번호
     */
    public void setMenuBlockUpdate(RequestObject ro) throws Exception{

        String g_block = ro.getString("g_block");

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        CommonService changeservice = CommonServiceFactory.getInstance();

        String ch_no = changeservice.setChange(db, "UPDATE", "MENU");

        /** 변경이력 남기기 */
        db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no and g_no=:g_no ");
        db.prepare();

        db.set("client",user.client);
        db.set("u_no", ro.getString("u_no"));
        db.set("g_no", g_block);

        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());

        /** 실제 수정 */
        db.query("update zenterel_menu_auth set block_flag='Y' where client=:client and u_no=:u_no and g_no=:g_no ");
        db.prepare();

        db.set("client",user.client);
        db.set("u_no", ro.getString("u_no"));
        db.set("g_no", g_block);

        db.execute();

    }

    /**
     * 메뉴그룹을 숨김처리한다.
     *
     * @param ro.u_no -  사용자번호
     * @param ro.g_hidden - 그룹번호
     */
    public void setMenuHomeHiddenUpdate(RequestObject ro) throws Exception{

        String g_hidden = ro.getString("g_hidden");

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        CommonService changeservice = CommonServiceFactory.getInstance();

        String ch_no = changeservice.setChange(db, "UPDATE", "MENU");

        /** 변경이력 남기기 */
        db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no and g_no=:g_no");
        db.prepare();

        db.set("client",user.client);
        db.set("u_no", ro.getString("u_no"));
        db.set("g_no", g_hidden);

        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());

        /** 실제 수정 */
        db.query("update zenterel_menu_auth set home_hidden='Y' where client=:client and u_no=:u_no and g_no=:g_no");
        db.prepare();

        db.set("client",user.client);
        db.set("u_no", ro.getString("u_no"));
        db.set("g_no", g_hidden);

        db.execute();

    }

    /**
     * 메뉴항목을 숨김처리한다.
     *
     * @param ro.u_no - 사용자번호
     * @param ro.m_hidden - 메뉴항목번호
     */
    public void setMenuHiddenInsert(RequestObject ro) throws Exception{

        String m_hidden = ro.getString("m_hidden");

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        // Unlike the other writes, this insert opens no change record. u_no is the target user,
        // while a_user records the acting user.
        db.query("insert into zenterel_menu_hidden(client,u_no,m_no,a_date,a_user) values(:client,:u_no,:m_no,current_timestamp,:au_no) ");
        db.prepare();

        db.set("client",user.client);
        db.set("u_no", ro.getString("u_no"));
        db.set("m_no", m_hidden);
        db.set("au_no", user.u_no);

        db.execute();

    }

    /**
     * 메뉴 숨김 설정을 초기화한다.
     *
     * @param ro.u_no - 사용자번호
     */
    public void setMenuHiddenDelete(RequestObject ro) throws Exception{

        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        CommonService changeservice = CommonServiceFactory.getInstance();

        String ch_no = changeservice.setChange(db, "UPDATE", "MENU");

        /** 변경이력 남기기 */
        db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no ");
        db.prepare();

        db.set("client",user.client);
        db.set("u_no", ro.getString("u_no"));

        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());

        /** 실제수정 */
        db.query("update zenterel_menu_auth set block_flag='N',home_hidden='N' where client=:client and u_no=:u_no ");
        db.prepare();

        db.set("client",user.client);
        db.set("u_no", ro.getString("u_no"));

        db.execute();

        /** 변경이력 남기기 */
        db.query("select * from zenterel_menu_hidden where client=:client and u_no=:u_no ");
        db.prepare();

        db.set("client",user.client);
        db.set("u_no", ro.getString("u_no"));

        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList());


        /** 실제삭제 */
        db.query("delete from zenterel_menu_hidden where client=:client and u_no=:u_no ");
        db.prepare();

        db.set("client",user.client);
        db.set("u_no", ro.getString("u_no"));

        db.execute();
    }
}
