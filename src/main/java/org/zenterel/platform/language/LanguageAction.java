/*
 * Serves the admin screens for language entries, which are codes that carry one text per
 * configured language. Each handler builds a whole HTML page, or a short script reply, in a Txt
 * buffer and sends it with toPrint, reading request values from the inherited ro. The list page is
 * the hub: add, view, modify, delete, Excel download and upload, and memory refresh all post
 * jskform to sibling .do URLs. When they finish, they reload the list or close the window. Excel
 * import takes two requests: the upload fills a temp store and shows a preview, and a later save
 * moves those temp rows into the language data.
 */
package org.zenterel.platform.language;

import java.io.File;
import java.io.FileOutputStream;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.HttpRequest;
import org.zenterel.framework.core.JConfigEx;
import org.zenterel.framework.core.hs.FileBean;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.framework.web.annotation.Upload;
import org.zenterel.platform.code.CodeService;
import org.zenterel.platform.code.CodeServiceFactory;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;
import org.zenterel.utils.ExcelUtils;

/**
 * Every handler shares ro, jcontext and the helpers toPrint, toMove, setFailure and setDecode,
 * none of which are declared here. Request state therefore passes between methods through ro:
 * doLanguageRefresh and doLanguageExcelSave set values in ro and then call doLanguageList in the
 * same request.
 */
@Control(40)
public class LanguageAction extends PlatformChannel
{
	//시작 Method
	public Boolean StartMethod() throws Exception
	{

		return true;
	}
	
	//종료 Method
	public void FinishMethod() throws Exception
	{

	}
	
	//인덱스 메뉴 출력
	@Link("/platform/language/index.do")
	public void doIndex() throws Exception
	{
		// Delegates so the index URL renders the same list page, with the same parameter and tab
		// handling.
		doLanguageList();
	}
	
	//----------------------------------------------------------------------
	//검증
	//----------------------------------------------------------------------
	private boolean vvLanguageCheck(int action_type) throws Exception
	{
		// validation stays false on every branch that prints an alert, so a rejected request gets
		// both the alert script and setFailure. action_type 10 is the insert case and is the only
		// value that adds the duplicate lookup. The alert scripts call parent.parent because the
		// reply runs in a frame two levels below the window that defines jskfn_alert_red.
		boolean validation=false;

		LanguageService service = LanguageServiceFactory.getInstance();
					
		// A blank code is rejected first. Because the duplicate test sits in the else-if, the
		// service is never asked about a blank code.
		if(ro.nullSpace("lang_cd"))
		{
			Txt txt = new Txt();
		  
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00167","코드를 입력하세요.")+"');");
			txt.an("</script>");
			toPrint(txt);
		}
		//10: 등록 시 중복 확인
		else if(action_type==10 && service.getLanguageInsertDuplicationFlag(ro))
		{
			// Reached only when the code is present and the service reports it as already
			// registered.
			Txt txt = new Txt();
		  	
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00168","이미 등록된 코드입니다.")+"');");
			txt.an("</script>");
			toPrint(txt);
		}
		else
		{
			validation = true;
		}
		  
		// The failure is flagged once, after whichever alert was printed, so callers need only
		// check the return value.
		if(!validation)
		{
			setFailure();
		}
		  
		return validation;
	}

