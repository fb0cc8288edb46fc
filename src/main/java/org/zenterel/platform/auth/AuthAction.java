/*
 * Serves the screens that link a subject (a menu group, user, SSO entry, control, security level,
 * theme or gateway) to the users, menu groups or IPs it covers. Most subjects have a candidate
 * page drawn into item_frame, with Add or Use/Restrict buttons, and an assigned page drawn into
 * auth_frame, mostly with Delete buttons; both pages post to *_save.do handlers. Each handler
 * decodes its key parameters with setDecode and goes on only when DataCheck.check accepts them;
 * otherwise it writes nothing. Each save handler calls one AuthService method and then uses toMove
 * to reload its own pane, and most also pass script that runs fn_search in the other pane. The
 * private escape helpers prepare row and search values for HTML text, attribute values and quoted
 * script arguments.
 */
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
import org.zenterel.framework.core.ValidCheck;

@Control(40)
public class AuthAction extends PlatformChannel
{
	/**
	 * Always returns true and builds a new Boolean object on each call. Nothing in the method
	 * looks at the request.
	 */
	public Boolean StartMethod() throws Exception
	{
		return new Boolean(true);
	}

	/**
	 * The body is empty, so nothing runs here for any handler of this class.
	 */
	public void FinishMethod() throws Exception
	{

	}

