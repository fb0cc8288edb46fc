package org.zenterel.platform.menu;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;

@Control(value=40)
public class MenuAction extends PlatformChannel
{
/**
 * StartMethod
 *
 * @return Boolean
 * @exception  Exception
 */
    public Boolean StartMethod() throws Exception
    {
        return true;
    }
/**
 * FinishMethod
 *
 * @return void
 * @exception  Exception
 */
    public void FinishMethod() throws Exception
    { } 
/**
 * 인덱스 URL :: 메뉴 리스트를 출력한다.
 *
 * @return void
 * @exception  Exception
 */
    @Link(value="/platform/menu/index.do")
    public void doIndex() throws Exception
    {
        doMenuList();
    }
/**
 * 입력값 유효성 검증
 *
 * @param  int action_type
 * @return boolean
 * @exception  Exception
 */
    private boolean vvMenuCheck(int action_type) throws Exception
    {
        boolean validation = false;
        String range[] = {"Y","N"};
        String range2[] = {"0","300000","600000","1200000","1800000","3600000","7200000","14400000","28800000"};
        if(ro.nullSpace("g_name"))
        {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00126","명칭을 입력하세요.")+"');");
            txt.an("</script>");
            this.toPrint(txt);
        }
        else if(ro.nullSpace("g_sort"))
        {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00148","정렬을 입력하세요.")+"');");
            txt.an("</script>");
            this.toPrint(txt);
        }
        else if(!ValidCheck.isNumber(ro.getString("g_sort"))||!ValidCheck.isNumberMax(ro.getString("g_sort"),999L))
        {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00149","정렬 입력값의 형식이 올바르지 않습니다.")+"');");
            txt.an("</script>");
            this.toPrint(txt);
        }
        else if(!ValidCheck.isRange(range,ro.getString("multi_flag")))
        {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
            txt.an("</script>");
            this.toPrint(txt);
        }
        else if(!ValidCheck.isRange(range,ro.getString("visible_flag")))
        {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
            txt.an("</script>");
            this.toPrint(txt);
        }
        else if(!ValidCheck.isRange(range2,ro.getString("time_out")))
        {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
            txt.an("</script>");
            this.toPrint(txt);
        }
        else if(!DataCheck.check(ro,"zenterel_theme","t_no","t_no"))
        {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
            txt.an("</script>");
            this.toPrint(txt);
        }
        else
        {
            validation = true;
        }
        if(!validation)
        {
            this.setFailure();
        }
        return validation;
    }
/**
 * 리스트
 *
 * @return void
 * @exception  Exception
 */
    @Link(value="/platform/menu/menu_list.do")
    public void doMenuList() throws Exception
    {
        this.setParamSet("MenuAction.doMenuList");
        this.setParam(new String[]{"j_page","g_name","g_text"});
        MenuService service = MenuServiceFactory.getInstance();
        DList list = service.getMenuGroupList(ro);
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
        txt.a("        jskfn_table_color(\"jskid_resizable_table\");");
        txt.a("    };");
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        txt.a("    function fn_page(page_no)");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value = page_no;");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_view(g_no)");
        txt.a("    {");
        txt.a("        document.location = jskfn_open_url(\"/platform/menu/menu_view.do\")+\"?g_no=\"+g_no;");
        txt.a("    };");
        txt.a("    function fn_add()");
        txt.a("    {");
        txt.a("        document.location = jskfn_open_url(\"/platform/menu/menu_add.do\");");
        txt.a("    };");
        txt.a("    function fn_search()");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    var jskvar_sort_type=\""+escapeScript(ro.getString("jskvar_sort_type","asc"))+"\";");
        txt.a("    function fn_sort(column)");
        txt.a("    {");
        txt.a("        if(jskvar_sort_type==\"asc\")");
        txt.a("        {");
        txt.a("            jskvar_sort_type=\"desc\";");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        txt.a("            jskvar_sort_type=\"asc\";");
        txt.a("        }");
        txt.a("        jskfn.getId(\"jskvar_sort\").value=column;");
        txt.a("        jskfn.getId(\"jskvar_sort_type\").value=jskvar_sort_type;");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
        txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
        txt.a("<input type=\"hidden\" name=\"jskvar_sort\" id=\"jskvar_sort\" value=\""+escapeAttr(ro.getString("jskvar_sort"))+"\" />");
        txt.a("<input type=\"hidden\" name=\"jskvar_sort_type\" id=\"jskvar_sort_type\" value=\""+escapeAttr(ro.getString("jskvar_sort_type"))+"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00123","Menu")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button>");
        txt.a("    <img src=\""+this.jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" onclick=\"fn_add(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00002","등록")+"</button>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"g_name\" value=\""+escapeAttr(ro.getString("g_name"))+"\" style=\"width:100%\" /></td>");
        txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"g_text\" value=\""+escapeAttr(ro.getString("g_text"))+"\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <div class=\"jskui_resizable_table\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"50\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
        txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
        txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
        txt.a("    <th width=\"50\"><a onclick=\"fn_sort('g_sort'); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00124","정렬")+HtmlUtils.sort(ro,"g_sort")+"</a></th>");
        txt.a("    <th width=\"150\"><a onclick=\"fn_sort('a_date'); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00052","등록일")+HtmlUtils.sort(ro,"a_date")+"</a></th>");
        txt.a("    </tr>");
        String i_color = "";
        while(list.next())
        {
            if(list.equals("visible_flag","N"))
            {
                i_color = "#EDEDED";
            }
            else
            {
                i_color = "";
            }
            txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onclick=\"fn_view('"+ro.toEncode(list.getString("g_no"))+"');\" onmouseout=\"jskfn_bgcolor(this, '"+i_color+"');\" style=\"cursor:pointer\" jskui_bgcolor=\""+i_color+"\">");
            txt.a("    <td>"+list.getCountDesc()+"</td>");
            txt.a("    <td class=\"jskui_left\">"+LangUtils.lang(ro,list.getString("g_no"),list.getString("g_name"))+"</td>");
            txt.a("    <td class=\"jskui_left\">"+list.getString("g_text")+"</td>");
            txt.a("    <td>"+list.getString("g_sort")+"</td>");
            txt.a("    <td>"+PlatformUtils.toTimezoneType1(list.getString("a_date"))+"</td>");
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

    private static String escapeAttr(String s)
    {
        if(s==null) return s;
        StringBuilder sb = new StringBuilder(s.length());
        for(int i=0;i<s.length();i++)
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

    private static String escapeScript(String s)
    {
        if(s==null) return s;
        StringBuilder sb = new StringBuilder(s.length());
        for(int i=0;i<s.length();i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '&': sb.append("\\u0026"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
