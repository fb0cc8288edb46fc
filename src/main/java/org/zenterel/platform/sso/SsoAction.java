/*
 * Serves the SSO administration screens: a searchable, sortable, paged list, an add form, a tabbed
 * detail view, a modify form, and the save and delete endpoints those forms post to. Each @Link
 * method builds a complete HTML page, or a short script response, in a Txt buffer from request
 * values in the inherited ro object and data fetched through SsoService, then writes it with
 * toPrint. The pages link through generated client-side functions: the list opens sso_view.do by
 * ss_no, the view opens sso_modify.do or posts to sso_delete_save.do, and the add and modify forms
 * post to the *_save.do endpoints. Add and modify saves must pass vvSsoCheck before the service
 * writes anything, and every endpoint that works on one record first passes DataCheck.check on
 * ss_no.
 */
package org.zenterel.platform.sso;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;

/**
 * SSO 관리
 */
@Control(40)
public class SsoAction extends PlatformChannel
{
    /**
     * Returns true on every call and makes no checks of its own.
     */
    public Boolean StartMethod() throws Exception
    {
        return new Boolean(true);
    }

    /**
     * Has an empty body, so nothing runs here after a request is handled.
     */
    public void FinishMethod() throws Exception
    {
    }

    @Link("/platform/sso/index.do")
    public void doIndex() throws Exception
    {
        // Delegates to doSsoList, so index.do renders the same list page with the same parameter
        // handling and search.
        doSsoList();
    }

