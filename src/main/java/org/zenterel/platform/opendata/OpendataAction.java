/*
 * Serves JSON endpoints for token login, logout, session status and changing an expired password,
 * all working on the shared request object ro from PlatformChannel. Parameters are read from ro,
 * session and cookie values are written through it, and results are set on it before
 * CoreUtils.toJson is called with a code and message. The token action has two paths. One rebuilds
 * the session from a verified refresh token, the other checks id and password through UserService.
 * Both end by signing a new access and refresh token pair and computing their expiry stamps. Input
 * and credential fields are removed from ro before toJson runs.
 */
package org.zenterel.platform.opendata;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import zenterel.platform.PlatformChannel;
import zenterel.platform.PlatformSecurity;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.JConfig;
import org.zenterel.framework.core.JConfigEx;
import org.zenterel.framework.core.hs.ApplicationMaster;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelSecurity;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.framework.web.annotation.ActionName;
import org.zenterel.framework.web.annotation.ActionParam;
import org.zenterel.framework.web.annotation.ActionParams;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.user.UserAction;
import org.zenterel.platform.user.UserService;
import org.zenterel.platform.user.UserServiceFactory;
import org.zenterel.utils.JwtUtils;

public class OpendataAction extends PlatformChannel
{
	@Override
	public Boolean StartMethod() throws Exception
	{
		ro.set("j_opendata", "true");

		return new Boolean(true);
	}

	@Override
	public void FinishMethod() throws Exception
	{
	}
	
