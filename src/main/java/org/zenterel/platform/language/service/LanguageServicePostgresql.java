/*
 * Stores per-client language entries in zenterel_lang, one row per (lang_cd, lang_type) value, and
 * reads them back as one row per code with one value column per type. Most queries are filtered by
 * the current user's client, and codes taken from the request are uppercased before lookups.
 * Update and delete paths first open a change record through CommonService.setChange and snapshot
 * the affected rows with setChangeData before writing. Spreadsheet import runs through
 * zenterel_lang_temp: clear the user's staging rows, insert each cell with an I/U/D flag, preview,
 * then apply the flags to zenterel_lang.
 */
package org.zenterel.platform.language.service;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;
import org.zenterel.platform.language.LanguageService;

public class LanguageServicePostgresql extends ZenteRelService implements LanguageService {

    /**
     * Obtains the instance through ServiceFactory keyed by this class and returns it as the
     * LanguageService interface.
     */
    public static LanguageService getInstance(){
        return (LanguageService)ServiceFactory.getInstance(LanguageServicePostgresql.class);
    }

    /**
     * Checks a language type code before it is spliced into SQL text as part of a column alias,
     * where it cannot be a bind value. Letters, digits, '_' and '$' pass, so "KO" is returned
     * unchanged, while "ko-KR" throws because of '-'; null or empty input also throws.
     */
    private static String aliasPart(String code) {
        if (code == null || code.isEmpty()) {
            throw new IllegalArgumentException("invalid language type: " + code);
        }
        for (int k = 0; k < code.length(); k++) {
            char ch = code.charAt(k);
            if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '$') {
                throw new IllegalArgumentException("invalid language type: " + code);
            }
        }
        return code;
    }

    /**
     * 설정 > 언어설정 ->  조회
     * @param RequestObject ro
     * @return DList
     */
    @Override
    public DList getLanguageCacheList(RequestObject ro) throws Exception{
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        // The GENERAL tab lists lang_kind 'U' rows; any other tab value is used directly as
        // lang_kind, so j_tab "SYS" lists rows whose lang_kind is SYS.
        String lang_kind = "U";
        if (!ro.equals("j_tab", "GENERAL")) {
            lang_kind = ro.getString("j_tab");
        }
        // With a sort column given, ordering is by lang_cd only, ascending just when
        // jskvar_sort_type is exactly "asc" and descending for any other value. Without one, the
        // newest change or insert across the code's grouped rows comes first, using c_date when
        // set and a_date otherwise.
        if (!ro.nullString("jskvar_sort")) {
            if ("asc".equals(ro.getString("jskvar_sort_type"))) {
                db.query(" select row_number() over (order by lang_cd asc) as zenterel_row, lang_cd ");
            } else {
                db.query(" select row_number() over (order by lang_cd desc) as zenterel_row, lang_cd ");
            }
        } else {
            db.query(" select row_number() over (order by max(COALESCE(c_date,a_date)) desc, lang_cd desc) as zenterel_row, lang_cd ");
        }
        DList langlist = ro.getDList("langlist");
        langlist.init();
        // one value column per language type
        while(langlist.next()) {
            // Each langlist entry adds one correlated subquery column; for entry 0 with c_code
            // "KO", the placeholders produce bind name lang_type_0 and alias l_KO, and lang_type_0
            // is bound to "KO". A type with no row for a code yields a null in that column.
            db.defineText("c_code", aliasPart(langlist.getString("c_code")));
            db.defineText("lang_type", "lang_type_" + langlist.i);
            db.query(" ,(select lang_value from zenterel_lang where client=:client and lang_cd=a.lang_cd and lang_type=:;lang_type) l_;c_code ");
            db.set("lang_type_" + langlist.i, langlist.getString("c_code"));
        }
        // Rows for other clients or kinds are excluded here, so the per-type subqueries only run
        // for codes of the selected kind.
        db.query(" from zenterel_lang a where client=:client and lang_kind=:lang_kind ");
        if (!ro.nullString("lang_value")) {
            // A code matches if any of its values contains the text case-insensitively, or if
            // lang_cd contains it. The text is uppercased when bound, so "hel" becomes "HEL",
            // which also lets it match the uppercased codes.
            db.query(" and (l_no in (select l_no from zenterel_lang where client=:client and upper(lang_value) like upper('%'||:lang_value||'%')) or lang_cd like '%'||:lang_value||'%') ");
            db.set("lang_value", ro.getString("lang_value").toUpperCase());
        }
        // Grouping collapses all type rows of one code into a single output row; only lang_cd, the
        // row number and the correlated subqueries are selected.
        db.query(" group by lang_cd ");
        // nopage "X" returns every row; otherwise the page number from j_page selects a page of 50
        // rows.
        if (ro.equals("nopage", "X")) {
            db.prepare();
        } else {
            db.preparePage();
            db.setPage(ro.getPage("j_page"), 50);
        }
        db.set("client"   , user.client );
        db.set("lang_kind", lang_kind);
        db.execute();
        return db.getDList();
    }

    /**
     * 설정 > 언어설정 ->  상세정보
     * @param RequestObject ro
     * @return DList
     */
    @Override
    public DList getLanguageInfoList(RequestObject ro) throws Exception{
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        // Returns one row per language type stored for the code, with all columns.
        db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
        db.prepare();
        db.set("client", user.client);
        db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
        db.execute();
        return db.getDList();
    }

    /**
     * 설정 > 언어설정 -> 등록(중복체크)
     * @param RequestObject ro
     * @return boolean
     */
    @Override
    public boolean getLanguageInsertDuplicationFlag(RequestObject ro) throws Exception{
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        // Any existing row for the code, whatever its type or kind, makes ck read 'true'; limit 1
        // stops after the first match.
        db.query(" select 'true' ck from zenterel_lang where client=:client and lang_cd=:lang_cd limit 1 ");
        db.prepare();
        db.set("client", user.client);
        db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
        db.execute();
        return db.getBoolean("ck");
    }

    /**
     * 설정 > 언어설정 -> 등록
     * @param RequestObject ro
     */
    @Override
    public void setLanguageInsert(RequestObject ro) throws Exception{
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        // lang_kind is fixed to 'U' here, and every row in the batch gets its own l_no from the
        // "L" sequence.
        db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user) values(:client, :l_no, :lang_cd, 'U', :lang_type, :lang_value, now(), :u_no) ");
        db.prepare();
        // lang_type and lang_value are parallel lists read by index, so lang_value needs at least
        // as many entries as lang_type or get(i) throws.
        int array_size = ro.getArrayList("lang_type").size();
        for(int i=0; i<array_size; i++){
            db.set("client", user.client);
            db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
            db.set("lang_type", ro.getArrayList("lang_type").get(i).toString());
            db.set("lang_value", ro.getArrayList("lang_value").get(i).toString());
            db.set("u_no", user.u_no);
            db.set("l_no", JKey.getSequence("L"));
            db.addBatch();
        }
        // All rows go out in one batch; an empty lang_type list sends no rows.
        db.executeBatch();
    }

    /**
     * 설정 > 언어설정 -> 수정(중복체크)
     * @param RequestObject ro
     * @return boolean
     */
    @Override
    public boolean getLanguageUpdateDuplicationFlag(RequestObject ro) throws Exception{
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        // Same existence check as the insert flag: true whenever the code already has a row of any
        // type.
        db.query(" select 'true' ck from zenterel_lang where client=:client and lang_cd=:lang_cd limit 1 ");
        db.prepare();
        db.set("client", user.client);
        db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
        db.execute();
        return db.getBoolean("ck");
    }

    /**
     * 설정 > 언어설정 -> 수정
     * @param RequestObject ro
     */
    @Override
    public void setLanguageUpdate(RequestObject ro) throws Exception{
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        CommonService changeservice = CommonServiceFactory.getInstance();
        // ch_no groups every snapshot taken by this update under one change record.
        String ch_no = changeservice.setChange(db, "UPDATE", "LANGUAGE");
        String lang_kind = ro.getString("lang_kind");
        int array_size = ro.getArrayList("lang_type").size();
        // Per type, an existing row is snapshotted and its value replaced, while a missing row is
        // inserted. For types [KO, EN] where only KO exists, KO is updated with a snapshot and EN
        // is inserted with no snapshot.
        for(int i=0; i<array_size; i++){
            db.query(" select l_no from zenterel_lang where client=:client and lang_cd=:lang_cd and lang_type=:lang_type ");
            db.prepare();
            db.set("client", user.client);
            db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
            db.set("lang_type", ro.getArrayList("lang_type").get(i).toString());
            db.execute();
            String l_no = db.getString("l_no");
            if (l_no!=null && !"".equals(l_no)) {
                // The full row is re-read so the change record holds its values from before the
                // update.
                db.query("select * from zenterel_lang where client=:client and l_no=:l_no ");
                db.prepare();
                db.set("client", user.client);
                db.set("l_no", l_no);
                db.execute();
                changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
                // Only lang_value, c_date and c_user change; a_date and a_user stay as inserted,
                // and c_date drives the default ordering of the list query.
                db.query(" update zenterel_lang set lang_value=:lang_value,c_date=now(),c_user=:u_no where client=:client and l_no=:l_no ");
                db.prepare();
                db.set("client", user.client);
                db.set("l_no", l_no);
                db.set("lang_value", ro.getArrayList("lang_value").get(i).toString());
                db.set("u_no", user.u_no);
                db.execute();
            } else {
                // The new row takes lang_kind from the request, uppercased in SQL, unlike
                // setLanguageInsert, which always uses 'U'.
                db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user) values(:client, :l_no, :lang_cd, upper(:lang_kind), :lang_type, :lang_value, now(), :u_no) ");
                db.prepare();
                db.set("client", user.client);
                db.set("l_no", JKey.getSequence("L"));
                db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
                db.set("lang_kind", lang_kind);
                db.set("lang_type", ro.getArrayList("lang_type").get(i).toString());
                db.set("lang_value", ro.getArrayList("lang_value").get(i).toString());
                db.set("u_no", user.u_no);
                db.execute();
            }
        }
    }

    /**
     * 설정 > 언어설정 -> 삭제
     * @param RequestObject ro
     */
    @Override
    public void setLanguageDelete(RequestObject ro) throws Exception{
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        CommonService changeservice = CommonServiceFactory.getInstance();
        // Every type row of the code is snapshotted before the delete removes them all.
        String ch_no = changeservice.setChange(db, "DELETE", "LANGUAGE");
        db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
        db.prepare();
        db.set("client", user.client);
        db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
        db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
        db.prepare();
        db.set("client", user.client);
        db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
        db.execute();
    }

    /**
     * 언어설정 전체 가져오기 
     * @return DList
     */
    @Override
    public DList getLanguageInitList() throws Exception{
        DataBase db = getDatabase();
        db.setWarnRowCount(0);
        // Covers all clients with no filter, keying each value as client, '+', code, so client
        // "C1" and code "HELLO" give "C1+HELLO"; one row comes back per type.
        db.query(" select client||'+'||lang_cd lang_cd,lang_type,lang_value from zenterel_lang ");
        db.prepare();
        db.execute();
        return db.getDList();
    }

    /**
     * @param RequestObject ro
     * @return DData
     */
    @Override
    public DData getLanguageChangeInfo(RequestObject ro) throws Exception{
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        // Reads audit fields from one row of the code; with limit 1 and no ordering, which type
        // row supplies them is not fixed. User ids and names for the adder and the last changer
        // are looked up separately by u_no.
        db.query("  select  ");
        db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
        db.query("  a_user a_u_no,");
        db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_user,");
        db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_name,");
        db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
        db.query("  c_user c_u_no,");
        db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_user, ");
        db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_name");
        db.query("  from zenterel_lang t1  ");
        db.query("  where client=:client and lang_cd=:lang_cd limit 1 ");
        db.prepare();
        db.set("client", user.client);
        db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
        db.execute();
        return db.getDData();
    }

    /**
     * Clears this user's staging rows within the client; without it, rows from an earlier import
     * would be previewed and applied again.
     */
    @Override
    public void setExcelTempDelete() throws Exception{
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        db.query(" delete from zenterel_lang_temp where client=:client and u_no=:u_no ");
        db.prepare();
        db.set("client", user.client);
        db.set("u_no", user.u_no);
        db.execute();
    }

    /**
     * Stages one spreadsheet cell, identified by code and type, reusing the live row's l_no when
     * one exists.
     */
    @Override
    public void setExcelTempInsert(RequestObject ro) throws Exception{
        String lang_cd = ro.getString("lang_cd").toUpperCase();
        String lang_type = ro.getString("lang_type");
        String lang_value = ro.getString("lang_value");
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        db.query(" select l_no from zenterel_lang where client=:client and lang_cd=:lang_cd and lang_type=:lang_type ");
        db.prepare();
        db.set("client", user.client);
        db.set("lang_cd", lang_cd);
        db.set("lang_type", lang_type);
        db.execute();
        String l_no = db.getString("l_no");
        // I = new row, U = existing row, D = empty value
        String lang_flag = "I";
        if (l_no!=null && !"".equals(l_no)) {
            lang_flag = "U";
        } else {
            l_no = JKey.getSequence("L");
        }
        if (lang_value==null || "".equals(lang_value)) {
            lang_flag = "D";
        }
        db.query(" insert into zenterel_lang_temp(client, l_no, lang_cd, lang_type, lang_value, lang_flag, u_no) values(:client, :l_no, :lang_cd, :lang_type, :lang_value, :lang_flag, :u_no) ");
        db.prepare();
        db.set("client", user.client);
        db.set("l_no",l_no);
        db.set("lang_cd", lang_cd);
        db.set("lang_type", lang_type);
        db.set("lang_value", lang_value);
        db.set("lang_flag", lang_flag);
        db.set("u_no", user.u_no);
        db.execute();
    }

    /**
     * Previews staged rows in the same one-column-per-type shape as getLanguageCacheList, limited
     * to this user's rows, ordered by code and without paging.
     */
    @Override
    public DList getExcelTempList(RequestObject ro) throws Exception{
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        db.query(" select lang_cd ");
        DList langlist = ro.getDList("langlist");
        // one value column per language type
        while(langlist.next()) {
            db.defineText("c_code", aliasPart(langlist.getString("c_code")));
            db.defineText("lang_type", "lang_type_" + langlist.i);
            db.query(" ,(select lang_value from zenterel_lang_temp where client=:client and u_no=:u_no and lang_cd=a.lang_cd and lang_type=:;lang_type) l_;c_code ");
            db.set("lang_type_" + langlist.i, langlist.getString("c_code"));
        }
        db.query(" from zenterel_lang_temp a where client=:client and u_no=:u_no ");
        db.query(" group by lang_cd order by lang_cd asc ");
        db.prepare();
        db.set("client", user.client);
        db.set("u_no", user.u_no);
        db.execute();
        return db.getDList();
    }

    @Override
    public void setExcelTempMoveLanguage() throws Exception{
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        CommonService changeservice = CommonServiceFactory.getInstance();
        String ch_no = changeservice.setChange(db, "UPDATE", "LANGUAGETEMP");
        db.query(" select * from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='D') ");
        db.prepare();
        db.set("client", user.client);
        db.set("u_no", user.u_no);
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
        db.query(" select * from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='U') ");
        db.prepare();
        db.set("client", user.client);
        db.set("u_no", user.u_no);
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
        db.query(" delete from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='D') ");
        db.prepare();
        db.set("client", user.client);
        db.set("u_no", user.u_no);
        db.execute();
        // Inserted rows get lang_kind 'U', the staging user as a_user, a null c_date and an empty
        // c_user.
        db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user, c_date, c_user) select :client,l_no,lang_cd,'U',lang_type,lang_value,now(),u_no,null,'' from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='I' ");
        db.prepare();
        db.set("client", user.client);
        db.set("u_no", user.u_no);
        db.execute();
        // Each U row takes its new value from the staging row with the same l_no, which works
        // because setExcelTempInsert kept the live row's l_no for U flags.
        db.query(" update zenterel_lang a set lang_value=(select lang_value from zenterel_lang_temp where client=:client and u_no=:u_no and l_no=a.l_no),c_date=now(),c_user=:u_no where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='U') ");
        db.prepare();
        db.set("client", user.client);
        db.set("u_no", user.u_no);
        db.execute();
    }
}
