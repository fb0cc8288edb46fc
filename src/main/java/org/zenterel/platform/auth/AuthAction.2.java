package org.zenterel.platform.auth;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;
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
    @Link(value="/platform/auth/auth_menu_list.do")
    public void doAuthMenuList () throws Exception
    {
        // Decode u_no before the check because the check reads it. The hidden field further down
        // writes it back in encoded form.
        setDecode("u_no");

        // The page is built only when this check passes. If it fails, nothing is printed.
        if (DataCheck.check(ro,"zenterel_user","u_no","u_no"))
        {
            String s_menu="AuthAction.doAuthMenuList";
            // Request parameters are saved and restored under this key. Keep it unique per screen
            // so that the two lists in this class do not share search state.
            setParamSet(s_menu);

            String[] s_param=new String[]{"j_page","g_name","g_text"};
            // These are the fields kept between requests. Paging and both search boxes survive a
            // reload of the frame.
            setParam(s_param);

            AuthService authService=AuthServiceFactory.getInstance();
            DList list=authService.getMenuList(ro);

            Txt txt=new Txt();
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
            // The list reloads inside item_frame, the same frame whose height is set on load, so
            // the surrounding page stays in place.
            txt.a("        document.jskform.target=\"item_frame\";");
            txt.a("        jskfn.getId(\"j_page\").value = page_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            // A new search always starts again at page 1. An old page number could point past the
            // end of a shorter result.
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"item_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_add(g_no)");
            txt.a("    {");
            // This fills the empty g_no hidden field just before submitting. The server receives
            // only the group that was clicked.
            txt.a("        jskfn.getId(\"g_no\").value=g_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_add_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_menuview(g_no,g_name)");
            txt.a("    {");
            // The tab is opened two frames up. This assumes the page sits in a frame inside a
            // frame of the tab host.
            txt.a("        parent.parent.jskfn_tab_new(\"\"+g_name,jskfn_open_url(\"/platform/menu/menu_view.do\")+\"?g_no=\"+g_no);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");

            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            // This value is always "set". The form posts it back on every submit.
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
            txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\""+ro.getEncode("u_no")+"\" />");
            txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");

            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00039","Menu List")+"</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");

            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+escapeHtml(ro.getString("g_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+escapeHtml(ro.getString("g_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"80\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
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
            txt.a("    <th width=\"40\" title=\""+LangUtils.lang(ro,"JSTARKPLATFORM00042","Public sort")+"\">PS</th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    </tr>");

            while (list.next())
            {
                txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                // Row numbers count down, so the first row shown carries the highest number.
                txt.a("    <td>"+list.getCountDesc()+"</td>");
                // g_name is escaped twice, once for each context. escapeJs is used inside the
                // onclick string literal and escapeHtml for the visible link text.
                txt.a("    <td><a onclick=\"fn_menuview('"+ro.toEncode(list.getString("g_no"))+"','"+escapeJs(list.getString("g_name"))+"'); return false;\">"+escapeHtml(list.getString("g_name"))+"</a></td>");
                txt.a("    <td>"+escapeHtml(list.getString("g_text"))+"</td>");
                txt.a("    <td>"+list.getString("p_sort")+"</td>");
                txt.a("    <td>");
                // The add button appears only on rows whose u_no is null. Rows that have a u_no
                // get an empty cell.
                if (list.nullString("u_no"))
                    txt.a("    <button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00036","추가")+"</button>");
                txt.a("    </td>");
                txt.a("    </tr>");
            }
            // When the list is empty, a single message row is shown instead. Its colspan of 5 must
            // match the header cells above, so change both together.
            if (list.isNull())
            {
                txt.a("    <tr>");
                txt.a("        <td colspan=\"5\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
                txt.a("    </tr>");
            }
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    </div>");
            txt.a("    </div>");

            // The page links call fn_page, which is defined in the script above.
            txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
            txt.a("</div>");

            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");

            toPrint(txt);
        }
    }

    @Link(value="/platform/auth/auth_menu_auth_list.do")
    public void doAuthMenuAuthList () throws Exception
    {
        // Decode u_no before the check because the check reads it. The hidden field and the
        // hidden-menu popup URL use the re-encoded form.
        setDecode("u_no");

        // The page is built only when this check passes. If it fails, nothing is printed.
        if (DataCheck.check(ro,"zenterel_user","u_no","u_no"))
        {
            String s_menu="AuthAction.doAuthMenuAuthList";
            setParamSet(s_menu);

            String[] s_param=new String[]{"j_page","g_name","g_text"};
            setParam(s_param);

            AuthService authService=AuthServiceFactory.getInstance();
            DList list=authService.getMenuAuthList(ro);

            Txt txt=new Txt();
            txt.a("<!DOCTYPE html>");
            txt.a("<html lang=\"ko\">");
            txt.a("<head>");
            txt.a(CommonUtils.getHeader(ro));
            txt.a("<script type=\"text/javascript\">");
            txt.a("    window.onload = function()");
            txt.a("    {");
            txt.a("        try{parent.jskfn_offloading();}catch(e){}");
            txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
            // The height is fitted to auth_frame, the same frame that fn_page and fn_search target
            // below.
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
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            // A new search always starts again at page 1.
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"auth_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");

            txt.a("    function fn_delete(g_no)");
            txt.a("    {");
            // Page 1 is never stepped back, so j_page stays at 1 or above. The string in the field
            // is compared as a number here, and -= also converts it.
            txt.a("        if(jskfn.getId(\"j_page\").value>1)");
            txt.a("        {");
            // with a single row left on this page, deleting it moves back one page
            if (list.size()==1)
                txt.a("            jskfn.getId(\"j_page\").value-=1;");
            txt.a("        }");
            txt.a("        jskfn.getId(\"g_no\").value=g_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_delete_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");

            // Only one of the two tables in the top group is visible at a time. This swaps the
            // search table for the sort edit table and fills it with the clicked row's values.
            txt.a("    function fn_is_open(g_no,g_name,g_is)");
            txt.a("    {");
            txt.a("        jskfn.getId(\"g_no\").value=g_no;");
            txt.a("        jskfn.getId(\"g_is\").value=g_is;");
            // textContent puts the name in as plain text, so no markup in it is run.
            txt.a("        jskfn.getId(\"jskobj_auth_is_g_name\").textContent=g_name;");
            txt.a("        jskfn.getId(\"jskobj_auth_search\").style.display=\"none\";");
            txt.a("        jskfn.getId(\"jskobj_auth_is\").style.display=\"\";");
            txt.a("    };");

            // This is the reverse of fn_is_open. It shows the search table again and leaves g_no
            // and g_is as they were.
            txt.a("    function fn_is_hide()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"jskobj_auth_is\").style.display=\"none\";");
            txt.a("        jskfn.getId(\"jskobj_auth_search\").style.display=\"\";");
            txt.a("    };");

            txt.a("    function fn_is_change()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_is_change_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");

            txt.a("    function fn_hidden_menu()");
            txt.a("    {");
            // The popup is 100 pixels smaller than the screen in each direction.
            txt.a("        var i_screen_with=window.screen.width-100;");
            txt.a("        var i_screen_height=window.screen.height-100;");
            // u_no goes into the URL in encoded form, the same as the hidden field.
            txt.a("        jskfn_popup_middle('hiddenmenu',jskfn_open_url(\"/platform/menu/menu_hidden_menu.do\")+\"?u_no="+ro.getEncode("u_no")+"\", i_screen_with, i_screen_height, 1, 1);");
            txt.a("    };");

            txt.a("    function fn_menuview(g_no,g_name)");
            txt.a("    {");
            txt.a("        parent.parent.jskfn_tab_new(\"\"+g_name,jskfn_open_url(\"/platform/menu/menu_view.do\")+\"?g_no=\"+g_no);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");

            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
            txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\""+ro.getEncode("u_no")+"\" />");
            txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");

            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00043","Allowed Menu")+"</div>");
            txt.a("    <div class=\"jskui_header_sub\"><button type=\"button\" onclick=\"fn_hidden_menu(); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00121","Hidden Menu")+"</button></div>");
            txt.a("</div>");

            txt.a("<div class=\"jskui_main\">");

            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\" id=\"jskobj_auth_search\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+escapeHtml(ro.getString("g_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+escapeHtml(ro.getString("g_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"80\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");

            // This table starts hidden and is shown only through fn_is_open.
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\" id=\"jskobj_auth_is\" style=\"display:none\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <td id=\"jskobj_auth_is_g_name\"></td>");
            txt.a("    <th width=\"80\">IS</th>");
            // The IS value is limited to 3 characters in the browser.
            txt.a("    <td width=\"50\"><input type=\"text\" name=\"g_is\" id=\"g_is\" value=\"\" style=\"width:100%\" maxlength=\"3\" /></td>");
            txt.a("    <td width=\"160\"><button type=\"button\" onclick=\"fn_is_change(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00003","수정")+"</button> <button type=\"button\" onclick=\"fn_is_hide(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button></td>");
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
            txt.a("    <th width=\"40\" title=\""+LangUtils.lang(ro,"JSTARKPLATFORM00044","Individual sort")+"\">IS</th>");
            txt.a("    <th width=\"40\" title=\""+LangUtils.lang(ro,"JSTARKPLATFORM00042","Public sort")+"\">PS</th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    </tr>");

            while (list.next())
            {
                txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" style=\"cursor:pointer\">");
                txt.a("    <td>"+list.getCountDesc()+"</td>");
                txt.a("    <td><a onclick=\"fn_menuview('"+ro.toEncode(list.getString("g_no"))+"','"+escapeJs(list.getString("g_name"))+"'); return false;\">"+escapeHtml(list.getString("g_name"))+"</a></td>");
                txt.a("    <td>"+escapeHtml(list.getString("g_text"))+"</td>");
                // The same g_no and g_name are passed as in the view link, so the edit table
                // labels the right row.
                txt.a("    <td><a onclick=\"fn_is_open('"+ro.toEncode(list.getString("g_no"))+"','"+escapeJs(list.getString("g_name"))+"',"+list.getString("i_sort")+"); return false;\"><b>"+escapeHtml(list.getString("i_sort"))+"</b></a></td>");
                txt.a("    <td>"+list.getString("p_sort")+"</td>");
                txt.a("    <td>");
                // the delete button is withheld only for this one group of this one user
                if ((!list.equals("g_no","G20070220AAAAAAAAAAADUA"))||(!ro.equals("u_no","U20070220AAAAAAAAAAAA6A")))
                    txt.a("    <button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(list.getString("g_no"))+"'); return false;\"  class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button>");
                txt.a("    </td>");
                txt.a("    </tr>");
            }
            if (list.isNull())
            {
                txt.a("    <tr>");
                // The colspan of 6 matches this table's six header cells, one more than the other
                // list because of the IS column.
                txt.a("        <td colspan=\"6\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
                txt.a("    </tr>");
            }
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    </div>");
            txt.a("    </div>");

            // The page links call fn_page, which reloads auth_frame.
            txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
            txt.a("</div>");

            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");

            toPrint(txt);
        }
    }

    /**
     * Escapes text for HTML element content and for attribute values in either kind of quote. For
     * example, a<"b"> becomes a&lt;&quot;b&quot;&gt;.
     */
    private static String escapeHtml (String s)
    {
        // Null is returned as null. When concatenated, it prints as "null".
        if (s==null) return null;
        // The extra 16 characters of capacity leave room for a few entities before the buffer has
        // to grow.
        StringBuilder sb=new StringBuilder(s.length()+16);
        for (int i=0;i<s.length();i++)
        {
            char c=s.charAt(i);
            // Each character is handled once, so an & that was just written out is never escaped
            // again.
            switch (c)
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

    private static String escapeJs (String s)
    {
        // Null is returned as null. When concatenated, it prints as "null".
        if (s==null) return null;
        StringBuilder sb=new StringBuilder(s.length()+16);
        for (int i=0;i<s.length();i++)
        {
            char c=s.charAt(i);
            if (c=='\\'||c=='\''||c=='"'||c=='<'||c=='>'||c=='&'||c<0x20||c=='\u2028'||c=='\u2029')
                sb.append(String.format("\\u%04x",(int)c));
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