	/**
	 * The path is chosen by refresh_token alone: when it is non-blank, u_id and u_pw are never
	 * checked. The credential check runs only when refresh_token is blank and both u_id and u_pw
	 * are non-blank. Any other input, or any failed check, keeps code E and the
	 * authentication-failure message.
	 */
	@ActionName(name="Generate Token", text="초기 발급시 client, u_id, u_pw로 발급하고, access_token 만료시 refresh_token을 사용하여 토큰 재발급")
	@ActionParams
	(
		{
			@ActionParam(name="client", text="client", required=true, type="int", in="query"),
			@ActionParam(name="u_id", text="아이디", required=true, type="string", in="query"),
			@ActionParam(name="u_pw", text="패스워드", required=true, type="string", in="query"),
			@ActionParam(name="refresh_token", text="재생성토큰", required=false, type="string", in="query")
		}
	)
	@Link("/odata/token.do")
	@Control({11, 41})
	public void doOpendataToken() throws Exception
	{
		ro.set("log_path", "OPENDATA");
		
		setDocumentJSON();

		// Only the success branches change code to S. The pw_init branch changes msg but leaves
		// code at E.
		String code = "E";
		String msg = LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.");

		if(!ro.nullSpace("refresh_token"))
		{
			// Verified with the second key, the same key the refresh tokens below are signed with.
			// The returned payload is reused unchanged as the body of the new tokens.
			String profiles = JwtUtils.getTokenVerification(ro.getString("refresh_token"), ApplicationMaster.getSecondKey());
			
			// The incoming token is dropped at once, so ro only carries a refresh_token again if a
			// new one is issued below.
			ro.remove("refresh_token");
			
			if(profiles != null && !"".equals(profiles))
			{
				// A null bean sends the request to the failure response, the same as an empty
				// payload.
				UserBean user = ZenteRelSecurity.getZenterelSession(profiles);
				
				if(user != null)
				{
					// client and u_no are placed on ro because getUserLoginInfo reads its input
					// from ro. Both are removed again before the response.
					ro.set("client", user.client);
					ro.set("u_no", user.u_no);
					
					UserService service = UserServiceFactory.getInstance();
					DData userinfo = service.getUserLoginInfo(ro);
					
					PlatformSecurity.setLogin(ro, userinfo.getString("u_id"), user.u_no);
					
					// The old session is invalidated before any new session value is written, so
					// nothing from the previous session carries over.
					ro.setSessionInvalidate();
					
					JConfig conf = JConfig.getInstance();
					// The setting is multiplied by 1000, so a value of 1800 passes 1800000.
					ro.setSessionTime(conf.getInt("SERVER.session_timeout")*1000);
					
					// 7776000 seconds is 90 days (7776000 / 86400).
					ro.setCookie("jsk_client", user.client, 7776000);
					ro.setSession("jsk_client", user.client);
					
					ZenteRelSecurity.setZenterelSession
					(
						  ro
						, user.client
						, ro.getIp()
						, user.u_no
						, userinfo.getString("u_id")
						, userinfo.getString("u_name")
						, userinfo.getString("u_lang")
						, userinfo.getString("u_timezone")
						, userinfo.getString("last_dt")
						, userinfo.getString("login_time")
						, userinfo.getString("u_jco")
						, "", "", "", "", "", "", "", "", ""
					);	

					
					JConfigEx cx = JConfigEx.getInstance("platform");
					
					// Both tokens wrap the payload from the verified refresh token, not the
					// session value just written. A refresh therefore reissues the original
					// session content.
					String access_token = JwtUtils.getToken(ApplicationMaster.getFirstKey(), "ACCESS TOKEN", profiles, cx.getInt("platform", "token.access.expire.hour"));
					String refresh_token = JwtUtils.getToken(ApplicationMaster.getSecondKey(), "REFRESH TOKEN", profiles, cx.getInt("platform", "token.refresh.expire.hour"));
					
					ro.set("access_token", access_token);
					ro.set("token_type", "bearer");
					ro.set("refresh_token", refresh_token);
					
					// Expiry stamps use local time from one captured instant. With an access
					// setting of 2 hours, a request at 13:05:00 yields a stamp for 15:05:00,
					// formatted as yyyyMMddHHmmss.
					Date date = new Date();
					SimpleDateFormat dt = new SimpleDateFormat("yyyyMMddHHmmss");
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					cal.add(Calendar.HOUR, cx.getInt("platform", "token.access.expire.hour"));
					
					String access_expire = dt.format(cal.getTime());
					
					// The calendar is reset to the same instant, so the refresh expiry is measured
					// from the request time rather than from the access expiry.
					cal.setTime(date);
					cal.add(Calendar.HOUR, cx.getInt("platform", "token.refresh.expire.hour"));
					
					String refresh_expire = dt.format(cal.getTime());
					 
					ro.set("access_expire", access_expire);
					ro.set("refresh_expire", refresh_expire);
					
					setHttpStatus(200);
					
					code = "S";
					msg = "Success login";
				}
			}
		}
		else if(!ro.nullSpace("u_id") && !ro.nullSpace("u_pw"))
		{
			JConfigEx confex = JConfigEx.getInstance("platform");
			
			// Every credential attempt waits for the configured login_delay, in milliseconds,
			// before the check runs.
			Thread.sleep(confex.getLong("platform", "login_delay"));	// 만약을 대비하여 로그인 시도 전 SLEEP
			ro.setActionMaxTime(10000);	// 로그인 체크 10초
			
			UserService service = UserServiceFactory.getInstance();
			DData logindata = service.getUserLoginCheck(ro);
			
			// A login counts as accepted only when data is returned and its msg field is blank. A
			// non-blank msg means the check rejected it.
			if(logindata != null && !logindata.isNull() && logindata.nullString("msg"))
			{
				// When the password must be reset, a session is written with an empty u_no and no
				// tokens are issued. code stays E with the expiry message.
				if(logindata.equals("pw_init", "Y"))
				{
					ro.setSessionInvalidate();
					ro.setCookie("jsk_client", logindata.getString("client"), 7776000);
					ro.setSession("jsk_client", logindata.getString("client"));
						
					ZenteRelSecurity.setZenterelSession
					(
						  ro
						, logindata.getString("client")
						, ro.getIp()
						, ""
						, logindata.getString("u_id")
						, "", logindata.getString("u_lang"), "", "", "", "", "", "", "", "", "", "", "", "", ""
					);
					
					msg = "Password has expired.";
				}
				else
				{
					// On a normal login the session is rebuilt the same way as in the refresh
					// path, but from the login-check data.
					PlatformSecurity.setLogin(ro, logindata.getString("u_id"), logindata.getString("u_no"));
					
					ro.setSessionInvalidate();
					
					JConfig conf = JConfig.getInstance();
					ro.setSessionTime(conf.getInt("SERVER.session_timeout")*1000);
					
					ro.setCookie("jsk_client", logindata.getString("client"), 7776000);
					ro.setSession("jsk_client", logindata.getString("client"));
					
					ZenteRelSecurity.setZenterelSession
					(
						  ro
						, logindata.getString("client")
						, ro.getIp()
						, logindata.getString("u_no")
						, logindata.getString("u_id")
						, logindata.getString("u_name")
						, logindata.getString("u_lang")
						, logindata.getString("u_timezone")
						, logindata.getString("last_dt")
						, logindata.getString("login_time")
						, logindata.getString("u_jco")
						, "", "", "", "", "", "", "", "", ""
					);
					
					
					JConfigEx cx = JConfigEx.getInstance("platform");
					
					// Tokens wrap the zenterel_session value that setZenterelSession just wrote, so
					// they must be built after that call.
					String access_token = JwtUtils.getToken(ApplicationMaster.getFirstKey(), "ACCESS TOKEN", ro.getSession("zenterel_session"), cx.getInt("platform", "token.access.expire.hour"));
					String refresh_token = JwtUtils.getToken(ApplicationMaster.getSecondKey(), "REFRESH TOKEN", ro.getSession("zenterel_session"), cx.getInt("platform", "token.refresh.expire.hour"));
					

					ro.set("access_token", access_token);
					ro.set("token_type", "bearer");
					ro.set("refresh_token", refresh_token);
					
					Date date = new Date();
					SimpleDateFormat dt = new SimpleDateFormat("yyyyMMddHHmmss");
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					cal.add(Calendar.HOUR, cx.getInt("platform", "token.access.expire.hour"));
					
					String access_expire = dt.format(cal.getTime());
					
					cal.setTime(date);
					cal.add(Calendar.HOUR, cx.getInt("platform", "token.refresh.expire.hour"));
					
					String refresh_expire = dt.format(cal.getTime());
					
					ro.set("access_expire", access_expire);
					ro.set("refresh_expire", refresh_expire);
					
					setHttpStatus(200);
					
					code = "S";
					msg = "Success login";
				}
			}
		}
		
		// client and u_no may have been set from the token above, and u_pw holds the submitted
		// password, so all of them are cleared before the response is built.
		ro.remove("client");
 		ro.remove("u_no");
		ro.remove("u_id");
		ro.remove("u_pw");
		ro.remove("log_path");
		
		CoreUtils.toJson(ro, code, msg);
	}
	
