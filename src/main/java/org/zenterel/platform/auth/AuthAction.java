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
	public Boolean StartMethod() throws Exception
	{
		return new Boolean(true);
	}

	public void FinishMethod() throws Exception
	{

	}

	@Link("/platform/auth/auth_user_list.do")
	public void doAuthUserList() throws Exception
	{
		// g_no has to be decoded before DataCheck runs, because the check looks up the decoded key
		// in zenterel_menu_group. Nothing is rendered if the check fails.
		setDecode("g_no");
		if(DataCheck.check(ro,"zenterel_menu_group","g_no","g_no"))
		{
			setParamSet("AuthAction.doAuthUserList");
			// These parameters are kept under the param set key, so the paging and search state
			// survives the reload after an add.
			setParam(new String[]{"j_page","u_id","u_name"});

			AuthService auth_service = AuthServiceFactory.getInstance();
			DList list = auth_service.getUserList(ro);

			Txt s = new Txt();
			s.a("<!DOCTYPE html>");
			s.a("<html lang=\"ko\">");
			s.a("<head>");
			s.a(CommonUtils.getHeader(ro));
			s.a("<script type=\"text/javascript\">");
			s.a("    window.onload = function()");
			s.a("    {");
			s.a("        try{parent.jskfn_offloading();}catch(e){}");
			s.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
			s.a("        jskfn_frame_sheight(\"item_frame\");");
			s.a("    };");
			s.a("    window.onerror = function(msg,url,line)");
			s.a("    {");
			s.a("        try{jskfn_error(msg,url,line);}catch(e){}");
			s.a("    };");
			s.a("    function fn_page(page_no)");
			s.a("    {");
			s.a("        document.jskform.target=\"item_frame\";");
			s.a("        jskfn.getId(\"j_page\").value = page_no;");
			s.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_user_list.do\");");
			s.a("        jskfn_document(document.jskform);");
			s.a("    };");
			s.a("    function fn_search()");
			s.a("    {");
			// A new search always starts from page 1, so a stale page number cannot point past the
			// new result.
			s.a("        jskfn.getId(\"j_page\").value = \"1\";");
			s.a("        document.jskform.target=\"item_frame\";");
			s.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_user_list.do\");");
			s.a("        jskfn_document(document.jskform);");
			s.a("    };");
			s.a("    function fn_add(u_no)");
			s.a("    {");
			s.a("        jskfn.getId(\"u_no\").value=u_no;");
			s.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_user_add_save.do\");");
			s.a("        jskfn_submit(document.jskform);");
			s.a("    };");
			s.a("    function fn_userview(u_no,u_id)");
			s.a("    {");
			// The tab is opened two frames up, because this list is shown in item_frame, nested
			// inside the auth screen.
			s.a("        parent.parent.jskfn_tab_new(\"\"+u_id, jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no=\"+u_no);");
			s.a("    };");
			s.a("</script>");
			s.a("</head>");
			s.a("<body class=\"jskui_body_white\">");
			s.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			s.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			s.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
			s.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
			s.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\""+ro.getEncode("g_no")+"\" />");
			s.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
			s.a("<div class=\"jskui_header\">");
			s.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00162","User List")+"</div>");
			s.a("    <div class=\"jskui_header_sub\"></div>");
			s.a("</div>");
			s.a("<div class=\"jskui_main\">");
			s.a("    <div class=\"jskui_group\">");
			s.a("    <table class=\"jskui_search jskui_nostripe_y\">");
			s.a("    <tr>");
			s.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
			s.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+escapeHtml(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			s.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
			s.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+escapeHtml(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			s.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
			s.a("    </tr>");
			s.a("    </table>");
			s.a("    </div>");
			s.a("    <div class=\"jskui_group\">");
			s.a("    <div class=\"jskui_resizable_table\">");
			s.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
			s.a("    <tr>");
			s.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
			s.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
			s.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
			s.a("    <th width=\"52\"></th>");
			s.a("    </tr>");

			while(list.next())
			{
				s.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
				s.a("    <td>"+list.getCountDesc()+"</td>");
				// u_no is passed through ro.toEncode before it reaches the page, and the save
				// actions decode it with setDecode. u_id is escaped twice on purpose: for JS
				// inside the attribute, and for HTML in the link text.
				s.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+escapeJs(list.getString("u_id"))+"'); return false;\">"+escapeHtml(list.getString("u_id"))+"</a></td>");
				s.a("    <td>"+escapeHtml(list.getString("u_name"))+"</td>");
				s.a("    <td>");
				// The Add button is shown only for rows whose g_no is empty, so users already in
				// the group cannot be added twice.
				if(list.nullString("g_no"))
				{
					s.a("    <button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("u_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00036","추가")+"</button>");
				}
				s.a("    </td>");
				s.a("    </tr>");
			}
			// This is checked after the loop. An empty result renders a single message row whose
			// colspan of 4 matches the four header columns.
			if(list.isNull())
			{
				s.a("    <tr>");
				s.a("        <td colspan=\"4\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
				s.a("    </tr>");
			}

			s.a("    </table>");
			s.a("    </div>");
			s.a("    </div>");
			s.a("    </div>");
			// The pager is built from the same list and calls fn_page, which posts back to this
			// URL inside item_frame.
			s.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
			s.a("</div>");
			s.a("</form>");
			s.a("</body>");
			s.a("</html>");
			toPrint(s);
		}
	}

	@Link("/platform/auth/auth_user_auth_list.do")
	public void doAuthUserAuthList() throws Exception
	{
		// This follows the same rule as the user list: g_no is decoded first and must exist in
		// zenterel_menu_group before anything is rendered.
		setDecode("g_no");
		if(DataCheck.check(ro,"zenterel_menu_group","g_no","g_no"))
		{
			setParamSet("AuthAction.doAuthUserAuthList");
			setParam(new String[]{"j_page","u_id","u_name"});

			AuthService auth_service = AuthServiceFactory.getInstance();
			DList list = auth_service.getUserAuthList(ro);

			Txt s = new Txt();
			s.a("<!DOCTYPE html>");
			s.a("<html lang=\"ko\">");
			s.a("<head>");
			s.a(CommonUtils.getHeader(ro));
			s.a("<script type=\"text/javascript\">");
			s.a("    window.onload = function()");
			s.a("    {");
			s.a("        try{parent.jskfn_offloading();}catch(e){}");
			s.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
			// This page lives in auth_frame. The frame height and every form target below must
			// name that frame and not item_frame.
			s.a("        jskfn_frame_sheight(\"auth_frame\");");
			s.a("    };");
			s.a("    window.onerror = function(msg,url,line)");
			s.a("    {");
			s.a("        try{jskfn_error(msg,url,line);}catch(e){}");
			s.a("    };");
			s.a("    function fn_page(page_no)");
			s.a("    {");
			s.a("        document.jskform.target=\"auth_frame\";");
			s.a("        jskfn.getId(\"j_page\").value = page_no;");
			s.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_user_auth_list.do\");");
			s.a("        jskfn_document(document.jskform);");
			s.a("    };");
			s.a("    function fn_search()");
			s.a("    {");
			s.a("        jskfn.getId(\"j_page\").value = \"1\";");
			s.a("        document.jskform.target=\"auth_frame\";");
			s.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_user_auth_list.do\");");
			s.a("        jskfn_document(document.jskform);");
			s.a("    };");
			s.a("    function fn_delete(u_no)");
			s.a("    {");
			// The page number is only lowered when it is above 1, so it can never go below the
			// first page. The decrement inside this block is written out by the server only when
			// the current page has exactly one row.
			s.a("        if(jskfn.getId(\"j_page\").value>1)");
			s.a("        {");
			// when the page holds only one row, go back a page after deleting it
			if(list.size()==1)
			{
				s.a("            jskfn.getId(\"j_page\").value-=1;");
			}
			s.a("        }");
			// u_no is set last, right before submit. Its value is the encoded key taken from the
			// clicked row.
			s.a("        jskfn.getId(\"u_no\").value=u_no;");
			s.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_user_delete_save.do\");");
			s.a("        jskfn_submit(document.jskform);");
			s.a("    };");
			s.a("    function fn_userview(u_no,u_id)");
			s.a("    {");
			s.a("        parent.parent.jskfn_tab_new(\"\"+u_id,jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no=\"+u_no);");
			s.a("    };");
			s.a("</script>");
			s.a("</head>");
			s.a("<body class=\"jskui_body_white\">");
			s.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			s.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			s.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
			s.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
			s.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\""+ro.getEncode("g_no")+"\" />");
			s.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
			s.a("<div class=\"jskui_header\">");
			s.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00038","Allowed User")+"</div>");
			s.a("    <div class=\"jskui_header_sub\"></div>");
			s.a("</div>");
			s.a("<div class=\"jskui_main\">");
			s.a("    <div class=\"jskui_group\">");
			s.a("    <table class=\"jskui_search jskui_nostripe_y\">");
			s.a("    <tr>");
			s.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
			s.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+escapeHtml(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			s.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
			s.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+escapeHtml(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			s.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
			s.a("    </tr>");
			s.a("    </table>");
			s.a("    </div>");
			s.a("    <div class=\"jskui_group\">");
			s.a("    <div class=\"jskui_resizable_table\">");
			s.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
			s.a("    <tr>");
			s.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
			s.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
			s.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
			s.a("    <th width=\"52\"></th>");
			s.a("    </tr>");
			while(list.next())
			{
				s.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
				s.a("    <td>"+list.getCountDesc()+"</td>");
				s.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+escapeJs(list.getString("u_id"))+"'); return false;\">"+escapeHtml(list.getString("u_id"))+"</a></td>");
				s.a("    <td>"+escapeHtml(list.getString("u_name"))+"</td>");
				s.a("    <td><button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(list.getString("u_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button></td>");
				s.a("    </tr>");
			}
			if(list.isNull())
			{
				s.a("    <tr>");
				s.a("        <td colspan=\"4\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
				s.a("    </tr>");
			}

			s.a("    </table>");
			s.a("    </div>");
			s.a("    </div>");
			s.a("    </div>");
			s.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
			s.a("</div>");
			s.a("</form>");
			s.a("</body>");
			s.a("</html>");

			toPrint(s);
		}
	}

	@Link("/platform/auth/auth_user_add_save.do")
	@Control({11,30})
	public void doAuthUserAddSave() throws Exception
	{
		// Both keys are decoded before their existence checks. The insert runs only if the group
		// and the user both exist.
		setDecode("g_no");
		setDecode("u_no");
		if(DataCheck.check(ro,"zenterel_menu_group","g_no","g_no"))
		{
			if(DataCheck.check(ro,"zenterel_user","u_no","u_no"))
			{
				AuthService auth_service = AuthServiceFactory.getInstance();
				auth_service.setAuthInsert(ro);

				// After the insert, item_frame reloads the candidate list, and fn_search is called
				// on auth_frame. This keeps both lists in step with the insert.
				toMove(CoreUtils.getContext()+"/platform/auth/auth_user_list.do","","item_frame","parent.parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();");
			}
		}
	}

	@Link("/platform/auth/auth_user_delete_save.do")
	@Control({11,30})
	public void doAuthUserDeleteSave() throws Exception
	{
		// Both keys are decoded before the checks. The delete runs only when both values are found
		// in zenterel_menu_auth.
		setDecode("g_no");
		setDecode("u_no");
		if(DataCheck.check(ro,"zenterel_menu_auth","g_no","g_no"))
		{
			if(DataCheck.check(ro,"zenterel_menu_auth","u_no","u_no"))
			{
				AuthService auth_service = AuthServiceFactory.getInstance();
				auth_service.setAuthDelete(ro);

				// The redirect goes to page 1, and fn_search is called on item_frame. The removed
				// user then shows up again there with an Add button.
				toMove(CoreUtils.getContext()+"/platform/auth/auth_user_auth_list.do?j_page=1", "", "auth_frame", "parent.parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');parent.parent.item_frame.fn_search();");
			}
		}
	}

	private static String escapeHtml(String v)
	{
		// A null value is returned as null. The callers concatenate the result directly into
		// markup.
		if(v==null) return null;
		// The extra 16 characters leave room for a few entity expansions before the builder has to
		// grow.
		StringBuilder b = new StringBuilder(v.length()+16);
		for(int i=0;i<v.length();i++)
		{
			char c = v.charAt(i);
			switch(c)
			{
				case '&': b.append("&amp;"); break;
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '"': b.append("&quot;"); break;
				case '\'': b.append("&#39;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}

	private static String escapeJs(String v)
	{
		// A null value is returned as null rather than as an empty string.
		if(v==null) return null;
		StringBuilder b = new StringBuilder(v.length()+16);
		for(int i=0;i<v.length();i++)
		{
			char c = v.charAt(i);
			// The browser decodes HTML entities in an attribute before the JS in it runs, so
			// escapeHtml alone would not protect an onclick argument. Quotes, backslash, angle
			// brackets, ampersand, control characters and U+2028/U+2029 are all escaped. The last
			// two count as line terminators inside older JS string literals.
			if(c=='\\' || c=='\'' || c=='"' || c=='<' || c=='>' || c=='&' || c<0x20 || c=='\u2028' || c=='\u2029')
			{
				b.append(String.format("\\u%04x",(int)c));
			}
			else
			{
				b.append(c);
			}
		}
		return b.toString();
	}

}
