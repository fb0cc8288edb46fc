/*
 * Renders the Access Report page as one HTML string. It sets a default tab, writes the head with
 * the page scripts, and builds a tab strip. For tab A it also writes a table of recently active
 * users, fetched through the ReportService that ReportServiceFactory picks for the configured
 * database. The page's tab script reloads the same address with a new j_tab value, and both
 * addresses registered here produce this page. The j_tab value and the user text columns pass
 * through escapeHtml before they enter the markup.
 */
package org.zenterel.platform.report;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;

@Control(40)
public class ReportAction extends PlatformChannel
{

	/******************************  어플리케이션 제어에 필요한 생성자 및 메소드 ****************************************/

	/**
	 * 액션의 기본 생성자
	 */
	public ReportAction()
	{
		super();
	}

	/**
	 * 서비스 호출 이전에 실행되는 메소드
	 */
	public Boolean StartMethod() throws Exception
	{
		// Always returns true, so nothing here stops the service call.
		return new Boolean(true);
	}

	/**
	 * 서비스 호출 이후에 실행되는 메소드
	 */
	public void FinishMethod() throws Exception
	{

	}


	/***********************************  사용자 Method 영역 *************************************************************/

	/**
	 * 초기화 페이지 호출
	 */
	@Link("/platform/report/index.do")
	public void doIndex() throws Exception
	{
		// Delegates, so the index address shows the same access report page.
		doReportAccessReport();
	}


	@Link("/platform/report/report_access_report.do")
	public void doReportAccessReport() throws Exception
	{
		// Resolved before any output is written, and whether or not tab A is shown. Which
		// implementation comes back depends on the configured DBMS name.
		ReportService service = ReportServiceFactory.getInstance();

		//default 객체 지정
		ro.setDefault("j_tab","A");

		//화면출력
		Txt txt = new Txt();

		//header
		txt.a("<!DOCTYPE html>");
		txt.a("<html lang=\"ko\">");
		txt.a("<head>");
		txt.a(CommonUtils.getHeader(ro));
		txt.a("<script type=\"text/javascript\">");
		txt.a("    window.onload = function()");
		txt.a("    {");
		// Wrapped in try so the page still loads when there is no parent frame or the parent has
		// no jskfn_offloading.
		txt.a("        try{parent.jskfn_offloading();}catch(e){}");
		// This id must match the id written on the tab A table below, or the table is not made
		// resizable.
		txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
		txt.a("    };");
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");
		txt.a("    function fn_tab(j_tab)");
		txt.a("    {");
		// Switching tabs reloads this action with the chosen code in j_tab, so every tab change is
		// a full page request.
		txt.a("        document.location = jskfn_open_url(\"/platform/report/report_access_report.do\")+\"?j_tab=\"+j_tab;");
		txt.a("    };");
		txt.a("</script>");
		txt.a("</head>");

		//body
		txt.a("<body>");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		// Carries the current tab in the form. It is escaped because j_tab is whatever text the
		// address holds, whether fn_tab put it there or not.
		txt.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+escapeHtml(ro.getString("j_tab"))+"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00286","Access Report")+"</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");

		//목록
		DList tablist = new DList();
		// Each tab entry is a label and code pair. A is the only code, and it matches both the
		// default set above and the branch below.
		tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00287","20 Min"),"A"});
		txt.a(HtmlUtils.getTabList(ro,tablist,true));
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		// Any j_tab other than A leaves the group empty, with no table.
		if(ro.equals("j_tab","A"))
		{
			DList list = service.getReportAccessUser();
			txt.a("        <table class=\"jskui_table jskui_nostripe_x\"id=\"jskid_resizable_table\">");
			txt.a("        <tr>");
			txt.a("        <th width=\"50\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
			txt.a("        <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00101","Client")+"</th>");
			txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00207","Date")+"</th>");
			txt.a("        <th width=\"250\">"+LangUtils.lang(ro,"JSTARKPLATFORM00288","U_NO")+"</th>");
			txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00289","ID")+"</th>");
			txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00290","NAME")+"</th>");
			txt.a("        </tr>");

			// When the query returns zero rows, the table keeps only its header row.
			while (list.next())
			{
				txt.a("        <tr>");
				txt.a("        <td>"+list.getCountDesc()+"</td>");
				txt.a("        <td>"+escapeHtml(list.getString("client"))+"</td>");
				// The service already formatted a_date as yyyy-mm-dd hh:mi:ss text. It is
				// converted here for display by toTimezoneType1.
				txt.a("        <td>"+PlatformUtils.toTimezoneType1(list.getString("a_date"))+"</td>");
				txt.a("        <td>"+escapeHtml(list.getString("u_no"))+"</td>");
				txt.a("        <td>"+escapeHtml(list.getString("u_id"))+"</td>");
				txt.a("        <td>"+escapeHtml(list.getString("u_name"))+"</td>");
				txt.a("        </tr>");
			}

			txt.a("        </table>");
		}
		txt.a("    </div>");
		txt.a("    </div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
    	toPrint(txt);
	}

	/**
	 * Replaces the five HTML-special characters with entities and keeps every other character, and
	 * returns null unchanged. For example, Tom & 'Jo' becomes Tom &amp; &#39;Jo&#39;. Each input
	 * character is handled once, so text that already holds &lt; comes out as &amp;lt;.
	 */
	private static String escapeHtml(String s)
	{
		if(s == null)
		{
			return s;
		}
		// The initial capacity is the input length; entities make the output longer, and the
		// builder grows as needed.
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




}
