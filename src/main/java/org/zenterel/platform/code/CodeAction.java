/*
 * Serves the admin screens for code groups and the code items inside each group. Each @Link method
 * answers one URL: it reads request values from ro, calls the CodeService from CodeServiceFactory,
 * and writes either a full HTML page or a short script back through toPrint. Page methods (list,
 * add, view, modify, item list) emit a form named jskform. That form's client script posts to the
 * matching *_save URL, and the save method first confirms the record with DataCheck.check and
 * validates with vvCodeCheck or vvCodeItemCheck before calling the service. Its reply is script
 * that raises an alert in an ancestor frame and reloads the parent. Identifiers travel between
 * pages encoded by ro.toEncode and are restored with setDecode before any check or service call
 * reads them. The view page embeds the item list in an iframe named code_frame, so item-level
 * replies call alerts one frame level higher than group-level ones.
 */
package org.zenterel.platform.code;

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

@Control(40)
public class CodeAction extends PlatformChannel {

    /**
     * Always answers true and reads nothing from the request, so this class adds no check of its
     * own at this point.
     */
    public Boolean StartMethod() throws Exception {
        return new Boolean(true);
    }

    /**
     * Left empty; no cleanup is done here after a handler runs.
     */
    public void FinishMethod() throws Exception {
    }

