/*
 * Chooses the AuthService implementation matching the database named by CoreUtils.getDBMS(), so
 * callers work against the interface without naming a vendor class.
 */
package org.zenterel.platform.auth;

import org.zenterel.framework.core.CoreUtils;

public class AuthServiceFactory {
	
	public static AuthService getInstance() {
		
		AuthService authService = null;		
		// The constant-first equals keeps a null DBMS from throwing; an unmatched or differently
		// cased value such as "oracle" falls through every branch and null is returned.
		if ("ORACLE".equals(CoreUtils.getDBMS())) {
			authService = org.zenterel.platform.auth.service.AuthServiceOracle.getInstance();
		} 		
		else if ("MSSQL".equals(CoreUtils.getDBMS())) {
			authService = org.zenterel.platform.auth.service.AuthServiceMssql.getInstance();
		}
		else if ("MARIADB".equals(CoreUtils.getDBMS())) {
			authService = org.zenterel.platform.auth.service.AuthServiceMariadb.getInstance();
		}		
		else if ("CUBRID".equals(CoreUtils.getDBMS())) {
			authService = org.zenterel.platform.auth.service.AuthServiceCubrid.getInstance();
		}
		else if ("POSTGRESQL".equals(CoreUtils.getDBMS())) {
			authService = org.zenterel.platform.auth.service.AuthServicePostgresql.getInstance();
		}
		return authService;
	}
	
}
