/*
 * Declares the SSO operations each DBMS-specific class provides: domain list, lookup, change info,
 * insert, update and delete, log list and insert, and an access check that returns a user number.
 */
package org.zenterel.platform.sso;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

public interface SsoService {

	// DBMS : SSO
	public DList getSsoList(RequestObject ro) throws Exception;

	public DData getSsoInfo(RequestObject ro) throws Exception;

	public DData getSsoChangeInfo(RequestObject ro) throws Exception;

	public void setSsoInsert(RequestObject ro) throws Exception;

	public void setSsoUpdate(RequestObject ro) throws Exception;

	public void setSsoDelete(RequestObject ro) throws Exception;

	// DBMS : SSO-Log
	public DList getSsoLogList(RequestObject ro) throws Exception;

	public void setSsoLogInsert(RequestObject ro) throws Exception;
	
	// Function : Check Result
	public String getSsoCheckResult(RequestObject ro) throws Exception;
}
