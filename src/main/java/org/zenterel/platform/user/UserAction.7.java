package org.zenterel.platform.user;
import zenterel.platform.PlatformChannel;
import zenterel.platform.PlatformSecurity;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.JConfigEx;
import org.zenterel.framework.core.hs.ApplicationMaster;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelSecurity;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.code.CodeService;
import org.zenterel.platform.code.CodeServiceFactory;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.security.SecurityService;
import org.zenterel.platform.security.SecurityServiceFactory;
import org.zenterel.utils.DateUtils;

@Control(40)
public class UserAction
    extends PlatformChannel
{
    @Link({"/platform/user/user_navigator_user_modify.do"})
    public void doUserNavigatorUserModify() throws Exception
    {
        CodeService cservice = CodeServiceFactory.getInstance();
        DList langlist = cservice.getLangList();
        DList timezonelist = cservice.getTimezoneList();
        
        UserService service = UserServiceFactory.getInstance();
        DData data = service.getUser();
        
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
        
        txt.a("    function fn_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_navigator_user_modify_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        
        txt.a("    function fn_cancel()");
        txt.a("    {");
        txt.a("        document.location = jskfn_open_url(\"/platform/userinfo.do\");");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
        
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00100", "UserInfo Modify") + "</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00005", "저장") + "</button>");
        txt.a("    <button type=\"button\" onclick=\"fn_cancel(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00006", "취소") + "</button>");
        txt.a("    </div>");
       
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00007", "아이디") + "</th>");
        txt.a("    <td class=\"jskui_left\">" + data.getString("u_id") + "</td>");
        txt.a("    </tr>");
        
        if(data.equals("use_pw", "Y"))
        {
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00328", "현재 패스워드") + "</th>");
            txt.a("    <td><input type=\"password\" name=\"u_old_pw\" id=\"u_old_pw\" value=\"\" maxlength=\"30\" style=\"width:100%\" autocomplete=\"off\" /></td> ");
            txt.a("    </tr>");
        
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00329", "신규 패스워드") + "</th>");
            txt.a("    <td><input type=\"password\" name=\"u_pw\" id=\"u_pw\" value=\"\" maxlength=\"30\" style=\"width:100%\" autocomplete=\"off\" /></td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00330", "신규 패스워드 확인") + "</th>");
            txt.a("    <td><input type=\"password\" name=\"u_pw_c\" id=\"u_pw_c\" value=\"\" maxlength=\"30\" style=\"width:100%\" autocomplete=\"off\" /></td> ");
            txt.a("    </tr>");
        }
        
        txt.a("    <tr>");
        txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00008", "성명") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\"" + data.getString("u_name") + "\" maxlength=\"300\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");

        txt.a("    <tr>");
        txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00009", "언어") + "</th>");        
        txt.a("    <td class=\"jskui_left\">");
        txt.a("        <select name=\"u_lang\" id=\"u_lang\" >");
        while(langlist.next())
        {
            txt.a("        <option value=\"" + langlist.getString("c_code") + "\" " + (data.equals("u_lang", langlist.getString("c_code")) ? " selected " : "") + ">" + langlist.getString("c_text") + "</option>");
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
            txt.a("        <option value=\"" + timezonelist.getString("c_code") + "\" " + (data.equals("u_timezone", timezonelist.getString("c_code")) ? " selected " : "") + ">" + timezonelist.getString("c_text") + "</option>");
        }
        txt.a("        </select>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        
        txt.a("    </table>");
        txt.a("    </div>");
        
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        
        toPrint(txt);
    }
    
    @Link({"/platform/user/user_navigator_user_modify_save.do"})
    @Control({11, 20, 30})
    public void doUserNavigatorUserModifySave() throws Exception
    {
        if(vvUserNavigatoerUserCheck(20))
        {
            boolean pw_change_flag = true;

            UserBean user = ZenteRelUser.getUser();

            UserService service = UserServiceFactory.getInstance();

            if(!ro.nullString("u_pw"))
            {
                // 패스워드 변경 요청이면 기존 패스워드로 확인한다.
                ro.set("u_id", user.id);
                String u_pw = ro.getString("u_pw");
                ro.set("u_pw", ro.getString("u_old_pw"));
                ro.set("log_path", "USER");
                DData logindata = service.getUserLoginCheck(ro);
                ro.set("u_pw", u_pw);

                if(logindata == null || logindata.isNull())
                {
                    pw_change_flag = false;

                    ro.initUnique();
                    Txt txt = new Txt();
                    txt.an("<script type=\"text/javascript\">");
                    txt.an(" alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.") + "'); ");
                    txt.an("</script>");
                    toPrint(txt);
                }
            }

            if(pw_change_flag)
            {
                ro.set("u_no", user.u_no);
                service.setUserNavigatorUserUpdate(ro);
            
                DData udata = service.getUserNavigatorUser();
                ZenteRelSecurity.setZenterelSession
                (
                    ro, 
                    user.client, 
                    ro.getIp(), 
                    user.u_no, 
                    user.id, 
                    udata.getString("u_name"), 
                    udata.getString("u_lang"), 
                    udata.getString("u_timezone"), 
                    user.last, 
                    user.login, 
                    user.info0, 
                    user.info1, 
                    user.info2, 
                    user.info3, 
                    user.info4, 
                    user.info5, 
                    user.info6, 
                    user.info7, 
                    user.info8, 
                    user.info9
                );
            
                Txt txt = new Txt();
                txt.an("<script type=\"text/javascript\">");
                txt.an("alert(\"" + LangUtils.lang(ro, "JSTARKPLATFORM00332", "수정이 완료되었습니다. 화면을 새로고침 합니다.") + "\");");
                txt.an("top.jskfn_home();");            
                txt.an("</script>");
                toPrint(txt);
            }
        }
    }
    
    @Link({"/platform/user/user_navigator_user_menu_save.do"})
    @Control({11, 30})    
    public void doUserNavigatorUserMenuSave() throws Exception
    {
        UserService service = UserServiceFactory.getInstance();
        
        boolean valid = true; 
        DList list = ro.getDList("g_no");
        while(list.next())
        {
            String g_no = list.getString("g_no");
            g_no = CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), g_no);
            ro.set("g_no", g_no);

            // 체크
            if(DataCheck.check(ro, "zenterel_menu_group", "g_no", "g_no"))
            {
                int g_sort = list.i;
                ro.set("g_no", g_no);
                ro.set("g_sort", g_sort);
                service.setUserNavigatorMenuUpdate(ro);
            }
            else
            {
                valid = false;
            }
        }   
        if(valid){doUserNavigatorUserView();}
    }    
    
    @Link({"/platform/login.do", "/platform/user/user_login.do"})
    @Control(41)
    public void doUserLogin() throws Exception
    {
        String client = ro.getSession("jsk_client");
        String userid = ro.getCookie("jsk_userid");
        ZenteRelSecurity.setZenterelSessionDelete(ro);
        
        // 템플릿에서 로그인 파일 가져오기.
        String page = PlatformSecurity.getClientLoginView(ro, client);
        client = ro.getSession("jsk_client"); // 파일에 처리 부분이 있으면 바뀔수도 있다.
        
        if(page != null && !"".equals(page))
        {
            addModel("client", client);
            addModel("userid", userid);
            addModel("domain", ro.getDomain());
            toView(page);
        }
    }
    
    @Link({"/platform/login_save.do", "/platform/user/user_login_save.do"})
    @Control({41, 11, 30})    
    public void doUserLoginSave() throws Exception
    {
        {
            JConfigEx confex = JConfigEx.getInstance("platform");
            long delay = confex.getLong("platform", "login_delay");
            Thread.sleep(delay);
            ro.setActionMaxTime(10 * 1000); // 로그인은 타임아웃 시간을 10초로 한다.

            if(!ro.nullSpace("u_id") && !ro.nullSpace("u_pw") && confex.getBooleanIn("platform", "clients", ro.getString("client", confex.getString("platform", "default_client"))))
            {
                // 기본 세션값 처리
                PlatformSecurity.initLogin(ro);
                
                UserService service = UserServiceFactory.getInstance();
                DData logindata = service.getUserLoginCheck(ro);
                if(logindata != null && !logindata.isNull())
                {
                    // 로그인 처리
                    if(logindata.nullString("msg"))
                    {
                        // 패스워드 체크 옵션
                        SecurityService sservice = SecurityServiceFactory.getInstance();
                        DData sdata = sservice.getSecurityInfoId(logindata.getString("client"), ro.getString("u_id"));
                        // 보안정책 정보 가져오기 - 패스워드 업데이트 주기
                        if(logindata.getBoolean("pwcheck") && !sdata.equals("pw_change", "0") && !logindata.nullString("last_pw_change"))
                        {
                            String lpc = logindata.getString("last_pw_change").substring(0, 10); // 마지막 패스워드 변경일자
                            lpc = CoreUtils.reDate(lpc, "-"); // 하이폰 제거

                            String rlpc = DateUtils.getAddDay(lpc, "", sdata.getInt("pw_change")); 
                            if(CoreUtils.toInt(rlpc) < CoreUtils.toInt(DateUtils.getTime("yyyyMMdd")))
                            {
                                logindata.set("pw_init", "Y");
                            }
                        }
                        
                        // 패스워드 초기화
                        if(logindata.equals("pw_init", "Y"))
                        {
                            ro.setSessionInvalidate();
                            ro.setCookie("jsk_client", logindata.getString("client"), 86400*90);
                            ro.setSession("jsk_client", logindata.getString("client"));
                            ZenteRelSecurity.setZenterelSession(ro, logindata.getString("client"), ro.getIp(), "", logindata.getString("u_id"), "", logindata.getString("u_lang"), "", "", "", "", "", "", "", "", "", "", "", "", "");
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an(" alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00032", "Password has expired.") + "'); ");
                            txt.an(" top.document.location='" + CoreUtils.getContext() + "/platform/password.do'; ");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                        else
                        {   
                            PlatformSecurity.setLogin(ro, logindata.getString("u_id"), logindata.getString("u_no"));
                            ro.setSessionInvalidate();
                            if(ro.equals("save_id", "SAVE"))
                            {
                                ro.setCookie("jsk_userid", logindata.getString("u_id"), 86400*7);
                            }
                            else
                            {
                                ro.setCookie("jsk_userid", logindata.getString("u_id"), 0);                                
                            }
                            ro.setSessionTime(ApplicationMaster.session_timeout * 1000);
                            ro.setCookie("jsk_client", logindata.getString("client"), 86400*90);
                            ro.setSession("jsk_client", logindata.getString("client"));
                            
                            ZenteRelSecurity.setZenterelSession
                            (
                                ro, 
                                logindata.getString("client"), 
                                ro.getIp(), 
                                logindata.getString("u_no"), 
                                logindata.getString("u_id"), 
                                logindata.getString("u_name"), 
                                logindata.getString("u_lang"), 
                                logindata.getString("u_timezone"), 
                                logindata.getString("last_dt"), 
                                logindata.getString("login_time"), 
                                logindata.getString("u_jco"), 
                                "", 
                                "", 
                                "", 
                                "", 
                                "", 
                                "", 
                                "", 
                                "", 
                                ""
                            );
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an(" top.document.location='" + CoreUtils.getContext() + "/platform/index.do'; ");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                    }
                    else
                    {
                        Txt txt = new Txt();
                        txt.an("<script type=\"text/javascript\">");
                        txt.an(" try{parent.jskfn_alert_red('" + LangUtils.lang(ro, logindata.getString("msg"), "") + "');} ");
                        txt.an(" catch(e){alert('" + LangUtils.lang(ro, logindata.getString("msg"), "") + "');} ");
                        txt.an("</script>");
                        toPrint(txt);            
                    }
                }
                else
                {
                    // 실패
                    Txt txt = new Txt();
                    txt.an("<script type=\"text/javascript\">");
                    txt.an(" try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.") + "');}");
                    txt.an(" catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.") + "');} ");
                    txt.an("</script>");
                    toPrint(txt);
                }
            }
            else
            {
                if(!confex.getBooleanIn("platform", "clients", ro.getString("client", confex.getString("platform", "default_client"))))
                {
                    Txt txt = new Txt();
                    txt.an("<script type=\"text/javascript\">");
                    txt.an(" alert('This client is not allowed.'); ");
                    txt.an("</script>");
                    toPrint(txt);            
                }
            }
        }
    }    
}
