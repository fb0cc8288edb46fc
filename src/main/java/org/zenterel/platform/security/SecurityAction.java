/*
 * Serves the administration pages for password security policies: a searchable, paged policy list,
 * add and modify forms, a tabbed detail view, and handlers that save, delete and copy a policy,
 * plus a read-only list and detail view of security log entries. Each handler reads request values
 * from the inherited ro object, calls the SecurityService that SecurityServiceFactory returns, and
 * writes either a whole HTML page or a short script reply through toPrint. Record numbers are sent
 * out through ro.toEncode, and each handler that receives one calls setDecode and then
 * DataCheck.check before it loads anything. The add and modify save handlers first run
 * vvSecurityCheck, which stops at the first bad field.
 */
package org.zenterel.platform.security;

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

/**
 *	SecurityAction
 *	- 보안 정책
 */
@Control(40)
public class SecurityAction extends PlatformChannel
{
	/**
	 * StartMethod returns true with no checks and FinishMethod does nothing, so this class adds no
	 * per-request setup or cleanup of its own; any such work has to go into the individual
	 * handlers.
	 */
	public Boolean		StartMethod() throws Exception					{	return true;	}
	public void			FinishMethod() throws Exception					{}

	/**
	 * HTML 텍스트 출력용 변환
	 */
	private static String toHtml(String value)
	{
		// A null value becomes the empty string, so callers can pass a lookup result straight in
		// and the literal text "null" never reaches the page.
		if(value == null)	{	return "";	}
		// The builder starts at the input length and grows as entities are added. For example,
		// "a<b" (3 chars) becomes "a&lt;b" (6 chars).
		StringBuilder sb = new StringBuilder(value.length());
		for(char c : value.toCharArray())
		{
			// Each character is examined exactly once. Text that already holds an entity is
			// therefore escaped again, so "&amp;" comes out as "&amp;amp;". Pass raw text only,
			// and escape each value once.
			switch(c)
			{
				case '&':	sb.append("&amp;");		break;
				case '<':	sb.append("&lt;");		break;
				case '>':	sb.append("&gt;");		break;
				case '"':	sb.append("&quot;");	break;
				// Both quote styles are escaped, so the result can sit inside a double-quoted HTML
				// attribute or inside a single-quoted string within one, as the onclick handlers
				// built in this class do.
				case '\'':	sb.append("&#39;");		break;
				default:	sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 자바스크립트 문자열 출력용 변환
	 */
	private static String toScript(String value)
	{
		// A null value gives an empty string literal, the same rule as toHtml.
		if(value == null)	{	return "";	}
		StringBuilder sb = new StringBuilder(value.length());
		for(char c : value.toCharArray())
		{
			if(c == '\\' || c == '\'' || c == '"')					{	sb.append('\\').append(c);	}
			else if(c < 0x20 || c == '<' || c == '>' || c == '&')	{	sb.append(String.format("\\u%04x",(int)c));	}
			else													{	sb.append(c);	}
		}
		// The returned text holds no surrounding quotes; the caller supplies them in the script it
		// builds.
		return sb.toString();
	}

	/**
	 * Index
	 */
	@Link("/platform/security/index.do")
	public void doIndex() throws Exception
	{
		// The index URL renders the policy list directly, including the list's parameter
		// registration and search handling, so both URLs show the same page.
		doSecurityList();
	}	

	/**
	 * 보안 정책 폼 체크
	 */
	private boolean vvSecurityCheck(int action_type) throws Exception
	{
		// The flag starts false and only the final else branch sets it true, so any failed check
		// leaves it false.
		boolean validation = false;
		// These arrays must hold exactly the values offered by the radio buttons on the add and
		// modify forms. Adding a new option to a form without also adding it here makes every save
		// with that option fail validation.
		String[] range_min = {"4","6","8","10","12","14","16","18","20"};
		// The eight yes/no policy flags share this two-value list: 1 for YES and 0 for NO,
		// matching the radio values.
		String[] range_normal = {"0","1"};
		// These are the period choices in days for pw_change, where 0 matches the not-used option
		// on the forms.
		String[] range_change = {"0","7","10","30","60","90","120","150","180","365"};
		
		// The checks form an else-if chain, so only the first failing field is reported. Each
		// failure writes a script that calls the alert function on parent.parent, which implies
		// the reply runs in a frame two levels below the window that shows the alert.
		if(ro.nullSpace("s_name"))
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			// The message comes from LangUtils.lang with a language key and a Korean fallback
			// text. It is placed inside a single-quoted JavaScript string without further
			// escaping.
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00126","명칭을 입력하세요.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}
		else if(!ValidCheck.isRange(range_min,ro.getString("pw_min")))
		{
			// pw_min must be one of 4 through 20 in steps of 2. For example, "10" passes, while
			// "5" or an absent value is not in range_min and stops validation here.
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}			
		else if(!ValidCheck.isRange(range_normal,ro.getString("pw_special")))
		{
			// This branch and the seven that follow apply the same 0/1 test to the policy flags in
			// a fixed order: special, number, upper, lower, seq_num, seq_str, id and space. All of
			// them use the same generic invalid-input message.
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}
		else if(!ValidCheck.isRange(range_normal,ro.getString("pw_number")))
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}			
		else if(!ValidCheck.isRange(range_normal,ro.getString("pw_upper")))
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}			
		else if(!ValidCheck.isRange(range_normal,ro.getString("pw_lower")))
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}
		else if(!ValidCheck.isRange(range_normal,ro.getString("pw_seq_num")))
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}
		else if(!ValidCheck.isRange(range_normal,ro.getString("pw_seq_str")))
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}
		else if(!ValidCheck.isRange(range_normal,ro.getString("pw_id")))
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}
		else if(!ValidCheck.isRange(range_normal,ro.getString("pw_space")))
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}
		else if(!ValidCheck.isRange(range_change,ro.getString("pw_change")))
		{
			// pw_change is checked against the day list, so "90" passes, while "45" fails here
			// even though every earlier field is valid.
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}
		else if(!ValidCheck.isRange(range_normal,ro.getString("pw_alogin")))
		{
			// pw_alogin is the last field checked; reaching the else branch means every listed
			// field passed.
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
			txt.an("</script>");
			this.toPrint(txt);
		}
		else	{	validation = true;	}
		
		// setFailure is called once for any failed check, after the alert script has been printed.
		// Callers get false back and must not write further output.
		if(!validation)	{	this.setFailure();	}
		// doSecurityAddSave and doSecurityModifySave proceed to their service calls only when this
		// returns true.
		return validation;
	}	
	
	/**
	 * 보안 정책 목록
	 */
	@Link("/platform/security/security_list.do")
	public void doSecurityList() throws Exception
	{
		// Holds each row's opening tag before it is appended, and is reassigned on every pass of
		// the loop.
		String str = "";
		
		// 파라미터
		this.setParamSet("SecurityAction.doSecurityList");
		// j_page and s_name are registered under the parameter-set key set just above. The form
		// below posts a hidden j_param=set, and the save and delete handlers return to this page
		// with j_param=init or j_page=1 in the URL.
		this.setParam(new String[]{"j_page","s_name"});	
		
		// 데이터
		SecurityService service = SecurityServiceFactory.getInstance();	
		// The service receives the whole request object, so the search name, page number and sort
		// fields posted by this page's own form are available to it when it builds the list.
		DList list = service.getSecurityList(ro);
		
		// 출력
		Txt txt = new Txt();
		txt.a("<!DOCTYPE html>");
		txt.a("<html lang=\"ko\">");
		txt.a("<head>");
		// CommonUtils.getHeader supplies the shared head content. The jskfn_* script functions
		// called below are expected to come from there.
		txt.a(CommonUtils.getHeader(ro));		
		txt.a("<script type=\"text/javascript\">");
		txt.a("    window.onload = function()");
		txt.a("    {");
		// The call to parent.jskfn_offloading is wrapped in try/catch, so the page still loads
		// when it is opened without a parent that defines that function.
		txt.a("        try{parent.jskfn_offloading();}catch(e){}");
		// This sets up the results table, whose id jskid_resizable_table is used further down.
		txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
		txt.a("    };");		
		// Script errors on the page are forwarded to jskfn_error when it exists, and any failure
		// inside the forwarding is swallowed.
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");
		// Paging writes the chosen page into the hidden j_page field and reposts the whole form,
		// so the current search name and sort travel along with it.
		txt.a("    function fn_page(page_no)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = page_no;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_list.do\");");
		// List navigation uses jskfn_document, while the save forms elsewhere in this class use
		// jskfn_submit, whose replies are scripts rather than pages.
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_view(s_no)");
		txt.a("    {");
		txt.a("        document.location = jskfn_open_url(\"/platform/security/security_view.do\")+\"?s_no=\"+s_no;");
		txt.a("    };");
		txt.a("    function fn_add()");
		txt.a("    {");
		txt.a("        document.location = jskfn_open_url(\"/platform/security/security_add.do\");");
		txt.a("    };");	
		// A new search resets the page to 1 first, so a narrower result set is not opened on a
		// page number beyond its end.
		txt.a("    function fn_search()");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		// The current sort direction, defaulting to "asc", is echoed into a script string through
		// toScript, so request text cannot end the literal.
		txt.a("    var jskvar_sort_type=\""+toScript(ro.getString("jskvar_sort_type","asc"))+"\";");
		txt.a("    function fn_sort(column)");
		txt.a("    {");
		// Clicking a column flips the direction relative to the page's current value. With "asc"
		// loaded, one click posts "desc" together with the clicked column name.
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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("</script>");
		txt.a("</head>");		
		txt.a("<body>");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		// Every post from this form carries j_param=set, alongside the j_page, jskvar_sort and
		// jskvar_sort_type fields.
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
		// ro.getPage supplies the current page number for the hidden field that fn_page and
		// fn_search overwrite.
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
		// The sort field and sort direction are echoed back HTML-escaped, because both come
		// straight from the request.
		txt.a("<input type=\"hidden\" name=\"jskvar_sort\" id=\"jskvar_sort\" value=\""+toHtml(ro.getString("jskvar_sort"))+"\" />");
		txt.a("<input type=\"hidden\" name=\"jskvar_sort_type\" id=\"jskvar_sort_type\" value=\""+toHtml(ro.getString("jskvar_sort_type"))+"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00239","Security")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_button_bar\">");
		txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button>");
		txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
		txt.a("    <button type=\"button\" onclick=\"fn_add(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00002","등록")+"</button>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
		// The search box keeps the submitted name, escaped with toHtml, so it survives paging and
		// sorting.
		txt.a("    <td><input type=\"text\" name=\"s_name\" value=\""+toHtml(ro.getString("s_name"))+"\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");		
		txt.a("    <tr>");
		txt.a("    <th width=\"50\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
		txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th> ");
		// HtmlUtils.sort adds the sort indicator for a_date. It is the only column in this table
		// with a sort link.
		txt.a("    <th width=\"150\"><a onclick=\"fn_sort('a_date'); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00052","등록일")+HtmlUtils.sort(ro,"a_date")+"</a></th>");
		txt.a("    </tr>");		
		// Each row is written as the list advances; an empty list writes no rows here and is
		// handled just after the loop.
		while(list.next() == true)
		{
			// The row number goes through ro.toEncode before it is placed in the click handler.
			// doSecurityView decodes it again with setDecode before it checks the record.
			str = "    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" onclick=\"fn_view('"+ro.toEncode(list.getString("s_no"))+"');\" style=\"cursor:pointer\">";
			txt.a(str);		
			txt.a("    <td>"+list.getCountDesc()+"</td>");
			// The record number is passed as the language key and the stored name as the fallback,
			// the same pattern as the fixed keys. Translations added through the language popup on
			// the view page therefore show up here.
			txt.a("    <td class=\"jskui_left\">"+LangUtils.lang(ro,list.getString("s_no"),list.getString("s_name"))+"</td>");
			// Registration dates are formatted by PlatformUtils.toTimezoneType1 rather than
			// printed raw.
			txt.a("    <td>"+PlatformUtils.toTimezoneType1(list.getString("a_date"))+"</td>");
			txt.a("    </tr>");
		}
		// When the list holds no rows, one row spanning all 3 header columns shows the no-results
		// text. Change the colspan if a column is added.
		if(list.isNull() == true)
		{
			txt.a("    <tr>");
			txt.a("        <td colspan=\"3\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
			txt.a("    </tr>");
		}
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    </div>");
		// The pager is built from the same DList, so it reflects the page and total counts the
		// service loaded.
		txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
		// The whole document is sent in one call at the end. Nothing is written earlier, so an
		// exception in the service call produces no partial page.
		toPrint(txt);
	}
	
	/**
	 * 보안 정책 등록폼
	 */
	@Link("/platform/security/security_add.do")
	public void doSecurityAdd() throws Exception
	{
		// The add form reads no record; all of its defaults are fixed in the markup below.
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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_save()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_add_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");
		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body>");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");		
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		// ro.setUnique supplies the value of a hidden j_unique field posted along with the new
		// policy; the modify form carries the same field.
		txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\""+ro.setUnique()+"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00240","Add Security")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_button_bar\">");
		txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");
		txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
		txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00014","명칭")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		// The browser limits the name to 300 characters, but vvSecurityCheck only tests that the
		// name is not blank.
		txt.a("    <td><input type=\"text\" name=\"s_name\" id=\"s_name\" value=\"\" maxlength=\"300\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00241","패스워드 최소 크기")+"</th>");
		txt.a("    <td class=\"jskui_left\">");
		// The value attributes of these nine radios must stay in step with range_min in
		// vvSecurityCheck.
		txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_1\" value=\"4\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_min_1\" class=\"jskui_style_radio_label\">4</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_2\" value=\"6\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_min_2\" class=\"jskui_style_radio_label\">6</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_3\" value=\"8\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_min_3\" class=\"jskui_style_radio_label\">8</label>");		
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		// 10 is the preselected minimum length, so a user who never touches this row submits "10".
		txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_4\" value=\"10\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_min_4\" class=\"jskui_style_radio_label\">10</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_5\" value=\"12\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_min_5\" class=\"jskui_style_radio_label\">12</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_6\" value=\"14\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_min_6\" class=\"jskui_style_radio_label\">14</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_7\" value=\"16\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_min_7\" class=\"jskui_style_radio_label\">16</label>");		
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_8\" value=\"18\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_min_8\" class=\"jskui_style_radio_label\">18</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_9\" value=\"20\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_min_9\" class=\"jskui_style_radio_label\">20</label>");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00242","특수문자 포함")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		txt.a("    <input type=\"radio\" name=\"pw_special\" id=\"pw_special_1\" value=\"1\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_special_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		// The special-character rule defaults to NO (0). The number, upper, lower, seq_num and
		// seq_str rows below follow the same pattern.
		txt.a("    <input type=\"radio\" name=\"pw_special\" id=\"pw_special_2\" value=\"0\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_special_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00243","숫자 포함")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		txt.a("    <input type=\"radio\" name=\"pw_number\" id=\"pw_number_1\" value=\"1\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_number_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"pw_number\" id=\"pw_number_2\" value=\"0\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_number_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
		txt.a("    </td>");
		txt.a("    </tr>");		
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00244","문자 중 대문자 포함")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		txt.a("    <input type=\"radio\" name=\"pw_upper\" id=\"pw_upper_1\" value=\"1\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_upper_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"pw_upper\" id=\"pw_upper_2\" value=\"0\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_upper_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00245","문자 중 소문자 포함")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		txt.a("    <input type=\"radio\" name=\"pw_lower\" id=\"pw_lower_1\" value=\"1\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_lower_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"pw_lower\" id=\"pw_lower_2\" value=\"0\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_lower_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00246","연속 숫자 금지")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		txt.a("    <input type=\"radio\" name=\"pw_seq_num\" id=\"pw_seq_num_1\" value=\"1\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_seq_num_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"pw_seq_num\" id=\"pw_seq_num_2\" value=\"0\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_seq_num_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
		txt.a("    </td>");
		txt.a("    </tr>");		
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00247","연속 문자 금지")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		txt.a("    <input type=\"radio\" name=\"pw_seq_str\" id=\"pw_seq_str_1\" value=\"1\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_seq_str_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"pw_seq_str\" id=\"pw_seq_str_2\" value=\"0\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_seq_str_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
		txt.a("    </td>");
		txt.a("    </tr>");		
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00248","아이디 문자 포함 금지")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		// Unlike most rows, the ID rule preselects YES (1); pw_space and pw_alogin below do the
		// same.
		txt.a("    <input type=\"radio\" name=\"pw_id\" id=\"pw_id_1\" value=\"1\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_id_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"pw_id\" id=\"pw_id_2\" value=\"0\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_id_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
		txt.a("    </td>");
		txt.a("    </tr>");		
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00249","공백 문자 포함 금지")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		txt.a("    <input type=\"radio\" name=\"pw_space\" id=\"pw_space_1\" value=\"1\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_space_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"pw_space\" id=\"pw_space_2\" value=\"0\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_space_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00250","중복 문자/숫자 금지")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		txt.a("    <input type=\"radio\" name=\"pw_dup\" id=\"pw_dup_1\" value=\"1\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_dup_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"pw_dup\" id=\"pw_dup_2\" value=\"0\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_dup_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00355","이전 패스워드 금지")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		// Password history defaults to 0, shown as the not-used label, with further choices of 1,
		// 3, 6 and 10.
		txt.a("    <input type=\"radio\" name=\"ppw_block\" id=\"ppw_block_1\" value=\"0\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"ppw_block_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00299","사용안함")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"ppw_block\" id=\"ppw_block_2\" value=\"1\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"ppw_block_2\" class=\"jskui_style_radio_label\">1</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"ppw_block\" id=\"ppw_block_3\" value=\"3\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"ppw_block_3\" class=\"jskui_style_radio_label\">3</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"ppw_block\" id=\"ppw_block_4\" value=\"6\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"ppw_block_4\" class=\"jskui_style_radio_label\">6</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"ppw_block\" id=\"ppw_block_5\" value=\"10\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"ppw_block_5\" class=\"jskui_style_radio_label\">10</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00251","패스워드 주기적 변경(일)")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		// The values here must match range_change; 0 carries the not-used label.
		txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_1\" value=\"0\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_change_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00299","사용안함")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_2\" value=\"7\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_change_2\" class=\"jskui_style_radio_label\">7</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_3\" value=\"10\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_change_3\" class=\"jskui_style_radio_label\">10</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_4\" value=\"30\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_change_4\" class=\"jskui_style_radio_label\">30</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_5\" value=\"60\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_change_5\" class=\"jskui_style_radio_label\">60</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		// 90 days is the preselected change period.
		txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_6\" value=\"90\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_change_6\" class=\"jskui_style_radio_label\">90</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_7\" value=\"120\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_change_7\" class=\"jskui_style_radio_label\">120</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_8\" value=\"150\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_change_8\" class=\"jskui_style_radio_label\">150</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_9\" value=\"180\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_change_9\" class=\"jskui_style_radio_label\">180</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_10\" value=\"365\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_change_10\" class=\"jskui_style_radio_label\">365</label>");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00252","관리자 로그인 허용")+"</th>");
		txt.a("    <td class=\"jskui_left\">"); 		
		// Administrator login defaults to YES (1).
		txt.a("    <input type=\"radio\" name=\"pw_alogin\" id=\"pw_alogin_1\" value=\"1\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_alogin_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    <input type=\"radio\" name=\"pw_alogin\" id=\"pw_alogin_2\" value=\"0\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_alogin_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
		txt.a("    </td>");
		txt.a("    </tr>");		
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
		// The form posts to security_add_save.do through fn_save, and the cancel button returns to
		// the list through fn_list.
		toPrint(txt);
	}
	
	/**
	 * 보안 정책 등록
	 */
	@Link("/platform/security/security_add_save.do")
	@Control({11,20,30})
	public void doSecurityAddSave() throws Exception
	{
		// Form
		if(vvSecurityCheck(10) == true)
		{
			// 데이터
			SecurityService service = SecurityServiceFactory.getInstance();	
			// The service reads the new policy's fields straight from the request. This point is
			// reached only after vvSecurityCheck returned true for the same request.
			service.setSecurityInsert(ro);
	
			// 출력
			Txt txt = new Txt();
			// On success the reply is a script, not a page: it shows the saved alert two frames up
			// and then redirects the parent frame.
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
			// The redirect back to the list carries j_param=init.
			txt.an("parent.location='"+CoreUtils.getContext()+"/platform/security/security_list.do?j_param=init';");
			txt.an("</script>");
			toPrint(txt);
		}
	}
	
	/**
	 * 보안 정책 정보
	 */
	@Link("/platform/security/security_view.do")
	public void doSecurityView() throws Exception
	{
		//파라미터
		setDecode("s_no");
		
		// 체크
		if(DataCheck.check(ro,"zenterel_security","s_no","s_no") == true)
		{
			// 데이터
			SecurityService service = SecurityServiceFactory.getInstance();
			// Only the decoded s_no string is passed to the service, and only after
			// DataCheck.check accepted it. If the check fails, this method prints nothing.
			DData data = service.getSecurityInfo(ro.getString("s_no"));
			
			// 출력
			ro.setDefault("j_tab","A");
			// j_tab defaults to "A", so a plain link to this page opens the basic-info tab. The
			// branches below pick their buttons and body by comparing j_tab with A, B or H.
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
			txt.a("    };");
			txt.a("    window.onerror = function(msg,url,line)");
			txt.a("    {");
			txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
			txt.a("    };");
			txt.a("    function fn_list()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_modify()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_modify.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");	
			txt.a("    function fn_delete()");
			txt.a("    {");
			// Delete asks for confirmation through parent.jskfn_confirm, and only the callback
			// fn_delete_save posts the form. Copy, below, posts without asking.
			txt.a("        parent.jskfn_confirm(\""+LangUtils.lang(ro,"JSTARKPLATFORM00045","삭제하시겠습니까?")+"\", fn_delete_save);");
			txt.a("    }");
			txt.a("    function fn_delete_save()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_delete_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_copy()");
			txt.a("    {");
			// Copy posts the same form, carrying the encoded s_no, to doSecurityCopySave.
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_copy_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");			
			txt.a("    function fn_tab(j_tab)");
			txt.a("    {");
			// Switching tabs reloads this page with the encoded record number fixed in the script
			// and the chosen tab code appended. For example, fn_tab('H') requests
			// ...?s_no=<encoded>&j_tab=H.
			txt.a("        document.location = jskfn_open_url(\"/platform/security/security_view.do\")+\"?s_no="+ro.toEncode(data.getString("s_no"))+"&j_tab=\"+j_tab;");
			txt.a("    };");
			txt.a("    function fn_lang_popup(lang_cd)");
			txt.a("    {");
			// The language popup opens with lang_kind=SECURITY and the record number as lang_cd,
			// the same key that LangUtils.lang uses to show the policy name.
			txt.a("        jskfn_popup_middle(\"langpop\", jskfn_open_url(\"/platform/language/language_modify.do\")+\"?lang_kind=SECURITY&lang_cd=\"+lang_cd , 500, 400, 1, 0);");
			txt.a("    };");
			// This redraws the tables inside both frames named item_frame and auth_frame, which
			// the markup creates only on tab B.
			txt.a("    function jskfn_resizable_table()");
			txt.a("    {");
			txt.a("        item_frame.jskfn_resizable_table_draw();");
			txt.a("        auth_frame.jskfn_resizable_table_draw();");
			txt.a("    };");
			txt.a("</script>");
			txt.a("</head>");		
			txt.a("<body>");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			// The hidden s_no is written encoded, because the modify, delete and copy handlers all
			// call setDecode on it before checking it.
			txt.a("<input type=\"hidden\" name=\"s_no\" id=\"s_no\" value=\""+ro.toEncode(data.getString("s_no"))+"\" />");
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00253","Security View")+"</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");
			txt.a("<div class=\"jskui_main\">");
			// Each entry pairs a label with a tab code. The codes A, B and H must match the j_tab
			// comparisons below, or a tab will render an empty body.
			DList tablist = new DList();
			tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00117","기본정보"),"A"});
			tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00156","사용자"),"B"});
			tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00334","변경정보"),"H"});
			// HtmlUtils.getTabList builds the tab strip from these entries and the request.
			txt.a(HtmlUtils.getTabList(ro,tablist,true));
			txt.a("    <div class=\"jskui_button_bar\">");
			// Copy and modify are offered only on tab A, and the separator image after them is
			// added only on tab A too, so the bar stays evenly spaced on the other tabs.
			if(ro.equals("j_tab","A") == true)
			{
				txt.a("    <button type=\"button\" onclick=\"fn_copy(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00088","복사")+"</button>");
				txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
				txt.a("    <button type=\"button\" onclick=\"fn_modify(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00003","수정")+"</button>");
			}
			// The delete button is left out for this one fixed record number and shown on every
			// tab for all other records.
			if(data.equals("s_no","S20070220AAAAAAAAAAAA4A") == false)
			{
				txt.a("    <button type=\"button\" onclick=\"fn_delete(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button>");
			}
			if(ro.equals("j_tab","A") == true)
			{
				txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			}
			txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00004","목록")+"</button>");
			txt.a("    </div>");
			txt.a("    <div class=\"jskui_group\">");
			// Tab A lists the stored policy values. The 0/1 flags are shown as the translated YES
			// or NO labels.
			if(ro.equals("j_tab","A") == true)
			{
				txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
				txt.a("    <tr>");
				txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
				// The clickable language icon passes the raw record number to fn_lang_popup, while
				// the name shown beside it is looked up through LangUtils with that same number as
				// key.
				txt.a("    <td class=\"jskui_left\">"+LangUtils.lang(ro,data.getString("s_no"),data.getString("s_name"))+" <img src=\""+jcontext+"/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('"+data.getString("s_no")+"');\" alt=\"language\" /></td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00241","패스워드 최소 크기")+"</th>");
				// pw_min is printed as stored, without escaping.
				txt.a("    <td class=\"jskui_left\">"+data.getString("pw_min")+"</td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00242","특수문자 포함")+"</th>");
				// Any value other than "1", including an empty one, is displayed as NO; the flag
				// rows below follow the same rule.
				txt.a("    <td class=\"jskui_left\">"+(data.equals("pw_special","1")?LangUtils.lang(ro,"JSTARKPLATFORM00255","YES"):LangUtils.lang(ro,"JSTARKPLATFORM00256","NO"))+"</td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00243","숫자 포함")+"</th>");
				txt.a("    <td class=\"jskui_left\">"+(data.equals("pw_number","1")?LangUtils.lang(ro,"JSTARKPLATFORM00255","YES"):LangUtils.lang(ro,"JSTARKPLATFORM00256","NO"))+"</td>");
				txt.a("    </tr>");		
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00244","문자 중 대문자 포함")+"</th>");
				txt.a("    <td class=\"jskui_left\">"+(data.equals("pw_upper","1")?LangUtils.lang(ro,"JSTARKPLATFORM00255","YES"):LangUtils.lang(ro,"JSTARKPLATFORM00256","NO"))+"</td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00245","문자 중 소문자 포함")+"</th>");
				txt.a("    <td class=\"jskui_left\">"+(data.equals("pw_lower","1")?LangUtils.lang(ro,"JSTARKPLATFORM00255","YES"):LangUtils.lang(ro,"JSTARKPLATFORM00256","NO"))+"</td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00246","연속 숫자 금지")+"</th>");
				txt.a("    <td class=\"jskui_left\">"+(data.equals("pw_seq_num","1")?LangUtils.lang(ro,"JSTARKPLATFORM00255","YES"):LangUtils.lang(ro,"JSTARKPLATFORM00256","NO"))+"</td>");
				txt.a("    </tr>");		
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00247","연속 문자 금지")+"</th>");
				txt.a("    <td class=\"jskui_left\">"+(data.equals("pw_seq_str","1")?LangUtils.lang(ro,"JSTARKPLATFORM00255","YES"):LangUtils.lang(ro,"JSTARKPLATFORM00256","NO"))+"</td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00248","아이디 문자 포함 금지")+"</th>");
				txt.a("    <td class=\"jskui_left\">"+(data.equals("pw_id","1")?LangUtils.lang(ro,"JSTARKPLATFORM00255","YES"):LangUtils.lang(ro,"JSTARKPLATFORM00256","NO"))+"</td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00249","공백 문자 포함 금지")+"</th>");
				txt.a("    <td class=\"jskui_left\">"+(data.equals("pw_space","1")?LangUtils.lang(ro,"JSTARKPLATFORM00255","YES"):LangUtils.lang(ro,"JSTARKPLATFORM00256","NO"))+"</td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00250","중복 문자/숫자 금지")+"</th>");
				txt.a("    <td class=\"jskui_left\">"+(data.equals("pw_dup","1")?LangUtils.lang(ro,"JSTARKPLATFORM00255","YES"):LangUtils.lang(ro,"JSTARKPLATFORM00256","NO"))+"</td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00355","이전 패스워드 금지")+"</th>");
				// "0" shows the not-used label; any other stored value is HTML-escaped and shown
				// as is.
				txt.a("    <td class=\"jskui_left\">"+(data.equals("ppw_block","0")?LangUtils.lang(ro,"JSTARKPLATFORM00299","사용안함"):toHtml(data.getString("ppw_block")))+"</td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00251","패스워드 주기적 변경(일)")+"</th>");
				// A period of "0" shows the not-used label; other values show the day count as
				// stored.
				txt.a("    <td class=\"jskui_left\">"+(data.equals("pw_change","0")?LangUtils.lang(ro,"JSTARKPLATFORM00299","사용안함"):data.getString("pw_change"))+"</td>");
				txt.a("    </tr>");
				txt.a("    <tr>");
				txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00252","관리자 로그인 허용")+"</th>");
				txt.a("    <td class=\"jskui_left\">"+(data.equals("pw_alogin","1")?LangUtils.lang(ro,"JSTARKPLATFORM00255","YES"):LangUtils.lang(ro,"JSTARKPLATFORM00256","NO"))+"</td>");
				txt.a("    </tr>");
				txt.a("    </table>");
			}
			else if(ro.equals("j_tab","B") == true)
			{
				// Tab B embeds two auth pages side by side, each given the encoded s_no and
				// j_param=init. jskfn_resizable_table in this page redraws both of them.
				txt.a("    <div class=\"jskui_resizable_table\">");
				txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
				txt.a("    <tr>");
				txt.a("    <td class=\"jskui_width_50\">");
				// The frame name item_frame must match the name used in the page script's
				// jskfn_resizable_table function.
				txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\""+jcontext+"/platform/auth/auth_security_list.do?s_no="+ro.toEncode(data.getString("s_no"))+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
				txt.a("    </td>");
				txt.a("    <td class=\"jskui_width_50\">");
				txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\""+jcontext+"/platform/auth/auth_security_auth_list.do?s_no="+ro.toEncode(data.getString("s_no"))+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
				txt.a("    </td>");
				txt.a("    </tr>");
				txt.a("    </table>");
				txt.a("    </div>");
				txt.a("    </div>");
			}
			else if(ro.equals("j_tab","H") == true)
			{
				// Only tab H makes a second service call, passing the whole request to load the
				// registration and change data.
				DData changedata = service.getSecurityChangeInfo(ro);
				txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
				txt.a("        <tr>");
				txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00052","등록일")+"</th>");
				txt.a("        <td class=\"jskui_left\">");
				txt.a("            "+PlatformUtils.toTimezoneType1(changedata.getString("a_date")));
				txt.a("        </td>");
				txt.a("        </tr>");
				txt.a("        <tr>");
				txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00335","등록자")+"</th>");
				txt.a("        <td class=\"jskui_left\">");
				txt.a("            "+toHtml(changedata.getString("a_user"))+" ("+toHtml(changedata.getString("a_name"))+")");
				txt.a("        </td> ");
				txt.a("        </tr>");
				txt.a("        </table>");
				txt.a("    <div class=\"jskui_br\"></div>");
				txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
				txt.a("        <tr>");
				txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00336","수정일")+"</th>");
				txt.a("        <td class=\"jskui_left\">");
				txt.a("            "+PlatformUtils.toTimezoneType1(changedata.getString("c_date")));
				txt.a("        </td>");
				txt.a("        </tr>");
				txt.a("        <tr>");
				txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00337","수정자")+"</th>");
				txt.a("        <td class=\"jskui_left\">");
				// The modifier row stays empty when no c_user is stored, so a record that was
				// never changed shows only its registration details.
				if(changedata.nullString("c_user") == false)
				{
					txt.a("            "+toHtml(changedata.getString("c_user"))+" ("+toHtml(changedata.getString("c_name"))+")");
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
			// All three tab bodies share the closing markup that follows the if/else chain.
			toPrint(txt);
		}
	}
	
	/**
	 * 보안 정책 수정폼
	 */
	@Link("/platform/security/security_modify.do")
	public void doSecurityModify() throws Exception
	{
		// 파라미터
		setDecode("s_no");
		if(DataCheck.check(ro,"zenterel_security","s_no","s_no") == true)
		{
			// 데이터
			SecurityService service = SecurityServiceFactory.getInstance();
			// The stored policy drives which radio button in each group is marked checked. The
			// form never falls back to the add form's defaults.
			DData data = service.getSecurityInfo(ro.getString("s_no"));
			
			// 출력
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
			txt.a("        document.location = jskfn_open_url(\"/platform/security/security_view.do\")+\"?s_no="+ro.toEncode(data.getString("s_no"))+"\";");
			txt.a("    };");
			txt.a("    function fn_save()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_modify_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
			txt.a("</script>");
			txt.a("</head>");		
			txt.a("<body>");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			// Like the add form, the modify form posts a fresh ro.setUnique value in j_unique.
			txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\""+ro.setUnique()+"\" />");
			// The record number is written encoded, because doSecurityModifySave calls setDecode
			// on it.
			txt.a("<input type=\"hidden\" name=\"s_no\" id=\"s_no\" value=\""+ro.toEncode(data.getString("s_no"))+"\" />");
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00254","Modify Security")+"</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");
			txt.a("<div class=\"jskui_main\">");
			txt.a("    <div class=\"jskui_button_bar\">");
			txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");
			txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" onclick=\"fn_cancel(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button>");
			txt.a("    </div>");
			txt.a("    <div class=\"jskui_group\">");
			txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
			// The stored name is HTML-escaped so that quotes in it cannot end the value attribute.
			txt.a("    <td><input type=\"text\" name=\"s_name\" id=\"s_name\" value=\""+toHtml(data.getString("s_name"))+"\" maxlength=\"300\" style=\"width:100%\" /></td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00241","패스워드 최소 크기")+"</th>");
			txt.a("    <td class=\"jskui_left\">");
			// A radio is checked only when the stored value equals its value exactly. If the
			// stored value matches none of them, the group starts unchecked and the browser sends
			// nothing for that name unless the user picks one.
			txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_1\" value=\"4\" class=\"jskui_style_radio\" "+(data.equals("pw_min","4")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_min_1\" class=\"jskui_style_radio_label\">4</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_2\" value=\"6\" class=\"jskui_style_radio\" "+(data.equals("pw_min","6")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_min_2\" class=\"jskui_style_radio_label\">6</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_3\" value=\"8\" class=\"jskui_style_radio\" "+(data.equals("pw_min","8")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_min_3\" class=\"jskui_style_radio_label\">8</label>");		
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_4\" value=\"10\" class=\"jskui_style_radio\" "+(data.equals("pw_min","10")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_min_4\" class=\"jskui_style_radio_label\">10</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_5\" value=\"12\" class=\"jskui_style_radio\" "+(data.equals("pw_min","12")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_min_5\" class=\"jskui_style_radio_label\">12</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_6\" value=\"14\" class=\"jskui_style_radio\" "+(data.equals("pw_min","14")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_min_6\" class=\"jskui_style_radio_label\">14</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_7\" value=\"16\" class=\"jskui_style_radio\" "+(data.equals("pw_min","16")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_min_7\" class=\"jskui_style_radio_label\">16</label>");		
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_8\" value=\"18\" class=\"jskui_style_radio\" "+(data.equals("pw_min","18")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_min_8\" class=\"jskui_style_radio_label\">18</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_min\" id=\"pw_min_9\" value=\"20\" class=\"jskui_style_radio\" "+(data.equals("pw_min","20")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_min_9\" class=\"jskui_style_radio_label\">20</label>");
			txt.a("    </td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00242","특수문자 포함")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			txt.a("    <input type=\"radio\" name=\"pw_special\" id=\"pw_special_1\" value=\"1\" class=\"jskui_style_radio\" "+(data.equals("pw_special","1")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_special_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_special\" id=\"pw_special_2\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("pw_special","0")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_special_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
			txt.a("    </td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00243","숫자 포함")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			txt.a("    <input type=\"radio\" name=\"pw_number\" id=\"pw_number_1\" value=\"1\" class=\"jskui_style_radio\" "+(data.equals("pw_number","1")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_number_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_number\" id=\"pw_number_2\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("pw_number","0")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_number_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
			txt.a("    </td>");
			txt.a("    </tr>");		
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00244","문자 중 대문자 포함")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			txt.a("    <input type=\"radio\" name=\"pw_upper\" id=\"pw_upper_1\" value=\"1\" class=\"jskui_style_radio\" "+(data.equals("pw_upper","1")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_upper_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_upper\" id=\"pw_upper_2\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("pw_upper","0")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_upper_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
			txt.a("    </td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00245","문자 중 소문자 포함")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			txt.a("    <input type=\"radio\" name=\"pw_lower\" id=\"pw_lower_1\" value=\"1\" class=\"jskui_style_radio\" "+(data.equals("pw_lower","1")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_lower_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_lower\" id=\"pw_lower_2\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("pw_lower","0")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_lower_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
			txt.a("    </td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00246","연속 숫자 금지")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			txt.a("    <input type=\"radio\" name=\"pw_seq_num\" id=\"pw_seq_num_1\" value=\"1\" class=\"jskui_style_radio\" "+(data.equals("pw_seq_num","1")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_seq_num_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_seq_num\" id=\"pw_seq_num_2\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("pw_seq_num","0")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_seq_num_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
			txt.a("    </td>");
			txt.a("    </tr>");		
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00247","연속 문자 금지")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			txt.a("    <input type=\"radio\" name=\"pw_seq_str\" id=\"pw_seq_str_1\" value=\"1\" class=\"jskui_style_radio\" "+(data.equals("pw_seq_str","1")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_seq_str_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_seq_str\" id=\"pw_seq_str_2\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("pw_seq_str","0")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_seq_str_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
			txt.a("    </td>");
			txt.a("    </tr>");		
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00248","아이디 문자 포함 금지")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			txt.a("    <input type=\"radio\" name=\"pw_id\" id=\"pw_id_1\" value=\"1\" class=\"jskui_style_radio\" "+(data.equals("pw_id","1")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_id_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_id\" id=\"pw_id_2\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("pw_id","0")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_id_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
			txt.a("    </td>");
			txt.a("    </tr>");		
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00249","공백 문자 포함 금지")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			txt.a("    <input type=\"radio\" name=\"pw_space\" id=\"pw_space_1\" value=\"1\" class=\"jskui_style_radio\" "+(data.equals("pw_space","1")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_space_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_space\" id=\"pw_space_2\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("pw_space","0")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_space_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
			txt.a("    </td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00250","중복 문자/숫자 금지")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			txt.a("    <input type=\"radio\" name=\"pw_dup\" id=\"pw_dup_1\" value=\"1\" class=\"jskui_style_radio\" "+(data.equals("pw_dup","1")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_dup_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_dup\" id=\"pw_dup_2\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("pw_dup","0")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_dup_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
			txt.a("    </td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00355","이전 패스워드 금지")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			// The first option is checked for "0" and also for an empty stored value, so a record
			// with no stored history setting opens as not used.
			txt.a("    <input type=\"radio\" name=\"ppw_block\" id=\"ppw_block_1\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("ppw_block","0")||data.equals("ppw_block","")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"ppw_block_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00299","사용안함")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"ppw_block\" id=\"ppw_block_2\" value=\"1\" class=\"jskui_style_radio\" "+(data.equals("ppw_block","1")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"ppw_block_2\" class=\"jskui_style_radio_label\">1</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"ppw_block\" id=\"ppw_block_3\" value=\"3\" class=\"jskui_style_radio\" "+(data.equals("ppw_block","3")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"ppw_block_3\" class=\"jskui_style_radio_label\">3</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"ppw_block\" id=\"ppw_block_4\" value=\"6\" class=\"jskui_style_radio\" "+(data.equals("ppw_block","6")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"ppw_block_4\" class=\"jskui_style_radio_label\">6</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"ppw_block\" id=\"ppw_block_5\" value=\"10\" class=\"jskui_style_radio\" "+(data.equals("ppw_block","10")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"ppw_block_5\" class=\"jskui_style_radio_label\">10</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    </td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00251","패스워드 주기적 변경(일)")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_1\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("pw_change","0")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_change_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00299","사용안함")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_2\" value=\"7\" class=\"jskui_style_radio\" "+(data.equals("pw_change","7")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_change_2\" class=\"jskui_style_radio_label\">7</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_3\" value=\"10\" class=\"jskui_style_radio\" "+(data.equals("pw_change","10")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_change_3\" class=\"jskui_style_radio_label\">10</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_4\" value=\"30\" class=\"jskui_style_radio\" "+(data.equals("pw_change","30")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_change_4\" class=\"jskui_style_radio_label\">30</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_5\" value=\"60\" class=\"jskui_style_radio\" "+(data.equals("pw_change","60")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_change_5\" class=\"jskui_style_radio_label\">60</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_6\" value=\"90\" class=\"jskui_style_radio\" "+(data.equals("pw_change","90")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_change_6\" class=\"jskui_style_radio_label\">90</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_7\" value=\"120\" class=\"jskui_style_radio\" "+(data.equals("pw_change","120")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_change_7\" class=\"jskui_style_radio_label\">120</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_8\" value=\"150\" class=\"jskui_style_radio\" "+(data.equals("pw_change","150")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_change_8\" class=\"jskui_style_radio_label\">150</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_9\" value=\"180\" class=\"jskui_style_radio\" "+(data.equals("pw_change","180")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_change_9\" class=\"jskui_style_radio_label\">180</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"pw_change\" id=\"pw_change_10\" value=\"365\" class=\"jskui_style_radio\" "+(data.equals("pw_change","365")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_change_10\" class=\"jskui_style_radio_label\">365</label>");
			txt.a("    </td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00252","관리자 로그인 허용")+"</th>");
			txt.a("    <td class=\"jskui_left\">"); 		
			txt.a("    <input type=\"radio\" name=\"pw_alogin\" id=\"pw_alogin_1\" value=\"1\" class=\"jskui_style_radio\" "+(data.equals("pw_alogin","1")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_alogin_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00255","YES")+"</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
			txt.a("    <input type=\"radio\" name=\"pw_alogin\" id=\"pw_alogin_2\" value=\"0\" class=\"jskui_style_radio\" "+(data.equals("pw_alogin","0")?" checked=\"checked\" ":"")+" />");
			txt.a("    <label for=\"pw_alogin_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00256","NO")+"</label>");
			txt.a("    </td>");
			txt.a("    </tr>");		
			txt.a("    </table>");
			txt.a("    </div>");
			txt.a("</div>");
			txt.a("</form>");
			txt.a("</body>");
			txt.a("</html>");
			// Save posts to security_modify_save.do, and cancel returns to the view page for the
			// same encoded record.
			toPrint(txt);
		}			
	}
	
	/**
	 * 보안 정책 수정
	 */
	@Link("/platform/security/security_modify_save.do")
	@Control({11,20,30})
	public void doSecurityModifySave() throws Exception
	{
		// 파라미터
		setDecode("s_no");
		// Because && short-circuits, vvSecurityCheck runs, and can print its alert, only when the
		// record check passes. An unknown s_no produces no validation message from this method.
		if(DataCheck.check(ro,"zenterel_security","s_no","s_no") == true && vvSecurityCheck(20) == true)
		{
			// 데이터
			SecurityService service = SecurityServiceFactory.getInstance();
			// The update reads the submitted fields from the request. toMove then sends the parent
			// frame back to the view page and runs the saved alert script.
			service.setSecurityUpdate(ro);
	
			// 출력
			this.toMove(CoreUtils.getContext()+"/platform/security/security_view.do","","_parent","parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
		}
	}
	
	/**
	 * 보안 정책 삭제
	 */
	@Link("/platform/security/security_delete_save.do")
	@Control({11,30})
	public void doSecurityDeleteSave() throws Exception
	{
		// 파라미터
		setDecode("s_no");
		// The delete path follows the same decode-then-check order as the view and modify
		// handlers.
		if(DataCheck.check(ro,"zenterel_security","s_no","s_no") == true)
		{	
			// 데이터
			SecurityService service = SecurityServiceFactory.getInstance();
			
			// 대상 삭제가능 여부 체크
			boolean flag = service.getSecurityDeleteValidationFlag(ro);
			// When the service reports that the policy cannot be deleted, no delete is attempted
			// and the user is only told to remove the referencing data first.
			if(flag == true)
			{
				// The delete runs only after the service's validation flag was true for this same
				// request.
				service.setSecurityDelete(ro);
				
				// 완료
				Txt txt = new Txt();
				txt.an("<script type=\"text/javascript\">");
				txt.an("parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');");
				// After deleting, the parent frame goes to page 1 of the list, so it cannot land
				// on a page that no longer has rows.
				txt.an("parent.location='"+CoreUtils.getContext()+"/platform/security/security_list.do?j_page=1';");
				txt.an("</script>");
				toPrint(txt);
			}
			else
			{
				// The refusal reply shows an alert but does not redirect, so the view page stays
				// open.
				Txt txt = new Txt();
				txt.an("<script type=\"text/javascript\">");
				txt.an("parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00157","참조 데이터를 먼저 삭제하세요.")+"');");
				txt.an("</script>");
				toPrint(txt);
			}
		}
	}
	
	
	/**
	 * 보안 정책 복사
	 */
	@Link("/platform/security/security_copy_save.do")
	@Control({11,30})
	public void doSecurityCopySave() throws Exception
	{
		//파라미터
		setDecode("s_no");
		// The source record must pass DataCheck.check before the service copies it.
		if(DataCheck.check(ro,"zenterel_security","s_no","s_no") == true)
		{	
			// 데이터
			SecurityService service = SecurityServiceFactory.getInstance();
			// The service returns the new record's number, which the reply puts into the modify
			// form's URL so the user can edit the copy right away.
			String s_no = service.setSecurityCopyInsert(ro);
			
			// 완료
			toPrint("<script>parent.parent.jskfn_alert_long('"+LangUtils.lang(ro,"JSTARKPLATFORM00089","복사되었습니다. 정보를 수정하세요.")+"');"
							+"parent.location='"+CoreUtils.getContext()+"/platform/security/security_modify.do?s_no="+s_no+"';</script>");
		}
	}
	
	/**
	 * 보안 정책 로그 목록
	 */
	@Link("/platform/security/security_log_list.do")
	public void doSecurityLogList() throws Exception
	{
		// Holds each log row's opening tag before it is appended.
		String str = "";
		
		// 파라미터
		this.setParamSet("SecurityAction.doSecurityLogList");
		// Only j_page is registered here; this log list has no search or sort fields.
		this.setParam(new String[]{"j_page"});	
		
		// 데이터
		SecurityService service = SecurityServiceFactory.getInstance();	
		// As with the policy list, the service gets the whole request, including the posted page
		// number.
		DList list = service.getSecurityLogList(ro);
		
		// 출력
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
		txt.a("    };");		
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");
		txt.a("    function fn_view(sl_no)");
		txt.a("    {");
		txt.a("        document.location = jskfn_open_url(\"/platform/security/security_log_view.do\")+\"?sl_no=\"+sl_no;");
		txt.a("    };");
		txt.a("    function fn_page(page_no)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = page_no;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_log_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("</script>");
		txt.a("</head>");		
		txt.a("<body>");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00311","Security Log")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");		
		txt.a("    <tr>");
		txt.a("    <th width=\"60\">No.</th>");
		txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00156","사용자")+"</th>");
		txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00312","테이블")+"</th>");
		txt.a("    <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00313","칼럼")+"</th>");
		txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00314","방식")+"</th>");
		txt.a("    <th width=\"70\">"+LangUtils.lang(ro,"JSTARKPLATFORM00316","로그아웃")+"</th>");
		txt.a("    <th width=\"200\">"+LangUtils.lang(ro,"JSTARKPLATFORM00315","발생일")+"</th>");
		txt.a("    </tr>");		
		// Every text field from the log row is HTML-escaped before output, and only the date is
		// formatted instead.
		while(list.next() == true)
		{
			// Log numbers are encoded here and decoded by doSecurityLogView through
			// setDecode("sl_no").
			str = "    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" onclick=\"fn_view('"+ro.toEncode(list.getString("sl_no"))+"');\" style=\"cursor:pointer\">";
			txt.a(str);		
			txt.a("       <td>"+list.getCountDesc()+"</td>");
			txt.a("       <td>"+toHtml(list.getString("u_id"))+"</a></td>");
			txt.a("       <td>"+toHtml(list.getString("tablename"))+"</td>");
			txt.a("       <td>"+toHtml(list.getString("tablecolumn"))+"</td>");
			txt.a("       <td>"+toHtml(list.getString("submitmethod"))+"</td>");
			txt.a("       <td>"+toHtml(list.getString("logout"))+"</td>");
			txt.a("       <td>"+PlatformUtils.toTimezoneType1(list.getString("a_date"))+"</td>");
			txt.a("    </tr>");
		}
		// The no-results row spans all 7 header columns.
		if(list.isNull() == true)
		{
			txt.a("    <tr>");
			txt.a("        <td colspan=\"7\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
			txt.a("    </tr>");
		}
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    </div>");
		// The pager comes from the same list as the rows.
		txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
		toPrint(txt);
	}
	
	/**
	 * 보안 정책 로그 정보
	 */
	@Link("/platform/security/security_log_view.do")
	public void doSecurityLogView() throws Exception
	{
		//파라미터
		setDecode("sl_no");
		
		// 체크
		if(DataCheck.check(ro,"zenterel_security_log","sl_no","sl_no") == true)
		{
			// 데이터
			SecurityService service = SecurityServiceFactory.getInstance();
			// The log record is loaded only after DataCheck.check found sl_no against the
			// zenterel_security_log table.
			DData data = service.getSecurityLogInfo(ro);
			
			// 출력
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
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/security/security_log_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");	
			txt.a("    function fn_userview(u_no,u_id)");
			txt.a("    {");
			// fn_userview opens the user page in a new parent tab titled with the user ID,
			// identifying the user by u_no.
			txt.a("        parent.jskfn_tab_new(\"\"+u_id,jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no=\"+u_no);");
			txt.a("    };");
			txt.a("</script>");
			txt.a("</head>");		
			txt.a("<body>");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00317","Security Log View")+"</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");
			txt.a("<div class=\"jskui_main\">");
			txt.a("    <div class=\"jskui_button_bar\">");
			txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00004","목록")+"</button>");
			txt.a("    </div>");
			txt.a("    <div class=\"jskui_group\">");
			txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
			// The user ID is escaped for JavaScript first and for HTML second, because the browser
			// decodes the attribute before the script parses it. For example, O'Neil becomes
			// O\'Neil, then O\&#39;Neil. The attribute decodes back to O\'Neil, which the script
			// reads as O'Neil.
			txt.a("    <td class=\"jskui_left\"><a onclick=\"fn_userview('"+ro.toEncode(data.getString("u_no"))+"','"+toHtml(toScript(data.getString("u_id")))+"'); return false;\">"+toHtml(data.getString("u_id"))+"</a></td>");
			txt.a("    </tr>");	
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
			// Each remaining log field is shown HTML-escaped, one table row per field, in a fixed
			// order.
			txt.a("    <td class=\"jskui_left\">"+toHtml(data.getString("u_name"))+"</td>");
			txt.a("    </tr>");		
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00320","TABLENAME")+"</th>");
			txt.a("    <td class=\"jskui_left\">"+toHtml(data.getString("tablename"))+"</td>");
			txt.a("    </tr>");	
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00321","TABLECOLUMN")+"</th>");
			txt.a("    <td class=\"jskui_left\">"+toHtml(data.getString("tablecolumn"))+"</td>");
			txt.a("    </tr>");	
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00322","TABLEVALUE")+"</th>");
			txt.a("    <td class=\"jskui_left\">"+toHtml(data.getString("tablevalue"))+"</td>");
			txt.a("    </tr>");	
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00323","SUBMITMETHOD")+"</th>");
			txt.a("    <td class=\"jskui_left\">"+toHtml(data.getString("submitmethod"))+"</td>");
			txt.a("    </tr>");	
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00324","OUTSIDEREQUEST")+"</th>");
			txt.a("    <td class=\"jskui_left\">"+toHtml(data.getString("outsiderequest"))+"</td>");
			txt.a("    </tr>");		
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00319","SESSION ID")+"</th>");
			txt.a("    <td class=\"jskui_left\">"+toHtml(data.getString("session_id"))+"</td>");
			txt.a("    </tr>");		
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00221","IP")+"</th>");
			txt.a("    <td class=\"jskui_left\">"+toHtml(data.getString("ip"))+"</td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00318","AGENT")+"</th>");
			txt.a("    <td class=\"jskui_left\">"+toHtml(data.getString("agent"))+"</td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00316","로그아웃")+"</th>");
			txt.a("    <td class=\"jskui_left\">"+toHtml(data.getString("logout"))+"</td>");
			txt.a("    </tr>");
			txt.a("    <tr>");
			txt.a("    <th width=\"200\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00315","발생일")+"</th>");
			// The occurrence date uses the same timezone formatting as the log list.
			txt.a("    <td class=\"jskui_left\">"+PlatformUtils.toTimezoneType1(data.getString("a_date"))+"</td>");
			txt.a("    </tr>");							
			txt.a("    </table>");
			txt.a("    </div>");
			txt.a("</div>");
			txt.a("</form>");
			txt.a("</body>");
			txt.a("</html>");
			toPrint(txt);
		}			
	}
}
