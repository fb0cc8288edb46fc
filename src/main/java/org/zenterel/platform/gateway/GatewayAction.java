/*
 * Admin web pages for managing gateway records: a searchable, sortable, paged list, an add form, a
 * tabbed detail view, an edit form, and the POST handlers that insert, update or delete. Each page
 * handler reads request values from the inherited ro, gathers HTML and script in a Txt, and writes
 * it once with toPrint. The add, modify and delete save handlers each call GatewayUtils.init after
 * their service write. The usual route is list, then view, then modify or delete; the add page
 * saves and returns to the list. The view, modify and save handlers turn gw_no back with setDecode
 * and confirm it with DataCheck.check before touching the service; each page writes it out again
 * with ro.toEncode or ro.getEncode.
 */
package org.zenterel.platform.gateway;

import java.util.UUID;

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
import org.zenterel.platform.core.GatewayUtils;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;

@Control(40)
public class GatewayAction extends PlatformChannel
{
    /**
     * Always returns true; no per-request condition is checked here before a handler runs.
     */
    public Boolean StartMethod() throws Exception
    {
        return true;
    }

    /**
     * Empty because the class holds no fields, so there is no per-request state to release.
     */
    public void FinishMethod() throws Exception
    {
    }

    @Link("/platform/gateway/index.do")
    public void doIndex() throws Exception
    {
        // Delegates so the index URL renders exactly the list page, with the same defaults and the
        // same service call.
        doGatewayList();
    }

