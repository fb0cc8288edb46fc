/*
 * Renders and saves the admin screens for action controls: a paged list of control rows with tabs,
 * path search, sorting and a per-row log switch; a popup detail view with its own tabs; and small
 * save endpoints. Every handler gets ControlService from ControlServiceFactory, reads or writes
 * through it, and joins each stored row with the AnnotationsManager maps keyed by action!method to
 * show the link, name and annotation flags. Rows carry c_no in encoded form, and each save first
 * runs setDecode("c_no") or CoreUtils.toDecode before comparing or checking it. Copy must come
 * before paste: doControlCopySave stores a copy target, the list then shows the paste button, and
 * doControlPasteSave reads that target back. Save endpoints answer with short scripts that call
 * functions defined in the list page's script block.
 */
package org.zenterel.platform.control;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.ConcurrentHashMap;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.framework.web.annotation.AnnotationsManager;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;
import org.zenterel.platform.user.UserServiceFactory;
import org.zenterel.utils.JsonUtils;

/**
 * 액션 Action
 */
@Control(40)
public class ControlAction extends PlatformChannel
{
    	/**
     * 필터를 하나씩 실행하기 전에 필터의 실행 여부를 제어하는 이벤트 메소드
     */
	public Boolean StartMethod() throws Exception
	{
	    // Returns true in every case; this hook has no per-request condition.
	    return new Boolean(true);
	}

	/**
	 * 모든 필터가 실행된 이후, 최종 페이지를 연산한 결과를 받기 직전의 이벤트 메소드
	 */
	public void FinishMethod() throws Exception
	{
	    
	}
	
	/**
	 * Shares one code path with control_list.do by delegating, so any change to the list also
	 * changes this entry link.
	 */
	@Link("/platform/control/index.do")
	public void doIndex() throws Exception
	{
		doControlList();
	}
	