	/**
	 * Candidate page for one menu group. It lists the users from getUserList with search by id and
	 * name, and puts an Add button on each row whose g_no column is empty. Paging and search post
	 * back into item_frame. Add posts the clicked user to auth_user_add_save.do, whose reload
	 * brings both panes up to date.
	 */
	@Link("/platform/auth/auth_user_list.do")
	public void doAuthUserList() throws Exception
	{
		// g_no has to be decoded before DataCheck runs, because the check looks up the decoded key
		// in zenterel_menu_group. Nothing is rendered if the check fails.
		setDecode("g_no");
		if(DataCheck.check(ro,"zenterel_menu_group","g_no","g_no"))
		{
			// The set name is unique to this handler. The field list matches the inputs this form
			// posts back: the hidden j_page and the u_id and u_name search boxes.
			setParamSet("AuthAction.doAuthUserList");
			// A new search box added to the form has to be named in this array as well, or it will
			// not be listed with the others.
			setParam(new String[]{"j_page","u_id","u_name"});

			AuthService auth_service = AuthServiceFactory.getInstance();
			// The DList is read forward once by the row loop, asked isNull after it, and then
			// handed to HtmlUtils.getPageList for the pager, so those three steps stay in that
			// order.
			DList list = auth_service.getUserList(ro);

			// The whole page is built in one Txt and written at the end by a single toPrint call,
			// so a failed check before this point writes nothing at all.
			Txt s = new Txt();
			s.a("<!DOCTYPE html>");
			s.a("<html lang=\"ko\">");
			s.a("<head>");
			// The jskfn_* functions called by the inline script below are not defined in this
			// page's own script block.
			s.a(CommonUtils.getHeader(ro));
			s.a("<script type=\"text/javascript\">");
			s.a("    window.onload = function()");
			s.a("    {");
			// The call to the parent is wrapped in try/catch, so the rest of onload still runs
			// when the page has no parent that defines jskfn_offloading.
			s.a("        try{parent.jskfn_offloading();}catch(e){}");
			s.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
			// Candidate pages size item_frame and assigned pages size auth_frame. The name here
			// must match the frame that the page's paging and search post into.
			s.a("        jskfn_frame_sheight(\"item_frame\");");
			s.a("    };");
			s.a("    window.onerror = function(msg,url,line)");
			s.a("    {");
			s.a("        try{jskfn_error(msg,url,line);}catch(e){}");
			s.a("    };");
			// fn_page changes only j_page and keeps the typed search values, because the whole
			// form is posted. Paging therefore stays inside the filtered result.
			s.a("    function fn_page(page_no)");
			s.a("    {");
			s.a("        document.jskform.target=\"item_frame\";");
			s.a("        jskfn.getId(\"j_page\").value = page_no;");
			s.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_user_list.do\");");
			s.a("        jskfn_document(document.jskform);");
			s.a("    };");
			// A search always goes back to page 1. Without this reset, a search run while on page
			// 5 could ask for a page past the end of a shorter result.
			s.a("    function fn_search()");
			s.a("    {");
			s.a("        jskfn.getId(\"j_page\").value = \"1\";");
			s.a("        document.jskform.target=\"item_frame\";");
			s.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_user_list.do\");");
			s.a("        jskfn_document(document.jskform);");
			s.a("    };");
			// fn_add sets the hidden u_no just before it submits, so each Add button sends only
			// its own row's user. The page's g_no is already in its hidden field.
			s.a("    function fn_add(u_no)");
			s.a("    {");
			s.a("        jskfn.getId(\"u_no\").value=u_no;");
			s.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_user_add_save.do\");");
			s.a("        jskfn_submit(document.jskform);");
			s.a("    };");
			// Opens the user view in a new tab two frames up, titled with the id. The empty-string
			// prefix turns u_id into a string before it is passed as the title.
			s.a("    function fn_userview(u_no,u_id)");
			s.a("    {");
			s.a("        parent.parent.jskfn_tab_new(\"\"+u_id, jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no=\"+u_no);");
			s.a("    };");
			s.a("</script>");
			s.a("</head>");
			s.a("<body class=\"jskui_body_white\">");
			// Every script function above works through this form by its name, jskform. Renaming
			// it would break paging, search and the save posts together.
			s.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			s.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			// j_param is always posted as set, together with the fields that setParam lists.
			s.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
			// The page number is echoed back from getPage, so paging and search keep their place
			// between posts.
			s.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
			// g_no is written in encoded form because each handler that receives it calls
			// setDecode on it again before checking it.
			s.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\""+ro.getEncode("g_no")+"\" />");
			// u_no starts empty and is filled only by fn_add. A submit from any other path sends
			// it blank.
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
			// The typed search text is escaped with escapeHtml before it goes into the
			// double-quoted value attribute. A search for a"b is echoed back as a&quot;b.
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

			// One table row is built per DList record, in the order the service returned them.
			while(list.next())
			{
				// The selection and hover handlers only change how the row looks; clicking a row
				// posts nothing.
				s.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
				s.a("    <td>"+list.getCountDesc()+"</td>");
				// The id is used twice: escapeJs makes it a single-quoted script argument and
				// escapeHtml makes it the link text. For o'neil the call gets o, then a
				// backslash-u0027 escape, then neil, while the text shows o&#39;neil. The u_no
				// argument is the encoded form from toEncode.
				s.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+escapeJs(list.getString("u_id"))+"'); return false;\">"+escapeHtml(list.getString("u_id"))+"</a></td>");
				s.a("    <td>"+escapeHtml(list.getString("u_name"))+"</td>");
				s.a("    <td>");
				// Rows whose g_no column is empty get an Add button; the others get an empty cell,
				// so every row still has four cells.
				if(list.nullString("g_no"))
				{
					s.a("    <button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("u_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00036","추가")+"</button>");
				}
				s.a("    </td>");
				s.a("    </tr>");
			}
			// isNull is checked after the loop. An empty result gets one placeholder row spanning
			// the four header columns, and the colspan has to follow the header count if a column
			// is added.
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
			// The pager is built from the same DList after the rows have been read.
			s.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
			s.a("</div>");
			s.a("</form>");
			s.a("</body>");
			s.a("</html>");
			// Reached only when the group check passed. When it fails the request ends with no
			// body.
			toPrint(s);
		}
	}

	/**
	 * Assigned-users page for one menu group, drawn into auth_frame. It lists getUserAuthList rows
	 * with a Delete button on each and shares its search fields with the candidate page. A delete
	 * reloads this pane and then refreshes item_frame, where the candidate page's buttons depend
	 * on the assignment.
	 */
	@Link("/platform/auth/auth_user_auth_list.do")
	public void doAuthUserAuthList() throws Exception
	{
		// This follows the same rule as the user list: g_no is decoded first and must exist in
		// zenterel_menu_group before anything is rendered.
		setDecode("g_no");
		if(DataCheck.check(ro,"zenterel_menu_group","g_no","g_no"))
		{
			// The set name is distinct from the candidate page's, so the two panes keep separate
			// search state even though both list u_id and u_name.
			setParamSet("AuthAction.doAuthUserAuthList");
			setParam(new String[]{"j_page","u_id","u_name"});

			AuthService auth_service = AuthServiceFactory.getInstance();
			// size() is read while the script is being built, before the row loop runs, to decide
			// whether fn_delete steps back a page.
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
			// This page, its paging and its search all use auth_frame. Swapping the name with
			// item_frame would load the results into the other pane.
			s.a("        jskfn_frame_sheight(\"auth_frame\");");
			s.a("    };");
			s.a("    window.onerror = function(msg,url,line)");
			s.a("    {");
			s.a("        try{jskfn_error(msg,url,line);}catch(e){}");
			s.a("    };");
			// fn_page reposts this same URL with the new page number and the current search text.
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
			// fn_delete posts to auth_user_delete_save.do. Whether it steps back a page is fixed
			// when the page is built, because the server writes the decrement line only when this
			// page holds one row.
			s.a("    function fn_delete(u_no)");
			s.a("    {");
			// The browser compares j_page with 1 at click time. On page 1 no decrement happens,
			// even when the server wrote one.
			s.a("        if(jskfn.getId(\"j_page\").value>1)");
			s.a("        {");
			// when the page holds only one row, go back a page after deleting it
			if(list.size()==1)
			{
				// Example: page 3 with one row writes this line, so a delete posts j_page=2. With
				// two rows the block is left empty and j_page is posted as 3.
				s.a("            jskfn.getId(\"j_page\").value-=1;");
			}
			s.a("        }");
			// u_no is set just before the submit, so the posted key is the one from the clicked
			// row.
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
			// g_no is echoed back encoded, because the delete save decodes it before checking it
			// against the menu-auth table.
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
				// The same split as on the candidate page: escapeJs for the tab-title argument,
				// escapeHtml for the visible id.
				s.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+escapeJs(list.getString("u_id"))+"'); return false;\">"+escapeHtml(list.getString("u_id"))+"</a></td>");
				s.a("    <td>"+escapeHtml(list.getString("u_name"))+"</td>");
				// Every row gets Delete. Unlike the candidate page, nothing here depends on an
				// empty column.
				s.a("    <td><button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(list.getString("u_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button></td>");
				s.a("    </tr>");
			}
			// The placeholder spans the same four columns as the header: sequence, id, name and
			// the button column.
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
			// The pager reads the DList after the loop; its links depend on the fn_page defined
			// above with this same URL.
			s.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
			s.a("</div>");
			s.a("</form>");
			s.a("</body>");
			s.a("</html>");

			// Written only when the group check passed.
			toPrint(s);
		}
	}

	/**
	 * Adds a user to a menu group. Both keys are decoded before either check. The group must pass
	 * the menu-group check and then the user must pass the user check, and only then is
	 * setAuthInsert called. Either failure returns with no output.
	 */
	@Link("/platform/auth/auth_user_add_save.do")
	@Control({11,30})
	public void doAuthUserAddSave() throws Exception
	{
		// setDecode runs before the checks because the checks compare the plain key values, not
		// the encoded ones the page posted.
		setDecode("g_no");
		setDecode("u_no");
		// The user check inside runs only after the group check passes. If the group check fails,
		// u_no is never checked.
		if(DataCheck.check(ro,"zenterel_menu_group","g_no","g_no"))
		{
			if(DataCheck.check(ro,"zenterel_user","u_no","u_no"))
			{
				AuthService auth_service = AuthServiceFactory.getInstance();
				// doAuthMenuAddSave calls the same setAuthInsert after checking the same two keys,
				// so a user-to-group link is written through one path whichever page starts it.
				auth_service.setAuthInsert(ro);

				// Reloads the candidate list in item_frame. The script shows the added message and
				// runs fn_search in auth_frame, so the assigned list shows the new user too.
				toMove(CoreUtils.getContext()+"/platform/auth/auth_user_list.do","","item_frame","parent.parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();");
			}
		}
	}

	/**
	 * Removes a user from a menu group when fn_delete posts from the assigned-users page. It runs
	 * only when both decoded keys pass their checks in the menu-auth table.
	 */
	@Link("/platform/auth/auth_user_delete_save.do")
	@Control({11,30})
	public void doAuthUserDeleteSave() throws Exception
	{
		// Both keys are decoded before the checks. The delete runs only when both values are found
		// in zenterel_menu_auth.
		setDecode("g_no");
		// u_no is decoded along with g_no because the check on the next lines needs both plain
		// values.
		setDecode("u_no");
		if(DataCheck.check(ro,"zenterel_menu_auth","g_no","g_no"))
		{
			if(DataCheck.check(ro,"zenterel_menu_auth","u_no","u_no"))
			{
				AuthService auth_service = AuthServiceFactory.getInstance();
				// doAuthMenuDeleteSave calls the same setAuthDelete after checking the same two
				// keys in the same table, with the checks in the other order.
				auth_service.setAuthDelete(ro);

				// The reload URL fixes j_page=1, so the assigned list starts again from its first
				// page whatever page was posted. The script then runs fn_search in item_frame so
				// the candidate list is redrawn too.
				toMove(CoreUtils.getContext()+"/platform/auth/auth_user_auth_list.do?j_page=1", "", "auth_frame", "parent.parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');parent.parent.item_frame.fn_search();");
			}
		}
	}

	/**
	 * Replaces the five characters &, <, >, " and ' with entities, for HTML text and for quoted
	 * attribute values. a<b&c becomes a&lt;b&amp;c. A null input comes back as null, and Java
	 * string concatenation then writes it as the four letters null.
	 */
	private static String escapeHtml(String v)
	{
		// Returning early also skips the StringBuilder for null input.
		if(v==null) return null;
		// The extra 16 characters of starting capacity leave room for a few entities before the
		// builder has to grow. It grows as needed in any case.
		StringBuilder b = new StringBuilder(v.length()+16);
		for(int i=0;i<v.length();i++)
		{
			char c = v.charAt(i);
			switch(c)
			{
				// & is escaped like any other character, once per input character. An input of
				// &lt; therefore becomes &amp;lt; and shows as &lt; on screen, not as <.
				case '&': b.append("&amp;"); break;
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '"': b.append("&quot;"); break;
				// The single quote gets the numeric entity &#39;, which also ends up right inside
				// single-quoted attributes.
				case '\'': b.append("&#39;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * Turns a value into text that can sit inside a single- or double-quoted script string by
	 * writing risky characters as backslash-u escapes of four hex digits. All other characters,
	 * non-ASCII letters included, pass through unchanged. Null comes back as null.
	 */
	private static String escapeJs(String v)
	{
		// A null result concatenated into script becomes the bare word null inside the quotes.
		if(v==null) return null;
		StringBuilder b = new StringBuilder(v.length()+16);
		for(int i=0;i<v.length();i++)
		{
			char c = v.charAt(i);
			// The quotes and backslash could end the string early, and <, > and & could end a
			// script or attribute context. Control characters below 0x20 and U+2028/U+2029 are
			// escaped because raw line breaks are not allowed inside a script string literal.
			if(c=='\\' || c=='\'' || c=='"' || c=='<' || c=='>' || c=='&' || c<0x20 || c=='\u2028' || c=='\u2029')
			{
				// The code is the UTF-16 unit in four lowercase hex digits: a single quote (0x27)
				// becomes backslash-u0027 and < becomes backslash-u003c. A character outside the
				// BMP becomes two escapes, one per surrogate.
				b.append(String.format("\\u%04x",(int)c));
			}
			else
			{
				b.append(c);
			}
		}
		return b.toString();
	}

    /**
     * Candidate page for one user. It lists the menu groups from getMenuList with search by name
     * and description, shows each group's public sort value, and puts an Add button on rows whose
     * u_no column is empty. It mirrors the user candidate page with user and group swapped; Add
     * posts g_no to auth_menu_add_save.do.
     */
    @Link(value="/platform/auth/auth_menu_list.do")
    public void doAuthMenuList () throws Exception
    {
        // Only u_no is decoded and checked. g_no is filled in by fn_add just before the save.
        setDecode("u_no");

        if (DataCheck.check(ro,"zenterel_user","u_no","u_no"))
        {
            String s_menu="AuthAction.doAuthMenuList";
            setParamSet(s_menu);

            // The search fields here are g_name and g_text, so this set differs from the user
            // pages' u_id and u_name.
            String[] s_param=new String[]{"j_page","g_name","g_text"};
            setParam(s_param);

            AuthService authService=AuthServiceFactory.getInstance();
            // getMenuList takes the same argument as every other list call here; the search values
            // reach the service through it.
            DList list=authService.getMenuList(ro);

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
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"item_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            // fn_add puts the clicked group's encoded g_no into the hidden field. u_no is already
            // on the form.
            txt.a("    function fn_add(g_no)");
            txt.a("    {");
            txt.a("        jskfn.getId(\"g_no\").value=g_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_add_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            // Opens the menu view in a new tab, titled with the group name and keyed by the
            // encoded g_no.
            txt.a("    function fn_menuview(g_no,g_name)");
            txt.a("    {");
            txt.a("        parent.parent.jskfn_tab_new(\"\"+g_name,jskfn_open_url(\"/platform/menu/menu_view.do\")+\"?g_no=\"+g_no);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");

            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
            // u_no goes back encoded; the add save decodes it before its user check.
            txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\""+ro.getEncode("u_no")+"\" />");
            // g_no starts empty and is set only by fn_add.
            txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");

            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00039","Menu List")+"</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");

            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+escapeHtml(ro.getString("g_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+escapeHtml(ro.getString("g_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"80\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");

            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            // PS is short for the header text; the label for it sits in the title attribute and
            // shows on hover.
            txt.a("    <th width=\"40\" title=\""+LangUtils.lang(ro,"JSTARKPLATFORM00042","Public sort")+"\">PS</th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    </tr>");

            while (list.next())
            {
                txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                txt.a("    <td>"+list.getCountDesc()+"</td>");
                // escapeJs quotes the name for the tab title and escapeHtml makes the link text.
                txt.a("    <td><a onclick=\"fn_menuview('"+ro.toEncode(list.getString("g_no"))+"','"+escapeJs(list.getString("g_name"))+"'); return false;\">"+escapeHtml(list.getString("g_name"))+"</a></td>");
                txt.a("    <td>"+escapeHtml(list.getString("g_text"))+"</td>");
                txt.a("    <td>"+list.getString("p_sort")+"</td>");
                txt.a("    <td>");
                // Without braces only the next statement depends on the test. The closing cell and
                // row after it are written for every row, with or without the button.
                if (list.nullString("u_no"))
                    txt.a("    <button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00036","추가")+"</button>");
                txt.a("    </td>");
                txt.a("    </tr>");
            }
            if (list.isNull())
            {
                txt.a("    <tr>");
                // colspan 5 covers sequence, name, description, PS and the button column.
                txt.a("        <td colspan=\"5\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
                txt.a("    </tr>");
            }
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    </div>");
            txt.a("    </div>");

            // The pager follows the rows and is built from the same DList.
            txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
            txt.a("</div>");

            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");

            toPrint(txt);
        }
    }

    /**
     * Assigned menu groups for one user, drawn into auth_frame. Besides Delete, each row's
     * individual sort (IS) can be edited in place: clicking the value swaps the search table for
     * an edit row that posts to auth_menu_is_change_save.do. A Hidden Menu button opens a popup
     * for the same user.
     */
    @Link(value="/platform/auth/auth_menu_auth_list.do")
    public void doAuthMenuAuthList () throws Exception
    {
        // u_no is the only key this page checks. g_no and g_is come from the row the user clicks.
        setDecode("u_no");

        if (DataCheck.check(ro,"zenterel_user","u_no","u_no"))
        {
            String s_menu="AuthAction.doAuthMenuAuthList";
            setParamSet(s_menu);

            String[] s_param=new String[]{"j_page","g_name","g_text"};
            setParam(s_param);

            AuthService authService=AuthServiceFactory.getInstance();
            // size() is read during script building to choose the page-back step, before the row
            // loop.
            DList list=authService.getMenuAuthList(ro);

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
            // Sizes auth_frame, matching the frame used by this page's paging and search.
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
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"auth_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");

            // fn_delete posts g_no to auth_menu_delete_save.do, with the same one-row page-back
            // rule as the other assigned lists.
            txt.a("    function fn_delete(g_no)");
            txt.a("    {");
            txt.a("        if(jskfn.getId(\"j_page\").value>1)");
            txt.a("        {");
            // with a single row left on this page, deleting it moves back one page
            if (list.size()==1)
                txt.a("            jskfn.getId(\"j_page\").value-=1;");
            txt.a("        }");
            txt.a("        jskfn.getId(\"g_no\").value=g_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_delete_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");

            // fn_is_open copies the row's encoded g_no and current IS into the hidden g_no and the
            // visible g_is field, shows the group name in the edit row, and swaps the two tables,
            // so the search table and the edit row never show together.
            txt.a("    function fn_is_open(g_no,g_name,g_is)");
            txt.a("    {");
            txt.a("        jskfn.getId(\"g_no\").value=g_no;");
            txt.a("        jskfn.getId(\"g_is\").value=g_is;");
            // textContent shows the name as plain text, so markup in a group name is not parsed
            // here.
            txt.a("        jskfn.getId(\"jskobj_auth_is_g_name\").textContent=g_name;");
            txt.a("        jskfn.getId(\"jskobj_auth_search\").style.display=\"none\";");
            txt.a("        jskfn.getId(\"jskobj_auth_is\").style.display=\"\";");
            txt.a("    };");

            // fn_is_hide swaps the tables back without posting. g_no and g_is keep their last
            // values until fn_is_open runs again.
            txt.a("    function fn_is_hide()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"jskobj_auth_is\").style.display=\"none\";");
            txt.a("        jskfn.getId(\"jskobj_auth_search\").style.display=\"\";");
            txt.a("    };");

            // fn_is_change posts the whole form, so the save gets u_no, g_no and g_is together.
            // The browser does no number check; the server does.
            txt.a("    function fn_is_change()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_menu_is_change_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");

            // The popup for the hidden menus takes this page's u_no, written into its URL when the
            // page was built.
            txt.a("    function fn_hidden_menu()");
            txt.a("    {");
            // The popup is 100 pixels smaller than the screen in each direction. A 1920 by 1080
            // screen gives 1820 by 980.
            txt.a("        var i_screen_with=window.screen.width-100;");
            txt.a("        var i_screen_height=window.screen.height-100;");
            // The encoded u_no is placed in the URL at build time, so the popup always opens for
            // this page's user.
            txt.a("        jskfn_popup_middle('hiddenmenu',jskfn_open_url(\"/platform/menu/menu_hidden_menu.do\")+\"?u_no="+ro.getEncode("u_no")+"\", i_screen_with, i_screen_height, 1, 1);");
            txt.a("    };");

            txt.a("    function fn_menuview(g_no,g_name)");
            txt.a("    {");
            txt.a("        parent.parent.jskfn_tab_new(\"\"+g_name,jskfn_open_url(\"/platform/menu/menu_view.do\")+\"?g_no=\"+g_no);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");

            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
            txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\""+ro.getEncode("u_no")+"\" />");
            // The hidden g_no is shared by Delete and the IS edit. Whichever of fn_delete or
            // fn_is_open ran last decides the g_no that goes out.
            txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");

            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00043","Allowed Menu")+"</div>");
            // The Hidden Menu button sits in the header, not in the search table, so it stays
            // visible while the edit row is open.
            txt.a("    <div class=\"jskui_header_sub\"><button type=\"button\" onclick=\"fn_hidden_menu(); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00121","Hidden Menu")+"</button></div>");
            txt.a("</div>");

            txt.a("<div class=\"jskui_main\">");

            txt.a("    <div class=\"jskui_group\">");
            // The id lets fn_is_open and fn_is_hide hide and show the search table.
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\" id=\"jskobj_auth_search\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+escapeHtml(ro.getString("g_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+escapeHtml(ro.getString("g_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"80\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");

            // The edit row starts hidden and only fn_is_open shows it.
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\" id=\"jskobj_auth_is\" style=\"display:none\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <td id=\"jskobj_auth_is_g_name\"></td>");
            txt.a("    <th width=\"80\">IS</th>");
            // maxlength 3 limits typing to three characters, so 999 is the largest plain number.
            // The save still checks that the value is numeric.
            txt.a("    <td width=\"50\"><input type=\"text\" name=\"g_is\" id=\"g_is\" value=\"\" style=\"width:100%\" maxlength=\"3\" /></td>");
            txt.a("    <td width=\"160\"><button type=\"button\" onclick=\"fn_is_change(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00003","수정")+"</button> <button type=\"button\" onclick=\"fn_is_hide(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");

            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            // IS and PS headers keep their long labels in title attributes. The table has six
            // columns, one more than the candidate page.
            txt.a("    <th width=\"40\" title=\""+LangUtils.lang(ro,"JSTARKPLATFORM00044","Individual sort")+"\">IS</th>");
            txt.a("    <th width=\"40\" title=\""+LangUtils.lang(ro,"JSTARKPLATFORM00042","Public sort")+"\">PS</th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    </tr>");

            while (list.next())
            {
                // Unlike most list rows, these rows have no click-select handler, only hover
                // handlers and a pointer cursor.
                txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" style=\"cursor:pointer\">");
                txt.a("    <td>"+list.getCountDesc()+"</td>");
                txt.a("    <td><a onclick=\"fn_menuview('"+ro.toEncode(list.getString("g_no"))+"','"+escapeJs(list.getString("g_name"))+"'); return false;\">"+escapeHtml(list.getString("g_name"))+"</a></td>");
                txt.a("    <td>"+escapeHtml(list.getString("g_text"))+"</td>");
                // The IS value is passed as an unquoted argument, so fn_is_open gets it as a
                // number when i_sort is numeric. The bold link text shows the escaped value.
                txt.a("    <td><a onclick=\"fn_is_open('"+ro.toEncode(list.getString("g_no"))+"','"+escapeJs(list.getString("g_name"))+"',"+list.getString("i_sort")+"); return false;\"><b>"+escapeHtml(list.getString("i_sort"))+"</b></a></td>");
                txt.a("    <td>"+list.getString("p_sort")+"</td>");
                txt.a("    <td>");
                // the delete button is withheld only for this one group of this one user
                if ((!list.equals("g_no","G20070220AAAAAAAAAAADUA"))||(!ro.equals("u_no","U20070220AAAAAAAAAAAA6A")))
                    txt.a("    <button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(list.getString("g_no"))+"'); return false;\"  class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button>");
                txt.a("    </td>");
                txt.a("    </tr>");
            }
            if (list.isNull())
            {
                txt.a("    <tr>");
                // colspan 6 matches the six headers, IS included.
                txt.a("        <td colspan=\"6\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
                txt.a("    </tr>");
            }
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    </div>");
            txt.a("    </div>");

            txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
            txt.a("</div>");

            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");

            // Written only when the u_no check passed.
            toPrint(txt);
        }
    }

	// 팝업관리 - 메뉴 - 권한 추가 저장
	@Link("/platform/auth/auth_menu_add_save.do")
	@Control({11,30})
	public void doAuthMenuAddSave() throws Exception
	{
		// Adds a menu group to a user from the candidate menus page. Both keys are decoded on one
		// line before either check. Because && stops early, the group check runs only when the
		// user check passes, and the insert and reload run only when both pass.
		setDecode("u_no");setDecode("g_no");
		
		// The user is checked first here; the user-side add in doAuthUserAddSave checks the group
		// first.
		if(DataCheck.check(ro, "zenterel_user", "u_no", "u_no")
				&&DataCheck.check(ro, "zenterel_menu_group", "g_no", "g_no"))
		{
			AuthService service=AuthServiceFactory.getInstance();
			// The same setAuthInsert that doAuthUserAddSave calls after the same two checks.
			service.setAuthInsert(ro);
			
			// Reloads the menu candidates in item_frame, and the script runs fn_search in
			// auth_frame so the assigned list shows the new group.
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
		// Removes one menu-group assignment from a user when fn_delete on the assigned-menus page
		// posts. Both decoded keys must pass their checks in the menu-auth table.
		setDecode("u_no");setDecode("g_no");
		
		// The && stops early, so g_no is checked only after u_no passes.
		if(DataCheck.check(ro, "zenterel_menu_auth", "u_no", "u_no")
				&&DataCheck.check(ro, "zenterel_menu_auth", "g_no", "g_no"))
		{
			AuthService service=AuthServiceFactory.getInstance();
			// The same setAuthDelete that doAuthUserDeleteSave calls.
			service.setAuthDelete(ro);
			
			// auth_frame reloads at j_page=1 whatever page was posted. The script then runs
			// fn_search in item_frame so the candidate list is redrawn.
			toMove(CoreUtils.getContext()+"/platform/auth/auth_menu_auth_list.do?j_page=1", "", "auth_frame"
					, "parent.parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');"
					+"parent.parent.item_frame.fn_search();");
		}
	}
	// 팝업관리 - 메뉴 - 권한 순번 수정
	@Link("/platform/auth/auth_menu_is_change_save.do")
	public void doAuthMenuIsChangeSave() throws Exception
	{
		// Saves a new individual sort value g_is for one user and menu-group assignment, posted by
		// fn_is_change. Both keys must pass their checks in the menu-auth table, and g_is must
		// pass ValidCheck.isNumber before setAuthSortUpdate runs.
		setDecode("u_no");setDecode("g_no");
		
		// The checks use the assignment table, so only an existing link can have its sort value
		// changed.
		if(DataCheck.check(ro, "zenterel_menu_auth", "u_no", "u_no")
				&&DataCheck.check(ro, "zenterel_menu_auth", "g_no", "g_no"))
		{
			// The number check runs only after both key checks pass. A value such as 1a gets the
			// alert and changes nothing.
			if(!ValidCheck.isNumber(ro.getString("g_is")))
			{
				Txt txt=new Txt();		
				txt.an("<script type=\"text/javascript\">");
				txt.an("parent.parent.jskfn_alert('숫자를 입력하세요.');");
				txt.an("</script>");
				// The response is only the alert script, so nothing is reloaded and the edit row
				// stays open for another try.
				toPrint(txt);			
				// The early return keeps setAuthSortUpdate from running for a rejected value.
				return;
			}
		
			AuthService service=AuthServiceFactory.getInstance();
			// Runs only for an existing assignment whose g_is passed the number check.
			service.setAuthSortUpdate(ro);
						
			// Reloads auth_frame without a page in the URL and does not refresh item_frame. The IS
			// value shows only on the assigned page.
			toMove(CoreUtils.getContext()+"/platform/auth/auth_menu_auth_list.do", "", "auth_frame",
					"parent.parent.parent.jskfn_alert('수정되었습니다.');");
		}
	}
	// 팝업관리 - SSO - 사용자 목록
	@Link("/platform/auth/auth_sso_user_list.do")
	public void doAuthSsoUserList() throws Exception
	{
		// Candidate users for one SSO entry (ss_no). Rows whose ss_no column is empty get two
		// buttons, Use and Restrict, which post the same add request with use_flag Y or N. Search
		// works by id and name, and paging and search stay in item_frame.
		setDecode("ss_no");
		
		// A failed check on the decoded ss_no ends the request with no output.
		if(DataCheck.check(ro, "zenterel_sso", "ss_no", "ss_no"))
		{
			setParamSet("AuthAction.doAuthSsoUserList");
			setParam(new String[]{"j_page","u_id","u_name"});
			
			AuthService service=AuthServiceFactory.getInstance();
			// The DList feeds the row loop, the isNull placeholder and the pager, in that order.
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
			txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
			txt.a("        document.jskform.target=\"item_frame\";");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_user_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			// fn_add sets both u_no and use_flag before submitting. The flag is the only
			// difference between the two buttons of a row.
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
			txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
			txt.a("<input type=\"hidden\" name=\"ss_no\" id=\"ss_no\" value=\""+ro.getEncode("ss_no")+"\" />");
			txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
			// use_flag starts empty and is filled only by fn_add.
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
			// toHtmlOrEmpty turns a missing search value into an empty box rather than the text
			// null.
			txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+toHtmlOrEmpty(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
			txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+toHtmlOrEmpty(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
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
				txt.a("    <td>"+list.getCountDesc()+"</td>");
				// The id for the script call goes through toScriptAsciiAlnumOrEmpty, which escapes
				// every character except ASCII letters and digits. The dot in kim.j becomes
				// backslash-u002e; the link text uses toHtmlOrEmpty.
				txt.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+toScriptAsciiAlnumOrEmpty(list.getString("u_id"))+"'); return false;\">"+toHtmlOrEmpty(list.getString("u_id"))+"</a></td>");
				txt.a("    <td>"+toHtmlOrEmpty(list.getString("u_name"))+"</td>");
				// Rows with an ss_no value get two empty cells in place of the buttons, so every
				// row has five cells.
				if(list.nullString("ss_no"))
				{
					txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("u_no"))+"','Y'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</button></td>");
					txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("u_no"))+"','N'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")+"</button></td>");
				}
				else
				{
					// The two blank cells keep the columns lined up under the two button headers.
					txt.a("    <td></td>");
					txt.a("    <td></td>");
				}
				txt.a("    </tr>");
			}	
			if(list.isNull())
			{
				txt.a("    <tr>");
				// colspan 5 covers sequence, id, name and the two button columns.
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
		// Assigned users for one SSO entry, drawn into auth_frame. Each assignment's use_flag
		// shows as Use or Restrict, and each row has a Delete button that posts u_no to
		// auth_sso_user_delete_save.do.
		setDecode("ss_no");
		
		if(DataCheck.check(ro, "zenterel_sso", "ss_no", "ss_no"))
		{
			setParamSet("AuthAction.doAuthSsoUserAuthList");
			setParam(new String[]{"j_page","u_id","u_name"});
			
			AuthService service=AuthServiceFactory.getInstance();
			// size() is read while building fn_delete, before the rows are read.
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
			// The page-back line is written only when this page holds one row. The browser skips
			// it when j_page is 1.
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
			// ss_no goes back encoded, because the delete save decodes it before checking the SSO
			// auth table.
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
			txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+toHtmlOrEmpty(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
			txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+toHtmlOrEmpty(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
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
				txt.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+toScriptAsciiAlnumOrEmpty(list.getString("u_id"))+"'); return false;\">"+toHtmlOrEmpty(list.getString("u_id"))+"</a></td>");
				txt.a("    <td>"+toHtmlOrEmpty(list.getString("u_name"))+"</td>");
				// Y shows the Use label; any other value shows Restrict.
				txt.a("    <td>"+(list.equals("use_flag", "Y")?LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"):LangUtils.lang(ro,"JSTARKPLATFORM00050","제한"))+"</td>");
				// Delete sends the encoded u_no with this page's ss_no. This form has no g_no
				// field.
				txt.a("    <td><button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(list.getString("u_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button></td>");
				txt.a("    </tr>");
			}	
			if(list.isNull())
			{
				txt.a("    <tr>");
				// colspan 5 covers sequence, id, name, flag and the button column.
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
	private static String toHtmlOrEmpty(String value)
	{
		if(value==null) return "";
		// Capacity starts at the input length, and each entity makes the builder grow past it.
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
				// As in the other entity escapers, ' uses the numeric form &#39;.
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Lets ASCII letters and digits through and writes every other UTF-16 unit as a backslash-u
	 * escape of four lowercase hex digits, so the output is plain ASCII. Null gives an empty
	 * string. A Hangul character or an at sign is therefore escaped too; the at sign becomes
	 * backslash-u0040.
	 */
	private static String toScriptAsciiAlnumOrEmpty(String value)
	{
		// Returning an empty string keeps the quoted script argument empty rather than the word
		// null.
		if(value==null) return "";
		StringBuilder sb=new StringBuilder(value.length());
		for(int i=0;i<value.length();i++)
		{
			char c=value.charAt(i);
			// c<128 is tested first because Character.isLetterOrDigit on its own accepts non-ASCII
			// letters and digits. A surrogate pair becomes two escapes, one per unit.
			if(c<128&&Character.isLetterOrDigit(c)) sb.append(c);
			else sb.append(String.format("\\u%04x",(int)c));
		}
		// The output is never shorter than the input; each escaped unit grows from one character
		// to six.
		return sb.toString();
	}

	/**
	 * Adds an SSO assignment with the use_flag of the clicked button. ss_no, u_no and g_no are all
	 * decoded, although the user candidate form posts no g_no. The same handler shape is used for
	 * the menu-side add.
	 */
	@Link("/platform/auth/auth_sso_user_add_save.do")
	@Control({11,30})
	public void doAuthSsoUserAddSave() throws Exception
	{
		// Each key is decoded before any check reads it.
		setDecode("ss_no");
		setDecode("u_no");
		setDecode("g_no");
		// Nothing is written when the SSO entry check fails.
		if(DataCheck.check(ro,"zenterel_sso","ss_no","ss_no"))
		{
			//입력데이터 검증
			if(!DataCheck.check(ro,"zenterel_user","u_no","u_no") && !DataCheck.check(ro,"zenterel_menu_group","g_no","g_no"))
				return;
			//SSO 접근권한 추가
			AuthService as = AuthServiceFactory.getInstance();
			// Reached when ss_no passes and at least one of the user and group checks passes.
			// doAuthSsoMenuAddSave calls the same setSsoAuthInsert.
			as.setSsoAuthInsert(ro);
			// Reloads the user candidates in item_frame, and the script refreshes auth_frame's
			// assigned list.
			toMove(CoreUtils.getContext()+"/platform/auth/auth_sso_user_list.do","","item_frame",
				"parent.parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();");
		}
	}
	
	/**
	 * Deletes an SSO assignment chosen on the assigned users page. All three keys are checked
	 * against the SSO auth table rather than the master tables, so only existing links pass.
	 */
	@Link("/platform/auth/auth_sso_user_delete_save.do")
	@Control({11,30})
	public void doAuthSsoUserDeleteSave() throws Exception
	{
		setDecode("ss_no");
		setDecode("u_no");
		setDecode("g_no");
		// ss_no must appear in the SSO auth table, not just exist as an SSO entry.
		if(DataCheck.check(ro,"zenterel_sso_auth","ss_no","ss_no"))
		{
			//입력데이터 검증
			if(!DataCheck.check(ro,"zenterel_sso_auth","u_no","u_no") && !DataCheck.check(ro,"zenterel_sso_auth","g_no","g_no"))
				return;
			//SSO 접근권한 삭제
			AuthService as = AuthServiceFactory.getInstance();
			// Reached when ss_no passes and at least one of u_no and g_no passes.
			// doAuthSsoMenuDeleteSave calls the same setSsoAuthDelete.
			as.setSsoAuthDelete(ro);
			// auth_frame reloads at page 1, and the script refreshes item_frame so the candidate
			// buttons are redrawn.
			toMove(CoreUtils.getContext()+"/platform/auth/auth_sso_user_auth_list.do?j_page=1","","auth_frame",
				"parent.parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');parent.parent.item_frame.fn_search();");
		}
	}
	
	/**
	 * Candidate menu groups for one SSO entry, with Use and Restrict buttons on rows whose ss_no
	 * column is empty. Instead of wrapping the page in an if, it returns early when the check
	 * fails. Add posts g_no and use_flag to auth_sso_menu_add_save.do.
	 */
	@Link("/platform/auth/auth_sso_menu_list.do")
	public void doAuthSsoMenuList() throws Exception
	{
		//입력 데이터 체크
		setDecode("ss_no");
		// A failed check ends the request with no output.
		if(!DataCheck.check(ro,"zenterel_sso","ss_no","ss_no"))
			return;
		setParamSet("AuthAction.doAuthSsoMenuList");
		setParam(new String[] {"j_page","g_name","g_text"});
		AuthService as = AuthServiceFactory.getInstance();
		// The DList feeds the row loop, the placeholder check and the pager.
		DList dl_list = as.getSsoMenuList(ro);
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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_menu_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_search()");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.target=\"item_frame\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_menu_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		// fn_add fills g_no and use_flag. The save then checks g_no against the menu-group table.
		txt.a("    function fn_add(g_no,use_flag)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"g_no\").value=g_no;");
		txt.a("        jskfn.getId(\"use_flag\").value=use_flag;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_menu_add_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_menuview(g_no,g_name)");
		txt.a("    {");
		txt.a("        parent.parent.jskfn_tab_new(\"\"+g_name,jskfn_open_url(\"/platform/menu/menu_view.do\")+\"?g_no=\"+g_no);");
		txt.a("    };");
		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body class=\"jskui_body_white\">");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
		txt.a("<input type=\"hidden\" name=\"ss_no\" id=\"ss_no\" value=\""+ro.getEncode("ss_no")+"\" />");
		txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
		// use_flag starts empty and is set only by fn_add.
		txt.a("<input type=\"hidden\" name=\"use_flag\" id=\"use_flag\" value=\"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00039","Menu List")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
		// escapeAttrOrEmpty gives an empty value attribute when g_name is missing.
		txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+escapeAttrOrEmpty(ro.getString("g_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
		txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+escapeAttrOrEmpty(ro.getString("g_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
		txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
		txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
		txt.a("    <th width=\"52\"></th>");
		txt.a("    <th width=\"52\"></th>");
		txt.a("    </tr>");
		while(dl_list.next())
		{
			txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
			txt.a("    <td>"+dl_list.getCountDesc()+"</td>");
			// escapeJs quotes the group name for fn_menuview's tab title.
			txt.a("    <td><a onclick=\"fn_menuview('"+ro.toEncode(dl_list.getString("g_no"))+"','"+escapeJs(dl_list.getString("g_name"))+"'); return false;\">"+dl_list.getString("g_name")+"</a></td>");
			txt.a("    <td>"+dl_list.getString("g_text")+"</td>");
			//AUTH 여부
			if(dl_list.nullString("ss_no"))
			{
				// The two buttons differ only in the flag argument: Y for Use, N for Restrict.
				txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(dl_list.getString("g_no"))+"','Y'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</button></td>");
				txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(dl_list.getString("g_no"))+"','N'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")+"</button></td>");
			}
			else
			{
				// Rows with an ss_no value get blank cells so the table keeps five columns.
				txt.a("    <td></td>");
				txt.a("    <td></td>");
			}
			txt.a("    </tr>");
		}
		if(dl_list.isNull())
		{
			txt.a("    <tr>");
			// colspan 5 covers sequence, name, description and the two button columns.
			txt.a("        <td colspan=\"5\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
			txt.a("    </tr>");
		}
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(dl_list)+"</div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
		toPrint(txt);
	}

	/**
	 * Assigned menu groups for one SSO entry, drawn into auth_frame. Each use_flag shows as Use or
	 * Restrict, and Delete posts the row's encoded g_no to auth_sso_menu_delete_save.do.
	 */
	@Link("/platform/auth/auth_sso_menu_auth_list.do")
	public void doAuthSsoMenuAuthList() throws Exception
	{
		//입력 데이터 체크
		setDecode("ss_no");
		if(!DataCheck.check(ro,"zenterel_sso","ss_no","ss_no"))
			return;
		setParamSet("AuthAction.doAuthSsoMenuAuthList");
		setParam(new String[] {"j_page","g_name","g_text"});
		AuthService as = AuthServiceFactory.getInstance();
		// size() is read during script building to decide the page-back step.
		DList dl_list = as.getSsoMenuAuthList(ro);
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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_menu_auth_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_search()");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.target=\"auth_frame\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_menu_auth_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		// fn_delete posts g_no with the page's ss_no; it sets no u_no.
		txt.a("    function fn_delete(g_no)");
		txt.a("    {");
		txt.a("        if(jskfn.getId(\"j_page\").value>1)");
		txt.a("        {");
		// The server chooses here: the decrement is written only when this page holds exactly one
		// row.
		if(dl_list.size()==1)
		{
			txt.a("            jskfn.getId(\"j_page\").value-=1;");	
		}
		txt.a("        }");
		txt.a("        jskfn.getId(\"g_no\").value=g_no;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_sso_menu_delete_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_menuview(g_no,g_name)");
		txt.a("    {");
		txt.a("        parent.parent.jskfn_tab_new(\"\"+g_name,jskfn_open_url(\"/platform/menu/menu_view.do\")+\"?g_no=\"+g_no);");
		txt.a("    };");
		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body class=\"jskui_body_white\">");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
		txt.a("<input type=\"hidden\" name=\"ss_no\" id=\"ss_no\" value=\""+ro.getEncode("ss_no")+"\" />");
		// g_no starts empty and is set only by fn_delete.
		txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00270","Target Menu")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_search jskui_nostripe_y\" id=\"jskobj_auth_search\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
		// The same escaper as on the candidate page keeps both search boxes consistent.
		txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+escapeAttrOrEmpty(ro.getString("g_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
		txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+escapeAttrOrEmpty(ro.getString("g_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
		txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
		txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
		txt.a("    <th width=\"52\">"+LangUtils.lang(ro,"JSTARKPLATFORM00048","구분")+"</th>");
		txt.a("    <th width=\"52\"></th>");
		txt.a("    </tr>");
		while(dl_list.next())
		{
			txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" style=\"cursor:pointer\">");
			txt.a("    <td>"+dl_list.getCountDesc()+"</td>");
			// escapeJs prepares the name for the tab-title argument.
			txt.a("    <td><a onclick=\"fn_menuview('"+ro.toEncode(dl_list.getString("g_no"))+"','"+escapeJs(dl_list.getString("g_name"))+"'); return false;\">"+dl_list.getString("g_name")+"</a></td>");
			txt.a("    <td>"+dl_list.getString("g_text")+"</td>");
			// Y shows Use; any other value shows Restrict.
			txt.a("    <td>"+(dl_list.equals("use_flag","Y") ? LangUtils.lang(ro,"JSTARKPLATFORM00049","사용") : LangUtils.lang(ro,"JSTARKPLATFORM00050","제한") )+"</td>");
			// Only the encoded g_no goes in the call; ss_no comes from the hidden field.
			txt.a("    <td><button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(dl_list.getString("g_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button></td>");
			txt.a("    </tr>");
		}
		if(dl_list.isNull())
		{
			txt.a("    <tr>");
			txt.a("        <td colspan=\"5\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
			txt.a("    </tr>");
		}
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(dl_list)+"</div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
		toPrint(txt);
	}
	
	/**
	 * Adds a menu-group SSO assignment with the posted use_flag. After the ss_no check, the insert
	 * is skipped only when both the group check and the user check fail. The group check comes
	 * first here, the reverse of the user-side add.
	 */
	@Link("/platform/auth/auth_sso_menu_add_save.do")
	@Control({11,30})
	public void doAuthSsoMenuAddSave() throws Exception
	{
		setDecode("ss_no");
		setDecode("u_no");
		setDecode("g_no");
		// A failed SSO entry check ends the request with no output.
		if(DataCheck.check(ro,"zenterel_sso","ss_no","ss_no"))
		{
			//입력데이터 검증
			if(!DataCheck.check(ro,"zenterel_menu_group","g_no","g_no") && !DataCheck.check(ro,"zenterel_user","u_no","u_no"))
				return;
			//SSO 접근권한 추가
			AuthService as = AuthServiceFactory.getInstance();
			// The same insert as doAuthSsoUserAddSave.
			as.setSsoAuthInsert(ro);
			// Reloads the menu candidates in item_frame, and the script refreshes auth_frame.
			toMove(CoreUtils.getContext()+"/platform/auth/auth_sso_menu_list.do","","item_frame",
				"parent.parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();");
		}
	}

	/**
	 * The same five entity replacements as toHtmlOrEmpty, used for the search boxes on the SSO
	 * menu pages. Null gives an empty string, so a missing value renders as value="". 5>3 becomes
	 * 5&gt;3.
	 */
	private static String escapeAttrOrEmpty(String s)
	{
		// Returning an empty string, not null, keeps the word null out of the attribute.
		if(s==null)
			return "";
		// Capacity starts at the input length and grows when entities are added.
		StringBuilder sb = new StringBuilder(s.length());
		for(int i=0;i<s.length();i++)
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

    /**
     * Deletes one SSO menu assignment posted from the assigned menus page. Every check uses the
     * SSO auth table, whose name is kept in a local variable. The entry must pass and so must at
     * least one of g_no and u_no.
     */
    @Link(value = "/platform/auth/auth_sso_menu_delete_save.do")
    @Control({11, 30})
    public void doAuthSsoMenuDeleteSave() throws Exception {
        setDecode("ss_no");
        setDecode("u_no");
        setDecode("g_no");
        // select is both the column and the parameter name for the SSO entry check.
        String select = "ss_no";
        // Naming the table once keeps all three checks on the same table.
        String table = "zenterel_sso_auth";
        // the SSO entry must exist and belong to either the given group or the given user
        if (DataCheck.check(ro, table, select, select)
                && (DataCheck.check(ro, table, "g_no", "g_no") || DataCheck.check(ro, table, "u_no", "u_no"))) {
            AuthService authService = AuthServiceFactory.getInstance();
            // The same setSsoAuthDelete as the user-side delete.
            authService.setSsoAuthDelete(ro);

            // j_page=1 in the URL restarts the assigned list at its first page.
            String url = CoreUtils.getContext() + "/platform/auth/auth_sso_menu_auth_list.do?j_page=1";
            // The message text comes from LangUtils.lang, where the add saves put a fixed message
            // straight into the script.
            String data = "parent.parent.parent.jskfn_alert('" + LangUtils.lang(this.ro, "JSTARKPLATFORM00085", "삭제되었습니다.") + "');";
            data += "parent.parent.item_frame.fn_search();";
            // The script is the alert plus a fn_search call in item_frame, so both panes are
            // redrawn.
            this.toMove(url, "", "auth_frame", data);
        }
    }

    /**
     * Candidate users for one control entry (c_no), with Use and Restrict buttons on rows whose
     * c_no column is empty. The rows show id and name as plain cells with no link to the user
     * view, so this page defines no fn_userview.
     */
    @Link(value = "/platform/auth/auth_control_user_list.do")
    public void doAuthControlUserList() throws Exception {
        this.setDecode("c_no");
        String select = "c_no";
        String table = "zenterel_control";
        // A failed check on the decoded c_no returns with no output.
        if (DataCheck.check(this.ro, table, select, select)) {
            this.setParamSet("AuthAction.doAuthControlUserList");
            String[] param = {"j_page", "u_id", "u_name"};
            this.setParam(param);

            AuthService service = AuthServiceFactory.getInstance();
            // The DList feeds the rows, the placeholder and the pager, in that order.
            DList list = service.getControlUserList(this.ro);
            Txt txt = new Txt();
            txt.a("<!DOCTYPE html>");
            txt.a("<html lang=\"ko\">");
            txt.a("<head>");
            txt.a(CommonUtils.getHeader(this.ro));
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
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"item_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            // fn_add posts u_no and use_flag to auth_control_user_add_save.do; c_no comes from the
            // hidden field.
            txt.a("    function fn_add(u_no,use_flag)");
            txt.a("    {");
            txt.a("        jskfn.getId(\"u_no\").value=u_no;");
            txt.a("        jskfn.getId(\"use_flag\").value=use_flag;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_add_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + this.ro.getPage("j_page") + "\" />");
            // c_no goes back encoded because the saves decode it before checking.
            txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\"" + this.ro.getEncode("c_no") + "\" />");
            txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
            txt.a("<input type=\"hidden\" name=\"use_flag\" id=\"use_flag\" value=\"\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00162", "User List") + "</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00007", "아이디") + "</th>");
            // escapeHtml escapes the search text for the value attribute.
            txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\"" + escapeHtml(this.ro.getString("u_id")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00008", "성명") + "</th>");
            txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\"" + escapeHtml(this.ro.getString("u_name")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00013", "검색") + "</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"45\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00015", "순번") + "</th>");
            txt.a("    <th>" + LangUtils.lang(this.ro, "JSTARKPLATFORM00007", "아이디") + "</th>");
            txt.a("    <th>" + LangUtils.lang(this.ro, "JSTARKPLATFORM00008", "성명") + "</th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    </tr>");
            while (list.next()) {
                txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                txt.a("    <td>" + list.getCountDesc() + "</td>");
                // The id is a plain cell; there is no link or script argument for it on this page.
                txt.a("    <td>" + list.getString("u_id") + "</td>");
                txt.a("    <td>" + list.getString("u_name") + "</td>");
                // The button pair appears only when the row's c_no is empty. Otherwise two empty
                // cells keep five cells per row.
                if (list.nullString("c_no")) {
                    txt.a("    <td><button type=\"button\" onclick=\"fn_add('" + this.ro.toEncode(list.getString("u_no")) + "','Y'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00049", "사용") + "</button></td>");
                    txt.a("    <td><button type=\"button\" onclick=\"fn_add('" + this.ro.toEncode(list.getString("u_no")) + "','N'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00050", "제한") + "</button></td>");
                } else {
                    txt.a("    <td></td>");
                    txt.a("    <td></td>");
                }
                txt.a("    </tr>");
            }
            if (list.isNull()) {
                txt.a("    <tr>");
                // colspan 5 covers sequence, id, name and the two button columns.
                txt.a("        <td colspan=\"5\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00037", "결과가 없습니다.") + "</td>");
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

    /**
     * Assigned users for one control entry, drawn into auth_frame. Each row shows its use_flag as
     * Use or Restrict and has a Delete button that posts u_no to auth_control_user_delete_save.do.
     */
    @Link(value = "/platform/auth/auth_control_user_auth_list.do")
    public void doAuthControlUserAuthList() throws Exception {
        this.setDecode("c_no");
        String select = "c_no";
        String table = "zenterel_control";
        if (DataCheck.check(this.ro, table, select, select)) {
            this.setParamSet("AuthAction.doAuthControlUserAuthList");
            String[] param = {"j_page", "u_id", "u_name"};
            this.setParam(param);

            AuthService service = AuthServiceFactory.getInstance();
            // size() is read during script building to pick the page-back step.
            DList list = service.getControlUserAuthList(this.ro);
            Txt txt = new Txt();
            txt.a("<!DOCTYPE html>");
            txt.a("<html lang=\"ko\">");
            txt.a("<head>");
            txt.a(CommonUtils.getHeader(this.ro));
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
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"auth_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            // fn_delete posts the clicked user's encoded u_no with this page's c_no.
            txt.a("    function fn_delete(u_no)");
            txt.a("    {");
            txt.a("        if(jskfn.getId(\"j_page\").value>1)");
            // The decrement block is filled only when this page has one row.
            txt.a("        {");
            // deleting the only row on this page moves back one page
            if (list.size() == 1) {
                txt.a("            jskfn.getId(\"j_page\").value-=1;");
            }
            txt.a("        }");
            txt.a("        jskfn.getId(\"u_no\").value=u_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_user_delete_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + this.ro.getPage("j_page") + "\" />");
            // c_no goes back encoded so the delete save can decode and check it.
            txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\"" + this.ro.getEncode("c_no") + "\" />");
            txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00216", "Assigned User") + "</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00007", "아이디") + "</th>");
            txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\"" + escapeHtml(this.ro.getString("u_id")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00008", "성명") + "</th>");
            txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\"" + escapeHtml(this.ro.getString("u_name")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00013", "검색") + "</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"45\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00015", "순번") + "</th>");
            txt.a("    <th>" + LangUtils.lang(this.ro, "JSTARKPLATFORM00007", "아이디") + "</th>");
            txt.a("    <th>" + LangUtils.lang(this.ro, "JSTARKPLATFORM00008", "성명") + "</th>");
            txt.a("    <th width=\"52\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00048", "구분") + "</th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    </tr>");
            while (list.next()) {
                txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                txt.a("    <td>" + list.getCountDesc() + "</td>");
                txt.a("    <td>" + list.getString("u_id") + "</td>");
                txt.a("    <td>" + list.getString("u_name") + "</td>");
                // Y shows Use; any other flag shows Restrict.
                txt.a("    <td>" + (list.equals("use_flag", "Y") ? LangUtils.lang(this.ro, "JSTARKPLATFORM00049", "사용") : LangUtils.lang(this.ro, "JSTARKPLATFORM00050", "제한")) + "</td>");
                // Only the encoded u_no goes in the call; c_no comes from the hidden field.
                txt.a("    <td><button type=\"button\" onclick=\"fn_delete('" + this.ro.toEncode(list.getString("u_no")) + "'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00001", "삭제") + "</button></td>");
                txt.a("    </tr>");
            }
            if (list.isNull()) {
                txt.a("    <tr>");
                txt.a("        <td colspan=\"5\">" + LangUtils.lang(this.ro, "JSTARKPLATFORM00037", "결과가 없습니다.") + "</td>");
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

    /**
     * Adds a control assignment with the posted use_flag. u_no and g_no are decoded too, but only
     * c_no is checked before the insert; a failed check returns with no output.
     */
    @Link(value = "/platform/auth/auth_control_user_add_save.do")
    @Control({11, 30})
    public void doAuthControlUserAddSave() throws Exception {
        // All three keys are decoded before the check, whichever one the posting page filled.
        this.setDecode("c_no");
        this.setDecode("g_no");
        this.setDecode("u_no");
        String select = "c_no";
        String table = "zenterel_control";
        // The single gate is that the control entry passes its check.
        if (DataCheck.check(this.ro, table, select, select)) {
            AuthService authService = AuthServiceFactory.getInstance();
            // setControlAuthInsert is also reached from the control menu add and the IP add. What
            // differs is whether the request carries u_no, g_no or c_ip.
            authService.setControlAuthInsert(this.ro);

            String url = CoreUtils.getContext() + "/platform/auth/auth_control_user_list.do";
            String data = "parent.parent.jskfn_alert('추가되었습니다.');";
            data += "parent.parent.auth_frame.fn_search();";
            // Reloads the user candidates in item_frame, and the script refreshes auth_frame's
            // list.
            this.toMove(url, "", "item_frame", data);
        }
    }

    /**
     * Removes a control assignment. c_no must pass its check in the control auth table; the other
     * decoded keys are not checked here.
     */
    @Link(value = "/platform/auth/auth_control_user_delete_save.do")
    @Control({11, 30})
    public void doAuthControlUserDeleteSave() throws Exception {
        this.setDecode("c_no");
        this.setDecode("g_no");
        this.setDecode("u_no");
        String select = "c_no";
        String table = "zenterel_control_auth";
        // The check uses the assignment table, not the control table.
        if (DataCheck.check(this.ro, table, select, select)) {
            AuthService authService = AuthServiceFactory.getInstance();
            // setControlAuthDelete is shared by the user, menu and IP deletes.
            authService.setControlAuthDelete(this.ro);

            String url = CoreUtils.getContext() + "/platform/auth/auth_control_user_auth_list.do?j_page=1";
            String data = "parent.parent.jskfn_alert('" + LangUtils.lang(this.ro, "JSTARKPLATFORM00085", "삭제되었습니다.") + "');";
            data += "parent.parent.item_frame.fn_search();";
            // auth_frame reloads at page 1, and the script refreshes item_frame.
            this.toMove(url, "", "auth_frame", data);
        }
    }

    //운영권한 장비메뉴 목록
    @Link("/platform/auth/auth_control_menu_list.do")
    public void doAuthControlMenuList() throws Exception
    {
        // Candidate menu groups for one control entry. It mirrors the control user page with g_no
        // in place of u_no and search by name and description. Rows whose c_no is empty get Use
        // and Restrict buttons that post to auth_control_menu_add_save.do.
        setDecode("c_no");
        if(DataCheck.check(ro,"zenterel_control","c_no","c_no"))
        {
            setParamSet("AuthAction.doAuthControlMenuList");
            // j_page plus the two search inputs, matching the form fields below.
            setParam(new String[]{
                "j_page",
                "g_name",
                "g_text"
            });

            AuthService service = AuthServiceFactory.getInstance();
            // The DList feeds the rows, the placeholder and the pager.
            DList list = service.getControlMenuList(ro);
            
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
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"item_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            // fn_add fills g_no and use_flag before submitting.
            txt.a("    function fn_add(g_no,use_flag)");
            txt.a("    {");
            txt.a("        jskfn.getId(\"g_no\").value=g_no;");
            txt.a("        jskfn.getId(\"use_flag\").value=use_flag;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_add_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
            txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\""+ro.getEncode("c_no")+"\" />");
            // g_no and use_flag start empty and are set only by fn_add.
            txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
            txt.a("<input type=\"hidden\" name=\"use_flag\" id=\"use_flag\" value=\"\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00039","Menu List")+"</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            // toAttr escapes the search text for the value attribute.
            txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+toAttr(ro.getString("g_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+toAttr(ro.getString("g_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <th width=\"52\"></th> ");
            txt.a("    <th width=\"52\"></th> ");
            txt.a("    </tr>");
            while(list.next())
            {
                txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                txt.a("    <td>"+list.getCountDesc()+"</td>");
                txt.a("    <td>"+list.getString("g_name")+"</td>");
                txt.a("    <td>"+list.getString("g_text")+"</td>");
                // The button pair shows only when the row's c_no is empty; otherwise two empty
                // cells keep the columns lined up.
                if(list.nullString("c_no"))
                {
                    txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"','Y'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</button></td>");
                    txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"','N'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")+"</button></td>");
                }
                else
                {
                    txt.a("    <td></td>");
                    txt.a("    <td></td>");
                }
                txt.a("    </tr>");
            }
            if(list.isNull())
            {
                txt.a("    <tr>");
                // colspan 5 covers sequence, name, description and the two button columns.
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
            this.toPrint(txt);

        }
    }
    //운영권한 장비메뉴 권한 목록
    @Link("/platform/auth/auth_control_menu_auth_list.do")
    public void doAuthControlMenuAuthList() throws Exception
    {
        // Assigned menu groups for one control entry, drawn into auth_frame. Each use_flag shows
        // as Use or Restrict, and Delete posts the row's encoded g_no to
        // auth_control_menu_delete_save.do.
        setDecode("c_no");
        if(DataCheck.check(ro,"zenterel_control","c_no","c_no"))
        {
            setParamSet("AuthAction.doAuthControlMenuAuthList");
            setParam(new String[]{
                "j_page",
                "g_name",
                "g_text"
            });

            AuthService service = AuthServiceFactory.getInstance();
            // size() is read during script building for the page-back rule.
            DList list = service.getControlMenuAuthList(ro);
            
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
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_search()");
            txt.a("    {");
            txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
            txt.a("        document.jskform.target=\"auth_frame\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_auth_list.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            // fn_delete posts g_no with this page's c_no.
            txt.a("    function fn_delete(g_no)");
            txt.a("    {");
            txt.a("        if(jskfn.getId(\"j_page\").value>1)");
            txt.a("        {");
            // The decrement is written only for a one-row page. On page 1 the browser test leaves
            // j_page alone anyway.
            if(list.size()==1)
            {
                txt.a("            jskfn.getId(\"j_page\").value-=1;");
            }
            txt.a("        }");
            txt.a("        jskfn.getId(\"g_no\").value=g_no;");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_control_menu_delete_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body class=\"jskui_body_white\">");
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
            txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
            txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\""+ro.getEncode("c_no")+"\" />");
            txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00122","Assigned Menu")+"</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\" id=\"jskobj_auth_search\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            // toAttr escapes the search text as on the candidate page.
            txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+toAttr(ro.getString("g_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+toAttr(ro.getString("g_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <th width=\"52\">"+LangUtils.lang(ro,"JSTARKPLATFORM00048","구분")+"</th>");
            txt.a("    <th width=\"52\"></th>");
            txt.a("    </tr>");
            while(list.next())
            {
                txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" style=\"cursor:pointer\">");
                txt.a("    <td>"+list.getCountDesc()+"</td>");
                txt.a("    <td>"+list.getString("g_name")+"</td>");
                txt.a("    <td>"+list.getString("g_text")+"</td>");
                // Y shows Use; other values show Restrict.
                txt.a("    <td>"+(list.equals("use_flag", "Y") ? LangUtils.lang(ro,"JSTARKPLATFORM00049","사용") : LangUtils.lang(ro,"JSTARKPLATFORM00050","제한"))+"</td>");
                // Only the encoded g_no goes in the call; c_no comes from the hidden field.
                txt.a("    <td><button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(list.getString("g_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button></td>");
                txt.a("    </tr>");
            }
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
            this.toPrint(txt);

        }
    }
    //운영권한 장비메뉴 권한추가 처리
    @Link("/platform/auth/auth_control_menu_add_save.do")
    @Control({11,30})
    public void doAuthControlMenuAddSave() throws Exception
    {
        // Adds a menu group to a control entry with the posted use_flag. As on the user side, only
        // c_no is checked before the insert.
        setDecode("c_no");
        setDecode("g_no");
        setDecode("u_no");
        // A failed check ends the request with no output.
        if(DataCheck.check(ro,"zenterel_control","c_no","c_no"))
        {
            AuthService service = AuthServiceFactory.getInstance();
            // The same insert call as the user and IP adds.
            service.setControlAuthInsert(ro);

            // Reloads the menu candidates in item_frame, and the script refreshes auth_frame.
            toMove(
                CoreUtils.getContext()+"/platform/auth/auth_control_menu_list.do",
                "",
                "item_frame",
                "parent.parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();"
            );
        }
    }
    //운영권한 장비메뉴 권한삭제 처리
    @Link("/platform/auth/auth_control_menu_delete_save.do")
    @Control({11,30})
    public void doAuthControlMenuDeleteSave() throws Exception
    {
        // Removes a menu group from a control entry. The only gate is c_no passing its check in
        // the control auth table.
        setDecode("c_no");
        setDecode("g_no");
        setDecode("u_no");
        // The check uses the assignment table, not the control table.
        if(DataCheck.check(ro,"zenterel_control_auth","c_no","c_no"))
        {
            AuthService service = AuthServiceFactory.getInstance();
            // The same delete call as the user and IP deletes.
            service.setControlAuthDelete(ro);

            // auth_frame reloads at page 1, and the script refreshes item_frame.
            toMove(
                CoreUtils.getContext()+"/platform/auth/auth_control_menu_auth_list.do?j_page=1",
                "",
                "auth_frame",
                "parent.parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');parent.parent.item_frame.fn_search();"
            );
        }
    }
    //HTML 속성값 출력용 문자 변환
    private static String toAttr(String s)
    {
        // A null input comes back as null, unlike escapeAttrOrEmpty, which returns an empty
        // string.
        if(s == null)
        {
            return null;
        }
        // Each of & < > " ' becomes an entity: R&D "x" becomes R&amp;D &quot;x&quot;.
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
                // All other characters, non-ASCII included, pass through unchanged.
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

	// IP 리스트
	@Link("/platform/auth/auth_control_ip_list.do")
	public void doAuthControlIpList() throws Exception
	{
		// 컨트롤 권한 확인
		setDecode("c_no");
		// c_no is decoded first so the check compares the plain value against zenterel_control. On
		// failure the method returns without writing any page.
		if(!DataCheck.check(ro,"zenterel_control","c_no","c_no")) return;
		
		// The IP page is an entry form, not a list. It takes one IP in a text box and offers two
		// buttons that post it with use_flag Y or N to auth_control_ip_add_save.do. It fetches no
		// DList and sets no parameter set, so it has no paging or search.
		Txt txt = new Txt();
		txt.a("<!DOCTYPE html>");
		txt.a("<html lang=\"ko\">");
		txt.a("<head>");
		txt.a(CommonUtils.getHeader(ro));
		txt.a("<script type=\"text/javascript\">");
		txt.a("    window.onload = function()");
		txt.a("    {");
		txt.a("        try{parent.jskfn_offloading();}catch(e){}");
		// Only the frame height is set on load; this page has no resizable table.
		txt.a("        jskfn_frame_sheight(\"item_frame\");");
		txt.a("    };");
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");
		// fn_add sets only use_flag. c_ip is whatever was typed, and c_no comes from the hidden
		// field.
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
		// The form has only c_no and use_flag as hidden fields, with no j_page.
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
		// The required marker is only a visual hint; the non-empty check happens in the add save.
		txt.a("    <th width=\"80\">" + LangUtils.lang(ro,"JSTARKPLATFORM00221","IP") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		// The IP box starts empty on every load, including the reload after a successful add.
		txt.a("    <td><input type=\"text\" name=\"c_ip\" id=\"c_ip\" value=\"\" style=\"width:100%\" /></td>");
		// The two buttons differ only in the flag, Y for Use and N for Restrict.
		txt.a("    <td>&nbsp;&nbsp;<button type=\"button\" onclick=\"fn_add('Y'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00049","사용") + "</button>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<button type=\"button\" onclick=\"fn_add('N'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00050","제한") + "</button></td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
		// Written only when the control check passed.
		toPrint(txt);
	}
	
	// 할당 IP 리스트
	@Link("/platform/auth/auth_control_ip_auth_list.do")
	public void doAuthControlIpAuthList() throws Exception
	{
		// 컨트롤 권한 확인
		setDecode("c_no");
		// Assigned IPs for one control entry, drawn into auth_frame. It searches by IP through
		// s_ip, shows each use_flag as Use or Restrict, and has Delete buttons that post the plain
		// IP as c_ip to auth_control_ip_delete_save.do.
		if(!DataCheck.check(ro,"zenterel_control","c_no","c_no")) return;
		
		setParamSet("AuthAction.doAuthControlIpAuthList");
		// The search field is s_ip, kept apart from c_ip, which carries the IP for the delete
		// post.
		setParam(new String[]{"j_page","s_ip"});
		AuthService ms = AuthServiceFactory.getInstance();
		// size() is read while fn_delete is being built, before the row loop.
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
		// fn_delete passes the IP itself, not an encoded key, because the delete save does not
		// decode c_ip.
		txt.a("    function fn_delete(c_ip)");
		txt.a("    {");
		txt.a("        if(jskfn.getId(\"j_page\").value>1)");
		txt.a("        {");
		// The decrement is written only for a one-row page, as on the other assigned lists.
		if(list.size()==1) txt.a("            jskfn.getId(\"j_page\").value-=1;");
		txt.a("        }");
		// The IP goes into the hidden c_ip right before the submit.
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
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + ro.getPage("j_page") + "\" />");
		txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\"" + ro.getEncode("c_no") + "\" />");
		// c_ip starts empty and is filled only by fn_delete.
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
		// escapeHtmlOrEmpty turns a missing s_ip into an empty box.
		txt.a("    <td><input type=\"text\" name=\"s_ip\" id=\"s_ip\" value=\"" + escapeHtmlOrEmpty(ro.getString("s_ip")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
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
			// The IP is entity-escaped for the text cell.
			txt.a("    <td>" + escapeHtmlOrEmpty(list.getString("c_ip")) + "</td>");
			txt.a("    <td>" + (list.equals("use_flag","Y") ? LangUtils.lang(ro,"JSTARKPLATFORM00049","사용") : LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")) + "</td>");
			txt.a("    <td><button type=\"button\" onclick=\"fn_delete('" + escapeJsAlnumDotColonOrEmpty(list.getString("c_ip")) + "'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제") + "</button></td>");
			txt.a("    </tr>");
		}
		if(list.isNull())
		{
			txt.a("    <tr>");
			// colspan 4 covers sequence, IP, flag and the button column.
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
		// Adds an IP for one control entry. After the c_no check the IP must pass
		// ValidCheck.isNotNull; otherwise only an alert script is written and nothing is saved.
		if(!DataCheck.check(ro,"zenterel_control","c_no","c_no")) return;
		
		// The second argument is passed to isNotNull as true.
		if(ValidCheck.isNotNull(ro.getString("c_ip"),true))
		{
			AuthService ms = AuthServiceFactory.getInstance();
			// The same setControlAuthInsert as the user and menu adds; here the request carries
			// c_ip and use_flag.
			ms.setControlAuthInsert(ro);
			// Reloads the IP entry form in item_frame, which clears the typed IP, and the script
			// refreshes auth_frame's list.
			toMove(CoreUtils.getContext() + "/platform/auth/auth_control_ip_list.do","", "item_frame","parent.parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();");
		}
		else
		{
			// This path writes only a script. item_frame is not reloaded, so the typed text stays
			// in the form.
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
		
		// Reached only after both checks pass.
		AuthService ms = AuthServiceFactory.getInstance();
		ms.setControlAuthDelete(ro);
		// Reloads auth_frame at page 1. Unlike the other deletes, the script shows only the
		// message and runs no fn_search in item_frame, whose IP form has no list.
		toMove(CoreUtils.getContext() + "/platform/auth/auth_control_ip_auth_list.do?j_page=1","","auth_frame","parent.parent.parent.jskfn_alert('" + LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.") + "');");
	}
	
	/**
	 * Null gives an empty string; otherwise & < > " ' become entities, so a<b becomes a&lt;b. It
	 * is used for the IP search and IP cells and for the gateway user search boxes.
	 */
	private static String escapeHtmlOrEmpty(String s)
	{
		// The empty string keeps the word null out of value attributes.
		if(s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		// toCharArray copies the string once, and each UTF-16 unit is handled separately.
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
	
	private static String escapeJsAlnumDotColonOrEmpty(String s)
	{
		// An empty result becomes an empty quoted argument in fn_delete.
		if(s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		for(char c : s.toCharArray())
		{
			// Character.isLetterOrDigit also accepts non-ASCII letters and digits, unlike the
			// c<128 filter in toScriptAsciiAlnumOrEmpty.
			if(Character.isLetterOrDigit(c) || c == '.' || c == ':') sb.append(c);
			else sb.append(String.format("\\u%04x", (int)c));
		}
		return sb.toString();
	}

	//============================================================
	// 보안권한별 사용자 리스트
	//============================================================
	@Link("/platform/auth/auth_security_list.do")
	public void doAuthSecurityList() throws Exception
	{
		// Candidate users for one security level (s_no). Search works by id and name, and an Add
		// button shows on rows whose s_no differs from the page's. Add posts u_no to
		// auth_security_add_save.do.
		setDecode("s_no");
		// Comparing with false has the same effect as negation: an early return with no output.
		if(DataCheck.check(ro,"zenterel_security","s_no","s_no") == false) return;
		
		setParamSet("AuthAction.doAuthSecurityList");
		setParam(new String[]{"j_page","u_id","u_name"});
		
		AuthService service = AuthServiceFactory.getInstance();
		// The DList feeds the rows, the placeholder and the pager.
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
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.target=\"item_frame\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_security_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		// fn_add fills only u_no; s_no is already in the hidden field.
		txt.a("    function fn_add(u_no)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"u_no\").value=u_no;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_security_add_save.do\");");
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
		// s_no goes back encoded for the add save to decode and check.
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
		// toHtml escapes the search text for the value attribute.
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
			// toScript escapes the id for the script argument with the same rules as escapeJs;
			// toHtml handles the link text.
			txt.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+toScript(list.getString("u_id"))+"'); return false;\">"+toHtml(list.getString("u_id"))+"</a></td>");
			txt.a("    <td>"+toHtml(list.getString("u_name"))+"</td>");
			txt.a("    <td>");
			// The button shows when the page's s_no differs from the row's. Rows with an equal
			// value get an empty cell. This compares values, where the other candidate pages test
			// a column for emptiness.
			if(!ro.equals("s_no",list.getString("s_no")))
			{
				txt.a("    <button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("u_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00036","추가")+"</button>");
			}
			txt.a("    </td>");
			txt.a("    </tr>");
		}
		if(list.isNull())
		{
			txt.a("    <tr>");
			// colspan 4 covers sequence, id, name and the button column.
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
		// Users assigned to one security level, shown read-only in auth_frame. Rows link to the
		// user view but have no Delete button, and no delete function or page-back step is
		// defined.
		setDecode("s_no");
		if(DataCheck.check(ro,"zenterel_security","s_no","s_no") == false) return;
		
		setParamSet("AuthAction.doAuthSecurityAuthList");
		setParam(new String[]{"j_page","u_id","u_name"});

		AuthService service = AuthServiceFactory.getInstance();
		// The DList feeds the rows, the placeholder and the pager.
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
		// fn_userview is the only row action on this page.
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
		// Only three header columns here, with no button column.
		txt.a("    </tr>");
		while(list.next())
		{
			txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
			txt.a("    <td>"+list.getCountDesc()+"</td>");
			// The same toScript and toHtml split as on the candidate page.
			txt.a("    <td><a onclick=\"fn_userview('"+ro.toEncode(list.getString("u_no"))+"','"+toScript(list.getString("u_id"))+"'); return false;\">"+toHtml(list.getString("u_id"))+"</a></td>");
			txt.a("    <td>"+toHtml(list.getString("u_name"))+"</td>");
			txt.a("    </tr>");
		}
		if(list.isNull())
		{
			txt.a("    <tr>");
			// colspan 3 matches the three headers.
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
		// Assigns a user to a security level. Both keys are decoded before either check, the level
		// is checked before the user, and a failed check returns with no output.
		setDecode("s_no");
		setDecode("u_no");
		// A failed level check returns before the user is checked.
		if(DataCheck.check(ro,"zenterel_security","s_no","s_no") == false) return;
		// The user must pass the user check as well.
		if(DataCheck.check(ro,"zenterel_user","u_no","u_no") == false) return;

		//테이블에 추가한다.
		AuthService service = AuthServiceFactory.getInstance();
		// The assignment is written through setSecurityAuthUpdate, an update call, where the other
		// adds call an insert method.
		service.setSecurityAuthUpdate(ro);

		// Reloads the candidates in item_frame, and the script refreshes auth_frame.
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
	 * Uses the same escape set as escapeJs: backslash, both quotes, < > &, control characters
	 * below 0x20 and U+2028/U+2029 become backslash-u escapes. Null is returned as null. In o'neil
	 * the quote becomes backslash-u0027.
	 */
	private static String toScript(String s)
	{
		// A null result concatenated into script gives the bare word null.
		if(s == null) return s;
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Characters not listed, non-ASCII letters included, pass through unchanged.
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

	/**
	 * Candidate menu groups for one theme (t_no). Search works by name and description, and an Add
	 * button shows on rows whose t_no differs from the page's. Add posts g_no to
	 * auth_theme_add_save.do.
	 */
	@Link(value="/platform/auth/auth_theme_list.do")
	public void doAuthThemeList() throws Exception
	{
		setDecode("t_no");
		
		// A failed check on the decoded t_no writes nothing.
		if(DataCheck.check(ro, "zenterel_theme",   "t_no",      "t_no"))
		{
			setParamSet("AuthAction.doAuthThemeList");
			setParam(new String[]{"j_page","g_name","g_text"});
			AuthService ds = AuthServiceFactory.getInstance();
			DList list = ds.getThemeList(ro);
			// Both search values are escaped once here and reused in the two value attributes
			// below.
			String g_name = escapeAttr(ro.getString("g_name"));
			String g_text = escapeAttr(ro.getString("g_text"));
			
			//0.출력변수
			Txt txt = new Txt();
			
			//1.html page
			txt.a("<!DOCTYPE html>");
			txt.a("<html lang=\"ko\">");
			
			//2.header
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
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_theme_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_search()");
			txt.a("    {");
			txt.a("        jskfn.getId(\"j_page\").value = \"1\";");			
			txt.a("        document.jskform.target=\"item_frame\";");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_theme_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			// fn_add fills g_no; t_no is already on the form.
			txt.a("    function fn_add(g_no)");
			txt.a("    {");
			txt.a("        jskfn.getId(\"g_no\").value=g_no;");			
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_theme_add_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_menuview(g_no,g_name)");
			txt.a("    {");
			txt.a("        parent.parent.jskfn_tab_new(\"\"+g_name,jskfn_open_url(\"/platform/menu/menu_view.do\")+\"?g_no=\"+g_no);");
			txt.a("    };");
			txt.a("</script>");
			txt.a("</head>");
			
			//3.body
			txt.a("<body class=\"jskui_body_white\">");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
			txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
			// t_no goes back encoded for the add save to decode.
			txt.a("<input type=\"hidden\" name=\"t_no\" id=\"t_no\" value=\""+ro.getEncode("t_no")+"\" />");
			txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
			
			//3-1.title
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00039","Menu List")+"</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");
			txt.a("<div class=\"jskui_main\">");
			
			//4.search
			txt.a("    <div class=\"jskui_group\">");
			txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
			txt.a("    <tr>");
			txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
			txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+g_name+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
			txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+g_text+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");			
			txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
			txt.a("    </tr>");
			txt.a("    </table>");
			txt.a("    </div>");
			
			//5.list
			txt.a("    <div class=\"jskui_group\">");
			txt.a("    <div class=\"jskui_resizable_table\">");
			txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
			txt.a("    <tr>");
			txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
			txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
			txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
			txt.a("    <th width=\"52\"></th>");
			txt.a("    </tr>");
			
			while (list.next())
			{
				txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
				txt.a("    <td>"+list.getCountDesc()+"</td>");
				// escapeJs prepares the name for fn_menuview's tab title.
				txt.a("    <td><a onclick=\"fn_menuview('"+ro.toEncode(list.getString("g_no"))+"','"+escapeJs(list.getString("g_name"))+"'); return false;\">"+list.getString("g_name")+"</a></td>");
				txt.a("    <td>"+list.getString("g_text")+"</td>");
				txt.a("    <td>");
				// Add shows only when the row's t_no differs from the page's t_no.
				if(!ro.equals("t_no",list.getString("t_no"))) txt.a("    <button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00036","추가")+"</button>");
				txt.a("    </td>");
				txt.a("    </tr>");
			}			
			
			if(list.isNull())
			{
				txt.a("    <tr>");
				// colspan 4 matches the four headers.
				txt.a("        <td colspan=\"4\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
				txt.a("    </tr>");
			}			
			
			txt.a("    </table>");
			txt.a("    </div>");
			txt.a("    </div>");
			
			//6.paging
			txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
			txt.a("</div>");
			
			//7.end
			txt.a("</form>");
			txt.a("</body>");
			txt.a("</html>");			
			
			//8.print
			toPrint(txt);
		}
	}
	
	/**
	 * Menu groups assigned to one theme, shown read-only in auth_frame. Rows link to the menu
	 * view, and there is no Delete button and no page-back step.
	 */
	@Link(value="/platform/auth/auth_theme_auth_list.do")
	public void doAuthThemeAuthList() throws Exception
	{
		setDecode("t_no");
		
		if(DataCheck.check(ro, "zenterel_theme",   "t_no",      "t_no"))
		{
			setParamSet("AuthAction.doAuthThemeAuthList");
			setParam(new String[]{"j_page","g_name","g_text"});
			AuthService ds = AuthServiceFactory.getInstance();
			// The DList feeds the rows, the placeholder and the pager.
			DList list = ds.getThemeAuthList(ro);
			// The search values are escaped once and reused, as on the candidate page.
			String g_name = escapeAttr(ro.getString("g_name"));
			String g_text = escapeAttr(ro.getString("g_text"));
			
			//0.출력변수
			Txt txt = new Txt();
			
			//1.html page
			txt.a("<!DOCTYPE html>");
			txt.a("<html lang=\"ko\">");
			
			//2.header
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
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_theme_auth_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_search()");
			txt.a("    {");
			txt.a("        jskfn.getId(\"j_page\").value = \"1\";");			
			txt.a("        document.jskform.target=\"auth_frame\";");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_theme_auth_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			// fn_menuview is the only row action on this page.
			txt.a("    function fn_menuview(g_no,g_name)");
			txt.a("    {");
			txt.a("        parent.parent.jskfn_tab_new(\"\"+g_name,jskfn_open_url(\"/platform/menu/menu_view.do\")+\"?g_no=\"+g_no);");
			txt.a("    };");
			txt.a("</script>");
			txt.a("</head>");
			
			//3.body
			txt.a("<body class=\"jskui_body_white\">");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
			txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
			txt.a("<input type=\"hidden\" name=\"t_no\" id=\"t_no\" value=\""+ro.getEncode("t_no")+"\" />");
			txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
			
			//3-1.title
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00122","Assigned Menu")+"</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");
			txt.a("<div class=\"jskui_main\">");
			
			//4.search
			txt.a("    <div class=\"jskui_group\">");
			txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
			txt.a("    <tr>");
			txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
			txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\""+g_name+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
			txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\""+g_text+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");			
			txt.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
			txt.a("    </tr>");
			txt.a("    </table>");
			txt.a("    </div>");
			
			//5.list
			txt.a("    <div class=\"jskui_group\">");
			txt.a("    <div class=\"jskui_resizable_table\">");
			txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
			txt.a("    <tr>");
			txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
			txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
			txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
			txt.a("    </tr>");
			
			while (list.next())
			{
				txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" style=\"cursor:pointer\">");
				txt.a("    <td>"+list.getCountDesc()+"</td>");
				// escapeJs prepares the name for the tab-title argument.
				txt.a("    <td><a onclick=\"fn_menuview('"+ro.toEncode(list.getString("g_no"))+"','"+escapeJs(list.getString("g_name"))+"'); return false;\">"+list.getString("g_name")+"</a></td>");
				txt.a("    <td>"+list.getString("g_text")+"</td>");
				txt.a("    </td>");
				txt.a("    </tr>");
			}			
			
			if(list.isNull())
			{
				txt.a("    <tr>");
				// colspan 3 matches the three headers.
				txt.a("        <td colspan=\"3\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
				txt.a("    </tr>");
			}			
			
			txt.a("    </table>");
			txt.a("    </div>");
			txt.a("    </div>");
			
			//6.paging
			txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
			txt.a("</div>");
			
			//7.end
			txt.a("</form>");
			txt.a("</body>");
			txt.a("</html>");			
			
			//8.print
			toPrint(txt);
		}
	}
	
	/**
	 * Assigns a menu group to a theme. Both keys are decoded, the theme is checked first and the
	 * group only after it passes, and a failure writes nothing.
	 */
	@Link(value="/platform/auth/auth_theme_add_save.do")
	@Control(value={11,30})
	public void doAuthThemeAddSave() throws Exception
	{
		setDecode("t_no");	
		setDecode("g_no");	
		
		// The && stops early, so the group check is skipped when the theme check fails.
		if(DataCheck.check(ro, "zenterel_theme",       "t_no",       "t_no") 
		&& DataCheck.check(ro, "zenterel_menu_group",  "g_no",  "g_no"))
		{
			AuthService ds = AuthServiceFactory.getInstance();
			// setThemeAuthUpdate is an update call, like the security add.
			ds.setThemeAuthUpdate(ro);
			// Reloads the theme candidates in item_frame, and the script refreshes auth_frame.
			toMove(CoreUtils.getContext()+"/platform/auth/auth_theme_list.do","",
				"item_frame", 
				"parent.parent.parent.jskfn_alert('추가되었습니다.');"
				+"parent.parent.auth_frame.fn_search();"
			);
		}
	}	
	
	/**
	 * Entity-escapes & < > " ' for the theme and gateway search boxes, and returns null for null.
	 * Tom & Jerry becomes Tom &amp; Jerry.
	 */
	private static String escapeAttr(String s)
	{
		// A null input skips the builder and comes back as null.
		if(s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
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

	//[A]게이트웨이 사용자 리스트
	@Link("/platform/auth/auth_gateway_user_list.do")
	public void doAuthGatewayUserList() throws Exception
	{
		
		// Candidate users for one gateway (gw_no). Rows whose gw_no column is empty get Use and
		// Restrict buttons, which post u_no and use_flag to auth_gateway_user_add_save.do.
		setDecode("gw_no");
		
		// A failed check on the decoded gw_no returns with no output.
		if(!DataCheck.check(ro,"zenterel_gateway","gw_no","gw_no"))return;
		
		setParamSet("AuthAction.doAuthGatewayUserList");
		setParam(new String[]{"j_page","u_id","u_name"});
		
		AuthService service = AuthServiceFactory.getInstance();
		
		// The DList feeds the rows, the placeholder and the pager.
		DList dlist = service.getGatewayUserList(ro);
		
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
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_user_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_search()");
			txt.a("    {");
			txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
			txt.a("        document.jskform.target=\"item_frame\";");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_user_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			
			// fn_add sets u_no and use_flag before submitting.
			txt.a("    function fn_add(u_no,use_flag)");
			txt.a("    {");
			
			txt.a("        jskfn.getId(\"u_no\").value=u_no;");
			txt.a("        jskfn.getId(\"use_flag\").value=use_flag;");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_user_add_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
			txt.a("</script>");
			txt.a("</head>");
			txt.a("<body class=\"jskui_body_white\">");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
			txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
			// gw_no goes back encoded for the saves to decode.
			txt.a("<input type=\"hidden\" name=\"gw_no\" id=\"gw_no\" value=\""+ro.getEncode("gw_no")+"\" />");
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
			// escapeHtmlOrEmpty shows a missing search value as an empty box.
			txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+escapeHtmlOrEmpty(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
			txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+escapeHtmlOrEmpty(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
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
			while(dlist.next())
			{
				
				txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
				txt.a("    <td>"+dlist.getCountDesc()+"</td>");
				// Id and name are plain cells with no link on this page.
				txt.a("    <td>"+dlist.getString("u_id")+"</td>");
				txt.a("    <td>"+dlist.getString("u_name")+"</td>");
				// The button pair shows only when gw_no is empty; otherwise two empty cells keep
				// five columns.
				if(dlist.nullString("gw_no"))
				{
					txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(dlist.getString("u_no"))+"','Y'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</button></td>");
					txt.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(dlist.getString("u_no"))+"','N'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")+"</button></td>");
				}
				else
				{
					txt.a("    <td></td>");
					txt.a("    <td></td>");
				}
				txt.a("    </tr>");
			}
			if(dlist.isNull())
			{
				txt.a("    <tr>");
				// colspan 5 covers sequence, id, name and the two button columns.
				txt.a("        <td colspan=\"5\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
				txt.a("    </tr>");
			}
			txt.a("    </table>");
			txt.a("    </div>");
			txt.a("    </div>");
			txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(dlist)+"</div>");
			txt.a("</div>");
			txt.a("</form>");
			txt.a("</body>");
			txt.a("</html>");
			
			toPrint(txt);
	}
	//[끝]
	
	
	//[A]게이트웨이 할당 사용자 리스트
	@Link("/platform/auth/auth_gateway_user_auth_list.do")
	public void doAuthGatewayUserAuthList() throws Exception
	{
		
		// Assigned users for one gateway, drawn into auth_frame. Each use_flag shows as Use or
		// Restrict, and Delete posts u_no to auth_gateway_user_delete_save.do.
		setDecode("gw_no");
		
		if(!DataCheck.check(ro,"zenterel_gateway","gw_no","gw_no"))return;
		
		setParamSet("AuthAction.doAuthGatewayUserAuthList");
		setParam(new String[]{"j_page","u_id","u_name"});
		
		AuthService service = AuthServiceFactory.getInstance();
		
		// size() is read during script building for the page-back rule.
		DList dlist = service.getGatewayUserAuthList(ro);
		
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
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_user_auth_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_search()");
			txt.a("    {");
			txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
			txt.a("        document.jskform.target=\"auth_frame\";");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_user_auth_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			
			// fn_delete posts the clicked user's encoded u_no with this page's gw_no.
			txt.a("    function fn_delete(u_no)");
			txt.a("    {");
			
			txt.a("        if(jskfn.getId(\"j_page\").value>1)");
			txt.a("        {");
			
			// 마지막 한 건을 삭제하면 이전 페이지로 이동
			if(dlist.size()==1)
			{
				txt.a("            jskfn.getId(\"j_page\").value-=1;");
			}
			
			txt.a("        }");
			
			txt.a("        jskfn.getId(\"u_no\").value=u_no;");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_user_delete_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
			txt.a("</script>");
			txt.a("</head>");
			txt.a("<body class=\"jskui_body_white\">");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
			txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
			// gw_no goes back encoded so the delete save can decode it.
			txt.a("<input type=\"hidden\" name=\"gw_no\" id=\"gw_no\" value=\""+ro.getEncode("gw_no")+"\" />");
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
			txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+escapeHtmlOrEmpty(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
			txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+escapeHtmlOrEmpty(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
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
			while(dlist.next())
			{
				
				txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
				txt.a("    <td>"+dlist.getCountDesc()+"</td>");
				txt.a("    <td>"+dlist.getString("u_id")+"</td>");
				txt.a("    <td>"+dlist.getString("u_name")+"</td>");
				// Y shows Use; any other value shows Restrict.
				txt.a("    <td>"+(dlist.equals("use_flag", "Y")?LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"):LangUtils.lang(ro,"JSTARKPLATFORM00050","제한"))+"</td>");
				// Only the encoded u_no goes in the call.
				txt.a("    <td><button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(dlist.getString("u_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button></td>");
				txt.a("    </tr>");
			}
			if(dlist.isNull())
			{
				txt.a("    <tr>");
				txt.a("        <td colspan=\"5\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
				txt.a("    </tr>");
			}
			txt.a("    </table>");
			txt.a("    </div>");
			txt.a("    </div>");
			txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(dlist)+"</div>");
			txt.a("</div>");
			txt.a("</form>");
			txt.a("</body>");
			txt.a("</html>");
			
			toPrint(txt);
	}
	//[끝]
	
	
	//[A]게이트웨이 사용자 추가
	@Link("/platform/auth/auth_gateway_user_add_save.do")
	@Control({11, 30})
	public void doAuthGatewayUserAddSave() throws Exception
	{
		
		// Adds a gateway user assignment with the posted use_flag. u_no and g_no are decoded
		// alongside gw_no, but only gw_no is checked before setGatewayAuthInsert.
		setDecode("gw_no");
		setDecode("g_no");
		setDecode("u_no");
		
		// A failed check returns with no output.
		if(!DataCheck.check(ro,"zenterel_gateway","gw_no","gw_no"))return;
		
		AuthService service = AuthServiceFactory.getInstance();
		
		// doAuthGatewayMenuAddSave calls the same insert.
		service.setGatewayAuthInsert(ro);
		
		// Reloads the user candidates in item_frame, and the script refreshes auth_frame.
		toMove(CoreUtils.getContext()+"/platform/auth/auth_gateway_user_list.do","","item_frame","parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();");
		
	}
	//[끝]
	//[A]게이트웨이 사용자 삭제
	@Link("/platform/auth/auth_gateway_user_delete_save.do")
	@Control({11, 30})
	public void doAuthGatewayUserDeleteSave() throws Exception
	{
		
		// Deletes a gateway assignment. The only gate is gw_no passing its check in the gateway
		// auth table.
		setDecode("gw_no");
		setDecode("g_no");
		setDecode("u_no");
		
		// The check uses the assignment table, not the gateway table.
		if(!DataCheck.check(ro,"zenterel_gateway_auth","gw_no","gw_no"))return;
		
		AuthService service = AuthServiceFactory.getInstance();
		
		// doAuthGatewayMenuDeleteSave calls the same delete.
		service.setGatewayAuthDelete(ro);
		
		// auth_frame reloads at page 1, and the script refreshes item_frame.
		toMove(CoreUtils.getContext()+"/platform/auth/auth_gateway_user_auth_list.do?j_page=1","","auth_frame","parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');parent.parent.item_frame.fn_search();");
		
	}
	//[끝]

    //////////////////////////////////////////////////////////////////////
    // 게이트웨이 메뉴 목록 페이지
    @Link("/platform/auth/auth_gateway_menu_list.do")
    public void doAuthGatewayMenuList()
            throws Exception
    {
        // Candidate menu groups for one gateway. Search works by name and description, and rows
        // whose gw_no is empty get Use and Restrict buttons that post g_no and use_flag to
        // auth_gateway_menu_add_save.do.
        setDecode("gw_no");

        // A failed check on the decoded gw_no returns with no output.
        if(!DataCheck.check(
                ro
                ,"zenterel_gateway"
                ,"gw_no"
                ,"gw_no"))
            return;

        setParamSet("AuthAction.doAuthGatewayMenuList");
        setParam(new String[]{
                 "j_page"
                ,"g_name"
                ,"g_text"
                });

        AuthService authService = AuthServiceFactory.getInstance();
        // The DList feeds the rows, the placeholder and the pager.
        DList list = authService.getGatewayMenuList(ro);

        Txt text = new Txt();

        text.a("<!DOCTYPE html>");
        text.a("<html lang=\"ko\">");
        text.a("<head>");
        text.a(CommonUtils.getHeader(ro));
        text.a("<script type=\"text/javascript\">");
        text.a("    window.onload = function()");
        text.a("    {");
        text.a("        try{parent.jskfn_offloading();}catch(e){}");
        text.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
        text.a("        jskfn_frame_sheight(\"item_frame\");");
        text.a("    };");
        text.a("    window.onerror = function(msg,url,line)");
        text.a("    {");
        text.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        text.a("    };");
        text.a("    function fn_page(page_no)");
        text.a("    {");
        text.a("        document.jskform.target=\"item_frame\";");
        text.a("        jskfn.getId(\"j_page\").value = page_no;");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_list.do\");");
        text.a("        jskfn_document(document.jskform);");
        text.a("    };");
        text.a("    function fn_search()");
        text.a("    {");
        text.a("        jskfn.getId(\"j_page\").value = \"1\";");
        text.a("        document.jskform.target=\"item_frame\";");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_list.do\");");
        text.a("        jskfn_document(document.jskform);");
        text.a("    };");
        // fn_add fills g_no and use_flag before submitting.
        text.a("    function fn_add(g_no,use_flag)");
        text.a("    {");
        text.a("        jskfn.getId(\"g_no\").value=g_no;");
        text.a("        jskfn.getId(\"use_flag\").value=use_flag;");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_add_save.do\");");
        text.a("        jskfn_submit(document.jskform);");
        text.a("    };");
        text.a("</script>");
        text.a("</head>");
        text.a("<body class=\"jskui_body_white\">");
        text.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        text.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        text.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
        text.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"" + ro.getPage("j_page") + "\" />");
        text.a("<input type=\"hidden\" name=\"gw_no\" id=\"gw_no\" value=\"" + ro.getEncode("gw_no") + "\" />");
        text.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
        text.a("<input type=\"hidden\" name=\"use_flag\" id=\"use_flag\" value=\"\" />");
        text.a("<div class=\"jskui_header\">");
        text.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro,"JSTARKPLATFORM00039","Menu List") + "</div>");
        text.a("    <div class=\"jskui_header_sub\"></div>");
        text.a("</div>");
        text.a("<div class=\"jskui_main\">");
        text.a("    <div class=\"jskui_group\">");
        text.a("    <table class=\"jskui_search jskui_nostripe_y\">");
        text.a("    <tr>");
        text.a("    <th width=\"80\">" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + "</th>");
        // escapeAttr escapes the search value for the attribute.
        text.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\"" + escapeAttr(ro.getString("g_name")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        text.a("    <th width=\"80\">" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        text.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\"" + escapeAttr(ro.getString("g_text")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        text.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">" + LangUtils.lang(ro,"JSTARKPLATFORM00013","검색") + "</button></td>");
        text.a("    </tr>");
        text.a("    </table>");
        text.a("    </div>");
        text.a("    <div class=\"jskui_group\">");
        text.a("    <div class=\"jskui_resizable_table\">");
        text.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
        text.a("    <tr>");
        text.a("    <th width=\"45\">" + LangUtils.lang(ro,"JSTARKPLATFORM00015","순번") + "</th>");
        text.a("    <th>" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + "</th>");
        text.a("    <th>" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        text.a("    <th width=\"52\"></th> ");
        text.a("    <th width=\"52\"></th> ");
        text.a("    </tr>");

        while(list.next())
        {
            text.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
            text.a("    <td>" + list.getCountDesc() + "</td>");
            // Name and description are plain cells with no link.
            text.a("    <td>" + list.getString("g_name") + "</td>");
            text.a("    <td>" + list.getString("g_text") + "</td>");

            // The button pair shows only when the row's gw_no is empty; otherwise two empty cells
            // keep the columns lined up.
            if(list.nullString("gw_no"))
            {
                text.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"','Y'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00049","사용") + "</button></td>");
                text.a("    <td><button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"','N'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00050","제한") + "</button></td>");
            }
            else
            {
                text.a("    <td></td>");
                text.a("    <td></td>");
            }

            text.a("    </tr>");
        }

        if(list.isNull())
        {
            text.a("    <tr>");
            // colspan 5 covers sequence, name, description and the two button columns.
            text.a("        <td colspan=\"5\">" + LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.") + "</td>");
            text.a("    </tr>");
        }

        text.a("    </table>");
        text.a("    </div>");
        text.a("    </div>");
        text.a("    <div class=\"jskui_group jskui_center\">" + HtmlUtils.getPageList(list) + "</div>");
        text.a("</div>");
        text.a("</form>");
        text.a("</body>");
        text.a("</html>");

        toPrint(text);
    }

    //////////////////////////////////////////////////////////////////////
    // 게이트웨이 메뉴 권한 목록 페이지
    @Link("/platform/auth/auth_gateway_menu_auth_list.do")
    public void doAuthGatewayMenuAuthList()
            throws Exception
    {
        // Assigned menu groups for one gateway, drawn into auth_frame. Each use_flag shows as Use
        // or Restrict, and Delete posts the row's encoded g_no to
        // auth_gateway_menu_delete_save.do.
        setDecode("gw_no");

        if(!DataCheck.check(
                ro
                ,"zenterel_gateway"
                ,"gw_no"
                ,"gw_no"))
            return;

        setParamSet("AuthAction.doAuthGatewayMenuAuthList");
        setParam(new String[]{
                 "j_page"
                ,"g_name"
                ,"g_text"
                });

        AuthService authService = AuthServiceFactory.getInstance();
        // size() is read during script building for the page-back rule.
        DList list = authService.getGatewayMenuAuthList(ro);

        Txt text = new Txt();

        text.a("<!DOCTYPE html>");
        text.a("<html lang=\"ko\">");
        text.a("<head>");
        text.a(CommonUtils.getHeader(ro));
        text.a("<script type=\"text/javascript\">");
        text.a("    window.onload = function()");
        text.a("    {");
        text.a("        try{parent.jskfn_offloading();}catch(e){}");
        text.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
        text.a("        jskfn_frame_sheight(\"auth_frame\");");
        text.a("    };");
        text.a("    window.onerror = function(msg,url,line)");
        text.a("    {");
        text.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        text.a("    };");

        text.a("    function fn_page(page_no)");
        text.a("    {");
        text.a("        document.jskform.target=\"auth_frame\";");
        text.a("        jskfn.getId(\"j_page\").value = page_no;");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_auth_list.do\");");
        text.a("        jskfn_document(document.jskform);");
        text.a("    };");

        text.a("    function fn_search()");
        text.a("    {");
        text.a("        jskfn.getId(\"j_page\").value = \"1\";");
        text.a("        document.jskform.target=\"auth_frame\";");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_auth_list.do\");");
        text.a("        jskfn_document(document.jskform);");
        text.a("    };");

        // fn_delete posts g_no with this page's gw_no.
        text.a("    function fn_delete(g_no)");
        text.a("    {");
        text.a("        if(jskfn.getId(\"j_page\").value>1)");
        text.a("        {");
        // The decrement is written only for a one-row page; the browser skips it on page 1.
        if(list.size() == 1)
            text.a("            jskfn.getId(\"j_page\").value-=1;");
        text.a("        }");
        text.a("        jskfn.getId(\"g_no\").value=g_no;");
        text.a("        document.jskform.action = jskfn_open_url(\"/platform/auth/auth_gateway_menu_delete_save.do\");");
        text.a("        jskfn_submit(document.jskform);");
        text.a("    };");

        text.a("</script>");
        text.a("</head>");
        text.a("<body class=\"jskui_body_white\">");
        text.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        text.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        text.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
        text.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ ro.getPage("j_page") + "\" />");
        // gw_no goes back encoded for the delete save.
        text.a("<input type=\"hidden\" name=\"gw_no\" id=\"gw_no\" value=\"" + ro.getEncode("gw_no") + "\" />");
        text.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"\" />");
        text.a("<div class=\"jskui_header\">");
        text.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro,"JSTARKPLATFORM00122","Assigned Menu") + "</div>");
        text.a("    <div class=\"jskui_header_sub\"></div>");
        text.a("</div>");
        text.a("<div class=\"jskui_main\">");
        text.a("    <div class=\"jskui_group\">");
        text.a("    <table class=\"jskui_search jskui_nostripe_y\" id=\"jskobj_auth_search\">");
        text.a("    <tr>");
        text.a("    <th width=\"80\">" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + "</th>");
        text.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\"" + escapeAttr(ro.getString("g_name")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        text.a("    <th width=\"80\">" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        text.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\"" + escapeAttr(ro.getString("g_text")) + "\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        text.a("    <td width=\"60\" class=\"jskui_center\"><button type=\"button\" onclick=\"fn_search(); return false;\">" + LangUtils.lang(ro,"JSTARKPLATFORM00013","검색") + "</button></td>");
        text.a("    </tr>");
        text.a("    </table>");
        text.a("    </div>");
        text.a("    <div class=\"jskui_group\">");
        text.a("    <div class=\"jskui_resizable_table\">");
        text.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
        text.a("    <tr>");
        text.a("    <th width=\"45\">" + LangUtils.lang(ro,"JSTARKPLATFORM00015","순번") + "</th>");
        text.a("    <th>" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + "</th>");
        text.a("    <th>" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        text.a("    <th width=\"52\">" + LangUtils.lang(ro,"JSTARKPLATFORM00048","구분") + "</th>");
        text.a("    <th width=\"52\"></th>");
        text.a("    </tr>");

        while(list.next())
        {
            text.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" style=\"cursor:pointer\">");
            text.a("    <td>" + list.getCountDesc() + "</td>");
            text.a("    <td>" + list.getString("g_name") + "</td>");
            text.a("    <td>" + list.getString("g_text") + "</td>");
            // Y shows Use; other values show Restrict.
            text.a("    <td>" + (list.equals("use_flag","Y")?LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"):LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")) + "</td>");
            // Only the encoded g_no goes in the call.
            text.a("    <td><button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(list.getString("g_no"))+"'); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제") + "</button></td>");
            text.a("    </tr>");
        }

        if(list.isNull())
        {
            text.a("    <tr>");
            text.a("        <td colspan=\"5\">" + LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.") + "</td>");
            text.a("    </tr>");
        }

        text.a("    </table>");
        text.a("    </div>");
        text.a("    </div>");
        text.a("    <div class=\"jskui_group jskui_center\">" + HtmlUtils.getPageList(list) + "</div>");
        text.a("</div>");
        text.a("</form>");
        text.a("</body>");
        text.a("</html>");

        toPrint(text);
    }

    //////////////////////////////////////////////////////////////////////
    // 게이트웨이 메뉴 권한 추가
    @Link("/platform/auth/auth_gateway_menu_add_save.do")
    @Control({11,30})
    public void doAuthGatewayMenuAddSave()
            throws Exception
    {
        // Adds a menu group to a gateway with the posted use_flag. As on the user side, only gw_no
        // is checked before the insert.
        setDecode("gw_no");
        setDecode("g_no");
        setDecode("u_no");

        // A failed check returns with no output.
        if(!DataCheck.check(
                ro
                ,"zenterel_gateway"
                ,"gw_no"
                ,"gw_no"))
            return;

        AuthService authService = AuthServiceFactory.getInstance();

        // The same insert call as the gateway user add.
        authService.setGatewayAuthInsert(ro);

        // Reloads the menu candidates in item_frame, and the script refreshes auth_frame.
        toMove(
             CoreUtils.getContext() + "/platform/auth/auth_gateway_menu_list.do"
            ,""
            ,"item_frame"
            ,"parent.parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();"
            );
    }

    //////////////////////////////////////////////////////////////////////
    // 게이트웨이 메뉴 권한 삭제
    @Link("/platform/auth/auth_gateway_menu_delete_save.do")
    @Control({11,30})
    public void doAuthGatewayMenuDeleteSave()
            throws Exception
    {
        // Removes a menu group from a gateway. The only gate is gw_no passing its check in the
        // gateway auth table.
        setDecode("gw_no");
        setDecode("g_no");
        setDecode("u_no");

        // The check uses the assignment table, not the gateway table.
        if(!DataCheck.check(
                ro
                ,"zenterel_gateway_auth"
                ,"gw_no"
                ,"gw_no"))
            return;

        AuthService authService = AuthServiceFactory.getInstance();

        // The same delete call as the gateway user delete.
        authService.setGatewayAuthDelete(ro);

        // auth_frame reloads at page 1, and the script refreshes item_frame.
        toMove(
             CoreUtils.getContext() + "/platform/auth/auth_gateway_menu_auth_list.do?j_page=1"
            ,""
            ,"auth_frame"
            ,"parent.parent.parent.jskfn_alert('" + LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.") + "');parent.parent.item_frame.fn_search();"
            );
    }
}
