package org.zenterel.platform.user;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.framework.web.annotation.Upload;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.navigator.NavigatorService;
import org.zenterel.platform.navigator.NavigatorServiceFactory;

@Control(40)
public class UserAction extends PlatformChannel
{
    @Link("/platform/user/user_modify_save.do")
    @Control({11, 20, 30})
    @Upload("platform_user_photo")
    public void doUserModifySave() throws Exception
    {
        setDecode("u_no");
        setDecode("s_no");
        if (
                vvUserCheck(20) 
                ||
                (
                        DataCheck.check(ro,"zenterel_user","u_no","u_no")==true 
                        &&
                        DataCheck.check(ro,"zenterel_security","s_no","s_no")==true
                )
            )
        {
            UserService service = UserServiceFactory.getInstance();
            service.setUserUpdate(ro);
            ro.setEncode("u_no");
            ro.setEncode("s_no");
            toMove(CoreUtils.getContext()+"/platform/user/user_view.do", "", "_parent", "parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
        }
    }

    @Link("/platform/user/user_delete_save.do")
    @Control({11, 30})
    public void doUserDeleteSave() throws Exception
    {
        setDecode("u_no");
        if(DataCheck.check(ro,"zenterel_user","u_no","u_no")==true)
        {
            UserBean ub = ZenteRelUser.getUser();
            if(ub.u_no.equals(ro.getString("u_no"))){
                Txt t = new Txt();
                t.an("<script type=\"text/javascript\">");
                t.an  ("parent.parent.jskfn_alert('"+LangUtils.lang(ro, "JSTARKPLATFORM00098", "본인 계정은 삭제가 불가능합니다.")+"');");
                t.an  ("parent.location='"+CoreUtils.getContext()+"/platform/user/user_list.do?j_page=1';");
                t.an("</script>");
                toPrint(t);
            }else{
                UserService service = UserServiceFactory.getInstance();
                service.setUserDelete(ro);
    
                Txt t = new Txt();
                t.an("<script type=\"text/javascript\">");
                t.an  ("parent.parent.jskfn_alert('"+LangUtils.lang(ro, "JSTARKPLATFORM00085", "삭제되었습니다.")+"');");
                t.an  ("parent.location='"+CoreUtils.getContext()+"/platform/user/user_list.do';");
                t.an("</script>");
                toPrint(t);
            }
        }
    }

    @Link("/platform/user/user_copy_save.do")
    @Control({11, 30})
    public void doUserCopySave() throws Exception
    {
        setDecode("u_no");
        if(DataCheck.check(ro,"zenterel_user","u_no","u_no")==true)
        {
            UserService service = UserServiceFactory.getInstance();
            String u_no = JKey.getSequence("U");
            ro.set("iu_no",u_no);
            service.setUserCopyInsert(ro);

            toPrint("<script>parent.parent.jskfn_alert_long('"+LangUtils.lang(ro,"JSTARKPLATFORM00089","복사되었습니다. 정보를 수정하세요.")+"');parent.location='"+CoreUtils.getContext()+"/platform/user/user_modify.do?u_no="+u_no+"';</script>");
        }
    }

    private boolean vvUserNavigatoerUserCheck(int action_type) throws Exception
    {
        boolean validation = false;

        UserBean user = ZenteRelUser.getUser();
        UserService service = UserServiceFactory.getInstance();
        //기본 사용자를 읽어들인다.
        DData data = service.getUser();

        ro.set("s_no", data.getString("s_no"));

        if(data.equals("use_pw","Y") && ro.equals("u_pw",ro.getString("u_pw_c")) == false){
            Txt t = new Txt();
            t.an("<script type=\"text/javascript\">");
            t.an  ("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00080","신규 패스워드와 신규 패스워드 확인이 일치하지 않습니다.")+"');");
            t.an("</script>");
            toPrint(t);
        }else if (
                data.equals("use_pw","Y")
                &&
                (ro.nullSpace("u_pw")==false || ro.nullSpace("u_pw_c")==false)
                &&
                ro.nullSpace("u_old_pw")==true
            )
        {
            Txt t = new Txt();
            t.an("<script type=\"text/javascript\">");
            t.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00112","이전 패스워드를 입력하세요.")+"');");
            t.an("</script>");
            toPrint(t);
        }else if (
                data.equals("use_pw","Y")
                &&
                (ro.nullSpace("u_pw")==true || ro.nullSpace("u_pw_c")==true)
                &&
                ro.nullSpace("u_old_pw")==false
            )
        {
            Txt t = new Txt();
            t.an("<script type=\"text/javascript\">");
            t.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00333","신규 패스워드를 입력하세요.")+"');");
            t.an("</script>");
            toPrint(t);
        }else if (ro.nullSpace("u_name")==true)
        {
            Txt t = new Txt();
            t.an("<script type=\"text/javascript\">");
            t.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00081","성명을 입력하세요.")+"');");
            t.an("</script>");
            toPrint(t);
        }else if(vvUserSecurityCheck(user.id,"PLATFORM")==true)
        {
            validation = true;
        }

        if(validation == false)
        {
            setFailure();
        }

        return validation;
    }

