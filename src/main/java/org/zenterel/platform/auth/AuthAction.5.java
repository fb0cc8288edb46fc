package org.zenterel.platform.auth;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;

@Control(40)
public class AuthAction extends PlatformChannel {

    @Link(value = "/platform/auth/auth_sso_menu_delete_save.do")
    @Control({11, 30})
    public void doAuthSsoMenuDeleteSave() throws Exception {
        setDecode("ss_no");
        setDecode("u_no");
        setDecode("g_no");
        String select = "ss_no";
        String table = "zenterel_sso_auth";
        // the SSO entry must exist and belong to either the given group or the given user
        if (DataCheck.check(ro, table, select, select)
                && (DataCheck.check(ro, table, "g_no", "g_no") || DataCheck.check(ro, table, "u_no", "u_no"))) {
            AuthService authService = AuthServiceFactory.getInstance();
            authService.setSsoAuthDelete(ro);

            String url = CoreUtils.getContext() + "/platform/auth/auth_sso_menu_auth_list.do?j_page=1";
            String data = "parent.parent.parent.jskfn_alert('" + LangUtils.lang(this.ro, "JSTARKPLATFORM00085", "삭제되었습니다.") + "');";
            data += "parent.parent.item_frame.fn_search();";
            this.toMove(url, "", "auth_frame", data);
        }
    }

