/*
 * Manages single sign-on entries stored per client in zenterel_sso on SQL Server, with their
 * language text, access rules and event log. Each method gets a DataBase, appends SQL text piece
 * by piece, calls prepare or preparePage, binds named parameters, executes and reads the result.
 * Changes made by logged-in users are scoped to that user's client. Updates and deletes first
 * record a change header, then snapshot each affected table's rows before changing it. The log
 * insert and the access check instead take the client and every value from the request.
 */
package org.zenterel.platform.sso.service;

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
import org.zenterel.platform.sso.SsoService;

public class SsoServiceMssql extends ZenteRelService implements SsoService {

    /**
     * Looks the instance up in ServiceFactory by this class and casts it to SsoService.
     */
    public static SsoService getInstance() {
        return (SsoService) ServiceFactory.getInstance(SsoServiceMssql.class);
    }

    @Override
    public DList getSsoList(RequestObject ro) throws Exception {
        DataBase db=getDatabase();
        UserBean user=ZenteRelUser.getUser();

        db.query(" select ");
        db.query(" row_number() over (order by ");
        // Only a_date may be used as a caller-chosen sort column, and only "", asc or desc as its
        // direction. Both checks must pass before defineText, because these values fill the
        // ;jskvar_sort and ;jskvar_sort_type text markers rather than being bound. For example,
        // a_date with desc gives "order by a_date desc, ss_name asc". Any other input leaves the
        // order as ss_name asc alone.
        if (ro.nullString("jskvar_sort")!=true && ValidCheck.isRange(new String[]{"a_date"},ro.getString("jskvar_sort"))) {
            if (ValidCheck.isRange(new String[]{"","asc","desc"},ro.getString("jskvar_sort_type"))) {
                db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
                db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
                db.query(" ;jskvar_sort ;jskvar_sort_type, ");
            }
        }
        // ss_name asc always closes the ORDER BY, so it is the whole ordering or the tie-breaker
        // after a_date.
        db.query("ss_name asc) as zenterel_row, ");
        db.query(" * from zenterel_sso (nolock) where client=:client");

        if (ro.nullString("ss_name")!=true) {
            // One :ss_name value matches either the SSO name itself or any SSO-kind entry in
            // zenterel_lang whose text contains it. Both comparisons ignore case.
            db.query(" and (upper(ss_name) like '%'+upper(:ss_name)+'%' ");
            db.query("or ss_no in (select lang_cd from zenterel_lang (nolock) where client=:client and lang_kind='SSO' and upper(lang_value) like '%'+upper(:ss_name)+'%')) ");
            // This single set fills both :ss_name occurrences in the filter.
            db.set("ss_name",ro.getString("ss_name"));
        }

        // preparePage is called after all query text is appended and before any set, so the
        // row_number column zenterel_row can drive paging.
        db.preparePage();

        db.set("client",user.client);
        // Each page holds 10 rows, so page 3 covers rows 21 to 30 of zenterel_row.
        db.setPage(ro.getPage("j_page"), 10);

        db.execute();

        // The page of rows is returned with the zenterel_row column included.
        return db.getDList();
    }

    @Override
    public DData getSsoInfo(RequestObject ro) throws Exception {
        DataBase db=getDatabase();

        UserBean user=ZenteRelUser.getUser();

        // Looks up one entry by client and ss_no, and returns it as a single record with all
        // columns.
        db.query(" select * from zenterel_sso where client=:client and ss_no=:ss_no ");
        db.prepare();
        db.set("client",user.client);
        db.set("ss_no",ro.getString("ss_no"));

        db.execute();

        return db.getDData();
    }

