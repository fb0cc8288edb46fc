package org.zenterel.platform.user;

import java.util.UUID;
import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.code.CodeService;
import org.zenterel.platform.code.CodeServiceFactory;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.security.SecurityService;
import org.zenterel.platform.security.SecurityServiceFactory;

@Control(40)
public class UserAction extends PlatformChannel
{
    /****************************************************************************************************************************
     *
     * USER
     *
     ****************************************************************************************************************************/
    @Link("/platform/user/user_modify.do")
    public void doUserModify()throws Exception
    {
        //////////////////////////////////////////////////////////////////////////////////
        // PARAMETER DECODE
        //////////////////////////////////////////////////////////////////////////////////
        setDecode("u_no");
        
        
        //////////////////////////////////////////////////////////////////////////////////
        // DATA CHECK
        //////////////////////////////////////////////////////////////////////////////////
        if( !DataCheck.check(ro, "zenterel_user", "u_no", "u_no") )return;


        //////////////////////////////////////////////////////////////////////////////////
        // INFO
        //////////////////////////////////////////////////////////////////////////////////
        CodeService cservice=CodeServiceFactory.getInstance();
        // The lists are read with next() while the HTML is built further down, so each list is
        // walked exactly once, in the order the service returns it.
        DList langlist=cservice.getLangList();
        DList timezonelist=cservice.getTimezoneList();
        
        UserService service=UserServiceFactory.getInstance();
        // data holds the account fields, and user_data holds the profile fields that are used from
        // the photo section onward.
        DData data=service.getUserNo(ro.getString("u_no"));
        DData user_data=service.getUserInfoNo(ro.getString("u_no"));
        
        SecurityService secservice=SecurityServiceFactory.getInstance();
        // Every security entry becomes an option in the s_no list, and the user's current s_no is
        // marked selected.
        DList seclist=secservice.getSecurity();
        
        DList countrylist=cservice.getCountryList();
        DList companylist=cservice.getCompanyList();
        
        
        // When the user has no API token stored, a new one is generated only for this form. It is
        // put into the page data and not saved here, so it is stored only when the form is saved.
        // If the form is reopened without saving, a different token is shown.
        if(data.nullString("api_user_token") )
        {
            // A random UUID with its hyphens removed gives 32 hex characters. This fits inside the
            // maxlength of 50 on the api_user_token input.
            String  api_user_token=UUID.randomUUID().toString().replaceAll("-","");
            data.set("api_user_token", api_user_token);
        }
        

        //////////////////////////////////////////////////////////////////////////////////
        // HTML
        //////////////////////////////////////////////////////////////////////////////////
        Txt txt=new Txt();
        {

            txt.a("<!DOCTYPE html>");
            txt.a("<html lang=\"ko\">");
            txt.a("<head>");
            txt.a(CommonUtils.getHeader(ro));
            txt.a("<script type=\"text/javascript\">");
            txt.a("    window.onload = function()");
            txt.a("    {");
            // The parent frame's loading indicator is cleared once the page loads. The try block
            // keeps the page working when it is opened without that parent.
            txt.a("        try{parent.jskfn_offloading();}catch(e){}");
            txt.a("    };");
            txt.a("    window.onerror = function(msg,url,line)");
            txt.a("    {");
            txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
            txt.a("    };");

            txt.a("    function fn_cancel()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_view.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_save()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_modify_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            // Enabling or disabling the password inputs must also toggle both pw_init radios by
            // index. [0] is "keep" and [1] is "expire", so the two radios have to stay in that
            // order in the markup.
            txt.a("    function fn_use_pw(flag)");
            txt.a("    {");
            txt.a("        if(flag==\"Y\")");
            txt.a("        {");
            txt.a("            jskfn.getId(\"u_pw\").disabled=false;");
            txt.a("            jskfn.getId(\"u_pw_c\").disabled=false;");
            txt.a("            jskfn.getName(\"pw_init\")[0].disabled=false;");
            txt.a("            jskfn.getName(\"pw_init\")[1].disabled=false;");
            txt.a("        }");
            txt.a("        else if(flag==\"N\")");
            txt.a("        {");
            // Clearing the values before disabling means no password typed earlier is left in the
            // fields when password use is switched off.
            txt.a("            jskfn.getId(\"u_pw\").value=\"\";");
            txt.a("            jskfn.getId(\"u_pw_c\").value=\"\";");
            txt.a("            jskfn.getId(\"u_pw\").disabled=true;");
            txt.a("            jskfn.getId(\"u_pw_c\").disabled=true;");
            txt.a("            jskfn.getName(\"pw_init\")[0].disabled=true;");
            txt.a("            jskfn.getName(\"pw_init\")[1].disabled=true;");
            txt.a("        } ");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body>");
            // The form uses multipart encoding because the photo file input is posted with it.
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\" enctype=\"multipart/form-data\" >");
            // jskid_submitblock is a hidden field that stays in the form so the client scripts can
            // find it by id.
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            // ro.setUnique issues the j_unique value that is posted back with this form.
            txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\""+ro.setUnique()+"\" />");
            // u_no goes back out through ro.toEncode, so the save and view actions receive it in
            // the same encoded form that setDecode expects on the way in.
            txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\""+ro.toEncode(data.getString("u_no"))+"\" />");
            // The stored use_pw value is sent back with the form, so the save action can compare
            // the old setting with the newly chosen one.
            txt.a("<input type=\"hidden\" name=\"old_use_pw\" id=\"old_use_pw\" value=\""+escapeHtml(data.getString("use_pw"))+"\" />");
            
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00097","Modify User")+"</div>");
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
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
            txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+escapeHtml(data.getString("u_id"))+"\" maxlength=\"300\" style=\"width:100%\" ");
            // The user whose id is ZENTEREL cannot have its id changed on this form, so the field is
            // marked readonly.
            if(data.equals("u_id","ZENTEREL")){txt.a(" readonly=\"readonly\" ");}
            txt.a("     /></td>");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00053","패스워드사용")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            txt.a("    <input type=\"radio\" name=\"use_pw\" id=\"use_pw_1\" value=\"Y\" class=\"jskui_style_radio\" "+(data.equals("use_pw","Y")?" checked=\"checked\" ":"")+" onclick=\"fn_use_pw('Y');\" />");
            txt.a("    <label for=\"use_pw_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</label>");
            txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            txt.a("    <input type=\"radio\" name=\"use_pw\" id=\"use_pw_2\" value=\"N\" class=\"jskui_style_radio\" "+(data.equals("use_pw","N")?" checked=\"checked\" ":"")+" onclick=\"fn_use_pw('N');\" />");
            txt.a("    <label for=\"use_pw_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00054","미사용")+"</label>");
            txt.a("    </td> ");
            txt.a("    </tr>");
            
            
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00011","패스워드")+"</th>");
            txt.a("    <td><input type=\"password\" name=\"u_pw\" id=\"u_pw\" value=\"\" maxlength=\"30\" style=\"width:100%\" ");
            // These inputs start disabled when password use is off, matching what fn_use_pw('N')
            // does on the client. Disabled inputs are left out of the post.
            if(data.equals("use_pw","N")){txt.a(" disabled=\"disabled\" ");}
            txt.a(" /></td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00012","패스워드 확인")+"</th>");
            txt.a("    <td><input type=\"password\" name=\"u_pw_c\" id=\"u_pw_c\" value=\"\" maxlength=\"30\" style=\"width:100%\" ");
            if(data.equals("use_pw","N")){txt.a(" disabled=\"disabled\" ");}
            txt.a(" /></td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00055","패스워드 만료")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            // The expiry radios are checked only when pw_init is exactly N or Y. Any other stored
            // value leaves both unchecked.
            txt.a("    <input type=\"radio\" name=\"pw_init\" id=\"pw_init_1\" value=\"N\" class=\"jskui_style_radio\" "+(data.equals("pw_init","N")?" checked=\"checked\" ":"")+" />");
            txt.a("    <label for=\"pw_init_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00056","유지")+"</label>");
            txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            txt.a("   <input type=\"radio\" name=\"pw_init\" id=\"pw_init_2\" value=\"Y\" class=\"jskui_style_radio\" "+(data.equals("pw_init","Y")?" checked=\"checked\" ":"")+" />");
            txt.a("    <label for=\"pw_init_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00057","만료")+"</label>");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
            txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+escapeHtml(data.getString("u_name"))+"\" maxlength=\"300\" style=\"width:100%\" /></td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"u_text\" id=\"u_text\" value=\""+escapeHtml(data.getString("u_text"))+"\" maxlength=\"500\" style=\"width:100%\" /></td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00009","언어")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            txt.a("        <select name=\"u_lang\" id=\"u_lang\" >");
            while(langlist.next())
            {
            // An option is marked selected when its c_code equals the user's u_lang. If no code
            // matches, the browser shows the first option.
            txt.a("        <option value=\""+escapeHtml(langlist.getString("c_code"))+"\" "+(data.equals("u_lang",langlist.getString("c_code"))?" selected ":"")+">"+escapeHtml(langlist.getString("c_text"))+"</option>");
            }
            txt.a("        </select>");
            txt.a("    </td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00010","시간대")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            txt.a("        <select name=\"u_timezone\" id=\"u_timezone\" >");
            while(timezonelist.next())
            {
            // Timezone options follow the same selection rule as languages, matched here against
            // u_timezone.
            txt.a("        <option value=\""+escapeHtml(timezonelist.getString("c_code"))+"\" "+(data.equals("u_timezone",timezonelist.getString("c_code"))?" selected ":"")+">"+escapeHtml(timezonelist.getString("c_text"))+"</option>");
            }
            txt.a("        </select>");
            txt.a("    </td> ");
            txt.a("    </tr>");

            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00058","보안")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            txt.a("        <select name=\"s_no\" id=\"s_no\" >");
            while(seclist.next())
            {
            // Security numbers are written with ro.toEncode rather than escapeHtml. The receiving
            // action has to decode s_no the same way it decodes u_no.
            txt.a("        <option value=\""+ro.toEncode(seclist.getString("s_no"))+"\" "+(data.equals("s_no",seclist.getString("s_no"))?" selected ":"")+">"+escapeHtml(seclist.getString("s_name"))+"</option>");
            }
            txt.a("        </select>");
            txt.a("    </td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00338","사용만료일")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            // The stored e_date is formatted with "-" as the separator. The field is readonly, so
            // it is filled only through the calendar picker.
            txt.a("        <input type=\"text\" name=\"e_date\" id=\"e_date\" value=\""+CoreUtils.toDate(data.getString("e_date"), "-")+"\" class=\"jskui_calendar_style\" onclick=\"jskfn_calendar_init(this);\" readonly=\"readonly\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00051","사용제한")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            // block_flag N means use is allowed and Y means it is restricted. As with pw_init, any
            // other value leaves neither radio checked.
            txt.a("    <input type=\"radio\" name=\"block_flag\" id=\"block_flag_1\" value=\"N\" class=\"jskui_style_radio\" "+(data.equals("block_flag","N")?" checked=\"checked\" ":"")+" />");
            txt.a("    <label for=\"block_flag_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</label>");
            txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            txt.a("    <input type=\"radio\" name=\"block_flag\" id=\"block_flag_2\" value=\"Y\" class=\"jskui_style_radio\" "+(data.equals("block_flag","Y")?" checked=\"checked\" ":"")+" />");
            txt.a("    <label for=\"block_flag_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")+"</label>");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">API User Token</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"api_user_token\" id=\"api_user_token\" value=\""+escapeHtml(data.getString("api_user_token"))+"\" style=\"width:100%\" maxlength=\"50\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            // When a photo is stored, it is shown together with a delete checkbox above the upload
            // input. Without a stored photo, only the upload input is rendered, so photo_delete is
            // posted only in the first case.
            if(!user_data.nullString("photo"))
            {
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\" rowspan=\"2\">"+LangUtils.lang(ro,"JSTARKPLATFORM00353","사진")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            // The photo name goes into a URL query through escapeHtml only, with no URL encoding.
            // A name containing & or # would therefore change the request that image.do receives.
            txt.a("            <img src=\""+jcontext+"/common/image.do?path=platform_user_photo&name="+escapeHtml(user_data.getString("photo"))+"\" height=\"150\" />");
            txt.a(" DELETE<input type=\"checkbox\" name=\"photo_delete\" id=\"photo_delete\" value=\"X\" />");
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <td>");
            txt.a("        <input type=\"file\" name=\"photo\" id=\"photo\" value=\"\" style=\"width:100%\" />");
            txt.a("        </td> ");
            txt.a("        </tr>");
            }
            else
            {
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\" rowspan=\"2\">"+LangUtils.lang(ro,"JSTARKPLATFORM00353","사진")+"</th>");
            txt.a("        <td>");
            txt.a("        <input type=\"file\" name=\"photo\" id=\"photo\" value=\"\" style=\"width:100%\" />");
            txt.a("        </td> ");
            txt.a("        </tr>");
            }
            txt.a("        </table>");
            txt.a("    </div>");
            
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
            
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00340","국가")+"</th>");
            txt.a("    <td>");
            txt.a("    <select name=\"country\" id=\"country\" style=\"width:100%\">");
            txt.a("            <option value=\"\"></option>");
            while(countrylist.next())
            {
            // The blank first option lets a user have no country. This comparison calls equals on
            // user_data's value, so getString must not return null here.
            txt.a("        <option value=\""+escapeHtml(countrylist.getString("c_code"))+"\" "+(user_data.getString("country").equals(countrylist.getString("c_code"))?" selected ":"")+">"+escapeHtml(countrylist.getString("c_text"))+"</option>");
            }
            txt.a("    </select>");
            txt.a("    </td>");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00341","회사")+"</th>");
            txt.a("    <td>");
            txt.a("    <select name=\"company\" id=\"company\" style=\"width:100%\">");
            txt.a("            <option value=\"\"></option>");
            while(companylist.next())
            {
            // The company list follows the same rule as country, with a blank option first and the
            // same dependence on a non-null user_data value.
            txt.a("        <option value=\""+escapeHtml(companylist.getString("c_code"))+"\" "+(user_data.getString("company").equals(companylist.getString("c_code"))?" selected ":"")+">"+escapeHtml(companylist.getString("c_text"))+"</option>");
            }
            txt.a("    </select>");
            txt.a("    </td>");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00059","부서")+"</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"department\" id=\"department\" value=\""+escapeHtml(user_data.getString("department"))+"\" maxlength=\"300\" style=\"width:100%\" />");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00060","직위")+"</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"u_position\" id=\"u_position\" value=\""+escapeHtml(user_data.getString("u_position"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00061","직책")+"</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"job_position\" id=\"job_position\" value=\""+escapeHtml(user_data.getString("job_position"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00062","이메일")+"</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"email\" id=\"email\" value=\""+escapeHtml(user_data.getString("email"))+"\" maxlength=\"300\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00063","연락처")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            txt.a("        Tel1:<input type=\"text\" name=\"telephone1\" id=\"telephone1\" value=\""+escapeHtml(user_data.getString("telephone1"))+"\" maxlength=\"100\" style=\"width:100px\" />");
            txt.a("        Tel2:<input type=\"text\" name=\"telephone2\" id=\"telephone2\" value=\""+escapeHtml(user_data.getString("telephone2"))+"\" maxlength=\"100\" style=\"width:100px\" />");
            txt.a("        Tel3:<input type=\"text\" name=\"telephone3\" id=\"telephone3\" value=\""+escapeHtml(user_data.getString("telephone3"))+"\" maxlength=\"100\" style=\"width:100px\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00064","주소")+"</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"address\" id=\"address\" value=\""+escapeHtml(user_data.getString("address"))+"\" maxlength=\"500\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("    <tr>");
            // All ten memo rows share one label key. The digit appended to the label tells them
            // apart, and memo0 comes last.
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"1</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo1\" id=\"memo1\" value=\""+escapeHtml(user_data.getString("memo1"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"2</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo2\" id=\"memo2\" value=\""+escapeHtml(user_data.getString("memo2"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"3</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo3\" id=\"memo3\" value=\""+escapeHtml(user_data.getString("memo3"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"4</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo4\" id=\"memo4\" value=\""+escapeHtml(user_data.getString("memo4"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"5</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo5\" id=\"memo5\" value=\""+escapeHtml(user_data.getString("memo5"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"6</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo6\" id=\"memo6\" value=\""+escapeHtml(user_data.getString("memo6"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"7</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo7\" id=\"memo7\" value=\""+escapeHtml(user_data.getString("memo7"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"8</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo8\" id=\"memo8\" value=\""+escapeHtml(user_data.getString("memo8"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"9</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo9\" id=\"memo9\" value=\""+escapeHtml(user_data.getString("memo9"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"0</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo0\" id=\"memo0\" value=\""+escapeHtml(user_data.getString("memo0"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("</div>");

            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");
        }

        //////////////////////////////////////////////////////////////////////////////////
        // PRINT
        //////////////////////////////////////////////////////////////////////////////////
        toPrint(txt);
    }

    /**
     * Escapes the five characters that can end an HTML attribute or start markup: & < > " and '.
     * The & is replaced first in the same pass, so the output is never escaped twice within one
     * call. For example, the value a"b<c becomes a&quot;b&lt;c. A null value is returned as null,
     * which string concatenation then prints as the text "null".
     */
    private static String escapeHtml(String value)
    {
        if(value==null)return value;
        // The extra 16 characters leave room for a few entity expansions before the builder has to
        // grow. Each escaped character adds between 3 and 5 characters, so this is only a starting
        // size, not a limit.
        StringBuilder sb=new StringBuilder(value.length()+16);
        for(int i=0;i<value.length();i++)
        {
            char c=value.charAt(i);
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
