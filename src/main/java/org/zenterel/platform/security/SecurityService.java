package org.zenterel.platform.security;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

/**
 * Operations on security policies (password rules per policy, keyed by client and s_no) and on the
 * security log. Overloads without a client argument use the current user's client. Every
 * implementation runs its SQL through one DataBase per call. The set* methods write, and the
 * update and delete methods record the prior rows as change data first.
 */
public interface SecurityService {
	
	// Get Security
	DList getSecurity() throws Exception;
	
	// Get Security List
	DList getSecurityList(RequestObject ro) throws Exception;
	
	// Get Security Info
	DData getSecurityInfo(String s_no) throws Exception;

	// Get Security Info
	DData getSecurityInfo(String client, String s_no) throws Exception;
	
	// Get Security Change Info
	DData getSecurityChangeInfo(RequestObject ro) throws Exception;
	
	// Get Security Info Id
	DData getSecurityInfoId(String u_id) throws Exception;
	
	// Get Security Info Id
	DData getSecurityInfoId(String client, String u_id) throws Exception;

	// Get Security Info No
	DData getSecurityInfoNo(String u_no) throws Exception;
	
	// Get Security Info No
	DData getSecurityInfoNo(String client, String u_no) throws Exception;
	
	// Set Security Insert
	void setSecurityInsert(RequestObject ro) throws Exception;
	
	// Set Security Update
	void setSecurityUpdate(RequestObject ro) throws Exception;
	
	// Get Security Delete Validation Flag
	boolean getSecurityDeleteValidationFlag(RequestObject ro) throws Exception;
	
	// Set Security Delete
	void setSecurityDelete(RequestObject ro) throws Exception;
	
	// Set Security Copy Insert
	String setSecurityCopyInsert(RequestObject ro) throws Exception;
	
	// Get Security CheckResult
	boolean getSecurityCheckResult(RequestObject ro) throws Exception;
	
	// Set Security Log Fail Insert
	void setSecurityLogFailInsert(RequestObject ro, DData param) throws Exception;
	
	// Get Security Log List
	DList getSecurityLogList(RequestObject ro) throws Exception;

	// Get Security Log Info
	DData getSecurityLogInfo(RequestObject ro) throws Exception;

}