    /**
     * Turns a value into HTML text by replacing the five markup characters with entities, one
     * character at a time; null gives an empty string. Example: a<b & 'c' becomes a&lt;b &amp;
     * &#39;c&#39;. It is used where request or log values are echoed into attribute values and
     * table cells.
     */
    private static String escapeHtml(String value)
    {
        if (value == null)
        {
            return "";
        }
        // The capacity is only a starting size; the builder grows when an entity makes the output
        // longer than the input.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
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

    private static String escapeJs(String value)
    {
        if (value == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Values below 0x20 cover tab, CR and LF; U+2028 and U+2029 also end a line in
            // JavaScript source, so they are escaped as well.
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029')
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
     * Checks the posted gateway fields in a fixed order: title, backend, token, timeout, then
     * use_flag. At the first field that fails it writes one script that raises the localized red
     * alert in the grandparent window, marks the request failed, and returns false. The caller
     * must check the result and skip its write on false; only one alert is ever written because
     * the branches form a single else-if chain.
     */
    private boolean vvGatewayCheck(int action_type) throws Exception
    {
        boolean validation = false;
        // A field counts as missing when ro.nullSpace reports it; later fields are not looked at
        // once one fails.
        if (ro.nullSpace("gw_title"))
        {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            // The message comes from LangUtils under key 00082 with Korean fallback text, so every
            // failed field shows the same alert.
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
            txt.an("</script>");
            this.toPrint(txt);
        }
        else if (ro.nullSpace("gw_backend"))
        {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
            txt.an("</script>");
            this.toPrint(txt);
        }
        else if (ro.nullSpace("gw_token"))
        {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
            txt.an("</script>");
            this.toPrint(txt);
        }
        else if (ro.nullSpace("gw_timeout") || ValidCheck.isNumber(ro.getString("gw_timeout")) == false)
        {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
            txt.an("</script>");
            this.toPrint(txt);
        }
        else if (ro.nullSpace("use_flag"))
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
        if (!validation)
        {
            // setFailure runs only on the invalid path, after the alert has been written.
            setFailure();
        }
        return validation;
    }

    @Link("/platform/gateway/gateway_list.do")
    public void doGatewayList() throws Exception
    {
        // The service comes from GatewayServiceFactory on each request rather than being kept in a
        // field.
        GatewayService service = GatewayServiceFactory.getInstance();

        // 디폴트 설정
        ro.setDefault("j_tab", "GENERAL");
        // 디폴트 설정

        // 처리
        DList list = service.getGatewayList(ro);
        // 처리

        // 정리
        Txt txt = new Txt();
        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(org.zenterel.platform.common.CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        // On load the page hides the parent's loading indicator, sets up the resizable header
        // table, then sizes the body cells and the content frame, which the resize handler
        // repeats.
        txt.a("    window.onload = function()");
        txt.a("    {");
        txt.a("        try{parent.jskfn_offloading();}catch(e){}");
        txt.a("        jskfn_resizable_table_init(\"jskid_scroll_th\",true);");
        txt.a("        jskfn_scroll_td_resize();");
        txt.a("        jskfn_frame_resize(\"jskid_content_frame\",-50);");
        txt.a("    };");
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        txt.a("    window.onresize = function()");
        txt.a("    {");
        txt.a("        jskfn_frame_resize(\"jskid_content_frame\",-50);");
        txt.a("    };");
        // Opening the add form is a plain navigation; nothing from the search form is carried
        // over.
        txt.a("    function fn_add()");
        txt.a("    {");
        txt.a("        document.location = jskfn_open_url(\"/platform/gateway/gateway_add.do\");");
        txt.a("    };");
        txt.a("    function fn_search()");
        txt.a("    {");
        // The page is reset to 1 before posting, so a new title filter always starts from the
        // first page of results.
        txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/gateway/gateway_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // Seeds the client-side sort direction from the request, with asc as the default. escapeJs
        // keeps a posted value from ending the JavaScript string literal it is placed in.
        txt.a("    var jskvar_sort_type=\""+escapeJs(ro.getString("jskvar_sort_type","asc"))+"\";");
        // Flips the direction on each click whatever column is chosen, then posts the column and
        // new direction. Example: with asc current, fn_sort('a_date') posts jskvar_sort=a_date and
        // jskvar_sort_type=desc; any value other than asc becomes asc.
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
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/gateway/gateway_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // gw_no is appended as given; each row's onclick supplies it already run through
        // ro.toEncode.
        txt.a("    function fn_view(gw_no)");
        txt.a("    {");
        txt.a("        document.location = jskfn_open_url(\"/platform/gateway/gateway_view.do\")+\"?gw_no=\"+gw_no;");
        txt.a("    };");
        txt.a("    function fn_page(page_no)");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value = page_no;");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/gateway/gateway_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        // The form has no fixed action; each script function sets document.jskform.action before
        // submitting.
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // The hidden sort fields and the title input echo request values inside attribute quotes,
        // so they pass through escapeHtml.
        txt.a("<input type=\"hidden\" name=\"jskvar_sort\" id=\"jskvar_sort\" value=\"" + escapeHtml(ro.getString("jskvar_sort")) + "\" />");
        txt.a("<input type=\"hidden\" name=\"jskvar_sort_type\" id=\"jskvar_sort_type\" value=\"" + escapeHtml(ro.getString("jskvar_sort_type")) + "\" />");
        // The current page number is held in this hidden field so fn_page and fn_search can
        // overwrite it before posting.
        txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + ro.getPage("j_page") + "\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">Gateway</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <div class=\"jskui_button_bar_left\">");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_button_bar_right\">");
        txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button>");
        txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" onclick=\"fn_add(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00002","등록")+"</button>");
        txt.a("    </div>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"100\">Title</th>");
        txt.a("    <td>");
        // Pressing Enter (keyCode 13) in the title box runs the same search as the button.
        txt.a("        <input type=\"text\" name=\"title\" id=\"title\" value=\"" + escapeHtml(ro.getString("title")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" />");
        txt.a("    </td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <div id=\"jskid_scroll_th_div\" class=\"jskui_scroll_th_div\">");
        txt.a("    <div class=\"jskui_resizable_table\">");
        txt.a("    <table id=\"jskid_scroll_th\" class=\"jskui_scroll\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"40\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
        txt.a("    <th width=\"250\">Title</th>");
        txt.a("    <th width=\"700\">Backend Base URL</th>");
        txt.a("    <th width=\"100\">Timeout</th>");
        txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00182","사용여부")+HtmlUtils.sort(ro,"use_flag")+"</th>");
        // Only the Date heading has an onclick; it posts a_date as the sort column through
        // fn_sort.
        txt.a("    <th width=\"150\"><a onclick=\"fn_sort('a_date'); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00207","Date")+HtmlUtils.sort(ro,"a_date")+"</a></th>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    </div>");
        txt.a("    <div id=\"jskid_scroll_td_div\" class=\"jskui_scroll_td_div\" onscroll=\"jskfn_frame_th_left()\">");
        txt.a("    <table id=\"jskid_scroll_td\" class=\"jskui_scroll\">");
        // Writes one clickable row per record; the click opens the detail view for that row's
        // encoded gw_no.
        while (list.next())
        {
            txt.a("    <tr onclick=\"fn_view('" + ro.toEncode(list.getString("gw_no")) + "'); return false;\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" style=\"cursor:pointer\">");

            txt.a("    <td>" + list.getCountDesc() + "</td>");
            txt.a("    <td>" + list.getString("gw_title") + "</td>");
            txt.a("    <td>" + list.getString("gw_backend") + "</td>");
            txt.a("    <td>" + list.getString("gw_timeout") + "</td>");
            // A flag of exactly Y shows the label for key 00049; any other value, including empty,
            // shows the label for key 00054.
            txt.a("    <td>" + (list.equals("use_flag", "Y") ? LangUtils.lang(ro,"JSTARKPLATFORM00049","사용") : LangUtils.lang(ro,"JSTARKPLATFORM00054","미사용")) + "</td>");
            // Dates are converted by PlatformUtils.toTimezoneType1 before display.
            txt.a("    <td>" + PlatformUtils.toTimezoneType1(list.getString("a_date")) + "</td>");

            txt.a("    </tr>");
        }
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    </div>");
        // Page links are built from the same list object after its rows have been read.
        txt.a("    <div class=\"jskui_group jskui_center\">" + HtmlUtils.getPageList(list) + "</div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        this.toPrint(txt);
    }

    /**
     * Renders the blank add form with a generated token already filled in, a timeout of 5000 and
     * the flag set to N. The token is two random UUIDs joined by a hyphen with every hyphen then
     * removed: 32 + 1 + 32 characters minus all 9 hyphens gives 64 hex characters. The field stays
     * editable, so the posted token may differ.
     */
    @Link("/platform/gateway/gateway_add.do")
    public void doGatewayAdd() throws Exception
    {
        // 정리
        String api_gateway_token = (UUID.randomUUID().toString()+"-"+UUID.randomUUID().toString()).replaceAll("-", "");
        Txt txt = new Txt();
        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(org.zenterel.platform.common.CommonUtils.getHeader(ro));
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
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/gateway/gateway_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // Save posts to the add-save handler through jskfn_submit, while Cancel returns to the
        // list through jskfn_document.
        txt.a("    function fn_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/gateway/gateway_add_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // The value from ro.setUnique() is posted back with the form to the add-save handler.
        txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">Add Gateway</div>");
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
        txt.a("    <th width=\"200\" class=\"jskui_left\">Title <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"gw_title\" id=\"gw_title\" value=\"\" maxlength=\"500\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"200\" class=\"jskui_left\">Backend Base URL <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"gw_backend\" id=\"gw_backend\" value=\"\" maxlength=\"1000\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"200\" class=\"jskui_left\">Timeout <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        // The default of 5000 already satisfies the numeric timeout check in vvGatewayCheck.
        txt.a("    <td><input type=\"text\" name=\"gw_timeout\" id=\"gw_timeout\" value=\"5000\" maxlength=\"1000\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"200\" class=\"jskui_left\">Gateway Token <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"gw_token\" id=\"gw_token\" value=\""+api_gateway_token+"\" maxlength=\"1000\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00182","사용여부")+"</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_1\" value=\"Y\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"use_flag_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        // N is checked by default, so a new gateway is saved as not in use unless the user picks
        // Y.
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
        this.toPrint(txt);
    }

    @Link("/platform/gateway/gateway_add_save.do")
    @Control({ 11, 20, 30 })
    public void doGatewayAddSave() throws Exception
    {
        // Validation runs first; on failure vvGatewayCheck has already written the alert, and this
        // handler writes nothing more.
        if (vvGatewayCheck(10)==true)
        {
            GatewayService service = GatewayServiceFactory.getInstance();
            // Insertion reads the validated fields straight from the request object.
            service.setGatewayInsert(ro);
            // Runs only after the insert has returned, so it sees the new record.
            org.zenterel.platform.core.GatewayUtils.init();
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
            // The parent window is sent back to the list with j_param=init, using
            // CoreUtils.getContext() for the path prefix.
            txt.an("parent.location='"+CoreUtils.getContext()+"/platform/gateway/gateway_list.do?j_param=init';");
            txt.an("</script>");
            this.toPrint(txt);
        }
    }

    @Link("/platform/gateway/gateway_view.do")
    public void doGatewayView() throws Exception
    {
        // gw_no arrives encoded from the list, tab links or hidden fields and must be decoded
        // before the existence check and the service lookup read it.
        setDecode("gw_no");
        // When no zenterel_gateway row matches the decoded gw_no, the handler writes nothing at
        // all.
        if (DataCheck.check(ro,"zenterel_gateway", "gw_no", "gw_no"))
        {
            GatewayService service = GatewayServiceFactory.getInstance();

            // 파라미터 설정
            setParamSet("GatewayAction.doGatewayView");
            // j_tab is registered under the name GatewayAction.doGatewayView before its default is
            // applied. fn_tab later sends j_param=set together with the chosen tab.
            setParam(new String[] { "j_tab" });
            // With no tab given, the view opens on F, the basic information tab.
            ro.setDefault("j_tab", "F");
            // 파라미터 설정

            // 처리
            DData data = service.getGatewayInfo(ro);
            // 처리

            // 정리
            Txt txt = new Txt();
            txt.a("<!DOCTYPE html>");
            txt.a("<html lang=\"ko\">");
            txt.a("<head>");
            txt.a(org.zenterel.platform.common.CommonUtils.getHeader(ro));
            // The revision is appended as a query string, so each new revision gives the
            // stylesheet and script a different URL.
            txt.a("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + jcontext + "/web/zenterel/platform/css/zenterel.platform.min.css?" + CoreUtils.getRevision() + "\" />");
            txt.a("<script type=\"text/javascript\" src=\"" + jcontext + "/web/zenterel/platform/js/zenterel.platform.min.js?" + CoreUtils.getRevision() + "\"></script>");
            txt.a("<script type=\"text/javascript\">");
            txt.a("    window.onload = function()");
            txt.a("    {");
            txt.a("        try{parent.jskfn_offloading();}catch(e){};");
            txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
            txt.a("        document.body.focus();");
            txt.a("    };");
            txt.a("    function fn_tab(j_tab)");
            txt.a("    {");
            // Switching tabs reloads this view with the encoded gw_no and the chosen tab code,
            // rather than posting the form.
            txt.a("        document.location = jskfn_open_url(\"/platform/gateway/gateway_view.do\")+\"?j_param=set&gw_no=" + ro.toEncode(data.getString("gw_no")) + "&j_tab=\"+j_tab;");
            txt.a("    };");
            txt.a("    function fn_list()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/gateway/gateway_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            // Re-posts this view with a new page number; it is used by the log tab's page links.
            txt.a("    function fn_page(page_no)");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = page_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/gateway/gateway_view.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_modify()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/gateway/gateway_modify.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            // Deletion only happens through fn_delete_save, which the parent's confirm dialog
            // calls back after the user agrees.
            txt.a("    function fn_delete()");
            txt.a("    {");
            txt.a("        parent.jskfn_confirm(\"" + LangUtils.lang(ro, "JSTARKPLATFORM00045", "삭제하시겠습니까?") + "\", fn_delete_save);");
            txt.a("    }");
            txt.a("    function fn_delete_save()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/gateway/gateway_delete_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            // Each frame is redrawn inside its own try block because item_frame and auth_frame
            // exist only on tabs A and B.
            txt.a("    function jskfn_resizable_table()");
            txt.a("    {");
            txt.a("        try{item_frame.jskfn_resizable_table_draw();}catch(e){}");
            txt.a("        try{auth_frame.jskfn_resizable_table_draw();}catch(e){}");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body>");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            // These hidden fields carry the tab, page and encoded gw_no into every form post:
            // modify, delete, list and log paging. The receiving handlers call setDecode on gw_no.
            txt.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\"" + escapeHtml(ro.getString("j_tab")) + "\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + ro.getPage("j_page") + "\" />");
            txt.a("<input type=\"hidden\" name=\"gw_no\" id=\"gw_no\" value=\"" + ro.getEncode("gw_no") + "\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">Gateway View</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            // 버튼 출력
            txt.a("    <div class=\"jskui_button_bar\">");
            txt.a("    <div class=\"jskui_button_bar_left\" style=\"vertical-align:middle;line-height:26px;\">");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_button_bar_right\">");

            // Modify and Delete are offered only on the basic information tab; every tab gets the
            // List button.
            if (ro.equals("j_tab", "F"))
            {
                txt.a("    <button type=\"button\" onclick=\"fn_modify(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00003", "수정") + "</button>");
                txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
                txt.a("    <button type=\"button\" onclick=\"fn_delete(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00001", "삭제") + "</button>");
                txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
            }
            txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00004", "목록") + "</button>");

            txt.a("    </div>");
            txt.a("    </div>");
            // 버튼 출력
            // 탭 출력
            DList tablist = new DList();
            // Each tab entry pairs a label with the code that j_tab must equal for that tab's
            // branch below to render.
            tablist.add(new String[] { "Basic Info", "F" });
            tablist.add(new String[] { LangUtils.lang(ro, "JSTARKPLATFORM00209", "권한:메뉴"), "A" });
            tablist.add(new String[] { LangUtils.lang(ro, "JSTARKPLATFORM00210", "권한:사용자"), "B" });
            tablist.add(new String[] { LangUtils.lang(ro, "JSTARKPLATFORM00120", "로그"), "D" });
            txt.a(HtmlUtils.getTabList(ro, tablist,false));
            // 탭 출력
            // 탭 처리
            if (ro.equals("j_tab", "A"))
            {
                txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
                txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
                txt.a("    <tr>");
                txt.a("    <td class=\"jskui_width_50\">");
                txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\"" + jcontext + "/platform/auth/auth_gateway_menu_list.do?gw_no=" + ro.toEncode(data.getString("gw_no")) + "\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
                txt.a("    </td>");
                txt.a("    <td class=\"jskui_width_50\">");
                txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\"" + jcontext + "/platform/auth/auth_gateway_menu_auth_list.do?gw_no=" + ro.toEncode(data.getString("gw_no")) + "\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
                txt.a("    </td>");
                txt.a("    </tr>");
                txt.a("    </table>");
                txt.a("    </div>");
                txt.a("    </div>");
            }
            else if (ro.equals("j_tab", "B"))
            {
                txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
                txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
                txt.a("    <tr>");
                txt.a("    <td class=\"jskui_width_50\">");
                txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\"" + jcontext + "/platform/auth/auth_gateway_user_list.do?gw_no=" + ro.toEncode(data.getString("gw_no")) + "\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
                txt.a("    </td>");
                txt.a("    <td class=\"jskui_width_50\">");
                txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\"" + jcontext + "/platform/auth/auth_gateway_user_auth_list.do?gw_no=" + ro.toEncode(data.getString("gw_no")) + "\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
                txt.a("    </td>");
                txt.a("    </tr>");
                txt.a("    </table>");
                txt.a("    </div>");
                txt.a("    </div>");
            }
            else if (ro.equals("j_tab", "D"))
            {
                // The log list is fetched only when the log tab is open, using the same request so
                // j_page selects the page.
                DList llist = service.getGatewayLogList(ro);
                txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
                txt.a("        <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
                txt.a("        <tr>");
                txt.a("        <th width=\"100\">NO.</th>");
                txt.a("        <th width=\"150\">" + LangUtils.lang(ro, "JSTARKPLATFORM00325", "DATE") + "</th>");
                txt.a("        <th>ID</th>");
                txt.a("        <th>CALL URL</th>");
                txt.a("        <th>CALL METHOD</th>");
                txt.a("        <th>RESULT</th>");
                txt.a("        <th width=\"150\">" + LangUtils.lang(ro, "JSTARKPLATFORM00094", "IP") + "</th>");
                txt.a("        <th>" + LangUtils.lang(ro, "JSTARKPLATFORM00318", "AGENT") + "</th>");
                txt.a("        </tr>");
                while (llist.next())
                {
                    txt.a("        <tr>");
                    txt.a("        <td>" + llist.getCountDesc() + "</td>");
                    txt.a("        <td>" + PlatformUtils.toTimezoneType1(llist.getString("a_date")) + "</td>");
                    // Shows u_id when it is present; otherwise the row falls back to u_no.
                    if(!llist.nullString("u_id"))
                    {
                        txt.a("        <td>" + escapeHtml(llist.getString("u_id")) + "</td>");
                    }
                    else
                    {
                        txt.a("        <td>" + escapeHtml(llist.getString("u_no")) + "</td>");
                    }
                    // Every log column passes through escapeHtml before it is placed in a cell.
                    txt.a("        <td class=\"jskui_left\">" + escapeHtml(llist.getString("call_url")) + "</td>");
                    txt.a("        <td>" + escapeHtml(llist.getString("call_method")) + "</td>");
                    txt.a("        <td>" + escapeHtml(llist.getString("result")) + "</td>");
                    txt.a("        <td>" + escapeHtml(llist.getString("ip")) + "</td>");
                    txt.a("        <td class=\"jskui_left\">" + escapeHtml(llist.getString("agent")) + "</td>");
                    txt.a("        </tr>");
                }
                txt.a("        </table>");
                txt.a("    </div>");
                txt.a("    </div>");
                txt.a("    <div class=\"jskui_group jskui_center\">" + HtmlUtils.getPageList(llist) + "</div>");
            }
            else if (ro.equals("j_tab", "F"))
            {
                // The basic information tab shows the stored title, backend, timeout and token,
                // plus the use flag label chosen the same way as in the list.
                txt.a("    <div class=\"jskui_group\">");
                txt.a("        <table class=\"jskui_table\">");
                txt.a("        <tr>");
                txt.a("        <th width=\"200\" class=\"jskui_left\">Title</th>");
                txt.a("        <td class=\"jskui_left\">" + data.getString("gw_title") + "</td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">Backend Base URL</th>");
                txt.a("        <td class=\"jskui_left\">" + data.getString("gw_backend") + "</td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">Timeout</th>");
                txt.a("        <td class=\"jskui_left\">" + data.getString("gw_timeout") + "</td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">Gateway Token</th>");
                txt.a("        <td class=\"jskui_left\">" + data.getString("gw_token") + "</td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00182", "사용여부") + "</th>");
                txt.a("        <td class=\"jskui_left\">" + (data.getString("use_flag").equals("Y") ? LangUtils.lang(ro, "JSTARKPLATFORM00049", "사용") : LangUtils.lang(ro, "JSTARKPLATFORM00054", "미사용")) + "</td>");
                txt.a("        </tr>");
                txt.a("        </table>");
                txt.a("    </div>");
                txt.a("    <div class=\"jskui_group\">");
                // Shows an example curl command for the domain's /gateway/index.html. It sends
                // this record's gateway token in one header and a placeholder user token in the
                // other.
                txt.a("    curl \"" + ro.getDomain() + "/gateway/index.html\" -H'zenterel_api_gateway_token: " + data.getString("gw_token") + "' -H'zenterel_api_user_token: InsertYourApiUserTokenHere'");
                txt.a("    </div>");
            }
            // 탭 처리
            txt.a("</div>");
            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");
            this.toPrint(txt);
        }
    }

    @Link("/platform/gateway/gateway_modify.do")
    public void doGatewayModify() throws Exception
    {
        // Decoding and the existence check mirror the view handler; an unknown gw_no produces no
        // output.
        setDecode("gw_no");
        if (DataCheck.check(ro,"zenterel_gateway", "gw_no", "gw_no"))
        {
            GatewayService service = GatewayServiceFactory.getInstance();

            // 처리
            DData data = service.getGatewayInfo(ro);
            // 처리

            // 정리
            Txt txt = new Txt();
            txt.a("<!DOCTYPE html>");
            txt.a("<html lang=\"ko\">");
            txt.a("<head>");
            txt.a(org.zenterel.platform.common.CommonUtils.getHeader(ro));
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
            // Cancel returns to the view for the same record without posting the form.
            txt.a("        document.location = jskfn_open_url(\"/platform/gateway/gateway_view.do\")+\"?gw_no=" + ro.toEncode(data.getString("gw_no")) + "\";");
            txt.a("    };");
            txt.a("    function fn_save()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/gateway/gateway_modify_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body>");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            // A fresh value from ro.setUnique() is posted back with the edit form to the
            // modify-save handler.
            txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
            // gw_no is re-encoded so the save handler can decode it the same way the view does.
            txt.a("<input type=\"hidden\" name=\"gw_no\" id=\"gw_no\" value=\"" + ro.toEncode(data.getString("gw_no")) + "\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">Modify Gateway</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_button_bar\">");
            // 버튼 출력
            txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00005", "저장") + "</button>");
            txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
            txt.a("    <button type=\"button\" onclick=\"fn_cancel(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00006", "취소") + "</button>");
            // 버튼 출력
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"200\" class=\"jskui_left\">Title <div class=\"jskui_required\" title=\"Required field\"></div></th>");
            txt.a("    <td><input type=\"text\" name=\"gw_title\" id=\"gw_title\" value=\"" + data.getString("gw_title") + "\" maxlength=\"500\" style=\"width:100%\" /></td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th width=\"200\" class=\"jskui_left\">Backend Base URL <div class=\"jskui_required\" title=\"Required field\"></div></th>");
            txt.a("    <td><input type=\"text\" name=\"gw_backend\" id=\"gw_backend\" value=\"" + data.getString("gw_backend") + "\" maxlength=\"1000\" style=\"width:100%\" /></td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th width=\"200\" class=\"jskui_left\">Timeout <div class=\"jskui_required\" title=\"Required field\"></div></th>");
            txt.a("    <td><input type=\"text\" name=\"gw_timeout\" id=\"gw_timeout\" value=\"" + data.getString("gw_timeout") + "\" maxlength=\"1000\" style=\"width:100%\" /></td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th width=\"200\" class=\"jskui_left\">Gateway Token <div class=\"jskui_required\" title=\"Required field\"></div></th>");
            txt.a("    <td><input type=\"text\" name=\"gw_token\" id=\"gw_token\" value=\"" + data.getString("gw_token") + "\" maxlength=\"1000\" style=\"width:100%\" /></td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00182", "사용여부") + "</th>");
            txt.a("    <td class=\"jskui_left\">");
            // Each radio is checked only when the stored flag equals its value exactly. A stored
            // value other than Y or N leaves both unchecked, and vvGatewayCheck then rejects the
            // save.
            txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_1\" value=\"Y\" class=\"jskui_style_radio\" "+(data.getString("use_flag").equals("Y") ? " checked='checked' " : "")+" />");
            txt.a("    <label for=\"use_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00049", "사용") + "</label>");
            txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_2\" value=\"N\" class=\"jskui_style_radio\" "+(data.getString("use_flag").equals("N") ? " checked='checked' " : "")+" />");
            txt.a("    <label for=\"use_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00054", "미사용") + "</label>");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("</div>");
            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");
            this.toPrint(txt);
        }
    }

    @Link("/platform/gateway/gateway_modify_save.do")
    @Control({ 11, 30 })
    public void doGatewayModifySave() throws Exception
    {
        // Decoding comes first so the existence check after validation reads the plain gw_no.
        setDecode("gw_no");
        // The fields are validated before the record's existence is checked. A failed check writes
        // only the alert, and a missing record writes nothing.
        if (vvGatewayCheck(20)==true)
        {
            if (DataCheck.check(ro,"zenterel_gateway", "gw_no", "gw_no"))
            {
                GatewayService service = GatewayServiceFactory.getInstance();
                service.setGatewayUpdate(ro);
                // As with insert, this runs only after the update has returned.
                org.zenterel.platform.core.GatewayUtils.init();
                // Sends the browser to the view page, targeting _parent, with a script that raises
                // the saved alert. gw_no stays in the request for the view to use.
                toMove(CoreUtils.getContext() + "/platform/gateway/gateway_view.do", "", "_parent", "parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00021", "저장되었습니다.") + "');");
            }
        }
    }

    @Link("/platform/gateway/gateway_delete_save.do")
    @Control({ 11, 30 })
    public void doGatewayDeleteSave() throws Exception
    {
        // The encoded gw_no posted from the view's hidden field is decoded, then confirmed to
        // exist before the delete.
        setDecode("gw_no");
        if (DataCheck.check(ro,"zenterel_gateway", "gw_no", "gw_no"))
        {
            GatewayService service = GatewayServiceFactory.getInstance();
            service.setGatewayDelete(ro);
            // Called only after the delete has returned, matching the insert and update handlers.
            org.zenterel.platform.core.GatewayUtils.init();
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00085", "삭제되었습니다.") + "');");
            // After the alert, the parent window returns to page 1 of the list, since the deleted
            // row may have been the last one on its page.
            txt.an("parent.location='" + CoreUtils.getContext() + "/platform/gateway/gateway_list.do?j_page=1';");
            txt.an("</script>");
            this.toPrint(txt);
        }
    }
}
