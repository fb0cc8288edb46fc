package org.zenterel.platform.user;

import zenterel.platform.HtmlUtils;
import zenterel.platform.PlatformChannel;
import zenterel.platform.PlatformSecurity;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelSecurity;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.core.UserUtils;
import org.zenterel.platform.security.SecurityService;
import org.zenterel.platform.security.SecurityServiceFactory;

@Control(40)
public class UserAction extends PlatformChannel {

	@Link("/platform/user/user_admin_login_save.do")
	@Control({11, 30})
	public void doUserAdminLoginSave() throws Exception {

		// 사용자 정보 확인
		setDecode("u_no");
		if(DataCheck.check(ro, "zenterel_user", "u_no", "u_no"))
		{
			SecurityService sservice = SecurityServiceFactory.getInstance();
			DData sdata = sservice.getSecurityInfoNo(ro.getString("u_no"));
			// A value of "0" for pw_alogin refuses the admin login with an alert; no login state
			// is touched.
			if(sdata.equals("pw_alogin", "0"))
			{
				Txt txt = new Txt();
				txt.an("<script type=\"text/javascript\">");
				txt.an("alert('"+LangUtils.lang(ro, "JSTARKPLATFORM00111", "허용되지 않습니다.")+"');");				
				txt.an("</script>");
				toPrint(txt);
			}
			else
			{
				// Login state is reset before the new admin login is recorded.
				PlatformSecurity.initLogin(ro);
				
				UserService service = UserServiceFactory.getInstance();	
				DData logindata = service.setUserLogin(ro);
				// When the login lookup returns null or empty data, nothing is printed and no
				// session is set.
				if(logindata != null && !logindata.isNull())
				{
					PlatformSecurity.setAdminLogin(ro, logindata.getString("u_id"), logindata.getString("u_no"));
					
					UserBean myuser = ZenteRelUser.getUser();					
					// The session is built from the login data plus the request IP and the current
					// user's info0; the remaining slots are passed as empty strings.
					ZenteRelSecurity.setZenterelSession(ro, logindata.getString("client"), ro.getIp(), logindata.getString("u_no"), logindata.getString("u_id"), logindata.getString("u_name"), logindata.getString("u_lang"), logindata.getString("u_timezone"), logindata.getString("last_dt"), logindata.getString("login_time"),myuser.info0, "", "", "", "", "", "", "", "", "");	
					
					// 메인 페이지로 이동
					Txt txt = new Txt();
					txt.an("<script type=\"text/javascript\">");
					txt.an(" top.document.location='" + CoreUtils.getContext() + "/platform/index.do'; ");			
					txt.an("</script>");
					toPrint(txt);
				}
			}
		}		
	}

	@Link({"/platform/logout.do", "/platform/user/user_logout_save"})
	@Control(30)
	public void doUserLogoutSave() throws Exception {
		// The logout is logged before the security session and the HTTP session are removed;
		// moving the log after them would run it with that state already gone.
		PlatformSecurity.initLogin(ro);
		
		UserService service = UserServiceFactory.getInstance();
		DData param0 = new DData();
		param0.set("log_path", "USER LOGOUT");
		
		// 로그 아웃 로그 남김
		service.setUserLogout(ro, param0);
		
		// 보안 세션 정보 삭제
		ZenteRelSecurity.setZenterelSessionDelete(ro);
		
		// 세션 삭제
		ro.setSessionInvalidate();
		
		// 로그인 화면으로 이동
		toRedirect(CoreUtils.getContext() + "/platform/login.do");
	}
	
