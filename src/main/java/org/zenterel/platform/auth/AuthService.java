/*
 * Declares the authorization operations, grouped by the kind of permission they manage: menu, SSO,
 * control, interface gateway, security and theme. Most groups pair list reads returning DList with
 * insert, delete or update calls that take a whole RequestObject, so each implementation draws its
 * parameters from the request. AuthServiceFactory returns the implementation matching the
 * configured database.
 */
package org.zenterel.platform.auth;

import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

/**
 * Every method declares throws Exception, so callers must catch or propagate the broad Exception
 * type whatever an implementation actually throws.
 */
public interface AuthService {
	
	// menu auth
	public DList getUserList(RequestObject request) throws Exception;
	public DList getUserAuthList(RequestObject request) throws Exception;	
	public DList getMenuList(RequestObject request) throws Exception;
	public DList getMenuAuthList(RequestObject request) throws Exception;
	public void setAuthInsert(RequestObject request) throws Exception;
	/**
	 * This overload takes role, user, auth type and menu as plain strings, for callers that
	 * already hold those values instead of a RequestObject.
	 */
	public void setAuthInsert(String rolId, String userCode, String authType, String menuCode) throws Exception;
	public void setAuthDelete(RequestObject request) throws Exception;
	/**
	 * Unlike the insert overload, this delete takes no authType argument, only role, user and
	 * menu.
	 */
	public void setAuthDelete(String rolId, String userCode, String menuCode) throws Exception;
	public void setAuthSortUpdate(RequestObject request) throws Exception;
	
	// sso auth
	public DList getSsoUserList(RequestObject request) throws Exception;
	public DList getSsoUserAuthList(RequestObject request) throws Exception;	
	public DList getSsoMenuList(RequestObject request) throws Exception;
	public DList getSsoMenuAuthList(RequestObject request) throws Exception;
	public void setSsoAuthInsert(RequestObject request) throws Exception;
	public void setSsoAuthDelete(RequestObject request) throws Exception;
	
	// control auth
	public DList getControlUserList(RequestObject request) throws Exception;
	public DList getControlUserAuthList(RequestObject request) throws Exception;	
	public DList getControlMenuList(RequestObject request) throws Exception;
	public DList getControlMenuAuthList(RequestObject request) throws Exception;
	public void setControlAuthInsert(RequestObject request) throws Exception;
	public void setControlAuthDelete(RequestObject request) throws Exception;
	
	// interface gateway auth
	public DList getGatewayUserList(RequestObject request) throws Exception;
	public DList getGatewayUserAuthList(RequestObject request) throws Exception;	
	public DList getGatewayMenuList(RequestObject request) throws Exception;
	public DList getGatewayMenuAuthList(RequestObject request) throws Exception;
	public void setGatewayAuthInsert(RequestObject request) throws Exception;
	public void setGatewayAuthDelete(RequestObject request) throws Exception;
	
	/**
	 * These three checks give a yes or no for one user against a menu given by its code, text or
	 * name respectively; languageFlag is passed through to the implementation.
	 */
	public boolean getAuthMenuCode(String userId, String menuCode, boolean languageFlag) throws Exception;
	public boolean getAuthMenuText(String userId, String menuText, boolean languageFlag) throws Exception;
	public boolean getAuthMenuName(String userId, String menuName, boolean languageFlag) throws Exception;
	
	/**
	 * This read stands apart from the control group and has no matching insert, delete or update
	 * method here.
	 */
	public DList getControlIpAuthList(RequestObject request) throws Exception;
	
	// security auth
	public DList getSecurityList(RequestObject request) throws Exception;
	public DList getSecurityAuthList(RequestObject request) throws Exception;
	/**
	 * Security permissions change through one update call rather than the insert and delete pairs
	 * of the menu, SSO, control and gateway groups.
	 */
	public void setSecurityAuthUpdate(RequestObject request) throws Exception;
	
	// theme auth
	public DList getThemeList(RequestObject request) throws Exception;
	public DList getThemeAuthList(RequestObject request) throws Exception;	
	/**
	 * Theme permissions likewise change through a single update call.
	 */
	public void setThemeAuthUpdate(RequestObject request) throws Exception;
	
}
