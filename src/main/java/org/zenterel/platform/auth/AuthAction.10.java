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

@Control({40})
public class AuthAction extends PlatformChannel
{
	private static String escapeHtml(String value)
	{
		if(value==null)return "";
		StringBuilder sb = new StringBuilder(value.length());
		for(int i=0;i<value.length();i++)
		{
			char c = value.charAt(i);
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
	
	//[A]게이트웨이 사용자 리스트
	@Link("/platform/auth/auth_gateway_user_list.do")
	public void doAuthGatewayUserList() throws Exception
	{
		
		setDecode("gw_no");
		
		if(!DataCheck.check(ro,"zenterel_gateway","gw_no","gw_no"))return;
		
		setParamSet("AuthAction.doAuthGatewayUserList");
		setParam(new String[]{"j_page","u_id","u_name"});
		
		AuthService service = AuthServiceFactory.getInstance();
		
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
			txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+escapeHtml(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
			txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+escapeHtml(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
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
				txt.a("    <td>"+dlist.getString("u_id")+"</td>");
				txt.a("    <td>"+dlist.getString("u_name")+"</td>");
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
		
		setDecode("gw_no");
		
		if(!DataCheck.check(ro,"zenterel_gateway","gw_no","gw_no"))return;
		
		setParamSet("AuthAction.doAuthGatewayUserAuthList");
		setParam(new String[]{"j_page","u_id","u_name"});
		
		AuthService service = AuthServiceFactory.getInstance();
		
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
			txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+escapeHtml(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
			txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
			txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+escapeHtml(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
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
				txt.a("    <td>"+(dlist.equals("use_flag", "Y")?LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"):LangUtils.lang(ro,"JSTARKPLATFORM00050","제한"))+"</td>");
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
		
		setDecode("gw_no");
		setDecode("g_no");
		setDecode("u_no");
		
		if(!DataCheck.check(ro,"zenterel_gateway","gw_no","gw_no"))return;
		
		AuthService service = AuthServiceFactory.getInstance();
		
		service.setGatewayAuthInsert(ro);
		
		toMove(CoreUtils.getContext()+"/platform/auth/auth_gateway_user_list.do","","item_frame","parent.parent.jskfn_alert('추가되었습니다.');parent.parent.auth_frame.fn_search();");
		
	}
	//[끝]
	//[A]게이트웨이 사용자 삭제
	@Link("/platform/auth/auth_gateway_user_delete_save.do")
	@Control({11, 30})
	public void doAuthGatewayUserDeleteSave() throws Exception
	{
		
		setDecode("gw_no");
		setDecode("g_no");
		setDecode("u_no");
		
		if(!DataCheck.check(ro,"zenterel_gateway_auth","gw_no","gw_no"))return;
		
		AuthService service = AuthServiceFactory.getInstance();
		
		service.setGatewayAuthDelete(ro);
		
		toMove(CoreUtils.getContext()+"/platform/auth/auth_gateway_user_auth_list.do?j_page=1","","auth_frame","parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');parent.parent.item_frame.fn_search();");
		
	}
	//[끝]
	
}
