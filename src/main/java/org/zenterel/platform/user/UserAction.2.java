package org.zenterel.platform.user;

import java.util.HashMap;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.PlatformUtils;

@Control(40)
public class UserAction extends PlatformChannel
{
//<j:UserAction_vvUserCheck>
//[Function]
//Verify User 
//</j:UserAction_vvUserCheck>
private boolean vvUserCheck(int action_type) throws Exception
{
    // Stays false unless every check below passes; only the final security check can set it true.
    boolean validation = false; //Save? Cancel?
    UserService service = UserServiceFactory.getInstance();
    String[] range={"Y","N"};

    //Id
    //--------------------------------------------------------------------------
    if(ro.nullSpace("u_id")){
        // The checks form a single else-if chain, so only the first failing field is reported and
        // its message printed. Later fields are not examined until this one is corrected.
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        // The script runs in a child frame, which is why the alert is called two levels up and the
        // focus is one level up on the form.
        txt.an("parent.parent.jskfn_alert_red('"+ LangUtils.lang(ro, "JSTARKPLATFORM00077","아이디를 입력하세요.") + "');");
        txt.an("parent.document.jskform.u_id.focus();");
        txt.an("</script>");
        toPrint(txt);
    }
    else if(ro.getString("u_id").indexOf(" ")>-1)
    {
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+ LangUtils.lang(ro, "JSTARKPLATFORM00342","아이디에 공백이 포함되어있습니다.") + "');");
        txt.an("parent.document.jskform.u_id.focus();");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Password for password sign-on
    //--------------------------------------------------------------------------
    else if((action_type==10 || ro.equals("old_use_pw","N")) && 
             ro.equals("use_pw","Y") && 
             ro.nullSpace("u_pw")
             )
    {
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00078","패스워드를 입력하세요.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Password Confirm for password sign-on
    //--------------------------------------------------------------------------
    else if((action_type==10 || ro.equals("old_use_pw","N")) && 
             ro.equals("use_pw","Y") && 
             ro.nullSpace("u_pw_c")
            )
    {
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00079","패스워드 확인을 입력하세요.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    else if(ro.equals("use_pw","Y") && 
            !ro.equals("u_pw",ro.getString("u_pw_c"))
            )
    {
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00080","패스워드와 패스워드 확인이 일치하지 않습니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Name
    //--------------------------------------------------------------------------
    else if(ro.nullSpace("u_name")){
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00081","성명을 입력하세요.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Using password?
    //--------------------------------------------------------------------------
    else if(!ValidCheck.isRange(range,ro.getString("use_pw"))){
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00082","입력값이 올바르지 않습니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Using default password?
    //--------------------------------------------------------------------------
    else if(ro.equals("use_pw","Y") && 
            !ValidCheck.isRange(range,ro.getString("pw_init"))
            )
    {
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00082","입력값이 올바르지 않습니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Block flag
    //--------------------------------------------------------------------------
    else if(!ValidCheck.isRange(range,ro.getString("block_flag"))){
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00082","입력값이 올바르지 않습니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Expiration date
    //--------------------------------------------------------------------------
    else if(ro.nullSpace("e_date") || 
            !ValidCheck.isDate(ro.getString("e_date"))
            )
    {
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00082","입력값이 올바르지 않습니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Duplicate ID check
    //--------------------------------------------------------------------------
    else if(service.getUserInsertValidationFlag(ro.getString("u_no"), ro.getString("u_id")))
    {
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00083","이미 등록된 아이디입니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }

    //vvUserSecurityCheck(Platform)
    //--------------------------------------------------------------------------
    else if(this.vvUserSecurityCheck(ro.getString("u_id"),"PLATFORM")){
        validation = true;
    }
    
    //Set failure status
    if(!validation) setFailure();
    
    return validation;
}

/**
 * This escapes a value for HTML text or a double-quoted attribute, and returns "" for null. For
 * example, <a href="x">&'</a> becomes &lt;a href=&quot;x&quot;&gt;&amp;&#39;&lt;/a&gt;.
 */
private static String toHtml(String s)
{
    if(s==null) return "";
    // The starting capacity is only a hint. The buffer grows when escapes make the output longer.
    StringBuilder sb = new StringBuilder(s.length());
    for(char c : s.toCharArray()){
        switch(c){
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

private static String toScript(String s)
{
    if(s==null) return "";
    StringBuilder sb = new StringBuilder(s.length());
    for(char c : s.toCharArray()){
        // A char outside the BMP is emitted as its two surrogate escapes, one per char.
        if(Character.isLetterOrDigit(c) || c=='_' || c=='-' || c=='.' || c==' '){
            sb.append(c);
        }else{
            sb.append(String.format("\\u%04x",(int)c));
        }
    }
    return sb.toString();
}

//<j:UserAction_doUserList>
//[Function]
//Show user list. 
//</j:UserAction_doUserList>
@Link("/platform/user/user_list.do")
public void doUserList() throws Exception
{
    setParamSet("UserAction.doUserList");
    setParam(new String[]{
                        "j_page",
                        "u_id",
                        "u_name",
                        "jskvar_sort",
                        "jskvar_sort_type"
                       }
                       );
        
    //Data
    //--------------------------------------------------------------------------
    UserService service = UserServiceFactory.getInstance();
    DList list = service.getUserList(ro);
    HashMap ccinfo = service.getUserListCountryCompanyInfo(list);
    
    //Header
    //--------------------------------------------------------------------------
    Txt txt = new Txt();
    txt.a("<!DOCTYPE html>");
    txt.a("<html lang=\"ko\">");
    txt.a("<head>");
    txt.a(CommonUtils.getHeader(ro));
    
    //Script
    //--------------------------------------------------------------------------
    txt.a("<script type=\"text/javascript\">");
    txt.a("    window.onload = function()");
    txt.a("    {");
    txt.a("        try{parent.jskfn_offloading();}catch(e){}"); //offloading
    txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);"); //resize
    txt.a("        jskfn_table_color(\"jskid_resizable_table\");"); //table color
    txt.a("    };");

    //JavaScript error handler
    //--------------------------------------------------------------------------
    txt.a("    window.onerror = function(msg,url,line)");
    txt.a("    {");
    txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
    txt.a("    };");
    
    //fn_page
    //--------------------------------------------------------------------------
    txt.a("    function fn_page(page_no)");
    txt.a("    {");
    txt.a("        jskfn.getId(\"j_page\").value = page_no;");
    txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_list.do\");");
    txt.a("        jskfn_document(document.jskform);");
    txt.a("    };");
    
    //fn_view
    //--------------------------------------------------------------------------
    txt.a("    function fn_view(u_id,u_no)");
    txt.a("    {");
    txt.a("        document.location = jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no=\"+u_no;");
    txt.a("    };");
    
    //fn_add
    //--------------------------------------------------------------------------
    txt.a("    function fn_add()");
    txt.a("    {");
    txt.a("        document.location = jskfn_open_url(\"/platform/user/user_add.do\");");
    txt.a("    };");
    
    //fn_search
    //--------------------------------------------------------------------------
    txt.a("    function fn_search()");
    txt.a("    {");
    // A new search restarts at page 1. The old page number could be past the end of the filtered
    // result.
    txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
    txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_list.do\");");
    txt.a("        jskfn_document(document.jskform);");
    txt.a("    };");
    
    //Sort
    //--------------------------------------------------------------------------
    txt.a("    var jskvar_sort_type=\""+toScript(ro.getString("jskvar_sort_type","asc"))+"\";");
    // Each click flips the current direction before resubmitting, so clicking a column always
    // reverses the order that was last shown.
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
    txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_list.do\");");
    txt.a("        jskfn_document(document.jskform);");
    txt.a("    };");
    
    //End of script
    //--------------------------------------------------------------------------
    txt.a("</script>");
    txt.a("</head>");
    
    //Body
    //--------------------------------------------------------------------------
    txt.a("<body>");
    txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
    
    //Hidden
    //--------------------------------------------------------------------------
    txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
    txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
    // This hidden field carries paging, sort column and direction across submits. fn_page and
    // fn_sort write into it before posting.
    txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
    txt.a("<input type=\"hidden\" name=\"jskvar_sort\" id=\"jskvar_sort\" value=\""+toHtml(ro.getString("jskvar_sort"))+"\" />");
    txt.a("<input type=\"hidden\" name=\"jskvar_sort_type\" id=\"jskvar_sort_type\" value=\""+toHtml(ro.getString("jskvar_sort_type"))+"\" />");
    
    //header
    //--------------------------------------------------------------------------
    txt.a("<div class=\"jskui_header\">");
    txt.a("    <div class=\"jskui_header_title\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00116","User") + "</div>");
    txt.a("    <div class=\"jskui_header_sub\"></div>");
    txt.a("</div>");
    
    //main
    //--------------------------------------------------------------------------
    txt.a("<div class=\"jskui_main\">");
    
    //button
    txt.a("    <div class=\"jskui_button_bar\">");
    txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00013","검색") + "</button>");
    txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
    txt.a("    <button type=\"button\" onclick=\"fn_add(); return false;\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00002","등록") + "</button>");
    txt.a("    </div>");
    
    //search input
    //--------------------------------------------------------------------------
    txt.a("    <div class=\"jskui_group\">");
    txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
    txt.a("    <tr>");
    txt.a("    <th width=\"100\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00007","아이디") + "</th>");
    txt.a("    <td><input type=\"text\" name=\"u_id\" value=\""+toHtml(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
    txt.a("    <th width=\"100\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00008","성명") + "</th>");
    txt.a("    <td><input type=\"text\" name=\"u_name\" value=\""+toHtml(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
    txt.a("    </tr>");
    txt.a("    </table>");
    txt.a("    </div>");
    
    //Table
    //--------------------------------------------------------------------------
    txt.a("    <div class=\"jskui_group\">");
    txt.a("    <div class=\"jskui_resizable_table\">");
    txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
    txt.a("    <tr>");
    txt.a("    <th width=\"50\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00015","순번") + "</th>");
    txt.a("    <th>"+ LangUtils.lang(ro, "JSTARKPLATFORM00007","아이디") + "</th>");
    txt.a("    <th>"+ LangUtils.lang(ro, "JSTARKPLATFORM00008","성명") + "</th>");
    txt.a("    <th>"+ LangUtils.lang(ro, "JSTARKPLATFORM00340","국가") + "</th>");
    txt.a("    <th>"+ LangUtils.lang(ro, "JSTARKPLATFORM00341","회사") + "</th>");
    txt.a("    <th>"+ LangUtils.lang(ro, "JSTARKPLATFORM00059","부서") + "</th>");
    txt.a("    <th width=\"100\"><a onclick=\"fn_sort('block_flag'); return false;\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00051","사용제한") + HtmlUtils.sort(ro,"block_flag")+"</a></th>");
    txt.a("    <th width=\"150\"><a onclick=\"fn_sort('a_date'); return false;\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00052","등록일") + HtmlUtils.sort(ro,"a_date")+"</a></th>");
    txt.a("    </tr>");
    String i_color = "";
    // The gray color marks blocked users. It is stored in jskui_bgcolor and passed to the mouseout
    // handler so the row returns to its own color after hover.
    for(;list.next();){
    	
        //Table - Row
        //----------------------------------------------------------------------
        if(list.equals("block_flag","Y")){
            i_color = "#EDEDED";
        }else{
            i_color = "";
        }
        // The order of escaping matters. toScript makes the value a valid JS literal first, then
        // toHtml makes the result fit inside the double-quoted onclick attribute. "u_no" is
        // encoded with ro.toEncode before being placed in the view URL.
        txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onclick=\"fn_view('"+toHtml(toScript(list.getString("u_id")))+"','"+toHtml(toScript(ro.toEncode(list.getString("u_no"))))+"');\" onmouseout=\"jskfn_bgcolor(this, '"+i_color+"');\" style=\"cursor:pointer\" jskui_bgcolor=\""+i_color+"\">");
        
        //Table - Column
        //----------------------------------------------------------------------
        txt.a("    <td>"+list.getCountDesc()+"</td>");
        txt.a("    <td>"+toHtml(list.getString("u_id"))+"</td>");
        // The user number is passed where other calls pass a message key, and the stored name is
        // the fallback text.
        txt.a("    <td>"+LangUtils.lang(ro,list.getString("u_no"),list.getString("u_name"))+"</td>");
        
        //Country
        if(ccinfo.get("country:"+list.getString("country"))!=null){
            String[] country = ccinfo.get("country:"+list.getString("country")).toString().split("←");
            txt.a("    <td>"+LangUtils.lang(ro,country[0],country[1])+"</td>");
		}else{
            txt.a("    <td>"+toHtml(list.getString("country"))+"</td>");
		}
	    
        //Company
        if(ccinfo.get("company:"+list.getString("company"))!=null){
            String[] company = ccinfo.get("company:"+list.getString("company")).toString().split("←");
            txt.a("    <td>"+LangUtils.lang(ro,company[0],company[1])+"</td>");
		}else{
            txt.a("    <td>"+toHtml(list.getString("company"))+"</td>");
		}
        
        txt.a("    <td>"+toHtml(list.getString("department"))+"</td>");
        txt.a("    <td>"+((list.equals("block_flag","Y"))?LangUtils.lang(ro, "JSTARKPLATFORM00050","제한"):LangUtils.lang(ro, "JSTARKPLATFORM00049","사용"))+"</td>");
        txt.a("    <td>"+PlatformUtils.toTimezoneType1(list.getString("a_date"))+"</td>");
        txt.a("    </tr>");
    }

    // The colspan of 8 must match the number of header columns above. Adding a column means
    // updating both.
    if(list.isNull()){
        txt.a("    <tr>");
        txt.a("        <td colspan=\"8\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00037","결과가 없습니다.") + "</td>");
        txt.a("    </tr>");
	}
        
    txt.a("    </table>");
    txt.a("    </div>");
    txt.a("    </div>");
    //--------------------------------------------------------------------------
    
    //Page List
    //--------------------------------------------------------------------------
    txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
    
    //End of main
    //--------------------------------------------------------------------------
    txt.a("</div>");
    txt.a("</form>");
    txt.a("</body>");
    txt.a("</html>");
    toPrint(txt);
    //--------------------------------------------------------------------------
}
}
