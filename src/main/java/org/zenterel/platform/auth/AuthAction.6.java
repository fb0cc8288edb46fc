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
    //운영권한 장비메뉴 목록
    @Link("/platform/auth/auth_control_menu_list.do")
    public void doAuthControlMenuList() throws Exception
    {
        setDecode("c_no");
        if(DataCheck.check(ro,"zenterel_control","c_no","c_no"))
        {
            setParamSet("AuthAction.doAuthControlMenuList");
            setParam(new String[]{
                "j_page",
                "g_name",
                "g_text"
            });

            AuthService service = AuthServiceFactory.getInstance();
            DList list = service.getControlMenuList(ro);
            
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
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"item_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_add(g_no,use_flag)");
            txt.a("    {");
            txt.a("        jskfn.getId(\"g_no\").value=g_no;");
            txt.a("        jskfn.getId(\"use_flag\").value=use_flag;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_add_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
            txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\""+ro.getEncode("c_no")+"\" />");
            txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
            txt.a("<input type=\"hidden\" name=\"use_flag\" id=\"use_flag\" value=\"\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00039","Menu List")+"</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+toAttr(ro.getString("g_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+toAttr(ro.getString("g_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <th width=\"52\"></th> ");
            txt.a("    <th width=\"52\"></th> ");
            txt.a("    </tr>");
            while(list.next())
            {
                txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                txt.a("    <td>"+list.getCountDesc()+"</td>");
                txt.a("    <td>"+list.getString("g_name")+"</td>");
                txt.a("    <td>"+list.getString("g_text")+"</td>");
                if(list.nullString("c_no"))
                {
                    txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"','Y'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</button></td>");
                    txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"','N'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")+"</button></td>");
                }
                else
                {
                    txt.a("    <td></td>");
                    txt.a("    <td></td>");
                }
                txt.a("    </tr>");
            }
            if(list.isNull())
            {
                txt.a("    <tr>");
                txt.a("        <td colspan=\"5\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
                txt.a("    </tr>");
            }
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
            txt.a("</div>");
            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");
            this.toPrint(txt);

        }
    }
    //운영권한 장비메뉴 권한 목록
    @Link("/platform/auth/auth_control_menu_auth_list.do")
    public void doAuthControlMenuAuthList() throws Exception
    {
        setDecode("c_no");
        if(DataCheck.check(ro,"zenterel_control","c_no","c_no"))
        {
            setParamSet("AuthAction.doAuthControlMenuAuthList");
            setParam(new String[]{
                "j_page",
                "g_name",
                "g_text"
            });

            AuthService service = AuthServiceFactory.getInstance();
            DList list = service.getControlMenuAuthList(ro);
            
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
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"auth_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_delete(g_no)");
            txt.a("    {");
            txt.a("        if(jskfn.getId(\"j_page\").value>1)");
            txt.a("        {");
            if(list.size()==1)
            {
                txt.a("            jskfn.getId(\"j_page\").value-=1;");
            }
            txt.a("        }");
            txt.a("        jskfn.getId(\"g_no\").value=g_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_delete_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
            txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\""+ro.getEncode("c_no")+"\" />");
            txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00122","Assigned Menu")+"</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\" id=\"jskobj_auth_search\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+toAttr(ro.getString("g_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+toAttr(ro.getString("g_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <th width=\"52\">"+LangUtils.lang(ro,"JSTARKPLATFORM00048","구분")+"</th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    </tr>");
            while(list.next())
            {
                txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" style=\"cursor:pointer\">");
                txt.a("    <td>"+list.getCountDesc()+"</td>");
                txt.a("    <td>"+list.getString("g_name")+"</td>");
                txt.a("    <td>"+list.getString("g_text")+"</td>");
                txt.a("    <td>"+(list.equals("use_flag", "Y") ? LangUtils.lang(ro,"JSTARKPLATFORM00049","사용") : LangUtils.lang(ro,"JSTARKPLATFORM00050","제한"))+"</td>");
                txt.a("    <td><button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(list.getString("g_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button></td>");
                txt.a("    </tr>");
            }
            if(list.isNull())
            {
                txt.a("    <tr>");
                txt.a("        <td colspan=\"5\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
                txt.a("    </tr>");
            }
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
            txt.a("</div>");
            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");
            this.toPrint(txt);

        }
    }
    //운영권한 장비메뉴 권한추가 처리
    @Link("/platform/auth/auth_control_menu_add_save.do")
    @Control({11,30})
    public void doAuthControlMenuAddSave() throws Exception
    {
        setDecode("c_no");
        setDecode("g_no");
        setDecode("u_no");
        if(DataCheck.check(ro,"zenterel_control","c_no","c_no"))
        {
            AuthService service = AuthServiceFactory.getInstance();
            service.setControlAuthInsert(ro);

            toMove(
                CoreUtils.getContext()+"/platform/auth/auth_control_menu_list.do",
                "",
                "item_frame",
                "parent.parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();"
            );
        }
    }
    //운영권한 장비메뉴 권한삭제 처리
    @Link("/platform/auth/auth_control_menu_delete_save.do")
    @Control({11,30})
    public void doAuthControlMenuDeleteSave() throws Exception
    {
        setDecode("c_no");
        setDecode("g_no");
        setDecode("u_no");
        if(DataCheck.check(ro,"zenterel_control_auth","c_no","c_no"))
        {
            AuthService service = AuthServiceFactory.getInstance();
            service.setControlAuthDelete(ro);

            toMove(
                CoreUtils.getContext()+"/platform/auth/auth_control_menu_auth_list.do?j_page=1",
                "",
                "auth_frame",
                "parent.parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');parent.parent.item_frame.fn_search();"
            );
        }
    }
    //HTML 속성값 출력용 문자 변환
    private static String toAttr(String s)
    {
        if(s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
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
}
