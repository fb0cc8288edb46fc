package org.zenterel.platform.menu;
import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.theme.ThemeService;
import org.zenterel.platform.theme.ThemeServiceFactory;

@Control(40)
public class MenuAction extends PlatformChannel {

    /**
     * Renders the menu add page. It holds a form for the menu set's own fields and a client-side
     * editor that keeps the tree in the flat array menulist and posts it as hidden fields on save.
     */
    @Link("/platform/menu/menu_add.do")
    public void doMenuAdd() throws Exception
    {
        //+++++++++++++++++++++++++++++++++++++
        // Theme
        //+++++++++++++++++++++++++++++++++++++
        ThemeService x_Theme = ThemeServiceFactory.getInstance();
        // The list is read forward once through next(), while building the theme select.
        DList themelist = x_Theme.getThemeList(ro);

        Txt txt = new Txt();

        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        // Runs fn_make_menu once with menu_index 0. This renders only ROOT, hides the detail pane
        // and sets the initial button states. The parent call is wrapped in try so a missing
        // parent function does not stop the page.
        txt.a("    window.onload = function()");
        txt.a("    {");
        txt.a("        try{parent.jskfn_offloading();}catch(e){}");
        txt.a("        fn_make_menu();");
        txt.a("    };");
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        txt.a("    function fn_list()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_save()");
        txt.a("    {");
        // The hidden fields are rebuilt from menulist right before submitting, so the posted data
        // matches the tree as currently edited.
        txt.a("        fn_make_submit();");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/menu/menu_add_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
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
        txt.a("        jskfn.getId(\"menu_table\").rows[menu_index].cells[0].style.background=\"#b8dcee\";");
        // Row 0 is the static ROOT row, so table row n maps to menulist[n-1]. With ROOT selected,
        // only adding a group or a menu is possible, and the detail pane is hidden.
        txt.a("        if(menu_index==0)");
        txt.a("        {");
        txt.a("            jskfn.getId(\"desc_table\").style.display=\"none\";");
        txt.a("            jskfn.getId(\"FP\").disabled=false;");
        txt.a("            jskfn.getId(\"FM\").disabled=true;");
        txt.a("            jskfn.getId(\"MP\").disabled=false;");
        txt.a("            jskfn.getId(\"MM\").disabled=true;");
        txt.a("            jskfn.getId(\"MU\").disabled=true;");
        txt.a("            jskfn.getId(\"MD\").disabled=true;");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        txt.a("            jskfn.getId(\"desc_table\").style.display=\"\";");
        txt.a("            fn_make_desc();");
        txt.a("            var mm=menulist[menu_index-1];");
        // fold_flag 'Y' marks a group: it can be removed with FM and can take children through MP.
        // A plain menu ('N') can only be removed with MM.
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
        // Moving up is blocked for the first top-level row (depth1 1, depth2 0) and for the first
        // child of a group (depth2 1), since neither has anything above it to swap with.
        txt.a("            if((mm.depth1==1 && mm.depth2==0) || (mm.depth2==1))");
        txt.a("            {");
        txt.a("                jskfn.getId(\"MU\").disabled=true;");
        txt.a("            }");
        txt.a("            else");
        txt.a("            {");
        txt.a("                jskfn.getId(\"MU\").disabled=false;");
        txt.a("            }");
        txt.a("            if(menulist.length==1)");
        txt.a("            {");
        txt.a("                jskfn.getId(\"MD\").disabled=true;");
        txt.a("            }");
        txt.a("            else");
        txt.a("            {");
        txt.a("                var snum=menulist.length;");
        txt.a("                var ck=0;");
        // MD is enabled only when a following row exists to swap with: the next group (depth1+1)
        // for a top-level row, or the next sibling (depth2+1) for a child.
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
        txt.a("    function fn_click_fp()");
        txt.a("    {");
        txt.a("        if(menulist.length==0)");
        txt.a("        {");
        // The translated label is placed unescaped inside a single-quoted JavaScript string. It
        // must not contain a single quote or a backslash.
        txt.a("            menulist[0] = new fn_menu_list(1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro,"JSTARKPLATFORM00152","GROUP") + "', '', '', 'Y', 'N', 0, 0, 'Y');");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        txt.a("            var snum = menulist.length;");
        // A new group is always appended last, numbered one above the last row's depth1. The very
        // first entry gets depth1 1.
        txt.a("            var i_depth1 = menulist[snum-1].depth1+1;");
        txt.a("            menulist[snum] = new fn_menu_list(i_depth1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro,"JSTARKPLATFORM00152","GROUP") + "', '', '', 'Y', 'N', 0, 0, 'Y');");
        txt.a("        }");
        txt.a("        fn_make_menu();");
        txt.a("    };");
        txt.a("    function fn_click_fm()");
        txt.a("    {");
        txt.a("        var snum = menulist.length;");
        txt.a("        var loopnum=0;");
        // Counts rows with this group's depth1 from the group onward. This equals the group plus
        // its children because the sort order keeps them contiguous.
        txt.a("        var depth1=menulist[menu_index-1].depth1;");
        txt.a("        for(var i=menu_index-1;i<=snum-1;i++)");
        txt.a("        {");
        txt.a("            if(menulist[i].depth1==depth1)");
        txt.a("            {");
        txt.a("                loopnum++;");
        txt.a("            }");
        txt.a("        }");
        // Removes the group and its children (loopnum rows) by shifting the later rows down over
        // them. Each moved row's depth1 drops by 1, so group numbers stay contiguous. Example:
        // groups 1, 2 and 3, where group 2 has one child. Deleting group 2 gives loopnum 2, and
        // the old group 3 becomes group 2.
        txt.a("        for(var i=menu_index-1;i<snum-loopnum;i++)");
        txt.a("        {");
        txt.a("            menulist[i+loopnum].depth1-=1;");
        txt.a("            menulist[i]=menulist[i+loopnum];");
        txt.a("        }");
        txt.a("        for(var i=0;i<loopnum;i++)");
        txt.a("        {");
        txt.a("            menulist.pop();");
        txt.a("        }");
        txt.a("        snum = menulist.length;");
        // Keeps the selection in range. If the removed rows were last, the new last row is
        // selected; if the list is now empty, menu_index 0 selects ROOT.
        txt.a("        if(menu_index>snum)");
        txt.a("        {");
        txt.a("            menu_index=snum;");
        txt.a("        }");
        txt.a("        fn_make_menu();");
        txt.a("    };");
        txt.a("    function fn_click_mp()");
        txt.a("    {");
        txt.a("        if(menulist.length==0)");
        txt.a("        {");
        txt.a("            menulist[0] = new fn_menu_list(1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro,"JSTARKPLATFORM00153","MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        // With ROOT selected (menu_index 0), the new item is appended at top level with depth2 0
        // and fold_flag 'N'. MP is enabled only for ROOT or a group row, so the else branch always
        // has a group selected.
        txt.a("            if(menu_index==0)");
        txt.a("            {");
        txt.a("                var snum = menulist.length;");
        txt.a("                var i_depth1 = menulist[snum-1].depth1+1; ");
        txt.a("                menulist[snum] = new fn_menu_list(i_depth1, 0, 0, 0, 0, '', '" + LangUtils.lang(ro,"JSTARKPLATFORM00153","MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
        txt.a("            }");
        txt.a("            else");
        txt.a("            {");
        txt.a("                var snum = menulist.length;");
        // Grows the array by one so the shifting loop can move entries up to index snum. The
        // placeholder is always overwritten, either by the shift or by the new entry.
        txt.a("                menulist[snum] = new fn_menu_list(0, 0, 0, 0, 0, '', '', '', '', '', '', 0, 0, '');");
        txt.a("                var i_depth1=menulist[menu_index-1].depth1;");
        txt.a("                var i_depth2=1;");
        txt.a("                var m_index=menu_index;");
        // The new child goes after the last existing child of the selected group and gets depth2 =
        // child count + 1. Starting at array index menu_index, the row after the selected one,
        // skips the group row itself. Example: group at index 0 with children depth2 1 and 2 at
        // indexes 1-2, and menu_index 1. The loop finds both, i_depth2 becomes 3, m_index becomes
        // 3, and the new child goes to index 3.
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
        txt.a("                menulist[m_index] = new fn_menu_list(i_depth1, i_depth2, 0, 0, 0, '', '" + LangUtils.lang(ro,"JSTARKPLATFORM00153","MENU") + "', '', '', 'N', 'N', 0, 0, 'Y');");
        txt.a("            }");
        txt.a("        }");
        txt.a("        fn_make_menu();");
        txt.a("    };");
        txt.a("    function fn_click_mm()");
        txt.a("    {");
        txt.a("        var snum = menulist.length;");
        txt.a("        if(menulist[menu_index-1].depth2==0)");
        txt.a("        {");
        // Deleting a top-level row shifts every later row down and lowers its depth1 by 1,
        // children of later groups included, so top-level numbers stay contiguous.
        txt.a("            for(var i=menu_index-1;i<snum-1;i++)");
        txt.a("            {");
        txt.a("                menulist[i+1].depth1-=1;");
        txt.a("                menulist[i]=menulist[i+1];");
        txt.a("            }");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        txt.a("            var depth1=menulist[menu_index-1].depth1;");
        // Later siblings in the same group get depth2 lowered by 1 before the shift, so child
        // numbers stay 1..n without gaps.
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
        txt.a("    function fn_click_mu()");
        txt.a("    {");
        txt.a("        var mm=menulist[menu_index-1];");
        txt.a("        if(mm.depth2==0)");
        txt.a("        {");
        txt.a("            var snum = menulist.length;");
        txt.a("            var ck_p=0;");
        txt.a("            var ck_m=0;");
        txt.a("            var mm_depth1=mm.depth1;");
        // Swaps depth1 numbers between this group and the one above. Every row of the previous
        // group gets +1 and every row of this group gets -1, and then the sort puts them back in
        // order. Children keep their depth2, so they travel with their group.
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
        // Selection follows the moved group. ck_p counts every row of the group above, children
        // included, so the selected row index moves up by that many. Example: group A at row 1
        // with two children (rows 2-3) and group B at row 4. Moving B up gives ck_p 3 and
        // menu_index 1, which is where B lands after sorting.
        txt.a("            menu_index-=ck_p;");
        txt.a("            fn_sort_menulist();");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        // A child only swaps with the entry directly above it. That entry is a sibling because MU
        // is disabled for depth2 1, and because a group's children follow it in depth2 order. Both
        // depth2 and the array positions are swapped, so the list stays in sorted order without
        // calling fn_sort_menulist.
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
        // Mirror of moving up: ck_p is the size of the next group, children included. Example: A
        // at row 1 with two children, B at row 4 with one child. Moving A down gives ck_p 2 and
        // menu_index 3. After sorting, B fills rows 1-2 and A starts at row 3.
        txt.a("            menu_index+=ck_p;");
        txt.a("            fn_sort_menulist();");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        // The entry directly below is the next sibling as long as children stay contiguous. MD is
        // enabled only when a sibling with depth2+1 exists.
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
        txt.a("    function fn_escape_html(s)");
        txt.a("    {");
        // Escapes the same five characters as escapeHtml on the server side. It is applied to
        // every user-entered field written through innerHTML or into the hidden inputs.
        txt.a("        return String(s).replace(/&/g,\"&amp;\").replace(/</g,\"&lt;\").replace(/>/g,\"&gt;\").replace(/\"/g,\"&quot;\").replace(/'/g,\"&#39;\");");
        txt.a("    };");
        txt.a("    function fn_make_menu()");
        txt.a("    {");
        // children[0] is the table body. Rows are deleted one at a time from index 1 so the ROOT
        // row at index 0 stays; then one row per entry is rebuilt in list order.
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
        txt.a("                i_col.style.backgroundColor=\"#b8dcee\";");
        txt.a("            }");
        txt.a("            var i_m_name=menulist[i].m_name;");
        txt.a("            var i_depth1 = menulist[i].depth1;");
        txt.a("            var i_depth2 = menulist[i].depth2;");
        txt.a("            var i_depth3 = menulist[i].depth3;");
        txt.a("            var i_depth4 = menulist[i].depth4;");
        txt.a("            var i_depth5 = menulist[i].depth5;");
        // Indentation is 20px per non-zero depth level: 20px for a top-level row, 40px for a
        // child. depth3 to depth5 are always 0 in the rows this page creates.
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
        // rowIndex counts the ROOT row, which keeps the mapping row n = menulist[n-1].
        txt.a("            i_row.onclick=function(){fn_menu_click(this.rowIndex)};");
        txt.a("            if(menulist[i].fold_flag==\"Y\")");
        txt.a("            {");
        // m_name is user text and is escaped before it goes into innerHTML. The image path is
        // built from the server-side context path jcontext.
        txt.a("                i_col.innerHTML = \"<img src='" + jcontext + "/web/zenterel/platform/img/menu/jskimg_group.gif' style='vertical-align:middle' alt='group' />\"+fn_escape_html(i_m_name);");
        txt.a("            }");
        txt.a("            else");
        txt.a("            {");
        txt.a("                i_col.innerHTML = \"<img src='" + jcontext + "/web/zenterel/platform/img/menu/jskimg_menu.gif' style='vertical-align:middle' alt='menu' />\"+fn_escape_html(i_m_name);");
        txt.a("            }");
        txt.a("            i_table.appendChild(i_row); ");
        txt.a("        }");
        // Re-running the click handler refreshes the highlight and the button states, and for a
        // non-ROOT row the detail pane too. Every edit function ends by calling fn_make_menu, so
        // this always runs after a change.
        txt.a("        fn_menu_click(menu_index);");
        txt.a("    };");
        txt.a("    function fn_make_desc()");
        txt.a("    {");
        txt.a("        var mm = menulist[menu_index-1];");
        txt.a("        var str=\"\";");
        txt.a("        str+=\"<table id='desc_table' class='jskui_table'>\";");
        txt.a("        str+=\"<tr>\";");
        txt.a("        str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00014","명칭") + " <div class='jskui_required' title='Required field'></div></th>\";");
        // m_no comes from the entry and is empty for entries created on this page. It is kept in a
        // hidden input.
        txt.a("        str+=\"<td><input type='hidden' name='m_no' id='m_no' value='\"+fn_escape_html(mm.m_no)+\"' maxlength='30' readonly='readonly' style='width:200px' /><input type='text' name='m_name' id='m_name' value='\"+fn_escape_html(mm.m_name)+\"' maxlength='300' onchange=\\\"fn_input_change(this,'m_name','')\\\" style='width:100%' /></td>\";");
        txt.a("        str+=\"</tr>\";");
        txt.a("        str+=\"<tr>\";");
        txt.a("        str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>\";");
        txt.a("        str+=\"<td><input type='text' name='m_text' id='m_text' value='\"+fn_escape_html(mm.m_text)+\"' maxlength='500' onchange=\\\"fn_input_change(this,'m_text','')\\\" style='width:100%' /></td>\";");
        txt.a("        str+=\"</tr>\";");
        // URL and popup settings are offered only for plain menus. Groups have only name,
        // description and visibility.
        txt.a("        if(mm.fold_flag==\"N\")");
        txt.a("        {");
        txt.a("            str+=\"<tr>\";");
        txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00127","URL주소") + "</th>\";");
        txt.a("            str+=\"<td><input type='text' name='m_url' id='m_url' value='\"+fn_escape_html(mm.m_url)+\"' maxlength='500' onchange=\\\"fn_input_change(this,'m_url','')\\\" style='width:100%' /></td>\";");
        txt.a("            str+=\"</tr>\";");
        // The popup width and height rows appear only for popup_flag 'Y'. When they are hidden,
        // the values stay on the entry and are still submitted.
        txt.a("            if(mm.popup_flag==\"Y\")");
        txt.a("            {");
        txt.a("                str+=\"<tr>\";");
        txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00128","팝업유무") + "</th>\";");
        txt.a("                str+=\"<td class='jskui_left'>\";");
        txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','Y');\\\" checked='checked' />\";");
        txt.a("                str+=\"<label for='popup_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00150","팝업") + "</label>\";");
        txt.a("                str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
        txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','N');\\\" />\";");
        txt.a("                str+=\"<label for='popup_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00151","일반") + "</label>\";");
        txt.a("                str+=\"</td>\";");
        txt.a("                str+=\"</tr>\";");
        txt.a("                str+=\"<tr>\";");
        txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00129","팝업가로") + "</th>\";");
        txt.a("                str+=\"<td class='jskui_left'><input type='text' name='popup_width' id='popup_width' value='\"+fn_escape_html(mm.popup_width)+\"' onchange=\\\"fn_input_change(this,'popup_width','')\\\" style='width:50px' /></td>\";");
        txt.a("                str+=\"</tr>\";");
        txt.a("                str+=\"<tr>\";");
        txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00131","팝업세로") + "</th>\";");
        txt.a("                str+=\"<td class='jskui_left'><input type='text' name='popup_height' id='popup_height' value='\"+fn_escape_html(mm.popup_height)+\"' onchange=\\\"fn_input_change(this,'popup_height','')\\\" style='width:50px' /></td>\";");
        txt.a("                str+=\"</tr>\"; ");
        txt.a("            }");
        txt.a("            else");
        txt.a("            {");
        txt.a("                str+=\"<tr>\";");
        txt.a("                str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00128","팝업유무") + "</th>\";");
        txt.a("                str+=\"<td class='jskui_left'>\";");
        txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','Y');\\\" />\";");
        txt.a("                str+=\"<label for='popup_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00150","팝업") + "</label>\";");
        txt.a("                str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
        txt.a("                str+=\"<input type='radio' name='popup_flag' id='popup_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'popup_flag','N');\\\" checked='checked' />\";");
        txt.a("                str+=\"<label for='popup_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00151","일반") + "</label>\";");
        txt.a("                str+=\"</td>\"; ");
        txt.a("                str+=\"</tr>\"; ");
        txt.a("            }");
        txt.a("        }");
        txt.a("        if(mm.visible_flag==\"Y\")");
        txt.a("        {");
        txt.a("            str+=\"<tr>\";");
        txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00132","보임여부") + "</th>\";");
        txt.a("            str+=\"<td class='jskui_left'>\";");
        txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_1' value='Y' class='jskui_style_radio' checked='checked' onclick=\\\"fn_input_change(this,'m_visible_flag','Y');\\\" />\";");
        txt.a("            str+=\"<label for='m_visible_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00138","보임") + "</label>\";");
        txt.a("            str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
        txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_2' value='N' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'m_visible_flag','N');\\\" />\";");
        txt.a("            str+=\"<label for='m_visible_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00139","숨김") + "</label>\";");
        txt.a("            str+=\"</td>\"; ");
        txt.a("            str+=\"</tr>\"; ");
        txt.a("        }");
        txt.a("        else");
        txt.a("        {");
        txt.a("            str+=\"<tr>\";");
        txt.a("            str+=\"<th width='120' class='jskui_left'>" + LangUtils.lang(ro,"JSTARKPLATFORM00132","보임여부") + "</th>\";");
        txt.a("            str+=\"<td class='jskui_left'>\";");
        txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_1' value='Y' class='jskui_style_radio' onclick=\\\"fn_input_change(this,'m_visible_flag','Y');\\\" />\";");
        txt.a("            str+=\"<label for='m_visible_flag_1' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00138","보임") + "</label>\";");
        txt.a("            str+=\"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\";");
        txt.a("            str+=\"<input type='radio' name='m_visible_flag' id='m_visible_flag_2' value='N' class='jskui_style_radio' checked='checked' onclick=\\\"fn_input_change(this,'m_visible_flag','N');\\\" />\";");
        txt.a("            str+=\"<label for='m_visible_flag_2' class='jskui_style_radio_label'>" + LangUtils.lang(ro,"JSTARKPLATFORM00139","숨김") + "</label>\";");
        txt.a("            str+=\"</td>\"; ");
        txt.a("            str+=\"</tr>\"; ");
        txt.a("        }");
        txt.a("        str+=\"</table>\";");
        txt.a("        jskfn.getId(\"desc_table\").innerHTML = str;");
        txt.a("    };");
        // Copies an edited field back into the selected entry. Radio buttons pass their fixed
        // value in obj2; text inputs use obj0.value. The full re-render that follows is what shows
        // or hides the popup width and height rows when popup_flag changes.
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
        // Restores the order the other functions rely on: ascending depth1, and within one depth1
        // the group row (depth2 0) first, then its children by depth2. Moving a group relies on
        // this to regroup its rows.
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
        txt.a("    function fn_make_submit()");
        txt.a("    {");
        txt.a("        var snum = menulist.length;");
        txt.a("        var strinput=\"\";");
        // The server receives the entry count as m_size and each entry as m_<i>_<field>. Here i
        // follows the current display order, from 0 to m_size-1.
        txt.a("        strinput += \"<input type='hidden' name='m_size' value='\"+snum+\"' />\";");
        txt.a("        for(i=0;i<snum;i++)");
        txt.a("        {");
        txt.a("            var mm = menulist[i];");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth1' value='\"+mm.depth1+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth2' value='\"+mm.depth2+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth3' value='\"+mm.depth3+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth4' value='\"+mm.depth4+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_depth5' value='\"+mm.depth5+\"' />\";");
        // Text fields are escaped because they go into value attributes through innerHTML. The
        // browser decodes the entities again, so the posted value is the text as typed. Depth
        // numbers and Y/N flags are written as they are.
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_no' value='\"+fn_escape_html(mm.m_no)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_name' value='\"+fn_escape_html(mm.m_name)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_text' value='\"+fn_escape_html(mm.m_text)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_url' value='\"+fn_escape_html(mm.m_url)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_fold_flag' value='\"+mm.fold_flag+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_flag' value='\"+mm.popup_flag+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_width' value='\"+fn_escape_html(mm.popup_width)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_popup_height' value='\"+fn_escape_html(mm.popup_height)+\"' />\";");
        txt.a("            strinput += \"<input type='hidden' name='m_\"+i+\"_visible_flag' value='\"+mm.visible_flag+\"' />\";");
        txt.a("        }");
        txt.a("        jskfn.getId(\"div_data\").innerHTML = strinput;");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro,"JSTARKPLATFORM00143","Add Menu") + "</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">" + LangUtils.lang(ro,"JSTARKPLATFORM00005","저장") + "</button>");
        txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">" + LangUtils.lang(ro,"JSTARKPLATFORM00006","취소") + "</button>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"g_name\" id=\"g_name\" value=\"\" maxlength=\"300\" style=\"width:100%\" /></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        txt.a("    <td><input type=\"text\" name=\"g_text\" id=\"g_text\" value=\"\" maxlength=\"500\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00130","홈URL주소") + "</th>");
        txt.a("    <td><input type=\"text\" name=\"g_home_url\" id=\"g_home_url\" value=\"\" maxlength=\"500\" style=\"width:100%\" /></td> ");
        txt.a("    </tr> ");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00134","테마") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("        <select name=\"t_no\" id=\"t_no\" >");

        while(themelist.next())
        {
            // The theme number is encoded with ro.toEncode here, and doMenuAddSave calls
            // setDecode("t_no") before saving, so the two must stay paired. The theme name is
            // HTML-escaped as option text.
            txt.a("            <option value=\"" + ro.toEncode(themelist.getString("t_no")) + "\">" + escapeHtml(themelist.getString("t_name")) + "</option>");
        }

        txt.a("        </select>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00135","형태") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    <input type=\"radio\" name=\"multi_flag\" id=\"multi_flag_1\" value=\"N\" class=\"jskui_style_radio\" checked=\"checked\" />");
        txt.a("    <label for=\"multi_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00136","단일") + "</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"multi_flag\" id=\"multi_flag_2\" value=\"Y\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"multi_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00137","멀티") + "</label>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00140","표시") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    <input type=\"radio\" name=\"visible_flag\" id=\"visible_flag_1\" value=\"Y\" class=\"jskui_style_radio\" checked=\"checked\" />");
        txt.a("    <label for=\"visible_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00138","보임") + "</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"visible_flag\" id=\"visible_flag_2\" value=\"N\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"visible_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00139","숨김") + "</label>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00124","정렬") + "</th>");
        // maxlength 3 keeps the sort value to at most three digits. The default is 100.
        txt.a("    <td class=\"jskui_left\"><input type=\"text\" name=\"g_sort\" id=\"g_sort\" value=\"100\" maxlength=\"3\" style=\"width:50px\" /></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00298","타임아웃(분)") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        // time_out values are milliseconds: 300000 = 5 × 60 × 1000 for 5 min, up to 28800000 for 8
        // hours. Value 0 is the unused option.
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_1\" value=\"0\" class=\"jskui_style_radio\" checked=\"checked\" />");
        txt.a("    <label for=\"time_out_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00299","사용안함") + "</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_2\" value=\"300000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_2\" class=\"jskui_style_radio_label\">5 min</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_3\" value=\"600000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_3\" class=\"jskui_style_radio_label\">10 min</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_4\" value=\"1200000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_4\" class=\"jskui_style_radio_label\">20 min</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_5\" value=\"1800000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_5\" class=\"jskui_style_radio_label\">30 min</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_6\" value=\"3600000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_6\" class=\"jskui_style_radio_label\">1 hour</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_7\" value=\"7200000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_7\" class=\"jskui_style_radio_label\">2 hour</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_8\" value=\"14400000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_8\" class=\"jskui_style_radio_label\">4 hour</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"time_out\" id=\"time_out_9\" value=\"28800000\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"time_out_9\" class=\"jskui_style_radio_label\">8 hour</label>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("<table class=\"jskui_layout\">");
        txt.a("<tr id=\"m_height\">");
        txt.a("<td class=\"jskui_width_50\" style=\"text-align:left\">");
        txt.a("    <button type=\"button\" name=\"FP\" id=\"FP\" onclick=\"fn_click_fp(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00141","그룹추가") + "</button>");
        txt.a("    <button type=\"button\" name=\"FM\" id=\"FM\" onclick=\"fn_click_fm(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00142","그룹삭제") + "</button>");
        txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" name=\"MP\" id=\"MP\" onclick=\"fn_click_mp(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00143","메뉴추가") + "</button>");
        txt.a("    <button type=\"button\" name=\"MM\" id=\"MM\" onclick=\"fn_click_mm(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00144","메뉴삭제") + "</button>");
        txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" name=\"MU\" id=\"MU\" onclick=\"fn_click_mu(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00145","위로이동") + "</button>");
        txt.a("    <button type=\"button\" name=\"MD\" id=\"MD\" onclick=\"fn_click_md(); return false;\" class=\"jskui_button_small\">" + LangUtils.lang(ro,"JSTARKPLATFORM00146","아래로이동") + "</button>");
        txt.a("    <div class=\"jskui_br\"></div>");
        txt.a("    <div style=\"overflow-x:hidden;overflow-y:scroll;width:100%;height:400px;\">");
        // Row 0 (ROOT) is the only static row. fn_make_menu rebuilds every row after it.
        txt.a("    <table name=\"menu_table\" id=\"menu_table\" cellspacing=\"0\" cellpadding=\"0\" class=\"jskui_table\">");
        txt.a("    <tr onclick=\"fn_menu_click(this.rowIndex);\" style=\"cursor:pointer\">");
        txt.a("    <td class=\"jskui_left\"><b>" + LangUtils.lang(ro,"JSTARKPLATFORM00147","ROOT") + "</b></td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("</td>");
        // This placeholder is replaced by fn_make_desc whenever a non-ROOT row is selected, and
        // hidden while ROOT is selected.
        txt.a("<td class=\"jskui_width_50\" id=\"desc_table\">");
        txt.a("    <table class=\"jskui_table\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭") + "</th>");
        txt.a("    <td class=\"jskui_left\"></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00041","설명") + "</th>");
        txt.a("    <td class=\"jskui_left\"></td> ");
        txt.a("    </tr>");
        txt.a("    <tr id=\"tab_m_url\">");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00127","URL주소") + "</th>");
        txt.a("    <td class=\"jskui_left\"></td> ");
        txt.a("    </tr>");
        txt.a("    <tr id=\"tab_popup_flag\">");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00128","팝업유무") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    <tr id=\"tab_popup_width\">");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00129","팝업가로") + "</th>");
        txt.a("    <td class=\"jskui_left\"></td> ");
        txt.a("    </tr>");
        txt.a("    <tr id=\"tab_popup_height\">");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00131","팝업세로") + "</th>");
        txt.a("    <td class=\"jskui_left\"></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro,"JSTARKPLATFORM00132","보임여부") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    <input type=\"radio\" name=\"m_visible_flag\" id=\"m_visible_flag_1\" value=\"Y\" class=\"jskui_style_radio\" onclick=\"fn_input_change(this,'m_visible_flag','Y');\" />");
        txt.a("    <label for=\"m_visible_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00138","보임") + "</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"m_visible_flag\" id=\"m_visible_flag_2\" value=\"N\" class=\"jskui_style_radio\" onclick=\"fn_input_change(this,'m_visible_flag','N');\" />");
        txt.a("    <label for=\"m_visible_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro,"JSTARKPLATFORM00139","숨김") + "</label>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("</td>");
        txt.a("</tr>");
        txt.a("</table>");
        // fn_make_submit writes its hidden inputs into this div. The div sits inside the form, so
        // they are posted with it.
        txt.a("<div id=\"div_data\" style=\"display:none\"></div>");
        txt.a("    </div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("<script type=\"text/javascript\">");
        // The entry constructor and the menulist array are declared at the end of the body. The
        // functions in the head only use them after window.onload, by which time this block has
        // run.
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
        txt.a("</script>");
        txt.a("</body>");
        txt.a("</html>");

        toPrint(txt);
    }

    /**
     * Saves the posted menu set and its entries, then returns a script that shows a message and
     * returns to the list.
     */
    @Link("/platform/menu/menu_add_save.do")
    @Control({11,20,30})
    public void doMenuAddSave() throws Exception
    {
        // Pairs with ro.toEncode applied to t_no in doMenuAdd. It runs before setMenuInsert reads
        // the request.
        setDecode("t_no");

        // When vvMenuCheck(10) returns false, nothing is inserted and this method writes no
        // response of its own.
        if(vvMenuCheck(10))
        {
            MenuService x_Menu = MenuServiceFactory.getInstance();
            x_Menu.setMenuInsert(ro);

            Txt txt = new Txt();
            // The reply script addresses parent and parent.parent, so it has to be loaded in a
            // frame nested below the editor page. It shows the alert and sends the editor back to
            // the menu list with j_param=init.
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.") + "');");
            txt.an("parent.location='" + CoreUtils.getContext() + "/platform/menu/menu_list.do?j_param=init';");
            txt.an("</script>");
            toPrint(txt);
        }
    }

    /**
     * Escapes &, <, >, " and ' for text placed in element content or in quoted attributes.
     */
    private static String escapeHtml(String s)
    {
        // null is returned unchanged, not as an empty string.
        if(s == null)
        {
            return null;
        }
        // The initial capacity is the input length. Escaping can only lengthen the text, so the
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
