package org.zenterel.platform.auth;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;

@Control(40)
public class AuthAction extends PlatformChannel 
{
	// IP 리스트
	@Link("/platform/auth/auth_control_ip_list.do")
	public void doAuthControlIpList() throws Exception
	{
		// 컨트롤 권한 확인
		setDecode("c_no");
		// c_no is decoded first so the check compares the plain value against zenterel_control. On
		// failure the method returns without writing any page.
		if(!DataCheck.check(ro,"zenterel_control","c_no","c_no")) return;
		
		Txt txt = new Txt();
		txt.a("<!DOCTYPE html>");
		txt.a("<html lang=\"ko\">");
		txt.a("<head>");
		txt.a(CommonUtils.getHeader(ro));
		txt.a("<script type=\"text/javascript\">");
		txt.a("    window.onload = function()");
		txt.a("    {");
		txt.a("        try{parent.jskfn_offloading();}catch(e){}");
		txt.a("        jskfn_frame_sheight(\"item_frame\");");
		txt.a("    };");
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");
		txt.a("    function fn_add(use_flag)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"use_flag\").value=use_flag;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_ip_add_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");		
		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body class=\"jskui_body_white\">");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		// c_no goes back out encoded, so the later save request can decode it again with
		// setDecode.
		txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\"" + ro.getEncode("c_no") + "\" />");
		txt.a("<input type=\"hidden\" name=\"use_flag\" id=\"use_flag\" value=\"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro,"JSTARKPLATFORM00221","IP") + "</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"80\">" + LangUtils.lang(ro,"JSTARKPLATFORM00221","IP") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		txt.a("    <td><input type=\"text\" name=\"c_ip\" id=\"c_ip\" value=\"\" style=\"width:100%\" /></td>");
		txt.a("    <td>&nbsp;&nbsp;<button type=\"button\" onclick=\"fn_add('Y'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00049","사용") + "</button>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<button type=\"button\" onclick=\"fn_add('N'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00050","제한") + "</button></td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
		toPrint(txt);
	}
	
	// 할당 IP 리스트
	@Link("/platform/auth/auth_control_ip_auth_list.do")
	public void doAuthControlIpAuthList() throws Exception
	{
		// 컨트롤 권한 확인
		setDecode("c_no");
		if(!DataCheck.check(ro,"zenterel_control","c_no","c_no")) return;
		
		// j_page and s_ip are registered as this screen's parameter set. The hidden j_param=set
		// field below sends them back with each page or search request.
		setParamSet("AuthAction.doAuthControlIpAuthList");
		setParam(new String[]{"j_page","s_ip"});
		AuthService ms = AuthServiceFactory.getInstance();
		DList list = ms.getControlIpAuthList(ro);
		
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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_ip_auth_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_search()");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.target=\"auth_frame\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_ip_auth_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");		
		txt.a("    function fn_delete(c_ip)");
		txt.a("    {");
		txt.a("        if(jskfn.getId(\"j_page\").value>1)");
		txt.a("        {");
		// Only when the current page holds a single row does the generated fn_delete step j_page
		// back by one, so deleting the last row of a page reloads the previous page instead of an
		// empty one. The outer check keeps the value from going below page 1.
		if(list.size()==1) txt.a("            jskfn.getId(\"j_page\").value-=1;");
		txt.a("        }");
		txt.a("        jskfn.getId(\"c_ip\").value=c_ip;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_ip_delete_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");		
		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body class=\"jskui_body_white\">");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
		// getPage keeps the current page, which fn_page and fn_search overwrite before
		// resubmitting.
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + ro.getPage("j_page") + "\" />");
		txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\"" + ro.getEncode("c_no") + "\" />");
		txt.a("<input type=\"hidden\" name=\"c_ip\" id=\"c_ip\" value=\"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro,"JSTARKPLATFORM00220","Assigned Ip") + "</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_search jskui_nostripe_y\" id=\"jskobj_auth_search\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"80\">" + LangUtils.lang(ro,"JSTARKPLATFORM00221","IP") + "</th>");
		// The search text is HTML-escaped because it is placed inside a double-quoted value
		// attribute.
		txt.a("    <td><input type=\"text\" name=\"s_ip\" id=\"s_ip\" value=\"" + escapeHtml(ro.getString("s_ip")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">" + LangUtils.lang(ro,"JSTARKPLATFORM00013","검색") + "</button></td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"45\">" + LangUtils.lang(ro,"JSTARKPLATFORM00015","순번") + "</th>");
		txt.a("    <th>IP</th>");
		txt.a("    <th width=\"52\">" + LangUtils.lang(ro,"JSTARKPLATFORM00048","구분") + "</th>");
		txt.a("    <th width=\"52\"></th>");
		txt.a("    </tr>");
		while(list.next())
		{
			txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" style=\"cursor:pointer\">");
			txt.a("    <td>" + list.getCountDesc() + "</td>");
			txt.a("    <td>" + escapeHtml(list.getString("c_ip")) + "</td>");
			txt.a("    <td>" + (list.equals("use_flag","Y") ? LangUtils.lang(ro,"JSTARKPLATFORM00049","사용") : LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")) + "</td>");
			// The IP is escaped for JavaScript only. The result has no quotes, '&' or '<', so it
			// is also harmless inside the double-quoted HTML attribute.
			txt.a("    <td><button type=\"button\" onclick=\"fn_delete('" + escapeJs(list.getString("c_ip")) + "'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제") + "</button></td>");
			txt.a("    </tr>");
		}
		// The "no results" row spans all four columns of the header row.
		if(list.isNull())
		{
			txt.a("    <tr>");
			txt.a("        <td colspan=\"4\">" + LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.") + "</td>");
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
	
	/** 할당 IP 추가
	---------------------------------------------------- */
	@Link("/platform/auth/auth_control_ip_add_save.do")
	@Control({11, 30})
	public void doAuthControlIpAddSave() throws Exception
	{
		// 컨트롤 권한 확인
		setDecode("c_no");
		if(!DataCheck.check(ro,"zenterel_control","c_no","c_no")) return;
		
		// A blank c_ip stops here with only an alert, so no insert runs and the frames are not
		// reloaded.
		if(ValidCheck.isNotNull(ro.getString("c_ip"),true))
		{
			AuthService ms = AuthServiceFactory.getInstance();
			ms.setControlAuthInsert(ro);
			// This reloads the entry form in item_frame to clear the typed IP, then calls
			// fn_search in auth_frame so the assigned list shows the new row from page 1.
			toMove(CoreUtils.getContext() + "/platform/auth/auth_control_ip_list.do","", "item_frame","parent.parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();");
		}
		else
		{
			toPrint("<script>parent.parent.parent.jskfn_alert('IP를 입력하세요.');</script>");
		}
	}
	
	/** 할당 IP 삭제
	---------------------------------------------------- */
	@Link("/platform/auth/auth_control_ip_delete_save.do")
	@Control({11, 30})
	public void doAuthControlIpDeleteSave() throws Exception
	{
		// 컨트롤 권한 확인
		setDecode("c_no");
		// Deletion checks c_no against zenterel_control_auth rather than zenterel_control, and then
		// checks c_ip against the same table. A delete only proceeds for a pair that already
		// exists there.
		if(!DataCheck.check(ro,"zenterel_control_auth","c_no","c_no")) return;
		if(!DataCheck.check(ro,"zenterel_control_auth","c_ip","c_ip",false)) return;
		
		AuthService ms = AuthServiceFactory.getInstance();
		ms.setControlAuthDelete(ro);
		// The list reloads at j_page=1, whatever page the delete was made from.
		toMove(CoreUtils.getContext() + "/platform/auth/auth_control_ip_auth_list.do?j_page=1","","auth_frame","parent.parent.parent.jskfn_alert('" + LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.") + "');");
	}
	
	/**
	 * Escapes the five HTML-special chars. Null gives an empty string, so a missing parameter
	 * prints as blank instead of "null".
	 */
	private static String escapeHtml(String s)
	{
		if(s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		for(char c : s.toCharArray())
		{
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
	
	private static String escapeJs(String s)
	{
		// Null gives an empty string, so fn_delete('') is emitted rather than a broken call.
		if(s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		for(char c : s.toCharArray())
		{
			if(Character.isLetterOrDigit(c) || c == '.' || c == ':') sb.append(c);
			else sb.append(String.format("\\u%04x", (int)c));
		}
		return sb.toString();
	}
}