    @Override
    public DData getSsoChangeInfo(RequestObject ro) throws Exception {
        DataBase db=getDatabase();
        UserBean user= ZenteRelUser.getUser();

        db.query("  select  ");
        db.query("  top 1 ");
        // Style 20 formats the timestamps as yyyy-mm-dd hh:mi:ss text.
        db.query("  convert(varchar,a_date,20) a_date,");
        // The scalar subqueries turn the creator and changer user numbers into login id and name.
        // If no matching user exists, the column comes back null.
        db.query("  (select top 1 u_id from zenterel_user (nolock) where client=:client and u_no=t1.a_user) a_user,");
        db.query("  (select top 1 u_name from zenterel_user (nolock) where client=:client and u_no=t1.a_user) a_name,");
        db.query("  convert(varchar,c_date,20) c_date,");
        db.query("  (select top 1 u_id from zenterel_user (nolock) where client=:client and u_no=t1.c_user) c_user, ");
        db.query("  (select top 1 u_name from zenterel_user (nolock) where client=:client and u_no=t1.c_user) c_name");
        db.query("  from zenterel_sso t1 (nolock) ");
        db.query("  where client=:client and ss_no=:ss_no ");

        db.prepare();

        db.set("client",user.client);
        db.set("ss_no",ro.getString("ss_no"));

        db.execute();

        return db.getDData();
    }

    @Override
    public void setSsoInsert(RequestObject ro) throws Exception {
        DataBase db=getDatabase();
        UserBean user=ZenteRelUser.getUser();

        // Each new entry gets four fresh 32-character random hex keys, and ss_sp starts empty.
        // None of these come from the request.
        String ss_key1 = CoreUtils.getRandomHexString(32);
        String ss_key2 = CoreUtils.getRandomHexString(32);
        String ss_key3 = CoreUtils.getRandomHexString(32);
        String ss_key4 = CoreUtils.getRandomHexString(32);
        String ss_sp = "";

        db.query(" insert into zenterel_sso(client, ss_no, ss_name, ss_req_url, ss_ack_url, ss_red_url, ss_note, ss_time, ss_key1, ss_key2, ss_key3, ss_key4, ss_sp, ss_amode, use_flag, a_date, a_user) values(:client,:ss_no,:ss_name,:ss_req_url,:ss_ack_url,:ss_red_url,:ss_note,:ss_time,:ss_key1,:ss_key2,:ss_key3,:ss_key4,:ss_sp,:ss_amode,:use_flag,getdate(),:u_no) ");

        db.prepare();
        db.set("client",user.client);
        // The entry number is generated by JKey.getSequence, never supplied by the caller.
        db.set("ss_no",JKey.getSequence("S"));


        db.set("ss_name",ro.getString("ss_name"));
        db.set("ss_req_url",ro.getString("ss_req_url"));
        db.set("ss_ack_url",ro.getString("ss_ack_url"));
        db.set("ss_red_url",ro.getString("ss_red_url"));
        db.set("ss_note",ro.getString("ss_note"));
        // ss_time is bound as an int, unlike the other request fields, which are bound as strings.
        db.set("ss_time",ro.getInt("ss_time"));
        db.set("ss_amode",ro.getString("ss_amode"));
        db.set("use_flag",ro.getString("use_flag"));

        db.set("ss_key1",ss_key1);
        db.set("ss_key2",ss_key2);
        db.set("ss_key3",ss_key3);
        db.set("ss_key4",ss_key4);
        db.set("ss_sp",ss_sp);

        // a_user records the logged-in user's number as the creator.
        db.set("u_no",user.u_no);
        //a_date 는 getdate()를 사용합니다.

        db.execute();
    }

