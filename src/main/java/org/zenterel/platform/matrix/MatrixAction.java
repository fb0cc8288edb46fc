/*
 * Serves the matrix screens: a list of matrices, a view page with a 15-column editable grid, and
 * save, delete and spreadsheet-download handlers. Each handler reads request values through the
 * inherited ro object, asks the shared MatrixService for data, and writes either a complete HTML
 * page or a short script back with toPrint. The view page's script flattens the grid into the
 * hidden grid_data field, which doMatrixUpdateSave splits back into rows of item_1 to item_15, but
 * only after vvMatrixCheck accepts the code and title. The view, save, delete and download
 * handlers each call setDecode("mat_no") before they call the service.
 */
package org.zenterel.platform.matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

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
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.LangUtils;

@Control(40)
public class MatrixAction extends PlatformChannel {

	/**
	 * Returns true unconditionally; this channel does no per-request setup of its own.
	 */
	public Boolean StartMethod() throws Exception {
		return true;
	}

	/**
	 * Intentionally empty: there is nothing to release after a request.
	 */
	public void FinishMethod() throws Exception {

	}

	/**
	 * One service instance comes from the factory when the action object is built, and every
	 * handler on that object uses it.
	 */
	MatrixService service = MatrixServiceFactory.getInstance();

	@Link("/platform/matrix/index.do")
	public void doIndex() throws Exception {
		// The index URL renders the same page as matrix_list.do by calling its handler directly,
		// not by redirecting.
		doMatrixList();
	}

	@Link("/platform/matrix/matrix_list.do")
	public void doMatrixList() throws Exception {

		// All matrices come back in one DList; the while loop below walks it once with next(), so
		// the list is not reused afterwards.
		DList list = service.getMatrixList(ro);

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
		// fn_view sends the row's mat_no as a query parameter to the view page, while fn_add opens
		// the same page with no mat_no, so the view page must handle both an existing and a new
		// matrix.
		txt.a("    function fn_view(mat_no)");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/matrix/matrix_view.do\")+\"?mat_no=\"+mat_no;");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_add()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/matrix/matrix_view.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");

		txt.a("</script>");

