/*
 * Serves the tree administration screens: a node list with its children, forms to add, edit and
 * delete nodes, and an embedded panel that attaches users, codes and free entries to a node. Each
 * @Link handler runs setDecode on the ids it receives, usually confirms them with DataCheck.check,
 * calls the TreeService from TreeServiceFactory, and then either prints an HTML or script response
 * with toPrint or redirects with toMove. The node list embeds tree_data_list.do in the auth_frame
 * iframe, and the data pages post back into that frame. The frame name and the parent.parent alert
 * paths must therefore stay consistent across handlers.
 */
package org.zenterel.platform.tree;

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

@Control(40)
public class TreeAction extends PlatformChannel
{
    /**
     * Returns true without inspecting anything, so this class adds no check of its own at the
     * start hook that PlatformChannel defines.
     */
    @Override
    public Boolean StartMethod() throws Exception
    {
        return true;
    }
    
    /**
     * Empty override. Each handler here prints or moves its own response, so none of them depends
     * on work done at this finish hook.
     */
    @Override
    public void FinishMethod() throws Exception
    {
    }

    /**
     * Escapes text for a double-quoted HTML attribute by walking the string once, replacing &, <,
     * >, " and ' with entities and copying every other character unchanged. Because each character
     * is seen only once, text that already holds an entity is escaped again: a&amp;b becomes
     * a&amp;amp;b. A null input returns null, which Java string concatenation at the call sites
     * renders as the four letters null.
     */
    private static String escapeAttribute(String value)
    {
        if(value==null)
        {
            return null;
        }

        // Sized to the input length as a starting capacity only. Each escape adds up to five
        // characters, so the builder grows as needed: the 3-character ab" yields ab&quot;, which
        // is 8 characters.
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
    
    /**
     * The index route renders exactly the same page as tree_list.do, including its default-node
     * fallback when no tr_no arrives.
     */
    @Link("/platform/tree/index.do")
    public void doIndex() throws Exception
    {
        doTreeList();
    }

    /**
     * Validates the node form fields in a fixed order: name present, name size, sort present, sort
     * numeric, use_flag in Y/N. It stops at the first failure, so a request with several bad
     * fields gets one alert naming the earliest. The alert is a script calling jskfn_alert_red two
     * frames up. Returns true only when every check passes; otherwise it has already printed the
     * script and called setFailure, and the caller just returns.
     */
    private boolean vvTreeCheck(int action_type) throws Exception
    {
        boolean validation = false;

        // Allowed use_flag values, matching the two radio buttons on the add and modify forms. Any
        // other value fails the last check.
        String[] range = {"Y","N"};

        // First check in the chain. Later branches are reached only when every earlier one passed,
        // so at most one alert script is printed per request.
        if(ro.nullSpace("tr_name"))
        {
            Txt txt = new Txt();
            
            txt.an("<script type=\"text/javascript\">");
            // The message comes from LangUtils.lang with a built-in fallback text and sits inside
            // single quotes in the generated script. The text placed there must therefore not
            // contain an unescaped single quote.
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00126","명칭을 입력하세요.")+"');");
            txt.an("</script>");
            
            toPrint(txt);
        }
        else if(!ValidCheck.isStringSize(ro.getString("tr_name"),0L,200L))
        {
            Txt txt = new Txt();
            
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00307","명칭의 크기를 확인하세요.")+"');");
            txt.an("</script>");
            
            toPrint(txt);
        }
        else if(ro.nullSpace("tr_sort"))
        {
            Txt txt = new Txt();
            
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00305","순서를 입력하세요.")+"');");
            txt.an("</script>");
            
            toPrint(txt);
        }
        else if(!ValidCheck.isNumber(ro.getString("tr_sort")))
        {
            Txt txt = new Txt();
            
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00306","순서는 숫자 형식으로 입력하세요.")+"');");
            txt.an("</script>");
            
            toPrint(txt);
        }
        else if(!ValidCheck.isRange(range,ro.getString("use_flag")))
        {
            Txt txt = new Txt();
            
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00082","입력값이 올바르지 않습니다.")+"');");
            txt.an("</script>");
            
            toPrint(txt);
        }
        else
        {
            validation = true;
        }

        // A single setFailure call covers every failing branch above, so a new check only needs
        // its own else-if with an alert.
        if(!validation)
        {
            setFailure();
        }

        return validation;
    }

    /**
     * Renders the node screen for tr_no: a path header, the child nodes on the left and the
     * attached-data iframe on the right. It reads getTree once and walks the rows twice, first to
     * locate the current node and its parent, then to print the children. The results of the first
     * walk decide which of the modify, delete, up and add buttons appear.
     */
    @Link("/platform/tree/tree_list.do")
    public void doTreeList() throws Exception
    {
        // With no tr_no the screen falls back to a fixed node id. The id is stored through
        // toEncode so that the setDecode call just below treats it like an id posted back by the
        // page.
        if(ro.nullString("tr_no"))
        {
            ro.set("tr_no",ro.toEncode("TR20140409AAAAAAAACFLFWY"));
        }
        
        // From here on tr_no is the decoded id used for service calls. Page output re-encodes it
        // with getEncode, and the handlers receiving it call setDecode first.
        setDecode("tr_no");

        //List ---------------------------------------------------------------

        TreeService service = TreeServiceFactory.getInstance();
    
        // The rows include the current node itself as well as its children. Both loops below tell
        // them apart by comparing each row's tr_no with the current one.
        DList list = service.getTree(ro.getString("tr_no"));
        // pathdata supplies tr_name for the header and tr_path, which is appended as ready-made
        // markup rather than escaped text.
        DData pathdata = service.getTreePath(ro.getString("tr_no"));
        
        boolean up_flag = false;
        String p_tr_no = "";
        
        // First pass: finds the row for the current node, skipping any row whose p_tr_no is the
        // literal string NULL. When found, up_flag is set and p_tr_no keeps that row's parent id;
        // if no row matches, both stay false and empty. Example: current node X with a row (tr_no
        // X, p_tr_no P) gives up_flag true and p_tr_no P.
        while(list.next())
        {
            if(!list.equals("p_tr_no","NULL") && ro.equals("tr_no",list.getString("tr_no")))
            {
                up_flag = true;
                p_tr_no = list.getString("p_tr_no");
            }
        }
        
        // Rewinds the cursor that the first pass left at the end, so the child loop further down
        // can walk the same rows again.
        list.init();

        //FOREGROUND -----------------------------------------------------------


        Txt txt = new Txt();

        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        // The onload handler calls parent.jskfn_offloading inside try/catch, so the page still
        // loads when that parent function is absent. It then initialises the resizable child table
        // and its row colours.
        txt.a("    window.onload = function()");
        txt.a("    {");
        txt.a("        try{parent.jskfn_offloading();}catch(e){}");
        txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
        txt.a("        jskfn_table_color(\"jskid_resizable_table\");");
        txt.a("    };");
        // Script errors are handed to jskfn_error, itself wrapped in try/catch so a missing
        // handler raises nothing further.
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        // fn_view drills into a child: it writes the child's encoded id into the hidden tr_no
        // field and reloads this same handler.
        txt.a("    function fn_view(tr_no)");
        txt.a("    {");
        txt.a("        jskfn.getId(\"tr_no\").value=tr_no;");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_add()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_add.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_modify()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_modify.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // Deletion goes through the parent page's confirm dialog, which calls fn_delete_save only
        // on approval. fn_delete_save then posts the current tr_no to tree_delete_save.do.
        txt.a("    function fn_delete()");
        txt.a("    {");
        txt.a("        parent.jskfn_confirm(\""+LangUtils.lang(ro,"JSTARKPLATFORM00045","삭제하시겠습니까?")+"\", fn_delete_save);");
        txt.a("    };");
        txt.a("    function fn_delete_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_delete_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        // fn_up loads the parent found in the first pass. The function is always written out, but
        // its UP button is rendered only when up_flag is true.
        txt.a("    function fn_up()");
        txt.a("    {");
        txt.a("        jskfn.getId(\"tr_no\").value=\""+p_tr_no+"\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // Opens the language editor with lang_kind TREE and the encoded id as lang_cd. The same
        // function is repeated in the data list page.
        txt.a("    function fn_lang_popup(lang_cd)");
        txt.a("    {");
        txt.a("        jskfn_popup_middle(\"langpop\", jskfn_open_url(\"/platform/language/language_modify.do\")+\"?lang_kind=TREE&lang_cd=\"+lang_cd , 500, 400, 1, 0);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // The hidden tr_no carries the current node in encoded form. fn_view and fn_up overwrite
        // it; the add, modify and delete actions post it as is.
        txt.a("<input type=\"hidden\" name=\"tr_no\" id=\"tr_no\" value=\""+ro.getEncode("tr_no")+"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00303","Tree")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\">"+pathdata.getString("tr_name")+"</div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_group\">");
        // tr_path is written as-is between the group tags, so it must already be valid markup.
        txt.a(pathdata.getString("tr_path"));
        txt.a(" <img src=\""+jcontext+"/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('"+ro.getEncode("tr_no")+"');\" alt=\"language\" />");
        
        // Modify and delete require that the current node was found with a parent, and they are
        // hidden for one fixed node id. The same id is compared with p_tr_no before the add button
        // below.
        if(up_flag && !"TR75E7KO3GNAAAAAAAAIUEUQ3N8K".equals(ro.getString("tr_no")))
        {
            txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
            txt.a("    <button type=\"button\" class=\"jskui_button_small\" onclick=\"fn_modify(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00003","수정")+"</button>");
        
            // Delete is offered only when getTree returned a single row, which inside this block
            // is the current node with no children listed. doTreeDeleteSave still asks the service
            // whether deletion is allowed.
            if(list.size()==1)
            {
                txt.a("    <button type=\"button\" class=\"jskui_button_small\" onclick=\"fn_delete(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button>");
            }
        }
        
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_layout\">");
        txt.a("    <tr>");
        txt.a("    <td class=\"jskui_width_50\">");
        txt.a("    <div class=\"jskui_button_bar jskui_nomargin\">");
        txt.a("    <div class=\"jskui_button_bar_right\">");
        // UP and its separator appear only when the first pass found a parent.
        if(up_flag)
        {
            txt.a("    <button type=\"button\" onclick=\"fn_up(); return false;\">UP</button>");
            txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        }
        // Add is hidden when the current node's parent is that fixed id. For a node with no parent
        // found, p_tr_no is empty and the button shows.
        if(!"TR75E7KO3GNAAAAAAAAIUEUQ3N8K".equals(p_tr_no))
        {
            txt.a("    <button type=\"button\" onclick=\"fn_add(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00002","등록")+"</button>");
        }
        txt.a("    </div>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_br\"></div>");
        txt.a("    <div class=\"jskui_resizable_table\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"50\">"+LangUtils.lang(ro,"JSTARKPLATFORM00180","순서")+"</th>");
        txt.a("    <th width=\"250\">"+LangUtils.lang(ro,"JSTARKPLATFORM00125","고유번호")+"</th>");
        txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
        txt.a("    </tr>");

        // Holds the background colour for each child row. It is reassigned for every printed row,
        // so a grey value never carries over to the next one.
        String i_color = "";

        while(list.next())
        {
            // Second pass prints children only: it skips rows whose p_tr_no is NULL and the
            // current node's own row. A child with use_flag N gets #EDEDED as its base colour; any
            // other flag gives no colour.
            if(!list.equals("p_tr_no","NULL") && !ro.equals("tr_no",list.getString("tr_no")))
            {
                if(list.equals("use_flag","N"))
                {
                    i_color = "#EDEDED";
                }
                else
                {
                    i_color = "";
                }
                
                // jskui_bgcolor stores the row's base colour. onmouseout passes the same value, so
                // after a hover the row returns to grey or to none.
                txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_bgcolor(this, '"+i_color+"');\"  jskui_bgcolor=\""+i_color+"\">");
                txt.a("    <td>"+list.getString("tr_sort")+"</td>");
                txt.a("    <td class=\"jskui_left\">"+list.getString("tr_no")+"</td>");
                // Both the cell and its anchor call fn_view with the child's id passed through
                // toEncode, matching the setDecode done on arrival.
                txt.a("    <td class=\"jskui_left\" onclick=\"fn_view('"+ro.toEncode(list.getString("tr_no"))+"');\" style=\"cursor:pointer\"><a onclick=\"fn_view('"+ro.toEncode(list.getString("tr_no"))+"'); return false;\">"+list.getString("tr_name")+"</a></td>");
                txt.a("    </tr>");
            }
            
        }
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    </td>");
        txt.a("    <td class=\"jskui_width_50\">");
        // The data panel loads in an iframe named auth_frame with j_param=init. The data pages
        // size themselves with jskfn_frame_sheight("auth_frame") and target their forms at that
        // name, so renaming it here means renaming it in all of them.
        txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\""+jcontext+"/platform/tree/tree_data_list.do?tr_no="+ro.getEncode("tr_no")+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
        txt.a("    </td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        
        toPrint(txt);
    }
    