	/**
	 * Escapes the five HTML-special characters in one pass for use inside double-quoted attribute
	 * values and element text; null becomes an empty string. Each character is handled once, so
	 * the method never escapes its own output: a"b<c&d becomes a&quot;b&lt;c&amp;d.
	 */
	private static String toHtmlText(String value)
	{
		if(value==null) return "";
		StringBuilder sb = new StringBuilder(value.length());
		for(int i=0 ; i < value.length() ; i++)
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

	private static String toScriptText(String value)
	{
		if(value==null) return "";
		StringBuilder sb = new StringBuilder(value.length());
		for(int i=0 ; i < value.length() ; i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '&': sb.append("\\u0026"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	
	
	
	
	
	/**
	 * setParamSet and setParam register this screen's name and the request fields lang_value,
	 * j_page and j_tab with the base class before anything is read.
	 */
	@Link("/platform/language/language_list.do")
	public void doLanguageList() throws Exception
	{
		setParamSet("LanguageAction.doLanguageList");
		setParam(new String[] {"lang_value","j_page","j_tab"});
		
		// The GENERAL tab is the only one that shows the Excel and add buttons further down.
		ro.setDefault("j_tab", "GENERAL");
		
		CodeService code_service = CodeServiceFactory.getInstance();
			 
		// The same language list drives both the header columns and each row's cells. It is stored
		// in ro as langlist before getLanguageCacheList runs.
		DList lang_type = code_service.getLangList();

		ro.set("langlist", lang_type);
		
		LanguageService lang_service = LanguageServiceFactory.getInstance();
		
		DList list = lang_service.getLanguageCacheList(ro);
		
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
		txt.a("        jskfn_frame_resize(\"jskid_content_frame\",-50);");
		txt.a("        jskfn_scroll_td_resize();");
		txt.a("    };");
		
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");
		
		txt.a("    window.onresize = function()");
		txt.a("    {");
		txt.a("        jskfn_frame_resize(\"jskid_content_frame\",-50);");
		txt.a("    };");
		
		txt.a("    function fn_page(page_no)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = page_no;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");

		txt.a("    function fn_tab(j_tab)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_tab\").value=j_tab;");	
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
				
		// fn_view posts lang_cd to the view page and empties j_tab, so the list's tab value
		// (GENERAL and so on) is not carried into the view, whose own tabs are A and H.
		txt.a("    function fn_view(lang_cd)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"lang_cd\").value=lang_cd;");
		txt.a("        jskfn.getId(\"j_tab\").value=\"\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_view.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");

		txt.a("    function fn_add()");
		txt.a("    {");
		// Unlike the search and paging functions, this navigates by URL instead of posting
		// jskform, so the current search values are not sent along.
		txt.a("        document.location = jskfn_open_url(\"/platform/language/language_add.do\");");
		txt.a("    };");
		  
		txt.a("    function fn_search()");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");

		txt.a("    function fn_exceldown()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_excel_down.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");
		
		txt.a("    function fn_excelup()");
		txt.a("    {");
		txt.a("        document.location = jskfn_open_url(\"/platform/language/language_excel_up.do\");");
		txt.a("    };");
		
		txt.a("    function fn_refresh()");
		txt.a("    {");
		// Memory refresh is two steps: the confirm dialog calls fn_refresh_save, which loads the
		// refresh URL that reloads language data and returns to this page with the success banner.
		txt.a("        parent.jskfn_confirm(\""+LangUtils.lang(ro,"JSTARKPLATFORM00291","메모리 갱신을 수행하시겠습니까?")+"\", fn_refresh_save);");
		txt.a("    };");
		
		txt.a("    function fn_refresh_save()");
		txt.a("    {");
		txt.a("        document.location = jskfn_open_url(\"/platform/language/language_refresh.do\");");
		txt.a("    };");
		
		// The current sort direction is embedded through toScriptText and defaults to asc. fn_sort
		// flips it before posting, so on a page loaded with asc the first header click sends desc
		// for the chosen column.
		txt.a("    var jskvar_sort_type=\""+toScriptText(ro.getString("jskvar_sort_type","asc"))+"\";");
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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");

		txt.a("</script>");
		txt.a("</head>");
		
		txt.a("<body>");
		
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
		// Request values written back into hidden inputs go through toHtmlText, so quotes in them
		// cannot end the value attribute.
		txt.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+toHtmlText(ro.getString("j_tab"))+"\" />");
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
		txt.a("<input type=\"hidden\" name=\"lang_cd\" id=\"lang_cd\" />");
		txt.a("<input type=\"hidden\" name=\"jskvar_sort\" id=\"jskvar_sort\" value=\""+toHtmlText(ro.getString("jskvar_sort"))+"\" />");
		txt.a("<input type=\"hidden\" name=\"jskvar_sort_type\" id=\"jskvar_sort_type\" value=\""+toHtmlText(ro.getString("jskvar_sort_type"))+"\" />");
		
		//타이틀
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00163","Language")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
	 
		
		//메뉴 구분
		txt.a("<div class=\"jskui_main\">");
	
		 
		// Each entry is a display label followed by the tab key. The key is the value this page
		// compares against j_tab.
		DList tablist = new DList();
		
		tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00164","GENERAL"),"GENERAL"});
		tablist.add(new String[]{LangUtils.lang(ro,"M20070220AAAAAAAAADAB2A","USER"),"USER"});
		tablist.add(new String[]{LangUtils.lang(ro,"M20070220AAAAAAAAADBB3A","MENU"),"MENU"});
		tablist.add(new String[]{LangUtils.lang(ro,"M20070220AAAAAAAAADBD5A","CODE"),"CODE"});
		tablist.add(new String[]{LangUtils.lang(ro,"M20130923AAAAAAAAAB5VRN","TREE"),"TREE"});
		tablist.add(new String[]{LangUtils.lang(ro,"M20070220AAAAAAAAADCB4A","THEME"),"THEME"});
		tablist.add(new String[]{LangUtils.lang(ro,"M20070220AAAAAAAAADCC5A","SECURITY"),"SECURITY"});
		tablist.add(new String[]{LangUtils.lang(ro,"M20260101AAAAAAAAAAAAAAAA07","SSO"),"SSO"});
		
		txt.a(HtmlUtils.getTabList(ro,tablist,true));
		
		//버튼
		txt.a("    <div class=\"jskui_button_bar\">");
		 
		 
		txt.a("    <div class=\"jskui_button_bar_left\">");
		txt.a("    <button type=\"button\" onclick=\"fn_refresh(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00019","메모리 갱신")+"</button>");
		txt.a("    </div>");
		
		 
		txt.a("    <div class=\"jskui_button_bar_right\">");
		txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button>");
		// Excel and register buttons appear only on the GENERAL tab; other tabs offer search and
		// refresh only.
		if(ro.equals("j_tab","GENERAL"))
		{
			txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" onclick=\"fn_exceldown(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00017","엑셀다운")+"</button>");
			txt.a("    <button type=\"button\" onclick=\"fn_excelup(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00018","엑셀업로드")+"</button>");
			txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" onclick=\"fn_add(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00002","등록")+"</button>");
		}
		txt.a("    </div>");
		
		txt.a("    </div>");
		
		//메모리 갱신 
		if(ro.equals("memoryrefreshflag","X"))
		{
			// memoryrefreshflag is set only by doLanguageRefresh, just before it calls this
			// method, so the banner shows only in the reply to a refresh.
			txt.a("    <div class=\"jskui_alert_success\">Updated for language memory pack.</div>");
		}
		
		
		//검색
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00014","명칭")+"</th>");
		txt.a("    <td><input type=\"text\" name=\"lang_value\" id=\"lang_value\" value=\""+toHtmlText(ro.getString("lang_value"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");

		
		//리스트
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div id=\"jskid_scroll_th_div\" class=\"jskui_scroll_th_div\">");	
		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("    <table id=\"jskid_scroll_th\" class=\"jskui_scroll\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"50\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>"); 
		txt.a("    <th width=\"200\"><a onclick=\"fn_sort('l_code'); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+HtmlUtils.sort(ro, "l_code")+"</a></th>");

		// The cursor is rewound before the header loop so the column order here is the same order
		// the row loop below uses.
		lang_type.init();
		  
		while(lang_type.next())
		{
			txt.a("    <th width=\"200\">"+lang_type.getString("c_text")+"</th>");
		}
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    </div>");

		  
		txt.a("    <div id=\"jskid_scroll_td_div\" class=\"jskui_scroll_td_div\" onscroll=\"jskfn_frame_th_left()\">");
		txt.a("    <table id=\"jskid_scroll_td\" class=\"jskui_scroll\">");
		  
		while(list.next())
		{
			// The code is first escaped for a JS string, then for HTML, because the browser
			// decodes the onclick attribute before it runs it as script. For example, a'b becomes
			// a\'b, then a\&#39;b. The browser decodes that back to a\'b, and fn_view receives
			// a'b.
			txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" onclick=\"fn_view('"+toHtmlText(toScriptText(CoreUtils.reHtml(list.getString("lang_cd"))))+"');\" style=\"cursor:pointer\">");
		  	  
			txt.a("    <td>"+list.getCountDesc()+"</td>");
			txt.a("    <td class=\"jskui_left\">"+list.getString("lang_cd")+"</td>");

			// Rewound for every row because the inner loop leaves the cursor at the end of the
			// language list.
			lang_type.init();
		  	  
			while(lang_type.next())
			{
				// Per-language values come from columns named l_ plus the language code; a
				// language with code KO is read from l_KO.
				txt.a("    <td class=\"jskui_left\">"+list.getString("l_"+lang_type.getString("c_code"))+"</td>");
			}
		  	  
			txt.a("    </tr>");
		}
		  	  
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    </div>");
		
		// The pager is built from the same list object that the rows were read from.
		txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");

		txt.a("</div>");	  
		txt.a("</form>");
		  
		txt.a("</body>");
		  
		txt.a("</html>");
	  
		toPrint(txt);
	}

	
	
	/**
	 * Builds an empty entry form with one row per configured language. Each row has a hidden
	 * lang_type holding the language code and a lang_value text box, so a submit sends both
	 * repeated fields in the same row order.
	 */
	@Link("/platform/language/language_add.do")
	public void doLanguageAdd() throws Exception
	{
		CodeService code_service = CodeServiceFactory.getInstance();
		  
		DList langlist = code_service.getLangList();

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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		 
		txt.a("    function fn_save()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_add_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");
		
		txt.a("</script>");
		txt.a("</head>");
		  
		txt.a("<body>");
		  
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		// The token from ro.setUnique is posted back with the form to language_add_save.do.
		txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\""+ro.setUnique()+"\" />");
		 
		//타이틀
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00165","Add Language")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		  
		txt.a("<div class=\"jskui_main\">");
		  
		//버튼
		txt.a("    <div class=\"jskui_button_bar\">");
		txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");
		txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
		txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button>");
		txt.a("    </div>");
		  
		//입력

		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		  
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		txt.a("    <td><input type=\"text\" name=\"lang_cd\" id=\"lang_cd\" value=\"\" maxlength=\"30\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
				  
		// Input fields reuse the same id on every row; only the name matters for the posted data.
		while(langlist.next())
		{
			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">"+langlist.getString("c_code")+" ["+langlist.getString("c_text")+"]</th>");
			txt.a("    <td><input type=\"hidden\" name=\"lang_type\" id=\"lang_type\" value=\""+langlist.getString("c_code")+"\" />");
			txt.a("    <input type=\"text\" name=\"lang_value\" id=\"lang_value\" value=\"\" maxlength=\"300\" style=\"width:100%\" /></td> ");
			txt.a("    </tr>");
		}
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("</div>");

		txt.a("</form>");

		txt.a("</body>");

		txt.a("</html>");

		toPrint(txt);

	}
	
	/**
	 * On failure, vvLanguageCheck has already printed its alert and called setFailure, so this
	 * method adds nothing. On success, the entry is inserted before the reply script is written.
	 */
	@Link("/platform/language/language_add_save.do")
	@Control({11,20,30})
	public void doLanguageAddSave() throws Exception
	{
	  	if(vvLanguageCheck(10))
	  	{
	  		LanguageService service = LanguageServiceFactory.getInstance();
	  		service.setLanguageInsert(ro);
	  		
	  		Txt txt = new Txt();

	  		txt.an("<script type=\"text/javascript\">");
	  		txt.an("parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
	  		// Sends the frame that submitted the form back to the list page rather than reloading
	  		// only the hidden target.
	  		txt.an("parent.location='"+CoreUtils.getContext()+"/platform/language/language_list.do?j_param=init';");
	  		txt.an("</script>");
	  		toPrint(txt);
	  	}
	}
	
	/**
	 * Prints nothing when DataCheck.check rejects lang_cd against the zenterel_lang table.
	 * Otherwise it shows either the stored values (tab A) or the registration and change details
	 * (tab H).
	 */
	@Link("/platform/language/language_view.do")
	public void doLanguageView() throws Exception
	{
		if(DataCheck.check(ro,"zenterel_lang","lang_cd","lang_cd",false))
		{
			CodeService code_service = CodeServiceFactory.getInstance();
			
			DList langlist = code_service.getLangList();

			LanguageService service = LanguageServiceFactory.getInstance();
				
			DList list = service.getLanguageInfoList(ro);
				
			// Folds one row per language into a single map. Rows (HELLO, KO, x) and (HELLO, EN, y)
			// give lang_cd=HELLO, KO=x, EN=y, so values can be looked up by language code below.
			DData data = new DData();
				
			while(list.next())
			{
				// lang_cd is taken from the first row only; with no rows, data holds no lang_cd at
				// all.
				if(list.isFirst())
				{
					data.set("lang_cd", list.getString("lang_cd"));
				}
					
				data.set(list.getString("lang_type"), list.getString("lang_value"));
			}
		
			// An empty or absent tab falls to the basic-information tab A.
			ro.setDefault("j_tab", "A");
						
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
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");

			txt.a("    function fn_modify()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_modify.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
				
			txt.a("    function fn_delete()");
			txt.a("    {");
			txt.a("        parent.jskfn_confirm(\""+LangUtils.lang(ro,"JSTARKPLATFORM00045","삭제하시겠습니까?")+"\", fn_delete_save);");
			txt.a("    };");
			
			txt.a("    function fn_delete_save()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_delete_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
			
			txt.a("    function fn_tab(j_tab)");
			txt.a("    {");
			// Tab switches reload the view by URL, with lang_cd from the loaded data and the
			// chosen tab appended.
			txt.a("        document.location = jskfn_open_url(\"/platform/language/language_view.do\")+\"?lang_cd="+data.getString("lang_cd")+"&j_tab=\"+j_tab;");
			txt.a("    };");
				
			txt.a("</script>");
			txt.a("</head>");
				
			txt.a("<body>");
				
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");	
			txt.a("<input type=\"hidden\" name=\"lang_cd\" id=\"lang_cd\" value=\""+data.getString("lang_cd")+"\" />");
					
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00169","Language View")+"</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");
				
				
			txt.a("<div class=\"jskui_main\">");
				
							  
			DList tablist = new DList();
			  
			tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00117","기본정보"),"A"});
			tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00334","변경정보"),"H"});
			  
			txt.a(HtmlUtils.getTabList(ro,tablist,true));
				
				
			txt.a("    <div class=\"jskui_button_bar\">");
			txt.a("    <button type=\"button\" onclick=\"fn_modify(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00003","수정")+"</button>");
			txt.a("    <button type=\"button\" onclick=\"fn_delete(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button>");
			txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00004","목록")+"</button>");
			txt.a("    </div>");
				
			txt.a("    <div class=\"jskui_group\">");
				
			// A and H are the only keys with content; any other j_tab renders an empty group under
			// the buttons.
			if(ro.equals("j_tab","A"))
			{
				//기본정보 뷰 
				txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
					
				txt.a("    <tr>");
				txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+"</th>");
				txt.a("    <td class=\"jskui_left\">"+data.getString("lang_cd")+"</td>");
				txt.a("    </tr>");
				
				while(langlist.next())
				{
					txt.a("    <tr>");
					txt.a("    <th width=\"120\" class=\"jskui_left\">"+langlist.getString("c_code")+" ["+langlist.getString("c_text")+"]</th>");
					txt.a("    <td class=\"jskui_left\">"+data.getString(langlist.getString("c_code"))+"</td> ");	
					txt.a("    </tr>");
				}
						
				txt.a("    </table>");
			}
			else if(ro.equals("j_tab","H"))
			{
				// Fields prefixed a_ fill the registration rows and fields prefixed c_ fill the
				// change rows; dates are formatted through PlatformUtils.toTimezoneType1.
				DData changeinfo = service.getLanguageChangeInfo(ro);
				
				txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
				
				txt.a("        <tr>");
				txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00052","등록일")+"</th>");
				txt.a("        <td class=\"jskui_left\">");
				txt.a("            "+PlatformUtils.toTimezoneType1(changeinfo.getString("a_date")));
				txt.a("        </td>");
				txt.a("        </tr>");
				txt.a("        <tr>");
				txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00335","등록자")+"</th>");
				txt.a("        <td class=\"jskui_left\">");
				txt.a("            "+changeinfo.getString("a_user")+" ("+changeinfo.getString("a_name")+")");
				txt.a("        </td> ");
				txt.a("        </tr>");
				txt.a("        </table>");
				
				txt.a("    <div class=\"jskui_br\"></div>");
				
				txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
				txt.a("        <tr>");
				txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00336","수정일")+"</th>");
				txt.a("        <td class=\"jskui_left\">");
				txt.a("            "+PlatformUtils.toTimezoneType1(changeinfo.getString("c_date")));
				txt.a("        </td>");
				txt.a("        </tr>");
				txt.a("        <tr>");
				txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00337","수정자")+"</th>");
				txt.a("        <td class=\"jskui_left\">");
				// The modifier cell is left empty when nullString reports no c_user, rather than
				// printing an empty name and parentheses.
				if(!changeinfo.nullString("c_user"))
				{
					txt.a("            "+changeinfo.getString("c_user")+" ("+changeinfo.getString("c_name")+")");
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
			  
			toPrint(txt);
		}
	}

	/**
	 * Serves both the view page's modify button and requests that carry a lang_kind. Kinds in the
	 * listed set get their lang_cd passed through setDecode, and their cancel, save and delete
	 * close the top window instead of returning to the view.
	 */
	@Link("/platform/language/language_modify.do")
	public void doLanguageModify() throws Exception
	{	
		// Other callers' lang_cd is used exactly as sent.
		if(ro.equals("lang_kind", new String[]{"MENU","CODE","TREE","USER","THEME","SECURITY","SSO"}))
		{
			setDecode("lang_cd");
		}
		
		// A missing code produces no output at all.
		if(!ro.nullString("lang_cd"))
		{
			CodeService code_service = CodeServiceFactory.getInstance();

			DList langlist = code_service.getLangList();

			LanguageService service = LanguageServiceFactory.getInstance();
				
			// Rows are folded into data the same way as in doLanguageView, keyed by language code.
			DList list = service.getLanguageInfoList(ro);
				
			DData data = new DData();
				
			while(list.next())
			{
				if(list.isFirst())
				{
					data.set("lang_cd", list.getString("lang_cd"));
				}
					
				data.set(list.getString("lang_type"), list.getString("lang_value"));
			}
				
			Txt txt = new Txt();

			txt.a("<!DOCTYPE html>");
			txt.a("<html lang=\"ko\">");
				
			txt.a("<head>");
			txt.a(CommonUtils.getHeader(ro));

			txt.a("<script type=\"text/javascript\">");
				
			txt.a("    window.onload = function()");
			txt.a("    {");
			txt.a("        try{parent.jskfn_offloading();}catch(e){}");
			txt.a("        this.focus();");
			txt.a("    };");
				
			txt.a("    window.onerror = function(msg,url,line)");
			txt.a("    {");
			txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
			txt.a("    };");
			
			txt.a("    function fn_cancel()");
			txt.a("    {");
			// This kind list must match the sets in doLanguageModify, doLanguageModifySave and
			// doLanguageDeleteSave, so the window is handled the same way at every step.
			if(ro.equals("lang_kind", "MENU") ||
			   ro.equals("lang_kind", "CODE") ||
			   ro.equals("lang_kind", "USER") ||
			   ro.equals("lang_kind", "THEME") ||
			   ro.equals("lang_kind", "SECURITY") ||
			   ro.equals("lang_kind", "TREE") ||
			   ro.equals("lang_kind", "SSO"))
			{
				txt.a("        top.close();");
			}
			else
			{
				txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_view.do\");");
				txt.a("        jskfn_document(document.jskform);");
			}
			txt.a("    };");
			
			txt.a("    function fn_save()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_modify_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
							
			txt.a("    function fn_delete()");
			txt.a("    {");
			txt.a("        parent.jskfn_confirm(\""+LangUtils.lang(ro,"JSTARKPLATFORM00045","삭제하시겠습니까?")+"\", fn_delete_save);");
			txt.a("    };");
				
			//삭제
			txt.a("    function fn_delete_save()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_delete_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
			
			txt.a("</script>");
			txt.a("</head>");
				
			txt.a("<body>");
				
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");	
				
			// lang_cd and lang_kind are carried as hidden fields so that save and delete see the
			// same kind and pick the same close-or-return branch.
			txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\""+ro.setUnique()+"\" />");
			txt.a("<input type=\"hidden\" name=\"lang_cd\" id=\"lang_cd\" value=\""+toHtmlText(ro.getString("lang_cd"))+"\" />");
			txt.a("<input type=\"hidden\" name=\"lang_kind\" id=\"lang_kind\" value=\""+toHtmlText(ro.getString("lang_kind"))+"\" />");
				
				
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00170","Modify Language")+"</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");
				
			txt.a("<div class=\"jskui_main\">");
				
			//버튼
			txt.a("    <div class=\"jskui_button_bar\">");
			txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");
			txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" onclick=\"fn_delete(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button>");
			txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" onclick=\"fn_cancel(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button>");
			txt.a("    </div>");
				
			txt.a("    <div class=\"jskui_group\">");
			//입력
			txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
				
			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+"</th>");
			txt.a("    <td class=\"jskui_left\">"+toHtmlText(ro.getString("lang_cd"))+"</td> ");
			txt.a("    </tr>");
				
			while(langlist.next())
			{
				txt.a("    <tr>");
				txt.a("    <th width=\"120\" class=\"jskui_left\">"+langlist.getString("c_code")+" ["+langlist.getString("c_text")+"]</th>");
				txt.a("    <td><input type=\"hidden\" name=\"lang_type\" id=\"lang_type\" value=\""+langlist.getString("c_code")+"\" />");
				// Stored values go through CoreUtils.reHtml and then toHtmlText before being
				// placed in the value attribute.
				txt.a("    <input type=\"text\" name=\"lang_value\" id=\"lang_value\" value=\""+toHtmlText(CoreUtils.reHtml(data.getString(langlist.getString("c_code"))))+"\" maxlength=\"300\" style=\"width:100%\" /></td> ");
				txt.a("    </tr>");
			}			  
			txt.a("    </table>");
			txt.a("    </div>");
				
			txt.a("</div>");
				  
			txt.a("</form>");
				  
			txt.a("</body>");
				  
			txt.a("</html>");
		  
			toPrint(txt);
		}
	}

	/**
	 * Saves the posted values for lang_cd and then replies according to lang_kind. An empty
	 * lang_cd skips both the update and any reply.
	 */
	@Link("/platform/language/language_modify_save.do")
	@Control({11,20,30})
	public void doLanguageModifySave() throws Exception
	{

		if(!ro.nullString("lang_cd"))
		{
			LanguageService service = LanguageServiceFactory.getInstance();
	  		
			service.setLanguageUpdate(ro);
	  		
			// The seven kinds match the check in doLanguageModify: those windows show a plain
			// alert and close themselves.
			if(ro.equals("lang_kind", "MENU") ||
			   ro.equals("lang_kind", "CODE") ||
			   ro.equals("lang_kind", "USER") ||
			   ro.equals("lang_kind", "THEME") ||
			   ro.equals("lang_kind", "SECURITY") ||
			   ro.equals("lang_kind", "TREE") ||
			   ro.equals("lang_kind", "SSO"))
			{
				Txt txt = new Txt();
			  
				txt.an("<script type=\"text/javascript\">");
				txt.an("alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
				txt.an("top.close();");
				txt.an("</script>");
				toPrint(txt);
			}
			else
			{
				// Other kinds go back to the view page. The arguments give the view URL, the
				// _parent target and the script that shows the saved notice there.
				toMove(CoreUtils.getContext()+"/platform/language/language_view.do","","_parent","parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
			}
		}
	}
	
	/**
	 * Runs the same DataCheck.check on lang_cd as the view page before deleting; when that check
	 * fails, nothing is deleted or printed.
	 */
	@Link("/platform/language/language_delete_save.do")
	@Control({11,30})
	public void doLanguageDeleteSave() throws Exception
	{
		if(DataCheck.check(ro,"zenterel_lang","lang_cd","lang_cd",false))
		{
			LanguageService service = LanguageServiceFactory.getInstance();
	  		
			service.setLanguageDelete(ro);
	  		
			// The same kind set as modify: those windows close after the alert, and the others
			// return to the list.
			if(ro.equals("lang_kind", "MENU") ||
			   ro.equals("lang_kind", "CODE") ||
			   ro.equals("lang_kind", "USER") ||
			   ro.equals("lang_kind", "THEME") ||
			   ro.equals("lang_kind", "SECURITY") ||
			   ro.equals("lang_kind", "TREE") ||
			   ro.equals("lang_kind", "SSO"))
			{
				Txt txt = new Txt();
			  
				txt.an("<script type=\"text/javascript\">");
				txt.an("alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');");
				txt.an("top.close();");
				txt.an("</script>");
				toPrint(txt);
			}
			else
			{
				Txt txt = new Txt();
			  
				txt.an("<script type=\"text/javascript\">");
				txt.an("parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');");
				// Returns to page 1, since the deleted row may have been the only one on the
				// current page.
				txt.an("parent.location='"+CoreUtils.getContext()+"/platform/language/language_list.do?j_page=1';");
				txt.an("</script>");
				toPrint(txt);
			}
		}
	}
	
	/**
	 * Writes the full language table to an .xls file in a temp directory, streams it to the client
	 * and deletes it. Row 0 holds the headers; column 0 holds the code, and each language sits at
	 * its cursor index. doLanguageExcelUpSave reads uploaded sheets with that same layout.
	 */
	@Link("/platform/language/language_excel_down.do")
	public void doLanguageExcelDown() throws Exception
	{
		UserBean user = ZenteRelUser.getUser();
		
		JConfigEx confex = JConfigEx.getInstance("platform");
		
		// The directory comes from the platform config key language_excel_temp_save_url and is
		// normalised with CoreUtils.toConvertPath before use.
		String dirPath = confex.getString("platform", "language_excel_temp_save_url");

		dirPath = CoreUtils.toConvertPath(dirPath);
		  
		// The file name is the user number, so two downloads by the same user at once share one
		// path.
		String filePath = dirPath + user.u_no;
		  
		try
		{
			File file_dir = new File(dirPath);
			// A missing directory is created; if mkdirs fails, the method throws before any
			// workbook is built.
			if(!file_dir.exists()==true) 
			{
				if(file_dir.mkdirs()==false) throw new Exception("make directory failed");
			}
			  
			CodeService code_service = CodeServiceFactory.getInstance();
			  
			// One copy of the language list goes into ro for the service query and a second is
			// kept locally for building columns.
			ro.set("langlist",code_service.getLangList());
			  
			DList lang_type = code_service.getLangList();
			LanguageService lang_service = LanguageServiceFactory.getInstance();
			// nopage is set to X before the cache list call; doLanguageList never sets it.
			ro.set("nopage", "X");
			DList list = lang_service.getLanguageCacheList(ro);
			  	  
			//Excel 생성
			HSSFWorkbook wb = new HSSFWorkbook();

			HSSFSheet sheet = wb.createSheet("LANGUAGE");
			HSSFRow row = null;
			HSSFCell cell = null;
			// Header cells and data cells both take their column from lang_type.i, so each
			// language's values line up under its own header.
			row = sheet.createRow(0);
			cell = row.createCell(0);
			cell.setCellValue(LangUtils.lang(ro,"JSTARKPLATFORM00016","코드"));
			  
			lang_type.init();
			  
			while(lang_type.next())
			{
				cell = row.createCell(lang_type.i);
				cell.setCellValue(lang_type.getString("c_text"));
			}
			  
			while(list.next())
			{
				// Data rows are placed by the list cursor index below the header row.
				row = sheet.createRow(list.i);
				cell = row.createCell(0);
				cell.setCellValue(list.getString("lang_cd"));

				lang_type.init();
			  	  
				while(lang_type.next())
				{
					cell = row.createCell(lang_type.i);
					cell.setCellValue(list.getString("l_"+lang_type.getString("c_code")));
				}
			}
			  
			// The finally close also runs when write throws, so the stream is released on failure.
			FileOutputStream fileOut = null;
			try{
			    	fileOut = new FileOutputStream(filePath);
			    		wb.write(fileOut);
			    	fileOut.close();
			    }finally{
			    	if(fileOut!=null) fileOut.close();
			    }
			// The file is sent under the fixed name LanguageExcel.xls; the outer finally deletes
			// the temp copy whether the download succeeds or throws.
			HttpRequest.toFileDownload(ro, filePath, "LanguageExcel.xls");
		}
		finally
		{
			// Deletion is skipped when no file was written, for example when directory creation
			// failed.
			File excel_file = new File(filePath);
			if(excel_file.isFile()==true) excel_file.delete();
		}
	}
	
	/**
	 * One layout serves two states. With no list in ro, it shows a file input and a temp-save
	 * button that posts to language_excel_up_save.do. With a preview list, it shows the rows and a
	 * save button that posts to language_excel_save.do. On a plain GET this method sees no list,
	 * so only the upload form appears.
	 */
	@Link("/platform/language/language_excel_up.do")
	public void doLanguageExcelUp() throws Exception
	{
		Txt txt = new Txt();

		// Both values are read from ro, so the preview part appears only when an earlier step in
		// the same request has put them there.
		DList list = ro.getDList("list");
		DList lang_type = ro.getDList("langlist");
		
		txt.a("<!DOCTYPE html>");
		txt.a("<html lang=\"ko\">");

		//head
		txt.a("<head>");
		txt.a(CommonUtils.getHeader(ro));

		//script
		txt.a("<script type=\"text/javascript\">");

		txt.a("    window.onload = function()");
		txt.a("    {");
		txt.a("        try{parent.jskfn_offloading();}catch(e){}");
		// Frame and scroll resizing are added only when the preview table is present to size.
		if(list!=null && !list.isNull())
		{
			txt.a("        jskfn_frame_resize(\"jskid_content_frame\",0);");
			txt.a("        jskfn_scroll_td_resize();");
		}
		txt.a("    };");
		
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");

		if(list!=null && !list.isNull())
		{
			txt.a("    window.onresize = function()");
			txt.a("    {");
			txt.a("        jskfn_frame_resize(\"jskid_content_frame\",0);");
			txt.a("    };");
		}
		
		txt.a("    function fn_list()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");

		txt.a("    function fn_save_excel()");
		txt.a("    {");
		txt.a("        try{parent.jskfn_onloading();}catch(e){}");
		// Hides the button as soon as it is pressed, so it cannot start a second upload while the
		// request is running.
		txt.a("        jskfn.getId(\"btn_save\").style.display=\"none\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_excel_up_save.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");

		txt.a("    function fn_save()");
		txt.a("    {");
		txt.a("        try{parent.jskfn_onloading_msg(\""+LangUtils.lang(ro,"JSTARKPLATFORM00171","Processing...")+"\");}catch(e){}");
		txt.a("        jskfn.getId(\"btn_save\").style.display=\"none\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_excel_save.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");

		txt.a("</script>");
		txt.a("</head>");

		//body
		txt.a("<body>");

		// The form is multipart so the chosen Excel file is sent along with the other fields.
		txt.a("<form name=\"jskform\" method=\"post\" enctype=\"multipart/form-data\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");	

		//title
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00172","Language Excel Upload")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		
		//content
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_button_bar\">");
		if(list!=null && !list.isNull())
		{
			txt.a("    <button type=\"button\" id=\"btn_save\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");
			txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
		}
		else
		{
			txt.a("    <button type=\"button\" id=\"btn_save\" onclick=\"fn_save_excel(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00020","임시저장")+"</button>");
			txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
		}
		txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button>");
		txt.a("    </div>");

		// The file input and the preview table exclude each other; exactly one of the two groups
		// is written.
		if(list==null || list.isNull())
		{
			txt.a("    <div class=\"jskui_group\">");
			txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
			txt.a("    <tr>");
			txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00173","File")+"</th>");
			txt.a("    <td><input type=\"file\" name=\"excel_file\" id=\"excel_file\" style=\"width:100%\" /></td>");
			txt.a("    </tr>");
			txt.a("    </table>");
			txt.a("    </div>");
		}

		if(list!=null && !list.isNull())
		{
			txt.a("    <div class=\"jskui_group\">");
			
			txt.a("    <div id=\"jskid_scroll_th_div\" class=\"jskui_scroll_th_div\">");
			txt.a("    <table id=\"jskid_scroll_th\" class=\"jskui_scroll\">");
			txt.a("    <tr>");
			txt.a("    <th width=\"50\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
			txt.a("    <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+"</th>");
			
			lang_type.init();

			while(lang_type.next())
			{
				txt.a("    <th width=\"200\">"+lang_type.getString("c_text")+"</th>");
			}
			txt.a("    </tr>");

			txt.a("    </table>");
			txt.a("    </div>");
			  
			txt.a("    <div id=\"jskid_scroll_td_div\" class=\"jskui_scroll_td_div\" onscroll=\"jskfn_frame_th_left()\">");
			txt.a("    <table id=\"jskid_scroll_td\" class=\"jskui_scroll\">");
			  
			while(list.next())
			{
				txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" onclick=\"fn_view('"+list.getString("lang_cd")+"');\" style=\"cursor:pointer\">");
			  	  
				txt.a("    <td>"+list.getCountDesc()+"</td>");
				txt.a("    <td class=\"jskui_left\">"+list.getString("lang_cd")+"</td>");

				lang_type.init();
			  	  
				while(lang_type.next())
				{
					txt.a("    <td class=\"jskui_left\">"+list.getString("l_"+lang_type.getString("c_code"))+"</td>");
				}
			  	  
				txt.a("    </tr>");
			}
			  	  
			txt.a("    </table>");
			txt.a("    </div>");
			
			txt.a("    </div>");
		}

		txt.a("</div>");
		
		txt.a("</form>");

		txt.a("</body>");

		txt.a("</html>");

		toPrint(txt);
	}
	
	/**
	 * Clears the temp store, reads the first sheet of the uploaded file and inserts one temp row
	 * per code and language. It then renders the same page as doLanguageExcelUp, now in its
	 * preview state. The uploaded file is removed in the finally block whether parsing succeeds or
	 * throws.
	 */
	@Link("/platform/language/language_excel_up_save.do")
	@Upload("platform_temp")
	@Control({11,30})
	public void doLanguageExcelUpSave() throws Exception
	{
		// Everything up to the final toPrint is inside the try, so ro.delFile runs even when
		// reading or inserting fails partway.
		try
		{
			CodeService code_service = CodeServiceFactory.getInstance();
		  	DList langlist = code_service.getLangList();
			ro.set("langlist", langlist);
			
			LanguageService lang_service = LanguageServiceFactory.getInstance();
			// Temp rows left from an earlier upload are cleared first, so the preview holds only
			// this file's rows.
			lang_service.setExcelTempDelete();

			FileBean[] file = ro.getFiles("excel_file");
			
			ExcelUtils excel = ExcelUtils.getInstance();
			// The file path is the stored directory plus the saved name of the first uploaded
			// file.
			String[][][] sheet_list = excel.getExcel(file[0].path+file[0].save);
			
			// Only sheet 0 is read, and row 0 is skipped as the header written by the download.
			for(int i=1 ; i < sheet_list[0].length ; i++)
			{
				String lang_code = sheet_list[0][i][0];
				// Rows with a null or empty code cell are skipped entirely, so blank lines in the
				// sheet add nothing.
				if(lang_code!=null && !"".equals(lang_code))
				{
					langlist.init();
					while(langlist.next())
					{
						// The value column is the language's cursor index, the same position the
						// download wrote it to. If two languages have indexes 1 and 2, row [HELLO,
						// x, y] gives temp rows (HELLO, first code, x) and (HELLO, second code,
						// y).
						String lang_value = sheet_list[0][i][langlist.i];
						ro.set("lang_cd", lang_code);
						ro.set("lang_type", langlist.getString("c_code"));
						ro.set("lang_value", lang_value);
						// The insert reads lang_cd, lang_type and lang_value from ro, so those
						// three fields are overwritten for every cell before each call.
						lang_service.setExcelTempInsert(ro);
					}
				}
			}
			
			// The cursor is rewound after the insert loops so the list can be walked again later
			// in this request.
			langlist.init();
			// With the temp rows in ro, the page below takes its preview branch and points Save at
			// language_excel_save.do.
			ro.set("list",lang_service.getExcelTempList(ro));
	
			Txt txt = new Txt();

			DList list = ro.getDList("list");
			DList lang_type = ro.getDList("langlist");
			
			txt.a("<!DOCTYPE html>");
			txt.a("<html lang=\"ko\">");

			//head
			txt.a("<head>");
			txt.a(CommonUtils.getHeader(ro));

			//script
			txt.a("<script type=\"text/javascript\">");

			txt.a("    window.onload = function()");
			txt.a("    {");
			txt.a("        try{parent.jskfn_offloading();}catch(e){}");
			if(list!=null && !list.isNull())
			{
				txt.a("        jskfn_frame_resize(\"jskid_content_frame\",0);");
				txt.a("        jskfn_scroll_td_resize();");
			}
			txt.a("    };");
			
			txt.a("    window.onerror = function(msg,url,line)");
			txt.a("    {");
			txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
			txt.a("    };");

			if(list!=null && !list.isNull())
			{
				txt.a("    window.onresize = function()");
				txt.a("    {");
				txt.a("        jskfn_frame_resize(\"jskid_content_frame\",0);");
				txt.a("    };");
			}
			
			txt.a("    function fn_list()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_list.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");


			txt.a("    function fn_save_excel()");
			txt.a("    {");
			txt.a("        try{parent.jskfn_onloading();}catch(e){}");
			txt.a("        jskfn.getId(\"btn_save\").style.display=\"none\";");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_excel_up_save.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
	
			txt.a("    function fn_save()");
			txt.a("    {");
			txt.a("        try{parent.jskfn_onloading_msg(\""+LangUtils.lang(ro,"JSTARKPLATFORM00171","Processing...")+"\");}catch(e){}");
			txt.a("        jskfn.getId(\"btn_save\").style.display=\"none\";");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/language/language_excel_save.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
	
			txt.a("</script>");
			txt.a("</head>");

			//body
			txt.a("<body>");

			txt.a("<form name=\"jskform\" method=\"post\" enctype=\"multipart/form-data\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");	

			//title
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00172","Language Excel Upload")+"</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");
			
			//content
			txt.a("<div class=\"jskui_main\">");
			txt.a("    <div class=\"jskui_button_bar\">");
			if(list!=null && !list.isNull())
			{
				txt.a("    <button type=\"button\" id=\"btn_save\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");
				txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			}
			else
			{
				txt.a("    <button type=\"button\" id=\"btn_save\" onclick=\"fn_save_excel(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00020","임시저장")+"</button>");
				txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			}
			txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button>");
			txt.a("    </div>");

			if(list==null || list.isNull())
			{
				txt.a("    <div class=\"jskui_group\">");
				txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
				txt.a("    <tr>");
				txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00173","File")+"</th>");
				txt.a("    <td><input type=\"file\" name=\"excel_file\" id=\"excel_file\" style=\"width:100%\" /></td>");
				txt.a("    </tr>");
				txt.a("    </table>");
				txt.a("    </div>");
			}

			if(list!=null && !list.isNull())
			{
				txt.a("    <div class=\"jskui_group\">");
				
				txt.a("    <div id=\"jskid_scroll_th_div\" class=\"jskui_scroll_th_div\">");
				txt.a("    <table id=\"jskid_scroll_th\" class=\"jskui_scroll\">");
				txt.a("    <tr>");
				txt.a("    <th width=\"50\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
				txt.a("    <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+"</th>");
				
				lang_type.init();

				while(lang_type.next())
				{
					txt.a("    <th width=\"200\">"+lang_type.getString("c_text")+"</th>");
				}
				txt.a("    </tr>");

				txt.a("    </table>");
				txt.a("    </div>");
				  
				txt.a("    <div id=\"jskid_scroll_td_div\" class=\"jskui_scroll_td_div\" onscroll=\"jskfn_frame_th_left()\">");
				txt.a("    <table id=\"jskid_scroll_td\" class=\"jskui_scroll\">");
				  
				while(list.next())
				{
					txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" onclick=\"fn_view('"+list.getString("lang_cd")+"');\" style=\"cursor:pointer\">");
				  	  
					txt.a("    <td>"+list.getCountDesc()+"</td>");
					txt.a("    <td class=\"jskui_left\">"+list.getString("lang_cd")+"</td>");

					lang_type.init();
				  	  
					while(lang_type.next())
					{
						txt.a("    <td class=\"jskui_left\">"+list.getString("l_"+lang_type.getString("c_code"))+"</td>");
					}
				  	  
					txt.a("    </tr>");
				}
				  	  
				txt.a("    </table>");
				txt.a("    </div>");
				
				txt.a("    </div>");
			}

			txt.a("</div>");
			
			txt.a("</form>");

			txt.a("</body>");

			txt.a("</html>");

			toPrint(txt);
		}
		finally
		{
			// Cleanup of the uploaded file runs on both success and exception.
			ro.delFile();
		}
	}
	
	
	/**
	 * Commits the previewed upload, then re-renders the list in the same response.
	 */
	@Link("/platform/language/language_excel_save.do")
	@Control({11,30})
	public void doLanguageExcelSave() throws Exception
	{
		LanguageService lang_service = LanguageServiceFactory.getInstance();
		// The move runs before the clear; in the other order the temp rows would be gone before
		// they could be copied.
		lang_service.setExcelTempMoveLanguage();
		lang_service.setExcelTempDelete();
		doLanguageList();
	}
	
	
	/**
	 * Reloads the language data through LangUtils.init and then renders the list page directly.
	 */
	@Link("/platform/language/language_refresh.do")
	public void doLanguageRefresh() throws Exception
	{
		LangUtils.init();
		// Set after the reload so the list page shows its success banner only once the refresh has
		// finished without throwing.
		ro.set("memoryrefreshflag", "X");
		doLanguageList();
	}
 }