    @Link(value = "/platform/auth/auth_control_user_list.do")
    public void doAuthControlUserList() throws Exception {
        this.setDecode("c_no");
        String select = "c_no";
        String table = "zenterel_control";
        if (DataCheck.check(this.ro, table, select, select)) {
            this.setParamSet("AuthAction.doAuthControlUserList");
            String[] param = {"j_page", "u_id", "u_name"};
            this.setParam(param);

            AuthService service = AuthServiceFactory.getInstance();
            DList list = service.getControlUserList(this.ro);
            Txt txt = new Txt();
            txt.a("<!DOCTYPE html>");
            txt.a("<html lang=\"ko\">");
            txt.a("<head>");
            txt.a(CommonUtils.getHeader(this.ro));
            txt.a("<script type=\"text/javascript\">");
            txt.a("    window.onload = function()");
            txt.a("    {");
            txt.a("        try{parent.jskfn_offloading();}catch(e){}");
            txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
            txt.a("        jskfn_frame_sheight(\"item_frame\");");
            txt.a("    };");
            txt.a("    window.onerror = function(msg,url,line)");
            txt.a("    {");
            txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
            txt.a("    };");
            txt.a("    function fn_page(page_no)");
            txt.a("    {");
            txt.a("        document.jskform.target=\"item_frame\";");
            txt.a("        jskfn.getId(\"j_page\").value = page_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"item_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_add(u_no,use_flag)");
            txt.a("    {");
            txt.a("        jskfn.getId(\"u_no\").value=u_no;");
            txt.a("        jskfn.getId(\"use_flag\").value=use_flag;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_add_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + this.ro.getPage("j_page") + "\" />");
            txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\"" + this.ro.getEncode("c_no") + "\" />");
            txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
            txt.a("<input type=\"hidden\" name=\"use_flag\" id=\"use_flag\" value=\"\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00162", "User List") + "</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00007", "아이디") + "</th>");
            txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\"" + escapeHtml(this.ro.getString("u_id")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00008", "성명") + "</th>");
            txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\"" + escapeHtml(this.ro.getString("u_name")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00013", "검색") + "</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"45\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00015", "순번") + "</th>");
            txt.a("    <th>" + LangUtils.lang(this.ro, "JSTARKPLATFORM00007", "아이디") + "</th>");
            txt.a("    <th>" + LangUtils.lang(this.ro, "JSTARKPLATFORM00008", "성명") + "</th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    </tr>");
            while (list.next()) {
                txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                txt.a("    <td>" + list.getCountDesc() + "</td>");
                txt.a("    <td>" + list.getString("u_id") + "</td>");
                txt.a("    <td>" + list.getString("u_name") + "</td>");
                if (list.nullString("c_no")) {
                    txt.a("    <td><button type=\"button\" onclick=\"fn_add('" + this.ro.toEncode(list.getString("u_no")) + "','Y'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00049", "사용") + "</button></td>");
                    txt.a("    <td><button type=\"button\" onclick=\"fn_add('" + this.ro.toEncode(list.getString("u_no")) + "','N'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00050", "제한") + "</button></td>");
                } else {
                    txt.a("    <td></td>");
                    txt.a("    <td></td>");
                }
                txt.a("    </tr>");
            }
            if (list.isNull()) {
                txt.a("    <tr>");
                txt.a("        <td colspan=\"5\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00037", "결과가 없습니다.") + "</td>");
                txt.a("    </tr>");
            }
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group jskui_center\">" + HtmlUtils.getPageList(list) + "</div>");
            txt.a("</div>");
            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");
            toPrint(txt);
        }
    }

    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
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

    @Link(value = "/platform/auth/auth_control_user_auth_list.do")
    public void doAuthControlUserAuthList() throws Exception {
        this.setDecode("c_no");
        String select = "c_no";
        String table = "zenterel_control";
        if (DataCheck.check(this.ro, table, select, select)) {
            this.setParamSet("AuthAction.doAuthControlUserAuthList");
            String[] param = {"j_page", "u_id", "u_name"};
            this.setParam(param);

            AuthService service = AuthServiceFactory.getInstance();
            DList list = service.getControlUserAuthList(this.ro);
            Txt txt = new Txt();
            txt.a("<!DOCTYPE html>");
            txt.a("<html lang=\"ko\">");
            txt.a("<head>");
            txt.a(CommonUtils.getHeader(this.ro));
            txt.a("<script type=\"text/javascript\">");
            txt.a("    window.onload = function()");
            txt.a("    {");
            txt.a("        try{parent.jskfn_offloading();}catch(e){}");
            txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
            txt.a("        jskfn_frame_sheight(\"auth_frame\");");
            txt.a("    };");
            txt.a("    window.onerror = function(msg,url,line)");
            txt.a("    {");
            txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
            txt.a("    };");
            txt.a("    function fn_page(page_no)");
            txt.a("    {");
            txt.a("        document.jskform.target=\"auth_frame\";");
            txt.a("        jskfn.getId(\"j_page\").value = page_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"auth_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_delete(u_no)");
            txt.a("    {");
            txt.a("        if(jskfn.getId(\"j_page\").value>1)");
            txt.a("        {");
            // deleting the only row on this page moves back one page
            if (list.size() == 1) {
                txt.a("            jskfn.getId(\"j_page\").value-=1;");
            }
            txt.a("        }");
            txt.a("        jskfn.getId(\"u_no\").value=u_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_delete_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + this.ro.getPage("j_page") + "\" />");
            txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\"" + this.ro.getEncode("c_no") + "\" />");
            txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00216", "Assigned User") + "</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00007", "아이디") + "</th>");
            txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\"" + escapeHtml(this.ro.getString("u_id")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00008", "성명") + "</th>");
            txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\"" + escapeHtml(this.ro.getString("u_name")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00013", "검색") + "</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"45\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00015", "순번") + "</th>");
            txt.a("    <th>" + LangUtils.lang(this.ro, "JSTARKPLATFORM00007", "아이디") + "</th>");
            txt.a("    <th>" + LangUtils.lang(this.ro, "JSTARKPLATFORM00008", "성명") + "</th>");
            txt.a("    <th width=\"52\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00048", "구분") + "</th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    </tr>");
            while (list.next()) {
                txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                txt.a("    <td>" + list.getCountDesc() + "</td>");
                txt.a("    <td>" + list.getString("u_id") + "</td>");
                txt.a("    <td>" + list.getString("u_name") + "</td>");
                txt.a("    <td>" + (list.equals("use_flag", "Y") ? LangUtils.lang(this.ro, "JSTARKPLATFORM00049", "사용") : LangUtils.lang(this.ro, "JSTARKPLATFORM00050", "제한")) + "</td>");
                txt.a("    <td><button type=\"button\" onclick=\"fn_delete('" + this.ro.toEncode(list.getString("u_no")) + "'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00001", "삭제") + "</button></td>");
                txt.a("    </tr>");
            }
            if (list.isNull()) {
                txt.a("    <tr>");
                txt.a("        <td colspan=\"5\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00037", "결과가 없습니다.") + "</td>");
                txt.a("    </tr>");
            }
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group jskui_center\">" + HtmlUtils.getPageList(list) + "</div>");
            txt.a("</div>");
            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");
            toPrint(txt);
        }
    }

    @Link(value = "/platform/auth/auth_control_user_add_save.do")
    @Control({11, 30})
    public void doAuthControlUserAddSave() throws Exception {
        this.setDecode("c_no");
        this.setDecode("g_no");
        this.setDecode("u_no");
        String select = "c_no";
        String table = "zenterel_control";
        if (DataCheck.check(this.ro, table, select, select)) {
            AuthService authService = AuthServiceFactory.getInstance();
            authService.setControlAuthInsert(this.ro);

            String url = CoreUtils.getContext() + "/platform/auth/auth_control_user_list.do";
            String data = "parent.parent.jskfn_alert('추가되었습니다.');";
            data += "parent.parent.auth_frame.fn_search();";
            this.toMove(url, "", "item_frame", data);
        }
    }

    @Link(value = "/platform/auth/auth_control_user_delete_save.do")
    @Control({11, 30})
    public void doAuthControlUserDeleteSave() throws Exception {
        this.setDecode("c_no");
        this.setDecode("g_no");
        this.setDecode("u_no");
        String select = "c_no";
        String table = "zenterel_control_auth";
        if (DataCheck.check(this.ro, table, select, select)) {
            AuthService authService = AuthServiceFactory.getInstance();
            authService.setControlAuthDelete(this.ro);

            String url = CoreUtils.getContext() + "/platform/auth/auth_control_user_auth_list.do?j_page=1";
            String data = "parent.parent.jskfn_alert('" + LangUtils.lang(this.ro, "JSTARKPLATFORM00085", "삭제되었습니다.") + "');";
            data += "parent.parent.item_frame.fn_search();";
            this.toMove(url, "", "auth_frame", data);
        }
    }
}