		txt.a("</head>");
		txt.a("<body>");

		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");

		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">Matrix</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");

		txt.a("    <div class=\"jskui_button_bar\">");

		txt.a("    <button type=\"button\" onclick=\"fn_add(); return false;\">Add</button>");

		txt.a("    </div>");

		txt.a("    <div class=\"jskui_group\">");

		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
		txt.a("        <tr>");
		txt.a("            <th width=\"50\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
		txt.a("            <th>Code</th>");
		txt.a("            <th>Title</th>");
		txt.a("        </tr>");
		while(list.next()) {
			// Each row's click handler carries its mat_no through ro.toEncode; doMatrixView calls
			// setDecode("mat_no") on it before looking the record up.
			txt.a("        <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\" onclick=\"fn_view('"+ro.toEncode(list.getString("mat_no"))+"'); return false;\" style=\"cursor:pointer\">");
			// getCountAsc supplies the running row number shown in the first column.
			txt.a("            <td>"+list.getCountAsc()+"</td>");
			// Code and title go through htmlText, so stored text containing markup characters
			// shows as text rather than being parsed as HTML.
			txt.a("            <td class=\"jskui_left\">"+htmlText(list.getString("mat_code"))+"</td>");
			txt.a("            <td class=\"jskui_left\">"+htmlText(list.getString("mat_title"))+"</td>");
			txt.a("        </tr>");
		}
		txt.a("    </table>");
		txt.a("    </div>");

		txt.a("    </div>");

		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");

		this.toPrint(txt);
	}

	@Link("/platform/matrix/matrix_view.do")
	public void doMatrixView() throws Exception {

		// Must run before getMatrixInfo and getMatrixDataList, because both read mat_no from ro.
		this.setDecode("mat_no");

		// info supplies the code, title and mat_no for the form fields; list supplies the stored
		// grid rows with columns c1 to c15.
		DData info = service.getMatrixInfo(ro);

		DList list = service.getMatrixDataList(ro);

		Txt txt = new Txt();

		txt.a("<!DOCTYPE html>");
		txt.a("<html lang=\"ko\">");
		txt.a("<head>");

		txt.a(CommonUtils.getHeader(ro));

		// Appending CoreUtils.getRevision() as a query string changes the script URL on each new
		// revision, so browsers fetch the new grid script instead of a cached copy.
		txt.a("<script type=\"text/javascript\" src=\""+jcontext+"/web/zenterel/platform/js/zenterel.grid.min.js?"+CoreUtils.getRevision()+"\"></script>");

		txt.a("<style type=\"text/css\">");
		txt.a("input:focus");
		txt.a("{");
		txt.a("  outline: none !important;");
		txt.a("}");
		txt.a("input[type=text]::-ms-clear"); // 인터넷 익스플로러 전용 취소
		txt.a("{");
		txt.a("    display:none;");
		txt.a("}");
		txt.a("</style>");

		txt.a("<script type=\"text/javascript\">");
		// grid_align is passed to jskfn_grid_init when the page finishes loading.
		txt.a("var grid_align=\"left\";");
		txt.a("window.onload = function()");
		txt.a("{");
		txt.a("    try{parent.jskfn_offloading();}catch(e){}");
		txt.a("    jskfn_grid_init(grid_align);");
		txt.a("};");
		txt.a("window.onerror = function(msg,url,line)");
		txt.a("{");
		txt.a("    try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("};");

		// The grid helpers below look the table up through this name, so it must match the id
		// grid_table given to the grid table in the body.
		txt.a("var jskvar_grid_name = \"grid_table\";");

		// Appends or inserts a row with all sixteen cells empty; the sixteen empty strings fill
		// the row-header cell plus the fifteen data cells.
		txt.a("function jskfn_grid_new_line_blank(insert_line)");
		txt.a("{");
		txt.a("    jskfn_grid_new_line(insert_line, \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\");");
		txt.a("};");

	    // Builds one grid row in the browser with the same shape as the rows rendered on the
	    // server: a clickable row-header th followed by fifteen editable left-aligned cells.
	    txt.a("function jskfn_grid_new_line(insert_line, col1, col2, col3, col4, col5, col6, col7, col8, col9, col10, col11, col12, col13, col14, col15, col16)");
	    txt.a("{");
	    txt.a("    var row;");
	    // An insert_line of -1 calls insertRow() with no argument, which appends the row at the
	    // end of the table; any other value inserts it at that row index.
	    txt.a("    if(insert_line==-1)");
	    txt.a("    {");
	    txt.a("        row = jskfn.getId(jskvar_grid_name).insertRow();");
	    txt.a("    }");
	    txt.a("    else");
	    txt.a("    {");
	    txt.a("        row = jskfn.getId(jskvar_grid_name).insertRow(insert_line);");
	    txt.a("    }");
	    // These three attributes match the ones on the server-rendered rows, so grid functions
	    // treat script-added and server-added rows the same way.
	    txt.a("    row.setAttribute(\"gline\", \"true\");");
	    txt.a("    row.setAttribute(\"gmenu\", \"true\");");
	    txt.a("    row.setAttribute(\"gdelete\", \"true\");");

	    // The first cell is a th made with createElement and appended, because insertCell only
	    // creates td cells; it has to exist before insertCell(1), since insertCell fails when the
	    // index is greater than the current cell count.
	    txt.a("    var cell1 = document.createElement(\"th\");");
	    txt.a("    cell1.oncontextmenu = function () { jskfn_grid_mouserightdown(event, this); return false; };");
	    txt.a("    cell1.onmousedown = function () { jskfn_grid_mousedown(this); };");
	    txt.a("    cell1.onmousemove = function () { jskfn_grid_mouseover(this); };");
	    txt.a("    cell1.style.cursor=\"pointer\";");
	    txt.a("    row.appendChild(cell1);");
	    txt.a("    cell1.innerHTML = col1;");
	    // Each data cell gets gedit="true" and a click handler so that clicking it opens the
	    // inline editor; cells 2 to 16 repeat this same setup.
	    txt.a("    var cell2 = row.insertCell(1);");
	    txt.a("    cell2.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell2.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell2.style.cursor=\"pointer\";");
	    txt.a("    cell2.style.textAlign=\"left\";");
	    txt.a("    cell2.innerHTML = col2;");
	    txt.a("    var cell3 = row.insertCell(2);");
	    txt.a("    cell3.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell3.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell3.style.cursor=\"pointer\";");
	    txt.a("    cell3.style.textAlign=\"left\";");
	    txt.a("    cell3.innerHTML = col3;");
	    txt.a("    var cell4 = row.insertCell(3);");
	    txt.a("    cell4.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell4.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell4.style.cursor=\"pointer\";");
	    txt.a("    cell4.style.textAlign=\"left\";");
	    txt.a("    cell4.innerHTML = col4;");
	    txt.a("    var cell5 = row.insertCell(4);");
	    txt.a("    cell5.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell5.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell5.style.cursor=\"pointer\";");
	    txt.a("    cell5.style.textAlign=\"left\";");
	    txt.a("    cell5.innerHTML = col5;");
	    txt.a("    var cell6 = row.insertCell(5);");
	    txt.a("    cell6.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell6.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell6.style.cursor=\"pointer\";");
	    txt.a("    cell6.style.textAlign=\"left\";");
	    txt.a("    cell6.innerHTML = col6;");
	    txt.a("    var cell7 = row.insertCell(6);");
	    txt.a("    cell7.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell7.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell7.style.cursor=\"pointer\";");
	    txt.a("    cell7.style.textAlign=\"left\";");
	    txt.a("    cell7.innerHTML = col7;");
	    txt.a("    var cell8 = row.insertCell(7);");
	    txt.a("    cell8.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell8.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell8.style.cursor=\"pointer\";");
	    txt.a("    cell8.style.textAlign=\"left\";");
	    txt.a("    cell8.innerHTML = col8;");
	    txt.a("    var cell9 = row.insertCell(8);");
	    txt.a("    cell9.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell9.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell9.style.cursor=\"pointer\";");
	    txt.a("    cell9.style.textAlign=\"left\";");
	    txt.a("    cell9.innerHTML = col9;");
	    txt.a("    var cell10 = row.insertCell(9);");
	    txt.a("    cell10.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell10.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell10.style.cursor=\"pointer\";");
	    txt.a("    cell10.style.textAlign=\"left\";");
	    txt.a("    cell10.innerHTML = col10;");
	    txt.a("    var cell11 = row.insertCell(10);");
	    txt.a("    cell11.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell11.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell11.style.cursor=\"pointer\";");
	    txt.a("    cell11.style.textAlign=\"left\";");
	    txt.a("    cell11.innerHTML = col11;");
	    txt.a("    var cell12 = row.insertCell(11);");
	    txt.a("    cell12.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell12.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell12.style.cursor=\"pointer\";");
	    txt.a("    cell12.style.textAlign=\"left\";");
	    txt.a("    cell12.innerHTML = col12;");
	    txt.a("    var cell13 = row.insertCell(12);");
	    txt.a("    cell13.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell13.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell13.style.cursor=\"pointer\";");
	    txt.a("    cell13.style.textAlign=\"left\";");
	    txt.a("    cell13.innerHTML = col13;");
	    txt.a("    var cell14 = row.insertCell(13);");
	    txt.a("    cell14.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell14.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell14.style.cursor=\"pointer\";");
	    txt.a("    cell14.style.textAlign=\"left\";");
	    txt.a("    cell14.innerHTML = col14;");
	    txt.a("    var cell15 = row.insertCell(14);");
	    txt.a("    cell15.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell15.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell15.style.cursor=\"pointer\";");
	    txt.a("    cell15.style.textAlign=\"left\";");
	    txt.a("    cell15.innerHTML = col15;");
	    txt.a("    var cell16 = row.insertCell(15);");
	    txt.a("    cell16.onclick = function () { jskfn_grid_click(this); };");
	    txt.a("    cell16.setAttribute(\"gedit\", \"true\");");
	    txt.a("    cell16.style.cursor=\"pointer\";");
	    txt.a("    cell16.style.textAlign=\"left\";");
	    txt.a("    cell16.innerHTML = col16;");
	    txt.a("};");

		// Keeps ten blank rows available by counting the rows whose column-1 text is empty and
		// appending the difference. For example, three blank rows out of eight lead to seven new
		// rows; with ten or more blank rows nothing is added.
		txt.a("function jskfn_grid_basic_line()");
	    txt.a("{");
	    txt.a("    var check_cols = 1;");
	    txt.a("    var max_blank = 10;");
	    txt.a("    var blank_cnt = 0;");
	    // The header row is counted here too, but its column 1 holds the text "1", so it never
	    // counts as blank.
	    txt.a("    var len_rows = jskfn.getId(jskvar_grid_name).rows.length;");
	    txt.a("    for(var i=0;i<len_rows;i++)");
	    txt.a("    {");
	    txt.a("        if(jskfn.getId(jskvar_grid_name).rows[i].cells[check_cols].textContent==\"\")");
	    txt.a("        {");
	    txt.a("            blank_cnt++;");
	    txt.a("        }");
	    txt.a("    }");
	    txt.a("    if(blank_cnt<max_blank)");
	    txt.a("    {");
	    txt.a("        for(var i=blank_cnt;i<max_blank;i++)");
	    txt.a("        {");
	    txt.a("            jskfn_grid_new_line(-1, \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\");");
	    txt.a("        }");
	    txt.a("    }");
	    txt.a("};");

	    // Both hooks are defined with empty bodies, so double-click and change events cause no
	    // extra work on this page.
	    txt.a("function jskfn_grid_input_dblclick(index, value)");
	    txt.a("{");
	    txt.a("};");

	    txt.a("function jskfn_grid_change()");
	    txt.a("{");
	    txt.a("};");

	    // Serialises the grid into the hidden grid_data field and submits it to the update save
	    // URL. The format is rows joined by "|" and fields joined by "^", each row being its table
	    // index, the fifteen URI-encoded cell texts, and a closing "END". Example: "2^a^^b^^^^^^^^^^^^^END".
	    txt.a("function jskfn_grid_data_collection()");
	    // The whole body is inside try so that an error in collecting the data is logged and the
	    // form is not submitted with partial data.
	    txt.a("{");
	    txt.a("    try");
	    txt.a("    {");
	    txt.a("        var table = jskfn.getId(\"grid_table\");");
		txt.a("        var len_rows = table.rows.length;");
		txt.a("        var col1 = \"\";");
		txt.a("        var col2 = \"\";");
		txt.a("        var col1_t = \"\";");
		txt.a("        var col2_t = \"\";");
		txt.a("        var temp_grid_data=\"\";");
		// i starts at 1 to skip the header row, which carries gline="false" and holds the column
		// numbers rather than data.
		txt.a("        for(var i=1;i<len_rows;i++)");
		txt.a("        {");
		// textContent returns the unescaped text of each cell, so values written through htmlText
		// on the server come back as they were stored.
		txt.a("            col1 = table.rows[i].cells[1].textContent;");
		txt.a("            col2 = table.rows[i].cells[2].textContent;");
	    txt.a("            col3 = table.rows[i].cells[3].textContent;");
	    txt.a("            col4 = table.rows[i].cells[4].textContent;");
	    txt.a("            col5 = table.rows[i].cells[5].textContent;");
	    txt.a("            col6 = table.rows[i].cells[6].textContent;");
	    txt.a("            col7 = table.rows[i].cells[7].textContent;");
	    txt.a("            col8 = table.rows[i].cells[8].textContent;");
	    txt.a("            col9 = table.rows[i].cells[9].textContent;");
	    txt.a("            col10 = table.rows[i].cells[10].textContent;");
	    txt.a("            col11 = table.rows[i].cells[11].textContent;");
	    txt.a("            col12 = table.rows[i].cells[12].textContent;");
	    txt.a("            col13 = table.rows[i].cells[13].textContent;");
	    txt.a("            col14 = table.rows[i].cells[14].textContent;");
	    txt.a("            col15 = table.rows[i].cells[15].textContent;");
		// A cell being edited holds the inline editor jskid_grid_input; its value is read from
		// that editor instead. The else-if chain only replaces the first such cell
		// in a row, which relies on only one cell being open at a time.
		txt.a("            if(table.rows[i].cells[1].querySelector(\"#jskid_grid_input\")!=null)");
		txt.a("            {");
		txt.a("                col1 = jskfn.getId(\"jskid_grid_input\").value;");
		txt.a("            }");
		txt.a("            else if(table.rows[i].cells[2].querySelector(\"#jskid_grid_input\")!=null)");
		txt.a("            {");
		txt.a("                col2 = jskfn.getId(\"jskid_grid_input\").value;");
		txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[3].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col3 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[4].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col4 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[5].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col5 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[6].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col6 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[7].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col7 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[8].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col8 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[9].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col9 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[10].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col10 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[11].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col11 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[12].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col12 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[13].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col13 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[14].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col14 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    txt.a("            else if(table.rows[i].cells[15].querySelector(\"#jskid_grid_input\")!=null)");
	    txt.a("            {");
	    txt.a("                col15 = jskfn.getId(\"jskid_grid_input\").value;");
	    txt.a("            }");
	    // Rows whose fifteen cells are all empty are skipped, but i is still the table row index,
	    // so the indices sent can have gaps; the save handler ignores this first field.
	    txt.a("            if(col1 != \"\" || col2 != \"\" || col3 != \"\" || col4 != \"\" || col5 != \"\" || col6 != \"\" || col7 != \"\" || col8!=\"\" || col9 != \"\" || col10 != \"\" || col11 != \"\" || col12 != \"\" || col13 != \"\" || col14 != \"\" || col15 != \"\")");
	    txt.a("            {");
	    // The first kept row is written without a leading "|", so the string never starts with an
	    // empty row.
	    txt.a("                if(temp_grid_data == \"\")");
	    txt.a("                {");
	    // encodeURIComponent turns "^" and "|" inside cell text into %5E and %7C, so cell contents
	    // cannot be confused with the separators; the save handler decodes each field after
	    // splitting.
	    txt.a("                    temp_grid_data += i+\"^\"+encodeURIComponent(col1)+\"^\"+encodeURIComponent(col2)+\"^\"+encodeURIComponent(col3)+\"^\"+encodeURIComponent(col4)+\"^\"+encodeURIComponent(col5)+\"^\"+encodeURIComponent(col6)+\"^\"+encodeURIComponent(col7)+\"^\"+encodeURIComponent(col8)+\"^\"+encodeURIComponent(col9)+\"^\"+encodeURIComponent(col10)+\"^\"+encodeURIComponent(col11)+\"^\"+encodeURIComponent(col12)+\"^\"+encodeURIComponent(col13)+\"^\"+encodeURIComponent(col14)+\"^\"+encodeURIComponent(col15)+\"^END\";");
	    txt.a("                }");
	    txt.a("                else");
	    txt.a("                {");
	    txt.a("                    temp_grid_data += \"|\"+i+\"^\"+encodeURIComponent(col1)+\"^\"+encodeURIComponent(col2)+\"^\"+encodeURIComponent(col3)+\"^\"+encodeURIComponent(col4)+\"^\"+encodeURIComponent(col5)+\"^\"+encodeURIComponent(col6)+\"^\"+encodeURIComponent(col7)+\"^\"+encodeURIComponent(col8)+\"^\"+encodeURIComponent(col9)+\"^\"+encodeURIComponent(col10)+\"^\"+encodeURIComponent(col11)+\"^\"+encodeURIComponent(col12)+\"^\"+encodeURIComponent(col13)+\"^\"+encodeURIComponent(col14)+\"^\"+encodeURIComponent(col15)+\"^END\";");
	    txt.a("                }");
	    txt.a("            }");
		txt.a("        }");
	    // Writes into the hidden grid_data input declared in the form, which is the only route by
	    // which grid contents reach matrix_update_save.do.
	    txt.a("        jskfn.getId(\"grid_data\").value=temp_grid_data;");
	    txt.a("        document.jskform.action = jskfn_open_url(\"/platform/matrix/matrix_update_save.do\");");
	    txt.a("        jskfn_submit(document.jskform);");
	    txt.a("    }");
	    txt.a("    catch(e)");
	    txt.a("    {");
	    txt.a("        console.log(e);");
	    txt.a("    }");
	    txt.a("};");

	    txt.a("function fn_update()");
		txt.a("{");
		// The save starts only through the confirm callback; the dialog is opened on the parent
		// window.
		txt.a("    parent.jskfn_confirm(\"Are you sure you want to update?\", fn_update_save);");
		txt.a("};");
		txt.a("function fn_update_save()");
		txt.a("{");
		// The open editor is closed first, and collection runs afterwards on the settled table.
		txt.a("    jskfn_grid_cell_edit_close(false);");
		txt.a("    jskfn_grid_data_collection();");
		txt.a("};");

		txt.a("function fn_delete()");
		txt.a("{");
		txt.a("    parent.jskfn_confirm(\"Are you sure you want to delete?\", fn_delete_save);");
		txt.a("};");
		txt.a("function fn_delete_save()");
		txt.a("{");
		// Posts the form, including the hidden mat_no, to the delete handler.
		txt.a("    document.jskform.action = jskfn_open_url(\"/platform/matrix/matrix_delete_save.do\");");
		txt.a("    jskfn_submit(document.jskform);");
		txt.a("};");

		txt.a("function fn_list()");
		txt.a("{");
		txt.a("    document.jskform.action = jskfn_open_url(\"/platform/matrix/matrix_list.do\");");
		txt.a("    jskfn_document(document.jskform);");
		txt.a("};");
		txt.a("function fn_download()");
		txt.a("{");
		// Posts mat_no to the download handler, which answers with an .xls file.
		txt.a("    document.jskform.action = jskfn_open_url(\"/platform/matrix/matrix_download.do\");");
		txt.a("    jskfn_submit(document.jskform);");
		txt.a("};");

		txt.a("</script>");

		txt.a("</head>");
		// The body-level mouse, click and key handlers let the grid track drag selection, close
		// its context menu and react to the keyboard anywhere on the page.
		txt.a("<body class=\"jskui_body_white\" onmouseup=\"jskfn_grid_mouseup()\" onclick=\"jskfn_grid_menu_close()\" onkeydown=\"jskfn_grid_keydown(event)\">");

		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		// mat_no is taken from the looked-up record rather than from the request, so for a new
		// matrix this hidden field is posted with the value info.getString returns for a missing
		// record.
		txt.a("<input type=\"hidden\" name=\"mat_no\" id=\"mat_no\" value=\""+ro.toEncode(info.getString("mat_no"))+"\" />");
		txt.a("<input type=\"hidden\" name=\"grid_data\" id=\"grid_data\" value=\"\" />");

		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">Matrix</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");

		txt.a("<div class=\"jskui_main\">");

		// The auth value controls the buttons: "view" hides the whole bar; "edit" keeps Update and
		// Download but hides Clear, Delete and Cancel; any other value shows every button.
		if(!ro.equals("auth","view")) {
			txt.a("    <div class=\"jskui_button_bar\">");

			txt.a("    <button type=\"button\" name=\"btn_update\" id=\"btn_update\" onclick=\"fn_update(); return false;\">Update</button>");
			txt.a("    <img src=\"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");

			if(!ro.equals("auth","edit")) {
				txt.a("    <button type=\"button\" name=\"btn_clear\" id=\"btn_clear\" onclick=\"jskfn_grid_all_line_delete(); return false;\">Clear</button>");
				txt.a("    <img src=\"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			}

			// Download and Delete appear only when the request carries a mat_no, so a page opened
			// through fn_add shows neither.
			if(!ro.nullString("mat_no")) {
				txt.a("    <button type=\"button\" name=\"btn_download\" id=\"btn_download\" onclick=\"fn_download(); return false;\">Download</button>");

				if(!ro.equals("auth","edit")) {
					txt.a("    <img src=\"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
					txt.a("    <button type=\"button\" name=\"btn_delete\" id=\"btn_delete\" onclick=\"fn_delete(); return false;\">Delete</button>");
					txt.a("    <img src=\"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
				}
			}

			if(!ro.equals("auth","edit")) {
				txt.a("    <button type=\"button\" name=\"btn_delete\" id=\"btn_delete\" onclick=\"fn_list(); return false;\">Cancel</button>");
			}

			txt.a("    </div>");
		}

		txt.a("    <div class=\"jskui_group\">");

		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">Code <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		// The code field is read-only in both "view" and "edit" modes, while the title field stays
		// editable in every mode.
		txt.a("    <td class=\"jskui_left\"><input type=\"text\" name=\"mat_code\" id=\"mat_code\" value=\""+htmlText(info.getString("mat_code"))+"\" style=\"width:100%\" maxlength=\"100\" ");
		if(ro.equals("auth","view") || (ro.equals("auth","edit"))) {
			txt.a(" readonly=\"readonly\" ");
		}
		txt.a(" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">Title <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		txt.a("    <td class=\"jskui_left\"><input type=\"text\" name=\"mat_title\" id=\"mat_title\" value=\""+htmlText(info.getString("mat_title"))+"\" style=\"width:100%\" maxlength=\"100\" /></td>");
		txt.a("    </tr>");
		txt.a("    </table>");

	    txt.a("    </div>");

	    txt.a("    <div class=\"jskui_group\">");
	    // Script-added rows and the collection step both find this table by the id grid_table.
	    txt.a("        <table class=\"jskui_table no-drag jskui_grid_table\" id=\"grid_table\">");
	    // gline="false" marks the header row so grid functions can tell it apart from data rows;
	    // jskfn_grid_data_collection skips it by starting at row 1.
	    txt.a("        <tr gline=\"false\">");
	    txt.a("        <th width=\"50\"></th>");
	    txt.a("        <th width=\"150\">1</th>");
	    txt.a("        <th width=\"150\">2</th>");
	    txt.a("        <th width=\"150\">3</th>");
	    txt.a("        <th width=\"150\">4</th>");
	    txt.a("        <th width=\"150\">5</th>");
	    txt.a("        <th width=\"150\">6</th>");
	    txt.a("        <th width=\"150\">7</th>");
	    txt.a("        <th width=\"150\">8</th>");
	    txt.a("        <th width=\"150\">9</th>");
	    txt.a("        <th width=\"150\">10</th>");
	    txt.a("        <th width=\"150\">11</th>");
	    txt.a("        <th width=\"150\">12</th>");
	    txt.a("        <th width=\"150\">13</th>");
	    txt.a("        <th width=\"150\">14</th>");
	    txt.a("        <th width=\"150\">15</th>");
	    txt.a("        </tr>");
		// Only stored rows are rendered here; blank rows are never added on the server.
		while(list.next()) {
		    txt.a("        <tr gline=\"true\" gmenu=\"true\" gdelete=\"true\">");
		    txt.a("        <th oncontextmenu=\"jskfn_grid_mouserightdown(event, this); return false;\" onmousedown=\"jskfn_grid_mousedown(this);\" onmousemove=\"jskfn_grid_mouseover(this);\" style=\"cursor:pointer\"></th>");
		    // Every cell value passes through htmlText, so text typed into the grid earlier is
		    // shown literally and cannot break the table markup.
		    txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c1"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c2"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c3"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c4"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c5"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c6"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c7"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c8"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c9"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c10"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c11"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c12"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c13"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c14"))+"</td>");
			txt.a("        <td gedit=\"true\" style=\"cursor:pointer;text-align:left\">"+htmlText(list.getString("c15"))+"</td>");
		    txt.a("        </tr>");
		}
	    txt.a("        </table>");
	    txt.a("    </div>");
		txt.a("</div>");

		txt.a("</body>");
		txt.a("</html>");

		this.toPrint(txt);

	}

	/**
	 * Escapes the five characters that are special in HTML text and in quoted attribute values, so
	 * it is usable both between tags and inside value="...". A null value becomes an empty string;
	 * other characters pass through unchanged. Example: a<"b" becomes a&lt;&quot;b&quot;.
	 */
	private static String htmlText(String value) {
		if(value == null) return "";
		// The builder starts at the input length, which is a lower bound for the result, since
		// each escape only makes the text longer.
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch(c) {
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
	 * Checks the code first and then the title, and stops at the first one that is missing, so at
	 * most one alert script is printed per call. A false result also calls setFailure before
	 * returning.
	 */
	private boolean vvMatrixCheck(int action_type) throws Exception{

		boolean validation = false;

		// nullSpace is used rather than nullString, in line with rejecting a code that is present
		// but blank.
		if(ro.nullSpace("mat_code")) {
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			// The alert is raised two windows up, on parent.parent, where jskfn_alert_red is
			// expected to be defined.
			txt.an("parent.parent.jskfn_alert_red('Please enter the matrix code.');");
			txt.an("</script>");
			this.toPrint(txt);
		}
		else if(ro.nullSpace("mat_title")) {
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("parent.parent.jskfn_alert_red('Please enter the matrix title.');");
			txt.an("</script>");
			this.toPrint(txt);
		}
		else {
			validation = true;
		}

		if (validation==false){
			this.setFailure();
		}

		return validation;
	 }

	@Link("/platform/matrix/matrix_update_save.do")
	public void doMatrixUpdateSave() throws Exception {


		// Must run before vvMatrixCheck and setMatrix, because the service reads mat_no from ro to
		// know which matrix to write.
		this.setDecode("mat_no");

		// When validation fails, vvMatrixCheck has already printed the alert, so the method simply
		// ends without saving.
		if(vvMatrixCheck(10)) {

			String grid_data = ro.getString("grid_data");

			// The regex "[|]" matches a literal pipe; a bare "|" would be an empty alternation in
			// Java's split and would split between every character.
			String[] line = grid_data.split("[|]");

			DList item = new DList();

			// These holders are declared outside the loop, but each one is reassigned inside the
			// length check before it is stored, so values from one row never carry over into the
			// next.
			String item_1 = "";
			String item_2 = "";
			String item_3 = "";
			String item_4 = "";
			String item_5 = "";
			String item_6 = "";
			String item_7 = "";
			String item_8 = "";
			String item_9 = "";
			String item_10 = "";
			String item_11 = "";
			String item_12 = "";
			String item_13 = "";
			String item_14 = "";
			String item_15 = "";

			for(int i = 0; i < line.length; i++){
				// The trailing END field is what keeps empty cells at the end of a row: split
				// drops trailing empty strings, so "2^a^^b^^^^^^^^^^^^^END" gives 17 parts, and
				// without END it would give only 4.
				String[] item_line = line[i].split("\\^");
				// Decoding happens after splitting, so a %5E or %7C inside a cell becomes "^" or
				// "|" only once the separators have already been handled.
				for(int j = 0; j < item_line.length; j++) item_line[j] = URLDecoder.decode(item_line[j], "UTF-8");
				DData item_data = new DData();
				// A row needs its index plus fifteen cells, so 16 parts; shorter rows are dropped
				// without warning. An empty grid_data splits into a single empty string and
				// produces no rows at all.
				if(item_line.length>=16) {
					// Index 0, the browser's row number, is ignored; cells 1 to 15 are trimmed and
					// any tab or newline inside them is removed before storage.
					item_1 = item_line[1].trim().replace("\t", "").replace("\n", "");
					item_2 = item_line[2].trim().replace("\t", "").replace("\n", "");
					item_3 = item_line[3].trim().replace("\t", "").replace("\n", "");
					item_4 = item_line[4].trim().replace("\t", "").replace("\n", "");
					item_5 = item_line[5].trim().replace("\t", "").replace("\n", "");
					item_6 = item_line[6].trim().replace("\t", "").replace("\n", "");
					item_7 = item_line[7].trim().replace("\t", "").replace("\n", "");
					item_8 = item_line[8].trim().replace("\t", "").replace("\n", "");
					item_9 = item_line[9].trim().replace("\t", "").replace("\n", "");
					item_10 = item_line[10].trim().replace("\t", "").replace("\n", "");
					item_11 = item_line[11].trim().replace("\t", "").replace("\n", "");
					item_12 = item_line[12].trim().replace("\t", "").replace("\n", "");
					item_13 = item_line[13].trim().replace("\t", "").replace("\n", "");
					item_14 = item_line[14].trim().replace("\t", "").replace("\n", "");
					item_15 = item_line[15].trim().replace("\t", "").replace("\n", "");

					// set
					item_data.set("item_1", item_1);
					item_data.set("item_2", item_2);
					item_data.set("item_3", item_3);
					item_data.set("item_4", item_4);
					item_data.set("item_5", item_5);
					item_data.set("item_6", item_6);
					item_data.set("item_7", item_7);
					item_data.set("item_8", item_8);
					item_data.set("item_9", item_9);
					item_data.set("item_10", item_10);
					item_data.set("item_11", item_11);
					item_data.set("item_12", item_12);
					item_data.set("item_13", item_13);
					item_data.set("item_14", item_14);
					item_data.set("item_15", item_15);

					// Rows are added in the order they were submitted, so blank rows the browser
					// skipped simply leave no gap in the saved list.
					item.add(item_data);
				}

			}

			// setMatrix receives the full list of rows in one call, even when the list is empty.
			service.setMatrix(ro, item);

			// After saving, the handler passes the list URL, the "_parent" target and an alert
			// script to toMove.
			this.toMove(CoreUtils.getContext()+"/platform/matrix/matrix_list.do" , "","_parent", "parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
		}

	}

	@Link("/platform/matrix/matrix_delete_save.do")
	public void doMatrixDeleteSave() throws Exception {

		// Must run before setMatrixDelete, which reads mat_no from ro.
		this.setDecode("mat_no");

		service.setMatrixDelete(ro);

		Txt txt = new Txt();
		txt.an("<script type=\"text/javascript\">");
		// The returned script shows the localized confirmation on parent.parent and then sends the
		// parent frame back to the list page.
		txt.an("parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');");

		txt.an("parent.location='"+CoreUtils.getContext()+"/platform/matrix/matrix_list.do';");
		txt.an("</script>");
		this.toPrint(txt);
	}

	@Link("/platform/matrix/matrix_download.do")
	public void doMatrixDownload() throws Exception {

		UserBean user = ZenteRelUser.getUser();

		// The temporary directory comes from the matrix_excel_temp_save_url key of the "platform"
		// configuration and passes through toConvertPath before use.
		JConfigEx confex = JConfigEx.getInstance("platform");

		String dirPath = confex.getString("platform", "matrix_excel_temp_save_url");

		dirPath = CoreUtils.toConvertPath(dirPath);

		// The file name is the user number appended directly to the converted path; for example, a
		// path of /tmp/matrix/ and u_no 7 give /tmp/matrix/7, so the same user always writes to
		// the same file.
		String filePath = dirPath+user.u_no;

		// The outer finally removes the temporary file whether the export succeeds or fails,
		// including when setDecode or the service call throws.
		try {

			File file_dir = new File(dirPath);
			if(file_dir.exists()==false) {
				// A directory that is missing and cannot be created stops the download with an
				// exception, before any data is read.
				if(file_dir.mkdirs()==false) throw new Exception("make directory failed");
			}

			this.setDecode("mat_no");

			// This is the same row list the view page renders, so the spreadsheet holds exactly
			// the stored rows with no blank padding.
			DList list = service.getMatrixDataList(ro);

			// HSSFWorkbook produces the binary .xls format, which matches the MatrixExcel.xls name
			// used for the download.
			HSSFWorkbook wb = new HSSFWorkbook();
			HSSFSheet sheet = wb.createSheet("MATRIX");
			HSSFRow row = null;
			HSSFCell cell = null;

			while(list.next()) {
				// POI row indices start at 0, so list.i - 1 is used as the sheet row index; column
				// indices 0 to 14 hold c1 to c15.
				row = sheet.createRow(list.i-1);
				cell = row.createCell(0);
				cell.setCellValue(list.getString("c1"));
				cell = row.createCell(1);
				cell.setCellValue(list.getString("c2"));
				cell = row.createCell(2);
				cell.setCellValue(list.getString("c3"));
				cell = row.createCell(3);
				cell.setCellValue(list.getString("c4"));
				cell = row.createCell(4);
				cell.setCellValue(list.getString("c5"));
				cell = row.createCell(5);
				cell.setCellValue(list.getString("c6"));
				cell = row.createCell(6);
				cell.setCellValue(list.getString("c7"));
				cell = row.createCell(7);
				cell.setCellValue(list.getString("c8"));
				cell = row.createCell(8);
				cell.setCellValue(list.getString("c9"));
				cell = row.createCell(9);
				cell.setCellValue(list.getString("c10"));
				cell = row.createCell(10);
				cell.setCellValue(list.getString("c11"));
				cell = row.createCell(11);
				cell.setCellValue(list.getString("c12"));
				cell = row.createCell(12);
				cell.setCellValue(list.getString("c13"));
				cell = row.createCell(13);
				cell.setCellValue(list.getString("c14"));
				cell = row.createCell(14);
				cell.setCellValue(list.getString("c15"));
			}

			FileOutputStream fileOut = null;
			try {
			    // The workbook is written in full before the download starts, because
			    // toFileDownload reads from this path.
			    fileOut = new FileOutputStream(filePath);
			    wb.write(fileOut);
			    // The stream is closed here on success; the finally block closes it again when
			    // write throws, and a second close on a FileOutputStream has no effect.
			    fileOut.close();

			} finally {
			    if(fileOut != null) fileOut.close();
			}

			// The browser is offered MatrixExcel.xls as the file name, whatever the temporary file
			// on disk is called.
			HttpRequest.toFileDownload(ro, filePath, "MatrixExcel.xls");

		}
		finally {
			File excel_file = new File(filePath);
			// The isFile check skips deletion when the file was never created, for example when
			// creating the directory failed.
			if(excel_file.isFile()==true) excel_file.delete();
		}

	}

}
