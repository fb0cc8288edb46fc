/*
 * Serves the theme administration screens: a searchable, paged list, add and modify forms, a
 * tabbed detail view, and the save, delete and copy endpoints those pages post to. Each handler
 * reads request values from ro, calls ThemeService through its factory, and then either writes a
 * full HTML page or a short script with toPrint, or redirects with toMove. The view, the modify
 * form and the modify, delete and copy saves run setDecode("t_no") and then DataCheck.check on
 * t_no, and print nothing of their own when that check fails. Forms keep their state in hidden
 * fields, and the save responses send the parent frame back to the list or the view. doTheme
 * stands apart: it resolves a navigator group to its theme action, or logs the user out.
 */
package org.zenterel.platform.theme;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.ZenteRelSecurity;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;
import org.zenterel.platform.navigator.NavigatorService;
import org.zenterel.platform.navigator.NavigatorServiceFactory;
import org.zenterel.platform.user.UserService;
import org.zenterel.platform.user.UserServiceFactory;

/**
 * Handler class for the theme pages; the class carries its own Control value, while the save
 * endpoints below declare their own lists.
 */
@Control({40})
public class ThemeAction extends PlatformChannel {

	// Returns true unconditionally, so no per-request setup or gate is applied here before a
	// handler runs.
	@Override
	public Boolean StartMethod() throws Exception {
		return true;
	}

	// Left empty, so nothing is done after a handler finishes.
	@Override
	public void FinishMethod() throws Exception {

	}

