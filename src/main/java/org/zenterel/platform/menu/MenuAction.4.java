package org.zenterel.platform.menu;
import zenterel.platform.PlatformChannel;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.theme.ThemeService;
import org.zenterel.platform.theme.ThemeServiceFactory;

/**
 * Renders the edit page for one menu group. The fixed group fields are rendered on the server, and
 * the menu tree is edited entirely in the browser and posted as a flat list on save.
 */
@Control(value = 40)
public class MenuAction extends PlatformChannel {

	@Link("/platform/menu/menu_modify.do")
	public void doMenuModify() throws Exception {
		// Runs before the check so that g_no is in its expected form when DataCheck reads it. When
		// the check fails nothing is printed.
		setDecode("g_no");
		if (DataCheck.check(ro, "zenterel_menu_group", "g_no", "g_no")) {
			ThemeService themeservice = ThemeServiceFactory.getInstance();
			DList themelist = themeservice.getThemeList(ro);

			MenuService service = MenuServiceFactory.getInstance();
			DData data1 = service.getMenuGroupInfo(ro);
			DList list = service.getMenuItemList(ro);

			Txt txt = new Txt();
			txt.a("<!DOCTYPE html>");
			txt.a("<html lang=\"ko\">");
			txt.a("<head>");
			txt.a(CommonUtils.getHeader(ro));

			txt.a("<script type=\"text/javascript\">");
			txt.a("    window.onload = function()");
			txt.a("    {");
			txt.a("        try{parent.jskfn_offloading();}catch(e){}");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			txt.a("    window.onerror = function(msg,url,line)");
			txt.a("    {");
			txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
			txt.a("    };");

			txt.a("    function fn_escape_html(s)");
			txt.a("    {");
			// The client-side counterpart of toHtml, applied to every menulist field placed into
			// innerHTML or hidden inputs.
			txt.a("        return String(s).replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;').replace(/\\\"/g,'&quot;').replace(/'/g,'&#39;');");
			txt.a("    };");

			txt.a("    function fn_cancel()");
			txt.a("    {");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_view.do\");");
			txt.a("        jskfn_document(document.jskform);");
			txt.a("    };");

			txt.a("    function fn_save()");
			txt.a("    {");
			// The hidden inputs must be generated before submission, otherwise the saved menu
			// structure would be missing from the post.
			txt.a("        fn_make_submit();");
			txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_modify_save.do\");");
			txt.a("        jskfn_submit(document.jskform);");
			txt.a("    };");

			// Selection is a row index of menu_table, not a menulist index. Row 0 is the fixed
			// ROOT row, so row k shows menulist[k-1], and menu_index 0 means ROOT is selected.
			// Every handler that reads the selected item therefore uses menu_index-1.
			txt.a("    var menu_index = 0;");
			txt.a("    function fn_menu_click(idx)");
			txt.a("    {");
			txt.a("        menu_index=idx;");
			txt.a("        var i_Table = jskfn.getId(\"menu_table\").children[0];");
			txt.a("        var row_num= i_Table.rows.length;");

			txt.a("        for(var i=0;i<row_num;i++)");
			txt.a("        {");
			txt.a("            jskfn.getId(\"menu_table\").rows[i].cells[0].style.background=\"#ffffff\";");
			txt.a("        }");
			txt.a("        jskfn.getId(\"menu_table\").rows[menu_index].cells[0].style.background=\"#d1e8ff\";");

			// With ROOT selected only adding a group or menu makes sense. The detail pane is
			// cleared because there is no entry to edit.
			txt.a("        if(menu_index==0)");
			txt.a("        {");
			txt.a("            jskfn.getId(\"FP\").disabled=false;");
			txt.a("            jskfn.getId(\"FM\").disabled=true;");

			txt.a("            jskfn.getId(\"MP\").disabled=false;");
			txt.a("            jskfn.getId(\"MM\").disabled=true;");
			txt.a("            jskfn.getId(\"MU\").disabled=true;");
			txt.a("            jskfn.getId(\"MD\").disabled=true;");
			txt.a("            jskfn.getId(\"desc_table\").innerHTML = \"\";");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            fn_make_desc();");
			txt.a("            var mm=menulist[menu_index-1];");
			// A group (fold_flag Y) can be deleted or given child menus. A plain menu can only be
			// deleted as a menu.
			txt.a("            if(mm.fold_flag==\"Y\")");
			txt.a("            {");
			txt.a("                jskfn.getId(\"FP\").disabled=true;");
			txt.a("                jskfn.getId(\"FM\").disabled=false;");
			txt.a("                jskfn.getId(\"MP\").disabled=false;");
			txt.a("                jskfn.getId(\"MM\").disabled=true;");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                jskfn.getId(\"FP\").disabled=true;");
			txt.a("                jskfn.getId(\"FM\").disabled=true;");
			txt.a("                jskfn.getId(\"MP\").disabled=true;");
			txt.a("                jskfn.getId(\"MM\").disabled=false;");
			txt.a("            }");

			// Up is impossible for the first top-level entry (depth1 1, depth2 0) and for the
			// first child of any group (depth2 1).
			txt.a("            if((mm.depth1==1 && mm.depth2==0) || (mm.depth2==1))");
			txt.a("            {");
			txt.a("                jskfn.getId(\"MU\").disabled=true;");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                jskfn.getId(\"MU\").disabled=false;");
			txt.a("            }");