    /**
     * Renders the blank form for a new child of tr_no. The current node goes into the hidden
     * p_tr_no field and tr_no is left empty. The form posts to tree_add_save.do, which decodes
     * p_tr_no and validates the fields with vvTreeCheck.
     */
    @Link("/platform/tree/tree_add.do")
    public void doTreeAdd() throws Exception
    {
        setDecode("tr_no");

        //FOREGROUND ----------------------------------------------
        
        Txt txt = new Txt();

        //PATH DATA --------------------------
        
        TreeService service = TreeServiceFactory.getInstance();
        
        DData pathdata = service.getTreePath(ro.getString("tr_no"));
        
        //TEXT ---------------------------------------
        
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
        // Cancel reloads the list for the node being extended. The id is re-encoded because the
        // setDecode call above changed tr_no to its decoded form.
        txt.a("        jskfn.getId(\"tr_no\").value=\""+ro.getEncode("tr_no")+"\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_add_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // Whatever setUnique returns is posted back as j_unique. The modify form writes the same
        // field.
        txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\""+ro.setUnique()+"\" />");
        // The parent id travels as p_tr_no in encoded form, and doTreeAddSave calls setDecode on
        // exactly this field.
        txt.a("<input type=\"hidden\" name=\"p_tr_no\" id=\"p_tr_no\" value=\""+ro.getEncode("tr_no")+"\" />");
        txt.a("<input type=\"hidden\" name=\"tr_no\" id=\"tr_no\" value=\"\" />");
        
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00303","Tree")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_group\">");
        