	@ActionName(name="Session Logout", text="로그아웃 시 호출")
	@Link("/odata/user/logout.do")
	public void doOpendataLogout() throws Exception
	{
		setDocumentJSON();
	
		UserService uservice = UserServiceFactory.getInstance();
		
		DData logParam = new DData();
		logParam.set("log_path", "OPENDATA LOGOUT");
		// The logout is recorded through the service before the session is deleted, while the
		// session still holds the user.
		uservice.setUserLogout(ro, logParam);
		
		ZenteRelSecurity.setZenterelSessionDelete(ro);
		
		CoreUtils.toJson(ro, "S", "Success logout");
	}
	
	@ActionName(name="Session Status", text="로그인/로그아웃 여부 확인")
	@Link("/odata/user/login_status.do")
	public void doOpendataLoginStatus() throws Exception
	{
		setDocumentJSON();

		// No parameters are read; the answer depends only on the current user's isLogin flag.
		UserBean user = ZenteRelUser.getUser();
		
		if(user.isLogin)
			CoreUtils.toJson(ro, "S", "Login");
		else
			CoreUtils.toJson(ro, "E", "Logout");
	}
	
	@ActionName(name="reset Password", text="패스워드 만료시, 패스워드 변경")
	@ActionParams
	(
		{
			@ActionParam(name="client", text="client", required=true, type="int", in="query"),
			@ActionParam(name="u_id", text="아이디", required=true, type="string", in="query"),
			@ActionParam(name="u_pw", text="이전 패스워드", required=true, type="string", in="query"),
			@ActionParam(name="u_pw_n", text="새 패스워드", required=false, type="string", in="query"),
			@ActionParam(name="u_pw_c", text="새 패스워드 확인", required=false, type="string", in="query")
		}
	)
	@Link("/odata/user/password.do")
	@Control({41, 11})
	public void doOpendataPassword() throws Exception
	{
		setDocumentJSON();
		
		String code = "";
		String msg = "";
		
		JConfigEx confex = JConfigEx.getInstance("platform");
		
		// The same configured delay as the token login is applied before the old password is
		// checked.
		Thread.sleep(confex.getLong("platform", "login_delay"));	// 만약을 대비하여 로그인 시도 전 SLEEP
		ro.setActionMaxTime(10000);	// 로그인 체크 10초
		
		UserAction action = new UserAction();
        
        // When this check returns false, code and msg stay empty strings, and both are passed to
        // toJson as they are.
        if(action.vvUserPasswordCheck(20))
        {
        	// The login state is reset before the old credentials are checked through
        	// getUserLoginCheck.
        	PlatformSecurity.initLogin(ro);
        	UserService service = UserServiceFactory.getInstance();
        	DData logindata = service.getUserLoginCheck(ro);
        	
        	if(logindata != null && !logindata.isNull())
        	{
        		// A blank msg means the old id and password were accepted. The update then takes
        		// its input from ro.
        		if(logindata.nullString("msg"))
        		{
        			service.setUserInitPaswordUpdate(ro);
        			code = "S";
                	msg = "Changed";
        		}
        		else
        		{
        			ro.initUnique();
                    code = "E";
                	// The service's msg is used as a language key, with an empty fallback.
                	msg = LangUtils.lang(ro, logindata.getString("msg"), "");
        		}
        	}
        	else
        	{
        		ro.initUnique();
                code = "E";
            	msg = LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.");
        	}
        }
        
        // The old and new passwords and the confirmation are cleared from ro before the response
        // is written.
        ro.remove("client");
		ro.remove("u_id");
		ro.remove("u_pw");
		ro.remove("u_pw_n");
		ro.remove("u_pw_c");
        
        CoreUtils.toJson(ro, code, msg);
	}
}
