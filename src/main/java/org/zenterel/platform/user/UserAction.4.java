package org.zenterel.platform.user;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;
import org.zenterel.platform.security.SecurityService;
import org.zenterel.platform.security.SecurityServiceFactory;
import org.zenterel.utils.DateUtils;

@Control(40)
public class UserAction extends PlatformChannel
{
    @Link("/platform/user/user_view.do")
    public void doUserView()throws Exception
    {
        // The u_no parameter arrives encoded and is decoded in place before the existence check
        // and all lookups. Every outgoing link re-encodes it with toEncode so the next request can
        // decode it again.
        setDecode("u_no");
        // The whole page renders only when the user number exists in zenterel_user. If it does not,
        // nothing is printed for this request.
        if(DataCheck.check(ro, "zenterel_user", "u_no", "u_no")){

        UserService service = UserServiceFactory.getInstance();
        DData data = service.getUserNo(ro.getString("u_no"));
        // Tab A (basic info) is the default. The tab value then picks both the button set and the
        // single content block rendered below.
        ro.setDefault("j_tab", "A");
        DData user_data = service.getUserInfoNo(ro.getString("u_no"));
        // Groups are looked up within the current session's client, so a user's memberships in
        // other clients are not listed.
        DList user_group_list = service.getUserGroupListWithTree(ZenteRelUser.getUser().client, ro.getString("u_no"));
        Txt txt = new Txt();

        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        txt.a("    window.onload = function()");
        txt.a("    {");
        txt.a("        try{parent.jskfn_offloading();}catch(e){}");
        txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
        txt.a("    };");
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        txt.a("    function fn_list()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_list.do\");");
        txt.a("        jskfn.getId(\"j_page\").value = \"\";");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_modify()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_modify.do\");");
        txt.a("        jskfn_submit(document.jskform, true);");
        txt.a("    };");
        txt.a("    function fn_tab(j_tab)");
        txt.a("    {");
        // The user number is re-encoded server-side into the script, so tab switches reload this
        // page with the same encoded id the decode step expects.
        txt.a("        document.location = jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no="+ro.toEncode(data.getString("u_no"))+"&j_tab=\"+j_tab;");
        txt.a("    };");
        txt.a("    function fn_copy()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_copy_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_delete()");
        txt.a("    {");
        txt.a("        parent.jskfn_confirm(\""+LangUtils.lang(ro,"JSTARKPLATFORM00045","삭제하시겠습니까?")+"\",fn_delete_save);");
        txt.a("    };");
        txt.a("    function fn_delete_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_delete_save.do\");");
        txt.a("        jskfn_submit(document.jskform); ");
        txt.a("    };");
        txt.a("    function fn_login()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_admin_login_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_close()");
        txt.a("    {");
        txt.a("        parent.jskfn_tab_frame_delete_now();");
        txt.a("    };");
        txt.a("    function fn_lang_popup(lang_cd)");
        txt.a("    {");
        txt.a("        jskfn_popup_middle(\"langpop\", jskfn_open_url(\"/platform/language/language_modify.do\")+\"?lang_kind=USER&lang_cd=\"+lang_cd , 500, 400, 1, 0);");
        txt.a("    };");
        txt.a("    function fn_page(page_no)");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value = page_no;");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_view.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_search()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_view.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_control_auth_view(c_no)");
        txt.a("    {");
        txt.a("        var i_screen_with=window.screen.width-100;");
        txt.a("        var i_screen_height=window.screen.height-100;");
        txt.a("        jskfn_popup_middle('ControlAuthView',jskfn_open_url(\"/platform/control/control_auth_view.do\")+\"?c_no=\"+c_no+\"&j_tab=B\", i_screen_with, i_screen_height, 0, 0);");
        txt.a("    };");
        // The C tab page embeds two frames named item_frame and auth_frame. This redraw hook
        // assumes both exist, and on other tabs the calls would throw.
        txt.a("    function jskfn_resizable_table()");
        txt.a("    {");
        txt.a("        item_frame.jskfn_resizable_table_draw();");
        txt.a("        auth_frame.jskfn_resizable_table_draw();");
        txt.a("    };");
        txt.a("    function fn_user_group_tree(tr_no, tr_name)");
        txt.a("    {");
        txt.a("        parent.jskfn_tab_new(\"\"+tr_name,jskfn_open_url(\"/platform/tree/tree_list.do\")+\"?tr_no=\"+tr_no);");
        txt.a("    };");
        txt.a("    function fn_user_group_tree_home()");
        txt.a("    {");
        // This fixed tree number is opened as the user-group root. Changing it changes which tree
        // the header link shows.
        txt.a("        parent.jskfn_tab_new(\"USER_GROUP\",jskfn_open_url(\"/platform/tree/tree_list.do\")+\"?tr_no=TR75E7KO3GNAAAAAAAAIUEUQ3N8K\");");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // j_tab is echoed from the request, so it is HTML-escaped. j_page goes through getPage and
        // u_no through toEncode instead.
        txt.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+toHtml(ro.getString("j_tab"))+"\" />");
        txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
        txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\""+ro.toEncode(data.getString("u_no"))+"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro, "JSTARKPLATFORM00086", "User View")+" : "+toHtml(data.getString("u_id"))+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");

        DList tablist = new DList();
        tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00117","기본정보"), "A" });
        tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00119","메뉴"), "C" });
        tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00229","CONTROL"), "I" });
        tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00120","로그"), "D" });
        tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00334","변경정보"), "H" });
        txt.a(HtmlUtils.getTabList(ro, tablist, true));

        txt.a("    <div class=\"jskui_button_bar\">");
        // The ZENTEREL account cannot be logged into as admin, copied or deleted from this screen,
        // so those buttons are left out for that id. Modify stays available.
        if(ro.equals("j_tab", "A"))
        {
            if(ro.equals("j_tab", "A") && !data.equals("u_id", "ZENTEREL"))
            {
                txt.a("    <button type=\"button\" onclick=\"fn_login(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00087", "로그인")+"</button>");
                txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
            }
            if(!data.equals("u_id", "ZENTEREL"))
            {
                txt.a("    <button type=\"button\" onclick=\"fn_copy(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00088", "복사")+"</button>");
                txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
            }
        }
        if(ro.equals("j_tab", "A") || ro.equals("j_tab", "I"))
        {
            if(ro.equals("j_tab", "A")){
                txt.a("    <button type=\"button\" onclick=\"fn_modify(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00003", "수정")+"</button>");
                if(ro.equals("j_tab", "A") && !data.equals("u_id", "ZENTEREL"))
                {
                    txt.a("    <button type=\"button\" onclick=\"fn_delete(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00001", "삭제")+"</button>");
                }
            }
            if(ro.equals("j_tab", "I"))
            {
                txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00013", "검색")+"</button>");
            }
            txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        }
        txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00004", "목록")+"</button>");
        txt.a("    <!--input type=\"button\" name=\"button\" value=\""+LangUtils.lang(ro,"JSTARKPLATFORM00035","닫기")+"\" onclick=\"fn_close(); return false;\" /-->");
        txt.a("    </div>");
        if(ro.equals("j_tab", "A"))
        {
            // Marks expiry derived from the policy. This is separate from the stored pw_init flag
            // shown just below, so both the stored state and the computed "[expired]" note can
            // appear together.
            String pw_init = "";
            SecurityService sservice = SecurityServiceFactory.getInstance();
            // Puts the decoded user number back into the request so later lookups that read ro see
            // the stored value.
            ro.set("u_no",data.getString("u_no"));
            DData sdata = sservice.getSecurityInfoNo(data.getString("u_no"));
            // The expiry check runs only when password use is on ("Y"), the security policy's
            // pw_change day count is not "0", and a last-change timestamp exists. A zero policy
            // means passwords never expire, and a missing timestamp would make the substring below
            // fail.
            if(data.equals("use_pw", "Y") && (!sdata.equals("pw_change", "0")) && (!data.nullString("last_pw_change"))) {
                // The first 10 characters are taken as the date part, e.g. "2020-03-15 09:12:00"
                // becomes "2020-03-15", before the separator is changed for the date arithmetic.
                String lpc = data.getString("last_pw_change").substring(0,10);
                lpc = CoreUtils.reDate(lpc, "-");
                // Adds the policy's day count to the last change date. With a last change of
                // 20200315 and 90 days, the result is 20200613, and the password is flagged as
                // expired from 20200614 on.
                String rlpc = DateUtils.getAddDay(lpc,"",sdata.getInt("pw_change"));
                // Both sides are compared as yyyyMMdd integers, so numeric order matches calendar
                // order. The expiry day itself still counts as valid because the test is strictly
                // less-than.
                if(CoreUtils.toInt(rlpc) < CoreUtils.toInt(DateUtils.getTime("yyyyMMdd"))){
                    pw_init = "Y";
                }
            }
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("u_id"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00055","패스워드 만료")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            if(data.equals("pw_init", "N")) {
                txt.a(LangUtils.lang(ro,"JSTARKPLATFORM00056","유지"));
            } else if(data.equals("pw_init", "Y")) {
                txt.a(LangUtils.lang(ro,"JSTARKPLATFORM00057","만료"));
            }
            if("Y".equals(pw_init)){
                txt.a("        &nbsp;&nbsp;&nbsp;&nbsp;["+LangUtils.lang(ro,"JSTARKPLATFORM00090","패스워드 만료")+"]");
            }
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
            // The display name is looked up as a translation keyed by the user number, with the
            // stored u_name as the fallback. The language icon edits that same key.
            txt.a("        <td class=\"jskui_left\">"+toHtml(LangUtils.lang(ro, data.getString("u_no"), data.getString("u_name")))+" <img src=\""+jcontext+"/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('"+ro.toEncode(data.getString("u_no"))+"');\" alt=\"language\" /></td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("u_text"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00009","언어")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("u_language"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00010","시간대")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("timezone"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00058","보안")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("u_security"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00338","사용만료일")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+CoreUtils.toDate(data.getString("e_date"), "-"));
            // The name holds today's date as yyyyMMdd, not the user's end date. The account shows
            // as expired only from the day after e_date. A missing e_date that reads as 0 would
            // always show as expired.
            int e_date = CoreUtils.toInt(DateUtils.getTime("yyyyMMdd"));
            if(e_date > data.getInt("e_date")){
                txt.a("        &nbsp;&nbsp;&nbsp;&nbsp;["+LangUtils.lang(ro,"JSTARKPLATFORM00339","사용 만료")+"]");
            }
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00051","사용제한")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+(data.equals("block_flag", "Y") ? LangUtils.lang(ro,"JSTARKPLATFORM00050","제한") : LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"))+"</td>");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("        <br />");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00091","마지막 로그일 실패일")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+PlatformUtils.toTimezoneType1(data.getString("fail_time"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00092","마지막 패스워드 변경일")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+PlatformUtils.toTimezoneType1(data.getString("last_pw_change"))+"</td>");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">API User Token</th>");
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("api_user_token"))+"</td>");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00353","사진")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            // The photo row stays empty when no file name is stored. The name is escaped because
            // it goes into a query string inside an attribute.
            if(!user_data.nullString("photo")) txt.a("            <img src=\""+jcontext+"/common/image.do?path=platform_user_photo&name="+toHtml(user_data.getString("photo"))+"\" height=\"150\" />");
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00340","국가")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("country_name")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00341","회사")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("company_name")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00059","부서")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("department")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00060","직위")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("u_position")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00061","직책")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("job_position")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00062","이메일")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("email"))+" ");
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00063","연락처")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("telephone1"))+"&nbsp;&nbsp;");
            txt.a("            "+toHtml(user_data.getString("telephone2"))+"&nbsp;&nbsp;");
            txt.a("            "+toHtml(user_data.getString("telephone3"))+"&nbsp;&nbsp;");
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00064","주소")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("address")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\"><a href=\"javascript:fn_user_group_tree_home()\">USER GROUP</a></th>");
            txt.a("        <td class=\"jskui_left\">");
            while(user_group_list.next())
            {
                // A separator goes before every row except the first, so a single group shows no
                // leading break, and an empty list leaves the cell blank.
                if(!user_group_list.isFirst()) txt.a("<br />");
                // The tree name appears twice with different encoders. toJsString protects the
                // javascript: argument, and toHtml protects the link text. Swapping them would
                // break either the script call or the markup.
                txt.a("<a href=\"javascript:fn_user_group_tree('"+ro.toEncode(user_group_list.getString("tr_no"))+"','"+toJsString(user_group_list.getString("tr_name"))+"')\">"+toHtml(user_group_list.getString("tr_name"))+"</a>");
            }
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");

            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"1</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo1"))+" ");
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"2</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo2")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"3</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo3")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"4</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo4")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"5</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo5")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"6</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo6")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"7</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo7")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"8</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo8")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"9</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo9")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"0</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo0")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
        }
        else if(ro.equals("j_tab", "C"))
        {
            // Authority
            txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <td class=\"jskui_width_50\">");
            txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\""+jcontext+"/platform/auth/auth_menu_list.do?u_no="+ro.toEncode(data.getString("u_no"))+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
            txt.a("    </td>");
            txt.a("    <td class=\"jskui_width_50\">");
            txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\""+jcontext+"/platform/auth/auth_menu_auth_list.do?u_no="+ro.toEncode(data.getString("u_no"))+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    </div>");
        }
        else if(ro.equals("j_tab", "D"))
        {
            // The log query reads the login id from the request, so the id must be set before the
            // call.
            ro.set("u_id",data.getString("u_id"));
            DList llist = service.getUserLoginLogList(ro);
            // Login Log
            txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00325","DATE")+"</th>");
            txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00094","IP")+"</th>");
            txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00095","RESULT")+"</th>");
            txt.a("        </tr>");
            while(llist.next())
            {
                txt.a("        <tr>");
                txt.a("        <td>"+PlatformUtils.toTimezoneType1(llist.getString("a_date"))+"</td>");
                txt.a("        <td>"+toHtml(llist.getString("u_ip"))+"</td>");
                txt.a("        <td>");
                    if(llist.equals("user_login", "S")) {
                        txt.a("Success");
                    } else if(llist.equals("user_login", "O")) {
                        txt.a("Outside Success");
                    } else if(llist.equals("user_login", "X")) {
                        txt.a("Fail");
                    } else if(llist.equals("user_login", "A")) {
                        txt.a("Admin Login ["+toHtml(llist.getString("admin_id"))+"]");
                    } else if(llist.equals("user_login", "P")) {
                        txt.a("Password Change");
                    } else {
                        txt.a("Log-Off");
                    }
                txt.a("</td>");
                txt.a("        </tr>");
            }
            txt.a("        </table>");
                txt.a("    </div>");
            txt.a("    </div>");
            // The pager is built from the same list after iteration. fn_page posts j_page back to
            // this page while keeping the current tab.
            txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(llist)+"</div>");
        }
        else if(ro.equals("j_tab", "H"))
        {
            DData changedata = service.getUserChangeInfo(ro);

            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00052","등록일")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+PlatformUtils.toTimezoneType1(changedata.getString("a_date")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00335","등록자")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(changedata.getString("a_user"))+" ("+toHtml(changedata.getString("a_name"))+")");
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    <div class=\"jskui_br\"></div>");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00336","수정일")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+PlatformUtils.toTimezoneType1(changedata.getString("c_date")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00337","수정자")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            // The modifier is shown only once a change has been recorded. A never-modified user
            // leaves the cell blank instead of showing empty parentheses.
            if(!changedata.nullString("c_user")) {
                txt.a("            "+toHtml(changedata.getString("c_user"))+" ("+toHtml(changedata.getString("c_name"))+")");
            }
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
        }
        else if(ro.equals("j_tab", "I"))
        {
            // The control query filters by the login id taken from the request, along with any
            // r_path search term posted from the field below.
            ro.set("u_id",data.getString("u_id"));
            DList llist = service.getUserControlList(ro);
            // Control List
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00205","Path")+"</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"r_path\" id=\"r_path\" value=\""+toHtml(ro.getString("r_path"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" />");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
            txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00205","Path")+"</th>");
            txt.a("        <th width=\"70\">"+LangUtils.lang(ro,"JSTARKPLATFORM00048","구분")+"</th>");
            txt.a("        </tr>");
            while(llist.next())
            {
                txt.a("        <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                // Row numbers count down across pages, using the list's own paging state.
                txt.a("        <td>"+llist.getCountDesc()+"</td>");
                txt.a("        <td class=\"jskui_left\" onclick=\"fn_control_auth_view('"+ro.toEncode(llist.getString("c_no"))+"'); return false;\" style=\"cursor:pointer\">");
                // When an action class is present, the path shows as action!method, or just the
                // action if no method is set. Otherwise it falls back to the plain URL.
                if(!llist.nullString("c_action")) {
                    txt.a(toHtml(llist.getString("c_action")));
                    if(!llist.nullString("c_domethod")) {
                        txt.a("!"+toHtml(llist.getString("c_domethod")));
                    }
                }else {
                    txt.a(toHtml(llist.getString("c_url")));
                }
                txt.a("        </td>");
                txt.a("        <td>"+(llist.equals("use_flag", "Y") ? LangUtils.lang(ro, "JSTARKPLATFORM00049","사용") : LangUtils.lang(ro, "JSTARKPLATFORM00050","제한"))+"</td>");
                txt.a("        </tr>");
            }
            txt.a("        </table>");
            txt.a("    </div>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(llist)+"</div>");
        }
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        toPrint(txt);
        }
    }

    /**
     * Escapes the five characters that are special in HTML text and quoted attributes. Null yields
     * an empty string, so callers may pass missing fields straight through. The ampersand is
     * replaced first in the switch only per character, so existing entities such as "&lt;" are
     * escaped again to "&amp;lt;" rather than kept.
     */
    private static String toHtml(String s)
    {
        if(s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch(c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Encodes a value for a single-quoted JavaScript string literal placed inside an HTML
     * attribute. Null yields an empty string. Characters outside the Basic Multilingual Plane are
     * escaped as two surrogate units, because the loop walks char by char.
     */
    private static String toJsString(String s)
    {
        if(s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // This allow-list is deliberately narrow. Widening it to any quote, backslash, '<' or
            // '&' would let a tree name break out of the single-quoted argument built for
            // fn_user_group_tree.
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

}
