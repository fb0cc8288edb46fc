package org.zenterel.platform.auth;

import zenterel.platform.HtmlUtils;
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
public class AuthAction extends PlatformChannel
{
	//============================================================
	// 보안권한별 사용자 리스트
	//============================================================
	@Link("/platform/auth/auth_security_list.do")
	public void doAuthSecurityList() throws Exception
	{
		// s_no arrives encoded from the page and must be decoded before DataCheck and the service
		// read it. It is re-encoded into the hidden field below so that paging keeps the same
		// security level.
		setDecode("s_no");
		// The method returns with no output when the security entry does not exist.
		if(DataCheck.check(ro,"zenterel_security","s_no","s_no") == false) return;
		
		// The paging and search fields are registered under this key so that later requests
		// restore the same page and filters.
		setParamSet("AuthAction.doAuthSecurityList");
		setParam(new String[]{"j_page","u_id","u_name"});
		
		AuthService service = AuthServiceFactory.getInstance();
		DList list = service.getSecurityList(ro);
		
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
		txt.a("        jskfn_frame_sheight(\"item_frame\");");
		txt.a("    };");
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");
		txt.a("    function fn_page(page_no)");
		txt.a("    {");
		txt.a("        document.jskform.target=\"item_frame\";");
		txt.a("        jskfn.getId(\"j_page\").value = page_no;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_security_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_search()");
		txt.a("    {");
		// A new search resets to page 1, because the old page number may be past the end of the
		// filtered results.
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.target=\"item_frame\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_security_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_add(u_no)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"u_no\").value=u_no;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_security_add_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_userview(u_no,u_id)");
		txt.a("    {");
		// Opens the user view as a new tab in the outer frame window, two levels up from this
		// frame.
		txt.a("        parent.parent.jskfn_tab_new(\"\"+u_id,jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no=\"+u_no);");
		txt.a("    };");

		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body class=\"jskui_body_white\">");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
		// ro.getPage supplies the current page number, which fn_page overwrites before each
		// submit.
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
		txt.a("<input type=\"hidden\" name=\"s_no\" id=\"s_no\" value=\""+ro.getEncode("s_no")+"\" />");
		txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00162","User List")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
		txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+toHtml(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
		txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+toHtml(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
		txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
		txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
		txt.a("    <th width=\"52\"></th>");
		txt.a("    </tr>");
		while(list.next())
		{
			txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
			txt.a("    <td>"+list.getCountDesc()+"</td>");
			// The user number goes through ro.toEncode so the raw key never reaches the page, and
			// the id is written twice with two different escapes, once as a JS argument and once
			// as link text.
			txt.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+toScript(list.getString("u_id"))+"'); return false;\">"+toHtml(list.getString("u_id"))+"</a></td>");
			txt.a("    <td>"+toHtml(list.getString("u_name"))+"</td>");
			txt.a("    <td>");
			// The add button is shown only for users whose s_no differs from the requested one, so
			// a user already holding this security level cannot be added again from this list.
			if(!ro.equals("s_no",list.getString("s_no")))
			{
				txt.a("    <button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("u_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00036","추가")+"</button>");
			}
			txt.a("    </td>");
			txt.a("    </tr>");
		}
		// The placeholder row spans all 4 columns of this table.
		if(list.isNull())
		{
			txt.a("    <tr>");
			txt.a("        <td colspan=\"4\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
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

		toPrint(txt);
	}
	
	//============================================================
	// 보안권한별 사용자 리스트(프레임)
	//============================================================
	@Link("/platform/auth/auth_security_auth_list.do")
	public void doAuthSecurityAuthList() throws Exception
	{
		// Same decode and existence check as the user list, but the service here returns only the
		// users already assigned to this s_no.
		setDecode("s_no");
		if(DataCheck.check(ro,"zenterel_security","s_no","s_no") == false) return;
		
		setParamSet("AuthAction.doAuthSecurityAuthList");
		setParam(new String[]{"j_page","u_id","u_name"});

		AuthService service = AuthServiceFactory.getInstance();
		DList list = service.getSecurityAuthList(ro);
		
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
		// This page sizes auth_frame instead of item_frame, and paging and searching are submitted
		// back into that same frame.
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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_security_auth_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_search()");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.target=\"auth_frame\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_security_auth_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_userview(u_no,u_id)");
		txt.a("    {");
		txt.a("        parent.parent.jskfn_tab_new(\"\"+u_id,jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no=\"+u_no);");
		txt.a("    };");
		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body class=\"jskui_body_white\">");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
		txt.a("<input type=\"hidden\" name=\"s_no\" id=\"s_no\" value=\""+ro.getEncode("s_no")+"\" />");
		txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00216","Assigned User")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
		txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+toHtml(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
		txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+toHtml(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
		txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
		txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
		txt.a("    </tr>");
		while(list.next())
		{
			txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
			txt.a("    <td>"+list.getCountDesc()+"</td>");
			txt.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+toScript(list.getString("u_id"))+"'); return false;\">"+toHtml(list.getString("u_id"))+"</a></td>");
			txt.a("    <td>"+toHtml(list.getString("u_name"))+"</td>");
			txt.a("    </tr>");
		}
		if(list.isNull())
		{
			txt.a("    <tr>");
			// This table has no add column, so the placeholder row spans only 3 columns.
			txt.a("        <td colspan=\"3\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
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

		toPrint(txt);
	}
	
	//============================================================
	// 보안권한별 사용자 추가
	//============================================================
	@Link("/platform/auth/auth_security_add_save.do")
	@Control({11,30})
	public void doAuthSecurityAddSave() throws Exception
	{
		// Both keys must be decoded before the existence checks below, because DataCheck tests the
		// decoded values. The method stops silently if either the security entry or the user does
		// not exist.
		setDecode("s_no");
		setDecode("u_no");
		if(DataCheck.check(ro,"zenterel_security","s_no","s_no") == false) return;
		if(DataCheck.check(ro,"zenterel_user","u_no","u_no") == false) return;

		//테이블에 추가한다.
		AuthService service = AuthServiceFactory.getInstance();
		// The user's security assignment is written only after both DataCheck lookups have passed.
		service.setSecurityAuthUpdate(ro);

		// After saving, the list in item_frame is reloaded, an alert is shown three frames up, and
		// the sibling auth_frame list is searched again so both lists show the new assignment.
		toMove(CoreUtils.getContext()+"/platform/auth/auth_security_list.do","","item_frame","parent.parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();");
	}

	/**
	 * Escapes a value for HTML text and for double- or single-quoted attribute values. Example:
	 * a<"b" becomes a&lt;&quot;b&quot;. A null input is returned as null.
	 */
	private static String toHtml(String s)
	{
		if(s == null) return s;
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				// The ampersand case must stay so that escaping a string that already contains
				// entities still shows them as literal text.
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
	 * Escapes a value for use inside a single-quoted JavaScript string within an HTML attribute. A
	 * null input is returned as null, and the other characters are copied unchanged.
	 */
	private static String toScript(String s)
	{
		if(s == null) return s;
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// U+2028 and U+2029 are escaped because some JavaScript engines treat them as line
			// terminators inside string literals, and control characters below 0x20 are escaped
			// for the same reason.
			if(c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029')
			{
				sb.append(String.format("\\u%04x", (int)c));
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