	// Builds a copy of the input with the five HTML-special characters replaced by entities, so
	// request values can be written back into attribute values and script strings. A null input
	// yields an empty string rather than the text "null". For example, a<b"c becomes
	// a&lt;b&quot;c, and & becomes &amp; on its own.
	private static String escapeHtml(String value) {
		if (value == null) {
			return "";
		}
		// The builder starts at the input length; each replacement makes the result longer, so it
		// may grow past that size.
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

	/*******************************************************************************
	 * Index
	 ******************************************************************************/

	/*******************************************************************************
	 * doIndex
	 */
	@Link("/platform/theme/index.do")
	public void doIndex() throws Exception {
		// The index address shows the same page as the list address, so both share the list's
		// parameter handling and output.
		doThemeList();
	}

	/*******************************************************************************
	 * doTheme
	 */
	@Link("/platform/index.do")
	public void doTheme() throws Exception {
		// g_no is decoded here, before it is read, both for the empty check and for the theme
		// lookup below.
		setDecode("g_no");

		NavigatorService naviService = NavigatorServiceFactory.getInstance();
		// With no group number in the request, the first row of the navigator top list supplies
		// it; if that list is empty, g_no stays empty and the theme lookup runs with it as is.
		if (ro.nullString("g_no")) {
			DList toplist = naviService.getNavigatorTopList();
			if (!toplist.isNull()) {
				// getString with a default returns the request value when present, otherwise the
				// first top-list g_no, so this only fills the gap left by an empty g_no.
				ro.set("g_no", ro.getString("g_no", toplist.getString(0, "g_no")));
			}
		}

		// The theme for the group decides the outcome: a found theme redirects to the context path
		// plus its t_action, and an empty result is treated as a missing permission.
		DData theme = naviService.getNavigatorTheme(ro.getString("g_no"));
		if (!theme.isNull()) {
			toMove(CoreUtils.getContext() + theme.getString("t_action"));
		} else {
			// Without a theme, the user is logged out with the log path THEME PERMISSION, and then
			// the session is deleted, in that order, before the message is printed.
			UserService uservice = UserServiceFactory.getInstance();
			DData logParam = new DData();
			logParam.set("log_path", "THEME PERMISSION");
			uservice.setUserLogout(ro, logParam);

			ZenteRelSecurity.setZenterelSessionDelete(ro);

			// The message is printed as bare markup with a link back to the login address under
			// the current context, not as a full page.
			toPrint(LangUtils.lang(ro, "JSTARKPLATFORM00230", "Sorry, You do not have permission.") + " [<a href='" + CoreUtils.getContext() + "/platform/login.do'>home</a>]");
		}
	}

	/*******************************************************************************
	 * Validation Check
	 ******************************************************************************/

	/*******************************************************************************
	 * vvThemeCheck
	 */
	private boolean vvThemeCheck(int action_type) throws Exception {
		// Returns true only when t_name is present. On failure it prints a red alert script into
		// the grandparent frame and calls setFailure, and the caller then skips its save, so a
		// failed check produces only that alert. The integer argument passed by each save does not
		// change which field is checked.
		boolean validation = false;
		// 명칭
		if (ro.nullSpace("t_name")) {
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00126", "명칭을 입력하세요.") + "');");
			txt.an("</script>");
			this.toPrint(txt);
		} else {
			validation = true;
		}

		if (!validation) {
			super.setFailure();
		}
		return validation;
	}

	/*******************************************************************************
	 * Theme List
	 ******************************************************************************/

	/*******************************************************************************
	 * doThemeList
	 */
	@Link("/platform/theme/theme_list.do")
	public void doThemeList() throws Exception {
		// Registers j_page, t_name and t_text under this handler's key before the service query
		// runs, so the search fields and page number are in place when getThemeList reads ro.
		super.setParamSet("ThemeAction.doThemeList");
		super.setParam(new String[] { "j_page", "t_name", "t_text" });

		ThemeService service = ThemeServiceFactory.getInstance();

		// The list is fetched once. The same DList is then iterated for the rows, checked for
		// emptiness, and handed to the pager at the end, so the order of those three steps
		// matters.
		DList list = service.getThemeList(ro);

		Txt txt = new Txt();

		// HEADER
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
		// fn_page writes the chosen page into the hidden j_page field and posts the form back to
		// this list, so the search fields are sent along with the page number.
		txt.a("    function fn_page(page_no)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = page_no;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/theme/theme_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_view(t_no)");
		txt.a("    {");
		txt.a("        document.location = jskfn_open_url(\"/platform/theme/theme_view.do\")+\"?t_no=\"+t_no;");
		txt.a("    };");
		txt.a("    function fn_add()");
		txt.a("    {");
		txt.a("        document.location = jskfn_open_url(\"/platform/theme/theme_add.do\");");
		txt.a("    };");
		// fn_search resets j_page to 1 before posting, so a new filter never opens on a page
		// number kept from an earlier search.
		txt.a("    function fn_search()");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/theme/theme_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		// The script's starting sort direction is the request value, or asc when none was sent;
		// the value is escaped because it is written inside a quoted script string.
		txt.a("    var jskvar_sort_type=\"" + escapeHtml(ro.getString("jskvar_sort_type", "asc")) + "\";");
		// fn_sort flips the direction before posting: with asc current, clicking the date header
		// sends jskvar_sort=a_date and jskvar_sort_type=desc, and the next click sends asc again.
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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/theme/theme_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("</script>");
		txt.a("</head>");

		// BODY
		txt.a("<body>");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		// j_param=set and the hidden page and sort fields travel with every post, carrying the
		// list's state from one request to the next.
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
		// The page number goes in through ro.getPage, while the sort fields and search inputs go
		// through escapeHtml because they echo raw request text into attribute values.
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + ro.getPage("j_page") + "\" />");
		txt.a("<input type=\"hidden\" name=\"jskvar_sort\" id=\"jskvar_sort\" value=\"" + escapeHtml(ro.getString("jskvar_sort")) + "\" />");
		txt.a("<input type=\"hidden\" name=\"jskvar_sort_type\" id=\"jskvar_sort_type\" value=\"" + escapeHtml(ro.getString("jskvar_sort_type")) + "\" />");

		// HEADER
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00231", "Theme") + "</div>");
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
		txt.a("    <th width=\"100\">" + LangUtils.lang(ro, "JSTARKPLATFORM00040", "명칭") + "</th>");
		txt.a("    <td><input type=\"text\" name=\"t_name\" value=\"" + escapeHtml(ro.getString("t_name")) + "\" style=\"width:100%\" /></td>");
		txt.a("    <th width=\"100\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
		txt.a("    <td><input type=\"text\" name=\"t_text\" value=\"" + escapeHtml(ro.getString("t_text")) + "\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");

		// LIST
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"50\">" + LangUtils.lang(ro, "JSTARKPLATFORM00015", "순번") + "</th>");
		txt.a("    <th>" + LangUtils.lang(ro, "JSTARKPLATFORM00040", "명칭") + "</th>");
		txt.a("    <th>" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
		// Only the registration date column is sortable; HtmlUtils.sort adds its marker for the
		// a_date column next to the header label.
		txt.a("    <th width=\"150\"><a onclick=\"fn_sort('a_date'); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00052", "등록일") + HtmlUtils.sort(ro, "a_date") + "</a></th>");
		txt.a("    </tr>");
		// Each row opens the detail view with an encoded t_no. The name cell looks up a language
		// entry keyed by t_no and falls back to the stored t_name.
		while (list.next()) {
			txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" onclick=\"fn_view('" + ro.toEncode(list.getString("t_no")) + "');\" style=\"cursor:pointer\">");
			// getCountDesc supplies the sequence number shown in the first column.
			txt.a("    <td>" + list.getCountDesc() + "</td>");
			txt.a("    <td class=\"jskui_left\">" + LangUtils.lang(ro, list.getString("t_no"), list.getString("t_name")) + "</td>");
			txt.a("    <td>" + list.getString("t_text") + "</td>");
			txt.a("    <td>" + PlatformUtils.toTimezoneType1(list.getString("a_date")) + "</td>");
			txt.a("    </tr>");
		}
		// When the list is empty, one row spanning all four columns shows the no-results message
		// in place of data rows.
		if (list.isNull()) {
			txt.a("    <tr>");
			txt.a("        <td colspan=\"4\">" + LangUtils.lang(ro, "JSTARKPLATFORM00037", "결과가 없습니다.") + "</td>");
			txt.a("    </tr>");
		}
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    </div>");