    /**
     * Replaces each of the five HTML-special characters with its entity, so a request value can be
     * echoed inside a quoted attribute or element text without ending it. Every other character is
     * copied unchanged, and null input returns null. Example: the input a"b<c becomes
     * a&quot;b&lt;c, and O'K becomes O&#39;K.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        // The initial capacity is the input length. The buffer grows on its own when an entity
        // makes the output longer than the input.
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

    private static String escapeScript(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Code 홈 바로가기
    @Link("/platform/code/index.do")
    public void doIndex() throws Exception {
        // The home URL shows the same list, with the same request, as code_list.do.
        doCodeList();
    }

    // 유효성검사
    private boolean vvCodeCheck(int action_type) throws Exception {
        boolean validation = false;
        // These are the only values the use_flag check below accepts, passed to
        // ValidCheck.isRange.
        String[] range = new String[]{"Y", "N"};

        if (ro.nullSpace("cg_name")) {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00126", "명칭을 입력하세요.") + "');");
            txt.an("</script>");
            toPrint(txt);
        } else if (!ValidCheck.isRange(range, ro.getString("use_flag"))) {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00082", "입력값이 올바르지 않습니다.") + "');");
            txt.an("</script>");
            toPrint(txt);
        } else {
            validation = true;
        }
        // setFailure is called in this one place for whichever rule failed, so each branch above
        // only has to print its message.
        if (!validation) {
            setFailure();
        }
        return validation;
    }

    @Link("/platform/code/code_list.do")
    public void doCodeList() throws Exception {
        // Registers j_page, cg_name and cg_text under the key CodeAction.doCodeList. The form
        // below posts j_param=set, and the save handlers reload this URL with j_param=init.
        setParamSet("CodeAction.doCodeList");
        setParam(new String[]{"j_page", "cg_name", "cg_text",});

        CodeService service = CodeServiceFactory.getInstance();
        // The service reads the filters and paging from ro. The same list drives the row loop with
        // next(), the empty check with isNull and the pager from HtmlUtils.getPageList.
        DList list = service.getCodeGroupList(ro);

        Txt txt = new Txt();
        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        txt.a("    window.onload = function()");
        txt.a("    {");
        // Wrapped in try/catch so the page still loads when it is opened without a parent that
        // defines jskfn_offloading.
        txt.a("        try{parent.jskfn_offloading();}catch(e){}");
        txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
        txt.a("        jskfn_table_color(\"jskid_resizable_table\");");
        txt.a("    };");
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        // Stores the chosen page number in the hidden j_page field and re-posts the whole form, so
        // the current search filters and sort are kept.
        txt.a("    function fn_page(page_no)");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value = page_no;");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // Each row passes its encoded cg_no here. doCodeView decodes it again with setDecode.
        txt.a("    function fn_view(cg_no)");
        txt.a("    {");
        txt.a("        document.location = jskfn_open_url(\"/platform/code/code_view.do\")+\"?cg_no=\"+cg_no;");
        txt.a("    };");
        txt.a("    function fn_add()");
        txt.a("    {");
        txt.a("        document.location = jskfn_open_url(\"/platform/code/code_add.do\");");
        txt.a("    };");
        // Resets the page to 1 before posting, so a narrower filter does not ask for a page number
        // past the new result count.
        txt.a("    function fn_search()");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // sort
        txt.a("    var jskvar_sort_type=\"" + escapeScript(ro.getString("jskvar_sort_type", "asc")) + "\";");
        // Flips the direction on every click, whatever the column: with asc current, a click posts
        // desc, and the next click posts asc. Column and direction are written into the hidden
        // jskvar_sort and jskvar_sort_type fields before the form is re-posted.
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
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
        txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + ro.getPage("j_page") + "\" />");
        // Echoed request values are HTML-escaped here because they land inside quoted value
        // attributes.
        txt.a("<input type=\"hidden\" name=\"jskvar_sort\" id=\"jskvar_sort\" value=\"" + escapeHtml(ro.getString("jskvar_sort")) + "\" />");
        txt.a("<input type=\"hidden\" name=\"jskvar_sort_type\" id=\"jskvar_sort_type\" value=\"" + escapeHtml(ro.getString("jskvar_sort_type")) + "\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00175", "Code") + "</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00013", "검색") + "</button>");
        txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" onclick=\"fn_add(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00002", "등록") + "</button>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"100\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00040", "명칭") + "</th>");
        txt.a("    <td><input type=\"text\" name=\"cg_name\" value=\"" + escapeHtml(ro.getString("cg_name")) + "\" style=\"width:100%\" /></td>");
        txt.a("    <th width=\"100\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
        txt.a("    <td><input type=\"text\" name=\"cg_text\" value=\"" + escapeHtml(ro.getString("cg_text")) + "\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <div class=\"jskui_resizable_table\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"50\">" + LangUtils.lang(ro, "JSTARKPLATFORM00015", "순번") + "</th>");
        txt.a("    <th>" + LangUtils.lang(ro, "JSTARKPLATFORM00040", "명칭") + "</th>");
        txt.a("    <th>" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
        // Only the registration-date header is clickable for sorting. HtmlUtils.sort appends its
        // marker for the a_date column.
        txt.a("    <th width=\"150\"><a onclick=\"fn_sort('a_date'); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00052", "등록일") + HtmlUtils.sort(ro, "a_date") + "</a></th>");
        txt.a("    </tr>");

        // Reset on every row, so a gray background from an unused group does not carry over to the
        // rows after it.
        String i_color = "";
        while (list.next()) {
            // Groups with use_flag N get the gray #EDEDED. The same color is written to
            // jskui_bgcolor and passed to jskfn_bgcolor on mouseout, so hovering restores the
            // row's own color rather than white.
            if (list.equals("use_flag", "N")) {
                i_color = "#EDEDED";
            } else {
                i_color = "";
            }
            txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onclick=\"fn_view('" + ro.toEncode(list.getString("cg_no")) + "');\"  onmouseout=\"jskfn_bgcolor(this, '" + i_color + "');\" style=\"cursor:pointer\" jskui_bgcolor=\"" + i_color + "\">");
            txt.a("    <td>" + list.getCountDesc() + "</td>");
            // The group name is looked up with cg_no as the language key and falls back to the
            // stored cg_name. That is the key the view page's language popup edits, since it
            // passes cg_no as lang_cd.
            txt.a("    <td>" + LangUtils.lang(ro, list.getString("cg_no"), list.getString("cg_name")) + "</td>");
            txt.a("    <td>" + list.getString("cg_text") + "</td>");
            txt.a("    <td>" + PlatformUtils.toTimezoneType1(list.getString("a_date")) + "</td>");
            txt.a("    </tr>");
        }
        // Checked after the loop. When the list is empty, a single message row spanning the four
        // columns replaces the data rows.
        if (list.isNull()) {
            txt.a("    <tr>");
            txt.a("        <td colspan=\"4\">" + LangUtils.lang(ro, "JSTARKPLATFORM00037", "결과가 없습니다.") + "</td>");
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

    @Link("/platform/code/code_add.do")
    public void doCodeAdd() throws Exception {
        // Builds an empty entry form; no service call or stored data is involved. The form posts
        // to code_add_save.do.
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
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_save()");
        txt.a("    {");
        // Posted with jskfn_submit. The add_save reply is a script that alerts and reloads the
        // parent rather than a new page.
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_add_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // ro.setUnique supplies the j_unique value that the save post carries back.
        txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00176", "Add Code") + "</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00005", "저장") + "</button>");
        txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00006", "취소") + "</button>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00014", "명칭") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"cg_name\" id=\"cg_name\" value=\"\" maxlength=\"300\" style=\"width:100%\" /></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
        txt.a("    <td><input type=\"text\" name=\"cg_text\" id=\"cg_text\" value=\"\" maxlength=\"500\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00182", "사용여부") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        // The Y radio starts checked, so a new group is in use by default and this form always
        // posts Y or N for use_flag.
        txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_1\" value=\"Y\" class=\"jskui_style_radio\" checked=\"checked\" />");
        txt.a("    <label for=\"use_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00049", "사용") + "</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_2\" value=\"N\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"use_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00054", "미사용") + "</label>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        toPrint(txt);
    }

    @Link("/platform/code/code_add_save.do")
    @Control({11, 20, 30})
    public void doCodeAddSave() throws Exception {
        // The 10 passed here marks an insert. On failure vvCodeCheck has already printed the alert
        // and called setFailure, so this method writes nothing further.
        if (vvCodeCheck(10)) {
            CodeService service = CodeServiceFactory.getInstance();
            service.setCodeGroupInsert(ro);

            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00021", "저장되었습니다.") + "');");
            // Reloads the list in the parent with j_param=init, and the alert is shown two frame
            // levels up.
            txt.an("parent.location='" + CoreUtils.getContext() + "/platform/code/code_list.do?j_param=init';");
            txt.an("</script>");
            toPrint(txt);
        }
    }

    @Link("/platform/code/code_view.do")
    public void doCodeView() throws Exception {
        // cg_no must be decoded before DataCheck.check and the service read it. The check looks
        // for the value in zenterel_code_group, and when it fails, this method writes no page at
        // all.
        setDecode("cg_no");

        if (DataCheck.check(ro, "zenterel_code_group", "cg_no", "cg_no")) {

            CodeService service = CodeServiceFactory.getInstance();
            DData data = service.getCodeGroupInfo(ro.getString("cg_no"));

            // A first visit with no j_tab opens the basic-information tab A.
            ro.setDefault("j_tab", "A");    // default 탭 설정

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
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_modify()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_modify.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_tab(j_tab)");
            txt.a("    {");
            // Switching tabs reloads this page for the same encoded cg_no with the chosen tab
            // code.
            txt.a("        document.location = jskfn_open_url(\"/platform/code/code_view.do\")+\"?cg_no=" + ro.toEncode(data.getString("cg_no")) + "&j_tab=\"+j_tab;");
            txt.a("    };");
            txt.a("    function fn_delete()");
            txt.a("    {");
            // Asks for confirmation through the parent's jskfn_confirm. Only the callback
            // fn_delete_save posts the form, which carries the hidden encoded cg_no, to the delete
            // handler.
            txt.a("        parent.jskfn_confirm(\"" + LangUtils.lang(ro, "JSTARKPLATFORM00045", "삭제하시겠습니까?") + "\", fn_delete_save);");
            txt.a("    };");
            txt.a("    function fn_delete_save()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_delete_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_lang_popup(lang_cd)");
            txt.a("    {");
            // Opens a 500x400 language editor with lang_kind CODE. The key passed as lang_cd is
            // the one LangUtils.lang uses to translate the name.
            txt.a("        jskfn_popup_middle(\"langpop\", jskfn_open_url(\"/platform/language/language_modify.do\")+\"?lang_kind=CODE&lang_cd=\"+lang_cd , 500, 400, 1, 0);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body>");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            // Modify and delete both read this encoded value and decode it with setDecode.
            txt.a("<input type=\"hidden\" name=\"cg_no\" id=\"cg_no\" value=\"" + ro.toEncode(data.getString("cg_no")) + "\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00177", "Code View") + " : " + data.getString("cg_name") + "</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");

            // Tab
            DList tablist = new DList();
            // Each entry is a label and a tab code. The codes A, B and H are the values the j_tab
            // branches below test.
            tablist.add(new String[]{LangUtils.lang(ro, "JSTARKPLATFORM00117", "기본정보"), "A"});
            tablist.add(new String[]{LangUtils.lang(ro, "JSTARKPLATFORM00178", "코드정보"), "B"});
            tablist.add(new String[]{LangUtils.lang(ro, "JSTARKPLATFORM00334", "변경정보"), "H"});
            txt.a(HtmlUtils.getTabList(ro, tablist, true));

            txt.a("    <div class=\"jskui_button_bar\">");
            if (ro.equals("j_tab", "A")) {
                // For these four fixed group numbers, no modify or delete buttons are drawn, so
                // only the list button appears. doCodeDeleteSave refuses deletion for the first
                // two of them on the server.
                if (!data.equals("cg_no", "CG20070220AAAAAAAAAAABNA") && !data.equals("cg_no", "CG20070220AAAAAAAAAAAAMA") && !data.equals("cg_no", "CG75E7DK3U3AAAAAAAACFGIIAVBL") && !data.equals("cg_no", "CG75E7DK3V0AAAAAAAAGPAXK6N9E")) {
                    txt.a("    <button type=\"button\" onclick=\"fn_modify(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00003", "수정") + "</button>");
                    txt.a("    <button type=\"button\" onclick=\"fn_delete(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00001", "삭제") + "</button>");
                    txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
                }
            }
            txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00004", "목록") + "</button>");
            txt.a("    </div>");

            txt.a("    <div class=\"jskui_group\">");
            if (ro.equals("j_tab", "A")) {
                txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
                txt.a("    <tr>");
                txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00125", "고유번호") + "</th>");
                txt.a("    <td class=\"jskui_left\">" + data.getString("cg_no") + "</td>");
                txt.a("    </tr>");
                txt.a("    <tr>");
                txt.a("    <tr>");
                txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00040", "명칭") + "</th>");
                txt.a("    <td class=\"jskui_left\">" + LangUtils.lang(ro, data.getString("cg_no"), data.getString("cg_name")) + " <img src=\"" + jcontext + "/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('" + data.getString("cg_no") + "');\" alt=\"language\" /></td>");
                txt.a("    </tr>");
                txt.a("    <tr>");
                txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
                txt.a("    <td class=\"jskui_left\">" + data.getString("cg_text") + "</td>");
                txt.a("    </tr>");
                txt.a("    <tr>");
                txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00182", "사용여부") + "</th>");
                txt.a("    <td class=\"jskui_left\">" + data.getString("use_flag") + "</td> ");
                txt.a("    </tr> ");
                txt.a("    </table>");
            }
            // Tab B loads the item list into an iframe named code_frame. The item page's onload
            // passes that name to jskfn_frame_sheight.
            if (ro.equals("j_tab", "B")) {
                txt.a("    <iframe name=\"code_frame\" id=\"code_frame\" src=\"" + jcontext + "/platform/code/code_item_list.do?cg_no=" + ro.toEncode(data.getString("cg_no")) + "\" frameborder=\"0\" width=\"100%\" height=\"500\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
            } else if (ro.equals("j_tab", "H")) {
                // Tab H reads the change record through the service from ro, which at this point
                // holds the decoded cg_no.
                DData changedata = service.getCodeGroupChangeInfo(ro);

                txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
                txt.a("        <tr>");
                txt.a("        <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00052", "등록일") + "</th>");
                txt.a("        <td class=\"jskui_left\">");
                txt.a("            " + PlatformUtils.toTimezoneType1(changedata.getString("a_date")) + "");
                txt.a("        </td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00335", "등록자") + "</th>");
                txt.a("        <td class=\"jskui_left\">");
                txt.a("            " + changedata.getString("a_user") + " (" + changedata.getString("a_name") + ")");
                txt.a("        </td> ");
                txt.a("        </tr>");
                txt.a("        </table>");
                txt.a("    <div class=\"jskui_br\"></div>");
                txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
                txt.a("        <tr>");
                txt.a("        <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00336", "수정일") + "</th>");
                txt.a("        <td class=\"jskui_left\">");
                txt.a("            " + PlatformUtils.toTimezoneType1(changedata.getString("c_date")) + "");
                txt.a("        </td>");
                txt.a("        </tr>");
                txt.a("        <tr>");
                txt.a("        <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00337", "수정자") + "</th>");
                txt.a("        <td class=\"jskui_left\">");
                // The modifier line is written only when c_user has a value, so a group that was
                // never changed shows an empty cell.
                if (!changedata.nullString("c_user")) {
                    txt.a("            " + changedata.getString("c_user") + " (" + changedata.getString("c_name") + ")");
                }
                txt.a("        </td> ");
                txt.a("        </tr>");
                txt.a("        </table>");
            }
            txt.a("    </div>");

            txt.a("</div>");
            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");
            toPrint(txt);
        }
    }

    @Link("/platform/code/code_modify.do")
    public void doCodeModify() throws Exception {
        // Same decode and existence check as the view page. Here the stored values prefill the
        // edit form, which posts to code_modify_save.do.
        setDecode("cg_no");

        if (DataCheck.check(ro, "zenterel_code_group", "cg_no", "cg_no")) {

            CodeService service = CodeServiceFactory.getInstance();
            DData data = service.getCodeGroupInfo(ro.getString("cg_no"));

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
            // Cancel goes back to the view page for the same group without posting anything.
            txt.a("        document.location = jskfn_open_url(\"/platform/code/code_view.do\")+\"?cg_no=" + ro.toEncode(data.getString("cg_no")) + "\";");
            txt.a("    };");
            txt.a("    function fn_save()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_modify_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body>");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
            txt.a("<input type=\"hidden\" name=\"cg_no\" id=\"cg_no\" value=\"" + ro.toEncode(data.getString("cg_no")) + "\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00181", "Modify Code") + "</div>");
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
            txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00014", "명칭") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
            txt.a("    <td><input type=\"text\" name=\"cg_name\" id=\"cg_name\" value=\"" + data.getString("cg_name") + "\" maxlength=\"300\" style=\"width:100%\" /></td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
            txt.a("    <td><input type=\"text\" name=\"cg_text\" id=\"t_text\" value=\"" + data.getString("cg_text") + "\" maxlength=\"500\" style=\"width:100%\" /></td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00182", "사용여부") + "</th>");
            txt.a("    <td class=\"jskui_left\">");
            // The radio matching the stored flag is checked. When the stored value is neither Y
            // nor N, neither radio starts checked.
            txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_1\" value=\"Y\" class=\"jskui_style_radio\" " + (data.equals("use_flag", "Y") ? " checked=\"checked\" " : "") + " />");
            txt.a("    <label for=\"use_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00049", "사용") + "</label>");
            txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_2\" value=\"N\" class=\"jskui_style_radio\" " + (data.equals("use_flag", "N") ? " checked=\"checked\" " : "") + " />");
            txt.a("    <label for=\"use_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00054", "미사용") + "</label>");
            txt.a("    </td> ");
            txt.a("    </tr> ");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("</div>");
            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");
            toPrint(txt);
        }
    }

    @Link("/platform/code/code_modify_save.do")
    @Control({11, 30})
    public void doCodeModifySave() throws Exception {
        setDecode("cg_no");

        // && short-circuits, so validation (with 20 marking a modify) runs only after the group is
        // confirmed to exist. A missing group therefore produces neither a validation alert nor an
        // update.
        if (DataCheck.check(ro, "zenterel_code_group", "cg_no", "cg_no") && vvCodeCheck(20)) {
            CodeService service = CodeServiceFactory.getInstance();
            service.setCodeGroupUpdate(ro);

            // toMove receives the view URL, an empty second argument, the target _parent and a
            // script that shows the saved alert two frame levels up.
            toMove(CoreUtils.getContext() + "/platform/code/code_view.do", "", "_parent", "parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00021", "저장되었습니다.") + "');");
        }
    }

    @Link("/platform/code/code_delete_save.do")
    @Control({11, 30})
    public void doCodeDeleteSave() throws Exception {
        setDecode("cg_no");

        if (DataCheck.check(ro, "zenterel_code_group", "cg_no", "cg_no")) {

            CodeService service = CodeServiceFactory.getInstance();

            // These two group numbers are never deleted: the request gets an alert only, and the
            // service is not called. Any other existing group is deleted, and the list reloads at
            // page 1.
            if (ro.equals("cg_no", "CG20070220AAAAAAAAAAABNA") || ro.equals("cg_no", "CG20070220AAAAAAAAAAAAMA")) {
                Txt txt = new Txt();
                txt.an("<script type=\"text/javascript\">");
                txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00183", "삭제가 불가능합니다.") + "');");
                txt.an("</script>");
                toPrint(txt);
            } else {
                service.setCodeGroupDelete(ro);

                Txt txt = new Txt();
                txt.an("<script type=\"text/javascript\">");
                txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00085", "삭제되었습니다.") + "');");
                txt.an("parent.location='" + CoreUtils.getContext() + "/platform/code/code_list.do?j_page=1';");
                txt.an("</script>");
                toPrint(txt);
            }
        }
    }

    // 유효성검사
    private boolean vvCodeItemCheck(int action_type) throws Exception {
        boolean validation = false;
        String[] range = new String[]{"Y", "N"};

        // The service is fetched first because two branches query it. Thanks to the else-if chain,
        // a query runs only after the three field checks pass: with c_sort set to abc, the number
        // alert is shown and no duplicate query runs.
        CodeService service = CodeServiceFactory.getInstance();

        if (ro.nullSpace("c_code")) {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00167", "코드를 입력하세요.") + "');");
            txt.an("</script>");
            toPrint(txt);
        } else if (ro.nullSpace("c_sort")) {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00185", "순서를 입력하세요.") + "');");
            txt.an("</script>");
            toPrint(txt);
        } else if (!ValidCheck.isNumber(ro.getString("c_sort"))) {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00186", "순서는 숫자를 입력하세요.") + "');");
            txt.an("</script>");
            toPrint(txt);
        } else if (action_type == 10 && service.getCodeItemInsertDuplicationFlag(ro)) {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00168", "이미 등록된 코드입니다.") + "');");
            txt.an("</script>");
            toPrint(txt);
        } else if (action_type == 20 && service.getCodeItemModifyDuplicationFlag(ro)) {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00168", "이미 등록된 코드입니다.") + "');");
            txt.an("</script>");
            toPrint(txt);
        } else if (!ValidCheck.isRange(range, ro.getString("use_flag"))) {
            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00082", "입력값이 올바르지 않습니다.") + "');");
            txt.an("</script>");
            toPrint(txt);
        } else {
            validation = true;
        }
        if (!validation) {
            setFailure();
        }
        return validation;
    }

    //########################################################################################
    // 코드
    //########################################################################################
    @Link("/platform/code/code_item_list.do")
    public void doCodeItemList() throws Exception {
        // Decodes and checks cg_no as the view page does, then loads the group for the header and
        // the item page selected by ro.
        setDecode("cg_no");

        if (DataCheck.check(ro, "zenterel_code_group", "cg_no", "cg_no")) {
            CodeService service = CodeServiceFactory.getInstance();
            DData data = service.getCodeGroupInfo(ro.getString("cg_no"));
            DList list = service.getCodeItemList(ro);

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
            // Lets the enclosing view page size the code_frame iframe to this page's content once
            // it has loaded.
            txt.a("        jskfn_frame_sheight(\"code_frame\");");
            txt.a("    };");
            txt.a("    window.onerror = function(msg,url,line)");
            txt.a("    {");
            txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
            txt.a("    };");
            txt.a("    function fn_page(page_no)");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = page_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_item_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            // Switches the shared form into edit mode. It hides search and add (bt1, bt1_b, bt2),
            // shows modify, delete and cancel (bt3, bt4, bt4_b, bt5), and copies the clicked row
            // into the same inputs used for searching. Any use_flag other than Y selects the
            // second radio.
            txt.a("    function fn_view(c_no, c_code, c_text, c_sort, use_flag)");
            txt.a("    {");
            txt.a("        jskfn.getId(\"bt1\").style.display=\"none\";");
            txt.a("        jskfn.getId(\"bt1_b\").style.display=\"none\";");
            txt.a("        jskfn.getId(\"bt2\").style.display=\"none\";");
            txt.a("        jskfn.getId(\"bt3\").style.display=\"\";");
            txt.a("        jskfn.getId(\"bt4\").style.display=\"\";");
            txt.a("        jskfn.getId(\"bt4_b\").style.display=\"\";");
            txt.a("        jskfn.getId(\"bt5\").style.display=\"\";");
            txt.a("        jskfn.getId(\"c_no\").value=c_no;");
            txt.a("        jskfn.getId(\"c_code\").value=c_code;");
            txt.a("        jskfn.getId(\"c_text\").value=c_text;");
            txt.a("        jskfn.getId(\"c_sort\").value=c_sort;");
            txt.a("        if(use_flag==\"Y\")");
            txt.a("        {");
            txt.a("            jskfn.getName(\"use_flag\")[0].checked=true;");
            txt.a("        }");
            txt.a("        else");
            txt.a("        {");
            txt.a("            jskfn.getName(\"use_flag\")[1].checked=true;");
            txt.a("        }");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_item_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            // Posts the same form to add_save. The search inputs double as the new item's fields,
            // and c_no stays empty because fn_view has not filled it.
            txt.a("    function fn_add()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_item_add_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_modify()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_item_modify_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_delete()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/code/code_item_delete_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            // Undoes fn_view: it clears every field, checks the Y radio and restores the search
            // and add buttons. When jskvar_prev_tr_obj holds a row, that row's highlight is
            // cleared so no item still looks selected.
            txt.a("    function fn_cancel()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"c_no\").value=\"\";");
            txt.a("        jskfn.getId(\"c_code\").value=\"\";");
            txt.a("        jskfn.getId(\"c_text\").value=\"\";");
            txt.a("        jskfn.getId(\"c_sort\").value=\"\";");
            txt.a("        jskfn.getName(\"use_flag\")[0].checked=true;");
            txt.a("        jskfn.getId(\"bt1\").style.display=\"\";");
            txt.a("        jskfn.getId(\"bt1_b\").style.display=\"\";");
            txt.a("        jskfn.getId(\"bt2\").style.display=\"\";");
            txt.a("        jskfn.getId(\"bt3\").style.display=\"none\";");
            txt.a("        jskfn.getId(\"bt4\").style.display=\"none\";");
            txt.a("        jskfn.getId(\"bt4_b\").style.display=\"none\";");
            txt.a("        jskfn.getId(\"bt5\").style.display=\"none\";");
            // clicked 항목 삭제
            txt.a("        if(jskvar_prev_tr_obj!=null)");
            txt.a("        {");
            txt.a("            jskvar_prev_tr_obj.clicked=false;jskvar_prev_tr_obj.style.backgroundColor='';");
            txt.a("        }");
            txt.a("    };");
            txt.a("    function fn_lang_popup(lang_cd)");
            txt.a("    {");
            txt.a("        jskfn_popup_middle(\"langpop\", jskfn_open_url(\"/platform/language/language_modify.do\")+\"?lang_kind=CODE&lang_cd=\"+lang_cd , 500, 400, 1, 0);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            // Current page number as given by ro.getPage. fn_page and fn_search overwrite this
            // field before posting.
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + ro.getPage("j_page") + "\" />");
            // Every item save handler decodes cg_no with setDecode, so it is sent encoded here.
            txt.a("<input type=\"hidden\" name=\"cg_no\" id=\"cg_no\" value=\"" + ro.toEncode(data.getString("cg_no")) + "\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">" + data.getString("cg_name") + "</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_button_bar\">");
            txt.a("    <button type=\"button\" id=\"bt1\" onclick=\"fn_search(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00013", "검색") + "</button>");
            txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" id=\"bt1_b\" alt=\"bar\" />");
            txt.a("    <button type=\"button\" id=\"bt2\" onclick=\"fn_add(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00036", "추가") + "</button>");
            txt.a("    <button type=\"button\" id=\"bt3\" onclick=\"fn_modify(); return false;\" style=\"display:none\">" + LangUtils.lang(ro, "JSTARKPLATFORM00003", "수정") + "</button>");
            txt.a("    <button type=\"button\" id=\"bt4\" onclick=\"fn_delete(); return false;\" style=\"display:none\">" + LangUtils.lang(ro, "JSTARKPLATFORM00001", "삭제") + "</button>");
            txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" id=\"bt4_b\" style=\"display:none\" alt=\"bar\" />");
            txt.a("    <button type=\"button\" id=\"bt5\" onclick=\"fn_cancel(); return false;\" style=\"display:none\">" + LangUtils.lang(ro, "JSTARKPLATFORM00006", "취소") + "</button>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00016", "코드") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
            // c_no starts empty and only fn_view fills it. The modify and delete handlers check
            // that it exists in zenterel_code.
            txt.a("    <td><input type=\"hidden\" name=\"c_no\" id=\"c_no\" /><input type=\"text\" name=\"c_code\" id=\"c_code\" value=\"" + escapeHtml(ro.getString("c_code")) + "\" style=\"width:100%\" /></td>");
            txt.a("    <th width=\"80\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
            txt.a("    <td><input type=\"text\" name=\"c_text\" id=\"c_text\" value=\"" + escapeHtml(ro.getString("c_text")) + "\" style=\"width:100%\" /></td>");
            txt.a("    <th width=\"80\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00180", "순서") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
            txt.a("    <td><input type=\"text\" name=\"c_sort\" id=\"c_sort\" value=\"" + escapeHtml(ro.getString("c_sort")) + "\" style=\"width:100%\" /></td>");
            txt.a("    <th width=\"80\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00049", "사용") + "</th>");
            txt.a("    <td width=\"150\" class=\"jskui_center\">");
            // Y is checked when use_flag is blank or Y, so the first load defaults to in use. N is
            // checked only when the request carries N.
            txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_1\" value=\"Y\" class=\"jskui_style_radio\" " + (ro.nullSpace("use_flag") ? "checked=\"checked\"" : (ro.equals("use_flag", "Y") ? "checked=\"checked\"" : "")) + " />");
            txt.a("    <label for=\"use_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00049", "사용") + "</label>");
            txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_2\" value=\"N\" class=\"jskui_style_radio\" " + (ro.equals("use_flag", "N") ? "checked=\"checked\"" : "") + " />");
            txt.a("    <label for=\"use_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00054", "미사용") + "</label>");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <th>" + LangUtils.lang(ro, "JSTARKPLATFORM00016", "코드") + "</th>");
            txt.a("    <th>" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
            txt.a("    <th width=\"50\">" + LangUtils.lang(ro, "JSTARKPLATFORM00180", "순서") + "</th>");
            txt.a("    <th width=\"50\">" + LangUtils.lang(ro, "JSTARKPLATFORM00049", "사용") + "</th>");
            txt.a("    </tr>");
            while (list.next()) {
                txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                txt.a("    <td onclick=\"fn_view('" + ro.toEncode(list.getString("c_no")) + "','" + escapeScript(CoreUtils.reHtml(list.getString("c_code"))) + "','" + escapeScript(CoreUtils.reHtml(list.getString("c_text"))) + "','" + escapeScript(list.getString("c_sort")) + "','" + escapeScript(list.getString("use_flag")) + "');\" style=\"cursor:pointer\"><b><font color=\"#3F9BAF\">" + list.getString("c_code") + "</font></b></td>");
                txt.a("    <td>" + list.getString("c_text") + " <img src=\"" + jcontext + "/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('" + ro.toEncode(list.getString("c_no")) + "');\" alt=\"language\" /></td>");
                txt.a("    <td>" + list.getString("c_sort") + "</td>");
                txt.a("    <td>" + list.getString("use_flag") + "</td>");
                txt.a("    </tr>");
            }
            // When the group has no items, a single message row is written in place of data rows.
            if (list.isNull()) {
                txt.a("    <tr>");
                txt.a("        <td colspan=\"5\">" + LangUtils.lang(ro, "JSTARKPLATFORM00037", "결과가 없습니다.") + "</td>");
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

    @Link("/platform/code/code_item_add_save.do")
    @Control({11, 30})
    public void doCodeItemAddSave() throws Exception {
        // Decodes cg_no, checks it in zenterel_code_group and then validates as an insert (10)
        // before the service inserts from the values in ro.
        setDecode("cg_no");

        if (DataCheck.check(ro, "zenterel_code_group", "cg_no", "cg_no") && vvCodeItemCheck(10)) {
            CodeService service = CodeServiceFactory.getInstance();
            service.setCodeItemInsert(ro);

            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00021", "저장되었습니다.") + "');");
            // Reloads the parent with the item list for this group and j_param=init, after an
            // alert three frame levels up.
            txt.an("parent.location='" + CoreUtils.getContext() + "/platform/code/code_item_list.do?cg_no=" + ro.getString("cg_no") + "&j_param=init';");
            txt.an("</script>");
            toPrint(txt);
        }
    }

    @Link("/platform/code/code_item_modify_save.do")
    @Control({11, 30})
    public void doCodeItemModifySave() throws Exception {
        // Both identifiers arrive encoded from the item form and must be decoded before the checks
        // below read them.
        setDecode("cg_no");
        setDecode("c_no");

        // Both values are checked against zenterel_code, and only then does validation run as a
        // modify (20). Any failed step stops the chain, so no update happens.
        if (DataCheck.check(ro, "zenterel_code", "cg_no", "cg_no") && DataCheck.check(ro, "zenterel_code", "c_no", "c_no") && vvCodeItemCheck(20)) {
            CodeService service = CodeServiceFactory.getInstance();
            service.setCodeItemUpdate(ro);

            Txt txt = new Txt();
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00189", "수정되었습니다.") + "');");
            // After the update, the parent reloads the item list for the same group.
            txt.an("parent.location='" + CoreUtils.getContext() + "/platform/code/code_item_list.do?cg_no=" + ro.getString("cg_no") + "';");
            txt.an("</script>");
            toPrint(txt);
        }
    }

    @Link("/platform/code/code_item_delete_save.do")
    @Control({11, 30})
    public void doCodeItemDeleteSave() throws Exception {
        setDecode("cg_no");
        setDecode("c_no");

        // Both decoded identifiers must exist in zenterel_code before anything is deleted.
        if (DataCheck.check(ro, "zenterel_code", "cg_no", "cg_no") && DataCheck.check(ro, "zenterel_code", "c_no", "c_no")) {
            CodeService service = CodeServiceFactory.getInstance();

            // A blank c_code stops the delete. ro.initUnique is called on this path only, and the
            // request gets just an alert.
            if (ro.nullSpace("c_code")) {
                ro.initUnique();
                Txt txt = new Txt();
                txt.an("<script type=\"text/javascript\">");
                txt.an("parent.parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00190", "코드가 없습니다.") + "');");
                txt.an("</script>");
                toPrint(txt);
            } else {
                // Reaching here means both identifiers exist and c_code is present, so the service
                // deletes from the values in ro.
                service.setCodeItemDelete(ro);

                Txt txt = new Txt();
                txt.an("<script type=\"text/javascript\">");
                txt.an("parent.parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00085", "삭제되었습니다.") + "');");
                // Reloads the item list for the same group at page 1 after the delete.
                txt.an("parent.location='" + CoreUtils.getContext() + "/platform/code/code_item_list.do?cg_no=" + ro.getString("cg_no") + "&j_page=1';");
                txt.an("</script>");
                toPrint(txt);
            }
        }
    }
}
