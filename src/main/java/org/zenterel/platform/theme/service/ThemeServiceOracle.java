/*
 * Reads and writes theme rows in zenterel_theme for the current user's client on Oracle, using ||
 * concatenation, sysdate, to_char and rownum. Each method opens its own DataBase handle and takes
 * the client and user number from ZenteRelUser.getUser(). Each statement is built by appending
 * text with query, readied with prepare or preparePage, given named parameters with set, and run
 * with execute before its result is read. Updates and deletes first open a change record through
 * CommonService and store the rows as they stood, so setChange must come before the snapshot
 * selects and each snapshot before its write. Deleting a theme also removes the zenterel_lang rows
 * keyed by its number.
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

/**
* 테마설정 관리
*/
public class ThemeServiceOracle extends ZenteRelService implements ThemeService {

    /**
    * 싱글톤 인스턴스 생성
    * @return ThemeService 테마 서비스
    */
    public static ThemeService getInstance() {
        return (ThemeService) ServiceFactory.getInstance(ThemeServiceOracle.class);
    }


    /**
    * 테마리스트
    * @param ro RequestObject
    * @return DList 테마 정보 리스트
    * @throws Exception 예외
    */
    public DList getThemeList(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        // The optional filters are appended to this base select first and the order by clause
        // last, so every condition comes before the sort. preparePage then pages the finished
        // statement at 10 rows, with the page taken from j_page.
        db.query(" select * from zenterel_theme where client=:client ");

         // 테마명
        if (!ro.nullString("t_name")) {
            // A name search matches either the theme's own name or any translated name stored in
            // zenterel_lang under kind THEME, keyed by t_no; the parentheses keep the OR inside the
            // client filter.
            db.query(" and (upper(t_name) like '%'||upper(:t_name)||'%' ");
            db.query("or t_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='THEME' and upper(lang_value) like '%'||upper(:t_name)||'%')) ");
            db.set("t_name", ro.getString("t_name"));
        }
        // 설명
        if (!ro.nullString("t_text")) {
            // The description filter is a case-insensitive substring match on t_text only; unlike
            // the name filter, it does not look at translations.
            db.query(" and upper(t_text) like '%'||upper(:t_text)||'%' ");
            db.set("t_text", ro.getString("t_text"));
        }

        db.query(" order by ");
        // Only a_date is accepted as the sort column, and only empty, asc or desc as the
        // direction. These values reach the SQL as text through defineText rather than as bound
        // parameters. Any other value leaves the ordering as t_name asc alone.
        if (!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[] {"a_date"}, ro.getString("jskvar_sort"))
                && ValidCheck.isRange(new String[] {"", "asc", "desc"}, ro.getString("jskvar_sort_type"))) {

            db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
            db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
            // Example: jskvar_sort=a_date with jskvar_sort_type=desc gives order by a_date desc,
            // t_name asc. An empty direction gives a_date in the database's default ascending
            // order.
            db.query(" ;jskvar_sort ;jskvar_sort_type, ");
        }
        // t_name asc is always the last sort key, so rows with equal a_date values fall back to
        // name order, and a request with no sort is ordered by name alone.
        db.query("t_name asc ");

//////// Paging 적용시에만 ///////////
        db.preparePage();
        // A single client binding covers every :client in the statement, including the one inside
        // the translation subquery.
        db.set("client", user.client);
        db.setPage(ro.getPage("j_page"), 10);	//page, 한화면 표시 갯수
//////////////////////////////////////

        db.execute();