	public boolean vvUserPasswordCheck(int action_type) throws Exception {		
		boolean validation = false;
		
		UserBean user = ZenteRelUser.getUser();
		
		if (ro.nullSpace("u_id")) 
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00077", "아이디를 입력하세요.") + "');}");
			txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00077", "아이디를 입력하세요.") + "');}");		
			txt.an("</script>");
			toPrint(txt);
		} 
		else if (ro.nullSpace("u_pw")) 
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00112", "이전 패스워드를 입력하세요.") + "');}");
			txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00112", "이전 패스워드를 입력하세요.") + "');}");			
			txt.an("</script>");
			toPrint(txt);
		} 
		else if (ro.nullSpace("u_pw_n")) 
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00113", "신규 패스워드를 입력하세요.") + "');}");
			txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00113", "신규 패스워드를 입력하세요.") + "');}");			
			txt.an("</script>");
			toPrint(txt);
		} 
		else if (ro.equals("u_pw_n", ro.getString("u_pw"))) 
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00114", "신규 패스워드는 이전 패스워드가 동일합니다.") + "');}");
			txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00114", "신규 패스워드는 이전 패스워드가 동일합니다.") + "');}");			
			txt.an("</script>");
			toPrint(txt);
		} 
		else if (!ro.equals("u_pw_n", ro.getString("u_pw_c"))) 
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00115", "신규 패스워드와 신규 패스워드 확인이 일치하지 않습니다.") + "');}");
			txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00115", "신규 패스워드와 신규 패스워드 확인이 일치하지 않습니다.") + "');}");			
			txt.an("</script>");
			toPrint(txt);
		} 
		else 
		{
			// 신규 패스워드로 보안 정책을 검사한 뒤 원래 값으로 되돌림
			String u_pw = ro.getString("u_pw");
			// The old password is swapped out so the security policy check below judges the new
			// password; it is put back after the check, whether the check passed or not.
			ro.set("u_pw", ro.getString("u_pw_n"));
			
			DData duser = UserUtils.getUserId(user.id);
			ro.set("s_no", duser.getString("s_no"));
			
			// 보안 정책 체크
			if(vvUserSecurityCheck(user.id, "PASSWORD"))
			{
				validation = true;	
			}
			
			// Restores the old password so the login check in doUserPasswordSave still verifies
			// the current password, not the new one.
			ro.set("u_pw", u_pw);
		}
		
		// Every path except a passing policy check leaves validation false, so each failed field
		// check or policy failure also marks the request as failed.
		if (!validation) {
			setFailure();
		}
		
		return validation;
	}
	
	@Link({"/platform/password.do","/platform/user/user_password.do"})
	@Control(41)
	public void doUserPassword() throws Exception {
		String page = PlatformSecurity.getClientPasswordView(ro, ro.getSession("jsk_client"));
		// When no password page is set up for the session's client, nothing is rendered.
		if(page != null && !"".equals(page))
		{
			UserBean user = ZenteRelUser.getUser();			
			addModel("user_client", user.client);
			addModel("user_id", user.id);
			// The unique key given to the view is the one checked when doUserPasswordSave is
			// submitted.
			addModel("unique", ro.setUnique());
			
			toView(page);
		}	
	}
	
	@Link("/platform/user/user_password_save.do")
	@Control({41, 11, 20, 30})
	public void doUserPasswordSave() throws Exception {
		if(vvUserPasswordCheck(20))
		{
			PlatformSecurity.initLogin(ro);
			
			UserService service = UserServiceFactory.getInstance();
			
			// 로그인 체크
			DData logindata = service.getUserLoginCheck(ro);
			// A fresh unique key is issued after a failed authentication, so the form cannot
			// resubmit with the key it already used.
			if(logindata == null || logindata.isNull())
			{
				// 신규 암호 키 생성				
				ro.initUnique();	
				
				Txt txt = new Txt();
				txt.an("<script type=\"text/javascript\">");
				txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.") + "');}");
				txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.") + "');}");				
				txt.an("</script>");
				toPrint(txt);			
			}
			else
			{
				// An empty msg from the login check means the old password was accepted; any other
				// value is a language key for the error shown.
				if(logindata.nullString("msg"))
				{
					// 패스워드 업데이트 함
					service.setUserInitPaswordUpdate(ro);
					
					Txt txt = new Txt();
					txt.an("<script type=\"text/javascript\">");
					txt.an("alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00021", "저장되었습니다.") + "');");
					txt.an("top.location='" + CoreUtils.getContext() + "/platform/index.do';");		
					txt.an("</script>");
					toPrint(txt);
				}
				else
				{
					// 신규 암호 키 생성
					ro.initUnique();
					
					Txt txt = new Txt();
					txt.an("<script type=\"text/javascript\">");
					txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, logindata.getString("msg"), "") + "');}");
					txt.an("catch(e){alert('" + LangUtils.lang(ro, logindata.getString("msg"), "") + "');}");					
					txt.an("</script>");
					toPrint(txt);
				}
			}
		}		
	}
	
	@Link("/platform/user/user_screen_save.do")
	public void doUserScreenSave() throws Exception {
		// Both width and height must be positive; otherwise nothing is stored in the request, the
		// session or the screen record.
		if (ro.getInt("u_screen_width") > 0 && ro.getInt("u_screen_height") > 0) {
			
			String agenttype = HtmlUtils.getClientDevice(ro.getRequest().getHeader("user-agent"));
			ro.set("u_screen", agenttype);
			// The device type from the user-agent header is kept in the session as well as saved
			// through the service.
			ro.setSession("jsk_screen", agenttype);

			UserService service = UserServiceFactory.getInstance();
			service.setUserScreenInsert(ro);
		}
	}
}
