package org.zenterel.platform.user;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;
import org.zenterel.utils.DateUtils;

/**
 * 사용자관리 액션클래스
 */
@Control(40)
public class UserAction extends PlatformChannel {

   /**
     * 사용자 로그인 이력을 확인 합니다. 
     */
	@Link("/platform/user/user_login_history_list.do")
	public void doUserLoginHistoryList() throws Exception {
		
		// The parameter set name and the field list below should stay in step with the form
		// inputs. Fields not listed here may not survive between searches.
		setParamSet("UserAction.doUserLoginHistoryList");
		
		setParam(new String[] {
			"j_page","u_id","u_name"
		});

		UserService service = UserServiceFactory.getInstance();
		
		// The query reads its filters and page from ro, so this call has to come after the
		// parameter setup above.
		DList list = service.getUserLoginLogHistoryList(ro);
		
		Txt txt = new Txt();
		
		txt.a("<!DOCTYPE html>");
		txt.a("<html lang=\"ko\">");
		txt.a("<head>");
		txt.a(CommonUtils.getHeader(ro));
				
		txt.a("<script type=\"text/javascript\">");
		txt.a("    window.onload = function()");
		txt.a("    {");
		txt.a("        try{parent.jskfn_offloading();}catch(e){}");
		txt.a("        jskfn_resizable_table_init(\"jskid_scroll_th\",true);");
		// The -50 offset appears in both onload and onresize and must match in both, or the frame
		// height jumps on the first resize.
		txt.a("        jskfn_frame_resize(\"jskid_content_frame\",-50);"); 	
		txt.a("        jskfn_scroll_td_resize();");
		txt.a("    };");			
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");		
		txt.a("    window.onresize = function()");
		txt.a("    {");
		txt.a("    \t\tjskfn_frame_resize(\"jskid_content_frame\",-50);");
		txt.a("    };");		
		txt.a("    function fn_page(page_no)");
		txt.a("    {");
		// jskfn.getId is used here rather than document.getElementById, so j_page must keep both
		// its name and its id attributes.
		txt.a("        jskfn.getId(\"j_page\").value = page_no;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_login_history_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_user_view(u_id,u_no)");
		txt.a("    {");
		txt.a("        parent.jskfn_tab_new(\"\"+u_id,jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no=\"+u_no+\"&j_tab=D\");");
		txt.a("    };");		
		txt.a("    function fn_search(page_no)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_login_history_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_calendar_clear(flag)");
		txt.a("    {");
		// The flag is set to true before jskfn_calendar_init and back to false after it, so it is
		// set only while the picker is opening.
		txt.a("        jskvar_calendar_clear=flag;");
		txt.a("    };");		
		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body>");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
		// j_page carries the current page to the next post. fn_page overwrites it, while fn_search
		// resets it to "1" so that a new filter starts from the first page.
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">Login Log</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_button_bar\">");
		txt.a("    <button type=\"button\" "+
				"onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00325","날짜")+"</th>");
		txt.a("    <td>");
		// Both date fields are always prefilled with today's date and are not read back from the
		// request, so the range a search posted is not shown after the reload. They are readonly,
		// so they change only through the calendar picker.
		txt.a("<input type=\"text\" name=\"sdt\" id=\"sdt\" value=\""+DateUtils.getTime("yyyy-MM-dd")+"\" "+
				"class=\"jskui_calendar_style\" "+
				"onclick=\"fn_calendar_clear(true);"+
				"jskfn_calendar_init(this);"+
				"fn_calendar_clear(false);\" "+
				"readonly=\"readonly\" />");
		txt.a("~");
		txt.a("<input type=\"text\" name=\"edt\" id=\"edt\" value=\""+DateUtils.getTime("yyyy-MM-dd")+"\" "+
				"class=\"jskui_calendar_style\" "+
				"onclick=\"fn_calendar_clear(true);"+
				"jskfn_calendar_init(this);"+
				"fn_calendar_clear(false);\" "+
				"readonly=\"readonly\" />");
		
			txt.a("    </td>");
		txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
		txt.a("    <td><input type=\"text\" name=\"u_id\" value=\""+escapeHtml(ro.getString("u_id"))+"\" "+
				"style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00095","RESULT")+"</th>");
		txt.a("    <td>");
		// Exactly one radio should match the posted value. An empty "result" or "path" checks
		// "All", while a value not in the list leaves none checked.
		txt.a("    <input type=\"radio\" name=\"result\" id=\"result_1\" value=\"\" class=\"jskui_style_radio\" "+
				(ro.equals("result","")?"checked":"")+" />");
		txt.a("    <label for=\"result_1\" class=\"jskui_style_radio_label\">All</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");			
		txt.a("    <input type=\"radio\" name=\"result\" id=\"result_2\" value=\"Success\" class=\"jskui_style_radio\" "+
				(ro.equals("result","Success")?"checked":"")+" />");
		txt.a("    <label for=\"result_2\" class=\"jskui_style_radio_label\">Success</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"result\" id=\"result_3\" value=\"Fail\" class=\"jskui_style_radio\" "+
				(ro.equals("result","Fail")?"checked":"")+" />");
		txt.a("    <label for=\"result_3\" class=\"jskui_style_radio_label\">Fail</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    </td>");
		txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00354","PATH")+"</th>");
		txt.a("    <td>");
		txt.a("    <input type=\"radio\" name=\"path\" id=\"path_1\" value=\"\" class=\"jskui_style_radio\" "+
				(ro.equals("path","")?"checked":"")+" />");
		txt.a("    <label for=\"path_1\" class=\"jskui_style_radio_label\">All</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");			
		txt.a("    <input type=\"radio\" name=\"path\" id=\"path_2\" value=\"LOGIN\" class=\"jskui_style_radio\" "+
				(ro.equals("path","LOGIN")?"checked":"")+" />");
		txt.a("    <label for=\"path_2\" class=\"jskui_style_radio_label\">LOGIN</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"path\" id=\"path_3\" value=\"OPENDATA\" class=\"jskui_style_radio\" "+
				(ro.equals("path","OPENDATA")?"checked":"")+" />");
		txt.a("    <label for=\"path_3\" class=\"jskui_style_radio_label\">OPENDATA</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");	
		txt.a("    <input type=\"radio\" name=\"path\" id=\"path_4\" value=\"SSO\" class=\"jskui_style_radio\" "+
				(ro.equals("path","SSO")?"checked":"")+" />");
		txt.a("    <label for=\"path_4\" class=\"jskui_style_radio_label\">SSO</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");			
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div id=\"jskid_scroll_th_div\" class=\"jskui_scroll_th_div\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		// The header table is kept separate from the body table so it stays fixed while rows
		// scroll. The column widths here set the layout that jskfn_resizable_table_init works
		// from, so adding a column means adding a td in the row loop too.
		txt.a("        <table class=\"jskui_scroll jskui_nostripe_y\" id=\"jskid_scroll_th\">");
		txt.a("        <tr>");
		txt.a("        <th width=\"70\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","No.")+"</th>");
		txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00325","날짜")+"</th>");
		txt.a("        <th width=\"120\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
		txt.a("        <th width=\"120\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
		txt.a("        <th width=\"200\">"+LangUtils.lang(ro,"JSTARKPLATFORM00341","회사")+"</th>");
		txt.a("        <th width=\"200\">"+LangUtils.lang(ro,"JSTARKPLATFORM00059","부서")+"</th>");
		txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00094","IP")+"</th>");
		txt.a("        <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00095","RESULT")+"</th>");
		txt.a("        <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00354","PATH")+"</th>");
		txt.a("        <th width=\"800\">"+LangUtils.lang(ro,"JSTARKPLATFORM00318","AGENT")+"</th>");			
		txt.a("        </tr>");
		txt.a("        </table>");
		txt.a("    </div>");
		txt.a("    </div>");
		// jskfn_frame_th_left keeps the fixed header aligned when the body scrolls horizontally.
		txt.a("    <div id=\"jskid_scroll_td_div\" class=\"jskui_scroll_td_div\" onscroll=\"jskfn_frame_th_left()\">");
		txt.a("        <table id=\"jskid_scroll_td\" class=\"jskui_scroll jskui_nostripe_x\">");

		while(list.next()) {
			
			txt.a("        <tr>");
			// getCountDesc numbers rows downward, so the first row on a page carries the highest
			// number.
			txt.a("        <td>"+list.getCountDesc()+"</td>");
			txt.a("        <td>"+PlatformUtils.toTimezoneType1(list.getString("a_date"))+"</td>");
			
			// Rows with no u_no get the id as plain text and no link, since fn_user_view needs a
			// u_no to open the user view.
			if(list.nullString("u_no")==true) {
				txt.a("        <td>"+escapeHtml(list.getString("u_id"))+"</td>");
			}
			else {
				// Nested escaping: escapeJs runs first so that quotes and backslashes cannot end
				// the JS string literal, then escapeHtml runs because the href attribute is
				// HTML-decoded before the script runs. Reversing the order would leave the HTML
				// entities to be decoded into live quotes.
				txt.a("        <td><a href=\"javascript:fn_user_view('"+escapeHtml(escapeJs(list.getString("u_id")))+"', '"+escapeHtml(escapeJs(ro.toEncode(list.getString("u_no"))))+"')\">"+escapeHtml(list.getString("u_id"))+"</a></td>");
			}
			
			txt.a("        <td>"+escapeHtml(list.getString("u_name"))+"</td>");
			
			txt.a("        <td>"+escapeHtml(list.getString("company"))+"</td>");
			txt.a("        <td>"+escapeHtml(list.getString("department"))+"</td>");
			
			txt.a("        <td>"+escapeHtml(list.getString("u_ip"))+"</td>");
			txt.a("        <td>");
			
			// Maps the one-letter user_login code to a label. Any code not listed, including an
			// empty or null one, falls through to "Log-Off".
			if(list.equals("user_login","S")) {
				txt.a("Success");
			}
			else if(list.equals("user_login","O")) {
				txt.a("Outside Success");
			}
			else if(list.equals("user_login","X")) {
				txt.a("Fail");
			}
			else if(list.equals("user_login","A")) {
				// Only admin logins show the acting admin_id, escaped because it comes from stored
				// data.
				txt.a("Admin Login ["+escapeHtml(list.getString("admin_id"))+"]");
			}
			else if(list.equals("user_login","P")) {
				txt.a("Password Change");
			}
			else {
				txt.a("Log-Off");
			}
			
			txt.a("        </td>");
			txt.a("        <td>"+escapeHtml(list.getString("log_path"))+"</td>");
			txt.a("        <td class=\"jskui_left\">"+escapeHtml(list.getString("agent"))+"</td>");
			txt.a("        </tr>");
		}
		
		txt.a("        </table>");
		txt.a("    </div>");
		txt.a("    </div>");
		// getPageList builds the pager from the same list, after it has been iterated, and its
		// links call fn_page.
		txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");

		toPrint(txt);
	}

	/**
	 * Escapes the five HTML-significant characters for use both in text and in quoted attribute
	 * values. A null input gives "", so missing columns render as empty cells and not as "null".
	 */
	private static String escapeHtml(String s) {
		if(s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch(c) {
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

	/**
	 * Returns "" for null, like escapeHtml, so callers can nest the two without null checks.
	 */
	private static String escapeJs(String s) {
		if(s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			}
			else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

}