        return db.getDList();
    }

    /**
    * 테마상세
    * @param ro RequestObject
    * @return 테마 상세 정보
    * @throws Exception 예외
    */
    public DData getThemeInfo(RequestObject ro) throws Exception {
        // Fetches one theme by t_no within the caller's client, so a number that belongs to
        // another client finds nothing.
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        db.query(" select * from zenterel_theme where client=:client and t_no=:t_no ");
        db.prepare();
        db.set("client", user.client);
        db.set("t_no", ro.getString("t_no"));

        db.execute();
        return db.getDData();
    }

    /**
    * 테마변경이력
    * @param ro RequestObject
    * @return 테마 변경 이력 정보
    * @throws Exception 예외
    */
    public DData getThemeChangeInfo(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        db.query("  select  ");
        // Dates come back as YYYY-MM-DD HH24:MI:SS text; a null c_date stays null.
        db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
        // a_u_no and c_u_no keep the raw user numbers, because the a_user and c_user columns below
        // return login ids instead.
        db.query("  a_user a_u_no,");
        // rownum=1 keeps each scalar subquery to one value even if a user number repeats; a number
        // with no matching user gives null.
        db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user,");
        db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name,");
        db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
        db.query("  c_user c_u_no,");
        db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, ");
        db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name");
        db.query("  from zenterel_theme t1  ");
        // rownum=1 limits the outer result to one row.
        db.query("  where client=:client and t_no=:t_no and rownum=1 ");
        db.prepare();
        db.set("client", user.client);
        db.set("t_no", ro.getString("t_no"));
        db.execute();
        return db.getDData();
    }

    /**
    * 테마등록
    * @param ro RequestObject
    * @throws Exception 예외
    */
    public void setThemeInsert(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();


        db.query(" insert into zenterel_theme(client, t_no, t_name, t_text, t_action, t_jsp, a_date, a_user) ");
        db.query("values(:client, :t_no, :t_name, :t_text, :t_action, :t_jsp, sysdate, :u_no) ");
        db.prepare();
        db.set("client", user.client);
        // The new key comes from JKey.getSequence with the argument T. a_date takes sysdate,
        // a_user the signed-in user's number and t_action the fixed /platform/main.do, while
        // c_date and c_user are not set here.
        db.set("t_no", JKey.getSequence("T"));
        db.set("t_name", ro.getString("t_name"));
        db.set("t_text", ro.getString("t_text"));
        db.set("t_action", "/platform/main.do");
        db.set("t_jsp", ro.getString("t_jsp"));
        db.set("u_no", user.u_no);
        db.execute();
    }

    /**
    * 테마수정
    * @param ro RequestObject
    * @throws Exception 예외
    */
    public void setThemeUpdate(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();


        // 변경 이력
        CommonService changeservice = CommonServiceFactory.getInstance();
        // The change record is opened first so that its number, ch_no, can tag the snapshot taken
        // next.
        String ch_no = changeservice.setChange(db, "UPDATE", "THEME");
        db.query(" select * from zenterel_theme where client=:client and t_no=:t_no ");
        db.prepare();
        db.set("client", user.client);
        db.set("t_no", ro.getString("t_no"));
        db.execute();
        // The snapshot is stored before the update runs, so the history keeps the old name, text
        // and jsp values.
        changeservice.setChangeData(db, ch_no, "zenterel_theme", db.getDList());


        // t_action, a_date and a_user are left as they are, while c_date and c_user record this
        // change.
        db.query(" update zenterel_theme set t_name=:t_name, t_text=:t_text, t_jsp=:t_jsp, c_date=sysdate, c_user=:u_no ");
        db.query("where client=:client and t_no=:t_no ");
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
    * 테마삭제시 validation
    * @param ro RequestObject
    * @return boolean True - 삭제가능 False - 삭제불가능
    * @throws Exception 예외
    */
    public boolean getThemeDeleteValidationFlag(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        boolean rv = true;
        UserBean user = ZenteRelUser.getUser();

        // rownum=1 stops at the first menu group that uses this theme and returns cnt=1; rv stays
        // true unless cnt is above zero.
        db.query(" select 1 cnt from zenterel_menu_group where client=:client and t_no=:t_no and rownum=1 ");
        db.prepare();
        db.set("client", user.client);
        db.set("t_no", ro.getString("t_no"));
        db.execute();
        if (db.getInt("cnt") > 0) {
            rv = false;
        }

        return rv;
    }

    /**
    * 테마삭제
    * @param ro RequestObject
    * @throws Exception 예외
    */
    public void setThemeDelete(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();


        // 변경 이력
        CommonService changeservice = CommonServiceFactory.getInstance();
        // Both snapshots below are filed under this one change number, so the translations and the
        // theme row are recorded as a single deletion.
        String ch_no = changeservice.setChange(db, "DELETE", "THEME");
        //다국어 삭제
        db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
        db.prepare();
        db.set("client", user.client);
        // Translation rows carry the theme number in lang_cd, so the request's t_no is bound to
        // lang_cd; they are saved and deleted before the theme row.
        db.set("lang_cd", ro.getString("t_no"));
        db.execute();

        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

        db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
        db.prepare();
        db.set("client", user.client);
        db.set("lang_cd", ro.getString("t_no"));
        db.execute();

        // 테마 데이터 삭제
        db.query(" select * from zenterel_theme where client=:client and t_no=:t_no ");
        db.prepare();
        db.set("client", user.client);
        db.set("t_no", ro.getString("t_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_theme", db.getDList());

        // No menu-group check runs in this method; getThemeDeleteValidationFlag is the separate
        // check for references.
        db.query(" delete from zenterel_theme where client=:client and t_no=:t_no ");
        db.prepare();
        db.set("client", user.client);
        db.set("t_no", ro.getString("t_no"));
        db.execute();

    }

    /**
    * 테마복사
    * @param ro RequestObject
    * @return String 신규등록된 테마번호
    * @throws Exception 예외
    */
    public String setThemeCopyInsert(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();

        // Row 복사
        String t_no = JKey.getSequence("T");
        // The new key is made in Java before the insert so that it can be returned to the caller.
        String rvalue = t_no;
        String copy_id = "?";

        // The insert copies t_text, t_action and t_jsp from the source row, sets t_name to copy_id
        // and stamps sysdate and the current user. Translations are not copied. If t_no matches no
        // row for this client, nothing is inserted but the new key is still returned.
        db.query(" insert into zenterel_theme(client, t_no, t_name, t_text, t_action, t_jsp, a_date, a_user) ");
        db.query("select :client, :keys, :copy_id, t_text, t_action, t_jsp, sysdate, :u_no ");
        db.query("from zenterel_theme where client=:client and t_no=:t_no ");
        db.prepare();
        db.set("client", user.client);
        db.set("u_no", user.u_no);
        db.set("t_no", ro.getString("t_no"));   // 원본 키
        db.set("keys", t_no);   // 복사된 키
        db.set("copy_id", copy_id);
        db.execute();

        return rvalue;
    }

}
