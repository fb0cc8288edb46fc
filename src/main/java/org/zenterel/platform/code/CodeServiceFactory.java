/*
 * Picks the CodeService implementation for the database reported by CoreUtils.getDBMS(), using the
 * same five vendor names as AuthServiceFactory.
 */
package org.zenterel.platform.code;

import org.zenterel.framework.core.CoreUtils;

public class CodeServiceFactory {
	
	public static CodeService getInstance() {
		
		CodeService codeService = null;
		// getDBMS() is called again in each branch until one matches; a null, unknown or lowercase
		// value leaves codeService null, so the first method call on the result would throw
		// NullPointerException.
		if ("ORACLE".equals(CoreUtils.getDBMS())) {
			codeService = org.zenterel.platform.code.service.CodeServiceOracle.getInstance();
		} 		
		else if ("MSSQL".equals(CoreUtils.getDBMS())) {
			codeService = org.zenterel.platform.code.service.CodeServiceMssql.getInstance();
		}
		else if ("MARIADB".equals(CoreUtils.getDBMS())) {
			codeService = org.zenterel.platform.code.service.CodeServiceMariadb.getInstance();
		}		
		else if ("CUBRID".equals(CoreUtils.getDBMS())) {
			codeService = org.zenterel.platform.code.service.CodeServiceCubrid.getInstance();
		}
		else if ("POSTGRESQL".equals(CoreUtils.getDBMS())) {
			codeService = org.zenterel.platform.code.service.CodeServicePostgresql.getInstance();
		}
		return codeService;
	}
}