			// Down is enabled only if some later entry follows in the same sequence. That is
			// depth1+1 for a top-level entry, or the same depth1 with depth2+1 for a child. The
			// count starts at the selected entry; with a single entry there is nothing to swap
			// with.
			txt.a("            if(menulist.length==1)");
			txt.a("            {");
			txt.a("                jskfn.getId(\"MD\").disabled=true;");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                var snum=menulist.length;");
			txt.a("                var ck=0;");
			txt.a("                if(mm.depth2==0)");
			txt.a("                {");
			txt.a("                    for(var i=menu_index-1;i<snum;i++)");
			txt.a("                    {");
			txt.a("                        if(menulist[i].depth1==mm.depth1+1)");
			txt.a("                        {");
			txt.a("                            ck++;");
			txt.a("                        }");
			txt.a("                    } ");
			txt.a("                }");
			txt.a("                else");
			txt.a("                {");
			txt.a("                    for(var i=menu_index-1;i<snum;i++)");
			txt.a("                    {");
			txt.a("                        if(menulist[i].depth1==mm.depth1 && menulist[i].depth2==mm.depth2+1)");
			txt.a("                        {");
			txt.a("                            ck++;");
			txt.a("                        }");
			txt.a("                    }");
			txt.a("                }");
			txt.a("                if(ck>0)");
			txt.a("                {");
			txt.a("                    jskfn.getId(\"MD\").disabled=false;");
			txt.a("                }");
			txt.a("                else");
			txt.a("                {");
			txt.a("                    jskfn.getId(\"MD\").disabled=true;");
			txt.a("                }");
			txt.a("            } ");
			txt.a("        }");
			txt.a("    };");

