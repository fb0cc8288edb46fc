package org.zenterel.platform.user;
import java.util.UUID;
import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.framework.web.annotation.Upload;
import org.zenterel.platform.code.CodeService;
import org.zenterel.platform.code.CodeServiceFactory;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.security.SecurityService;
import org.zenterel.platform.security.SecurityServiceFactory;

@Control(40)
public class UserAction extends PlatformChannel {

	@Link("/platform/user/user_add.do")
	public void doUserAdd() throws Exception {
		
		CodeService service = CodeServiceFactory.getInstance();
		DList langlist = service.getLangList();
		DList timezonelist = service.getTimezoneList();
		SecurityService secservice = SecurityServiceFactory.getInstance();
		DList seclist = secservice.getSecurity();
		DList countrylist = service.getCountryList();
		DList companylist = service.getCompanyList();
		
		Txt txt = new Txt();
		// A random UUID with its hyphens removed gives a 32-character hex string, which fits
		// inside the token field's maxlength of 50. The field is editable, so what gets saved is
		// whatever the user submits, not necessarily this value.
		String api_user_token = UUID.randomUUID().toString().replaceAll("-", "");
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
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_save()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_add_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");
		// With "N" the password fields are cleared and disabled, and disabled inputs are left out
		// of the post. The save side therefore cannot count on u_pw, u_pw_c or pw_init being
		// present when use_pw is N.
		txt.a("    function fn_use_pw(flag)");
		txt.a("    {");
		txt.a("        if(flag==\"Y\")");
		txt.a("        {");
		txt.a("            jskfn.getId(\"u_pw\").disabled=false;");
		txt.a("            jskfn.getId(\"u_pw_c\").disabled=false;");
		// This indexes pw_init as two radios, [0] for keep and [1] for expire; adding or removing
		// a pw_init radio breaks this index.
		txt.a("            jskfn.getName(\"pw_init\")[0].disabled=false;");
		txt.a("            jskfn.getName(\"pw_init\")[1].disabled=false;");
		txt.a("        }");
		txt.a("        else if(flag==\"N\")");
		txt.a("        {");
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
		// The form is multipart because of the photo file input; the save handler is annotated
		// with @Upload to receive it.
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\" enctype=\"multipart/form-data\" >");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		// ro.setUnique() writes a per-form unique value into j_unique, and it is posted back
		// together with the rest of the form on save.
		txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00352", "Add User") + "</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_button_bar\">");
		txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00005", "저장") + "</button>");
		txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
		txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00006", "취소") + "</button>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00007", "아이디") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\"\" maxlength=\"30\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00053", "패스워드사용") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		txt.a("    <input type=\"radio\" name=\"use_pw\" id=\"use_pw_1\" value=\"Y\" class=\"jskui_style_radio\" checked=\"checked\" onclick=\"fn_use_pw('Y');\" />");
		txt.a("    <label for=\"use_pw_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00049", "사용") + "</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"use_pw\" id=\"use_pw_2\" value=\"N\" class=\"jskui_style_radio\" onclick=\"fn_use_pw('N');\" />");
		txt.a("    <label for=\"use_pw_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00054", "미사용") + "</label>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00011", "패스워드") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		txt.a("    <td><input type=\"password\" name=\"u_pw\" id=\"u_pw\" value=\"\" maxlength=\"30\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00012", "패스워드 확인") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		txt.a("    <td><input type=\"password\" name=\"u_pw_c\" id=\"u_pw_c\" value=\"\" maxlength=\"30\" style=\"width:100%\" /></td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00055", "패스워드 만료") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		txt.a("    <input type=\"radio\" name=\"pw_init\" id=\"pw_init_1\" value=\"N\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_init_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00056", "유지") + "</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("   <input type=\"radio\" name=\"pw_init\" id=\"pw_init_2\" value=\"Y\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_init_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00057", "만료") + "</label>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00008", "성명") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\"\" maxlength=\"300\" style=\"width:100%\" /></td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
		txt.a("    <td><input type=\"text\" name=\"u_text\" id=\"u_text\" value=\"\" maxlength=\"500\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00009", "언어") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		txt.a("        <select name=\"u_lang\" id=\"u_lang\" >");
		while(langlist.next())
		{
			// Language options are written in the order the code service returns them, and no
			// option is marked selected, so the first row becomes the default language.
			txt.a("         <option value=\"" + langlist.getString("c_code") + "\">" + langlist.getString("c_text") + "</option>");
		}
		txt.a("        </select>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00010", "시간대") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		txt.a("        <select name=\"u_timezone\" id=\"u_timezone\" >");
		while(timezonelist.next())
		{
			// Only the option whose code equals "+09:00" is preselected. If no row has that code,
			// the browser falls back to the first option.
			txt.a("        <option value=\"" + timezonelist.getString("c_code") + "\" " + (timezonelist.equals("c_code", "+09:00") ? " selected='selected' " : "") + ">" + timezonelist.getString("c_text") + "</option>");
		}
		txt.a("        </select>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00058", "보안") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		txt.a("        <select name=\"s_no\" id=\"s_no\" >");
		while(seclist.next())
		{
			// s_no is encoded before it reaches the page, which is why the save handler has to
			// call setDecode("s_no") before it can use the value.
			txt.a("        <option value=\"" + ro.toEncode(seclist.getString("s_no")) + "\">" + seclist.getString("s_name") + "</option>");
		}
		txt.a("        </select>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00338", "사용만료일") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		// The expiry date is readonly and is set only through the calendar popup; the default
		// 9999-12-31 means the account carries no practical expiry unless it is changed.
		txt.a("        <input type=\"text\" name=\"e_date\" id=\"e_date\" value=\"9999-12-31\" class=\"jskui_calendar_style\" onclick=\"jskfn_calendar_init(this);\" readonly=\"readonly\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00051", "사용제한") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		// The radio values are inverted against their labels: "use" posts N and "restrict" posts
		// Y, because the field records whether the account is blocked.
		txt.a("    <input type=\"radio\" name=\"block_flag\" id=\"block_flag_1\" value=\"N\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"block_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00049", "사용") + "</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"block_flag\" id=\"block_flag_2\" value=\"Y\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"block_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00050", "제한") + "</label>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">API User Token</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"api_user_token\" id=\"api_user_token\" value=\"" + api_user_token + "\" style=\"width:100%\" maxlength=\"50\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00353", "사진") + "</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"file\" name=\"photo\" id=\"photo\" value=\"\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00340", "국가") + "</th>");
		txt.a("    <td>");
		txt.a("    <select name=\"country\" id=\"country\" style=\"width:100%\">");
		// The blank first option lets the country be left unset; the company select below does the
		// same.
		txt.a("            <option value=\"\"></option>");
		while(countrylist.next())
		{
			txt.a("        <option value=\"" + countrylist.getString("c_code") + "\">" + countrylist.getString("c_text") + "</option>");
		}
		txt.a("    </select>");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00341", "회사") + "</th>");
		txt.a("    <td>");
		txt.a("    <select name=\"company\" id=\"company\" style=\"width:100%\">");
		txt.a("            <option value=\"\"></option>");
		while(companylist.next())
		{
			txt.a("        <option value=\"" + companylist.getString("c_code") + "\">" + companylist.getString("c_text") + "</option>");
		}
		txt.a("    </select>");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00059", "부서") + "</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"department\" id=\"department\" value=\"\" maxlength=\"300\" style=\"width:100%\" />");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00060", "직위") + "</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"u_position\" id=\"u_position\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00061", "직책") + "</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"job_position\" id=\"job_position\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00062", "이메일") + "</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"email\" id=\"email\" value=\"\" maxlength=\"300\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00063", "연락처") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		txt.a("        Tel1:<input type=\"text\" name=\"telephone1\" id=\"telephone1\" value=\"\" maxlength=\"100\" style=\"width:100px\" />");
		txt.a("        Tel2:<input type=\"text\" name=\"telephone2\" id=\"telephone2\" value=\"\" maxlength=\"100\" style=\"width:100px\" />");
		txt.a("        Tel3:<input type=\"text\" name=\"telephone3\" id=\"telephone3\" value=\"\" maxlength=\"100\" style=\"width:100px\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00064", "주소") + "</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"address\" id=\"address\" value=\"\" maxlength=\"500\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\" width=\"120\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "1</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo1\" id=\"memo1\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "2</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo2\" id=\"memo2\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "3</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo3\" id=\"memo3\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "4</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo4\" id=\"memo4\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "5</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo5\" id=\"memo5\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "6</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo6\" id=\"memo6\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "7</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo7\" id=\"memo7\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "8</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo8\" id=\"memo8\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "9</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo9\" id=\"memo9\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "0</th>");
		txt.a("    <td>");
		// memo0 is limited to 30 characters, while memo1 to memo9 allow 100.
		txt.a("        <input type=\"text\" name=\"memo0\" id=\"memo0\" value=\"\" maxlength=\"30\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
		this.toPrint(txt);
	}
	
	@Link("/platform/user/user_add_save.do")
	@Control({11, 20, 30})
	@Upload("platform_user_photo")
	public void doUserAddSave() throws Exception 
	{
		// The security select on the add form carries each s_no through ro.toEncode, so the posted
		// value must be decoded first; the isSequence check below runs on the decoded value and
		// would reject the encoded form.
		this.setDecode("s_no");
		// Nothing is saved unless vvUserCheck(10) passes; when it fails, no response script is
		// written from here.
		if(vvUserCheck(10)){
			// s_no must read as a sequence after decoding; an empty, tampered or non-numeric value
			// skips the insert and prints no response from this method.
			if (ValidCheck.isSequence(ro.getString("s_no")))
			{
				UserService service = UserServiceFactory.getInstance();
				// The whole request object goes to the insert, so the service reads every posted
				// field by the names used on the add form (u_id, u_pw, use_pw, pw_init, e_date,
				// block_flag, api_user_token, memo0 to memo9 and the rest). Renaming a form input
				// means changing the service to match.
				service.setUserInsert(ro);
				Txt txt = new Txt();
				txt.an("<script type=\"text/javascript\">");
				// The reply is loaded into a hidden frame, so the alert is raised two frames up
				// and the list page is loaded into the parent frame. The j_param=init query is
				// passed so the list opens fresh.
				txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00021", "저장되었습니다.") + "');");
				txt.an("parent.location='" + CoreUtils.getContext() + "/platform/user/user_list.do?j_param=init';");
				txt.an("</script>");
				this.toPrint(txt);
			}
		}
	} 
}