    @Override
    public void setSsoUpdate(RequestObject ro) throws Exception {
        DataBase db=getDatabase();
        UserBean user=ZenteRelUser.getUser();

        CommonService changeservice=CommonServiceFactory.getInstance();
        // A change header is created first, and its ch_no links every snapshot taken below.
        String ch_no=changeservice.setChange(db, "UPDATE", "SSO");

        // The current row is read before the update so that setChangeData stores the old values.
        // Moving this after the update would record the new values instead.
        db.query(" select * from zenterel_sso where client=:client and ss_no=:ss_no ");
        db.prepare();
        db.set("client",user.client);
        db.set("ss_no",ro.getString("ss_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_sso", db.getDList());

        // The keys, ss_sp and a_date/a_user are left untouched. Only the editable fields change,
        // plus c_date and c_user.
        db.query(" update zenterel_sso set ss_name=:ss_name,ss_time=:ss_time,ss_req_url=:ss_req_url,ss_ack_url=:ss_ack_url,ss_red_url=:ss_red_url,ss_note=:ss_note,ss_amode=:ss_amode,use_flag=:use_flag,c_date=getdate(),c_user=:u_no where client=:client and ss_no=:ss_no ");
        db.prepare();
        db.set("client",user.client);

        db.set("ss_name",ro.getString("ss_name"));
        db.set("ss_time",ro.getInt("ss_time"));
        db.set("ss_req_url",ro.getString("ss_req_url"));
        db.set("ss_ack_url",ro.getString("ss_ack_url"));
        db.set("ss_red_url",ro.getString("ss_red_url"));
        db.set("ss_note",ro.getString("ss_note"));
        db.set("ss_amode",ro.getString("ss_amode"));
        db.set("use_flag",ro.getString("use_flag"));
        db.set("u_no",user.u_no);

        // ss_no comes only from the request and picks the single row to change within the client.
        db.set("ss_no",ro.getString("ss_no"));

        db.execute();
    }

    @Override
    public void setSsoDelete(RequestObject ro) throws Exception {
        DataBase db=getDatabase();
        UserBean user=ZenteRelUser.getUser();

        CommonService changeservice=CommonServiceFactory.getInstance();
        // Deletions are recorded under one DELETE change number shared by all three tables.
        String ch_no=changeservice.setChange(db, "DELETE", "SSO");

        // Each table is snapshotted right before its own delete, and rows are removed in the order
        // lang, sso_auth, then sso. That way the dependent rows go before the zenterel_sso row
        // itself.
        db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
        db.prepare();
        db.set("client",user.client);
        // Language entries are keyed by the SSO number through lang_cd, matching how getSsoList
        // searches lang_value.
        db.set("lang_cd",ro.getString("ss_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

        db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
        db.prepare();
        db.set("client",user.client);
        db.set("lang_cd",ro.getString("ss_no"));
        db.execute();

        db.query(" select * from zenterel_sso_auth where client=:client and ss_no=:ss_no ");
        db.prepare();
        db.set("client",user.client);
        db.set("ss_no",ro.getString("ss_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_sso_auth", db.getDList());

        // This removes every access rule for the entry, both user rules and group rules.
        db.query(" delete from zenterel_sso_auth where client=:client and ss_no=:ss_no ");
        db.prepare();
        db.set("client",user.client);
        db.set("ss_no",ro.getString("ss_no"));
        db.execute();

        db.query(" select * from zenterel_sso where client=:client and ss_no=:ss_no ");
        db.prepare();
        db.set("client",user.client);
        db.set("ss_no",ro.getString("ss_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_sso", db.getDList());

        // The entry row itself goes last, after its dependent rows are gone.
        db.query(" delete from zenterel_sso where client=:client and ss_no=:ss_no ");
        db.prepare();
        db.set("client",user.client);
        db.set("ss_no",ro.getString("ss_no"));
        db.execute();
    }

    @Override
    public DList getSsoLogList(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        UserBean user=ZenteRelUser.getUser();

        db.query(" select ");
        // Newest log entries come first, and zenterel_row numbers them for the 10-row paging.
        db.query(" row_number() over (order by l_time desc) as zenterel_row, ");
        // Log rows are matched by v_ss_no, the SSO number recorded with each event.
        db.query(" * from zenterel_sso_log (nolock) where client=:client and v_ss_no=:ss_no ");

        db.preparePage();

        db.set("client",user.client);
        db.set("ss_no",ro.getString("ss_no"));
        db.setPage(ro.getPage("j_page"), 10);

        db.execute();

        return db.getDList();
    }

    @Override
    public void setSsoLogInsert(RequestObject ro) throws Exception {
        // The client and every other column come from the request, not from ZenteRelUser, so the
        // caller decides which client the log row belongs to.
        String client = ro.getString("client");
        String lg_no = ro.getString("lg_no");
        String i_code = ro.getString("i_code");
        String i_key = ro.getString("i_key");
        String v_ss_no = ro.getString("v_ss_no");
        String v_time = ro.getString("v_time");
        String v_id = ro.getString("v_id");
        String session_id = ro.getString("session_id");
        String login_flag = ro.getString("login_flag");
        String note = ro.getString("note");

        DataBase db=getDatabase();
        // lg_no is supplied by the caller and is not generated here.
        db.query(" insert into zenterel_sso_log(client,lg_no,i_code,i_key,v_ss_no,v_time,v_id,session_id,login_flag,note,l_time) values(:client,:lg_no,:i_code,:i_key,:v_ss_no,:v_time,:v_id,:session_id,:login_flag,:note,getdate()) ");

        db.prepare();
        db.set("client", client);
        db.set("lg_no", lg_no);
        db.set("i_code", i_code);
        db.set("i_key", i_key);
        db.set("v_ss_no",v_ss_no);
        db.set("v_time", v_time);
        db.set("v_id", v_id);
        db.set("session_id", session_id);
        db.set("login_flag",login_flag);
        db.set("note",note);
        //l_time 은 getdate() 를 사용합니다.

        db.execute();
    }

    @Override
    public String getSsoCheckResult(RequestObject ro) throws Exception {
        // Returns the u_no of the user whose login id matches ss_id and who is allowed to use
        // entry ss_no. Group grants count unless another group of that user denies access, direct
        // user grants are added, and direct user denials override both.
        String client = ro.getString("client");
        String ss_no = ro.getString("ss_no");
        String ss_id = ro.getString("ss_id");

        DataBase db = getDatabase();
        db.query("select");
        db.query("u_no");
        db.query("from zenterel_user");
        db.query("where");
        db.query("client=:client and");
        db.query("u_no in");
        db.query("(");
        db.query("select");
        db.query("u_no");
        db.query("from");
        db.query("(");
        // Users who are unblocked members of a group with an enabled (use_flag Y) rule for this
        // entry.
        db.query("select b.u_no from zenterel_sso_auth a, zenterel_menu_auth b where a.client=:client and ss_no=:ss_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no");
        // A user who also belongs to a group with a disabled rule is dropped from the group
        // grants. For example, a member of G1 (Y) and G2 (N) is removed here.
        db.query("and b.u_no not in");
        db.query("(");
        db.query("select b.u_no from zenterel_sso_auth a, zenterel_menu_auth b where a.client=:client and ss_no=:ss_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no");
        db.query(")");
        db.query("union all");
        // Direct per-user grants are added to the group result, even for users removed by a group
        // denial.
        db.query("select u_no from zenterel_sso_auth where client=:client and ss_no=:ss_no and use_flag='Y' and u_no is not null");
        db.query(") f");
        // A direct per-user denial removes the user whatever their group or direct grants say.
        db.query("where u_no not in ");
        db.query("(");
        db.query("select u_no from zenterel_sso_auth where client=:client and ss_no=:ss_no and use_flag='N' and u_no is not null");
        db.query(")");
        db.query(")");
        // The login id is compared case-insensitively, so "Admin" matches "ADMIN".
        db.query("and upper(u_id)=upper(:u_id)");

        db.prepare();
        db.set("client", client);
        db.set("ss_no", ss_no);
        // The request's ss_id is bound to the :u_id placeholder.
        db.set("u_id", ss_id);

        db.execute();

        // The caller receives only the u_no column of the matched user.
        return db.getString("u_no");
    }

}
