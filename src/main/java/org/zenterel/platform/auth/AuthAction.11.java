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
public class AuthAction extends PlatformChannel
{

    //////////////////////////////////////////////////////////////////////
    // 게이트웨이 메뉴 목록 페이지
    @Link("/platform/auth/auth_gateway_menu_list.do")
    public void doAuthGatewayMenuList()
            throws Exception
    {
        setDecode("gw_no");

        if(!DataCheck.check(
                ro
                ,"zenterel_gateway"
                ,"gw_no"
                ,"gw_no"))
            return;

        setParamSet("AuthAction.doAuthGatewayMenuList");
        setParam(new String[]{
                 "j_page"
                ,"g_name"
                ,"g_text"
                });

        AuthService authService = AuthServiceFactory.getInstance();
        DList list = authService.getGatewayMenuList(ro);

        Txt text = new Txt();

        text.a("<!DOCTYPE html>");
        text.a("<html lang=\"ko\">");
        text.a("<head>");
        text.a(CommonUtils.getHeader(ro));
        text.a("<script type=\"text/javascript\">");
        text.a("    window.onload = function()");
        text.a("    {");
        text.a("        try{parent.jskfn_offloading();}catch(e){}");
        text.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
        text.a("        jskfn_frame_sheight(\"item_frame\");");
        text.a("    };");
        text.a("    window.onerror = function(msg,url,line)");
        text.a("    {");
        text.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        text.a("    };");
        text.a("    function fn_page(page_no)");
        text.a("    {");
        text.a("        document.jskform.target=\"item_frame\";");
        text.a("        jskfn.getId(\"j_page\").value = page_no;");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_list.do\");");
        text.a("        jskfn_document(document.jskform);");
        text.a("    };");
        text.a("    function fn_search()");
        text.a("    {");
        text.a("        jskfn.getId(\"j_page\").value = \"1\";");
        text.a("        document.jskform.target=\"item_frame\";");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_list.do\");");
        text.a("        jskfn_document(document.jskform);");
        text.a("    };");
        text.a("    function fn_add(g_no,use_flag)");
        text.a("    {");
        text.a("        jskfn.getId(\"g_no\").value=g_no;");
        text.a("        jskfn.getId(\"use_flag\").value=use_flag;");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_add_save.do\");");
        text.a("        jskfn_submit(document.jskform);");
        text.a("    };");
        text.a("</script>");
        text.a("</head>");
        text.a("<body class=\"jskui_body_white\">");
        text.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        text.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        text.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
        text.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + ro.getPage("j_page") + "\" />");
        text.a("<input type=\"hidden\" name=\"gw_no\" id=\"gw_no\" value=\"" + ro.getEncode("gw_no") + "\" />");
        text.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
        text.a("<input type=\"hidden\" name=\"use_flag\" id=\"use_flag\" value=\"\" />");
        text.a("<div class=\"jskui_header\">");
        text.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro,"JSTARKPLATFORM00039","Menu List") + "</div>");
        text.a("    <div class=\"jskui_header_sub\"></div>");
        text.a("</div>");
        text.a("<div class=\"jskui_main\">");
        text.a("    <div class=\"jskui_group\">");
        text.a("    <table class=\"jskui_search jskui_nostripe_y\">");
        text.a("    <tr>");
        text.a("    <th width=\"80\">" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + "</th>");
        text.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\"" + escapeAttr(ro.getString("g_name")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        text.a("    <th width=\"80\">" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        text.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\"" + escapeAttr(ro.getString("g_text")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        text.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">" + LangUtils.lang(ro,"JSTARKPLATFORM00013","검색") + "</button></td>");
        text.a("    </tr>");
        text.a("    </table>");
        text.a("    </div>");
        text.a("    <div class=\"jskui_group\">");
        text.a("    <div class=\"jskui_resizable_table\">");
        text.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
        text.a("    <tr>");
        text.a("    <th width=\"45\">" + LangUtils.lang(ro,"JSTARKPLATFORM00015","순번") + "</th>");
        text.a("    <th>" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + "</th>");
        text.a("    <th>" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        text.a("    <th width=\"52\"></th> ");
        text.a("    <th width=\"52\"></th> ");
        text.a("    </tr>");

        while(list.next())
        {
            text.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
            text.a("    <td>" + list.getCountDesc() + "</td>");
            text.a("    <td>" + list.getString("g_name") + "</td>");
            text.a("    <td>" + list.getString("g_text") + "</td>");

            if(list.nullString("gw_no"))
            {
                text.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"','Y'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00049","사용") + "</button></td>");
                text.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"','N'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00050","제한") + "</button></td>");
            }
            else
            {
                text.a("    <td></td>");
                text.a("    <td></td>");
            }

            text.a("    </tr>");
        }

        if(list.isNull())
        {
            text.a("    <tr>");
            text.a("        <td colspan=\"5\">" + LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.") + "</td>");
            text.a("    </tr>");
        }

        text.a("    </table>");
        text.a("    </div>");
        text.a("    </div>");
        text.a("    <div class=\"jskui_group jskui_center\">" + HtmlUtils.getPageList(list) + "</div>");
        text.a("</div>");
        text.a("</form>");
        text.a("</body>");
        text.a("</html>");

        toPrint(text);
    }

    //////////////////////////////////////////////////////////////////////
    // 게이트웨이 메뉴 권한 목록 페이지
    @Link("/platform/auth/auth_gateway_menu_auth_list.do")
    public void doAuthGatewayMenuAuthList()
            throws Exception
    {
        setDecode("gw_no");

        if(!DataCheck.check(
                ro
                ,"zenterel_gateway"
                ,"gw_no"
                ,"gw_no"))
            return;

        setParamSet("AuthAction.doAuthGatewayMenuAuthList");
        setParam(new String[]{
                 "j_page"
                ,"g_name"
                ,"g_text"
                });

        AuthService authService = AuthServiceFactory.getInstance();
        DList list = authService.getGatewayMenuAuthList(ro);

        Txt text = new Txt();

        text.a("<!DOCTYPE html>");
        text.a("<html lang=\"ko\">");
        text.a("<head>");
        text.a(CommonUtils.getHeader(ro));
        text.a("<script type=\"text/javascript\">");
        text.a("    window.onload = function()");
        text.a("    {");
        text.a("        try{parent.jskfn_offloading();}catch(e){}");
        text.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
        text.a("        jskfn_frame_sheight(\"auth_frame\");");
        text.a("    };");
        text.a("    window.onerror = function(msg,url,line)");
        text.a("    {");
        text.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        text.a("    };");

        text.a("    function fn_page(page_no)");
        text.a("    {");
        text.a("        document.jskform.target=\"auth_frame\";");
        text.a("        jskfn.getId(\"j_page\").value = page_no;");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_auth_list.do\");");
        text.a("        jskfn_document(document.jskform);");
        text.a("    };");

        text.a("    function fn_search()");
        text.a("    {");
        text.a("        jskfn.getId(\"j_page\").value = \"1\";");
        text.a("        document.jskform.target=\"auth_frame\";");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_auth_list.do\");");
        text.a("        jskfn_document(document.jskform);");
        text.a("    };");

        text.a("    function fn_delete(g_no)");
        text.a("    {");
        text.a("        if(jskfn.getId(\"j_page\").value>1)");
        text.a("        {");
        if(list.size() == 1)
            text.a("            jskfn.getId(\"j_page\").value-=1;");
        text.a("        }");
        text.a("        jskfn.getId(\"g_no\").value=g_no;");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_delete_save.do\");");
        text.a("        jskfn_submit(document.jskform);");
        text.a("    };");

        text.a("</script>");
        text.a("</head>");
        text.a("<body class=\"jskui_body_white\">");
        text.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        text.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        text.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
        text.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ ro.getPage("j_page") + "\" />");
        text.a("<input type=\"hidden\" name=\"gw_no\" id=\"gw_no\" value=\"" + ro.getEncode("gw_no") + "\" />");
        text.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
        text.a("<div class=\"jskui_header\">");
        text.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro,"JSTARKPLATFORM00122","Assigned Menu") + "</div>");
        text.a("    <div class=\"jskui_header_sub\"></div>");
        text.a("</div>");
        text.a("<div class=\"jskui_main\">");
        text.a("    <div class=\"jskui_group\">");
        text.a("    <table class=\"jskui_search jskui_nostripe_y\" id=\"jskobj_auth_search\">");
        text.a("    <tr>");
        text.a("    <th width=\"80\">" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + "</th>");
        text.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\"" + escapeAttr(ro.getString("g_name")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        text.a("    <th width=\"80\">" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        text.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\"" + escapeAttr(ro.getString("g_text")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        text.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">" + LangUtils.lang(ro,"JSTARKPLATFORM00013","검색") + "</button></td>");
        text.a("    </tr>");
        text.a("    </table>");
        text.a("    </div>");
        text.a("    <div class=\"jskui_group\">");
        text.a("    <div class=\"jskui_resizable_table\">");
        text.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
        text.a("    <tr>");
        text.a("    <th width=\"45\">" + LangUtils.lang(ro,"JSTARKPLATFORM00015","순번") + "</th>");
        text.a("    <th>" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + "</th>");
        text.a("    <th>" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        text.a("    <th width=\"52\">" + LangUtils.lang(ro,"JSTARKPLATFORM00048","구분") + "</th>");
        text.a("    <th width=\"52\"></th>");
        text.a("    </tr>");

        while(list.next())
        {
            text.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" style=\"cursor:pointer\">");
            text.a("    <td>" + list.getCountDesc() + "</td>");
            text.a("    <td>" + list.getString("g_name") + "</td>");
            text.a("    <td>" + list.getString("g_text") + "</td>");
            text.a("    <td>" + (list.equals("use_flag","Y")?LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"):LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")) + "</td>");
            text.a("    <td><button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(list.getString("g_no"))+"'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제") + "</button></td>");
            text.a("    </tr>");
        }

        if(list.isNull())
        {
            text.a("    <tr>");
            text.a("        <td colspan=\"5\">" + LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.") + "</td>");
            text.a("    </tr>");
        }

        text.a("    </table>");
        text.a("    </div>");
        text.a("    </div>");
        text.a("    <div class=\"jskui_group jskui_center\">" + HtmlUtils.getPageList(list) + "</div>");
        text.a("</div>");
        text.a("</form>");
        text.a("</body>");
        text.a("</html>");

        toPrint(text);
    }

    //////////////////////////////////////////////////////////////////////
    // 게이트웨이 메뉴 권한 추가
    @Link("/platform/auth/auth_gateway_menu_add_save.do")
    @Control({11,30})
    public void doAuthGatewayMenuAddSave()
            throws Exception
    {
        setDecode("gw_no");
        setDecode("g_no");
        setDecode("u_no");

        if(!DataCheck.check(
                ro
                ,"zenterel_gateway"
                ,"gw_no"
                ,"gw_no"))
            return;

        AuthService authService = AuthServiceFactory.getInstance();

        authService.setGatewayAuthInsert(ro);

        toMove(
             CoreUtils.getContext() + "/platform/auth/auth_gateway_menu_list.do"
            ,""
            ,"item_frame"
            ,"parent.parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();"
            );
    }

    //////////////////////////////////////////////////////////////////////
    // 게이트웨이 메뉴 권한 삭제
    @Link("/platform/auth/auth_gateway_menu_delete_save.do")
    @Control({11,30})
    public void doAuthGatewayMenuDeleteSave()
            throws Exception
    {
        setDecode("gw_no");
        setDecode("g_no");
        setDecode("u_no");

        if(!DataCheck.check(
                ro
                ,"zenterel_gateway_auth"
                ,"gw_no"
                ,"gw_no"))
            return;

        AuthService authService = AuthServiceFactory.getInstance();

        authService.setGatewayAuthDelete(ro);

        toMove(
             CoreUtils.getContext() + "/platform/auth/auth_gateway_menu_auth_list.do?j_page=1"
            ,""
            ,"auth_frame"
            ,"parent.parent.parent.jskfn_alert('" + LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.") + "');parent.parent.item_frame.fn_search();"
            );
    }

    private static String escapeAttr(String s)
    {
        if(s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
}
