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
	@Link(value="/platform/auth/auth_theme_list.do")
	public void doAuthThemeList() throws Exception
	{
		setDecode("t_no");
		
		if(DataCheck.check(ro, "zenterel_theme",   "t_no",      "t_no"))
		{
			setParamSet("AuthAction.doAuthThemeList");
			setParam(new String[]{"j_page","g_name","g_text"});
			AuthService ds = AuthServiceFactory.getInstance();
			DList list = ds.getThemeList(ro);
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
				txt.a("    <td><a onclick=\"fn_menuview('"+ro.toEncode(list.getString("g_no"))+"','"+list.getString("g_name")+"'); return false;\">"+list.getString("g_name")+"</a></td>");
				txt.a("    <td>"+list.getString("g_text")+"</td>");
				txt.a("    <td>");
				if(!ro.equals("t_no",list.getString("t_no"))) txt.a("    <button type=\"button\" onclick=\"fn_add('"+ro.toEncode(list.getString("g_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00036","추가")+"</button>");
				txt.a("    </td>");
				txt.a("    </tr>");
			}			
			
			if(list.isNull())
			{
				txt.a("    <tr>");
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
	
	@Link(value="/platform/auth/auth_theme_auth_list.do")
	public void doAuthThemeAuthList() throws Exception
	{
		setDecode("t_no");
		
		if(DataCheck.check(ro, "zenterel_theme",   "t_no",      "t_no"))
		{
			setParamSet("AuthAction.doAuthThemeAuthList");
			setParam(new String[]{"j_page","g_name","g_text"});
			AuthService ds = AuthServiceFactory.getInstance();
			DList list = ds.getThemeAuthList(ro);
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
				txt.a("    <td><a onclick=\"fn_menuview('"+ro.toEncode(list.getString("g_no"))+"','"+list.getString("g_name")+"'); return false;\">"+list.getString("g_name")+"</a></td>");
				txt.a("    <td>"+list.getString("g_text")+"</td>");
				txt.a("    </td>");
				txt.a("    </tr>");
			}			
			
			if(list.isNull())
			{
				txt.a("    <tr>");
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
	
	@Link(value="/platform/auth/auth_theme_add_save.do")
	@Control(value={11,30})
	public void doAuthThemeAddSave() throws Exception
	{
		setDecode("t_no");	
		setDecode("g_no");	
		
		if(DataCheck.check(ro, "zenterel_theme",       "t_no",       "t_no") 
		&& DataCheck.check(ro, "zenterel_menu_group",  "g_no",  "g_no"))
		{
			AuthService ds = AuthServiceFactory.getInstance();
			ds.setThemeAuthUpdate(ro);
			toMove(CoreUtils.getContext()+"/platform/auth/auth_theme_list.do","",
				"item_frame", 
				"parent.parent.parent.jskfn_alert('추가되었습니다.');"
				+"parent.parent.auth_frame.fn_search();"
			);
		}
	}	
	
	private static String escapeAttr(String s)
	{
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
}