    @Link({"/platform/userinfo.do", "/platform/user/user_navigator_user_view.do"})
    public void doUserNavigatorUserView() throws Exception
    {
        UserService service = UserServiceFactory.getInstance();
        //기본 사용자를 읽어들인다.
        DData data = service.getUser();

        ro.setDefault("j_tab","A");

        Txt t = new Txt();
        t.a("<!DOCTYPE html>");
        t.a("<html lang=\"ko\">");
        t.a("<head>");
        t.a(CommonUtils.getHeader(ro));
        
        t.a("<script type=\"text/javascript\">");
        t.a("    window.onload = function()");
        t.a("    {");
        t.a("        try{parent.jskfn_offloading();}catch(e){}");
        t.a("    };");
        t.a("    window.onerror = function(msg,url,line)");
        t.a("    {");
        t.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        t.a("    };");
        
        t.a("    function fn_modify()");
        t.a("    {");
        t.a("        document.location = jskfn_open_url(\"/platform/user/user_navigator_user_modify.do\");");
        t.a("    };");
        
        t.a("    function fn_tab(j_tab)");
        t.a("    {");
        t.a("        document.location = jskfn_open_url(\"/platform/user/user_navigator_user_view.do\")+\"?j_tab=\"+j_tab;");
        t.a("    };");
        
        //아래로이동 , 위로이동
        t.a("    function fn_click_mu(seq)");
        t.a("    {");
        t.a("        var g_no = jskfn.getName(\"g_no\");");
        t.a("        var temp = g_no[seq].value;");
        t.a("        g_no[seq].value=g_no[seq-1].value;");
        t.a("        g_no[seq-1].value=temp;");
        t.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_navigator_user_menu_save.do\");");
        t.a("        jskfn_document(document.jskform);");
        t.a("    };");
        t.a("    function fn_click_md(seq)");
        t.a("    {");
        t.a("        var g_no = jskfn.getName(\"g_no\");");
        t.a("        var temp = g_no[seq].value;");
        t.a("        g_no[seq].value=g_no[seq+1].value;");
        t.a("        g_no[seq+1].value=temp;");
        t.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_navigator_user_menu_save.do\");");
        t.a("        jskfn_document(document.jskform);");
        t.a("    };");
        
        t.a("</script>");
        t.a("</head>");
        t.a("<body>");
        t.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        t.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        t.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+escapeHtmlAttribute(ro.getString("j_tab"))+"\" />");

        t.a("<div class=\"jskui_header\">");
        t.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00099","UserInfo")+"</div>");
        t.a("    <div class=\"jskui_header_sub\"></div>");
        t.a("</div>");

        t.a("<div class=\"jskui_main\">");

        //네비게이터 불러오기
        NavigatorService naviservice = NavigatorServiceFactory.getInstance();
        DList toplist = naviservice.getNavigatorTopList();
        if(toplist.size()>1)
        {
            //탭 리스트만들기
            DList tablist = new DList();
            tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00117","기본정보"), "A"});
            tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00119","메뉴"),     "B"});
                
            t.a(HtmlUtils.getTabList(ro, tablist, true));
        }

        if(ro.equals("j_tab", "A"))
        {
            t.a("    <div class=\"jskui_button_bar\">");
            t.a("    <button type=\"button\" onclick=\"fn_modify(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00003","수정")+"</button>");
            t.a("    </div>");

            t.a("    <div class=\"jskui_group\">");
            t.a("    <table class=\"jskui_table jskui_nostripe_y\">");
            t.a("    <tr>");
            t.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
            t.a("    <td class=\"jskui_left\">"+data.getString("u_id")+"</td>");
            t.a("    </tr>");
    
            t.a("    <tr>");
            t.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
            t.a("    <td class=\"jskui_left\">"+LangUtils.lang(ro,data.getString("u_no"),data.getString("u_name"))+"</td>");
            t.a("    </tr>");
    
            t.a("    <tr>");
            t.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00009","언어")+"</th>");
            t.a("    <td class=\"jskui_left\">"+data.getString("u_language")+"</td>");
            t.a("    </tr>");
    
            t.a("    <tr>");
            t.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00010","시간대")+"</th>");
            t.a("    <td class=\"jskui_left\">"+data.getString("timezone")+"</td> ");
            t.a("    </tr>");
    
            t.a("    </table>");
            t.a("    </div>");
        }
        else if(ro.equals("j_tab", "B"))
        {
            toplist.init();
            while(toplist.next()){
                t.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\""+ro.toEncode(toplist.getString("g_no"))+"\" />");
            }
            
            t.a("    <div class=\"jskui_group\">");
            t.a("    <table class=\"jskui_table jskui_nostripe_x\">");
            t.a("    <tr>");
            t.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            t.a("    <th width=\"120\">"+LangUtils.lang(ro,"JSTARKPLATFORM00145","위로이동")+"</th>");    
            t.a("    <th width=\"120\">"+LangUtils.lang(ro,"JSTARKPLATFORM00146","아래로이동")+"</th>");
            t.a("    </tr>");
            toplist.init();
            while(toplist.next())
            {
                t.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                t.a("    <td class=\"jskui_left\">"+toplist.getString("g_name")+"</td>");
                t.a("    <td>");
                if(!toplist.isFirst()) 
                {
                    t.a("<button type=\"button\" name=\"MU\" id=\"MU\" onclick=\"fn_click_mu("+(toplist.i - 1)+"); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00145","위로이동")+"</button>");
                }
                t.a("    </td>");
                t.a("    <td>");
                if(!toplist.isLast()) 
                {
                    t.a("<button type=\"button\" name=\"MD\" id=\"MD\" onclick=\"fn_click_md("+(toplist.i - 1)+"); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00146","아래로이동")+"</button>");
                }
                t.a("    </td>");
                t.a("    </tr>");
            }
            t.a("    </table>");
            t.a("    </div>");
        }
        t.a("</form>");
        t.a("</body>");
        t.a("</html>");
        toPrint(t);
    }

    private static String escapeHtmlAttribute(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
}
