/*
 * Returns the SecurityService implementation for the DBMS name that CoreUtils.getDBMS() reports,
 * comparing it case-sensitively against five fixed names and handing back that class's
 * getInstance() result.
 */
package org.zenterel.platform.security;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.security.service.SecurityServiceCubrid;
import org.zenterel.platform.security.service.SecurityServiceMariadb;
import org.zenterel.platform.security.service.SecurityServiceMssql;
import org.zenterel.platform.security.service.SecurityServiceOracle;
import org.zenterel.platform.security.service.SecurityServicePostgresql;

/**
 * SecurityService
 */
public class SecurityServiceFactory {

	// getInstance
	public static SecurityService getInstance() {

		if("ORACLE".equals(CoreUtils.getDBMS())) {

			return SecurityServiceOracle.getInstance();

		}

		else if("MSSQL".equals(CoreUtils.getDBMS())) {

			return SecurityServiceMssql.getInstance();

		}
		
		else if("MARIADB".equals(CoreUtils.getDBMS())) {

			return SecurityServiceMariadb.getInstance();

		}
		
		else if("CUBRID".equals(CoreUtils.getDBMS())) {

			return SecurityServiceCubrid.getInstance();

		}
		
		else if("POSTGRESQL".equals(CoreUtils.getDBMS())) {
		
			return SecurityServicePostgresql.getInstance();
			
		}

		// Reached for any other name, including null, so callers get null rather than an exception
		// and must check for it.
		return null;

	}
}