		// PAGE
		txt.a("    <div class=\"jskui_group jskui_center\">" + HtmlUtils.getPageList(list) + "</div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");

		this.toPrint(txt);
	}

	/*******************************************************************************
	 * Theme Add
	 ******************************************************************************/

	/*******************************************************************************
	 * doThemeAdd
	 */
	@Link("/platform/theme/theme_add.do")
	public void doThemeAdd() throws Exception {
		// Renders the blank add form. Saving posts to theme_add_save.do and cancelling posts back
		// to the list, so this page itself never writes data.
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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/theme/theme_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_save()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/theme/theme_add_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");
		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body>");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		// ro.setUnique() puts a fresh j_unique value into the form, so it is posted back to the
		// save handler with the other fields.
		txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");

		// HEADER
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00232", "Add Theme") + "</div>");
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
		// The maxlength limits (300 for the name, 500 for the description and the JSP path) are
		// applied only by the browser; the save handler checks just that a name is present.
		txt.a("    <td><input type=\"text\" name=\"t_name\" id=\"t_name\" value=\"\" maxlength=\"300\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
		txt.a("    <td><input type=\"text\" name=\"t_text\" id=\"t_text\" value=\"\" maxlength=\"500\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00235", "Jsp 주소") + "</th>");
		// The JSP path field starts filled with the platform navigator JSP, so a theme saved
		// unchanged points there.
		txt.a("    <td><input type=\"text\" name=\"t_jsp\" id=\"t_jsp\" value=\"/WEB-INF/jsp/zenterel/platform/theme/navigator.jsp\" maxlength=\"500\" style=\"width:100%\" /></td> ");
		txt.a("    </tr> ");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
	
		this.toPrint(txt);
	}

	/*******************************************************************************
	 * doThemeAddSave
	 */
	@Control({ 11, 20, 30 })
	@Link("/platform/theme/theme_add_save.do")
	public void doThemeAddSave() throws Exception {
		// Insert runs only when the name check passes. On success the grandparent shows the saved
		// alert and the parent reloads the list with j_param=init; on failure the check has
		// already printed its own alert.
		if (vvThemeCheck(10)) {
			ThemeService service = ThemeServiceFactory.getInstance();
	
			service.setThemeInsert(ro);
	
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00021", "저장되었습니다.") + "');");
			txt.an("parent.location='" + CoreUtils.getContext() + "/platform/theme/theme_list.do?j_param=init';");
			txt.an("</script>");
	
			this.toPrint(txt);
		}
	}

	/*******************************************************************************
	 * Theme View
	 ******************************************************************************/

	/*******************************************************************************
	 * doThemeView
	 */
	@Link("/platform/theme/theme_view.do")
	public void doThemeView() throws Exception {
		// t_no is decoded before DataCheck.check looks it up in zenterel_theme; when the check
		// fails, no page is printed here.
		setDecode("t_no");

		if (DataCheck.check(ro, "zenterel_theme", "t_no", "t_no")) {

			ThemeService service = ThemeServiceFactory.getInstance();

			DData data = service.getThemeInfo(ro);

			// Tab A, basic information, is the default when the request names no tab.
			ro.setDefault("j_tab", "A");

			Txt txt = new Txt();

			// HEADER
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
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/theme/theme_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_modify()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/theme/theme_modify.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_delete()");
			txt.a("    {");
			txt.a("        parent.jskfn_confirm(\"" + LangUtils.lang(ro, "JSTARKPLATFORM00045", "삭제하시겠습니까?") + "\", fn_delete_save);");
			txt.a("    };");
			txt.a("    function fn_delete_save()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/theme/theme_delete_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_copy()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/theme/theme_copy_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_tab(j_tab)");
			txt.a("    {");
			// fn_tab reloads this view with the same encoded t_no and the chosen tab letter, so
			// each tab is its own request.
			txt.a("        document.location = jskfn_open_url(\"/platform/theme/theme_view.do\")+\"?t_no=" + ro.toEncode(data.getString("t_no")) + "&j_tab=\"+j_tab;");
			txt.a("    };");
			txt.a("    function fn_lang_popup(lang_cd)");
			txt.a("    {");
			// The language popup opens the language editor with lang_kind=THEME and the theme
			// number as lang_cd, the same key the name cell uses for its lookup.
			txt.a("        jskfn_popup_middle(\"langpop\", jskfn_open_url(\"/platform/language/language_modify.do\")+\"?lang_kind=THEME&lang_cd=\"+lang_cd , 500, 400, 1, 0);");
			txt.a("    };");
			// Redraws the resizable tables inside the two iframes that tab B embeds, addressed by
			// their frame names.
			txt.a("    function jskfn_resizable_table()");
			txt.a("    {");
			txt.a("        item_frame.jskfn_resizable_table_draw();");
			txt.a("        auth_frame.jskfn_resizable_table_draw();");
			txt.a("    };");
			txt.a("</script>");
			txt.a("</head>");

			// BODY
			txt.a("<body>");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			txt.a("<input type=\"hidden\" name=\"t_no\" id=\"t_no\" value=\"" + ro.toEncode(data.getString("t_no")) + "\" />");

			// HEADER
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00236", "Theme View") + "</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");
			txt.a("<div class=\"jskui_main\">");

			// TAB
			DList tablist = new DList();
			// Each tab entry pairs a translated label with its letter; the letters A, B and H are
			// the values compared against j_tab below.
			tablist.add(new String[] { LangUtils.lang(ro, "JSTARKPLATFORM00117", "기본정보"), "A" });
			tablist.add(new String[] { LangUtils.lang(ro, "JSTARKPLATFORM00119", "메뉴"), "B" });
			tablist.add(new String[] { LangUtils.lang(ro, "JSTARKPLATFORM00334", "변경정보"), "H" });
			txt.a(HtmlUtils.getTabList(ro, tablist, true));

			// BUTTON BAR
			txt.a("    <div class=\"jskui_button_bar\">");

			// Copy, modify and delete are offered only on the basic-information tab; the list
			// button is shown on every tab.
			if (ro.equals("j_tab", "A")) {

				txt.a("    <button type=\"button\" onclick=\"fn_copy(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00088", "복사") + "</button>");
				// For one fixed theme number, the modify and delete buttons are left out, while
				// copy stays available.
				if (!data.equals("t_no", "T20070220AAAAAAAAAAAA5A")) {

					txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
					txt.a("    <button type=\"button\" onclick=\"fn_modify(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00003", "수정") + "</button>");
					txt.a("    <button type=\"button\" onclick=\"fn_delete(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00001", "삭제") + "</button>");
				}

				txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");

			}
			txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00004", "목록") + "</button>");
			txt.a("    </div>");

			// GROUP
			txt.a("    <div class=\"jskui_group\">");

			if (ro.equals("j_tab", "A")) {

				txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
				txt.a("    <tr>");
				txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00040", "명칭") + "</th>");
				txt.a("    <td class=\"jskui_left\">" + LangUtils.lang(ro, data.getString("t_no"), data.getString("t_name")) + " <img src=\"" + jcontext + "/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('" + ro.toEncode(data.getString("t_no")) + "');\" alt=\"language\" /></td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
				txt.a("    <td class=\"jskui_left\">" + data.getString("t_text") + "</td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00235", "Jsp 주소") + "</th>");
				txt.a("    <td class=\"jskui_left\">" + data.getString("t_jsp") + "</td> ");
				txt.a("    </tr>");
				
				txt.a("    </table>");

			} else if (ro.equals("j_tab", "B")) {

				// The menu tab holds two side-by-side iframes, each loaded with this theme's
				// encoded t_no and j_param=init; one shows the auth theme list and the other the
				// auth theme auth list.
				txt.a("    <div class=\"jskui_resizable_table\">");
				txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
				txt.a("    <tr>");
				txt.a("    <td class=\"jskui_width_50\">");
				txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\"" + jcontext + "/platform/auth/auth_theme_list.do?t_no=" + ro.toEncode(data.getString("t_no")) + "&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
				txt.a("    </td>");
				txt.a("    <td class=\"jskui_width_50\">");
				txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\"" + jcontext + "/platform/auth/auth_theme_auth_list.do?t_no=" + ro.toEncode(data.getString("t_no")) + "&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
				txt.a("    </td>");
				txt.a("    </tr>");
				txt.a("    </table>");
				txt.a("    </div>");

				txt.a("    </div>");

			} else if (ro.equals("j_tab", "H")) {

				// Change information is fetched only when the H tab is open, so the other tabs
				// skip this query.
				DData changedata = service.getThemeChangeInfo(ro);

				txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
				txt.a("        <tr>");
				txt.a("        <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00052", "등록일") + "</th>");
				txt.a("        <td class=\"jskui_left\">");
				txt.a("            " + PlatformUtils.toTimezoneType1(changedata.getString("a_date")));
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
				txt.a("            " + PlatformUtils.toTimezoneType1(changedata.getString("c_date")));
				txt.a("        </td>");
				txt.a("        </tr>");
				txt.a("        <tr>");
				txt.a("        <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00337", "수정자") + "</th>");
				txt.a("        <td class=\"jskui_left\">");

				// The modifier line is written only when c_user is present, so a theme never
				// modified shows an empty modifier cell, while the registrant is always written.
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

			this.toPrint(txt);
		}
	}

	/*******************************************************************************
	 * Theme Modify
	 ******************************************************************************/

	/*******************************************************************************
	 * doThemeModify
	 */
	@Link("/platform/theme/theme_modify.do")
	public void doThemeModify() throws Exception {
		// Same t_no decode and existence gate as the view; when it fails, no form is printed.
		setDecode("t_no");

		if (DataCheck.check(ro, "zenterel_theme", "t_no", "t_no")) {

			ThemeService service = ThemeServiceFactory.getInstance();

			DData data = service.getThemeInfo(ro);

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
			// Cancel goes back to the view for the same theme by address, without posting the
			// form.
			txt.a("        document.location = jskfn_open_url(\"/platform/theme/theme_view.do\")+\"?t_no=" + ro.toEncode(data.getString("t_no")) + "\";");
			txt.a("    };");
			txt.a("    function fn_save()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/theme/theme_modify_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
			txt.a("</script>");
			txt.a("</head>");

			// BODY
			txt.a("<body>");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			// The form carries a fresh j_unique together with the encoded t_no, which the modify
			// save decodes again.
			txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
			txt.a("<input type=\"hidden\" name=\"t_no\" id=\"t_no\" value=\"" + ro.toEncode(data.getString("t_no")) + "\" />");

			// HEADER
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00238", "Modify Theme") + "</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");
			txt.a("<div class=\"jskui_main\">");
			txt.a("    <div class=\"jskui_button_bar\">");
			txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00005", "저장") + "</button>");
			txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" onclick=\"fn_cancel(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00006", "취소") + "</button>");
			txt.a("    </div>");

			// GROUP
			txt.a("    <div class=\"jskui_group\">");
			txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00014", "명칭") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
			txt.a("    <td><input type=\"text\" name=\"t_name\" id=\"t_name\" value=\"" + data.getString("t_name") + "\" maxlength=\"300\" style=\"width:100%\" /></td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
			txt.a("    <td><input type=\"text\" name=\"t_text\" id=\"t_text\" value=\"" + data.getString("t_text") + "\" maxlength=\"500\" style=\"width:100%\" /></td> ");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00235", "Jsp 주소") + "</th>");
			txt.a("    <td><input type=\"text\" name=\"t_jsp\" id=\"t_jsp\" value=\"" + data.getString("t_jsp") + "\" maxlength=\"500\" style=\"width:100%\" /></td> ");
			txt.a("    </tr> ");
			txt.a("    </table>");
			txt.a("    </div>");
			txt.a("</div>");
			txt.a("</form>");
			txt.a("</body>");
			txt.a("</html>");

			this.toPrint(txt);
		}
	}

	/*******************************************************************************
	 * doThemeModifySave
	 */
	@Control({ 11, 20, 30 })
	@Link("/platform/theme/theme_modify_save.do")
	public void doThemeModifySave() throws Exception {
		// The record is checked again on save because t_no comes from the posted form, not from
		// the page that rendered it.
		setDecode("t_no");
		if (DataCheck.check(ro, "zenterel_theme", "t_no", "t_no")) {

			// Update runs only after both the existence check and the name check pass; either
			// failure stops before setThemeUpdate.
			if (vvThemeCheck(20)) {
				ThemeService service = ThemeServiceFactory.getInstance();

				service.setThemeUpdate(ro);

				// toMove receives the view path, an empty second argument, the _parent target and
				// an alert script for the grandparent frame.
				toMove(CoreUtils.getContext() + "/platform/theme/theme_view.do", "", "_parent", "parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00021", "저장되었습니다.") + "');");
			}
		}
	}

	/*******************************************************************************
	 * doThemeDeleteSave
	 */
	@Control({ 11, 30 })
	@Link("/platform/theme/theme_delete_save.do")
	public void doThemeDeleteSave() throws Exception {
		// Delete takes two gates in order: the record must exist, and then the service's delete
		// validation flag must be true.
		setDecode("t_no");
		if (DataCheck.check(ro, "zenterel_theme", "t_no", "t_no")) {

			ThemeService service = ThemeServiceFactory.getInstance();

			// A false flag prints an alert asking for the referencing data to be deleted first,
			// and nothing is deleted.
			if (service.getThemeDeleteValidationFlag(ro)) {
				service.setThemeDelete(ro);

				Txt txt = new Txt();
				txt.an("<script type=\"text/javascript\">");
				txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00085", "삭제되었습니다.") + "');");
				// After a delete, the parent reloads the list on page 1, so it does not land on a
				// page that no longer has rows.
				txt.an("parent.location='" + CoreUtils.getContext() + "/platform/theme/theme_list.do?j_page=1';");
				txt.an("</script>");

				this.toPrint(txt);
			} else {
				Txt txt = new Txt();
				txt.an("<script type=\"text/javascript\">");
				txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00157", "참조 데이터를 먼저 삭제하세요.") + "');");
				txt.an("</script>");

				this.toPrint(txt);
			}
		}
	}

	/*******************************************************************************
	 * doThemeCopySave
	 */
	@Control({ 11, 30 })
	@Link("/platform/theme/theme_copy_save.do")
	public void doThemeCopySave() throws Exception {
		// The copy is created from the checked t_no, and the service returns the new theme's
		// number.
		setDecode("t_no");
		if (DataCheck.check(ro, "zenterel_theme", "t_no", "t_no")) {

			ThemeService service = ThemeServiceFactory.getInstance();

			// The returned number decides where the user lands: the modify form for the new copy,
			// not the original.
			String t_no = service.setThemeCopyInsert(ro);

			// A long alert asks the user to edit the copied information, and the parent frame then
			// opens the copy in the modify form.
			toPrint("<script>parent.parent.jskfn_alert_long('" + LangUtils.lang(ro, "JSTARKPLATFORM00089", "복사되었습니다. 정보를 수정하세요.") + "');parent.location='" + CoreUtils.getContext() + "/platform/theme/theme_modify.do?t_no=" + t_no + "';</script>");
		}
	}
}
