package org.zenterel.platform.menu;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;

@Control(40)
public class MenuAction extends PlatformChannel
{
    @Link("/platform/menu/menu_view.do")
    public void doMenuView() throws Exception
    {
        setDecode("g_no");
        if(DataCheck.check(ro,"zenterel_menu_group","g_no","g_no"))
        {
            MenuService service = MenuServiceFactory.getInstance();
            DData data = service.getMenuGroupInfo(ro);
            ro.setDefault("j_tab","A");
            DList list = service.getMenuItemList(ro);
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
            if(ro.equals("j_tab","A"))
            {
                txt.a("        fn_make_menu();");
            }
            txt.a("    };");
            txt.a("    window.onerror = function(msg,url,line)");
            txt.a("    {");
            txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
            txt.a("    };");
            txt.a("    function fn_list()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_list.do\");");
            txt.a("        jskfn.getId(\"j_page\").value = \"\";");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_modify()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_modify.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    var menu_index = 0;");
            txt.a("    function fn_menu_click(idx)");
            txt.a("    {");
            txt.a("        menu_index=idx;");
            txt.a("        var i_Table = jskfn.getId(\"menu_table\").children[0];");
            txt.a("        var row_num= i_Table.rows.length;");
            txt.a("        for(var i=0;i<row_num;i++)");
            txt.a("        {");
            txt.a("            jskfn.getId(\"menu_table\").rows[i].cells[0].style.background=\"#ffffff\";");
            txt.a("        }");
            txt.a("        jskfn.getId(\"menu_table\").rows[menu_index].cells[0].style.background=\"#d1e8ff\";");
            txt.a("        if(menu_index==0)");
            txt.a("        {");
            txt.a("            jskfn.getId(\"desc_table\").innerHTML = \"\";");
            txt.a("        }");
            txt.a("        else");
            txt.a("        {");
            txt.a("            fn_make_desc();");
            txt.a("        }");
            txt.a("    };");
            txt.a("    function fn_make_menu()");
            txt.a("    {");
            txt.a("        var i_table = jskfn.getId(\"menu_table\").children[0];");
            txt.a("        var row_num= i_table.rows.length;");
            txt.a("        var snum = menulist.length;");
            txt.a("        for(i=1;i<row_num;i++)");
            txt.a("        {");
            txt.a("            i_table.deleteRow(1);");
            txt.a("        }");
            txt.a("        for(i=0;i<snum;i++)");
            txt.a("        {");
            txt.a("            var i_row = document.createElement(\"tr\");");
            txt.a("            var i_col = document.createElement(\"td\");");
            txt.a("            i_col.style.height=\"20px\";");
            txt.a("            i_col.style.cursor=\"pointer\";");
            txt.a("            if(i==menu_index-1)");
            txt.a("            {");
            txt.a("                i_col.style.backgroundColor=\"#d1e8ff\";");
            txt.a("            }");
            txt.a("            var i_m_name=menulist[i].m_name;");
            txt.a("            var i_depth1 = menulist[i].depth1;");
            txt.a("            var i_depth2 = menulist[i].depth2;");
            txt.a("            var i_depth3 = menulist[i].depth3;");
            txt.a("            var i_depth4 = menulist[i].depth4;");
            txt.a("            var i_depth5 = menulist[i].depth5;");
            txt.a("            var i_padding = 0;");
            txt.a("            if(i_depth1>0){i_padding+=20;}");
            txt.a("            if(i_depth2>0){i_padding+=20;}");
            txt.a("            if(i_depth3>0){i_padding+=20;}");
            txt.a("            if(i_depth4>0){i_padding+=20;}");
            txt.a("            if(i_depth5>0){i_padding+=20;}");
            txt.a("            i_col.style.padding=\"0px 0px 0px \"+i_padding+\"px\";");
            txt.a("            i_col.style.border=\"1px solid #c9c9c9\";");
            txt.a("            i_col.style.height=\"22px\";");
            txt.a("            i_col.style.textAlign=\"left\";");
            txt.a("            i_row.appendChild(i_col);");
            txt.a("            i_row.onclick=function(){fn_menu_click(this.rowIndex)};");
            txt.a("            if(menulist[i].fold_flag==\"Y\")");
            txt.a("            {");
            txt.a("                i_col.innerHTML = \"<img src='"+jcontext+"/web/zenterel/platform/img/menu/jskimg_group.gif' style='vertical-align:middle' alt='group' />\"+i_m_name;");
            txt.a("            }");
            txt.a("            else");
            txt.a("            {");
            txt.a("                i_col.innerHTML = \"<img src='"+jcontext+"/web/zenterel/platform/img/menu/jskimg_menu.gif' style='vertical-align:middle' alt='menu' />\"+i_m_name;");
            txt.a("            }");
            txt.a("            i_table.appendChild(i_row); ");
            txt.a("        }");
            txt.a("        fn_menu_click(menu_index);");
            txt.a("    };");
            txt.a("    function fn_make_desc()");
            txt.a("    {");
            txt.a("        var mm = menulist[menu_index-1];");
            txt.a("        var str=\"\";");
            txt.a("        str+=\"<table id='desc_table' class='jskui_table'>\";");
            txt.a("        str+=\"<tr>\";");
            txt.a("        str+=\"<th width='120' class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>\";");
            txt.a("        str+=\"<td class='jskui_left'>\"+mm.m_name+\"  <img src='"+jcontext+"/web/zenterel/platform/img/menu/jskimg_lang.gif' style='vertical-align:middle;cursor:pointer' onclick=\\\"fn_lang_popup('\"+mm.m_no+\"');\\\" alt='language' /></td>\";");
            txt.a("        str+=\"</tr>\";");
            txt.a("        str+=\"<tr>\";");
            txt.a("        str+=\"<th width='120' class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>\";");
            txt.a("        str+=\"<td class='jskui_left'>\"+mm.m_text+\"</td>\";");
            txt.a("        str+=\"</tr>\";");
            txt.a("        if(mm.fold_flag==\"N\")");
            txt.a("        {");
            txt.a("            str+=\"<tr>\";");
            txt.a("            str+=\"<th width='120' class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00127","URL주소")+"</font></th>\";");
            txt.a("            str+=\"<td class='jskui_left'>\"+mm.m_url+\"</td>\";");
            txt.a("            str+=\"</tr>\";");
            txt.a("            if(mm.popup_flag==\"Y\")");
            txt.a("            {");
            txt.a("                str+=\"<tr>\";");
            txt.a("                str+=\"<th width='120' class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00128","팝업유무")+"</th>\";");
            txt.a("                str+=\"<td class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00150","팝업")+"</td>\";");
            txt.a("                str+=\"</tr>\";");
            txt.a("                str+=\"<tr>\";");
            txt.a("                str+=\"<th width='120' class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00129","팝업가로")+"</th>\";");
            txt.a("                str+=\"<td class='jskui_left'>\"+mm.popup_width+\"</td>\";");
            txt.a("                str+=\"</tr>\";");
            txt.a("                str+=\"<tr>\";");
            txt.a("                str+=\"<th width='120' class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00131","팝업세로")+"</th>\";");
            txt.a("                str+=\"<td class='jskui_left'>\"+mm.popup_height+\"</td>\";");
            txt.a("                str+=\"</tr>\"; ");
            txt.a("            }");
            txt.a("            else");
            txt.a("            {");
            txt.a("                str+=\"<tr>\";");
            txt.a("                str+=\"<th width='120' class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00128","팝업유무")+"</th>\";");
            txt.a("                str+=\"<td class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00151","일반")+"</td>\";");
            txt.a("                str+=\"</tr>\"; ");
            txt.a("            }");
            txt.a("        }");
            txt.a("        if(mm.visible_flag==\"Y\")");
            txt.a("        {");
            txt.a("            str+=\"<tr>\";");
            txt.a("            str+=\"<th width='120' class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00132","보임여부")+"</th>\";");
            txt.a("            str+=\"<td class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00138","보임")+"</td>\";");
            txt.a("            str+=\"</tr>\"; ");
            txt.a("        }");
            txt.a("        else");
            txt.a("        {");
            txt.a("            str+=\"<tr>\";");
            txt.a("            str+=\"<th width='120' class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00132","보임여부")+"</th>\";");
            txt.a("            str+=\"<td class='jskui_left'>"+LangUtils.lang(ro,"JSTARKPLATFORM00139","숨김")+"</td>\";");
            txt.a("            str+=\"</tr>\"; ");
            txt.a("        }");
            txt.a("        str+=\"</table>\";");
            txt.a("        jskfn.getId(\"desc_table\").innerHTML = str;");
            txt.a("    };");
            txt.a("    function fn_tab(j_tab)");
            txt.a("    {");
            txt.a("        document.location = jskfn_open_url(\"/platform/menu/menu_view.do\")+\"?g_no="+ro.toEncode(data.getString("g_no"))+"&j_tab=\"+j_tab;");
            txt.a("    };");
            txt.a("    function fn_lang_popup(lang_cd)");
            txt.a("    {");
            txt.a("        jskfn_popup_middle(\"langpop\", jskfn_open_url(\"/platform/language/language_modify.do\")+\"?lang_kind=MENU&lang_cd=\"+lang_cd , 500, 400, 1, 0);");
            txt.a("    };");
            txt.a("    function fn_delete()");
            txt.a("    {");
            txt.a("        parent.jskfn_confirm(\""+LangUtils.lang(ro,"JSTARKPLATFORM00045","삭제하시겠습니까?")+"\", fn_delete_save);");
            txt.a("    };");
            txt.a("    function fn_delete_save()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_delete_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_copy()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_copy_save.do\");");
            txt.a("        jskfn_submit(document.jskform); ");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_view.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_page(page_no)");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = page_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_view.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function jskfn_resizable_table()");
            txt.a("    {");
            txt.a("        item_frame.jskfn_resizable_table_draw();");
            txt.a("        auth_frame.jskfn_resizable_table_draw();");
            txt.a("    };");
            txt.a("    function fn_control_auth_view(c_no)");
            txt.a("    {");
            txt.a("        var i_screen_with=window.screen.width-100;");
            txt.a("        var i_screen_height=window.screen.height-100;");
            txt.a("        jskfn_popup_middle('ControlAuthView',jskfn_open_url(\"/platform/control/control_auth_view.do\")+\"?c_no=\"+c_no+\"&j_tab=A\", i_screen_with, i_screen_height, 0, 0);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body>");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+htmlAttr(ro.getString("j_tab"))+"\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
            txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\""+ro.toEncode(data.getString("g_no"))+"\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00154","Menu View")+" : "+data.getString("g_name")+"</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            DList tablist = new DList();
            tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00117","기본정보"),"A"});
            tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00156","사용자"),"C"});
            tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00229","CONTROL"),"I"});
            tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00120","로그"),"D"});
            tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00334","변경정보"),"H"});
            txt.a(HtmlUtils.getTabList(ro,tablist,true));
            txt.a("    <div class=\"jskui_button_bar\">");
            if(ro.equals("j_tab","A") || ro.equals("j_tab","I"))
            {
                if(ro.equals("j_tab","A"))
                {
                    if(ro.equals("j_tab","A")) { txt.a("    <button type=\"button\" onclick=\"fn_copy(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00088", "복사")+"</button>"); }
                    // no modify/delete buttons for this group
                    if(!data.equals("g_no","G20070220AAAAAAAAAAADUA"))
                    {
                        if(ro.equals("j_tab","A")) { txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />"); }
                        txt.a("    <button type=\"button\" onclick=\"fn_modify(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00003", "수정")+"</button>");
                        txt.a("    <button type=\"button\" onclick=\"fn_delete(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00001", "삭제")+"</button>");
                    }
                }
                if(ro.equals("j_tab","I")) { txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00013", "검색")+"</button>"); }
                txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
            }
            txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00004", "목록")+"</button>");
            txt.a("    </div>");
            if(ro.equals("j_tab","A"))
            {
                txt.a("    <div class=\"jskui_group\">");
                txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
                txt.a("        <tr>");
                txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
                txt.a("        <td class=\"jskui_left\">"+LangUtils.lang(ro,data.getString("g_no"),data.getString("g_name"))+" <img src=\""+jcontext+"/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('"+ro.toEncode(data.getString("g_no"))+"');\" alt=\"language\" /></td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
                txt.a("        <td class=\"jskui_left\">"+data.getString("g_text")+"</td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00130","홈URL주소")+"</th>");
                txt.a("        <td class=\"jskui_left\">"+data.getString("g_home_url")+"</td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00134","테마")+"</th>");
                txt.a("        <td class=\"jskui_left\">"+data.getString("t_name")+"</td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00135","형태")+"</th>");
                txt.a("        <td class=\"jskui_left\">");
                if(data.equals("multi_flag","N")) { txt.a(LangUtils.lang(ro,"JSTARKPLATFORM00136","단일")); } else { txt.a(LangUtils.lang(ro,"JSTARKPLATFORM00137","멀티")); }
                txt.a("        </td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00140","표시")+"</th>");
                txt.a("        <td class=\"jskui_left\">"+data.getString("visible_flag")+"</td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00124","정렬")+"</th>");
                txt.a("        <td class=\"jskui_left\">"+data.getString("g_sort")+"</td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00298","타임아웃(분)")+"</th>");
                txt.a("        <td class=\"jskui_left\">");
                if(data.equals("time_out","0")) { txt.a("        "+LangUtils.lang(ro, "JSTARKPLATFORM00299", "사용안함")); }
                else if(data.equals("time_out","300000")) { txt.a("        5 min"); }
                else if(data.equals("time_out","600000")) { txt.a("        10 min"); }
                else if(data.equals("time_out","1200000")) { txt.a("        20 min"); }
                else if(data.equals("time_out","1800000")) { txt.a("        30 min"); }
                else if(data.equals("time_out","3600000")) { txt.a("        1 hour"); }
                else if(data.equals("time_out","7200000")) { txt.a("        2 hour"); }
                else if(data.equals("time_out","14400000")) { txt.a("        4 hour"); }
                else if(data.equals("time_out","28800000")) { txt.a("        8 hour"); }
                txt.a("        </td> ");
                txt.a("        </tr>");
                txt.a("        </table>");
                txt.a("    </div>");
                txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
                txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
                txt.a("    <tr id=\"m_height\">");
                txt.a("    <td class=\"jskui_width_50\">");
                txt.a("    <div style=\"overflow-x:hidden;overflow-y:scroll;width:100%;height:400px;\">");
                txt.a("        <table name=\"menu_table\" id=\"menu_table\" cellspacing=\"0\" cellpadding=\"0\" class=\"jskui_table\">");
                txt.a("        <tr onclick=\"fn_menu_click(this.rowIndex);\" style=\"cursor:pointer\">");
                txt.a("        <td class=\"jskui_left\"><b>"+LangUtils.lang(ro,"JSTARKPLATFORM00147","ROOT")+"</b></td>");
                txt.a("        </tr>");
                txt.a("        </table>");
                txt.a("    </div>");
                txt.a("    </td>");
                txt.a("    <td class=\"jskui_width_50\" id=\"desc_table\">");
                txt.a("    </td>");
                txt.a("    </tr>");
                txt.a("    </table>");
                txt.a("    </div>");
                txt.a("    </div>");
            }
            else if(ro.equals("j_tab","C"))
            {
                txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
                txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
                txt.a("    <tr>");
                txt.a("    <td class=\"jskui_width_50\">");
                txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\""+jcontext+"/platform/auth/auth_user_list.do?g_no="+ro.toEncode(data.getString("g_no"))+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
                txt.a("    </td>");
                txt.a("    <td class=\"jskui_width_50\">");
                txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\""+jcontext+"/platform/auth/auth_user_auth_list.do?g_no="+ro.toEncode(data.getString("g_no"))+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
                txt.a("    </td>");
                txt.a("    </tr>");
                txt.a("    </table>");
                txt.a("    </div>");
                txt.a("    </div>");
            }
            else if(ro.equals("j_tab","D"))
            {
                ro.set("u_id",data.getString("u_id"));
                DList llist = service.getMenuLogList(ro);
                txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
                txt.a("        <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
                txt.a("        <tr>");
                txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
                txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00119","메뉴")+"</th>");
                txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00325","날짜")+"</th>");
                txt.a("        </tr>");
                while(llist.next())
                {
                    txt.a("        <tr>");
                    txt.a("        <td>"+llist.getString("u_id")+"</td>");
                    txt.a("        <td>"+llist.getString("m_name")+"</td>");
                    txt.a("        <td>"+PlatformUtils.toTimezoneType1(llist.getString("a_date"))+"</td>");
                    txt.a("        </tr>");
                }
                txt.a("        </table>");
                txt.a("    </div>");
                txt.a("    </div>");
                txt.a("    </div>");
                txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(llist)+"</div>");
            }
            else if(ro.equals("j_tab","H"))
            {
                DData changedata = service.getMenuGroupChangeInfo(ro);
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
                txt.a("            "+changedata.getString("a_user")+" ("+changedata.getString("a_name")+")");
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
                if(!changedata.nullString("c_user"))
                {
                    txt.a("            "+changedata.getString("c_user")+" ("+changedata.getString("c_name")+")");
                }
                txt.a("        </td> ");
                txt.a("        </tr>");
                txt.a("        </table>");
                txt.a("    </div>");
            }
            else if(ro.equals("j_tab","I"))
            {
                ro.set("u_id",data.getString("u_id"));
                DList llist = service.getMenuControlList(ro);
                txt.a("    <div class=\"jskui_group\">");
                txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
                txt.a("    <tr>");
                txt.a("    <th width=\"100\">"+LangUtils.lang(ro, "JSTARKPLATFORM00205", "Path")+"</th>");
                txt.a("    <td>");
                txt.a("        <input type=\"text\" name=\"r_path\" id=\"r_path\" value=\""+htmlAttr(ro.getString("r_path"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" />");
                txt.a("    </td>");
                txt.a("    </tr>");
                txt.a("    </table>");
                txt.a("    </div>");
                txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
                txt.a("        <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
                txt.a("        <tr>");
                txt.a("        <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
                txt.a("        <th>"+LangUtils.lang(ro, "JSTARKPLATFORM00205", "Path")+"</th>");
                txt.a("        <th width=\"70\">"+LangUtils.lang(ro,"JSTARKPLATFORM00048","구분")+"</th>");
                txt.a("        </tr>");
                while(llist.next())
                {
                    txt.a("        <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                    txt.a("        <td>"+llist.getCountDesc()+"</td>");
                    txt.a("        <td class=\"jskui_left\" onclick=\"fn_control_auth_view('"+ro.toEncode(llist.getString("c_no"))+"'); return false;\" style=\"cursor:pointer\">");
                    if(!llist.nullString("c_action"))
                    {
                        txt.a(llist.getString("c_action"));
                        if(!llist.nullString("c_domethod"))
                        {
                        txt.a("!"+llist.getString("c_domethod"));
                        }
                    }
                    else
                    {
                    txt.a(llist.getString("c_url"));
                    }
                    txt.a("        </td>");
                    txt.a("        <td>"+((llist.equals("use_flag","Y"))?LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"):LangUtils.lang(ro,"JSTARKPLATFORM00050","제한"))+"</td>");
                    txt.a("        </tr>");
                }
                txt.a("        </table>");
                txt.a("    </div>");
                txt.a("    </div>");
                txt.a("    </div>");
                txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(llist)+"</div>");
            }
            txt.a("</div>");
            txt.a("</form>");
            txt.a("<script type=\"text/javascript\">");
            txt.a("function fn_menu_list(depth1, depth2, depth3, depth4, depth5, m_no, m_name, m_text, m_url, fold_flag, popup_flag, popup_width, popup_height, visible_flag)");
            txt.a("{");
            txt.a("    this.depth1=depth1;");
            txt.a("    this.depth2=depth2;");
            txt.a("    this.depth3=depth3;");
            txt.a("    this.depth4=depth4;");
            txt.a("    this.depth5=depth5;");
            txt.a("    this.m_no=m_no;");
            txt.a("    this.m_name=m_name; ");
            txt.a("    this.m_text=m_text; ");
            txt.a("    this.m_url=m_url;");
            txt.a("    this.fold_flag=fold_flag;");
            txt.a("    this.popup_flag=popup_flag;");
            txt.a("    this.popup_width=popup_width;");
            txt.a("    this.popup_height=popup_height; ");
            txt.a("    this.visible_flag=visible_flag;");
            txt.a("};");
            txt.a("var menulist = new Array();");
            while(list.next())
            {
                txt.a("    menulist["+(list.i-1)+"] = new fn_menu_list("+list.getInt("depth1")+","+list.getInt("depth2")+","+list.getInt("depth3")+","+list.getInt("depth4")+","+list.getInt("depth5")+",'"+ro.toEncode(list.getString("m_no"))+"','"+jsText(list.getString("m_name"))+"','"+jsText(list.getString("m_text"))+"','"+jsText(list.getString("m_url"))+"','"+jsText(list.getString("fold_flag"))+"','"+jsText(list.getString("popup_flag"))+"','"+list.getInt("popup_width")+"','"+list.getInt("popup_height")+"','"+jsText(list.getString("visible_flag"))+"');");
            }
            txt.a("</script>");
            txt.a("</body>");
            txt.a("</html>");
            toPrint(txt);
        }
    }

    private static String htmlAttr(String s)
    {
        if(s == null) { return ""; }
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

    private static String jsText(String s)
    {
        if(s == null) { return ""; }
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029')
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
