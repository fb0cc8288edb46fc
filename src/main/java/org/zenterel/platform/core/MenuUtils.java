/*
 * Checks whether the current user has menu authority, passing a group or menu key of one kind
 * (number, name or text) to the matching auth service call.
 */
package org.zenterel.platform.core;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.platform.auth.AuthService;
import org.zenterel.platform.auth.AuthServiceFactory;

public class MenuUtils {
	/**
	 * Each pair chooses the key kind (code, name, text), with the G constant for the group key and
	 * the M constant for the menu key.
	 */
	public static final int GCODE = 1;
	public static final int GNAME = 2;
	public static final int GTEXT = 3;
	public static final int MCODE = 4;
	public static final int MNAME = 5;
	public static final int MTEXT = 6;
	
	public static boolean isAuth(RequestObject ro, int check_type, boolean visibile_flag, String content) throws Exception {
		AuthService service = AuthServiceFactory.getInstance();
		DData param = new DData();
		boolean rvalue = false;
		
		// Only the g_ or m_ key is set, and the other is left unset in the call; any check_type
		// outside 1 to 6 returns false without calling the service.
		if(check_type == GCODE || check_type == MCODE) {
			if(check_type == GCODE) param.set("g_no",content);
			else if(check_type == MCODE) param.set("m_no",content);
			rvalue = service.getAuthMenuCode(param.getString("g_no"), param.getString("m_no"), visibile_flag);
		}
		else if(check_type == GNAME || check_type == MNAME) {
			if(check_type == GNAME) param.set("g_name",content);
			else if(check_type == MNAME) param.set("m_name",content);
			rvalue = service.getAuthMenuName(param.getString("g_name"), param.getString("m_name"), visibile_flag);
		}
		else if(check_type == GTEXT || check_type == MTEXT) {
			if(check_type == GTEXT) param.set("g_text",content);
			else if(check_type == MTEXT) param.set("m_text",content);
			rvalue = service.getAuthMenuText(param.getString("g_text"), param.getString("m_text"), visibile_flag);
		}
		
		return rvalue;
	}
	
	
}