			// A new group's depth1 is the last entry's depth1 plus one. This depends on the list
			// being sorted so the last entry holds the highest depth1. An empty list starts at
			// depth1 1.
			txt.a("    function fn_click_fp()");
			txt.a("    {");
			txt.a("        if(menulist.length==0)");
			txt.a("        {");
			// The default name of a new group comes from the language table and is inserted into
			// this script text as is.
			txt.a("            menulist[0] = new fn_menu_list(1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro, "JSTARKPLATFORM00152", "GROUP") + "', '', '', 'Y', 'N', 0, 0, 'Y');");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            var snum = menulist.length;");
			txt.a("            var i_depth1 = menulist[snum-1].depth1+1;");
			txt.a("            menulist[snum] = new fn_menu_list(i_depth1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro, "JSTARKPLATFORM00152", "GROUP") + "', '', '', 'Y', 'N', 0, 0, 'Y');");
			txt.a("        }");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			// Deletes the selected group and every entry sharing its depth1, then closes the gap.
			// Later entries shift left by loopnum and their depth1 drops by one. For example, with
			// groups 1, 2, 3 where group 2 has two menus, loopnum is 3 and old group 3 becomes
			// depth1 2. It relies on the group's entries being contiguous from the selected row
			// onward.
			txt.a("    function fn_click_fm()");
			txt.a("    {");
			txt.a("        var snum = menulist.length;");
			txt.a("        var loopnum=0;");
			txt.a("        var depth1=menulist[menu_index-1].depth1;");
			txt.a("        for(var i=menu_index-1;i<=snum-1;i++)");
			txt.a("        {");
			txt.a("            if(menulist[i].depth1==depth1)");
			txt.a("            {");
			txt.a("                loopnum++;");
			txt.a("            }");
			txt.a("        }");
			txt.a("        for(var i=menu_index-1;i<snum-loopnum;i++)");
			txt.a("        {");
			txt.a("            menulist[i+loopnum].depth1-=1;");
			txt.a("            menulist[i]=menulist[i+loopnum];");
			txt.a("        }");
			txt.a("        for(var i=0;i<loopnum;i++)");
			txt.a("        {");
			txt.a("            menulist.pop();");
			txt.a("        }");
			// After shrinking, menu_index may point past the last row; clamping it keeps
			// fn_menu_click from reading a missing row.
			txt.a("        snum = menulist.length;");
			txt.a("        if(menu_index>snum)");
			txt.a("        {");
			txt.a("            menu_index=snum;");
			txt.a("        }");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			// MP is enabled only for ROOT or a group, so the selected entry here always has depth2
			// 0. With ROOT selected, or an empty list, a new top-level menu is appended with
			// depth1 one past the last entry.
			txt.a("    function fn_click_mp()");
			txt.a("    {");
			txt.a("        if(menulist.length==0)");
			txt.a("        {");
			txt.a("            menulist[0] = new fn_menu_list(1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro, "JSTARKPLATFORM00153", "MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            if(menu_index==0)");
			txt.a("            {");
			txt.a("                var snum = menulist.length;");
			txt.a("                var i_depth1 = menulist[snum-1].depth1+1; ");
			txt.a("                menulist[snum] = new fn_menu_list(i_depth1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro, "JSTARKPLATFORM00153", "MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                var snum = menulist.length;");
			// Under a group, a blank entry first grows the array by one so the shift below has
			// room. The scan finds the last child of the group. The new menu then gets depth2 =
			// child count + 1 and is inserted right after that child. For example, a group with
			// two children gets a new child with depth2 3.
			txt.a("                menulist[snum] = new fn_menu_list(0, 0, 0, 0, 0, '', '', '', '', '', '', 0, 0, '');");
			txt.a("                var i_depth1=menulist[menu_index-1].depth1;");
			txt.a("                var i_depth2=1;");
			txt.a("                var m_index=menu_index;");
			txt.a("                for(var i=menu_index;i<snum;i++)");
			txt.a("                {");
			txt.a("                    if(menulist[i].depth1==i_depth1)");
			txt.a("                    {");
			txt.a("                        i_depth2++;");
			txt.a("                        m_index=i+1;");
			txt.a("                    }");
			txt.a("                }");
			txt.a("                for(var i=snum;i>m_index;i--)");
			txt.a("                {");
			txt.a("                    menulist[i]=menulist[i-1];");
			txt.a("                }");
			txt.a("                menulist[m_index] = new fn_menu_list(i_depth1, i_depth2, 0, 0, 0, '', '" + LangUtils.lang(ro, "JSTARKPLATFORM00153", "MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
			
			txt.a("            }");
			txt.a("        }");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			// MM is enabled only for non-group entries. A top-level menu (depth2 0) is removed,
			// and every later entry moves left with depth1 reduced by one. A child menu is
			// removed, and only its later siblings have depth2 reduced, so children stay numbered
			// 1..n.
			txt.a("    function fn_click_mm()");
			txt.a("    {");
			txt.a("        var snum = menulist.length;");
			txt.a("        if(menulist[menu_index-1].depth2==0)");
			txt.a("        {");
			txt.a("            for(var i=menu_index-1;i<snum-1;i++)");
			txt.a("            {");
			txt.a("                menulist[i+1].depth1-=1;");
			txt.a("                menulist[i]=menulist[i+1];");
			txt.a("            }");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            var depth1=menulist[menu_index-1].depth1;");
			txt.a("            for(var i=menu_index-1;i<snum-1;i++)");
			txt.a("            {");
			txt.a("                if(menulist[i+1].depth1==depth1)");
			txt.a("                {");
			txt.a("                    menulist[i+1].depth2-=1;");
			txt.a("                }");
			txt.a("            }");
			txt.a("            for(var i=menu_index-1;i<snum-1;i++)");
			txt.a("            {");
			txt.a("                menulist[i]=menulist[i+1];");
			txt.a("            }");
			txt.a("        }");
			txt.a("        menulist.pop();");
			txt.a("        snum = menulist.length;");
			txt.a("        if(menu_index>snum)");
			txt.a("        {");
			txt.a("            menu_index=snum;");
			txt.a("        }");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			// MU is disabled for the first top-level entry and the first child, so a previous
			// block or sibling always exists here. For a top-level entry, the previous block's
			// depth1 and this block's depth1 are swapped. menu_index then moves back by the
			// previous block's size, and the list is re-sorted. A child instead swaps places and
			// depth2 with the entry just above it.
			txt.a("    function fn_click_mu()");
			txt.a("    {");
			txt.a("        var mm=menulist[menu_index-1];");
			txt.a("        if(mm.depth2==0)");
			txt.a("        {");
			txt.a("            var snum = menulist.length;");
			txt.a("            var ck_p=0;");
			txt.a("            var ck_m=0;");
			txt.a("            var mm_depth1=mm.depth1;");
			txt.a("            for(i=0;i<snum;i++)");
			txt.a("            {");
			txt.a("                if(mm_depth1-1==menulist[i].depth1)");
			txt.a("                {");
			txt.a("                    ck_p++;");
			txt.a("                    menulist[i].depth1+=1;");
			txt.a("                }");
			txt.a("                else if(mm_depth1==menulist[i].depth1)");
			txt.a("                {");
			txt.a("                    ck_m++;");
			txt.a("                    menulist[i].depth1-=1;");
			txt.a("                }");
			txt.a("            }");
			txt.a("            menu_index-=ck_p;");
			txt.a("            fn_sort_menulist();");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            var temp1 = menulist[menu_index-1].depth2;");
			txt.a("            menulist[menu_index-1].depth2=menulist[menu_index-2].depth2;");
			txt.a("            menulist[menu_index-2].depth2=temp1;");
			txt.a("            var temp2 = menulist[menu_index-1];");
			txt.a("            menulist[menu_index-1] = menulist[menu_index-2];");
			txt.a("            menulist[menu_index-2] = temp2;");
			txt.a("            menu_index-=1;");
			txt.a("        }");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			// The mirror of fn_click_mu. MD is enabled only when fn_menu_click found a following
			// block (depth1+1) or sibling (depth2+1), so the neighbour read here exists.
			// menu_index moves forward by the size of the block it swapped with.
			txt.a("    function fn_click_md()");
			txt.a("    {");
			txt.a("        var mm=menulist[menu_index-1];");
			txt.a("        if(mm.depth2==0)");
			txt.a("        {");
			txt.a("            var snum = menulist.length;");
			txt.a("            var ck_p=0;");
			txt.a("            var ck_m=0;");
			txt.a("            var mm_depth1=mm.depth1;");
			txt.a("            for(i=0;i<snum;i++)");
			txt.a("            {");
			txt.a("                if(mm_depth1+1==menulist[i].depth1)");
			txt.a("                {");
			txt.a("                    ck_p++;");
			txt.a("                    menulist[i].depth1-=1;");
			txt.a("                }");
			txt.a("                else if(mm_depth1==menulist[i].depth1)");
			txt.a("                {");
			txt.a("                    ck_m++;");
			txt.a("                    menulist[i].depth1+=1;");
			txt.a("                }");
			txt.a("            }");
			txt.a("            menu_index+=ck_p;");
			txt.a("            fn_sort_menulist();");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            var temp1 = menulist[menu_index-1].depth2;");
			txt.a("            menulist[menu_index-1].depth2=menulist[menu_index].depth2;");
			txt.a("            menulist[menu_index].depth2=temp1;");
			txt.a("            var temp2 = menulist[menu_index-1];");
			txt.a("            menulist[menu_index-1] = menulist[menu_index];");
			txt.a("            menulist[menu_index] = temp2;");
			txt.a("            menu_index+=1;");
			txt.a("        } ");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			// Rebuilds every row except row 0 (ROOT) from menulist. Deleting at index 1 repeatedly
			// removes all old rows while keeping ROOT in place. The final fn_menu_click re-applies
			// selection, button states and the detail pane, so every mutation ends by calling
			// this.
			txt.a("    function fn_make_menu()");
			txt.a("    {");
			txt.a("        var i_table = jskfn.getId(\"menu_table\").children[0];");
			txt.a("        var row_num= i_table.rows.length;");
			txt.a("        var snum = menulist.length;");
			txt.a("        for(i=1;i<row_num;i++)");
			txt.a("        {");
			txt.a("            i_table.deleteRow(1);");
			txt.a("        }");
			txt.a("        for(i=0;i<snum;i++)");
			txt.a("        {");
			txt.a("            var i_row = document.createElement(\"tr\");");
			txt.a("            var i_col = document.createElement(\"td\");");
			txt.a("            i_col.style.height=\"20px\";");
			txt.a("            i_col.style.cursor=\"pointer\";");
			txt.a("            if(i==menu_index-1)");
			txt.a("            {");
			txt.a("                i_col.style.backgroundColor=\"#d1e8ff\";");
			txt.a("            }");
			txt.a("            var i_m_name=menulist[i].m_name;");
			txt.a("            var i_depth1 = menulist[i].depth1;");
			txt.a("            var i_depth2 = menulist[i].depth2;");
			txt.a("            var i_depth3 = menulist[i].depth3;");
			txt.a("            var i_depth4 = menulist[i].depth4;");
			txt.a("            var i_depth5 = menulist[i].depth5;");
			// Indent is 20px per non-zero depth level. For example, a child with depth1 2 and
			// depth2 3 gets 40px of left padding.
			txt.a("            var i_padding = 0;");
			txt.a("            if(i_depth1>0){i_padding+=20;}");
			txt.a("            if(i_depth2>0){i_padding+=20;}");
			txt.a("            if(i_depth3>0){i_padding+=20;}");
			txt.a("            if(i_depth4>0){i_padding+=20;}");
			txt.a("            if(i_depth5>0){i_padding+=20;}");
			txt.a("            i_col.style.padding=\"0px 0px 0px \"+i_padding+\"px\";");
			txt.a("            i_col.style.border=\"1px solid #c9c9c9\";");
			txt.a("            i_col.style.height=\"22px\";");
			txt.a("            i_col.style.textAlign=\"left\";");
			txt.a("            i_row.appendChild(i_col);");
			// The click handler reads rowIndex at click time rather than capturing i. Row
			// positions include ROOT and change after every rebuild.
			txt.a("            i_row.onclick=function(){fn_menu_click(this.rowIndex)};");
			txt.a("            if(menulist[i].fold_flag==\"Y\")");
			txt.a("            {");
			// Names are user-editable, so they are escaped before being concatenated into
			// innerHTML.
			txt.a("                i_col.innerHTML = \"<img src='" + jcontext + "/web/zenterel/platform/img/menu/jskimg_group.gif' style='vertical-align:middle' alt='group' />\"+fn_escape_html(i_m_name);");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                i_col.innerHTML = \"<img src='" + jcontext + "/web/zenterel/platform/img/menu/jskimg_menu.gif' style='vertical-align:middle' alt='menu' />\"+fn_escape_html(i_m_name);");
			txt.a("            }");
			txt.a("            i_table.appendChild(i_row); ");
			txt.a("        }");
			txt.a("        fn_menu_click(menu_index);");
			txt.a("    };");

			// Rebuilds the edit pane for the selected entry on every selection. URL and popup rows
			// exist only for plain menus (fold_flag N). Which radio is checked follows the entry's
			// current popup_flag and visible_flag.
			txt.a("    function fn_make_desc()");
			txt.a("    {");
			txt.a("        var mm = menulist[menu_index-1];");
			txt.a("        var str=\"\";");
			txt.a("        str+=\"<table id='desc_table' class='jskui_table'>\";");
			txt.a("        str+=\"<tr>\";");
			txt.a("        str+=\"<th width='120' class='jskui_left'>" 
					+ LangUtils.lang(ro, "JSTARKPLATFORM00040", "명칭")
					+ " <div class='jskui_required' title='Required field'></div></th>\";");
			txt.a("        str+=\"<td><input type='hidden' name='m_no' id='m_no' value='\"+fn_escape_html(mm.m_no)+\"' maxlength='30' readonly='readonly' style='width:200px'>"
					+ "<input type='text' name='m_name' id='m_name' value='\"+fn_escape_html(mm.m_name)+\"' maxlength='300' onchange=\\\"fn_input_change(this,'m_name','')\\\" style='width:100%'></td>\";");
			txt.a("        str+=\"</tr>\";");

			txt.a("        str+=\"<tr>\";");
			txt.a("        str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>\";");
			txt.a("        str+=\"<td><input type='text' name='m_text' id='m_text' value='\"+fn_escape_html(mm.m_text)+\"' maxlength='500' onchange=\\\"fn_input_change(this,'m_text','')\\\" style='width:100%'></td>\";");
			txt.a("        str+=\"</tr>\";");

			txt.a("        if(mm.fold_flag==\"N\")");
			txt.a("        {");
			txt.a("            str+=\"<tr>\";");
			txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00127", "URL주소") + "</th>\";");
			txt.a("            str+=\"<td><input type='text' name='m_url' id='m_url' value='\"+fn_escape_html(mm.m_url)+\"' maxlength='500' onchange=\\\"fn_input_change(this,'m_url','')\\\" style='width:100%'></td>\";");
			txt.a("            str+=\"</tr>\";");

			txt.a("            if(mm.popup_flag==\"Y\")");
			txt.a("            {");
			txt.a("                str+=\"<tr>\";");
			txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00128", "팝업유무") + "</th>\";");
			txt.a("                str+=\"<td class='jskui_left'>\";");
			txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','Y');\\\" checked='checked' />\";");
			txt.a("                str+=\"<label for='popup_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00150", "팝업") + "</label>\";");
			txt.a("                str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
			txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','N');\\\" />\";");
			txt.a("                str+=\"<label for='popup_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00151", "일반") + "</label>\";");
			txt.a("                str+=\"</td>\";");
			txt.a("                str+=\"</tr>\";");

			txt.a("                str+=\"<tr>\";");
			txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00129", "팝업가로") + "</th>\";");
			txt.a("                str+=\"<td class='jskui_left'><input type='text' name='popup_width' id='popup_width' value='\"+fn_escape_html(mm.popup_width)+\"' onchange=\\\"fn_input_change(this,'popup_width','')\\\" style='width:50px'></td>\";");
			txt.a("                str+=\"</tr>\";");

			txt.a("                str+=\"<tr>\";");
			txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00131", "팝업세로") + "</th>\";");
			txt.a("                str+=\"<td class='jskui_left'><input type='text' name='popup_height' id='popup_height' value='\"+fn_escape_html(mm.popup_height)+\"' onchange=\\\"fn_input_change(this,'popup_height','')\\\" style='width:50px'></td>\";");
			txt.a("                str+=\"</tr>\"; ");
			txt.a("            }");
			txt.a("            else");
			txt.a("            {");
			txt.a("                str+=\"<tr>\";");
			txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00128", "팝업유무") + "</th>\";");
			txt.a("                str+=\"<td class='jskui_left'>\";");
			txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','Y');\\\" />\";");
			txt.a("                str+=\"<label for='popup_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00150", "팝업") + "</label>\";");
			txt.a("                str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
			txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','N');\\\" checked='checked' />\";");
			txt.a("                str+=\"<label for='popup_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00151", "일반") + "</label>\";");
			txt.a("                str+=\"</td>\"; ");
			txt.a("                str+=\"</tr>\"; ");
			txt.a("            }");
			txt.a("        }");

			txt.a("        if(mm.visible_flag==\"Y\")");
			txt.a("        {");
			txt.a("            str+=\"<tr>\";");
			txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00132", "보임여부") + "</th>\";");
			txt.a("            str+=\"<td class='jskui_left'>\";");
			txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_1' value='Y' class='jskui_style_radio' checked='checked' onclick=\\\"fn_input_change(this,'m_visible_flag','Y');\\\" />\";");
			txt.a("            str+=\"<label for='m_visible_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00138", "보임") + "</label>\";");
			txt.a("            str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
			txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'m_visible_flag','N');\\\" />\";");
			txt.a("            str+=\"<label for='m_visible_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00139", "숨김") + "</label>\";");
			txt.a("            str+=\"</td>\"; ");
			txt.a("            str+=\"</tr>\"; ");
			txt.a("        }");
			txt.a("        else");
			txt.a("        {");
			txt.a("            str+=\"<tr>\";");
			txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro, "JSTARKPLATFORM00132", "보임여부") + "</th>\";");
			txt.a("            str+=\"<td class='jskui_left'>\";");
			txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'m_visible_flag','Y');\\\" />\";");
			txt.a("            str+=\"<label for='m_visible_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00138", "보임") + "</label>\";");
			txt.a("            str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
			txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_2' value='N' class='jskui_style_radio' checked='checked' onclick=\\\"fn_input_change(this,'m_visible_flag','N');\\\" />\";");
			txt.a("            str+=\"<label for='m_visible_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro, "JSTARKPLATFORM00139", "숨김") + "</label>\";");
			txt.a("            str+=\"</td>\"; ");
			txt.a("            str+=\"</tr>\"; ");
			txt.a("        }");

			txt.a("        str+=\"</table>\";");
			txt.a("        jskfn.getId(\"desc_table\").innerHTML = str;");
			txt.a("    };");

			// Writes an edit from the detail pane back into the selected menulist entry. For the
			// radio buttons the value comes from obj2, not the input. The full rebuild afterwards
			// refreshes the tree label and re-renders the pane, which adds or removes the popup
			// size rows when popup_flag changes.
			txt.a("    function fn_input_change(obj0, obj1, obj2)");
			txt.a("    {");
			txt.a("        if(obj1==\"m_name\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].m_name=obj0.value;");
			txt.a("        }");
			txt.a("        else if(obj1==\"m_text\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].m_text=obj0.value;");
			txt.a("        }");
			txt.a("        else if(obj1==\"m_url\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].m_url=obj0.value;");
			txt.a("        }");
			txt.a("        else if(obj1==\"popup_flag\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].popup_flag=obj2;");
			txt.a("        }");
			txt.a("        else if(obj1==\"popup_width\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].popup_width=obj0.value;");
			txt.a("        }");
			txt.a("        else if(obj1==\"popup_height\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].popup_height=obj0.value;");
			txt.a("        }");
			txt.a("        else if(obj1==\"m_visible_flag\")");
			txt.a("        {");
			txt.a("            menulist[menu_index-1].visible_flag=obj2;");
			txt.a("        } ");
			txt.a("        fn_make_menu();");
			txt.a("    };");

			// Orders entries by depth1, then depth2, by pairwise swapping, O(n²). The move
			// handlers call it after renumbering depth1 across whole blocks, because those blocks
			// must become contiguous again before positional indexing works.
			txt.a("    function fn_sort_menulist()");
			txt.a("    {");
			txt.a("        var snum = menulist.length;");
			txt.a("        for(i=0;i<snum-1;i++)");
			txt.a("        {");
			txt.a("            for(j=i+1;j<snum;j++)");
			txt.a("            {");
			txt.a("                if(menulist[i].depth1>menulist[j].depth1 || (menulist[i].depth1==menulist[j].depth1 && menulist[i].depth2>menulist[j].depth2))");
			txt.a("                {");
			txt.a("                    var temp = menulist[i];");
			txt.a("                    menulist[i]=menulist[j];");
			txt.a("                    menulist[j]=temp;");
			txt.a("                } ");
			txt.a("            }");
			txt.a("        }");
			txt.a("    };");

			// Serialises the whole client-side menulist into hidden inputs named m_<i>_<field>,
			// plus m_size for the count, just before submit. Edits that were never written into
			// menulist through fn_input_change are not sent. Text values are escaped because they
			// are concatenated into attribute values.
			txt.a("    function fn_make_submit()");
			txt.a("    {");
			txt.a("        var snum = menulist.length;");
			txt.a("        var strinput=\"\";");
			txt.a("        strinput += \"<input type='hidden' name='m_size' value='\"+snum+\"' />\";");
			txt.a("        for(i=0;i<snum;i++)");
			txt.a("        {");
			txt.a("            var mm = menulist[i];");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth1' value='\"+mm.depth1+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth2' value='\"+mm.depth2+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth3' value='\"+mm.depth3+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth4' value='\"+mm.depth4+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth5' value='\"+mm.depth5+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_no' value='\"+fn_escape_html(mm.m_no)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_name' value='\"+fn_escape_html(mm.m_name)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_text' value='\"+fn_escape_html(mm.m_text)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_url' value='\"+fn_escape_html(mm.m_url)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_fold_flag' value='\"+fn_escape_html(mm.fold_flag)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_flag' value='\"+fn_escape_html(mm.popup_flag)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_width' value='\"+fn_escape_html(mm.popup_width)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_height' value='\"+fn_escape_html(mm.popup_height)+\"' />\";");
			txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_visible_flag' value='\"+fn_escape_html(mm.visible_flag)+\"' />\";");
			txt.a("        }");
			txt.a("        jskfn.getId(\"div_data\").innerHTML = strinput;");
			txt.a("    };");

			txt.a("</script>");
			txt.a("</head>");
			txt.a("<body>");
			txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
			txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
			txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
			txt.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\"" + ro.toEncode(data1.getString("g_no")) + "\" />");
			txt.a("<div class=\"jskui_header\">");
			txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00133", "Modify Menu") + "</div>");
			txt.a("    <div class=\"jskui_header_sub\"></div>");
			txt.a("</div>");

			txt.a("<div class=\"jskui_main\">");
			txt.a("    <div class=\"jskui_button_bar\">");
			txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00005", "저장") + "</button>");
			txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" onclick=\"fn_cancel(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00006", "취소") + "</button>");
			txt.a("    </div>");

			txt.a("    <div class=\"jskui_group\">");
			txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00040", "명칭") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
			txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\"" + toHtml(data1.getString("g_name")) + "\" maxlength=\"300\" style=\"width:100%\" <%");
			// For the group with this fixed g_no the name and description inputs are emitted
			// read-only. Line 644 hides its visibility row the same way.
			if (data1.equals("g_no", "G20070220AAAAAAAAAAADUA")) {
				txt.a("        readonly=\"readonly\" ");
			}
			txt.a("     /></td>");
			txt.a("    </tr>");

			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
			txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\"" + toHtml(data1.getString("g_text")) + "\" maxlength=\"500\" style=\"width:100%\" <%");

			if (data1.equals("g_no", "G20070220AAAAAAAAAAADUA")) {
				txt.a("        readonly=\"readonly\" ");
			}
			txt.a("     /></td> ");
			txt.a("    </tr>");

			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00130", "홈URL주소") + "</th>");
			txt.a("    <td><input type=\"text\" name=\"g_home_url\" id=\"g_home_url\" value=\"" + toHtml(data1.getString("g_home_url")) + "\" maxlength=\"500\" style=\"width:100%\" /></td>");
			txt.a("    </tr> ");

			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00134", "테마") + "</th>");
			txt.a("    <td class=\"jskui_left\">");
			txt.a("        <select name=\"t_no\" id=\"t_no\" >");

			// The option matching the group's stored t_no is pre-selected. If none matches, the
			// browser selects the first option.
			while (themelist.next()) {
				txt.a("<option value=\"" + ro.toEncode(themelist.getString("t_no")) + "\" ");
				if (data1.equals("t_no", themelist.getString("t_no"))) {
					txt.a(" selected=\"selected\" ");
				}
				txt.a(">" + toHtml(themelist.getString("t_name")) + "</option>");
			}
			txt.a("        </select>");
			txt.a("    </td> ");
			txt.a("    </tr>");

			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00135", "형태") + "</th>");
			txt.a("    <td class=\"jskui_left\">");
			// Each radio button is checked only when the stored value equals its own value
			// exactly. A value outside N and Y leaves both unchecked.
			txt.a("    <input type=\"radio\" name=\"multi_flag\" id=\"multi_flag_1\" value=\"N\" class=\"jskui_style_radio\" " + ((data1.equals("multi_flag", "N")) ? "checked=\"checked\"" : "") + " />");
			txt.a("    <label for=\"multi_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00136", "단일") + "</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"multi_flag\" id=\"multi_flag_2\" value=\"Y\" class=\"jskui_style_radio\" " + ((data1.equals("multi_flag", "Y")) ? "checked=\"checked\"" : "") + " />");
			txt.a("    <label for=\"multi_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00137", "멀티") + "</label>");
			txt.a("    </td> ");
			txt.a("    </tr>");
			
			if (data1.equals("g_no", "G20070220AAAAAAAAAAADUA")) {
				txt.a("    <tr style=\"display:none\">");
			} else {
				txt.a("    <tr>");
			}
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00140", "표시") + "</th>");
			txt.a("    <td class=\"jskui_left\">");
			txt.a("    <input type=\"radio\" name=\"visible_flag\" id=\"visible_flag_1\" value=\"Y\" class=\"jskui_style_radio\" " + ((data1.equals("visible_flag", "Y")) ? "checked=\"checked\"" : "") + " />");
			txt.a("    <label for=\"visible_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00138", "보임") + "</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"visible_flag\" id=\"visible_flag_2\" value=\"N\" class=\"jskui_style_radio\" " + ((data1.equals("visible_flag", "N")) ? "checked=\"checked\"" : "") + " />");
			txt.a("    <label for=\"visible_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00139", "숨김") + "</label>");
			txt.a("    </td> ");
			txt.a("    </tr>");

			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00124", "정렬") + "</th>");
			txt.a("    <td class=\"jskui_left\"><input type=\"text\" name=\"g_sort\" id=\"g_sort\" value=\"" + toHtml(data1.getString("g_sort")) + "\" maxlength=\"3\" style=\"width:50px\" /></td> ");
			txt.a("    </tr>");
			
			txt.a("    <tr>");
			txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00298", "타임아웃(분)") + "</th>");
			txt.a("    <td class=\"jskui_left\">");
			// Timeout values are milliseconds compared as decimal strings with the stored
			// time_out. For example, 5 min is 5*60*1000 = 300000, and 8 hour is 28800000. A stored
			// value not in this list leaves every option unchecked.
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_1\" value=\"0\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", "0")) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00299", "사용안함") + "</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_2\" value=\"" + 5*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(5*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_2\" class=\"jskui_style_radio_label\">5 min</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_3\" value=\"" + 10*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(10*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_3\" class=\"jskui_style_radio_label\">10 min</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_4\" value=\"" + 20*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(20*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_4\" class=\"jskui_style_radio_label\">20 min</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_5\" value=\"" + 30*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(30*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_5\" class=\"jskui_style_radio_label\">30 min</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_6\" value=\"" + 60*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(60*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_6\" class=\"jskui_style_radio_label\">1 hour</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_7\" value=\"" + 2*60*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(2*60*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_7\" class=\"jskui_style_radio_label\">2 hour</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_8\" value=\"" + 4*60*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(4*60*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_8\" class=\"jskui_style_radio_label\">4 hour</label>");
			txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_9\" value=\"" + 8*60*60*1000 + "\" class=\"jskui_style_radio\" " + ((data1.equals("time_out", ""+(8*60*60*1000))) ? " checked=\"checked\" " : "") + " />");
			txt.a("    <label for=\"time_out_9\" class=\"jskui_style_radio_label\">8 hour</label>");
			txt.a("    </td> ");
			txt.a("    </tr>");

			txt.a("    </table>");
			txt.a("    </div>");

			txt.a("    <div class=\"jskui_group\">");
			txt.a("<table class=\"jskui_layout\">");
			txt.a("<tr id=\"m_height\">");
			txt.a("<td class=\"jskui_width_50\">");

			txt.a("    <button type=\"button\" name=\"FP\" id=\"FP\" onclick=\"fn_click_fp(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00141", "그룹추가") + "</button>");
			txt.a("    <button type=\"button\" name=\"FM\" id=\"FM\" onclick=\"fn_click_fm(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00142", "그룹삭제") + "</button>");
			txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" name=\"MP\" id=\"MP\" onclick=\"fn_click_mp(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00143", "메뉴추가") + "</button>");
			txt.a("    <button type=\"button\" name=\"MM\" id=\"MM\" onclick=\"fn_click_mm(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00144", "메뉴삭제") + "</button>");
			txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
			txt.a("    <button type=\"button\" name=\"MU\" id=\"MU\" onclick=\"fn_click_mu(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00145", "위로이동") + "</button>");
			txt.a("    <button type=\"button\" name=\"MD\" id=\"MD\" onclick=\"fn_click_md(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro, "JSTARKPLATFORM00146", "아래로이동") + "</button>");

			txt.a("    <div class=\"jskui_br\"></div>");
			txt.a("    <div style=\"overflow-x:hidden;overflow-y:scroll;width:100%;height:400px;\">");
			// Row 0 of this table is the ROOT entry and is never removed by fn_make_menu. The
			// menulist row mapping depends on it staying first.
			txt.a("    <table name=\"menu_table\" id=\"menu_table\" cellspacing=\"0\" cellpadding=\"0\" class=\"jskui_table\">");
			txt.a("    <tr onclick=\"fn_menu_click(this.rowIndex);\" style=\"cursor:pointer\">");
			txt.a("    <td class=\"jskui_left\"><b>" + LangUtils.lang(ro, "JSTARKPLATFORM00147", "ROOT") + "</b></td>");
			txt.a("    </tr>");
			txt.a("    </table>");
			txt.a("    </div>");
			txt.a("</td>");

			// This cell is filled by fn_make_desc and cleared when ROOT is selected.
			txt.a("<td class=\"jskui_width_50\" id=\"desc_table\">");
			txt.a("</td>");
			txt.a("</tr>");
			txt.a("</table>");

			// This is the target of fn_make_submit. It is hidden and lives inside the form so its
			// generated inputs are posted with it.
			txt.a("<div id=\"div_data\" style=\"display:none\"></div>");
			txt.a("    </div>");
			txt.a("</div>");
			txt.a("</form>");

			// This block runs at parse time, after the form exists but before window.onload fires.
			// So menulist is already filled when onload calls fn_make_menu. The functions in the
			// head only reference menulist from event handlers, never while the head is being
			// parsed.
			txt.a("<script type=\"text/javascript\">");
			txt.a("function fn_menu_list(depth1, depth2, depth3, depth4, depth5, m_no, m_name, m_text, m_url, fold_flag, popup_flag, popup_width, popup_height, visible_flag)");
			txt.a("{");
			txt.a("    this.depth1=depth1;");
			txt.a("    this.depth2=depth2;");
			txt.a("    this.depth3=depth3;");
			txt.a("    this.depth4=depth4;");
			txt.a("    this.depth5=depth5;");
			txt.a("    this.m_no=m_no;");
			txt.a("    this.m_name=m_name; ");
			txt.a("    this.m_text=m_text; ");
			txt.a("    this.m_url=m_url;");
			txt.a("    this.fold_flag=fold_flag;");
			txt.a("    this.popup_flag=popup_flag;");
			txt.a("    this.popup_width=popup_width;");
			txt.a("    this.popup_height=popup_height; ");
			txt.a("    this.visible_flag=visible_flag;");
			txt.a("};");
			txt.a("var menulist = new Array();");
			// Each row becomes one menulist entry at index list.i - 1. The client functions assume
			// entries are grouped by depth1 and ordered by depth2 within a group, and that depth1
			// values run contiguously from 1. Moving, inserting and deleting all index by position
			// and renumber by ±1.
			while (list.next()) {
				// m_no passes through toEncode and the text fields through toJsString before
				// landing between single quotes. Depths are emitted as bare numbers, while popup
				// width and height are emitted as quoted strings.
				txt.a("    menulist[" + (list.i - 1) + "] = new fn_menu_list("
						+ list.getInt("depth1") + "," + list.getInt("depth2") + "," + list.getInt("depth3") + "," + list.getInt("depth4") + "," + list.getInt("depth5") + ",'"
						+ ro.toEncode(list.getString("m_no")) + "','" + toJsString(list.getString("m_name")) + "','" + toJsString(list.getString("m_text")) + "','" 
						+ toJsString(list.getString("m_url")) + "','" + toJsString(list.getString("fold_flag")) + "','" + toJsString(list.getString("popup_flag")) + "','" 
						+ list.getInt("popup_width") + "','" + list.getInt("popup_height") + "','" + toJsString(list.getString("visible_flag")) + "');");
			}
			txt.a("</script>");

			txt.a("</body>");
			txt.a("</html>");
			toPrint(txt);
		}
	}

	/**
	 * Escapes the five HTML-significant characters so a value can sit inside a double-quoted
	 * attribute or element text. For example, a"b becomes a&quot;b. Null yields an empty string
	 * rather than "null".
	 */
	private static String toHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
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

	private static String toJsString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