        txt.a(pathdata.getString("tr_path"));
        
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_layout\">");
        txt.a("    <tr>");
        txt.a("    <td class=\"jskui_width_50\">");
        txt.a("    <div class=\"jskui_button_bar jskui_nomargin\">");
        txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");
        txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_br\"></div>");
        txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00014","명칭")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"tr_name\" id=\"tr_name\" value=\"\" maxlength=\"300\" style=\"width:100%\" /></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00180","순서")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        // Defaults are sort order 1 and use_flag Y, and both pass vvTreeCheck if left untouched.
        txt.a("    <td class=\"jskui_left\"><input type=\"text\" name=\"tr_sort\" id=\"tr_sort\" value=\"1\" style=\"width:50px\" /></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00182","사용여부")+"</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_1\" value=\"Y\" class=\"jskui_style_radio\" checked=\"checked\" />");
        txt.a("    <label for=\"use_flag_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_2\" value=\"N\" class=\"jskui_style_radio\" />");
        txt.a("    <label for=\"use_flag_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00054","미사용")+"</label>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </td>");
        txt.a("    <td class=\"jskui_width_50\">");
        txt.a("    </td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        
        
        toPrint(txt);
    }
    
    /**
     * Inserts a child under p_tr_no. setDecode runs on p_tr_no before vvTreeCheck, and on failure
     * vvTreeCheck has already printed its alert. After the insert, tr_no is set to the parent so
     * that the list reached through toMove shows the parent and its new child. The move targets
     * _parent and shows a saved alert two frames up.
     */
    @Link("/platform/tree/tree_add_save.do")
    @Control({11,30})
    public void doTreeAddSave() throws Exception
    {
        setDecode("p_tr_no");
        
        if(!vvTreeCheck(10))
        {
            return;
        }

        //service ----------------------------------------
        
        TreeService service = TreeServiceFactory.getInstance();

        service.setTreeInsert(ro);

        //MOVE --------------------------------------------------

        ro.set("tr_no",ro.getString("p_tr_no"));
        
        toMove(CoreUtils.getContext()+"/platform/tree/tree_list.do","","_parent","parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
    }

    /**
     * Renders the edit form for an existing node. DataCheck.check runs first; when it returns
     * false the handler returns without printing anything itself. The form is filled from
     * getTreeInfo and posts to tree_modify_save.do, which repeats the same DataCheck call before
     * validating.
     */
    @Link("/platform/tree/tree_modify.do")
    public void doTreeModify() throws Exception
    {
        setDecode("tr_no");

        if(!DataCheck.check(ro,"zenterel_tree","tr_no","tr_no"))
        {
            return;
        }

        //SERVICE -------------------------------------------

        TreeService service = TreeServiceFactory.getInstance();
        // data feeds the hidden id, the cancel action and the prefilled fields; pathdata only
        // feeds the path block.
        DData data = service.getTreeInfo(ro.getString("tr_no"));

        //PATH DATA --------------------------
        
        DData pathdata = service.getTreePath(ro.getString("tr_no"));

        Txt txt = new Txt();

        //TEXT -------------------------------------------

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
        // Cancel and the hidden field both use the tr_no read back from getTreeInfo, re-encoded,
        // rather than the incoming value.
        txt.a("        jskfn.getId(\"tr_no\").value=\""+ro.toEncode(data.getString("tr_no"))+"\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_modify_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\""+ro.setUnique()+"\" />");
        txt.a("<input type=\"hidden\" name=\"tr_no\" id=\"tr_no\" value=\""+ro.toEncode(data.getString("tr_no"))+"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00303","Tree")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_group\">");
        
        txt.a(pathdata.getString("tr_path"));
        
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_layout\">");
        txt.a("    <tr>");
        txt.a("    <td class=\"jskui_width_50\">");
        txt.a("    <div class=\"jskui_button_bar jskui_nomargin\">");
        txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");
        txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        txt.a("    <button type=\"button\" onclick=\"fn_cancel(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_br\"></div>");
        txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00014","명칭")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        // The stored name goes through escapeAttribute, so a name containing a double quote, such
        // as a"b, is shown intact instead of ending the value attribute early.
        txt.a("    <td><input type=\"text\" name=\"tr_name\" id=\"tr_name\" value=\""+escapeAttribute(data.getString("tr_name"))+"\" style=\"width:100%\" /></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00180","순서")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td class=\"jskui_left\"><input type=\"text\" name=\"tr_sort\" id=\"tr_sort\" value=\""+data.getString("tr_sort")+"\" style=\"width:50px\" /></td> ");
        txt.a("    </tr>");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00182","사용여부")+"</th>");
        txt.a("    <td class=\"jskui_left\">");
        // A radio is pre-checked only when use_flag is exactly Y or N. Any other stored value
        // leaves both buttons unchecked.
        txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_1\" value=\"Y\" class=\"jskui_style_radio\" "+(data.equals("use_flag","Y")?"checked=\"checked\"":"")+" />");
        txt.a("    <label for=\"use_flag_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</label>");
        txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        txt.a("    <input type=\"radio\" name=\"use_flag\" id=\"use_flag_2\" value=\"N\" class=\"jskui_style_radio\" "+(data.equals("use_flag","N")?"checked=\"checked\"":"")+" />");
        txt.a("    <label for=\"use_flag_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00054","미사용")+"</label>");
        txt.a("    </td> ");
        txt.a("    </tr> ");
        txt.a("    </table>");
        txt.a("    </td>");
        txt.a("    <td class=\"jskui_width_50\">");
        txt.a("    </td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        
        toPrint(txt);	
    }
    
    /**
     * Saves edits to tr_no in a fixed order: setDecode, DataCheck.check, vvTreeCheck, then
     * setTreeUpdate. tr_no is not changed afterwards, so the list reached through toMove reopens
     * the edited node itself.
     */
    @Link("/platform/tree/tree_modify_save.do")
    public void doTreeModifySave() throws Exception
    {
        setDecode("tr_no");

        if(!DataCheck.check(ro,"zenterel_tree","tr_no","tr_no"))
        {
            return;
        }
    
        if(!vvTreeCheck(20))
        {
            return;
        }
    
        //service ----------------------------------------
        
        TreeService service = TreeServiceFactory.getInstance();

        service.setTreeUpdate(ro);
    
        //MOVE --------------------------------------------------
        
        toMove(CoreUtils.getContext()+"/platform/tree/tree_list.do","","_parent","parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
    }
    
    /**
     * Deletes tr_no only when getTreeDeleteValidationFlag returns true; otherwise it prints an
     * alert script and leaves the node alone. This check is separate from the list page's rule for
     * showing the delete button.
     */
    @Link("/platform/tree/tree_delete_save.do")
    @Control({11,30})
    public void doTreeDeleteSave() throws Exception
    {
        setDecode("tr_no");
    
        //VALIDATION --------------------
        
        if(!DataCheck.check(ro,"zenterel_tree","tr_no","tr_no"))
        {
            return;
        }
        
        TreeService service = TreeServiceFactory.getInstance();
        
        // The service decides whether the node may be removed. The list page's rule of offering
        // delete only for a childless node is not relied on here.
        boolean flag = service.getTreeDeleteValidationFlag(ro);
        
        if(flag)
        {
            //INFORMATION ------------------
            
            DData data = service.getTreeInfo(ro.getString("tr_no"));

            //SERVICE -------------------------------------------------------
        
            service.setTreeDelete(ro);
    
            //MOVE --------------------------------------------------

            ro.set("tr_no",data.getString("p_tr_no"));
        
            // tr_no was just set to the deleted node's parent, so the list reopens one level up;
            // j_page=1 is added to the URL.
            toMove(CoreUtils.getContext()+"/platform/tree/tree_list.do?j_page=1","","_parent","parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');");
        }
        else 
        {
            // Refusal path: prints only an alert script shown two frames up, with no redirect.
            Txt txt = new Txt();
            
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00157","참조 데이터를 먼저 삭제하세요.")+"');");
            txt.an("</script>");
            
            toPrint(txt);
        }
    }
    
//INCLUDE ------------------------

    @Link("/platform/tree/tree_data_list.do")
    public void doTreeDataList() throws Exception
    {
        // Renders the attached-data panel shown inside auth_frame for tr_no. It confirms the node
        // with DataCheck.check, registers its search fields, defaults the tab and loads
        // getTreeDataList. The page's search row, columns and add target then depend on j_tab: A
        // for users, B for codes and C for general entries.
        setDecode("tr_no");
        
        if(!DataCheck.check(ro,"zenterel_tree","tr_no","tr_no")) 
        {
            return;
        }
        
        // setParamSet and setParam register the paging, tab and search field names under a key
        // named after this handler before any of them is read. The iframe link sends j_param=init,
        // while this page's own form posts j_param=set.
        setParamSet("TreeAction.doTreeDataList");
        setParam(new String[]{"j_page","j_tab","cg_name","td_code","td_text"});

        // A request without j_tab falls to tab A, the user tab in every j_tab branch below.
        ro.setDefault("j_tab","A");
        
        TreeService service = TreeServiceFactory.getInstance();

        // Both the table rows and the page links come from this one list. On every tab, each row's
        // td_no feeds the delete button below.
        DList list = service.getTreeDataList(ro);
        DData pathdata = service.getTreePath(ro.getString("tr_no"));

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
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_add()");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value=\"1\";");
        // fn_add is assembled per tab at render time. It resets the page to 1, clears the search
        // fields the target page does not use, and opens the user, code or general selection page
        // with j_param=init. For a j_tab outside A, B and C none of these branches run, and fn_add
        // only sets the page and calls jskfn_document.
        if("A".equals(ro.getString("j_tab")))
        {
            txt.a("        jskfn.getId(\"td_code\").value=\"\";");
            txt.a("        jskfn.getId(\"td_text\").value=\"\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_user_list.do\")+\"?j_param=init\";");
        }
        else if("B".equals(ro.getString("j_tab")))
        {
            txt.a("        jskfn.getId(\"cg_name\").value=\"\";");
            txt.a("        jskfn.getId(\"td_code\").value=\"\";");
            txt.a("        jskfn.getId(\"td_text\").value=\"\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_code_list.do\")+\"?j_param=init\";");
        }
        else if("C".equals(ro.getString("j_tab")))
        {
            txt.a("        jskfn.getId(\"td_code\").value=\"\";");
            txt.a("        jskfn.getId(\"td_text\").value=\"\";");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_general_list.do\")+\"?j_param=init\";");
        }
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_search()");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
        txt.a("        document.jskform.target=\"auth_frame\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_delete(td_no)");
        txt.a("    {");
        // When this page holds exactly one row and the browser is past page 1, deleting that row
        // steps j_page back by one before posting. For example, page 3 with one row posts j_page
        // 2. list.size() is read on the server, so the JavaScript carries a decision already made
        // at render time.
        txt.a("        if(jskfn.getId(\"j_page\").value>1)");
        txt.a("        {");
        if(list.size()==1)
        {
            txt.a("            jskfn.getId(\"j_page\").value-=1;");
        }
        txt.a("        }");
        txt.a("        jskfn.getId(\"td_no\").value=td_no;");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_delete_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_tab(j_tab)");
        txt.a("    {");
        // fn_tab switches tabs by posting the new j_tab with td_code and td_text cleared. cg_name,
        // which only tab B uses, is not cleared here.
        txt.a("        jskfn.getId(\"j_tab\").value=j_tab;");
        txt.a("        jskfn.getId(\"td_code\").value=\"\";");
        txt.a("        jskfn.getId(\"td_text\").value=\"\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_lang_popup(lang_cd)");
        txt.a("    {");
        txt.a("        jskfn_popup_middle(\"langpop\", jskfn_open_url(\"/platform/language/language_modify.do\")+\"?lang_kind=TREE&lang_cd=\"+lang_cd , 500, 400, 1, 0);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body class=\"jskui_body_white\">");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
        // j_tab is echoed through escapeAttribute because it is copied straight from the incoming
        // value.
        txt.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+escapeAttribute(ro.getString("j_tab"))+"\" />");
        txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"\" />");
        txt.a("<input type=\"hidden\" name=\"tr_no\" id=\"tr_no\" value=\""+ro.getEncode("tr_no")+"\" />");
        txt.a("<input type=\"hidden\" name=\"td_no\" id=\"td_no\" value=\"\" />");
        // For these two fixed node ids the branch is empty, so the page ends with only the hidden
        // fields: no tabs, search or data table. One of them is the default node doTreeList falls
        // back to.
        if(ro.equals("tr_no","TR20140409AAAAAAAACFLFWY") || ro.equals("tr_no","TR75E7KO3GNAAAAAAAAIUEUQ3N8K"))
        {
        }
        else 
        {
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00309","Tree Element")+" : "+pathdata.getString("tr_name")+"</div>");
            // The header button calls fn_add, which leads to the selection page for the current
            // tab.
            txt.a("    <div class=\"jskui_header_sub\"><button type=\"button\" onclick=\"fn_add(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00003","수정")+"</button></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            
                //TAB LIST ------------------------------------------
                
                DList tablist = new DList();
                
                // Each tab row pairs a translated label with the j_tab code that the branches
                // below compare against. HtmlUtils.getTabList renders them from this list.
                tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00116","User"),"A"});
                tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00175","Code"),"B"});
                tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00310","General"),"C"});
                
                txt.a(HtmlUtils.getTabList(ro,tablist,true));
            
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
        // Search inputs differ per tab, and their values are echoed through escapeAttribute. Enter
        // in any of them calls fn_search, which resets to page 1 and targets auth_frame.
        if("A".equals(ro.getString("j_tab")))
        {
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"td_code\" id=\"td_code\" value=\""+escapeAttribute(ro.getString("td_code"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"td_text\" id=\"td_text\" value=\""+escapeAttribute(ro.getString("td_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"60\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
            txt.a("    </tr>");
        }
        else if("B".equals(ro.getString("j_tab")))
        {
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"cg_name\" id=\"cg_name\" value=\""+escapeAttribute(ro.getString("cg_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"td_code\" id=\"td_code\" value=\""+escapeAttribute(ro.getString("td_code"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"td_text\" id=\"td_text\" value=\""+escapeAttribute(ro.getString("td_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"60\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
            txt.a("    </tr>");
        }
        else if("C".equals(ro.getString("j_tab")))
        {
            txt.a("    <tr>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"td_code\" id=\"td_code\" value=\""+escapeAttribute(ro.getString("td_code"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"td_text\" id=\"td_text\" value=\""+escapeAttribute(ro.getString("td_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
            txt.a("    <td width=\"60\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
            txt.a("    </tr>");
        }
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <div class=\"jskui_resizable_table\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
        // Column headers per tab: one sequence column, then two (A, C) or three (B) data columns,
        // then one column for the delete button.
        if("A".equals(ro.getString("j_tab")))
        {
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
        }
        else if("B".equals(ro.getString("j_tab")))
        {
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
        }
        else if("C".equals(ro.getString("j_tab")))
        {
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+"</th>");
            txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
        }
        txt.a("    <th width=\"52\"></th>");
        txt.a("    </tr>");
		
        // getCountDesc fills the sequence cell. Each row's language icon passes the id of the
        // linked record for its tab (u_no, c_no or td_no), while the delete button passes td_no on
        // every tab.
        while(list.next())
        {
            txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
            txt.a("    <td>"+list.getCountDesc()+"</td>");
            if("A".equals(ro.getString("j_tab")))
            {
                txt.a("    <td>"+list.getString("u_id")+"</td>");
                txt.a("    <td>"+list.getString("u_name")+" <img src=\""+jcontext+"/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('"+ro.toEncode(list.getString("u_no"))+"');\" alt=\"language\" /></td>");
            }
            else if("B".equals(ro.getString("j_tab")))
            {
                txt.a("    <td>"+list.getString("cg_name")+"</td>");
                txt.a("    <td>"+list.getString("c_code")+"</td>");
                txt.a("    <td>"+list.getString("c_text")+"  <img src=\""+jcontext+"/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('"+ro.toEncode(list.getString("c_no"))+"');\" alt=\"language\" /></td></td>");
            }
            else if("C".equals(ro.getString("j_tab")))
            {
                txt.a("    <td>"+list.getString("td_code")+"</td>");
                txt.a("    <td>"+list.getString("td_text")+"  <img src=\""+jcontext+"/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('"+ro.toEncode(list.getString("td_no"))+"');\" alt=\"language\" /></td></td>");
            }
            txt.a("    <td><button type=\"button\" onclick=\"fn_delete('"+ro.toEncode(list.getString("td_no"))+"'); return false;\" class=\"jskui_button_small\">"+LangUtils.lang(ro,"JSTARKPLATFORM00001","삭제")+"</button></td>");
            txt.a("    </tr>");
        }

        // The empty-result cell spans every column: sequence plus data columns plus the delete
        // column. That gives 1+2+1=4 for A and C, and 1+3+1=5 for B.
        if(list.isNull())
        {
            txt.a("    <tr>");
            if("A".equals(ro.getString("j_tab")))
            {
                txt.a("        <td colspan=\"4\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
            }
            else if("B".equals(ro.getString("j_tab")))
            {
                txt.a("        <td colspan=\"5\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
            }
            else if("C".equals(ro.getString("j_tab")))
            {
                txt.a("        <td colspan=\"4\">"+LangUtils.lang(ro,"JSTARKPLATFORM00037","결과가 없습니다.")+"</td>");
            }
            txt.a("    </tr>");
        }
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    </div>");
        // Paging links are produced by HtmlUtils.getPageList from the same list; fn_page above
        // posts the chosen page back into auth_frame.
        txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
        txt.a("</div>");
        }
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        
        toPrint(txt);
    }
    
    /**
     * Lists users for linking to tr_no. Each row has a checkbox that starts ticked or clear
     * depending on the row's tr_no value. Clicking it posts that user's u_no and the new state at
     * once through fn_add, and fn_back returns to the data list.
     */
    @Link("/platform/tree/tree_data_user_list.do")
    public void doTreeDataUserList() throws Exception
    {
        setDecode("tr_no");
        
        if(!DataCheck.check(ro,"zenterel_tree","tr_no","tr_no")) 
        {
            return;
        }

        TreeService service = TreeServiceFactory.getInstance();

        DList list = service.getTreeDataUserList(ro);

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
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_user_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_search()");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
        txt.a("        document.jskform.target=\"auth_frame\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_user_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // fn_add sends ck_flag X for a tick and an empty ck_flag for an untick to
        // tree_data_user_merge_save.do. That handler prints nothing and does not move, so no new
        // list is sent back after a click.
        txt.a("    function fn_add(u_no,obj)");
        txt.a("    {");
        txt.a("        jskfn.getId(\"u_no\").value=u_no;");
        txt.a("        if(obj.checked){jskfn.getId(\"ck_flag\").value=\"X\";}else{jskfn.getId(\"ck_flag\").value=\"\";}");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_user_merge_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        // fn_back clears the user search fields before returning to the data list, so they are not
        // posted there.
        txt.a("    function fn_back()");
        txt.a("    {");
        txt.a("        jskfn.getId(\"u_id\").value=\"\";");
        txt.a("        jskfn.getId(\"u_name\").value=\"\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body class=\"jskui_body_white\">");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"\" />");
        txt.a("<input type=\"hidden\" name=\"tr_no\" id=\"tr_no\" value=\""+ro.getEncode("tr_no")+"\" />");
        txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\"\" />");
        txt.a("<input type=\"hidden\" name=\"ck_flag\" id=\"ck_flag\" value=\"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00116","User")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"><button type=\"button\" onclick=\"fn_back(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00326","돌아가기")+"</button></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+escapeAttribute(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+escapeAttribute(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        txt.a("    <td width=\"60\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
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
            txt.a("    <td>"+list.getString("u_id")+"</td>");
            txt.a("    <td>"+list.getString("u_name")+"</td>");
            txt.a("    <td>");
            // An empty tr_no on the row leaves the box clear; any value ticks it. Both branches
            // are otherwise identical, and ck_ plus list.i ties each box to its label.
            if(list.nullString("tr_no"))
            {
                txt.a("    <input type=\"checkbox\" name=\"ck\" id=\"ck_"+list.i+"\" value=\"X\" class=\"jskui_style_checkbox\" onclick=\"fn_add('"+ro.toEncode(list.getString("u_no"))+"',this);\" />");
                txt.a("    <label for=\"ck_"+list.i+"\" class=\"jskui_style_checkbox_label\"></label>");
            } 
            else 
            {
                txt.a("    <input type=\"checkbox\" name=\"ck\" id=\"ck_"+list.i+"\" value=\"X\" class=\"jskui_style_checkbox\" onclick=\"fn_add('"+ro.toEncode(list.getString("u_no"))+"',this);\" checked=\"checked\" />");
                txt.a("    <label for=\"ck_"+list.i+"\" class=\"jskui_style_checkbox_label\"></label>");
            }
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
        txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        
        toPrint(txt);
    }
    
    /**
     * Applies one checkbox change for a user. Both ids are decoded and confirmed with
     * DataCheck.check, the tree first, before setTreeDataUserMerge runs with ck_flag still in ro.
     * Success produces no output or move, and a failed check just returns.
     */
    @Link("/platform/tree/tree_data_user_merge_save.do")
    @Control({11,30})
    public void doTreeDataUserMergeSave() throws Exception
    {
        setDecode("tr_no");
        setDecode("u_no");

        if(!DataCheck.check(ro,"zenterel_tree","tr_no","tr_no")) 
        {
            return;
        }

        if(!DataCheck.check(ro,"zenterel_user","u_no","u_no")) 
        {
            return;
        }

        TreeService service = TreeServiceFactory.getInstance();
        service.setTreeDataUserMerge(ro);
    }
    
    /**
     * Removes one attached entry. The two DataCheck calls are joined with &&, so td_no is checked
     * only when tr_no passes, and if either fails the handler ends without output of its own. On
     * success it moves auth_frame back to page 1 of the data list. The alert uses
     * parent.parent.parent, one level more than the node handlers use.
     */
    @Link("/platform/tree/tree_data_delete_save.do")
    @Control({11,30})
    public void doTreeDataDeleteSave() throws Exception
    {
        setDecode("tr_no");
        setDecode("td_no");

        if(DataCheck.check(ro,"zenterel_tree","tr_no","tr_no") && DataCheck.check(ro,"zenterel_tree_data","td_no","td_no")) 
        {
            TreeService service = TreeServiceFactory.getInstance();
            service.setTreeDataDelete(ro);
            toMove(CoreUtils.getContext()+"/platform/tree/tree_data_list.do?j_page=1","","auth_frame","parent.parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00085","삭제되었습니다.")+"');");
        }
    }

    /**
     * Lists codes for linking to tr_no, following the user page: the same checkbox rule, with c_no
     * in place of u_no and a five-column table.
     */
    @Link("/platform/tree/tree_data_code_list.do")
    public void doTreeDataCodeList() throws Exception
    {
        setDecode("tr_no");
        
        if(!DataCheck.check(ro,"zenterel_tree","tr_no","tr_no")) 
        {
            return;
        }

        TreeService service = TreeServiceFactory.getInstance();

        DList list = service.getTreeDataCodeList(ro);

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
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_code_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_search()");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
        txt.a("        document.jskform.target=\"auth_frame\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_code_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        // Posts the code's c_no with ck_flag X or empty to tree_data_code_merge_save.do.
        txt.a("    function fn_add(c_no,obj)");
        txt.a("    {");
        txt.a("        jskfn.getId(\"c_no\").value=c_no;");
        txt.a("        if(obj.checked){jskfn.getId(\"ck_flag\").value=\"X\";}else{jskfn.getId(\"ck_flag\").value=\"\";}");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_code_merge_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        // Clears the three code search fields before going back to the data list.
        txt.a("    function fn_back()");
        txt.a("    {");
        txt.a("        jskfn.getId(\"cg_name\").value=\"\";");
        txt.a("        jskfn.getId(\"c_code\").value=\"\";");
        txt.a("        jskfn.getId(\"c_text\").value=\"\";");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body class=\"jskui_body_white\">");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\"\" />");
        txt.a("<input type=\"hidden\" name=\"tr_no\" id=\"tr_no\" value=\""+ro.getEncode("tr_no")+"\" />");
        txt.a("<input type=\"hidden\" name=\"c_no\" id=\"c_no\" value=\"\" />");
        txt.a("<input type=\"hidden\" name=\"ck_flag\" id=\"ck_flag\" value=\"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00175","Code")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"><button type=\"button\" onclick=\"fn_back(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00326","돌아가기")+"</button></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"cg_name\" id=\"cg_name\" value=\""+escapeAttribute(ro.getString("cg_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"c_code\" id=\"c_code\" value=\""+escapeAttribute(ro.getString("c_code"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
        txt.a("    <td><input type=\"text\" name=\"c_text\" id=\"c_text\" value=\""+escapeAttribute(ro.getString("c_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        txt.a("    <td width=\"60\"><button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button></td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <div class=\"jskui_resizable_table\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
        txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
        txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+"</th>");
        txt.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
        txt.a("    <th width=\"52\"></th>");
        txt.a("    </tr>");

        while(list.next())
        {
            txt.a("    <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
            txt.a("    <td>"+list.getCountDesc()+"</td>");
            txt.a("    <td>"+list.getString("cg_name")+"</td>");
            txt.a("    <td>"+list.getString("c_code")+"</td>");
            txt.a("    <td>"+list.getString("c_text")+"</td>");
            txt.a("    <td>");
            // Same tick rule as the user page: a row with a tr_no value starts checked.
            if(list.nullString("tr_no"))
            {
                txt.a("    <input type=\"checkbox\" name=\"ck\" id=\"ck_"+list.i+"\" value=\"X\" class=\"jskui_style_checkbox\" onclick=\"fn_add('"+ro.toEncode(list.getString("c_no"))+"',this);\" />");
                txt.a("    <label for=\"ck_"+list.i+"\" class=\"jskui_style_checkbox_label\"></label>");
            } 
            else 
            {
                txt.a("    <input type=\"checkbox\" name=\"ck\" id=\"ck_"+list.i+"\" value=\"X\" class=\"jskui_style_checkbox\" onclick=\"fn_add('"+ro.toEncode(list.getString("c_no"))+"',this);\" checked=\"checked\" />");
                txt.a("    <label for=\"ck_"+list.i+"\" class=\"jskui_style_checkbox_label\"></label>");
            }
            txt.a("    </td>");
            txt.a("    </tr>");
        }

        if(list.isNull())
        {
            txt.a("    <tr>");
            // Spans all five columns: sequence, three data columns and the checkbox column.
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
    
    /**
     * Applies one code checkbox change after decoding and confirming tr_no and then c_no. Like the
     * user merge, it produces no output on success.
     */
    @Link("/platform/tree/tree_data_code_merge_save.do")
    @Control({11,30})
    public void doTreeDataCodeMergeSave() throws Exception
    {
        setDecode("tr_no");
        setDecode("c_no");

        if(!DataCheck.check(ro,"zenterel_tree","tr_no","tr_no")) 
        {
            return;
        }

        if(!DataCheck.check(ro,"zenterel_code","c_no","c_no")) 
        {
            return;
        }

        TreeService service = TreeServiceFactory.getInstance();
        service.setTreeDataCodeMerge(ro);
    }

    /**
     * Requires td_code and then td_text to be non-blank, printing one alert for the first missing
     * field and calling setFailure. No length or format limits are applied.
     */
    private boolean vvTreeDataGeneralCheck(int action_type) throws Exception
    {
        boolean validation = false;

        if(ro.nullSpace("td_code"))
        {
            Txt txt = new Txt();
            
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00167","코드를 입력하세요.")+"');");
            txt.an("</script>");
            
            toPrint(txt);
        }
        else if(ro.nullSpace("td_text"))
        {
            Txt txt = new Txt();
            
            txt.an("<script type=\"text/javascript\">");
            txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00126","명칭을 입력하세요.")+"');");
            txt.an("</script>");
            
            toPrint(txt);
        }
        else
        {
            validation = true;
        }

        if(!validation)
        {
            setFailure();
        }

        return validation;
    }
    
    /**
     * Renders the form for adding a free entry to tr_no. It lists nothing and posts td_code and
     * td_text to tree_data_general_add_save.do; fn_back returns to the data list.
     */
    @Link("/platform/tree/tree_data_general_list.do")
    public void doTreeDataGeneralList() throws Exception
    {
        setDecode("tr_no");
        
        if(!DataCheck.check(ro,"zenterel_tree","tr_no","tr_no")) 
        {
            return;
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
        // Only frame sizing runs on load, since this page has no resizable table.
        txt.a("        jskfn_frame_sheight(\"auth_frame\");");
        txt.a("    };");
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        txt.a("    function fn_add()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_general_add_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_back()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/tree/tree_data_list.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body class=\"jskui_body_white\">");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"tr_no\" id=\"tr_no\" value=\""+ro.getEncode("tr_no")+"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00310","General")+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"><button type=\"button\" onclick=\"fn_back(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00326","돌아가기")+"</button></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00016","코드")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"td_code\" id=\"td_code\" value=\""+escapeAttribute(ro.getString("c_code"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        txt.a("    <th width=\"80\">"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"td_text\" id=\"td_text\" value=\""+escapeAttribute(ro.getString("c_text"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
        txt.a("    <td width=\"60\"><button type=\"button\" onclick=\"fn_add(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00036","추가")+"</button></td>");
        txt.a("    </tr>");
        txt.a("    </table>");
        txt.a("    </div>");
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        
        toPrint(txt);
    }
    

    /**
     * Adds a free entry to tr_no in a fixed order: setDecode, DataCheck.check, then
     * vvTreeDataGeneralCheck, and only then setTreeDataGeneralInsert.
     */
    @Link("/platform/tree/tree_data_general_add_save.do")
    @Control({11,30})
    public void doTreeDataGeneralAddSave() throws Exception
    {
        setDecode("tr_no");

        if(!DataCheck.check(ro,"zenterel_tree","tr_no","tr_no")) 
        {
            return;
        }

        if(!vvTreeDataGeneralCheck(10))
        {
            return;
        }
    
        //service ----------------------------------------
        
        TreeService service = TreeServiceFactory.getInstance();

        service.setTreeDataGeneralInsert(ro);

        //RESET --------------------------------------------------

        ro.remove("td_code");
        // td_code and td_text are removed after the insert because the data list registers the
        // same names as search fields and echoes them into its inputs.
        ro.remove("td_text");
        
        //MOVE --------------------------------------------------
        
        toMove(CoreUtils.getContext()+"/platform/tree/tree_data_list.do","","auth_frame","parent.parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00327","추가되었습니다.")+"');");
    }
}
