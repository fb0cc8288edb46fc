package org.zenterel.platform.menu;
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
public class MenuAction extends PlatformChannel
{
    @Link("/platform/menu/menu_modify_save.do")
    @Control( { 11, 20, 30 } )
    public void doMenuModifySave() throws Exception
    {
        setDecode("g_no");
        setDecode("t_no");
        
        // Form Data Check
        if( DataCheck.check(ro, "zenterel_menu_group", "g_no", "g_no") && vvMenuCheck(20) )
        {
            MenuService service = MenuServiceFactory.getInstance();
            service.setMenuUpdate(ro);

            toMove(CoreUtils.getContext()+"/platform/menu/menu_view.do", "", "_parent", "parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
        }
    }

    @Link("/platform/menu/menu_delete_save.do")
    @Control( { 11, 30 } )
    public void doMenuDeleteSave() throws Exception
    {
        setDecode("g_no");
        
        // Form Data Check
        if( DataCheck.check(ro, "zenterel_menu_group", "g_no", "g_no") )
        {
            // Menu Delete
            MenuService service = MenuServiceFactory.getInstance();
            if( service.getMenuDeleteValidationFlag(ro) )
            {
                // Delete
                service.setMenuDelete(ro);

                Txt txt = new Txt();
                txt.an("<script type=\"text/javascript\">");
                txt.an("parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');");
                txt.an("parent.location='"+CoreUtils.getContext()+"/platform/menu/menu_list.do?j_page=1';");
                txt.an("</script>");
                toPrint(txt);
            }
            else
            {
                // Not Delete
                Txt txt = new Txt();
                txt.an("<script type=\"text/javascript\">");
                txt.an("parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00157","참조 데이터를 먼저 삭제하세요.")+"');");
                txt.an("</script>");
                toPrint(txt);
            }
        }
    }

    @Link("/platform/menu/menu_copy_save.do")
    @Control( { 11, 30 } )
    public void doMenuCopySave() throws Exception
    {
        setDecode("g_no");
        
        // Form Data Check
        if( DataCheck.check(ro, "zenterel_menu_group", "g_no", "g_no") )
        {
            MenuService service = MenuServiceFactory.getInstance();
            String g_no = service.setMenuCopyInsert(ro);
            
            // Move
            toPrint("<script>parent.parent.jskfn_alert_long('"+LangUtils.lang(ro,"JSTARKPLATFORM00089","복사되었습니다. 정보를 수정하세요.")+"');"
                   +"parent.location='"+CoreUtils.getContext()+"/platform/menu/menu_modify.do?g_no="+g_no+"';"
                   +"</script>");
        }
    }

    @Link("/platform/menu/menu_hidden_menu.do")
    public void doMenuHiddenMenu() throws Exception
    {
        setDecode("u_no");
        
        MenuService service = MenuServiceFactory.getInstance();
        
        // Value
        DList dl = service.getMenuHiddenList(ro);

        // First Print
        Txt txt = new Txt();
        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        txt.a("    window.onload = function()");
        txt.a("    {");
        txt.a("        try{parent.jskfn_offloading();}catch(e){};");
        txt.a("        this.focus();");
        txt.a("    };");
        txt.a("    function fn_close()");
        txt.a("    {");
        txt.a("        top.close();");
        txt.a("    };");
        txt.a("    function fn_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_hidden_menu_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\""+ro.getEncode("u_no")+"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00158","Hidden Menu")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");        
        txt.a("    <button type=\"button\" onclick=\"fn_close(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00035","닫기")+"</button>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_x\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"33%\">"+LangUtils.lang(ro,"JSTARKPLATFORM00159","TAB MENU")+"</th>");
        txt.a("    <th width=\"33%\">"+LangUtils.lang(ro,"JSTARKPLATFORM00160","TOP MENU")+"</th>");
        txt.a("    <th width=\"33%\">"+LangUtils.lang(ro,"JSTARKPLATFORM00161","SUB MENU")+"</th>");
        txt.a("    </tr>");
        
