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
	// 팝업관리 - 메뉴 - 권한 추가 저장
	@Link("/platform/auth/auth_menu_add_save.do")
	@Control({11,30})
	public void doAuthMenuAddSave() throws Exception
	{
		// The ids arrive encoded, because the pages write them with getEncode or toEncode. They
		// must be decoded here, before DataCheck looks them up in the tables.
		setDecode("u_no");setDecode("g_no");
		
		// The insert runs only when both the user and the menu group exist. If either check fails,
		// this method writes no response.
		if(DataCheck.check(ro, "zenterel_user", "u_no", "u_no")
				&&DataCheck.check(ro, "zenterel_menu_group", "g_no", "g_no"))
		{
			// The service comes from the factory on each call, not from a field.
			AuthService service=AuthServiceFactory.getInstance();
			service.setAuthInsert(ro);
			
			// After the insert, item_frame reloads the menu list and auth_frame re-runs its
			// search, so both panes show the new grant.
			toMove(CoreUtils.getContext()+"/platform/auth/auth_menu_list.do", "", "item_frame"
					, "parent.parent.parent.jskfn_alert('추가되었습니다.');"
					+"parent.parent.auth_frame.fn_search();");
		}
	}
	// 팝업관리 - 메뉴 - 권한 삭제 저장
	@Link("/platform/auth/auth_menu_delete_save.do")
	@Control({11,30})
	public void doAuthMenuDeleteSave() throws Exception
	{
		// Decoding must come before the existence checks below, as in the add action.
		setDecode("u_no");setDecode("g_no");
		
		// Both ids are checked against the same auth table, each on its own column. If either is
		// absent, nothing is deleted and no response is written.
		if(DataCheck.check(ro, "zenterel_menu_auth", "u_no", "u_no")
				&&DataCheck.check(ro, "zenterel_menu_auth", "g_no", "g_no"))
		{
			AuthService service=AuthServiceFactory.getInstance();
			service.setAuthDelete(ro);
			
			// The auth list reloads at page 1 after a delete, and item_frame re-runs its search so
			// the removed entry can be offered again.
			toMove(CoreUtils.getContext()+"/platform/auth/auth_menu_auth_list.do?j_page=1", "", "auth_frame"
					, "parent.parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');"
					+"parent.parent.item_frame.fn_search();");
		}
	}
	// 팝업관리 - 메뉴 - 권한 순번 수정
	@Link("/platform/auth/auth_menu_is_change_save.do")
	public void doAuthMenuIsChangeSave() throws Exception
	{
		// Decoding must come before the existence checks below.
		setDecode("u_no");setDecode("g_no");
		
		if(DataCheck.check(ro, "zenterel_menu_auth", "u_no", "u_no")
				&&DataCheck.check(ro, "zenterel_menu_auth", "g_no", "g_no"))
		{
			// The new order value must be numeric. Otherwise only an alert script is sent back and
			// no update runs.
			if(!ValidCheck.isNumber(ro.getString("g_is")))
			{
				Txt txt=new Txt();		
				txt.an("<script type=\"text/javascript\">");
				txt.an("parent.parent.jskfn_alert('숫자를 입력하세요.');");
				txt.an("</script>");
				toPrint(txt);			
				return;
			}
		
			AuthService service=AuthServiceFactory.getInstance();
			service.setAuthSortUpdate(ro);
						
			// The list reloads without j_page here, unlike the delete action.
			toMove(CoreUtils.getContext()+"/platform/auth/auth_menu_auth_list.do", "", "auth_frame",
					"parent.parent.parent.jskfn_alert('수정되었습니다.');");
		}
	}
	// 팝업관리 - SSO - 사용자 목록
	@Link("/platform/auth/auth_sso_user_list.do")
	public void doAuthSsoUserList() throws Exception
	{
		// ss_no is decoded for the existence check. It is re-encoded with getEncode when it goes
		// back into the form.
		setDecode("ss_no");
		
		if(DataCheck.check(ro, "zenterel_sso", "ss_no", "ss_no"))
		{
			setParamSet("AuthAction.doAuthSsoUserList");
			setParam(new String[]{"j_page","u_id","u_name"});
			
			AuthService service=AuthServiceFactory.getInstance();
			DList list=service.getSsoUserList(ro);
			
			Txt txt=new Txt();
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
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_user_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_search()");
			txt.a("    {");
			// A new search always starts from page 1, so a narrower filter cannot leave the view
			// on a page past the end.
			txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
			txt.a("        document.jskform.target=\"item_frame\";");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_user_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_add(u_no,use_flag)");
			txt.a("    {");
			txt.a("        jskfn.getId(\"u_no\").value=u_no;");
			txt.a("        jskfn.getId(\"use_flag\").value=use_flag;");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_user_add_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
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
			// getPage supplies the current page, so paging and searching keep their place when
			// they resubmit this form.
			txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
			txt.a("<input type=\"hidden\" name=\"ss_no\" id=\"ss_no\" value=\""+ro.getEncode("ss_no")+"\" />");
			txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
			txt.a("<input type=\"hidden\" name=\"use_flag\" id=\"use_flag\" value=\"\" />");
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
			txt.a("    <th width=\"52\"></th>");
			txt.a("    </tr>");
			while(list.next())
			{
				txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
				// Row numbers count down across the whole result, not from 1 on each page.
				txt.a("    <td>"+list.getCountDesc()+"</td>");
				// u_no is sent encoded, and u_id is escaped once for the script string and once
				// for the link text.
				txt.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+toScript(list.getString("u_id"))+"'); return false;\">"+toHtml(list.getString("u_id"))+"</a></td>");
				txt.a("    <td>"+toHtml(list.getString("u_name"))+"</td>");
				// A null ss_no marks a user not yet linked to this SSO. Only those users get the
				// allow and restrict buttons. Linked users get two empty cells, so every row keeps
				// five columns.
				if(list.nullString("ss_no"))
				{
					txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("u_no"))+"','Y'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</button></td>");
					txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("u_no"))+"','N'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")+"</button></td>");
				}
				else
				{
					txt.a("    <td></td>");
					txt.a("    <td></td>");
				}
				txt.a("    </tr>");
			}	
			// The empty-result row spans all five columns of the header above. Change the colspan
			// if a column is added or removed.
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
			toPrint(txt);
		}
	}
	// 팝업관리 - SSO - 사용자 권한 목록
	@Link("/platform/auth/auth_sso_user_auth_list.do")
	public void doAuthSsoUserAuthList() throws Exception
	{
		// ss_no is decoded before the existence check, as in the user list.
		setDecode("ss_no");
		
		if(DataCheck.check(ro, "zenterel_sso", "ss_no", "ss_no"))
		{
			// Uses the same three request parameters as the user list, under this screen's own
			// key.
			setParamSet("AuthAction.doAuthSsoUserAuthList");
			setParam(new String[]{"j_page","u_id","u_name"});
			
			AuthService service=AuthServiceFactory.getInstance();
			DList list=service.getSsoUserAuthList(ro);
			
			Txt txt=new Txt();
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
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_user_auth_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_search()");
			txt.a("    {");
			txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
			txt.a("        document.jskform.target=\"auth_frame\";");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_user_auth_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_delete(u_no)");
			txt.a("    {");
			txt.a("        if(jskfn.getId(\"j_page\").value>1)");
			txt.a("        {");
			// This is decided on the server. When the current page holds exactly one row, deleting
			// it would leave that page empty, so the script steps j_page back by one before
			// resubmitting. The "> 1" guard keeps page 1 from going to 0. When the page has more
			// rows, the block is emitted empty.
			if(list.size()==1)
				txt.a("            jskfn.getId(\"j_page\").value-=1;");
			txt.a("        }");
			txt.a("        jskfn.getId(\"u_no\").value=u_no;");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_user_delete_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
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
			txt.a("<input type=\"hidden\" name=\"ss_no\" id=\"ss_no\" value=\""+ro.getEncode("ss_no")+"\" />");
			txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00271","Target User")+"</div>");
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
			txt.a("    <th width=\"52\">"+LangUtils.lang(ro,"JSTARKPLATFORM00048","구분")+"</th>");
			txt.a("    <th width=\"52\"></th>");
			txt.a("    </tr>");
			while(list.next())
			{
				txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
				txt.a("    <td>"+list.getCountDesc()+"</td>");
				txt.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+toScript(list.getString("u_id"))+"'); return false;\">"+toHtml(list.getString("u_id"))+"</a></td>");
				txt.a("    <td>"+toHtml(list.getString("u_name"))+"</td>");
				// Any use_flag other than "Y", including null, is shown as restricted.
				txt.a("    <td>"+(list.equals("use_flag", "Y")?LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"):LangUtils.lang(ro,"JSTARKPLATFORM00050","제한"))+"</td>");
				txt.a("    <td><button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(list.getString("u_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button></td>");
				txt.a("    </tr>");
			}	
			// As in the user list, the empty row spans the five header columns.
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
			toPrint(txt);
		}
	}
	/**
	 * Escapes the five characters that can end or break an HTML text node or a quoted attribute
	 * value. A null value becomes an empty string. For example, a"b<c becomes a&quot;b&lt;c. Each
	 * character is handled once, so an existing "&amp;" is escaped again as "&amp;amp;".
	 */
	private static String toHtml(String value)
	{
		if(value==null) return "";
		StringBuilder sb=new StringBuilder(value.length());
		for(int i=0;i<value.length();i++)
		{
			char c=value.charAt(i);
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
	/**
	 * Makes a value fit inside a single-quoted JavaScript string that itself sits in a
	 * double-quoted onclick attribute. A null value becomes an empty string.
	 */
	private static String toScript(String value)
	{
		if(value==null) return "";
		StringBuilder sb=new StringBuilder(value.length());
		for(int i=0;i<value.length();i++)
		{
			char c=value.charAt(i);
			if(c<128&&Character.isLetterOrDigit(c)) sb.append(c);
			else sb.append(String.format("\\u%04x",(int)c));
		}
		return sb.toString();
	}
}
