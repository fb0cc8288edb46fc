/*
 * Static shortcuts to the user service singleton that return a user record or a fuller info
 * record, either with no argument or looked up by u_id or u_no; exceptions pass through to the
 * caller.
 */
package org.zenterel.platform.core;

import org.zenterel.framework.core.DData;
import org.zenterel.platform.user.UserServiceFactory;

public class UserUtils {
	
	public static DData getUser() throws Exception {
		return UserServiceFactory.getInstance().getUser();
	}
	
	public static DData getUserId(String u_id) throws Exception {
		return UserServiceFactory.getInstance().getUserId(u_id);
	}
	
	public static DData getUserNo(String u_no) throws Exception {
		return UserServiceFactory.getInstance().getUserNo(u_no);
	}
	
	public static DData getUserInfo() throws Exception {
		return UserServiceFactory.getInstance().getUserInfo();
	}
	
	public static DData getUserInfoId(String u_id) throws Exception {
		return UserServiceFactory.getInstance().getUserInfoId(u_id);
	}
	
	public static DData getUserInfoNo(String u_no) throws Exception {
		return UserServiceFactory.getInstance().getUserInfoNo(u_no);
	}
}