    /**
     * Replaces the five characters that are special in HTML with entity references, so a request
     * value echoed into a double- or single-quoted attribute cannot close the attribute or open a
     * tag. A null input is returned as null. For example, a"<b becomes a&quot;&lt;b. The same
     * switch also handles &, so text that already contains an entity is escaped again: &amp;
     * becomes &amp;amp;.
     */
    private static String escapeHtml(String s)
    {
        if( s == null ){
            return s;
        }
        // The initial capacity is the input length; when entities lengthen the output, the builder
        // grows as needed.
        StringBuilder sb = new StringBuilder(s.length());
        for( int i = 0; i < s.length(); i++ ){
            char c = s.charAt(i);
            switch( c ){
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

    private static String escapeJs(String s)
    {
        if( s == null ){
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for( int i = 0; i < s.length(); i++ ){
            char c = s.charAt(i);
            if( c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c == '/' || c == '\u2028' || c == '\u2029' ){
                sb.append(String.format("\\u%04x", (int)c));
            }
            else{
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Validates the posted SSO form in a fixed order and stops at the first field that fails.
     * ss_name must not be blank, ss_time must satisfy ValidCheck.isNumber, and use_flag must be
     * exactly Y or N. On a failure it prints a script that raises a red alert with a localized
     * message and then calls setFailure. It returns true only when all three checks pass, and the
     * save endpoints write nothing unless it does.
     */
    private boolean vvSsoCheck(int action_type) throws Exception
    {
        boolean validation = false;
        // This array holds the only values accepted for use_flag. The add and modify forms offer
        // just these two values as radio buttons.
        String range[] = {"Y","N"};

             if( ro.nullSpace("ss_name") ){
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            // The alert function is called two frames up, through parent.parent, rather than in
            // this response's own window. The message text comes from LangUtils.lang with a
            // fallback string.
            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro,"JSTARKPLATFORM00126","명칭을 입력하세요.") + "');");
            txt.an("</script>");
            toPrint(txt);
        }
        else if( !ValidCheck.isNumber(ro.getString("ss_time")) ){
            // Only reached when a name is present. A blank or non-numeric ss_time reports the
            // generic invalid-input message, not a field-specific one.
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.") + "');");
            txt.an("</script>");
            toPrint(txt);
        }
        else if( !ValidCheck.isRange(range,ro.getString("use_flag"))){
            // Only reached when the name and time checks have passed. A missing use_flag, such as
            // when no radio button is checked, also fails this range check.
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.") + "');");
            txt.an("</script>");
            toPrint(txt);
        }
        else{
            validation = true;
        }

        // setFailure runs once for any of the three failures, after the matching alert script has
        // been printed.
        if( !validation ){
            setFailure();
        }
        return validation;
    }

    /**
     * Renders the SSO list page. The search box filters by ss_name, the hidden j_page field drives
     * paging, and jskvar_sort and jskvar_sort_type carry the sort column and direction. The
     * service reads these criteria from ro. Every search, page change or sort click posts the same
     * form back to this URL.
     */
    @Link("/platform/sso/sso_list.do")
    public void doSsoList() throws Exception
    {
        // Names the key SsoAction.doSsoList and the request fields j_page and ss_name for the
        // inherited parameter handling. The hidden j_param=set field below is posted back with
        // each search, page change or sort.
        setParamSet("SsoAction.doSsoList");
        setParam(new String[]{"j_page","ss_name"});

        SsoService service = (SsoService)SsoServiceFactory.getInstance();
        // The service takes the whole request object, so the search name, page and sort values
        // posted by this page decide which rows come back.
        DList list = service.getSsoList(ro);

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
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/sso/sso_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_view(ss_no)");
        txt.a("    {");
        txt.a("        document.location = jskfn_open_url(\"/platform/sso/sso_view.do\")+\"?ss_no=\"+ss_no;");
        txt.a("    };");
        txt.a("    function fn_add()");
        txt.a("    {");
        txt.a("        document.location = jskfn_open_url(\"/platform/sso/sso_add.do\");");
        txt.a("    };");
        txt.a("    function fn_search()");
        txt.a("    {");
        // A new search resets the page to 1, so a narrower filter never opens on a page number
        // past its last page.
        txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/sso/sso_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // The current direction defaults to asc when the request has none. It is escaped for a
        // JavaScript string because it is written inside a double-quoted literal. fn_sort flips
        // the direction on every click, whatever column is clicked. Starting from asc, a first
        // click posts desc and a second click posts asc.
        txt.a("    var jskvar_sort_type=\""+escapeJs(ro.getString("jskvar_sort_type","asc"))+"\";");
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
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/sso/sso_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
        // The current page number is kept in the form, so fn_page and fn_sort post it back
        // together with the other criteria.
        txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
        // The sort column and direction round-trip through these hidden fields. They are
        // HTML-escaped because they echo request values inside double-quoted attributes.
        txt.a("<input type=\"hidden\" name=\"jskvar_sort\" id=\"jskvar_sort\" value=\""+escapeHtml(ro.getString("jskvar_sort"))+"\" />");
        txt.a("<input type=\"hidden\" name=\"jskvar_sort_type\" id=\"jskvar_sort_type\" value=\""+escapeHtml(ro.getString("jskvar_sort_type"))+"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00257","Sso")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button>");
        txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" onclick=\"fn_add(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00002","등록")+"</button>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"ss_name\" value=\""+escapeHtml(ro.getString("ss_name"))+"\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <div class=\"jskui_resizable_table\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"50\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
        txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
        txt.a("    <th width=\"100\"><a onclick=\"fn_sort('use_flag'); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00182","사용여부")+HtmlUtils.sort(ro,"use_flag")+"</a></th>");
        txt.a("    <th width=\"150\"><a onclick=\"fn_sort('a_date'); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00052","등록일")+HtmlUtils.sort(ro,"a_date")+"</a></th>");
        txt.a("    </tr>");
        // Holds the background color for the current row. It is set on every iteration, so a gray
        // row never passes its color on to the next row.
        String i_color = "";
        while( list.next() ){
            // A row whose use_flag is N gets the gray #EDEDED background. The same value is stored
            // in jskui_bgcolor and passed to jskfn_bgcolor on mouseout, so the row returns to it
            // after hover.
            if (list.equals("use_flag", "N")) {
                i_color = "#EDEDED";
            } else {
                i_color = "";
            }
            // Clicking a row opens the detail view for that ss_no through fn_view.
            txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onclick=\"fn_view('"+list.getString("ss_no")+"');\"  onmouseout=\"jskfn_bgcolor(this, '"+i_color+"');\" style=\"cursor:pointer\" jskui_bgcolor=\"" + i_color + "\">");
            txt.a("    <td>"+list.getCountDesc()+"</td>");
            // The displayed name goes through LangUtils.lang with ss_no as the key and the stored
            // ss_name as the fallback. A translation saved through the view page's language popup,
            // which sends lang_cd set to ss_no, therefore replaces the raw name here.
            txt.a("    <td class=\"jskui_left\">"+LangUtils.lang(ro,list.getString("ss_no"),list.getString("ss_name"))+"</td>");
            // Only an exact Y shows the in-use label. N, a blank value or any other value shows
            // the not-in-use label.
            txt.a("    <td>"+(list.equals("use_flag","Y")?LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"):LangUtils.lang(ro,"JSTARKPLATFORM00054","미사용"))+"</td>");
            txt.a("    <td>"+PlatformUtils.toTimezoneType1(list.getString("a_date"))+"</td>");
            txt.a("    </tr>");
        }

        // Checked after the loop: when the list has no rows, a single message row is shown
        // instead. Its colspan of 4 matches the four header columns.
        if( list.isNull() ){
        txt.a("    <tr>");
        txt.a("        <td colspan=\"4\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
        txt.a("    </tr>");
        }
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    </div>");
        // The pager markup is built from the same list object, so it reflects the page and total
        // that the service returned.
        txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");

        toPrint(txt);
    }

    /**
     * Renders an empty add form. fn_save posts the form to sso_add_save.do, and fn_list posts it
     * back to the list, which works as cancel.
     */
    @Link("/platform/sso/sso_add.do")
    public void doSsoAdd() throws Exception
    {
        Txt txt = new Txt();
        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        txt.a("    window.onload = function()");
        txt.a("    {");
        txt.a("        try{parent.jskfn_offloading();}catch(e){}");
        txt.a("    };");
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        txt.a("    function fn_list()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/sso/sso_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/sso/sso_add_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // The value from ro.setUnique() is written into the hidden j_unique field, so it is posted
        // along with the fields when fn_save submits to sso_add_save.do.
        txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00259","Add Sso")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");
        txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00014","명칭")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        // The maxlength limits on these inputs apply only in the browser; vvSsoCheck checks that
        // the name is present, not its length.
        txt.a("    <td><input type=\"text\" name=\"ss_name\" id=\"ss_name\" value=\"\" maxlength=\"200\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00262","NOTE")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"ss_note\" id=\"ss_note\" value=\"\" maxlength=\"2000\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00357","Request URL")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"ss_req_url\" id=\"ss_req_url\" value=\"\" maxlength=\"1000\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00358","Acknowledge URL")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"ss_ack_url\" id=\"ss_ack_url\" value=\"\" maxlength=\"1000\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00359","Redirect URL")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"ss_red_url\" id=\"ss_red_url\" value=\"\" maxlength=\"1000\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00260","타임체크")+"</th>");
        // The field starts at 10 and accepts at most two characters in the browser, which allows 0
        // to 99 seconds. The server only checks that the value is numeric.
        txt.a("    <td class=\"jskui_left\"><input type=\"text\" name=\"ss_time\" id=\"ss_time\" value=\"10\" maxlength=\"2\" style=\"width:30px\" /> Sec</td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00356","인증 모드")+"</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    <input type=\"radio\" name=\"ss_amode\" id=\"ss_amode_1\" value=\"Y\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"ss_amode_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        // N is preselected for ss_amode, so a normal submit always sends Y or N for this group.
        txt.a("    <input type=\"radio\" name=\"ss_amode\" id=\"ss_amode_2\" value=\"N\" class=\"jskui_style_radio\" checked=\"checked\" />");
        txt.a("    <label for=\"ss_amode_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00054","미사용")+"</label>");
        txt.a("    </td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00182","사용여부")+"</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_1\" value=\"Y\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"use_flag_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        // N is also preselected for use_flag, so an untouched form posts N and passes the Y/N
        // range check in vvSsoCheck.
        txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_2\" value=\"N\" class=\"jskui_style_radio\" checked=\"checked\" />");
        txt.a("    <label for=\"use_flag_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00054","미사용")+"</label>");
        txt.a("    </td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");

        toPrint(txt);
    }

    /**
     * Handles the add form's submit. vvSsoCheck runs first, and only on success does the service
     * insert the record from ro. The response is a script that shows the saved alert two frames up
     * and sends the parent frame to the list with j_param=init. On failure the alert printed by
     * vvSsoCheck is the whole response.
     */
    @Link("/platform/sso/sso_add_save.do")
    @Control({11,20,30})
    public void doSsoAddSave() throws Exception
    {
        SsoService service = (SsoService)SsoServiceFactory.getInstance();
        if( vvSsoCheck(10)){
        service.setSsoInsert(ro);
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.") + "');");
        // The list URL here is built from CoreUtils.getContext(), while the page markup elsewhere
        // uses the inherited jcontext.
        txt.an("parent.location='"+CoreUtils.getContext()+"/platform/sso/sso_list.do?j_param=init';");
        txt.an("</script>");

        toPrint(txt);
        }
    }

    /**
     * Renders one SSO entry as a tabbed page, with j_tab choosing the body: A basic info, B
     * integration source, D target menus, E target users, F access log, H change info. Nothing is
     * printed when DataCheck.check rejects the ss_no. Only tab A gets the modify and delete
     * buttons.
     */
    @Link("/platform/sso/sso_view.do")
    public void doSsoView() throws Exception
    {
        if( DataCheck.check(ro,"zenterel_sso","ss_no","ss_no") ){
        SsoService service = (SsoService)SsoServiceFactory.getInstance();
        DData data = service.getSsoInfo(ro);
        // When no tab is requested, j_tab becomes A before any tab test below, so the first visit
        // shows basic info and the modify and delete buttons.
        ro.setDefault("j_tab","A");
        // The log list is loaded only for tab F and stored in ro under dlist. It is read back into
        // list on the next line for all tabs, but only the F branch iterates it.
        if( ro.equals("j_tab","F") ){
        ro.set("dlist", service.getSsoLogList(ro) );
        }
        Txt txt = new Txt();
        DList list = ro.getDList("dlist");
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
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/sso/sso_list.do\");");
        // Before posting to the list, j_page is cleared, so the list does not reuse this view's
        // log page number.
        txt.a("        jskfn.getId(\"j_page\").value = \"\";");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_modify()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/sso/sso_modify.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_delete()");
        txt.a("    {");
        // Delete is two-step: the parent frame's confirm dialog gets fn_delete_save as its
        // callback, and only that callback posts the form to sso_delete_save.do.
        txt.a("        parent.jskfn_confirm(\"" + LangUtils.lang(ro,"JSTARKPLATFORM00045","삭제하시겠습니까?") + "\", fn_delete_save);");
        txt.a("    };");
        txt.a("    function fn_delete_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/sso/sso_delete_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_tab(j_tab)");
        txt.a("    {");
        // Switching tabs reloads the view by GET with ss_no and the new j_tab in the query string.
        // The form is not submitted, so log paging starts over.
        txt.a("        document.location = jskfn_open_url(\"/platform/sso/sso_view.do\")+\"?ss_no=" + data.getString("ss_no") + "&j_tab=\"+j_tab;");
        txt.a("    };");
        // Log paging posts the whole form, including the hidden j_tab and ss_no, back to the view,
        // so the same tab reloads on the chosen page.
        txt.a("    function fn_page(page_no)");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value = page_no;");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/sso/sso_view.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // Posts the current form back to the view unchanged, which reloads the current tab and
        // page.
        txt.a("    function fn_test()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/sso/sso_view.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // Opens the language editor in a popup for lang_kind=SSO, passing the entry's ss_no as
        // lang_cd. This is the same key that LangUtils.lang(ro, ss_no, ss_name) uses to show the
        // name on the list and on tab A.
        txt.a("    function fn_lang_popup(lang_cd)");
        txt.a("    {");
        txt.a("        jskfn_popup_middle(\"langpop\", jskfn_open_url(\"/platform/language/language_modify.do\")+\"?lang_kind=SSO&lang_cd=\"+lang_cd , 500, 400, 1, 0);");
        txt.a("    };");
        // Redraws the tables inside the item_frame and auth_frame iframes. Only tabs D and E
        // create iframes with those names.
        txt.a("    function jskfn_resizable_table()");
        txt.a("    {");
        txt.a("        item_frame.jskfn_resizable_table_draw();");
        txt.a("        auth_frame.jskfn_resizable_table_draw();");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+escapeHtml(ro.getString("j_tab"))+"\" />");
        // The page starts at 1 here, and fn_page overwrites it before posting.
        txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"1\" />");
        txt.a("<input type=\"hidden\" name=\"ss_no\" id=\"ss_no\" value=\""+data.getString("ss_no")+"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00263","Sso View")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        // Each entry pairs a localized label with a tab code, and getTabList receives them in this
        // order: A, D, E, B, F, H. The codes must match the j_tab branches below, or a tab shows
        // no body.
        DList tablist = new DList();
        tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00117","기본정보"),"A"});
        tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00264","대상:메뉴"),"D"});
        tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00265","대상:사용자"),"E"});
        tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00266","소스"),"B"});
        tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00120","로그"),"F"});
        tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00334","변경정보"),"H"});
        txt.a(HtmlUtils.getTabList(ro,tablist,true));
        txt.a("    <div class=\"jskui_button_bar\">");
        // Modify and delete appear only on tab A. The list button below is shown on every tab.
        if( ro.equals("j_tab","A") ){
        txt.a("    <button type=\"button\" onclick=\"fn_modify(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00003","수정")+"</button>");
        txt.a("    <button type=\"button\" onclick=\"fn_delete(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button>");
        txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        }
        txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00004","목록")+"</button>");
        txt.a("    </div>");
        if( ro.equals("j_tab","A") ){
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
        txt.a("    <td class=\"jskui_left\">"+LangUtils.lang(ro,data.getString("ss_no"),data.getString("ss_name"))+" <img src=\""+jcontext+"/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('"+data.getString("ss_no")+"');\" alt=\"language\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00262","NOTE")+"</th>");
        txt.a("    <td class=\"jskui_left\">"+data.getString("ss_note")+"</td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00357","Request URL")+"</th>");
        txt.a("    <td class=\"jskui_left\">"+data.getString("ss_req_url")+"</td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00358","Acknowledge URL")+"</th>");
        txt.a("    <td class=\"jskui_left\">"+data.getString("ss_ack_url")+"</td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00359","Redirect URL")+"</th>");
        txt.a("    <td class=\"jskui_left\">"+data.getString("ss_red_url")+"</td>");
        txt.a("    </tr>");
        // The time-check row is left out when ss_time is empty according to nullString.
        if( !data.nullString("ss_time") ){
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00260","타임체크")+"</th>");
        txt.a("    <td class=\"jskui_left\">"+data.getString("ss_time")+" Sec</td>");
        txt.a("    </tr>");
        }
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00356","인증 모드")+"</th>");
        // Only an exact Y uses the localized in-use label. Any other value prints the fixed
        // fallback text directly, without LangUtils.lang.
        txt.a("    <td class=\"jskui_left\">"+(data.getString("ss_amode").equals("Y")?LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"):"미사용")+"</td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00182","사용여부")+"</th>");
        txt.a("    <td class=\"jskui_left\">"+(data.getString("use_flag").equals("Y")?LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"):"미사용")+"</td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        }
        else if( ro.equals("j_tab","B") ){
        // Tab B prints integration source for the other side of the SSO exchange: a Java class and
        // two JSP snippets inside textareas. The class is filled with this entry's ss_key1,
        // ss_key2 and ss_no. The request snippet sends an encoded user id, and the acknowledge
        // snippet sends it along with the incoming param value and, in one mode, a password.
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <strong>ZenterelSsoSecurity.java</strong><br />");
        txt.a("\n<textarea name=\"content\" style=\"width:100%;height:200px;padding:5px;\">");
        txt.a("\nimport java.security.Key;");
        txt.a("\nimport java.text.SimpleDateFormat;");
        txt.a("\nimport javax.crypto.Cipher;");
        txt.a("\nimport javax.crypto.spec.IvParameterSpec;");
        txt.a("\nimport javax.crypto.spec.SecretKeySpec;");
        txt.a("\n/* (AES256) */");
        txt.a("\npublic class ZenterelSsoSecurity {");
        // The emitted class receives both stored key values as string literals. getEncrypt parses
        // key1 as the AES key and key2 as the CBC IV, each through toBytes with radix 16.
        txt.a("\n    private String key1=\""+data.getString("ss_key1")+"\";");
        txt.a("\n    private String key2=\""+data.getString("ss_key2")+"\";");
        txt.a("\n    private String sp=\"<←/>\";");
        txt.a("\n    public String getEncode(String param) throws Exception {");
        // The emitted getEncode joins a fixed prefix, this entry's ss_no, the current time
        // formatted as yyyy-MM-dd HH:mm:ss, and the caller's value, with the sp separator between
        // each part. It then encrypts the result with AES/CBC/PKCS5Padding over its UTF-8 bytes
        // and returns the ciphertext as hex.
        txt.a("\n        String str = \"ZENTEREL\"+sp+\""+data.getString("ss_no")+"\"+sp+getTime()+sp+param;");
        txt.a("\n        return getEncrypt(str);");
        txt.a("\n    }");
        txt.a("\n    private String getEncrypt(String str) throws Exception{");
        txt.a("\n        Key key = new SecretKeySpec(toBytes(key1, 16), \"AES\");");
        txt.a("\n        byte[] iv = toBytes(key2, 16);");
        txt.a("\n        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);");
        txt.a("\n        Cipher cipher = Cipher.getInstance(\"AES/CBC/PKCS5Padding\");");
        txt.a("\n        cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);");
        txt.a("\n        byte[] plain = str.getBytes(\"UTF-8\");");
        txt.a("\n        byte[] encrypt = cipher.doFinal(plain);");
        txt.a("\n        return toHexString(encrypt);");
        txt.a("\n    }");
        txt.a("\n    private String getTime() {");
        txt.a("\n        String ss=\"\";");
        txt.a("\n        try{");
        txt.a("\n            String type=\"yyyy-MM-dd HH:mm:ss\";");
        txt.a("\n            ss = new SimpleDateFormat(type).format(new java.util.Date());");
        txt.a("\n        }");
        txt.a("\n        catch( Exception ex ){}");
        txt.a("\n        return ss;");
        txt.a("\n    }");
        // The emitted toBytes reads groups of 2 digits for radix 16 and groups of 3 for radix 8 or
        // 10. With radix 16, "0aff" becomes the bytes 0x0a and 0xff. A length whose remainder by
        // the group size is 1 throws an exception, so a 3-digit hex string fails.
        txt.a("\n    private byte[] toBytes(String digits, int radix) throws Exception {");
        txt.a("\n        if (digits == null) { return null; }");
        txt.a("\n        if (radix != 16 && radix != 10 && radix != 8) {");
        txt.a("\n            throw new Exception();");
        txt.a("\n        }");
        txt.a("\n        int divLen = (radix == 16) ? 2 : 3;");
        txt.a("\n        int length = digits.length();");
        txt.a("\n        if (length % divLen == 1) {");
        txt.a("\n            throw new Exception();");
        txt.a("\n        }");
        txt.a("\n        length = length / divLen;");
        txt.a("\n        byte[] bytes = new byte[length];");
        txt.a("\n        for (int i = 0; i < length; i++) {");
        txt.a("\n            int index = i * divLen;");
        txt.a("\n            bytes[i] = (byte)(Short.parseShort(digits.substring(index, index+divLen), radix));");
        txt.a("\n        }");
        txt.a("\n        return bytes;");
        txt.a("\n    }");
        // The emitted toHexString writes each byte as its high nibble and then its low nibble, in
        // lowercase hex. Masking before the shift keeps negative bytes correct: the byte 0xf0
        // gives f then 0, and 0x3c gives 3 then c.
        txt.a("\n    private String toHexString(byte[] bytes) {");
        txt.a("\n        if (bytes == null) { return null; }");
        txt.a("\n        StringBuffer result = new StringBuffer();");
        txt.a("\n        for (int i=0;i<bytes.length;i++) {");
        txt.a("\n            byte b = bytes[i];");
        txt.a("\n            result.append(Integer.toString((b & 0xF0) >> 4, 16));");
        txt.a("\n            result.append(Integer.toString(b & 0x0F, 16));");
        txt.a("\n        }");
        txt.a("\n        return result.toString();");
        txt.a("\n    }");
        txt.a("\n}");
        txt.a("\n</textarea>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <strong>zenterel_sso_request.jsp</strong><br />");
        txt.a("\n<textarea name=\"content\" style=\"width:100%;height:200px;padding:5px;\">");
        // The JSP delimiters are written as the entities &#60; and &#62;. The textarea therefore
        // shows a literal opening < and closing > around % as text, and a copy of its content
        // contains the real delimiters.
        txt.a("\n&#60;%");
        txt.a("\n    String userid = \""+LangUtils.lang(ro,"JSTARKPLATFORM00272","Input ID here.")+"\";");
        txt.a("\n    ZenterelSsoSecurity security = new ZenterelSsoSecurity();");
        txt.a("\n    String v_id = security.getEncode(userid);");
        txt.a("\n%&#62;");
        txt.a("\n<script>");
        txt.a("\nvar openNewWindow = window.open(\"about:blank\");");
        // The target URL is built from the scheme, host name and port of the request that reached
        // this admin page, plus jcontext. The snippet therefore points back at the same server
        // address. Its param value is ss_no followed by @ and the encoded user id.
        txt.a("\nopenNewWindow.location.href=\""+ro.getRequest().getScheme()+"://"+ro.getRequest().getServerName()+":"+ro.getRequest().getServerPort()+jcontext+"/platform/jstarksso.do?param="+data.getString("ss_no")+"@&#60;%=v_id%&#62;\";");
        // Emitted as a JavaScript comment inside the snippet. It gives the same URL as a
        // same-window navigation, instead of opening a new window.
        txt.a("\n//document.location.href=\""+ro.getRequest().getScheme()+"://"+ro.getRequest().getServerName()+":"+ro.getRequest().getServerPort()+jcontext+"/platform/jstarksso.do?param="+data.getString("ss_no")+"@&#60;%=v_id%&#62;\";");
        txt.a("\n</script> ");
        txt.a("\n</textarea>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <strong>zenterel_sso_acknowledge.jsp</strong><br />");
        txt.a("\n<textarea name=\"content\" style=\"width:100%;height:200px;padding:5px;\">");
        txt.a("\n&#60;%");
        txt.a("\n    String userid = \""+LangUtils.lang(ro,"JSTARKPLATFORM00272","Input ID here.")+"\";");
        // In ss_amode Y the acknowledge snippet also declares a password, encodes it, and appends
        // it as a fourth @-separated part. The three Y checks at this line, at the v_pw line and
        // at the URL branch must stay in agreement, or the emitted snippet refers to a variable it
        // never declared.
        if( data.getString("ss_amode").equals("Y") ){
        txt.a("\n    String userpw = \""+LangUtils.lang(ro,"JSTARKPLATFORM00360","Input Password here.")+"\";");
        }
        txt.a("\n    ZenterelSsoSecurity security = new ZenterelSsoSecurity();");
        txt.a("\n    String v_id = security.getEncode(userid);");
        // The snippet takes the incoming param request parameter as it arrived and forwards it
        // unchanged as the third @-separated part.
        txt.a("\n    String v_ack = request.getParameter(\"param\");");
        if( data.getString("ss_amode").equals("Y") ){
        txt.a("\n    String v_pw = security.getEncode(userpw);");
        }
        txt.a("\n%&#62;");
        txt.a("\n<script>");
        if( data.getString("ss_amode").equals("Y") ){
        txt.a("\ndocument.location.href=\""+ro.getRequest().getScheme()+"://"+ro.getRequest().getServerName()+":"+ro.getRequest().getServerPort()+jcontext+"/platform/jstarksso.do?param="+data.getString("ss_no")+"@&#60;%=v_id%&#62;@&#60;%=v_ack%&#62;@&#60;%=v_pw%&#62;\";");
        }
        else{
        txt.a("\ndocument.location.href=\""+ro.getRequest().getScheme()+"://"+ro.getRequest().getServerName()+":"+ro.getRequest().getServerPort()+jcontext+"/platform/jstarksso.do?param="+data.getString("ss_no")+"@&#60;%=v_id%&#62;@&#60;%=v_ack%&#62;\";");
        }
        txt.a("\n</script> ");
        txt.a("\n</textarea>");
        txt.a("    </div>");
        }
        else if( ro.equals("j_tab","D") ){
        // Tab D places two iframes side by side, one for the SSO menu list and one for its menu
        // authorizations, each opened with this ss_no and j_param=init. The frame names item_frame
        // and auth_frame must match those used in jskfn_resizable_table.
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <div class=\"jskui_resizable_table\">");
        txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
        txt.a("    <tr>");
        txt.a("    <td class=\"jskui_width_50\">");
        txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\""+jcontext+"/platform/auth/auth_sso_menu_list.do?ss_no="+data.getString("ss_no")+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
        txt.a("    </td>");
        txt.a("    <td class=\"jskui_width_50\">");
        txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\""+jcontext+"/platform/auth/auth_sso_menu_auth_list.do?ss_no="+data.getString("ss_no")+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
        txt.a("    </td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    </div>");
        }
        else if( ro.equals("j_tab","E") ){
        // Tab E uses the same two-frame layout and frame names as tab D, but loads the user list
        // and user authorization pages.
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <div class=\"jskui_resizable_table\">");
        txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
        txt.a("    <tr>");
        txt.a("    <td class=\"jskui_width_50\">");
        txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\""+jcontext+"/platform/auth/auth_sso_user_list.do?ss_no="+data.getString("ss_no")+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
        txt.a("    </td>");
        txt.a("    <td class=\"jskui_width_50\">");
        txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\""+jcontext+"/platform/auth/auth_sso_user_auth_list.do?ss_no="+data.getString("ss_no")+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
        txt.a("    </td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    </div>");
        }
        else if( ro.equals("j_tab","F") ){
        // Tab F lists log rows from dlist, which was loaded before the page was built. The ID,
        // login and note values are HTML-escaped, and the time is converted with toTimezoneType1.
        // Unlike the main list, an empty log prints only the header row, with no message row. The
        // pager below is built from this list.
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <div class=\"jskui_resizable_table\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
        txt.a("    <tr>");
        txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00273","Time")+"</th>");
        txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00274","ID")+"</th>");
        txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00275","Login")+"</th>");
        txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00276","Note")+"</th>");
        txt.a("    </tr>");
        while( list.next() ){
            txt.a("    <tr>");
            txt.a("    <td>"+PlatformUtils.toTimezoneType1(list.getString("l_time"))+"</td>");
            txt.a("    <td>"+escapeHtml(list.getString("v_id"))+"</td>");
            txt.a("    <td>"+escapeHtml(list.getString("login_flag"))+"</td>");
            txt.a("    <td>"+escapeHtml(list.getString("note"))+"</td>");
            txt.a("    </tr>");
        }
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
        }
        else if( ro.equals("j_tab","H") ){
        // Change info is fetched only for tab H. The registration date and the user, shown as id
        // (name), are always printed. The modifier is printed only when c_user is not empty, so an
        // entry that was never modified shows a blank modifier cell.
        DData changedata = service.getSsoChangeInfo(ro);
        txt.a("    <div class=\"jskui_group\">");
        txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("        <tr>");
        txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00052","등록일")+"</th>");
        txt.a("        <td class=\"jskui_left\">");
        txt.a("            " + PlatformUtils.toTimezoneType1(changedata.getString("a_date")));
        txt.a("        </td>");
        txt.a("        </tr>");
        txt.a("        <tr>");
        txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00335","등록자")+"</th>");
        txt.a("        <td class=\"jskui_left\">");
        txt.a("            " + changedata.getString("a_user") + " (" + changedata.getString("a_name") + ")");
        txt.a("        </td> ");
        txt.a("        </tr>");
        txt.a("        </table>");
        txt.a("    <div class=\"jskui_br\"></div>");
        txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("        <tr>");
        txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00336","수정일")+"</th>");
        txt.a("        <td class=\"jskui_left\">");
        txt.a("            " + PlatformUtils.toTimezoneType1(changedata.getString("c_date")));
        txt.a("        </td>");
        txt.a("        </tr>");
        txt.a("        <tr>");
        txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00337","수정자")+"</th>");
        txt.a("        <td class=\"jskui_left\">");
        if( !changedata.nullString("c_user") ){
        txt.a("            " + changedata.getString("c_user") + " (" + changedata.getString("c_name") + ")");
        }
        txt.a("        </td> ");
        txt.a("        </tr>");
        txt.a("        </table>");
        txt.a("    </div>");
        }
        // Closes the jskui_main container opened before the tab list, which all tab branches
        // share.
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");

        toPrint(txt);
        }
    }

    /**
     * Renders the modify form filled in from the stored record. Nothing is printed when
     * DataCheck.check rejects the ss_no. fn_save posts the form to sso_modify_save.do, and
     * fn_cancel returns to this entry's view.
     */
    @Link("/platform/sso/sso_modify.do")
    public void doSsoModify() throws Exception
    {
        if( DataCheck.check(ro,"zenterel_sso","ss_no","ss_no") ){
        SsoService service = (SsoService)SsoServiceFactory.getInstance();
        DData data = service.getSsoInfo(ro);
        Txt txt = new Txt();
        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        txt.a("    window.onload = function()");
        txt.a("    {");
        txt.a("        try{parent.jskfn_offloading();}catch(e){}");
        txt.a("    };");
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        txt.a("    function fn_cancel()");
        txt.a("    {");
        // Cancel goes back to the view of the same ss_no by GET, with no tab, so the view opens on
        // its default tab A.
        txt.a("        document.location = jskfn_open_url(\"/platform/sso/sso_view.do\")+\"?ss_no=" + data.getString("ss_no") + "\";");
        txt.a("    };");
        txt.a("    function fn_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/sso/sso_modify_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // The value from ro.setUnique() is written into the hidden j_unique field and is posted
        // back with fn_save, the same way as on the add form.
        txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
        // The hidden ss_no identifies the record being edited. sso_modify_save.do checks it with
        // DataCheck.check before updating.
        txt.a("<input type=\"hidden\" name=\"ss_no\" id=\"ss_no\" value=\""+data.getString("ss_no")+"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00285","Modify Sso")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");
        txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" onclick=\"fn_cancel(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00014","명칭")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"ss_name\" id=\"ss_name\" value=\"" + data.getString("ss_name") + "\" maxlength=\"200\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00262","NOTE")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"ss_note\" id=\"ss_note\" value=\"" + data.getString("ss_note") + "\" maxlength=\"2000\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00357","Request URL")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"ss_req_url\" id=\"ss_req_url\" value=\"" + data.getString("ss_req_url") + "\" maxlength=\"1000\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00358","Acknowledge URL")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"ss_ack_url\" id=\"ss_ack_url\" value=\"" + data.getString("ss_ack_url") + "\" maxlength=\"1000\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00359","Redirect URL")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"ss_red_url\" id=\"ss_red_url\" value=\"" + data.getString("ss_red_url") + "\" maxlength=\"1000\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00260","타임체크")+"</th>");
        txt.a("    <td class=\"jskui_left\"><input type=\"text\" name=\"ss_time\" id=\"ss_time\" value=\"" + data.getString("ss_time") + "\" maxlength=\"2\" style=\"width:30px\" /> Sec</td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00356","인증 모드")+"</th>");
        txt.a("    <td class=\"jskui_left\">");
        // A radio button is checked only when the stored value equals its own value exactly. If
        // ss_amode is neither Y nor N, neither button starts checked.
        txt.a("    <input type=\"radio\" name=\"ss_amode\" id=\"ss_amode_1\" value=\"Y\" class=\"jskui_style_radio\" " + (data.getString("ss_amode").equals("Y")?" checked='checked' ":"") + " />");
        txt.a("    <label for=\"ss_amode_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"ss_amode\" id=\"ss_amode_2\" value=\"N\" class=\"jskui_style_radio\" " + (data.getString("ss_amode").equals("N")?" checked='checked' ":"") + " />");
        txt.a("    <label for=\"ss_amode_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00054","미사용")+"</label>");
        txt.a("    </td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00182","사용여부")+"</th>");
        txt.a("    <td class=\"jskui_left\">");
        // The same exact match applies to use_flag. If the stored value is neither Y nor N and the
        // user picks nothing, use_flag is not posted, and vvSsoCheck rejects the save.
        txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_1\" value=\"Y\" class=\"jskui_style_radio\" " + (data.getString("use_flag").equals("Y")?" checked='checked' ":"") + " />");
        txt.a("    <label for=\"use_flag_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_2\" value=\"N\" class=\"jskui_style_radio\" " + (data.getString("use_flag").equals("N")?" checked='checked' ":"") + " />");
        txt.a("    <label for=\"use_flag_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00054","미사용")+"</label>");
        txt.a("    </td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");

        toPrint(txt);
        }
    }

    /**
     * Handles the modify form's submit. It needs DataCheck.check on ss_no to pass, then
     * vvSsoCheck, and only then does the service update the record. On success it moves to the
     * view through toMove, and on a failed check the response holds only the printed alert.
     */
    @Link("/platform/sso/sso_modify_save.do")
    @Control({11,20,30})
    public void doSsoModifySave() throws Exception
    {
        if( DataCheck.check(ro,"zenterel_sso","ss_no","ss_no") ){
        if( vvSsoCheck(20)){
        SsoService service = (SsoService)SsoServiceFactory.getInstance();
        service.setSsoUpdate(ro);

        // toMove receives the view URL, an empty second argument, the _parent target, and a script
        // that raises the saved alert two frames up.
        toMove(CoreUtils.getContext()+"/platform/sso/sso_view.do",
               "",
               "_parent",
               "parent.parent.jskfn_alert('" + LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.") + "');");
        }
        }
    }

    /**
     * Handles the delete confirmed on the view page. It runs DataCheck.check on ss_no but not
     * vvSsoCheck, deletes through the service, then returns a script that shows the deleted alert
     * and sends the parent frame to page 1 of the list.
     */
    @Link("/platform/sso/sso_delete_save.do")
    @Control({11,30})
    public void doSsoDeleteSave() throws Exception
    {
        if( DataCheck.check(ro,"zenterel_sso","ss_no","ss_no") ){
        SsoService service = (SsoService)SsoServiceFactory.getInstance();
        service.setSsoDelete(ro);
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.") + "');");
        // The list reopens on page 1 rather than the earlier page, since removing a row can
        // shorten the list.
        txt.an("parent.location='"+CoreUtils.getContext()+"/platform/sso/sso_list.do?j_page=1';");
        txt.an("</script>");

        toPrint(txt);
        }
    }
}
