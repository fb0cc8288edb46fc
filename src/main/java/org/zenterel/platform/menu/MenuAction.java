/*
 * Serves the administration screens for menu groups and their item trees: a paged list, add, view,
 * modify, delete and copy, plus a per-user hidden-menu editor. Pages are built as one HTML string
 * in a Txt buffer and handed to toPrint. Form posts go to the matching save handler, which checks
 * the data with DataCheck and vvMenuCheck, calls MenuService, and answers with a short script that
 * alerts and moves the parent frame. On the add and modify pages a browser-side array, menulist,
 * holds a two-level tree. The page's script edits that tree and flattens it into numbered hidden
 * fields just before submit. Identifiers written into pages go through ro.toEncode and are turned
 * back with setDecode or CoreUtils.toDecode when they return.
 */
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
import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.theme.ThemeService;
import org.zenterel.platform.theme.ThemeServiceFactory;
import org.zenterel.framework.core.DData;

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
        // StartMethod returns true with no checks of its own, and FinishMethod below has an empty
        // body, so neither adds any per-request behaviour in this class; any guard or cleanup for
        // these pages would have to be added here explicitly.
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
        // The index route renders exactly the same page as menu_list.do by calling doMenuList
        // directly, with nothing set beforehand, so any change to the list page also shows on this
        // route.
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
        // Checks the submitted group form in a fixed order and stops at the first failure: name
        // present, sort present, sort numeric and within the 999L bound, multi_flag and
        // visible_flag in range, time_out in range2, and t_no found in zenterel_theme. Because the
        // checks form one else-if chain, at most one alert script is printed per post. Both
        // doMenuAddSave and doMenuModifySave call it with the whole request in ro.
        boolean validation = false;
        // range holds the two values accepted for multi_flag and visible_flag. They match the Y
        // and N radio buttons written by doMenuAdd and doMenuModify, so a new radio choice on
        // those forms must also be added here.
        String range[] = {"Y","N"};
        // range2 lists the nine accepted time_out values in milliseconds. doMenuModify writes them
        // as products, for example 5*60*1000 = 300000 for the 5 min button and 8*60*60*1000 =
        // 28800000 for 8 hour, and 0 is the "not used" choice. A value added to the forms but not
        // here will be rejected with the generic invalid-input alert.
        String range2[] = {"0","300000","600000","1200000","1800000","3600000","7200000","14400000","28800000"};
        // The name check comes first, so an empty name is the one reported even when the sort
        // field is also wrong; the order of the branches decides which single message the user
        // sees.
        if(ro.nullSpace("g_name"))
        {
            // Each failure script reaches two frames up, through parent.parent, to call
            // jskfn_alert_red. The text comes from LangUtils.lang, with the given Korean text as
            // the fallback, and is placed inside a single-quoted JavaScript string.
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
        // Every failing branch has already printed its alert, so on failure the method only calls
        // setFailure. Both callers then skip the service call and print nothing more.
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
        // setParamSet names this parameter set, and setParam lists the search fields kept with it:
        // j_page, g_name and g_text. The list form posts j_param=set, while the save and delete
        // handlers return here with j_param=init or j_page=1 in the URL, so this one route is
        // reached with different j_param values.
        this.setParamSet("MenuAction.doMenuList");
        this.setParam(new String[]{"j_page","g_name","g_text"});
        // getMenuGroupList receives ro whole, so the paging, search and sort values carried in the
        // request (j_page, g_name, g_text, jskvar_sort, jskvar_sort_type) are the inputs available
        // to the list query.
        MenuService service = MenuServiceFactory.getInstance();
        DList list = service.getMenuGroupList(ro);
        Txt txt = new Txt();
        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        // parent.jskfn_offloading is called inside try/catch, so the page still loads when it is
        // opened without a parent that defines it. The resizable and colour helpers are then
        // applied to the result table by its id.
        txt.a("    window.onload = function()");
        txt.a("    {");
        txt.a("        try{parent.jskfn_offloading();}catch(e){}");
        txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
        txt.a("        jskfn_table_color(\"jskid_resizable_table\");");
        txt.a("    };");
        // Script errors are forwarded to jskfn_error, again wrapped in try/catch, so a missing
        // handler cannot raise a second error from inside onerror.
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
        // jskvar_sort_type seeds the browser toggle with the current request's value, defaulting
        // to asc. escapeScript is used because the value sits inside a double-quoted JavaScript
        // string; for example a"b is written as a\"b.
        txt.a("    var jskvar_sort_type=\""+escapeScript(ro.getString("jskvar_sort_type","asc"))+"\";");
        // fn_sort flips jskvar_sort_type before it resubmits, so clicking the same column twice
        // alternates between asc and desc. Clicking a different column also flips it, because the
        // toggle does not check which column was sorted before.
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
        // These three hidden fields carry paging and sort state across reposts. fn_page and
        // fn_search set j_page, fn_sort sets jskvar_sort and jskvar_sort_type, and each then
        // resubmits to menu_list.do. The two sort values go through escapeAttr because they sit in
        // double-quoted attributes.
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
        // The search inputs are refilled from the request, so the current filter stays visible
        // after a search or a page change. escapeAttr turns a double quote into &quot; so the
        // value cannot end the attribute early.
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
        // Only the sort order and registration date headers are sortable. fn_sort posts the column
        // name as jskvar_sort, and HtmlUtils.sort is given the same column name for its part of
        // the header.
        txt.a("    <th width=\"50\"><a onclick=\"fn_sort('g_sort'); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00124","정렬")+HtmlUtils.sort(ro,"g_sort")+"</a></th>");
        txt.a("    <th width=\"150\"><a onclick=\"fn_sort('a_date'); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00052","등록일")+HtmlUtils.sort(ro,"a_date")+"</a></th>");
        txt.a("    </tr>");
        // i_color is set again on every row. Groups with visible_flag N get #EDEDED both in the
        // jskui_bgcolor attribute and as the colour that jskfn_bgcolor restores on mouseout;
        // visible groups get an empty string.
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
            // Clicking a row opens menu_view.do with g_no passed through ro.toEncode. doMenuView
            // calls setDecode on g_no before DataCheck looks it up, so the encode here and the
            // decode there must stay paired.
            txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onclick=\"fn_view('"+ro.toEncode(list.getString("g_no"))+"');\" onmouseout=\"jskfn_bgcolor(this, '"+i_color+"');\" style=\"cursor:pointer\" jskui_bgcolor=\""+i_color+"\">");
            // getCountDesc supplies the row number in the first column. The name column is
            // localized with g_no as the LangUtils key and the stored g_name as the fallback, so a
            // translated group name shows here when one exists.
            txt.a("    <td>"+list.getCountDesc()+"</td>");
            txt.a("    <td class=\"jskui_left\">"+LangUtils.lang(ro,list.getString("g_no"),list.getString("g_name"))+"</td>");
            txt.a("    <td class=\"jskui_left\">"+list.getString("g_text")+"</td>");
            txt.a("    <td>"+list.getString("g_sort")+"</td>");
            txt.a("    <td>"+PlatformUtils.toTimezoneType1(list.getString("a_date"))+"</td>");
            txt.a("    </tr>");
        }
        // list.isNull is checked after the loop. When it is true, a single row spanning all five
        // header columns shows the "no results" message instead of an empty table; colspan must
        // change if a column is added.
        if(list.isNull())
        {
            txt.a("    <tr>");
            txt.a("        <td colspan=\"5\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
            txt.a("    </tr>");
        }
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    </div>");
        // The pager is built from the same DList that filled the rows, after the loop has finished
        // reading it.
        txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        this.toPrint(txt);
    }

    /**
     * Replaces the five characters & < > " ' with HTML entities so a value can sit inside a
     * double-quoted attribute; for example a<b"c becomes a&lt;b&quot;c. A null input is returned
     * as null here, whereas htmlAttr and toHtml further down return an empty string for null.
     */
    private static String escapeAttr(String s)
    {
        if(s==null) return s;
        StringBuilder sb = new StringBuilder(s.length());
        for(int i=0;i<s.length();i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
                // Each input character is handled exactly once, so text that already looks like an
                // entity is escaped again: &lt; in the input becomes &amp;lt; and the browser
                // shows it literally.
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
                // The backslash case must stay, so that an input ending in a backslash does not
                // escape the closing quote the caller writes after it.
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

    /**
     * Renders the empty add form: the group fields on top and the item-tree editor below. The tree
     * exists only in the browser as menulist, which starts empty. The FP/FM/MP/MM/MU/MD buttons
     * edit it, fn_make_menu redraws it, and fn_save flattens it into hidden inputs through
     * fn_make_submit before posting to menu_add_save.do.
     */
    @Link("/platform/menu/menu_add.do")
    public void doMenuAdd() throws Exception
    {
        //+++++++++++++++++++++++++++++++++++++
        // Theme
        //+++++++++++++++++++++++++++++++++++++
        ThemeService x_Theme = ThemeServiceFactory.getInstance();
        // getThemeList supplies the options for the t_no select. No option is marked selected, so
        // the browser preselects the first theme.
        DList themelist = x_Theme.getThemeList(ro);

        Txt txt = new Txt();

        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        txt.a("    window.onload = function()");
        txt.a("    {");
        txt.a("        try{parent.jskfn_offloading();}catch(e){}");
        // fn_make_menu runs on load even though menulist is still empty here. It ends in
        // fn_menu_click(0), which selects ROOT and sets the first button states.
        txt.a("        fn_make_menu();");
        txt.a("    };");
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        txt.a("    function fn_list()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // fn_make_submit must run before the form is submitted, because until then the tree values
        // exist only in menulist and not in any form field.
        txt.a("    function fn_save()");
        txt.a("    {");
        txt.a("        fn_make_submit();");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_add_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        // menu_index is the selected row of menu_table. Row 0 is ROOT, and row k > 0 shows
        // menulist[k-1]. Every tree function reads or adjusts it, and fn_make_menu reapplies it
        // after each redraw.
        txt.a("    var menu_index = 0;");
        // fn_menu_click highlights the chosen row and sets which tree buttons are enabled. For
        // ROOT only add-group (FP) and add-menu (MP) are enabled. For a group (fold_flag Y) FM and
        // MP are enabled; for a menu item only MM is. Example: with [G(1,0), M(1,1), M(1,2)],
        // selecting row 2, which is M(1,1), enables MM and MD but not MU.
        txt.a("    function fn_menu_click(idx)");
        txt.a("    {");
        txt.a("        menu_index=idx;");
        // children[0] is the tbody that the HTML parser wraps around the ROOT row, so rows are
        // counted and styled inside it.
        txt.a("        var i_Table = jskfn.getId(\"menu_table\").children[0];");
        txt.a("        var row_num= i_Table.rows.length;");
        txt.a("        for(var i=0;i<row_num;i++)");
        txt.a("        {");
        txt.a("            jskfn.getId(\"menu_table\").rows[i].cells[0].style.background=\"#ffffff\";");
        txt.a("        }");
        txt.a("        jskfn.getId(\"menu_table\").rows[menu_index].cells[0].style.background=\"#b8dcee\";");
        txt.a("        if(menu_index==0)");
        txt.a("        {");
        txt.a("            jskfn.getId(\"desc_table\").style.display=\"none\";");
        txt.a("            jskfn.getId(\"FP\").disabled=false;");
        txt.a("            jskfn.getId(\"FM\").disabled=true;");
        txt.a("            jskfn.getId(\"MP\").disabled=false;");
        txt.a("            jskfn.getId(\"MM\").disabled=true;");
        txt.a("            jskfn.getId(\"MU\").disabled=true;");
        txt.a("            jskfn.getId(\"MD\").disabled=true;");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        txt.a("            jskfn.getId(\"desc_table\").style.display=\"\";");
        txt.a("            fn_make_desc();");
        // mm is the selected entry. The offset of one between the row index and the array index
        // comes from the ROOT row occupying row 0.
        txt.a("            var mm=menulist[menu_index-1];");
        txt.a("            if(mm.fold_flag==\"Y\")");
        txt.a("            {");
        txt.a("                jskfn.getId(\"FP\").disabled=true;");
        txt.a("                jskfn.getId(\"FM\").disabled=false;");
        txt.a("                jskfn.getId(\"MP\").disabled=false;");
        txt.a("                jskfn.getId(\"MM\").disabled=true;");
        txt.a("            }");
        txt.a("            else");
        txt.a("            {");
        txt.a("                jskfn.getId(\"FP\").disabled=true;");
        txt.a("                jskfn.getId(\"FM\").disabled=true;");
        txt.a("                jskfn.getId(\"MP\").disabled=true;");
        txt.a("                jskfn.getId(\"MM\").disabled=false;");
        txt.a("            }");
        // MU is disabled for an entry with depth1 1 and depth2 0, which is already first at the
        // top level, and for depth2 1, which is already first inside its group. Every other entry
        // has an earlier neighbour at its own level to swap with.
        txt.a("            if((mm.depth1==1 && mm.depth2==0) || (mm.depth2==1))");
        txt.a("            {");
        txt.a("                jskfn.getId(\"MU\").disabled=true;");
        txt.a("            }");
        txt.a("            else");
        txt.a("            {");
        txt.a("                jskfn.getId(\"MU\").disabled=false;");
        txt.a("            }");
        txt.a("            if(menulist.length==1)");
        txt.a("            {");
        txt.a("                jskfn.getId(\"MD\").disabled=true;");
        txt.a("            }");
        txt.a("            else");
        txt.a("            {");
        txt.a("                var snum=menulist.length;");
        txt.a("                var ck=0;");
        // For a top-level entry, MD looks for any entry with depth1 one higher; for a child, it
        // looks in the same group for depth2 one higher. Example: with [G(1,0), M(1,1), G(2,0)]
        // and row 1 selected, menulist[2] has depth1 2, so ck is 1 and MD is enabled.
        txt.a("                if(mm.depth2==0)");
        txt.a("                {");
        txt.a("                    for(var i=menu_index-1;i<snum;i++)");
        txt.a("                    {");
        txt.a("                        if(menulist[i].depth1==mm.depth1+1)");
        txt.a("                        {");
        txt.a("                            ck++;");
        txt.a("                        }");
        txt.a("                    } ");
        txt.a("                }");
        txt.a("                else");
        txt.a("                {");
        txt.a("                    for(var i=menu_index-1;i<snum;i++)");
        txt.a("                    {");
        txt.a("                        if(menulist[i].depth1==mm.depth1 && menulist[i].depth2==mm.depth2+1)");
        txt.a("                        {");
        txt.a("                            ck++;");
        txt.a("                        }");
        txt.a("                    }");
        txt.a("                }");
        txt.a("                if(ck>0)");
        txt.a("                {");
        txt.a("                    jskfn.getId(\"MD\").disabled=false;");
        txt.a("                }");
        txt.a("                else");
        txt.a("                {");
        txt.a("                    jskfn.getId(\"MD\").disabled=true;");
        txt.a("                }");
        txt.a("            } ");
        txt.a("        }");
        txt.a("    };");
        // fn_click_fp appends a new group (fold_flag Y, depth2 0) after every other entry and
        // numbers it one past the last entry's depth1. Example: if the last entry is M(3,2), the
        // new group gets depth1 4. This depends on menulist staying ordered by depth1, which the
        // move functions keep through fn_sort_menulist.
        txt.a("    function fn_click_fp()");
        txt.a("    {");
        txt.a("        if(menulist.length==0)");
        txt.a("        {");
        txt.a("            menulist[0] = new fn_menu_list(1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro,"JSTARKPLATFORM00152","GROUP") + "', '', '', 'Y', 'N', 0, 0, 'Y');");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        txt.a("            var snum = menulist.length;");
        txt.a("            var i_depth1 = menulist[snum-1].depth1+1;");
        txt.a("            menulist[snum] = new fn_menu_list(i_depth1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro,"JSTARKPLATFORM00152","GROUP") + "', '', '', 'Y', 'N', 0, 0, 'Y');");
        txt.a("        }");
        txt.a("        fn_make_menu();");
        txt.a("    };");
        // fn_click_fm removes the selected group together with its children, meaning every entry
        // that shares its depth1. Every later entry moves up loopnum places with its depth1
        // lowered by one, and the duplicated tail is popped. Example: [G(1,0), M(1,1), M(1,2),
        // G(2,0)] with row 1 selected gives loopnum 3; G(2,0) moves to index 0 as G(1,0), and
        // three pops leave one entry.
        txt.a("    function fn_click_fm()");
        txt.a("    {");
        txt.a("        var snum = menulist.length;");
        txt.a("        var loopnum=0;");
        txt.a("        var depth1=menulist[menu_index-1].depth1;");
        txt.a("        for(var i=menu_index-1;i<=snum-1;i++)");
        txt.a("        {");
        txt.a("            if(menulist[i].depth1==depth1)");
        txt.a("            {");
        txt.a("                loopnum++;");
        txt.a("            }");
        txt.a("        }");
        txt.a("        for(var i=menu_index-1;i<snum-loopnum;i++)");
        txt.a("        {");
        txt.a("            menulist[i+loopnum].depth1-=1;");
        txt.a("            menulist[i]=menulist[i+loopnum];");
        txt.a("        }");
        txt.a("        for(var i=0;i<loopnum;i++)");
        txt.a("        {");
        txt.a("            menulist.pop();");
        txt.a("        }");
        txt.a("        snum = menulist.length;");
        // menu_index is clamped to the new length, so the selection stays on a real row after the
        // tail has been popped.
        txt.a("        if(menu_index>snum)");
        txt.a("        {");
        txt.a("            menu_index=snum;");
        txt.a("        }");
        txt.a("        fn_make_menu();");
        txt.a("    };");
        // fn_click_mp adds a menu item. With an empty list, or with ROOT selected, it appends a
        // top-level item with depth2 0, numbered after the last depth1. With a group selected, it
        // inserts a child just after that group's last child, with depth2 one past the number of
        // existing children.
        txt.a("    function fn_click_mp()");
        txt.a("    {");
        txt.a("        if(menulist.length==0)");
        txt.a("        {");
        txt.a("            menulist[0] = new fn_menu_list(1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro,"JSTARKPLATFORM00153","MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        txt.a("            if(menu_index==0)");
        txt.a("            {");
        txt.a("                var snum = menulist.length;");
        txt.a("                var i_depth1 = menulist[snum-1].depth1+1; ");
        txt.a("                menulist[snum] = new fn_menu_list(i_depth1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro,"JSTARKPLATFORM00153","MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
        txt.a("            }");
        txt.a("            else");
        txt.a("            {");
        txt.a("                var snum = menulist.length;");
        // A blank entry is pushed first so the array has room for the right shift; the shift or
        // the insert then overwrites it. Example: [G(1,0), M(1,1), G(2,0)] with row 1 selected.
        // The scan finds one child, so i_depth2 is 2 and m_index is 2. G(2,0) moves to index 3,
        // and M(1,2) is placed at index 2.
        txt.a("                menulist[snum] = new fn_menu_list(0, 0, 0, 0, 0, '', '', '', '', '', '', 0, 0, '');");
        txt.a("                var i_depth1=menulist[menu_index-1].depth1;");
        txt.a("                var i_depth2=1;");
        txt.a("                var m_index=menu_index;");
        txt.a("                for(var i=menu_index;i<snum;i++)");
        txt.a("                {");
        txt.a("                    if(menulist[i].depth1==i_depth1)");
        txt.a("                    {");
        txt.a("                        i_depth2++;");
        txt.a("                        m_index=i+1;");
        txt.a("                    }");
        txt.a("                }");
        txt.a("                for(var i=snum;i>m_index;i--)");
        txt.a("                {");
        txt.a("                    menulist[i]=menulist[i-1];");
        txt.a("                }");
        txt.a("                menulist[m_index] = new fn_menu_list(i_depth1, i_depth2, 0, 0, 0, '', '" + LangUtils.lang(ro,"JSTARKPLATFORM00153","MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
        txt.a("            }");
        txt.a("        }");
        txt.a("        fn_make_menu();");
        txt.a("    };");
        // fn_click_mm deletes the selected menu item by shifting later entries left and popping
        // the last slot. A top-level item (depth2 0) lowers depth1 of every later entry, closing
        // the gap in group numbers. A child instead lowers depth2 of its later siblings only.
        // Example: deleting row 2 of [G(1,0), M(1,1), M(1,2)] renumbers M(1,2) to M(1,1) and
        // leaves two entries.
        txt.a("    function fn_click_mm()");
        txt.a("    {");
        txt.a("        var snum = menulist.length;");
        txt.a("        if(menulist[menu_index-1].depth2==0)");
        txt.a("        {");
        txt.a("            for(var i=menu_index-1;i<snum-1;i++)");
        txt.a("            {");
        txt.a("                menulist[i+1].depth1-=1;");
        txt.a("                menulist[i]=menulist[i+1];");
        txt.a("            }");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        txt.a("            var depth1=menulist[menu_index-1].depth1;");
        txt.a("            for(var i=menu_index-1;i<snum-1;i++)");
        txt.a("            {");
        txt.a("                if(menulist[i+1].depth1==depth1)");
        txt.a("                {");
        txt.a("                    menulist[i+1].depth2-=1;");
        txt.a("                }");
        txt.a("            }");
        txt.a("            for(var i=menu_index-1;i<snum-1;i++)");
        txt.a("            {");
        txt.a("                menulist[i]=menulist[i+1];");
        txt.a("            }");
        txt.a("        }");
        txt.a("        menulist.pop();");
        txt.a("        snum = menulist.length;");
        txt.a("        if(menu_index>snum)");
        txt.a("        {");
        txt.a("            menu_index=snum;");
        txt.a("        }");
        txt.a("        fn_make_menu();");
        txt.a("    };");
        // fn_click_mu moves the selected entry up one place at its level. For a top-level entry it
        // swaps whole blocks: the previous depth1 block goes up one number, the selected block
        // goes down one, and fn_sort_menulist reorders the array. menu_index then drops by ck_p,
        // the size of the block that moved past. Example: [G(1,0), M(1,1), G(2,0)] with row 3
        // selected gives ck_p 2 and menu_index 1; the old second group now sorts first.
        txt.a("    function fn_click_mu()");
        txt.a("    {");
        txt.a("        var mm=menulist[menu_index-1];");
        txt.a("        if(mm.depth2==0)");
        txt.a("        {");
        txt.a("            var snum = menulist.length;");
        txt.a("            var ck_p=0;");
        txt.a("            var ck_m=0;");
        txt.a("            var mm_depth1=mm.depth1;");
        txt.a("            for(i=0;i<snum;i++)");
        txt.a("            {");
        txt.a("                if(mm_depth1-1==menulist[i].depth1)");
        txt.a("                {");
        txt.a("                    ck_p++;");
        txt.a("                    menulist[i].depth1+=1;");
        txt.a("                }");
        txt.a("                else if(mm_depth1==menulist[i].depth1)");
        txt.a("                {");
        txt.a("                    ck_m++;");
        txt.a("                    menulist[i].depth1-=1;");
        txt.a("                }");
        txt.a("            }");
        txt.a("            menu_index-=ck_p;");
        txt.a("            fn_sort_menulist();");
        txt.a("        }");
        txt.a("        else");
        // For a child, the entry and its previous sibling swap both their depth2 numbers and their
        // array positions, so each keeps a depth2 that matches its new place. MU is off for depth2
        // 1, so menu_index-2 is a sibling as long as children sit right after their group in
        // depth2 order, which the other functions keep.
        txt.a("        {");
        txt.a("            var temp1 = menulist[menu_index-1].depth2;");
        txt.a("            menulist[menu_index-1].depth2=menulist[menu_index-2].depth2;");
        txt.a("            menulist[menu_index-2].depth2=temp1;");
        txt.a("            var temp2 = menulist[menu_index-1];");
        txt.a("            menulist[menu_index-1] = menulist[menu_index-2];");
        txt.a("            menulist[menu_index-2] = temp2;");
        txt.a("            menu_index-=1;");
        txt.a("        }");
        txt.a("        fn_make_menu();");
        txt.a("    };");
        // fn_click_md mirrors fn_click_mu downwards. For a top-level entry, the next depth1 block
        // goes down one number, the selected block goes up one, menu_index grows by ck_p, and
        // fn_sort_menulist reorders. Example: [G(1,0), M(1,1), G(2,0)] with row 1 selected gives
        // ck_p 1 and menu_index 2; after sorting, the moved group and its child sit at indexes 1
        // and 2.
        txt.a("    function fn_click_md()");
        txt.a("    {");
        txt.a("        var mm=menulist[menu_index-1];");
        txt.a("        if(mm.depth2==0)");
        txt.a("        {");
        txt.a("            var snum = menulist.length;");
        txt.a("            var ck_p=0;");
        txt.a("            var ck_m=0;");
        txt.a("            var mm_depth1=mm.depth1;");
        txt.a("            for(i=0;i<snum;i++)");
        txt.a("            {");
        txt.a("                if(mm_depth1+1==menulist[i].depth1)");
        txt.a("                {");
        txt.a("                    ck_p++;");
        txt.a("                    menulist[i].depth1-=1;");
        txt.a("                }");
        txt.a("                else if(mm_depth1==menulist[i].depth1)");
        txt.a("                {");
        txt.a("                    ck_m++;");
        txt.a("                    menulist[i].depth1+=1;");
        txt.a("                }");
        txt.a("            }");
        txt.a("            menu_index+=ck_p;");
        txt.a("            fn_sort_menulist();");
        txt.a("        }");
        // For a child, the entry swaps depth2 and position with the next entry. MD is enabled only
        // when a sibling with depth2 one higher exists, and with children kept contiguous that
        // sibling is the next entry.
        txt.a("        else");
        txt.a("        {");
        txt.a("            var temp1 = menulist[menu_index-1].depth2;");
        txt.a("            menulist[menu_index-1].depth2=menulist[menu_index].depth2;");
        txt.a("            menulist[menu_index].depth2=temp1;");
        txt.a("            var temp2 = menulist[menu_index-1];");
        txt.a("            menulist[menu_index-1] = menulist[menu_index];");
        txt.a("            menulist[menu_index] = temp2;");
        txt.a("            menu_index+=1;");
        txt.a("        } ");
        txt.a("        fn_make_menu();");
        txt.a("    };");
        // fn_escape_html is the browser-side counterpart of escapeAttr. It converts its argument
        // with String(s), so numeric fields such as popup_width work too. It replaces & first, so
        // the entities added by the later replaces are not escaped again; for example a&<b becomes
        // a&amp;&lt;b.
        txt.a("    function fn_escape_html(s)");
        txt.a("    {");
        txt.a("        return String(s).replace(/&/g,\"&amp;\").replace(/</g,\"&lt;\").replace(/>/g,\"&gt;\").replace(/\"/g,\"&quot;\").replace(/'/g,\"&#39;\");");
        txt.a("    };");
        // fn_make_menu rebuilds the tree rows from menulist. Deleting row 1 repeatedly removes
        // every row after ROOT, because each deletion shifts the next row up into index 1. Each
        // entry then gets one row, indented 20px for every nonzero depth field: a group (1,0) gets
        // 20px and a child (1,2) gets 40px. The final fn_menu_click restores the highlight, the
        // button states and the detail panel.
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
        txt.a("                i_col.style.backgroundColor=\"#b8dcee\";");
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
        // The click handler reads this.rowIndex when the click happens, rather than the loop
        // variable i, which every handler would share once the loop ends. This keeps it correct
        // after rows are reordered or redrawn.
        txt.a("            i_row.onclick=function(){fn_menu_click(this.rowIndex)};");
        txt.a("            if(menulist[i].fold_flag==\"Y\")");
        txt.a("            {");
        // jcontext is written into the script at render time, so the image path already carries
        // the context path. The item name goes through fn_escape_html before it is placed in
        // innerHTML.
        txt.a("                i_col.innerHTML = \"<img src='" + jcontext + "/web/zenterel/platform/img/menu/jskimg_group.gif' style='vertical-align:middle' alt='group' />\"+fn_escape_html(i_m_name);");
        txt.a("            }");
        txt.a("            else");
        txt.a("            {");
        txt.a("                i_col.innerHTML = \"<img src='" + jcontext + "/web/zenterel/platform/img/menu/jskimg_menu.gif' style='vertical-align:middle' alt='menu' />\"+fn_escape_html(i_m_name);");
        txt.a("            }");
        txt.a("            i_table.appendChild(i_row); ");
        txt.a("        }");
        txt.a("        fn_menu_click(menu_index);");
        txt.a("    };");
        // fn_make_desc replaces the contents of the desc_table cell with an editor for the
        // selected entry. The URL and popup rows appear only for menu items (fold_flag N), and the
        // size rows only when popup_flag is Y. Every input calls fn_input_change, which stores the
        // value and redraws, so switching the popup radio shows or hides the size rows at once.
        txt.a("    function fn_make_desc()");
        txt.a("    {");
        txt.a("        var mm = menulist[menu_index-1];");
        txt.a("        var str=\"\";");
        txt.a("        str+=\"<table id='desc_table' class='jskui_table'>\";");
        txt.a("        str+=\"<tr>\";");
        txt.a("        str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00014","명칭") + " <div class='jskui_required' title='Required field'></div></th>\";");
        // m_no travels in a hidden input beside the name. Entries created on this page get an
        // empty m_no from their fn_menu_list call.
        txt.a("        str+=\"<td><input type='hidden' name='m_no' id='m_no' value='\"+fn_escape_html(mm.m_no)+\"' maxlength='30' readonly='readonly' style='width:200px' /><input type='text' name='m_name' id='m_name' value='\"+fn_escape_html(mm.m_name)+\"' maxlength='300' onchange=\\\"fn_input_change(this,'m_name','')\\\" style='width:100%' /></td>\";");
        txt.a("        str+=\"</tr>\";");
        txt.a("        str+=\"<tr>\";");
        txt.a("        str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>\";");
        txt.a("        str+=\"<td><input type='text' name='m_text' id='m_text' value='\"+fn_escape_html(mm.m_text)+\"' maxlength='500' onchange=\\\"fn_input_change(this,'m_text','')\\\" style='width:100%' /></td>\";");
        txt.a("        str+=\"</tr>\";");
        txt.a("        if(mm.fold_flag==\"N\")");
        txt.a("        {");
        txt.a("            str+=\"<tr>\";");
        txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00127","URL주소") + "</th>\";");
        txt.a("            str+=\"<td><input type='text' name='m_url' id='m_url' value='\"+fn_escape_html(mm.m_url)+\"' maxlength='500' onchange=\\\"fn_input_change(this,'m_url','')\\\" style='width:100%' /></td>\";");
        txt.a("            str+=\"</tr>\";");
        txt.a("            if(mm.popup_flag==\"Y\")");
        txt.a("            {");
        txt.a("                str+=\"<tr>\";");
        txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00128","팝업유무") + "</th>\";");
        txt.a("                str+=\"<td class='jskui_left'>\";");
        txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','Y');\\\" checked='checked' />\";");
        txt.a("                str+=\"<label for='popup_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00150","팝업") + "</label>\";");
        txt.a("                str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
        txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','N');\\\" />\";");
        txt.a("                str+=\"<label for='popup_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00151","일반") + "</label>\";");
        txt.a("                str+=\"</td>\";");
        txt.a("                str+=\"</tr>\";");
        txt.a("                str+=\"<tr>\";");
        txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00129","팝업가로") + "</th>\";");
        txt.a("                str+=\"<td class='jskui_left'><input type='text' name='popup_width' id='popup_width' value='\"+fn_escape_html(mm.popup_width)+\"' onchange=\\\"fn_input_change(this,'popup_width','')\\\" style='width:50px' /></td>\";");
        txt.a("                str+=\"</tr>\";");
        txt.a("                str+=\"<tr>\";");
        txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00131","팝업세로") + "</th>\";");
        txt.a("                str+=\"<td class='jskui_left'><input type='text' name='popup_height' id='popup_height' value='\"+fn_escape_html(mm.popup_height)+\"' onchange=\\\"fn_input_change(this,'popup_height','')\\\" style='width:50px' /></td>\";");
        txt.a("                str+=\"</tr>\"; ");
        txt.a("            }");
        txt.a("            else");
        txt.a("            {");
        txt.a("                str+=\"<tr>\";");
        txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00128","팝업유무") + "</th>\";");
        txt.a("                str+=\"<td class='jskui_left'>\";");
        txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','Y');\\\" />\";");
        txt.a("                str+=\"<label for='popup_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00150","팝업") + "</label>\";");
        txt.a("                str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
        txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','N');\\\" checked='checked' />\";");
        txt.a("                str+=\"<label for='popup_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00151","일반") + "</label>\";");
        txt.a("                str+=\"</td>\"; ");
        txt.a("                str+=\"</tr>\"; ");
        txt.a("            }");
        txt.a("        }");
        txt.a("        if(mm.visible_flag==\"Y\")");
        txt.a("        {");
        txt.a("            str+=\"<tr>\";");
        txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00132","보임여부") + "</th>\";");
        txt.a("            str+=\"<td class='jskui_left'>\";");
        txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_1' value='Y' class='jskui_style_radio' checked='checked' onclick=\\\"fn_input_change(this,'m_visible_flag','Y');\\\" />\";");
        txt.a("            str+=\"<label for='m_visible_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00138","보임") + "</label>\";");
        txt.a("            str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
        txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'m_visible_flag','N');\\\" />\";");
        txt.a("            str+=\"<label for='m_visible_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00139","숨김") + "</label>\";");
        txt.a("            str+=\"</td>\"; ");
        txt.a("            str+=\"</tr>\"; ");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        txt.a("            str+=\"<tr>\";");
        txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00132","보임여부") + "</th>\";");
        txt.a("            str+=\"<td class='jskui_left'>\";");
        txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'m_visible_flag','Y');\\\" />\";");
        txt.a("            str+=\"<label for='m_visible_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00138","보임") + "</label>\";");
        txt.a("            str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
        txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_2' value='N' class='jskui_style_radio' checked='checked' onclick=\\\"fn_input_change(this,'m_visible_flag','N');\\\" />\";");
        txt.a("            str+=\"<label for='m_visible_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00139","숨김") + "</label>\";");
        txt.a("            str+=\"</td>\"; ");
        txt.a("            str+=\"</tr>\"; ");
        txt.a("        }");
        txt.a("        str+=\"</table>\";");
        txt.a("        jskfn.getId(\"desc_table\").innerHTML = str;");
        txt.a("    };");
        // fn_input_change writes one edited field back into the selected entry. Text inputs pass
        // their element, so obj0.value is read; radios pass the chosen flag as obj2. The redraw
        // that follows rebuilds both the tree label and the panel from the stored values.
        txt.a("    function fn_input_change(obj0, obj1, obj2)");
        txt.a("    {");
        txt.a("        if(obj1==\"m_name\")");
        txt.a("        {");
        txt.a("            menulist[menu_index-1].m_name=obj0.value;");
        txt.a("        }");
        txt.a("        else if(obj1==\"m_text\")");
        txt.a("        {");
        txt.a("            menulist[menu_index-1].m_text=obj0.value;");
        txt.a("        }");
        txt.a("        else if(obj1==\"m_url\")");
        txt.a("        {");
        txt.a("            menulist[menu_index-1].m_url=obj0.value;");
        txt.a("        }");
        txt.a("        else if(obj1==\"popup_flag\")");
        txt.a("        {");
        txt.a("            menulist[menu_index-1].popup_flag=obj2;");
        txt.a("        }");
        txt.a("        else if(obj1==\"popup_width\")");
        txt.a("        {");
        txt.a("            menulist[menu_index-1].popup_width=obj0.value;");
        txt.a("        }");
        txt.a("        else if(obj1==\"popup_height\")");
        txt.a("        {");
        txt.a("            menulist[menu_index-1].popup_height=obj0.value;");
        txt.a("        }");
        txt.a("        else if(obj1==\"m_visible_flag\")");
        txt.a("        {");
        txt.a("            menulist[menu_index-1].visible_flag=obj2;");
        txt.a("        } ");
        txt.a("        fn_make_menu();");
        txt.a("    };");
        // fn_sort_menulist orders menulist by depth1 and then by depth2 with a simple exchange
        // sort. It is needed after the block moves in fn_click_mu and fn_click_md, which only
        // renumber depth1 and leave entries in their old places. A group sorts before its children
        // because its depth2 is 0.
        txt.a("    function fn_sort_menulist()");
        txt.a("    {");
        txt.a("        var snum = menulist.length;");
        txt.a("        for(i=0;i<snum-1;i++)");
        txt.a("        {");
        txt.a("            for(j=i+1;j<snum;j++)");
        txt.a("            {");
        txt.a("                if(menulist[i].depth1>menulist[j].depth1 || (menulist[i].depth1==menulist[j].depth1 && menulist[i].depth2>menulist[j].depth2))");
        txt.a("                {");
        txt.a("                    var temp = menulist[i];");
        txt.a("                    menulist[i]=menulist[j];");
        txt.a("                    menulist[j]=temp;");
        txt.a("                } ");
        txt.a("            }");
        txt.a("        }");
        txt.a("    };");
        // fn_make_submit flattens menulist into hidden inputs inside div_data: m_size holds the
        // count, and entry i becomes m_i_depth1 through m_i_visible_flag. Array order supplies i,
        // so the numbering follows the tree order on screen. Text values go through fn_escape_html
        // because they sit in single-quoted attributes; for example it's is written as it&#39;s,
        // and the browser submits it's.
        txt.a("    function fn_make_submit()");
        txt.a("    {");
        txt.a("        var snum = menulist.length;");
        txt.a("        var strinput=\"\";");
        txt.a("        strinput += \"<input type='hidden' name='m_size' value='\"+snum+\"' />\";");
        txt.a("        for(i=0;i<snum;i++)");
        txt.a("        {");
        txt.a("            var mm = menulist[i];");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth1' value='\"+mm.depth1+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth2' value='\"+mm.depth2+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth3' value='\"+mm.depth3+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth4' value='\"+mm.depth4+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth5' value='\"+mm.depth5+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_no' value='\"+fn_escape_html(mm.m_no)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_name' value='\"+fn_escape_html(mm.m_name)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_text' value='\"+fn_escape_html(mm.m_text)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_url' value='\"+fn_escape_html(mm.m_url)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_fold_flag' value='\"+mm.fold_flag+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_flag' value='\"+mm.popup_flag+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_width' value='\"+fn_escape_html(mm.popup_width)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_height' value='\"+fn_escape_html(mm.popup_height)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_visible_flag' value='\"+mm.visible_flag+\"' />\";");
        txt.a("        }");
        txt.a("        jskfn.getId(\"div_data\").innerHTML = strinput;");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // j_unique is filled from ro.setUnique when the form is rendered and is posted back with
        // the save request.
        txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro,"JSTARKPLATFORM00143","Add Menu") + "</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">" + LangUtils.lang(ro,"JSTARKPLATFORM00005","저장") + "</button>");
        txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">" + LangUtils.lang(ro,"JSTARKPLATFORM00006","취소") + "</button>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        // The group fields start empty, except g_sort at 100 and the radio defaults: single form,
        // visible, and no time-out. vvMenuCheck rejects a post whose name or sort is blank.
        txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\"\" maxlength=\"300\" style=\"width:100%\" /></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\"\" maxlength=\"500\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00130","홈URL주소") + "</th>");
        txt.a("    <td><input type=\"text\" name=\"g_home_url\" id=\"g_home_url\" value=\"\" maxlength=\"500\" style=\"width:100%\" /></td> ");
        txt.a("    </tr> ");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00134","테마") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("        <select name=\"t_no\" id=\"t_no\" >");

        // Each option value is t_no passed through ro.toEncode, and doMenuAddSave calls setDecode
        // on t_no before vvMenuCheck looks it up. The theme name shown is HTML-escaped by
        // escapeHtml.
        while(themelist.next())
        {
            txt.a("            <option value=\"" + ro.toEncode(themelist.getString("t_no")) + "\">" + escapeHtml(themelist.getString("t_name")) + "</option>");
        }

        txt.a("        </select>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00135","형태") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    <input type=\"radio\" name=\"multi_flag\" id=\"multi_flag_1\" value=\"N\" class=\"jskui_style_radio\" checked=\"checked\" />");
        txt.a("    <label for=\"multi_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00136","단일") + "</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"multi_flag\" id=\"multi_flag_2\" value=\"Y\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"multi_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00137","멀티") + "</label>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00140","표시") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    <input type=\"radio\" name=\"visible_flag\" id=\"visible_flag_1\" value=\"Y\" class=\"jskui_style_radio\" checked=\"checked\" />");
        txt.a("    <label for=\"visible_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00138","보임") + "</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"visible_flag\" id=\"visible_flag_2\" value=\"N\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"visible_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00139","숨김") + "</label>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00124","정렬") + "</th>");
        txt.a("    <td class=\"jskui_left\"><input type=\"text\" name=\"g_sort\" id=\"g_sort\" value=\"100\" maxlength=\"3\" style=\"width:50px\" /></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00298","타임아웃(분)") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        // The time_out radio values are the milliseconds that range2 in vvMenuCheck accepts, and
        // the labels give the same span in minutes or hours; for example 3600000 is 1 hour.
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_1\" value=\"0\" class=\"jskui_style_radio\" checked=\"checked\" />");
        txt.a("    <label for=\"time_out_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00299","사용안함") + "</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_2\" value=\"300000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_2\" class=\"jskui_style_radio_label\">5 min</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_3\" value=\"600000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_3\" class=\"jskui_style_radio_label\">10 min</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_4\" value=\"1200000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_4\" class=\"jskui_style_radio_label\">20 min</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_5\" value=\"1800000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_5\" class=\"jskui_style_radio_label\">30 min</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_6\" value=\"3600000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_6\" class=\"jskui_style_radio_label\">1 hour</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_7\" value=\"7200000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_7\" class=\"jskui_style_radio_label\">2 hour</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_8\" value=\"14400000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_8\" class=\"jskui_style_radio_label\">4 hour</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_9\" value=\"28800000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_9\" class=\"jskui_style_radio_label\">8 hour</label>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("<table class=\"jskui_layout\">");
        txt.a("<tr id=\"m_height\">");
        txt.a("<td class=\"jskui_width_50\" style=\"text-align:left\">");
        txt.a("    <button type=\"button\" name=\"FP\" id=\"FP\" onclick=\"fn_click_fp(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00141","그룹추가") + "</button>");
        txt.a("    <button type=\"button\" name=\"FM\" id=\"FM\" onclick=\"fn_click_fm(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00142","그룹삭제") + "</button>");
        txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" name=\"MP\" id=\"MP\" onclick=\"fn_click_mp(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00143","메뉴추가") + "</button>");
        txt.a("    <button type=\"button\" name=\"MM\" id=\"MM\" onclick=\"fn_click_mm(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00144","메뉴삭제") + "</button>");
        txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" name=\"MU\" id=\"MU\" onclick=\"fn_click_mu(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00145","위로이동") + "</button>");
        txt.a("    <button type=\"button\" name=\"MD\" id=\"MD\" onclick=\"fn_click_md(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00146","아래로이동") + "</button>");
        txt.a("    <div class=\"jskui_br\"></div>");
        txt.a("    <div style=\"overflow-x:hidden;overflow-y:scroll;width:100%;height:400px;\">");
        // menu_table starts with only the ROOT row. Its row index is what fn_menu_click receives,
        // and fn_make_menu keeps this row while redrawing the rest.
        txt.a("    <table name=\"menu_table\" id=\"menu_table\" cellspacing=\"0\" cellpadding=\"0\" class=\"jskui_table\">");
        txt.a("    <tr onclick=\"fn_menu_click(this.rowIndex);\" style=\"cursor:pointer\">");
        txt.a("    <td class=\"jskui_left\"><b>" + LangUtils.lang(ro,"JSTARKPLATFORM00147","ROOT") + "</b></td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("</td>");
        // The desc_table cell starts with placeholder rows. fn_menu_click hides the cell when ROOT
        // is selected, and fn_make_desc replaces its contents for any other row.
        txt.a("<td class=\"jskui_width_50\" id=\"desc_table\">");
        txt.a("    <table class=\"jskui_table\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + "</th>");
        txt.a("    <td class=\"jskui_left\"></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        txt.a("    <td class=\"jskui_left\"></td> ");
        txt.a("    </tr>");
        txt.a("    <tr id=\"tab_m_url\">");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00127","URL주소") + "</th>");
        txt.a("    <td class=\"jskui_left\"></td> ");
        txt.a("    </tr>");
        txt.a("    <tr id=\"tab_popup_flag\">");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00128","팝업유무") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    <tr id=\"tab_popup_width\">");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00129","팝업가로") + "</th>");
        txt.a("    <td class=\"jskui_left\"></td> ");
        txt.a("    </tr>");
        txt.a("    <tr id=\"tab_popup_height\">");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00131","팝업세로") + "</th>");
        txt.a("    <td class=\"jskui_left\"></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00132","보임여부") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    <input type=\"radio\" name=\"m_visible_flag\" id=\"m_visible_flag_1\" value=\"Y\" class=\"jskui_style_radio\" onclick=\"fn_input_change(this,'m_visible_flag','Y');\" />");
        txt.a("    <label for=\"m_visible_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00138","보임") + "</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"m_visible_flag\" id=\"m_visible_flag_2\" value=\"N\" class=\"jskui_style_radio\" onclick=\"fn_input_change(this,'m_visible_flag','N');\" />");
        txt.a("    <label for=\"m_visible_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00139","숨김") + "</label>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("</td>");
        txt.a("</tr>");
        txt.a("</table>");
        // div_data stays hidden and empty until fn_make_submit fills it just before submit.
        txt.a("<div id=\"div_data\" style=\"display:none\"></div>");
        txt.a("    </div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("<script type=\"text/javascript\">");
        // fn_menu_list is the constructor for one tree entry: the five depths come first, then
        // m_no, the texts, the flags and the popup size. This script sits after the form and runs
        // before window.onload fires, so menulist exists when the onload call to fn_make_menu
        // reads it.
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
        txt.a("</script>");
        txt.a("</body>");
        txt.a("</html>");

        toPrint(txt);
    }

    /**
     * Handles the add-form post. t_no is decoded first because its option value was encoded, and
     * then vvMenuCheck validates; on failure it has already printed its alert, so nothing else is
     * sent. On success, setMenuInsert receives ro carrying both the group fields and the flattened
     * m_* tree fields.
     */
    @Link("/platform/menu/menu_add_save.do")
    @Control({11,20,30})
    public void doMenuAddSave() throws Exception
    {
        setDecode("t_no");

        if(vvMenuCheck(10))
        {
            MenuService x_Menu = MenuServiceFactory.getInstance();
            x_Menu.setMenuInsert(ro);

            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.") + "');");
            // CoreUtils.getContext prefixes the list URL because the script assigns
            // parent.location directly instead of going through jskfn_open_url. j_param=init goes
            // with it.
            txt.an("parent.location='" + CoreUtils.getContext() + "/platform/menu/menu_list.do?j_param=init';");
            txt.an("</script>");
            toPrint(txt);
        }
    }

    /**
     * Applies the same entity replacement as escapeAttr and is used for the option text in the
     * theme select; null also comes back as null here. Example: A&B becomes A&amp;B.
     */
    private static String escapeHtml(String s)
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

    @Link("/platform/menu/menu_view.do")
    public void doMenuView() throws Exception
    {
        setDecode("g_no");
        if(DataCheck.check(ro,"zenterel_menu_group","g_no","g_no"))
        {
            MenuService service = MenuServiceFactory.getInstance();
            // The item list is read for every tab, because the menulist script at the end of the
            // page is always written, even though only tab A draws it.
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
            // fn_make_menu is added to onload only on tab A, because only that tab writes
            // menu_table and the desc_table cell.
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
            // The view page uses its own highlight colour and empties desc_table for ROOT. It sets
            // no button states, because the view has no tree buttons.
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
            // The language icon passes the entry's m_no to fn_lang_popup, which opens
            // language_modify.do with lang_kind=MENU and that code in a 500 by 400 popup.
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
            // fn_tab reloads the view with the same encoded g_no and the chosen tab letter, so
            // each tab change is a full page load.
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
            // jskfn_resizable_table calls into item_frame and auth_frame. These frames are written
            // only on tab C.
            txt.a("    function jskfn_resizable_table()");
            txt.a("    {");
            txt.a("        item_frame.jskfn_resizable_table_draw();");
            txt.a("        auth_frame.jskfn_resizable_table_draw();");
            txt.a("    };");
            txt.a("    function fn_control_auth_view(c_no)");
            txt.a("    {");
            // The control popup is sized to the screen less 100 pixels each way and opens
            // control_auth_view.do on its tab A.
            txt.a("        var i_screen_with=window.screen.width-100;");
            txt.a("        var i_screen_height=window.screen.height-100;");
            txt.a("        jskfn_popup_middle('ControlAuthView',jskfn_open_url(\"/platform/control/control_auth_view.do\")+\"?c_no=\"+c_no+\"&j_tab=A\", i_screen_with, i_screen_height, 0, 0);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body>");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            // j_tab is echoed through htmlAttr, which gives an empty string for null, so reposts
            // from fn_search and fn_page stay on the current tab.
            txt.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+htmlAttr(ro.getString("j_tab"))+"\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
            txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\""+ro.toEncode(data.getString("g_no"))+"\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00154","Menu View")+" : "+data.getString("g_name")+"</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            // Each tab is a pair of label and j_tab letter. The letters must match the branches
            // below (A, C, D, H, I), or a tab will show only the button bar.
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
                // The group name is localized with g_no as the language key, and the icon opens
                // the same language popup with the encoded g_no.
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
                // multi_flag N shows the "single" label; any other value, including an empty one,
                // shows "multi".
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
                // The stored time_out is matched against the same nine strings as range2 in
                // vvMenuCheck; a value outside them leaves the cell blank.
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
                // getMenuGroupChangeInfo supplies the add date and user and the change date and
                // user. The changer line is written only when c_user is not empty; otherwise the
                // cell stays blank.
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
                    // Clicking the path cell opens the control popup for the encoded c_no. The
                    // path text is c_action, followed by !c_domethod when that is set, or c_url
                    // when c_action is empty.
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
                    // use_flag Y shows the "use" label; any other value shows the "restricted"
                    // label.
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
            // Each item row becomes one menulist entry at index list.i - 1. The depths are written
            // as numbers through getInt, the popup sizes through getInt inside quotes, m_no
            // through ro.toEncode, and the text fields through jsText because they sit in
            // single-quoted JavaScript strings.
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

    /**
     * Does the same five-entity replacement as escapeAttr, but null becomes an empty string, so an
     * unset j_tab or r_path renders as an empty value. Example: x"y becomes x&quot;y.
     */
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

	/**
	 * Renders the edit form for an existing group once DataCheck finds the decoded g_no. The group
	 * fields are prefilled from getMenuGroupInfo, the theme select marks the current theme, and
	 * the same browser-side tree editor as the add page is seeded from getMenuItemList. fn_save
	 * posts to menu_modify_save.do, and fn_cancel reposts the form to the view.
	 */
	@Link("/platform/menu/menu_modify.do")
	public void doMenuModify() throws Exception {
		setDecode("g_no");
		if (DataCheck.check(ro, "zenterel_menu_group", "g_no", "g_no")) {
			ThemeService themeservice = ThemeServiceFactory.getInstance();
			DList themelist = themeservice.getThemeList(ro);

			MenuService service = MenuServiceFactory.getInstance();
			DData data1 = service.getMenuGroupInfo(ro);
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
			txt.a("        fn_make_menu();");
			txt.a("    };");

			txt.a("    window.onerror = function(msg,url,line)");
			txt.a("    {");
			txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
			txt.a("    };");

			txt.a("    function fn_escape_html(s)");
			txt.a("    {");
			// In the generated script this regex is /\"/g, because the Java text \\\" yields \".
			// It matches a plain double quote, so this function behaves like the add page's
			// fn_escape_html.
			txt.a("        return String(s).replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;').replace(/\\\"/g,'&quot;').replace(/'/g,'&#39;');");
			txt.a("    };");

			txt.a("    function fn_cancel()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_view.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");

			txt.a("    function fn_save()");
			txt.a("    {");
			txt.a("        fn_make_submit();");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_modify_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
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
			// #d1e8ff is the highlight colour here and in this page's fn_make_menu, so the first
			// paint and the click state agree.
			txt.a("        jskfn.getId(\"menu_table\").rows[menu_index].cells[0].style.background=\"#d1e8ff\";");

			txt.a("        if(menu_index==0)");
			txt.a("        {");
			txt.a("            jskfn.getId(\"FP\").disabled=false;");
			txt.a("            jskfn.getId(\"FM\").disabled=true;");

			txt.a("            jskfn.getId(\"MP\").disabled=false;");
			txt.a("            jskfn.getId(\"MM\").disabled=true;");
			txt.a("            jskfn.getId(\"MU\").disabled=true;");
			txt.a("            jskfn.getId(\"MD\").disabled=true;");
			// For ROOT the detail cell is emptied rather than hidden, and fn_make_desc fills it
			// again when another row is chosen.
			txt.a("            jskfn.getId(\"desc_table\").innerHTML = \"\";");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            fn_make_desc();");
			txt.a("            var mm=menulist[menu_index-1];");
			txt.a("            if(mm.fold_flag==\"Y\")");
			txt.a("            {");
			txt.a("                jskfn.getId(\"FP\").disabled=true;");
			txt.a("                jskfn.getId(\"FM\").disabled=false;");
			txt.a("                jskfn.getId(\"MP\").disabled=false;");
			txt.a("                jskfn.getId(\"MM\").disabled=true;");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                jskfn.getId(\"FP\").disabled=true;");
			txt.a("                jskfn.getId(\"FM\").disabled=true;");
			txt.a("                jskfn.getId(\"MP\").disabled=true;");
			txt.a("                jskfn.getId(\"MM\").disabled=false;");
			txt.a("            }");

			txt.a("            if((mm.depth1==1 && mm.depth2==0) || (mm.depth2==1))");
			txt.a("            {");
			txt.a("                jskfn.getId(\"MU\").disabled=true;");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                jskfn.getId(\"MU\").disabled=false;");
			txt.a("            }");

			txt.a("            if(menulist.length==1)");
			txt.a("            {");
			txt.a("                jskfn.getId(\"MD\").disabled=true;");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                var snum=menulist.length;");
			txt.a("                var ck=0;");
			txt.a("                if(mm.depth2==0)");
			txt.a("                {");
			txt.a("                    for(var i=menu_index-1;i<snum;i++)");
			txt.a("                    {");
			txt.a("                        if(menulist[i].depth1==mm.depth1+1)");
			txt.a("                        {");
			txt.a("                            ck++;");
			txt.a("                        }");
			txt.a("                    } ");
			txt.a("                }");
			txt.a("                else");
			txt.a("                {");
			txt.a("                    for(var i=menu_index-1;i<snum;i++)");
			txt.a("                    {");
			txt.a("                        if(menulist[i].depth1==mm.depth1 && menulist[i].depth2==mm.depth2+1)");
			txt.a("                        {");
			txt.a("                            ck++;");
			txt.a("                        }");
			txt.a("                    }");
			txt.a("                }");
			txt.a("                if(ck>0)");
			txt.a("                {");
			txt.a("                    jskfn.getId(\"MD\").disabled=false;");
			txt.a("                }");
			txt.a("                else");
			txt.a("                {");
			txt.a("                    jskfn.getId(\"MD\").disabled=true;");
			txt.a("                }");
			txt.a("            } ");
			txt.a("        }");
			txt.a("    };");

			// fn_click_fp through fn_make_submit repeat the add page's tree functions. A change to
			// the tree rules has to be made in both pages, and in doMenuView's fn_make_menu where
			// the drawing also applies.
			txt.a("    function fn_click_fp()");
			txt.a("    {");
			txt.a("        if(menulist.length==0)");
			txt.a("        {");
			txt.a("            menulist[0] = new fn_menu_list(1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro, "JSTARKPLATFORM00152", "GROUP") + "', '', '', 'Y', 'N', 0, 0, 'Y');");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            var snum = menulist.length;");
			txt.a("            var i_depth1 = menulist[snum-1].depth1+1;");
			txt.a("            menulist[snum] = new fn_menu_list(i_depth1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro, "JSTARKPLATFORM00152", "GROUP") + "', '', '', 'Y', 'N', 0, 0, 'Y');");
			txt.a("        }");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			txt.a("    function fn_click_fm()");
			txt.a("    {");
			txt.a("        var snum = menulist.length;");
			txt.a("        var loopnum=0;");
			txt.a("        var depth1=menulist[menu_index-1].depth1;");
			txt.a("        for(var i=menu_index-1;i<=snum-1;i++)");
			txt.a("        {");
			txt.a("            if(menulist[i].depth1==depth1)");
			txt.a("            {");
			txt.a("                loopnum++;");
			txt.a("            }");
			txt.a("        }");
			txt.a("        for(var i=menu_index-1;i<snum-loopnum;i++)");
			txt.a("        {");
			txt.a("            menulist[i+loopnum].depth1-=1;");
			txt.a("            menulist[i]=menulist[i+loopnum];");
			txt.a("        }");
			txt.a("        for(var i=0;i<loopnum;i++)");
			txt.a("        {");
			txt.a("            menulist.pop();");
			txt.a("        }");
			txt.a("        snum = menulist.length;");
			txt.a("        if(menu_index>snum)");
			txt.a("        {");
			txt.a("            menu_index=snum;");
			txt.a("        }");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			txt.a("    function fn_click_mp()");
			txt.a("    {");
			txt.a("        if(menulist.length==0)");
			txt.a("        {");
			txt.a("            menulist[0] = new fn_menu_list(1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro, "JSTARKPLATFORM00153", "MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            if(menu_index==0)");
			txt.a("            {");
			txt.a("                var snum = menulist.length;");
			txt.a("                var i_depth1 = menulist[snum-1].depth1+1; ");
			txt.a("                menulist[snum] = new fn_menu_list(i_depth1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro, "JSTARKPLATFORM00153", "MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                var snum = menulist.length;");
			txt.a("                menulist[snum] = new fn_menu_list(0, 0, 0, 0, 0, '', '', '', '', '', '', 0, 0, '');");
			txt.a("                var i_depth1=menulist[menu_index-1].depth1;");
			txt.a("                var i_depth2=1;");
			txt.a("                var m_index=menu_index;");
			txt.a("                for(var i=menu_index;i<snum;i++)");
			txt.a("                {");
			txt.a("                    if(menulist[i].depth1==i_depth1)");
			txt.a("                    {");
			txt.a("                        i_depth2++;");
			txt.a("                        m_index=i+1;");
			txt.a("                    }");
			txt.a("                }");
			txt.a("                for(var i=snum;i>m_index;i--)");
			txt.a("                {");
			txt.a("                    menulist[i]=menulist[i-1];");
			txt.a("                }");
			txt.a("                menulist[m_index] = new fn_menu_list(i_depth1, i_depth2, 0, 0, 0, '', '" + LangUtils.lang(ro, "JSTARKPLATFORM00153", "MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
			
			txt.a("            }");
			txt.a("        }");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			txt.a("    function fn_click_mm()");
			txt.a("    {");
			txt.a("        var snum = menulist.length;");
			txt.a("        if(menulist[menu_index-1].depth2==0)");
			txt.a("        {");
			txt.a("            for(var i=menu_index-1;i<snum-1;i++)");
			txt.a("            {");
			txt.a("                menulist[i+1].depth1-=1;");
			txt.a("                menulist[i]=menulist[i+1];");
			txt.a("            }");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            var depth1=menulist[menu_index-1].depth1;");
			txt.a("            for(var i=menu_index-1;i<snum-1;i++)");
			txt.a("            {");
			txt.a("                if(menulist[i+1].depth1==depth1)");
			txt.a("                {");
			txt.a("                    menulist[i+1].depth2-=1;");
			txt.a("                }");
			txt.a("            }");
			txt.a("            for(var i=menu_index-1;i<snum-1;i++)");
			txt.a("            {");
			txt.a("                menulist[i]=menulist[i+1];");
			txt.a("            }");
			txt.a("        }");
			txt.a("        menulist.pop();");
			txt.a("        snum = menulist.length;");
			txt.a("        if(menu_index>snum)");
			txt.a("        {");
			txt.a("            menu_index=snum;");
			txt.a("        }");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			txt.a("    function fn_click_mu()");
			txt.a("    {");
			txt.a("        var mm=menulist[menu_index-1];");
			txt.a("        if(mm.depth2==0)");
			txt.a("        {");
			txt.a("            var snum = menulist.length;");
			txt.a("            var ck_p=0;");
			txt.a("            var ck_m=0;");
			txt.a("            var mm_depth1=mm.depth1;");
			txt.a("            for(i=0;i<snum;i++)");
			txt.a("            {");
			txt.a("                if(mm_depth1-1==menulist[i].depth1)");
			txt.a("                {");
			txt.a("                    ck_p++;");
			txt.a("                    menulist[i].depth1+=1;");
			txt.a("                }");
			txt.a("                else if(mm_depth1==menulist[i].depth1)");
			txt.a("                {");
			txt.a("                    ck_m++;");
			txt.a("                    menulist[i].depth1-=1;");
			txt.a("                }");
			txt.a("            }");
			txt.a("            menu_index-=ck_p;");
			txt.a("            fn_sort_menulist();");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            var temp1 = menulist[menu_index-1].depth2;");
			txt.a("            menulist[menu_index-1].depth2=menulist[menu_index-2].depth2;");
			txt.a("            menulist[menu_index-2].depth2=temp1;");
			txt.a("            var temp2 = menulist[menu_index-1];");
			txt.a("            menulist[menu_index-1] = menulist[menu_index-2];");
			txt.a("            menulist[menu_index-2] = temp2;");
			txt.a("            menu_index-=1;");
			txt.a("        }");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			txt.a("    function fn_click_md()");
			txt.a("    {");
			txt.a("        var mm=menulist[menu_index-1];");
			txt.a("        if(mm.depth2==0)");
			txt.a("        {");
			txt.a("            var snum = menulist.length;");
			txt.a("            var ck_p=0;");
			txt.a("            var ck_m=0;");
			txt.a("            var mm_depth1=mm.depth1;");
			txt.a("            for(i=0;i<snum;i++)");
			txt.a("            {");
			txt.a("                if(mm_depth1+1==menulist[i].depth1)");
			txt.a("                {");
			txt.a("                    ck_p++;");
			txt.a("                    menulist[i].depth1-=1;");
			txt.a("                }");
			txt.a("                else if(mm_depth1==menulist[i].depth1)");
			txt.a("                {");
			txt.a("                    ck_m++;");
			txt.a("                    menulist[i].depth1+=1;");
			txt.a("                }");
			txt.a("            }");
			txt.a("            menu_index+=ck_p;");
			txt.a("            fn_sort_menulist();");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            var temp1 = menulist[menu_index-1].depth2;");
			txt.a("            menulist[menu_index-1].depth2=menulist[menu_index].depth2;");
			txt.a("            menulist[menu_index].depth2=temp1;");
			txt.a("            var temp2 = menulist[menu_index-1];");
			txt.a("            menulist[menu_index-1] = menulist[menu_index];");
			txt.a("            menulist[menu_index] = temp2;");
			txt.a("            menu_index+=1;");
			txt.a("        } ");
			txt.a("        fn_make_menu();");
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
			txt.a("                i_col.innerHTML = \"<img src='" + jcontext + "/web/zenterel/platform/img/menu/jskimg_group.gif' style='vertical-align:middle' alt='group' />\"+fn_escape_html(i_m_name);");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                i_col.innerHTML = \"<img src='" + jcontext + "/web/zenterel/platform/img/menu/jskimg_menu.gif' style='vertical-align:middle' alt='menu' />\"+fn_escape_html(i_m_name);");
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
			txt.a("        str+=\"<th width='120' class='jskui_left'>" 
					+ LangUtils.lang(ro, "JSTARKPLATFORM00040", "명칭")
					+ " <div class='jskui_required' title='Required field'></div></th>\";");
			txt.a("        str+=\"<td><input type='hidden' name='m_no' id='m_no' value='\"+fn_escape_html(mm.m_no)+\"' maxlength='30' readonly='readonly' style='width:200px'>"
					+ "<input type='text' name='m_name' id='m_name' value='\"+fn_escape_html(mm.m_name)+\"' maxlength='300' onchange=\\\"fn_input_change(this,'m_name','')\\\" style='width:100%'></td>\";");
			txt.a("        str+=\"</tr>\";");

			txt.a("        str+=\"<tr>\";");
			txt.a("        str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>\";");
			txt.a("        str+=\"<td><input type='text' name='m_text' id='m_text' value='\"+fn_escape_html(mm.m_text)+\"' maxlength='500' onchange=\\\"fn_input_change(this,'m_text','')\\\" style='width:100%'></td>\";");
			txt.a("        str+=\"</tr>\";");

			txt.a("        if(mm.fold_flag==\"N\")");
			txt.a("        {");
			txt.a("            str+=\"<tr>\";");
			txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00127", "URL주소") + "</th>\";");
			txt.a("            str+=\"<td><input type='text' name='m_url' id='m_url' value='\"+fn_escape_html(mm.m_url)+\"' maxlength='500' onchange=\\\"fn_input_change(this,'m_url','')\\\" style='width:100%'></td>\";");
			txt.a("            str+=\"</tr>\";");

			txt.a("            if(mm.popup_flag==\"Y\")");
			txt.a("            {");
			txt.a("                str+=\"<tr>\";");
			txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00128", "팝업유무") + "</th>\";");
			txt.a("                str+=\"<td class='jskui_left'>\";");
			txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','Y');\\\" checked='checked' />\";");
			txt.a("                str+=\"<label for='popup_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00150", "팝업") + "</label>\";");
			txt.a("                str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
			txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','N');\\\" />\";");
			txt.a("                str+=\"<label for='popup_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00151", "일반") + "</label>\";");
			txt.a("                str+=\"</td>\";");
			txt.a("                str+=\"</tr>\";");

			txt.a("                str+=\"<tr>\";");
			txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00129", "팝업가로") + "</th>\";");
			txt.a("                str+=\"<td class='jskui_left'><input type='text' name='popup_width' id='popup_width' value='\"+fn_escape_html(mm.popup_width)+\"' onchange=\\\"fn_input_change(this,'popup_width','')\\\" style='width:50px'></td>\";");
			txt.a("                str+=\"</tr>\";");

			txt.a("                str+=\"<tr>\";");
			txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00131", "팝업세로") + "</th>\";");
			txt.a("                str+=\"<td class='jskui_left'><input type='text' name='popup_height' id='popup_height' value='\"+fn_escape_html(mm.popup_height)+\"' onchange=\\\"fn_input_change(this,'popup_height','')\\\" style='width:50px'></td>\";");
			txt.a("                str+=\"</tr>\"; ");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                str+=\"<tr>\";");
			txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00128", "팝업유무") + "</th>\";");
			txt.a("                str+=\"<td class='jskui_left'>\";");
			txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','Y');\\\" />\";");
			txt.a("                str+=\"<label for='popup_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00150", "팝업") + "</label>\";");
			txt.a("                str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
			txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','N');\\\" checked='checked' />\";");
			txt.a("                str+=\"<label for='popup_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00151", "일반") + "</label>\";");
			txt.a("                str+=\"</td>\"; ");
			txt.a("                str+=\"</tr>\"; ");
			txt.a("            }");
			txt.a("        }");

			txt.a("        if(mm.visible_flag==\"Y\")");
			txt.a("        {");
			txt.a("            str+=\"<tr>\";");
			txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00132", "보임여부") + "</th>\";");
			txt.a("            str+=\"<td class='jskui_left'>\";");
			txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_1' value='Y' class='jskui_style_radio' checked='checked' onclick=\\\"fn_input_change(this,'m_visible_flag','Y');\\\" />\";");
			txt.a("            str+=\"<label for='m_visible_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00138", "보임") + "</label>\";");
			txt.a("            str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
			txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'m_visible_flag','N');\\\" />\";");
			txt.a("            str+=\"<label for='m_visible_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00139", "숨김") + "</label>\";");
			txt.a("            str+=\"</td>\"; ");
			txt.a("            str+=\"</tr>\"; ");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            str+=\"<tr>\";");
			txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00132", "보임여부") + "</th>\";");
			txt.a("            str+=\"<td class='jskui_left'>\";");
			txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'m_visible_flag','Y');\\\" />\";");
			txt.a("            str+=\"<label for='m_visible_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00138", "보임") + "</label>\";");
			txt.a("            str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
			txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_2' value='N' class='jskui_style_radio' checked='checked' onclick=\\\"fn_input_change(this,'m_visible_flag','N');\\\" />\";");
			txt.a("            str+=\"<label for='m_visible_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00139", "숨김") + "</label>\";");
			txt.a("            str+=\"</td>\"; ");
			txt.a("            str+=\"</tr>\"; ");
			txt.a("        }");

			txt.a("        str+=\"</table>\";");
			txt.a("        jskfn.getId(\"desc_table\").innerHTML = str;");
			txt.a("    };");

			txt.a("    function fn_input_change(obj0, obj1, obj2)");
			txt.a("    {");
			txt.a("        if(obj1==\"m_name\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].m_name=obj0.value;");
			txt.a("        }");
			txt.a("        else if(obj1==\"m_text\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].m_text=obj0.value;");
			txt.a("        }");
			txt.a("        else if(obj1==\"m_url\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].m_url=obj0.value;");
			txt.a("        }");
			txt.a("        else if(obj1==\"popup_flag\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].popup_flag=obj2;");
			txt.a("        }");
			txt.a("        else if(obj1==\"popup_width\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].popup_width=obj0.value;");
			txt.a("        }");
			txt.a("        else if(obj1==\"popup_height\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].popup_height=obj0.value;");
			txt.a("        }");
			txt.a("        else if(obj1==\"m_visible_flag\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].visible_flag=obj2;");
			txt.a("        } ");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			txt.a("    function fn_sort_menulist()");
			txt.a("    {");
			txt.a("        var snum = menulist.length;");
			txt.a("        for(i=0;i<snum-1;i++)");
			txt.a("        {");
			txt.a("            for(j=i+1;j<snum;j++)");
			txt.a("            {");
			txt.a("                if(menulist[i].depth1>menulist[j].depth1 || (menulist[i].depth1==menulist[j].depth1 && menulist[i].depth2>menulist[j].depth2))");
			txt.a("                {");
			txt.a("                    var temp = menulist[i];");
			txt.a("                    menulist[i]=menulist[j];");
			txt.a("                    menulist[j]=temp;");
			txt.a("                } ");
			txt.a("            }");
			txt.a("        }");
			txt.a("    };");

			txt.a("    function fn_make_submit()");
			txt.a("    {");
			txt.a("        var snum = menulist.length;");
			txt.a("        var strinput=\"\";");
			txt.a("        strinput += \"<input type='hidden' name='m_size' value='\"+snum+\"' />\";");
			txt.a("        for(i=0;i<snum;i++)");
			txt.a("        {");
			txt.a("            var mm = menulist[i];");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth1' value='\"+mm.depth1+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth2' value='\"+mm.depth2+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth3' value='\"+mm.depth3+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth4' value='\"+mm.depth4+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth5' value='\"+mm.depth5+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_no' value='\"+fn_escape_html(mm.m_no)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_name' value='\"+fn_escape_html(mm.m_name)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_text' value='\"+fn_escape_html(mm.m_text)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_url' value='\"+fn_escape_html(mm.m_url)+\"' />\";");
			// Unlike the add page, the flag fields are also passed through fn_escape_html here;
			// for the values Y and N the output is unchanged.
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_fold_flag' value='\"+fn_escape_html(mm.fold_flag)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_flag' value='\"+fn_escape_html(mm.popup_flag)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_width' value='\"+fn_escape_html(mm.popup_width)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_height' value='\"+fn_escape_html(mm.popup_height)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_visible_flag' value='\"+fn_escape_html(mm.visible_flag)+\"' />\";");
			txt.a("        }");
			txt.a("        jskfn.getId(\"div_data\").innerHTML = strinput;");
			txt.a("    };");

			txt.a("</script>");
			txt.a("</head>");
			txt.a("<body>");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
			// g_no is written encoded so that both the save post and the cancel repost carry it;
			// doMenuModifySave and doMenuView each call setDecode on it.
			txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"" + ro.toEncode(data1.getString("g_no")) + "\" />");
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00133", "Modify Menu") + "</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");

			txt.a("<div class=\"jskui_main\">");
			txt.a("    <div class=\"jskui_button_bar\">");
			txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00005", "저장") + "</button>");
			txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" onclick=\"fn_cancel(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00006", "취소") + "</button>");
			txt.a("    </div>");

			txt.a("    <div class=\"jskui_group\">");
			txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00040", "명칭") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
			// toHtml prefills the inputs and gives an empty string for a null field. For the fixed
			// group id, a readonly attribute is appended inside the tag before it is closed.
			txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\"" + toHtml(data1.getString("g_name")) + "\" maxlength=\"300\" style=\"width:100%\" <%");
			if (data1.equals("g_no", "G20070220AAAAAAAAAAADUA")) {
				txt.a("        readonly=\"readonly\" ");
			}
			txt.a("     /></td>");
			txt.a("    </tr>");

			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
			txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\"" + toHtml(data1.getString("g_text")) + "\" maxlength=\"500\" style=\"width:100%\" <%");

			if (data1.equals("g_no", "G20070220AAAAAAAAAAADUA")) {
				txt.a("        readonly=\"readonly\" ");
			}
			txt.a("     /></td> ");
			txt.a("    </tr>");

			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00130", "홈URL주소") + "</th>");
			txt.a("    <td><input type=\"text\" name=\"g_home_url\" id=\"g_home_url\" value=\"" + toHtml(data1.getString("g_home_url")) + "\" maxlength=\"500\" style=\"width:100%\" /></td>");
			txt.a("    </tr> ");

			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00134", "테마") + "</th>");
			txt.a("    <td class=\"jskui_left\">");
			txt.a("        <select name=\"t_no\" id=\"t_no\" >");

			// An option gets selected when its raw t_no equals the group's t_no. The comparison
			// uses the unencoded value, while the option value written is encoded.
			while (themelist.next()) {
				txt.a("<option value=\"" + ro.toEncode(themelist.getString("t_no")) + "\" ");
				if (data1.equals("t_no", themelist.getString("t_no"))) {
					txt.a(" selected=\"selected\" ");
				}
				txt.a(">" + toHtml(themelist.getString("t_name")) + "</option>");
			}
			txt.a("        </select>");
			txt.a("    </td> ");
			txt.a("    </tr>");

			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00135", "형태") + "</th>");
			txt.a("    <td class=\"jskui_left\">");
			// A radio is checked only when the stored flag equals its value. If the stored value
			// matches neither button, none is checked, and the browser leaves that field out of
			// the post.
			txt.a("    <input type=\"radio\" name=\"multi_flag\" id=\"multi_flag_1\" value=\"N\" class=\"jskui_style_radio\" " + ((data1.equals("multi_flag", "N")) ? "checked=\"checked\"" : "") + " />");
			txt.a("    <label for=\"multi_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00136", "단일") + "</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"multi_flag\" id=\"multi_flag_2\" value=\"Y\" class=\"jskui_style_radio\" " + ((data1.equals("multi_flag", "Y")) ? "checked=\"checked\"" : "") + " />");
			txt.a("    <label for=\"multi_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00137", "멀티") + "</label>");
			txt.a("    </td> ");
			txt.a("    </tr>");
			
			// For the fixed group id the visibility row is written with display:none. Its checked
			// radio is still posted, so the stored visibility is kept.
			if (data1.equals("g_no", "G20070220AAAAAAAAAAADUA")) {
				txt.a("    <tr style=\"display:none\">");
			} else {
				txt.a("    <tr>");
			}
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00140", "표시") + "</th>");
			txt.a("    <td class=\"jskui_left\">");
			txt.a("    <input type=\"radio\" name=\"visible_flag\" id=\"visible_flag_1\" value=\"Y\" class=\"jskui_style_radio\" " + ((data1.equals("visible_flag", "Y")) ? "checked=\"checked\"" : "") + " />");
			txt.a("    <label for=\"visible_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00138", "보임") + "</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"visible_flag\" id=\"visible_flag_2\" value=\"N\" class=\"jskui_style_radio\" " + ((data1.equals("visible_flag", "N")) ? "checked=\"checked\"" : "") + " />");
			txt.a("    <label for=\"visible_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00139", "숨김") + "</label>");
			txt.a("    </td> ");
			txt.a("    </tr>");

			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00124", "정렬") + "</th>");
			txt.a("    <td class=\"jskui_left\"><input type=\"text\" name=\"g_sort\" id=\"g_sort\" value=\"" + toHtml(data1.getString("g_sort")) + "\" maxlength=\"3\" style=\"width:50px\" /></td> ");
			txt.a("    </tr>");
			
			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00298", "타임아웃(분)") + "</th>");
			txt.a("    <td class=\"jskui_left\">");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_1\" value=\"0\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", "0")) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00299", "사용안함") + "</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			// The values are computed in milliseconds, for example 5*60*1000 = 300000 and
			// 2*60*60*1000 = 7200000. The same product is used for the value and for the checked
			// comparison, so both agree with the strings in range2 in vvMenuCheck.
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_2\" value=\"" + 5*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(5*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_2\" class=\"jskui_style_radio_label\">5 min</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_3\" value=\"" + 10*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(10*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_3\" class=\"jskui_style_radio_label\">10 min</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_4\" value=\"" + 20*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(20*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_4\" class=\"jskui_style_radio_label\">20 min</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_5\" value=\"" + 30*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(30*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_5\" class=\"jskui_style_radio_label\">30 min</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_6\" value=\"" + 60*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(60*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_6\" class=\"jskui_style_radio_label\">1 hour</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_7\" value=\"" + 2*60*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(2*60*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_7\" class=\"jskui_style_radio_label\">2 hour</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_8\" value=\"" + 4*60*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(4*60*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_8\" class=\"jskui_style_radio_label\">4 hour</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_9\" value=\"" + 8*60*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(8*60*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_9\" class=\"jskui_style_radio_label\">8 hour</label>");
			txt.a("    </td> ");
			txt.a("    </tr>");

			txt.a("    </table>");
			txt.a("    </div>");

			txt.a("    <div class=\"jskui_group\">");
			txt.a("<table class=\"jskui_layout\">");
			txt.a("<tr id=\"m_height\">");
			txt.a("<td class=\"jskui_width_50\">");

			txt.a("    <button type=\"button\" name=\"FP\" id=\"FP\" onclick=\"fn_click_fp(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00141", "그룹추가") + "</button>");
			txt.a("    <button type=\"button\" name=\"FM\" id=\"FM\" onclick=\"fn_click_fm(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00142", "그룹삭제") + "</button>");
			txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" name=\"MP\" id=\"MP\" onclick=\"fn_click_mp(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00143", "메뉴추가") + "</button>");
			txt.a("    <button type=\"button\" name=\"MM\" id=\"MM\" onclick=\"fn_click_mm(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00144", "메뉴삭제") + "</button>");
			txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" name=\"MU\" id=\"MU\" onclick=\"fn_click_mu(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00145", "위로이동") + "</button>");
			txt.a("    <button type=\"button\" name=\"MD\" id=\"MD\" onclick=\"fn_click_md(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00146", "아래로이동") + "</button>");

			txt.a("    <div class=\"jskui_br\"></div>");
			txt.a("    <div style=\"overflow-x:hidden;overflow-y:scroll;width:100%;height:400px;\">");
			txt.a("    <table name=\"menu_table\" id=\"menu_table\" cellspacing=\"0\" cellpadding=\"0\" class=\"jskui_table\">");
			txt.a("    <tr onclick=\"fn_menu_click(this.rowIndex);\" style=\"cursor:pointer\">");
			txt.a("    <td class=\"jskui_left\"><b>" + LangUtils.lang(ro, "JSTARKPLATFORM00147", "ROOT") + "</b></td>");
			txt.a("    </tr>");
			txt.a("    </table>");
			txt.a("    </div>");
			txt.a("</td>");

			txt.a("<td class=\"jskui_width_50\" id=\"desc_table\">");
			txt.a("</td>");
			txt.a("</tr>");
			txt.a("</table>");

			txt.a("<div id=\"div_data\" style=\"display:none\"></div>");
			txt.a("    </div>");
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
			// menulist is seeded here as in doMenuView, but through toJsString. Entries loaded
			// this way keep their encoded m_no, which fn_make_submit posts back as m_i_no; entries
			// added on the page have an empty m_no.
			while (list.next()) {
				txt.a("    menulist[" + (list.i - 1) + "] = new fn_menu_list("
						+ list.getInt("depth1") + "," + list.getInt("depth2") + "," + list.getInt("depth3") + "," + list.getInt("depth4") + "," + list.getInt("depth5") + ",'"
						+ ro.toEncode(list.getString("m_no")) + "','" + toJsString(list.getString("m_name")) + "','" + toJsString(list.getString("m_text")) + "','" 
						+ toJsString(list.getString("m_url")) + "','" + toJsString(list.getString("fold_flag")) + "','" + toJsString(list.getString("popup_flag")) + "','" 
						+ list.getInt("popup_width") + "','" + list.getInt("popup_height") + "','" + toJsString(list.getString("visible_flag")) + "');");
			}
			txt.a("</script>");

			txt.a("</body>");
			txt.a("</html>");
			toPrint(txt);
		}
	}

	/**
	 * Escapes the five HTML-significant characters so a value can sit inside a double-quoted
	 * attribute or element text. For example, a"b becomes a&quot;b. Null yields an empty string
	 * rather than "null".
	 */
	private static String toHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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

	private static String toJsString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

    /**
     * Handles the modify post. g_no and t_no are decoded first. The && runs vvMenuCheck only after
     * DataCheck has found the group, so for an unknown group nothing is printed and setFailure is
     * not called. On success, toMove is given the view URL, the _parent target and the script that
     * shows the saved alert.
     */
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

    /**
     * Deletes a group only after two gates: DataCheck must find the decoded g_no, and
     * getMenuDeleteValidationFlag must return true. When the flag is false, the reply only alerts
     * that the referencing data must be deleted first and moves no frame. On success, the parent
     * frame loads the list on page 1.
     */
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

    /**
     * Copies the group named by the decoded g_no. setMenuCopyInsert returns the new group's g_no,
     * and the reply sends the parent frame straight to the modify page for the copy, with a long
     * alert asking the user to edit it.
     */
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

    /**
     * Renders a per-user editor, keyed by the decoded u_no, with three columns: groups, top-level
     * items and sub items. Rows from getMenuHiddenList are grouped by consecutive g_name, and a
     * grey separator row comes before every group header except the first. Checked boxes post back
     * as g_block, g_home and m_hidden lists to menu_hidden_menu_save.do.
     */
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
        // this.focus() inside onload focuses the window. fn_close calls top.close, so it closes
        // the outermost window even when the page is framed.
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
        // u_no is written through ro.getEncode, so the save post can decode it again with
        // setDecode.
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
        
        // g_name holds the name of the group whose header row was written last. Comparing each
        // row's g_name with it decides when a new header starts, so the rows must arrive ordered
        // by group.
        String g_name = "";
        while( dl.next() )
        {
            // A fixed group for a fixed user is listed without checkboxes
            if( dl.equals("g_no", "G20070220AAAAAAAAAAADUA") && ro.equals("u_no", "U20070220AAAAAAAAAAAA6A") )
            {
                // For this fixed pair of ids the same grouping applies, but names are plain text
                // with no checkboxes, greyed with #aaaaaa when g_visible_flag or m_visible_flag is
                // not Y.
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
                    // An item whose depth2 is "0" goes in the top-menu column, and any other item
                    // goes in the sub-menu column; the other cell of the row stays empty.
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
                        // The group checkbox is pre-checked when block_flag is Y. Its value is the
                        // encoded g_no, which the save handler decodes with CoreUtils.toDecode.
                        // The dl.i suffix keeps each label's for attribute pointing at its own
                        // box.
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
                    // A HOME checkbox is offered only when the group has a g_home_url, and it is
                    // pre-checked when home_hidden is Y.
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
                        // Item checkboxes are pre-checked from m_hidden_flag. Top and sub items
                        // share the name m_hidden, so both arrive in one list on save.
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

    /**
     * Saves the hidden-menu choices for the decoded u_no after DataCheck finds it in
     * zenterel_user. setMenuHiddenDelete is called once before any per-box call. Browsers send
     * only checked boxes, so an unticked box is simply absent from the three lists. Each posted
     * value is decoded with the requester's IP and session id and put into ro before its own
     * service call.
     */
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
                // The decoded g_no replaces the g_block value in ro on each pass, so
                // setMenuBlockUpdate has to run inside the loop, once per box, before the next
                // value overwrites it.
                ro.set("g_block", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), g_block.getString("g_block")));
                service.setMenuBlockUpdate(ro);
            }
            // HOME 숨기기 set
            while( g_home.next() )
            {
                // The HOME box value is stored in ro under the key g_hidden, not g_home, before
                // setMenuHomeHiddenUpdate runs.
                ro.set("g_hidden", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), g_home.getString("g_home")));
                service.setMenuHomeHiddenUpdate(ro);
            }
            // Hidden Set
            while( m_hidden.next() )
            {
                // m_hidden in ro is replaced by each decoded m_no in turn, and setMenuHiddenInsert
                // is called once per ticked item.
                ro.set("m_hidden", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), m_hidden.getString("m_hidden")));
                service.setMenuHiddenInsert(ro);
            }

            // Message
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            // This reply uses a plain alert instead of parent.parent.jskfn_alert and moves no
            // frame, so the editor stays open after saving.
            txt.an("alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
            txt.an("</script>");
            toPrint(txt);
        }
    }
}