        String g_name = "";
        while( dl.next() )
        {
            // A fixed group for a fixed user is listed without checkboxes
            if( dl.equals("g_no", "G20070220AAAAAAAAAAADUA") && ro.equals("u_no", "U20070220AAAAAAAAAAAA6A") )
            {
                if( "".equals(g_name) || !dl.equals("g_name", g_name) )
                {
                    if( !"".equals(g_name) ) txt.a("    <tr><td colspan=\"3\" height=\"10\" bgcolor=\"F5F5F5\"></td></tr>");
                    
                    g_name = dl.getString("g_name");
                    
                    txt.a("    <tr>");
                    if( dl.equals("g_visible_flag", "Y") ) txt.a("    <td class=\"jskui_left\">"+dl.getString("g_name")+"</td>");
                    else                                   txt.a("    <td class=\"jskui_left\"><font color=\"#aaaaaa\">"+dl.getString("g_name")+"</font></td>");
                    txt.a("    <td class=\"jskui_left\"></td>");
                    txt.a("    <td class=\"jskui_left\"></td>");
                    txt.a("    </tr>");
                }

                txt.a("    <tr>");
                txt.a("    <td class=\"jskui_left\"></td>");
                if( dl.equals("m_visible_flag", "Y") )
                {
                    txt.a("    <td class=\"jskui_left\">"+(dl.equals("depth2", "0")?dl.getString("m_name"):"")+"</td>");
                    txt.a("    <td class=\"jskui_left\">"+(dl.equals("depth2", "0")?"":dl.getString("m_name"))+"</td>");
                }
                else
                {
                    txt.a("    <td class=\"jskui_left\">"+(dl.equals("depth2", "0")?"<font color=\"#aaaaaa\">"+dl.getString("m_name")+"</font>":"")+"</td>");
                    txt.a("    <td class=\"jskui_left\">"+(dl.equals("depth2", "0")?"":"<font color=\"#aaaaaa\">"+dl.getString("m_name")+"</font>")+"</td>");
                }
                txt.a("    </tr>");
            }
            else
            {
                if( "".equals(g_name) || !dl.equals("g_name", g_name) )
                {
                    if( !"".equals(g_name) ) txt.a("    <tr><td colspan=\"3\" height=\"10\" bgcolor=\"F5F5F5\"></td></tr>");
                    
                    g_name = dl.getString("g_name");

                    txt.a("    <tr>");
                    txt.a("    <td class=\"jskui_left\">");
                    if( dl.equals("g_visible_flag", "Y") )
                    {
                        txt.a("    <input type=\"checkbox\" name=\"g_block\" id=\"g_block_"+dl.i+"\" value=\""+ro.toEncode(dl.getString("g_no"))+"\" class=\"jskui_style_checkbox\" "+(dl.equals("block_flag","Y")?" checked=\"checked\" ":"")+" />");
                        txt.a("    <label for=\"g_block_"+dl.i+"\" class=\"jskui_style_checkbox_label\">"+dl.getString("g_name")+"</label>");
                    }
                    else
                    {
                        txt.a("    <input type=\"checkbox\" name=\"g_block\" id=\"g_block_"+dl.i+"\" value=\""+ro.toEncode(dl.getString("g_no"))+"\" class=\"jskui_style_checkbox\" "+(dl.equals("block_flag","Y")?" checked=\"checked\" ":"")+" />");
                        txt.a("    <label for=\"g_block_"+dl.i+"\" class=\"jskui_style_checkbox_label\"><font color=\"#aaaaaa\">"+dl.getString("g_name")+"</font></label>");
                    }
                    txt.a("</td>");
                    txt.a("    <td class=\"jskui_left\"></td>");
                    txt.a("    <td class=\"jskui_left\">");
                    if( !dl.nullString("g_home_url") )
                    {
                        txt.a("    <input type=\"checkbox\" name=\"g_home\" id=\"g_home_"+dl.i+"\" value=\""+ro.toEncode(dl.getString("g_no"))+"\" class=\"jskui_style_checkbox\" "+(dl.equals("home_hidden","Y")?" checked=\"checked\" ":"")+" />");
                        txt.a("    <label for=\"g_home_"+dl.i+"\" class=\"jskui_style_checkbox_label\">HOME</label>");
                    }
                    txt.a("    </td>");
                    txt.a("    </tr>");
                }
                
                txt.a("    <tr>");
                txt.a("    <td class=\"jskui_left\"></td>");
                if( dl.equals("m_visible_flag", "Y") )
                {
                    txt.a("    <td class=\"jskui_left\">");
                    if( dl.equals("depth2", "0") )
                    {
                        txt.a("    <input type=\"checkbox\" name=\"m_hidden\" id=\"m_hidden_"+dl.i+"\" value=\""+ro.toEncode(dl.getString("m_no"))+"\" class=\"jskui_style_checkbox\" "+(dl.equals("m_hidden_flag","Y")?" checked=\"checked\" ":"")+" />");
                        txt.a("    <label for=\"m_hidden_"+dl.i+"\" class=\"jskui_style_checkbox_label\">"+dl.getString("m_name")+"</label>");
                    }
                    txt.a("</td>");
                    txt.a("    <td class=\"jskui_left\">");
                    if( !dl.equals("depth2", "0") )
                    {
                        txt.a("    <input type=\"checkbox\" name=\"m_hidden\" id=\"m_hidden_"+dl.i+"\" value=\""+ro.toEncode(dl.getString("m_no"))+"\" class=\"jskui_style_checkbox\" "+(dl.equals("m_hidden_flag","Y")?" checked=\"checked\" ":"")+" />");
                        txt.a("    <label for=\"m_hidden_"+dl.i+"\" class=\"jskui_style_checkbox_label\">"+dl.getString("m_name")+"</label>");
                    }
                    txt.a("</td>");
                }
                else
                {
                    txt.a("    <td class=\"jskui_left\">");
                    if( dl.equals("depth2", "0") )
                    {
                        txt.a("    <input type=\"checkbox\" name=\"m_hidden\" id=\"m_hidden_"+dl.i+"\" value=\""+ro.toEncode(dl.getString("m_no"))+"\" class=\"jskui_style_checkbox\" "+(dl.equals("m_hidden_flag","Y")?" checked=\"checked\" ":"")+" />");
                        txt.a("    <label for=\"m_hidden_"+dl.i+"\" class=\"jskui_style_checkbox_label\"><font color=\"#aaaaaa\">"+dl.getString("m_name")+"</font></label>");
                    }
                    txt.a("</td>");
                    txt.a("    <td class=\"jskui_left\">");
                    if( !dl.equals("depth2", "0") )
                    {
                        txt.a("    <input type=\"checkbox\" name=\"m_hidden\" id=\"m_hidden_"+dl.i+"\" value=\""+ro.toEncode(dl.getString("m_no"))+"\" class=\"jskui_style_checkbox\" "+(dl.equals("m_hidden_flag","Y")?" checked=\"checked\" ":"")+" />");
                        txt.a("    <label for=\"m_hidden_"+dl.i+"\" class=\"jskui_style_checkbox_label\"><font color=\"#aaaaaa\">"+dl.getString("m_name")+"</font></label>");
                    }
                    txt.a("</td>");
                }
                txt.a("    </tr>");
            }
        }
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        toPrint(txt);
    }

    @Link("/platform/menu/menu_hidden_menu_save.do")
    public void doMenuHiddenMenuSave() throws Exception
    {
        setDecode("u_no");
        
        // Form Data Check
        if( DataCheck.check(ro, "zenterel_user", "u_no", "u_no") )
        {
            MenuService service = MenuServiceFactory.getInstance();
            
            service.setMenuHiddenDelete(ro);

            // Block Set
            DList g_block = ro.getDList("g_block");
            DList g_home  = ro.getDList("g_home");
            DList m_hidden= ro.getDList("m_hidden");
            while( g_block.next() )
            {
                ro.set("g_block", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), g_block.getString("g_block")));
                service.setMenuBlockUpdate(ro);
            }
            // HOME 숨기기 set
            while( g_home.next() )
            {
                ro.set("g_hidden", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), g_home.getString("g_home")));
                service.setMenuHomeHiddenUpdate(ro);
            }
            // Hidden Set
            while( m_hidden.next() )
            {
                ro.set("m_hidden", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), m_hidden.getString("m_hidden")));
                service.setMenuHiddenInsert(ro);
            }

            // Message
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
            txt.an("</script>");
            toPrint(txt);
        }
    }
}