	/**
	 * 리스트를 표시한다.

	 */
	@Link("/platform/control/control_list.do")
	public void doControlList() throws Exception
	{
		// The list reads both the control rows and the current copy target from this service; the
		// copy target decides which of the copy and paste buttons is visible.
		ControlService service=ControlServiceFactory.getInstance();
		
		// 탭이 지정되지 않았을 경우 초기값을 "GENERAL"로 한다.
		ro.setDefault("j_tab","GENERAL");
		
		// 컨트롤 목록을 추출한다.
		DList list=service.getControlList(ro);
		
		// 복사 대상 정보를 추출한다.
		DData copy=service.getControlCopyTargetInfo();
		
		// 어노테이션 정보를 추출한다.
		ConcurrentHashMap cmap=AnnotationsManager.annotationsControl;
		// lmap and the cmap above are both keyed by the stored action joined to its method with
		// "!"; cmap keys also get a suffix such as @LOGIN. In lmap, a missing or empty entry for a
		// row that has an action marks that row as missing, and a found value feeds the path
		// tooltip and the Link column.
		ConcurrentHashMap lmap=AnnotationsManager.annotationsLinkB;
		// Each value is JSON text for an object whose name field, when non-empty, fills the name
		// part of the Comment column and the API mark.
		ConcurrentHashMap anmap=AnnotationsManager.annotationsActionName;
		
		// The markup given to txt forms one complete HTML page that toPrint sends at the end. The
		// inline script defines every handler that the buttons, tabs, sort headers and row
		// checkboxes below call.
		Txt txt=new Txt();
		
		txt.a("<!DOCTYPE html>");
		txt.a("<html lang=\"ko\">");
		txt.a("<head>");
		txt.a(CommonUtils.getHeader(ro));
		txt.a("<script type=\"text/javascript\">");
		txt.a("    window.onload = function()");
		txt.a("    {");
		// Wrapped in try/catch so the page still runs the table and frame setup when there is no
		// parent window function to call.
		txt.a("        try{parent.jskfn_offloading();}catch(e){}");
		txt.a("        jskfn_resizable_table_init(\"jskid_scroll_th\",true);");
		txt.a("        jskfn_scroll_td_resize();");
		txt.a("        jskfn_frame_resize(\"jskid_content_frame\",-50);");
		txt.a("    };");
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");
		txt.a("    window.onresize = function()");
		txt.a("    {");
		txt.a("        jskfn_frame_resize(\"jskid_content_frame\",-50);");
		txt.a("    };");
		// Page goes back to 1 so a new path filter does not open on a page number beyond the end
		// of a smaller result.
		txt.a("    function fn_search()");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_reload()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		// Checked sends c_flag "X" and unchecked sends an empty c_flag; r_type names the column
		// being toggled, and the log checkbox passes 'lg'. The three hidden inputs are filled
		// first, then the form posts to control_change_save.do.
		txt.a("    function fn_control_change(obj,c_no,r_type)");
		txt.a("    {");
		txt.a("        var c_flag=\"\";");
		txt.a("        if(obj.checked==true)");
		txt.a("        {");
		txt.a("            c_flag=\"X\";");
		txt.a("        }");
		txt.a("        jskfn.getId(\"c_no\").value=c_no;");
		txt.a("        jskfn.getId(\"c_flag\").value=c_flag;");
		txt.a("        jskfn.getId(\"r_type\").value=r_type;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_change_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");
		// Starts from the current sort type, or asc when none was sent, and is escaped because it
		// sits inside a double-quoted script string. fn_sort flips it on every header click, even
		// when the column changes. Example: current asc, click a_date, posts a_date with desc.
		txt.a("    var jskvar_sort_type=\""+escapeText(ro.getString("jskvar_sort_type","asc"))+"\";");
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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		// Switching tabs also resets the page to 1, because page numbers from one tab do not carry
		// over to another.
		txt.a("    function fn_tab(j_tab)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value=\"1\";");
		txt.a("        jskfn.getId(\"j_tab\").value=j_tab;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		// The popup is sized to the screen minus 100 pixels each way and gets the encoded c_no
		// from the row's Open button.
		txt.a("    function fn_view(c_no)");
		txt.a("    {");
		txt.a("        var i_screen_with=window.screen.width-100;");
		txt.a("        var i_screen_height=window.screen.height-100;");
		txt.a("        jskfn_popup_middle('ControlAuthView',jskfn_open_url(\"/platform/control/control_auth_view.do\")+\"?c_no=\"+c_no, i_screen_with, i_screen_height, 0, 0);");
		txt.a("    };");
		// Needs at least one checked row. The server refuses the whole paste when the copied row
		// is among the checked ones.
		txt.a("    function fn_paste()");
		txt.a("    {");
		txt.a("        var c_nos_arr = jskfn.getName(\"c_nos\");");
		txt.a("        var ck_num=0;");
		txt.a("        for(var i=0;i<c_nos_arr.length;i++)");
		txt.a("        {");
		txt.a("            if(c_nos_arr[i].checked==true)");
		txt.a("            {");
		txt.a("                ck_num++; ");
		txt.a("            }");
		txt.a("        }");
		txt.a("        if(ck_num>0)");
		txt.a("        {");
		txt.a("            document.jskform.action = jskfn_open_url(\"/platform/control/control_paste_save.do\");");
		txt.a("            jskfn_submit(document.jskform);");
		txt.a("        }");
		txt.a("        else");
		txt.a("        {");
		txt.a("            parent.jskfn_alert(\""+LangUtils.lang(ro,"JSTARKPLATFORM00191","붙여넣기 대상을 선택하세요.")+"\");");
		txt.a("        }");
		txt.a("    };");
		txt.a("    function fn_paste_clean()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		// Exactly one row must be checked; ck_i keeps the index of the last checked box. That box
		// is unchecked before submit so the copy source is not left selected as a paste target.
		// Example: two boxes checked gives ck_num 2 and the "only one" alert.
		txt.a("    function fn_copy()");
		txt.a("    {");
		txt.a("        var c_nos_arr = jskfn.getName(\"c_nos\");");
		txt.a("        var ck_nos=\"\";");
		txt.a("        var ck_num=0;");
		txt.a("        var ck_i=0;");
		txt.a("        for(var i=0;i<c_nos_arr.length;i++)");
		txt.a("        {");
		txt.a("            if(c_nos_arr[i].checked==true)");
		txt.a("            {");
		txt.a("                ck_i=i;");
		txt.a("                ck_num++;");
		txt.a("            }");
		txt.a("        }");
		txt.a("        if(ck_num==1)");
		txt.a("        {");
		txt.a("            jskfn.getId(\"c_no\").value=c_nos_arr[ck_i].value;");
		txt.a("            c_nos_arr[ck_i].checked=false;");
		txt.a("            document.jskform.action = jskfn_open_url(\"/platform/control/control_copy_save.do\");");
		txt.a("            jskfn_submit(document.jskform);");
		txt.a("        }");
		txt.a("        else if(ck_num==0)");
		txt.a("        {");
		txt.a("            parent.jskfn_alert(\""+LangUtils.lang(ro,"JSTARKPLATFORM00192","복사 대상을 선택하세요.")+"\");");
		txt.a("        }");
		txt.a("        else");
		txt.a("        {");
		txt.a("            parent.jskfn_alert(\""+LangUtils.lang(ro,"JSTARKPLATFORM00193","복사 대상은 1개 만 선택할 수 있습니다.")+"\");");
		txt.a("        }");
		txt.a("    };");
		// Called by the script that doControlCopySave returns, so the buttons switch to paste
		// without reloading the list.
		txt.a("    function fn_btn_paste()");
		txt.a("    {");
		txt.a("        jskfn.getId(\"btn_pt\").style.display=\"\";");
		txt.a("        jskfn.getId(\"btn_cp\").style.display=\"none\";");
		txt.a("    };");
		// Counts checked rows first; with none it alerts, otherwise it asks to confirm and passes
		// fn_delete_save as the callback that posts the delete.
		txt.a("    function fn_delete()");
		txt.a("    {");
		txt.a("        var c_nos_arr = jskfn.getName(\"c_nos\");");
		txt.a("        var ck_num=0;");
		txt.a("        for(var i=0;i<c_nos_arr.length;i++)");
		txt.a("        {");
		txt.a("            if(c_nos_arr[i].checked==true)");
		txt.a("            {");
		txt.a("                ck_num++; ");
		txt.a("            }");
		txt.a("        }");
		txt.a("        if(ck_num==0)");
		txt.a("        {");
		txt.a("            parent.jskfn_alert(\""+LangUtils.lang(ro,"JSTARKPLATFORM00047","삭제 대상을 선택하세요.")+"\");");
		txt.a("        }");
		txt.a("        else");
		txt.a("        {");
		txt.a("            parent.jskfn_confirm(\""+LangUtils.lang(ro,"JSTARKPLATFORM00046","선택하신 항목을 삭제하시겠습니까?")+"\", fn_delete_save);");
		txt.a("        }");
		txt.a("    };");
		txt.a("    function fn_delete_save()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_delete_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_reload()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		// Keeps the current filter, tab and sort hidden fields and changes only j_page before
		// posting back to the list.
		txt.a("    function fn_page(page_no)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = page_no;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body>");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		// The hidden inputs below carry the state that the script functions set before each post:
		// the row being changed, the sort, the tab and the page.
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");

		// 컨트롤 변경 관련
		txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\"\" />");
		// r_type and c_flag stay empty until fn_control_change fills them for a single change.
		txt.a("<input type=\"hidden\" name=\"r_type\" id=\"r_type\" value=\"\" />");
		txt.a("<input type=\"hidden\" name=\"c_flag\" id=\"c_flag\" value=\"\" />");
		
		// 정렬 관련
		txt.a("<input type=\"hidden\" name=\"jskvar_sort\" id=\"jskvar_sort\" value=\""+escapeText(ro.getString("jskvar_sort"))+"\" />");
		// Echoes the raw request value, which is empty when no sort was chosen, even though the
		// script variable above starts at asc.
		txt.a("<input type=\"hidden\" name=\"jskvar_sort_type\" id=\"jskvar_sort_type\" value=\""+escapeText(ro.getString("jskvar_sort_type"))+"\" />");
		
		// Holds the tab, defaulted to GENERAL earlier, so paging and searching stay on the same
		// tab.
		txt.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+escapeText(ro.getString("j_tab"))+"\" />");
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");

		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00194","Control")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		
		txt.a("<div class=\"jskui_main\">");

	    // 탭 구성
		DList tablist=new DList();
		// Each entry is a label and the j_tab code that fn_tab posts back, here GENERAL or
		// PLATFORM.
		tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00164","GENERAL"),"GENERAL" });
		tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00196","PLATFORM"),"PLATFORM" });
		txt.a(HtmlUtils.getTabList(ro,tablist,true));
		
		// 버튼 바
		txt.a("    <div class=\"jskui_button_bar\">");
		txt.a("    <div class=\"jskui_button_bar_left\">");
		txt.a("    <button type=\"button\" onclick=\"fn_delete(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_button_bar_right\">");
		// The two buttons are exclusive at load: with no stored copy target (empty c_no) copy is
		// shown and paste is hidden, and with a target the reverse holds.
		txt.a("    <button type=\"button\" name=\"btn_pt\" id=\"btn_pt\" onclick=\"fn_paste(); return false;\" "+(copy.nullString("c_no")?"style='display:none'":"")+">"+LangUtils.lang(ro,"JSTARKPLATFORM00195","붙여넣기")+"</button>");
		txt.a("    <button type=\"button\" name=\"btn_cp\" id=\"btn_cp\" onclick=\"fn_copy(); return false;\" "+(copy.nullString("c_no")?"":"style='display:none'")+">"+LangUtils.lang(ro,"JSTARKPLATFORM00088","복사")+"</button>");
		txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
		txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button>");
		txt.a("    </div>");
		txt.a("    </div>");

		// 검색 조건
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00205","Path")+"</th>");
		txt.a("    <td>");
		// Enter in the path field runs fn_search, which also resets the page to 1.
		txt.a("        <input type=\"text\" name=\"r_path\" id=\"r_path\" value=\""+escapeText(ro.getString("r_path"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" />");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		
		txt.a("    <div class=\"jskui_group\">");
		
		// 헤더
		txt.a("    <div id=\"jskid_scroll_th_div\" class=\"jskui_scroll_th_div\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("    <table id=\"jskid_scroll_th\" class=\"jskui_scroll\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"40\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
		txt.a("    <th width=\"40\">"+LangUtils.lang(ro,"JSTARKPLATFORM00198","선택")+"</th>");
		txt.a("    <th width=\"60\">Open</th>");
		// Only ck_log and a_date are sortable; the column name goes into jskvar_sort through
		// fn_sort.
		txt.a("    <th width=\"40\" title=\""+LangUtils.lang(ro,"JSTARKPLATFORM00204","Log")+"\"><a onclick=\"fn_sort('ck_log'); return false;\">LOG"+HtmlUtils.sort(ro,"ck_log")+"</a></th>");
		txt.a("    <th width=\"700\">"+LangUtils.lang(ro,"JSTARKPLATFORM00205","Path")+"</th>");
		txt.a("    <th width=\"350\">Link</th>");
		txt.a("    <th width=\"250\">"+LangUtils.lang(ro,"JSTARKPLATFORM00206","Comment")+"</th>");
		txt.a("    <th width=\"60\">API</th>");
		txt.a("    <th width=\"60\">LOGIN</th>");
		txt.a("    <th width=\"60\">GET</th>");
		txt.a("    <th width=\"60\">POST</th>");
		txt.a("    <th width=\"60\">PUT</th>");
		txt.a("    <th width=\"60\">DELETE</th>");
		txt.a("    <th width=\"60\">UNIQUE</th>");
		txt.a("    <th width=\"60\">INSIDE</th>");
		txt.a("    <th width=\"150\"><a onclick=\"fn_sort('a_date'); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00207","Date")+""+HtmlUtils.sort(ro,"a_date")+"</a></th>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    </div>");
	
		txt.a("    <div id=\"jskid_scroll_td_div\" class=\"jskui_scroll_td_div\" onscroll=\"jskfn_frame_th_left()\">");
		txt.a("    <table id=\"jskid_scroll_td\" class=\"jskui_scroll\">");

		// Each row gets one table line; the column order here must match the header table above,
		// since they are separate tables laid over each other.
		while(list.next())
		{
			// 미존재 액션인지 판단한다.
			boolean miss=false;
			// This lookup always adds "!" even when c_domethod is empty. Example: action A with no
			// method looks up "A!", while actionmethod below becomes just "A".
			String rstr=(String)lmap.get(list.getString("c_action")+"!"+list.getString("c_domethod"));
			// Only rows with an action can be missing; rows keyed by URL alone never set miss.
			if(!list.nullString("c_action"))
			{
				if(rstr==null || "".equals(rstr)) miss=true;
			}
			
			txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" style=\"cursor:pointer\">");
			
			// 순번
			txt.a("    <td>"+list.getCountDesc()+"</td>");
			
			// 선택
			txt.a("    <td>");
			// Rows with dn_change "X" get no checkbox, so they cannot be copied, used as paste
			// targets or selected for deletion here.
			if(!list.equals("dn_change","X"))
			{
			// The value is the encoded c_no, which doControlPasteSave decodes again using the
			// client IP and session id.
			txt.a("    <input type=\"checkbox\" name=\"c_nos\" id=\"c_nos_"+list.i+"\" value=\""+ro.toEncode(list.getString("c_no"))+"\" class=\"jskui_style_checkbox\" />");
			txt.a("    <label for=\"c_nos_"+list.i+"\" class=\"jskui_style_checkbox_label\"></label>");
			}
			txt.a("    </td>");
			
			// 오픈
			txt.a("    <td>");
			// Open appears when the row is changeable or has a non-empty ck_login, and the row is
			// neither dn_control "X" nor missing. Example: dn_change "X" with empty ck_login gets
			// no button.
			if((!list.equals("dn_change","X") || !list.equals("ck_login","")) && !list.equals("dn_control","X") && !miss)
			{
				String button_color="";
				// A positive cnt only recolors the button red; it does not change whether the
				// button appears.
				if(list.getInt("cnt")>0)
				{
					button_color=" style='background-color:#e25050' ";
				}
				txt.a("<button type=\"button\" onclick=\"fn_view('"+ro.toEncode(list.getString("c_no"))+"'); return false;\" "+button_color+" class=\"jskui_button_small\">Open</button>");
			}
			txt.a("    </td>");
			
			// 로그
			txt.a("    <td>");
			// Missing rows leave the Log cell blank.
			if(!miss)
			{
				// Locked rows show a read-only check mark for ck_log "X"; other rows get a live
				// checkbox.
				if(list.equals("dn_change","X"))
				{
					txt.a(list.equals("ck_log","X")?"<b>√</b>":"");
				}
				else
				{
					// Clicking the box posts at once with r_type 'lg' and the row's encoded c_no;
					// there is no separate save step.
					txt.a("    <input type=\"checkbox\" name=\"ck_lg\" id=\"ck_lg_"+list.i+"\" value=\"\" class=\"jskui_style_checkbox\" "+(list.equals("ck_log","X")?" checked='checked' ":"")+" onclick=\"fn_control_change(this,'"+ro.toEncode(list.getString("c_no"))+"','lg');\" />");
					txt.a("    <label for=\"ck_lg_"+list.i+"\" class=\"jskui_style_checkbox_label\"></label>");
				}
			}
			txt.a("</td>");
			
			// 경로
			txt.a("    <td class=\"jskui_left\">");
			// actionmethod is the key for the lmap, anmap and cmap lookups below. It stays empty
			// for URL-only rows, so their Link, name and flag cells come from an empty key.
			String actionmethod="";
			if(!list.nullString("c_action"))
			{
				if(miss)
				{
					txt.a("<span style='color:red'>");
				}
				else
				{
				    // A found link is shown as the hover title of the path; missing paths are
				    // drawn in red instead.
				    txt.a("<span title='"+rstr+"'>");
				}
				actionmethod=list.getString("c_action");
				txt.a(list.getString("c_action"));
				if(!list.nullString("c_domethod"))
				{
					// The method is added only when present, so the displayed path and
					// actionmethod match each other.
					actionmethod=actionmethod+"!"+list.getString("c_domethod");
					txt.a("!"+list.getString("c_domethod"));
				}
				txt.a("</span>");
			}
			else
			{
				// Rows without an action show their stored URL in place of the path.
				txt.a(list.getString("c_url"));
			}
			txt.a("    </td>");
			
			// 링크
			txt.a("    <td class=\"jskui_left\">"+CoreUtils.toString(lmap.get(actionmethod))+"</td>");
			
			// 액션명, 코멘트
			String an=CoreUtils.toString(anmap.get(actionmethod));
			// A row with no anmap entry can give Gson empty text, for which it returns null; the
			// checks below treat a null and an empty name the same way.
			JsonObject json=new Gson().fromJson(an,JsonObject.class);
			String action_name=JsonUtils.getJsonString(json,"name");
			txt.a("    <td class=\"jskui_left\">"+action_name);
			// The comma is written only when both a name and a comment exist. Example: name List
			// with comment admin gives "List, admin".
			if(action_name!=null && !"".equals(action_name) && !list.nullString("c_comment"))
			{
				txt.a(", ");
			}
			txt.a(list.getString("c_comment")+"</td>");

			// API
			if(action_name!=null && !"".equals(action_name))
			{
				// The API mark is shown exactly when the action has a non-empty name in anmap.
				txt.a("    <td>X</td>");
			}
			else
			{
				txt.a("    <td>&nbsp;</td>");
			}

			// 로그인, 메소드, 고유, 내부
			txt.a("    <td>"+CoreUtils.toString(cmap.get(actionmethod+"@LOGIN"))+"</td>");
			// Each flag cell shows the cmap value for the key plus its suffix, as stored, without
			// any conversion.
			txt.a("    <td>"+CoreUtils.toString(cmap.get(actionmethod+"@GET_METHOD"))+"</td>");
			txt.a("    <td>"+CoreUtils.toString(cmap.get(actionmethod+"@POST_METHOD"))+"</td>");
			txt.a("    <td>"+CoreUtils.toString(cmap.get(actionmethod+"@PUT_METHOD"))+"</td>");
			txt.a("    <td>"+CoreUtils.toString(cmap.get(actionmethod+"@DELETE_METHOD"))+"</td>");
			txt.a("    <td>"+CoreUtils.toString(cmap.get(actionmethod+"@UNIQUE"))+"</td>");
			txt.a("    <td>"+CoreUtils.toString(cmap.get(actionmethod+"@INSIDE"))+"</td>");

			// 기록 일시
			txt.a("    <td>"+PlatformUtils.toTimezoneType1(list.getString("a_date"))+"</td>");
			
			txt.a("    </tr>");
		}

		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    </div>");

		//페이지 그룹
		txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");

		txt.a("</div>");
		
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
		
	    // The page is only sent after the last row and the page list are added; nothing is printed
	    // earlier in this method.
	    toPrint(txt);
	}
	
	/**
	 * 항목을 변경하고 처리 결과를 돌려준다.

	 */
	@Link("/platform/control/control_change_save.do")
	@Control({11,30})
	public void doControlChangeSave() throws Exception
	{
		// Must run before DataCheck, because the list page posts c_no in encoded form. Nothing is
		// printed on either branch, so a c_no that fails the check is ignored without any message.
		setDecode("c_no");
		
		// 해당 정보가 존재하는지 점검한다.
		if(DataCheck.check(ro,"zenterel_control","c_no","c_no"))
		{
			// 각 항목을 업데이트한다.
			ControlService service=ControlServiceFactory.getInstance();
			// The request still holds c_flag and r_type as set by fn_control_change, next to the
			// decoded c_no.
			service.setControlUpdate(ro);
		}
	}

	/**
	 * 상세 정보 화면을 표시한다.

	 */
	@Link("/platform/control/control_auth_view.do")
	public void doControlAuthView() throws Exception
	{
		// Decodes the c_no that fn_view put in the URL; if the check fails, no page is written at
		// all.
		setDecode("c_no");
		
		// 해당 정보가 존재하는지 점검한다.
		if(DataCheck.check(ro,"zenterel_control","c_no","c_no"))
		{
			// 상세 정보를 추출한다.
			ControlService service=ControlServiceFactory.getInstance();
			
			// 수동 파라미터 지정
			setParamSet("ControlAction.doControlView");
			setParam(new String[] { "j_tab" });
			
			// Tab F is the Action Spec tab; the default may still change to E below for actions
			// that do not need a login.
			ro.setDefault("j_tab","F");
			
			// data supplies c_no, c_action, c_domethod, c_url and c_comment for every tab.
			DData data=service.getControlInfo(ro);
			
			// 화면을 구성한다.
			Txt txt=new Txt();
			txt.a("<!DOCTYPE html>");
			txt.a("<html lang=\"ko\">");
			txt.a("<head>");
			txt.a(CommonUtils.getHeader(ro));
			
			// CSS
			txt.a("<link rel=\"stylesheet\" type=\"text/css\" href=\""+jcontext+"/web/zenterel/platform/css/zenterel.platform.min.css?"+CoreUtils.getRevision()+"\" />");

			// JS
			txt.a("<script type=\"text/javascript\" src=\""+jcontext+"/web/zenterel/platform/js/zenterel.platform.min.js?"+CoreUtils.getRevision()+"\"></script>");
			
			txt.a("<script type=\"text/javascript\">");
			txt.a("    window.onload = function()");
			txt.a("    {");
			txt.a("        try{parent.jskfn_offloading();}catch(e){};");
			txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
			txt.a("        document.body.focus();");
			txt.a("    };");
			txt.a("    function fn_close()");
			txt.a("    {");
			// Reloads the list in the opener so changes made in this popup show there; the try
			// lets the window close even without an opener.
			txt.a("        try{opener.fn_reload();}catch(e){}");
			txt.a("        top.close();");
			txt.a("    };");
			txt.a("    function fn_tab(j_tab)");
			txt.a("    {");
			// Tabs are switched by a GET link that carries j_param=set, the encoded c_no and the
			// new tab code.
			txt.a("        document.location = jskfn_open_url(\"/platform/control/control_auth_view.do\")+\"?j_param=set&c_no="+ro.toEncode(data.getString("c_no"))+"&j_tab=\"+j_tab;");
			txt.a("    };");
			// Runs on every change of the comment field and posts the whole form, including the
			// hidden encoded c_no, to control_comment_save.do.
			txt.a("    function fn_comment()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_comment_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");
			// Posts the form back to this page so tab C can run the check for the ID typed in
			// u_id.
			txt.a("    function fn_test()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_auth_view.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			txt.a("    function fn_page(page_no)");
			txt.a("    {");
			txt.a("        jskfn.getId(\"j_page\").value = page_no;");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/control/control_auth_view.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");
			// Redraws the tables in both iframes; item_frame and auth_frame are the frame names
			// used by tabs A, B and E.
			txt.a("    function jskfn_resizable_table()");
			txt.a("    {");
			txt.a("        try{item_frame.jskfn_resizable_table_draw();}catch(e){}");
			txt.a("        try{auth_frame.jskfn_resizable_table_draw();}catch(e){}");
			txt.a("    };");
			txt.a("</script>");
			txt.a("</head>");
			txt.a("<body>");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			txt.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+escapeText(ro.getString("j_tab"))+"\" />");
			txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
			// c_no is encoded again so the comment save and the test post can decode it as usual.
			txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\""+ro.getEncode("c_no")+"\" />");

			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">Action Control</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");
			txt.a("<div class=\"jskui_main\">");

			// 버튼바
			txt.a("    <div class=\"jskui_button_bar\">");
			txt.a("    <div class=\"jskui_button_bar_left\" style=\"vertical-align:middle;line-height:26px;\">");
			// isLogin and annotation_string stay empty for URL-only rows, which therefore get only
			// the F, E and D tabs.
			String isLogin="";
			String annotation_string="";
			if(!data.nullString("c_action"))
			{
				txt.a(data.getString("c_action"));
				if(!data.nullString("c_domethod"))
				{
					txt.a("!"+data.getString("c_domethod"));
				}
				// Always joined with "!", even when c_domethod is empty, the same key form as the
				// list page's missing check.
				annotation_string=data.getString("c_action")+"!"+data.getString("c_domethod");
				// A value of "X" here enables the menu, user and test tabs.
				isLogin=(String)AnnotationsManager.annotationsControl.get(annotation_string+"@LOGIN");
			}
			else
			{
				txt.a(data.getString("c_url"));
			}
			txt.a("    </div>");
			txt.a("    <div class=\"jskui_button_bar_right\">");
			txt.a("    <button type=\"button\" onclick=\"fn_close(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00035","닫기")+"</button>");
			txt.a("    </div>");
			txt.a("    </div>");
			
			// 컨트롤 코멘트
			txt.a("    <div class=\"jskui_group\">");
			// The field is escaped because the stored comment goes back into a quoted value
			// attribute.
			txt.a(LangUtils.lang(ro,"JSTARKPLATFORM00302","COMMENT")+"<br /><input type=\"text\" name=\"c_comment\" id=\"c_comment\" value=\""+escapeText(data.getString("c_comment"))+"\" style=\"width:100%\" onchange=\"fn_comment()\" />");
			txt.a("    </div>");
			
			// 컨트롤 정보를 추출한다.
			ConcurrentHashMap lmap=AnnotationsManager.annotationsLinkB;
			ConcurrentHashMap anmap=AnnotationsManager.annotationsActionName;
			ConcurrentHashMap apmap=AnnotationsManager.annotationsActionParams;
			
			// Both map values are JSON text; an empty value makes Gson return null below.
			String an=CoreUtils.toString(anmap.get(annotation_string));
			String ap=CoreUtils.toString(apmap.get(annotation_string));
			
			JsonObject an_json=new Gson().fromJson(an,JsonObject.class);
			// ap_json lists the action's parameters; a null result is handled by the check in tab
			// F.
			JsonArray ap_json=new Gson().fromJson(ap,JsonArray.class);
			
			// 탭 구성
			DList tablist=new DList();
			tablist.add(new String[] { "Action Spec","F" });
			// For a login action the tab order is F, A, B, E, C, D; for any other action it is F,
			// E, D.
			if("X".equals(isLogin))
			{
				tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00209","권한:메뉴"),"A" });
				tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00210","권한:사용자"),"B" });
			}
			else if(ro.equals("j_tab","A") || ro.equals("j_tab","B") || ro.equals("j_tab","C"))
			{
				// A, B and C are not listed for actions without a login, so a request for one of
				// them falls back to E. This happens before the tab bar is built and before the
				// body branch below is chosen.
				ro.set("j_tab","E");
			}
			tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00211","권한:IP"),"E" });
			if("X".equals(isLogin))
			{
				tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00212","테스트"),"C" });
			}
			tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00120","로그"),"D" });
			// The tab bar is built after j_tab has its final value, so it matches the body shown
			// below.
			txt.a(HtmlUtils.getTabList(ro,tablist,false));
			
			// Exactly one branch renders a body; a j_tab value outside A to F gives a page with
			// only the header, buttons, comment and tab bar.
			if(ro.equals("j_tab","A"))
			{
			    // 컨트롤 그룹 설정
			    txt.a("    <div class=\"jskui_group\">");
				
				// 화면 탭 그룹
				txt.a("    <div class=\"jskui_resizable_table\">");
				txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
				txt.a("    <tr>");
				txt.a("    <td class=\"jskui_width_50\">");
				// Tab A puts two iframes side by side, each passed the encoded c_no, for the menu
				// list and its authority list.
				txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\""+jcontext+"/platform/auth/auth_control_menu_list.do?c_no="+ro.toEncode(data.getString("c_no"))+"\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
				txt.a("    </td>");
				txt.a("    <td class=\"jskui_width_50\">");
				txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\""+jcontext+"/platform/auth/auth_control_menu_auth_list.do?c_no="+ro.toEncode(data.getString("c_no"))+"\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
				txt.a("    </td>");
				txt.a("    </tr>");
				txt.a("    </table>");
				txt.a("    </div>");
				
				txt.a("    </div>");
				txt.a("    </div>");
			}
			
			else if(ro.equals("j_tab","B"))
			{
				// 컨트롤 그룹 설정
				txt.a("    <div class=\"jskui_group\">");
				
				// 화면 탭 그룹
				txt.a("    <div class=\"jskui_resizable_table\">");
				txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
				txt.a("    <tr>");
				txt.a("    <td class=\"jskui_width_50\">");
				// Tab B has the same layout as tab A, with the user list and user authority list.
				txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\""+jcontext+"/platform/auth/auth_control_user_list.do?c_no="+ro.toEncode(data.getString("c_no"))+"\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
				txt.a("    </td>");
				txt.a("    <td class=\"jskui_width_50\">");
				txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\""+jcontext+"/platform/auth/auth_control_user_auth_list.do?c_no="+ro.toEncode(data.getString("c_no"))+"\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
				txt.a("    </td>");
				txt.a("    </tr>");
				txt.a("    </table>");
				txt.a("    </div>");
				
				txt.a("    </div>");
			}
			
			else if(ro.equals("j_tab","C"))
			{
				String control_flag="";
				
				// The test only runs once an ID has been entered; before that only the note is
				// shown.
				if(!ro.nullSpace("u_id"))
				{
					UserBean user=ZenteRelUser.getUser();
					
					DData param=new DData();
					param.set("client",user.client);
					param.set("c_action",data.getString("c_action"));
					param.set("c_domethod",data.getString("c_domethod"));
					param.set("c_url",data.getString("c_url"));
					// u_no is looked up from the typed ID, and client comes from the signed-in
					// user, not from the ID being tested.
					param.set("u_no",UserServiceFactory.getInstance().getUserId(ro.getString("u_id")).getString("u_no"));
					
					// The result returns group and user counts plus ck_control_cnt, which are
					// combined into the pass or fail decision below.
					DData controldata=service.getControlTestResult(param);
					
					// 컨트롤 여부를 판단한다.
					int control_num
						= controldata.getInt("yes_group")
						+ controldata.getInt("no_group")
						+ controldata.getInt("yes_user")
						+ controldata.getInt("no_user")
						;
					
					// Fail when the four counts add up below zero, or add up to zero while
					// ck_control_cnt is positive; pass otherwise. Example: 1+0+0+0 passes, a total
					// of 0 with ck_control_cnt 2 fails, and a total of 0 with ck_control_cnt 0
					// passes.
					if(control_num<0 || (control_num==0 && controldata.getInt("ck_control_cnt")>0))
					{
						// 컨트롤 실패
						control_flag="<b>"+LangUtils.lang(ro,"JSTARKPLATFORM00214","Control Check Fail")+"</b><br />";
					}
					else
					{
						// 컨트롤 성공
						control_flag="<b>"+LangUtils.lang(ro,"JSTARKPLATFORM00215","Control Check Ok")+"</b><br />";
					}
				}
				
				// 사용자 정보 테스트
				txt.a("    <div class=\"jskui_group\">");
				txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
				txt.a("    <tr>");
				txt.a("    <th width=\"80\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00217","ID")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
				txt.a("    <td width=\"180\" class=\"jskui_left\">");
				txt.a("        <input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+escapeText(ro.getString("u_id"))+"\" style=\"width:100px\" />");
				txt.a("        <button type=\"button\" id=\"button\" onclick=\"fn_test(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00219","Test")+"</button>");
				txt.a("    </td>");
				// control_flag is empty until a test has run, so only the IP note appears at
				// first.
				txt.a("    <td class=\"jskui_left\">"+control_flag+"<br/>"+LangUtils.lang(ro,"JSTARKPLATFORM00218","IP체크는 제외됩니다.")+"</td>");
				txt.a("    </tr>");
				txt.a("    </table>");
				txt.a("    </div>");
				
			}
			else if(ro.equals("j_tab","D"))
			{
				// The log list is paged with fn_page, and the hidden j_tab keeps the page on tab
				// D.
				DList llist=service.getControlLogList(ro);
				
				// 컨트롤 로그 그룹
				txt.a("    <div class=\"jskui_group\">");
				txt.a("    <div class=\"jskui_resizable_table\">");
				txt.a("        <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
				txt.a("        <tr>");
				txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00325","DATE")+"</th>");
				txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00101","CLIENT")+"</th>");
				txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00222","ID")+"</th>");
				txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00224","FLAG")+"</th>");
				txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00225","LOGIN")+"</th>");
				txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00226","METHOD")+"</th>");
				txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00227","INSIDE")+"</th>");
				txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00228","UNIQUE")+"</th>");
				txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00354","AUTH")+"</th>");
				txt.a("        </tr>");

				while(llist.next())
				{
					txt.a("        <tr>");
					txt.a("        <td>"+PlatformUtils.toTimezoneType1(llist.getString("a_date"))+"</td>");
					txt.a("        <td>"+llist.getString("client")+"</td>");
					// Shows u_id when present and falls back to u_no otherwise.
					if(!llist.nullString("u_id"))
					{
					    txt.a("        <td>"+llist.getString("u_id")+"</td>");
					}
					else
					{
					    txt.a("        <td>"+llist.getString("u_no")+"</td>");
					}
					
					txt.a("        <td>"+llist.getString("c_flag")+"</td>");
					txt.a("        <td>"+llist.getString("result_login")+"</td>");
					txt.a("        <td>"+llist.getString("result_method")+"</td>");
					txt.a("        <td>"+llist.getString("result_inside")+"</td>");
					txt.a("        <td>"+llist.getString("result_unique")+"</td>");
					txt.a("        <td>"+llist.getString("result_auth")+"</td>");
					txt.a("        </tr>");
				}

				txt.a("        </table>");
				txt.a("    </div>");
				txt.a("    </div>");
				
				// 페이지 그룹
				txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(llist)+"</div>");
			}
			else if(ro.equals("j_tab","E"))
			{
				// 컨트롤 그룹 설정
				txt.a("    <div class=\"jskui_group\">");
				
				// 화면 탭 그룹
				txt.a("    <div class=\"jskui_resizable_table\">");
				txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
				txt.a("    <tr>");
				txt.a("    <td class=\"jskui_width_50\">");
				txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\""+jcontext+"/platform/auth/auth_control_ip_list.do?c_no="+ro.toEncode(data.getString("c_no"))+"\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
				txt.a("    </td>");
				txt.a("    <td class=\"jskui_width_50\">");
				txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\""+jcontext+"/platform/auth/auth_control_ip_auth_list.do?c_no="+ro.toEncode(data.getString("c_no"))+"\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
				txt.a("    </td>");
				txt.a("    </tr>");
				txt.a("    </table>");
				txt.a("    </div>");
				
				txt.a("    </div>");
				txt.a("    </div>");
			}
			else if(ro.equals("j_tab","F"))
			{
				// Name and text come from the anmap JSON; rows without an entry show whatever
				// JsonUtils returns for a null object.
				String action_name=JsonUtils.getJsonString(an_json,"name");
				String action_text=JsonUtils.getJsonString(an_json,"text");
				
				txt.a("    <div class=\"jskui_group\">");
				txt.a("        <table class=\"jskui_table\">");
				txt.a("        <tr>");
				txt.a("        <th width=\"100\">Link</th>");
				// Uses annotation_string, the action!method key, as the lookup key for lmap.
				txt.a("        <td class=\"jskui_left\">"+CoreUtils.toString(lmap.get(annotation_string))+"</td>");
				txt.a("        </tr>");
				txt.a("        <tr>");
				txt.a("        <th width=\"100\">Name</th>");
				txt.a("        <td class=\"jskui_left\">"+action_name+"</td>");
				txt.a("        </tr>");
				txt.a("        <tr>");
				txt.a("        <th>Text</th>");
				txt.a("        <td class=\"jskui_left\">"+action_text+"</td>");
				txt.a("        </tr>");
				txt.a("        </table>");
				txt.a("    </div>");
				
				// 데이터 그룹
				txt.a("    <div class=\"jskui_group\">");
				txt.a("    <div class=\"jskui_resizable_table\">");
				txt.a("        <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
				txt.a("        <tr>");
				txt.a("        <th>name</th>");
				txt.a("        <th>text</th>");
				txt.a("        <th>required</th>");
				txt.a("        <th>type</th>");
				txt.a("        <th>in</th>");
				txt.a("        </tr>");
				
				// Skips the rows when the action has no parameter list, leaving only the header
				// row.
				if(ap_json!=null)
				{
					for(int i=0; i<ap_json.size(); i++)
					{
						// Each element must be a JSON object, since it is cast before its fields
						// are read.
						JsonObject obj=(JsonObject)ap_json.get(i);
						
						txt.a("        <tr>");
						txt.a("        <td>"+JsonUtils.getJsonString(obj,"name")+"</td>");
						txt.a("        <td>"+JsonUtils.getJsonString(obj,"text")+"</td>");
						txt.a("        <td>"+JsonUtils.getJsonString(obj,"required")+"</td>");
						txt.a("        <td>"+JsonUtils.getJsonString(obj,"type")+"</td>");
						txt.a("        <td>"+JsonUtils.getJsonString(obj,"in")+"</td>");
						txt.a("        </tr>");
					}
				}

				txt.a("        </table>");
				txt.a("    </div>");
				txt.a("    </div>");
			}
			
			txt.a("</div>");
			txt.a("</form>");
			txt.a("</body>");
			txt.a("</html>");
			// Only sent inside the successful check, so a failed check writes nothing.
			toPrint(txt);
		}
	}
	
	/**
	 * 복사 대상을 지정하고 처리 결과를 돌려준다.

	 */
	@Link("/platform/control/control_copy_save.do")
	@Control({11,30})
	public void doControlCopySave() throws Exception
	{
		// Decodes the single c_no that fn_copy put into the hidden field.
		setDecode("c_no");
		
		// 해당 정보가 존재하는지 점검한다.
		if(DataCheck.check(ro,"zenterel_control","c_no","c_no"))
		{
			// 복사 정보를 복사 대상으로 추가한다.
			ControlService service=ControlServiceFactory.getInstance();
			// Stores this row as the copy target that the list page and doControlPasteSave read
			// back later.
			service.setControlCopyTargetUpdate(ro);
			
			// Alerts in the grandparent window and calls fn_btn_paste on the list page, which
			// shows the paste button.
			toPrint("<script>parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00292","복사가 완료되었습니다.")+"');parent.fn_btn_paste();</script>");
		}
	}
	
	/**
	 * 붙여넣기를 하고 처리 결과를 돌려준다.

	 */
	@Link("/platform/control/control_paste_save.do")
	@Control({11,30})
	public void doControlPasteSave() throws Exception
	{
		// 복사 대상 정보를 추출한다.
		ControlService service=ControlServiceFactory.getInstance();
		// c_no here is the stored copy source, compared below with each decoded paste target.
		DData data=service.getControlCopyTargetInfo();
		String c_no=data.getString("c_no");
		
		// 붙여넣기가 가능한지 점검한다.
		DList list=ro.getDList("c_nos");
		
		// due_flag records whether the copy source is itself among the checked targets.
		boolean due_flag=false;
		while(list.next())
		{
			// Each checked value is decoded with the client IP and session id, the same way the
			// row values were encoded.
			String target_no=CoreUtils.toDecode(ro.getIp(),ro.getSessionId(),list.getString("c_nos"));
			// Any one match refuses the whole paste and nothing is written. Example: copy source 7
			// with targets 3 and 7 checked is refused.
			if(target_no.equals(c_no)) due_flag=true;
		}
		
		if(due_flag)
		{
			toPrint("<script>parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00293","복사 대상이 붙여넣기 대상에 포함되어있습니다.")+"');</script>");
		}
		else
		{
			// 붙여넣기를 한다.
			service.setControlPasteInsert(ro);

			// 붙여넣기가 성공적으로 실행되었음을 알린다.
			toPrint("<script>parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00294","붙여넣기가 완료되었습니다.")+"');parent.fn_paste_clean();</script>");
		}
	}
	
	/**
	 * 항목을 삭제하고 처리 결과를 돌려준다.

	 */
	@Link("/platform/control/control_delete_save.do")
	@Control({11,30})
	public void doControlDeleteSave() throws Exception
	{
		// The service validates the whole checked set first; a single forbidden row blocks the
		// delete for every row.
		ControlService service=ControlServiceFactory.getInstance();
		
		// 삭제 가능한지 점검한다.
		if(service.getControlDeleteValidationFlag(ro))
		{
			// fn_reload in the response refreshes the list so deleted rows disappear.
			service.setControlDelete(ro);
			
			toPrint("<script>parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00295","삭제가 완료되었습니다.")+"');parent.fn_reload();</script>");
		}
		else
		{
			// Nothing is deleted on this branch, and the list keeps its current selection.
			toPrint("<script>parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00296","삭제 금지 항목이 포함되어 있습니다.")+"');</script>");
		}
	}

	/**
	 * 코멘트를 변경하고 처리 결과를 돌려준다.

	 */
	@Link("/platform/control/control_comment_save.do")
	public void doControlCommentSave() throws Exception
	{
		// The hidden c_no on the popup is encoded, so it is decoded before the existence check.
		setDecode("c_no");
		
		// 해당 정보가 존재하는지 점검한다.
		if(DataCheck.check(ro,"zenterel_control","c_no","c_no"))
		{
			// The limit is 500 for ValidCheck.isStringMax; a successful save prints nothing, so
			// the popup stays as it is.
			if(ValidCheck.isStringMax(ro.getString("c_comment"),500L))
			{
				// 각 항목을 업데이트한다.
				ControlService service=ControlServiceFactory.getInstance();
				service.setControlCommentUpdate(ro);
			}
			else
			{
				// Uses the plain alert of the popup window itself, not a parent function, because
				// this response goes back to the popup.
				toPrint("<script>alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00297","500자 이내로 입력하세요.")+"');</script>");
			}
		}
	}

	/**
	 * 문자열을 HTML 속성값 및 스크립트 문자열에 출력할 수 있도록 변환한다.
	 */
	private static String escapeText(String s)
	{
		// Null passes through as null, so callers get no empty string in its place.
		if(s==null) return null;
		StringBuilder sb=new StringBuilder(s.length());
		for(char c : s.toCharArray())
		{
			switch(c)
			{
				// & is replaced first within each character's own case, so the entities added for
				// other characters are never escaped a second time.
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				// Backslashes become entities too, so an escaped value inside a double-quoted
				// script string cannot start an escape sequence. Example: a"b\c becomes
				// a&quot;b&#92;c.
				case '\\': sb.append("&#92;"); break;
				default: sb.append(c);
			}
		}
		// Characters other than the six handled cases are copied unchanged, including line breaks
		// and non-ASCII text.
		return sb.toString();
	}
}
