/*
 * Guards access to one table row named by a request parameter: the parameter's value is checked
 * through the security service, and a failure is logged and counted in the session. When the
 * counted failures pass a configured limit, the user is logged out. The session counter
 * "jsk_security" carries state between calls, so the limit applies to failures across requests in
 * one session, not within one call.
 */
package org.zenterel.platform.core;

import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.JConfigEx;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.TrackingMap;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.ZenteRelSecurity;
import org.zenterel.platform.security.SecurityService;
import org.zenterel.platform.security.SecurityServiceFactory;
import org.zenterel.platform.user.UserService;
import org.zenterel.platform.user.UserServiceFactory;

public class DataCheck {

	/**
	 * Returns true only when the request parameter named by tablevalue is non-empty, passes the
	 * optional sequence check and is accepted by getSecurityCheckResult. An empty or missing value
	 * returns false without logging a failure or printing a script, but it is still recorded by
	 * TrackingMap.capture.
	 */
	public static boolean check(RequestObject ro, String tablename, String tablecolumn, String tablevalue,boolean sequence) throws Exception {
		boolean rvalue = false;
		String tvalue = ro.getString(tablevalue); // argument check.
		
		if(tvalue != null && !"".equals(tvalue)) {
			SecurityService service = SecurityServiceFactory.getInstance();
			
			// With sequence false the format check is skipped and the value goes straight to the
			// security service.
			if(!sequence || ValidCheck.isSequence(tvalue)) { // sequence format check when requested.
				RequestObject param = new RequestObject();
				param.set("tablename", tablename);
				param.set("tablecolumn", tablecolumn);
				param.set("tablevalue", ro.getString(tablevalue));
				if(service.getSecurityCheckResult(param)) { // IS AUTH
					rvalue = true;
				}
			}
			
			if(!rvalue) {
				JConfigEx jconfex = JConfigEx.getInstance("platform");
				// A security_logout of 0 turns the forced logout off; each failure is then logged
				// without the logout flag.
				int security_logout = jconfex.getInt("platform","security_logout");
				
				int security_logout_now = 0;
				// A missing or empty session counter counts as zero failures so far.
				if(ro.getSession("jsk_security") != null && !"".equals(ro.getSession("jsk_security"))) {
					security_logout_now = CoreUtils.toInt(ro.getSession("jsk_security"));
				}
				
				String method = "GET";
				if(ro.isPost()) {
					method = "POST";
				}
				
				DData param;
				if(security_logout != 0) {
					// The counter is read before this failure is added, so with security_logout 3
					// the reads go 0, 1, 2, 3 and no logout happens; the fifth failure reads 4,
					// which is greater than 3, and triggers the logout.
					if(security_logout_now > security_logout) { //logout
						param = new DData();
						param.set("tablename", tablename);
						param.set("tablecolumn", tablecolumn);
						param.set("tablevalue", tvalue);
						param.set("submitmethod", method);
						param.set("logout", "X"); //LOGOUT
						service.setSecurityLogFailInsert(ro, param);
						
						// Resetting to zero and then running the shared increment below leaves the
						// session counter at 1 after a forced logout.
						security_logout_now = 0; //INITIALIZE.
						UserService uservice = UserServiceFactory.getInstance();
						param = new DData();
						param.set("log_path", "CHECK DATA FAIL");
						uservice.setUserLogout(ro, param);
						
						ZenteRelSecurity.setZenterelSessionDelete(ro);
						
						new PlatformChannel().toRedirect(CoreUtils.getContext() + "/platform/index.do");
					}
					else {
						param = new DData();
						param.set("tablename", tablename);
						param.set("tablecolumn", tablecolumn);
						param.set("tablevalue", tvalue);
						param.set("submitmethod", method);
						param.set("logout", ""); //NOT LOGOUT
						service.setSecurityLogFailInsert(ro, param);
					}
				}
				else {
					param = new DData();
					param.set("tablename", tablename);
					param.set("tablecolumn", tablecolumn);
					param.set("tablevalue", tvalue);
					param.set("submitmethod", method);
					param.set("logout", ""); //NOT LOGOUT
					service.setSecurityLogFailInsert(ro, param);
				}
				
				security_logout_now++;
				ro.setSession("jsk_security", security_logout_now);
				// Runs on every failed check, whether or not the user was logged out.
				ro.delFile();
			}
			
			// Prints an alert with the localized message (falling back to the Korean text) and
			// sends the top window to the site root, after any redirect issued above.
			if(!rvalue) {
				Txt txt = new Txt();
				txt.an("<script type=\"text/javascript\">");
				txt.an(" alert(\"" + LangUtils.lang(ro, "JSTARKPLATFORM00025","잘못된 접근입니다.") + "\"); ");
				txt.an(" top.location='/'; ");
				txt.an("</script>");
				CoreUtils.toPrint(ro, txt);
			}
		}
		// Runs for every false result, including an empty parameter value, and records the URL,
		// the table.column pair and the value.
		if(!rvalue) {
			TrackingMap.capture("T", "X",ro.getRequest().getRequestURL().toString(), tablename+"."+tablecolumn, tvalue);
		}
		return rvalue;
	}

	/**
	 * Calls the full check with the sequence format check turned on.
	 */
	public static boolean check(RequestObject ro, String tablename, String tablecolumn, String tablevalue) throws Exception {
		return check(ro,tablename,tablecolumn,tablevalue,true);
	}
}
