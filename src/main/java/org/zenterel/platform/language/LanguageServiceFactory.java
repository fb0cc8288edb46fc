/*
 * Picks the LanguageService implementation that matches the DBMS name from CoreUtils.getDBMS and
 * returns that class's own getInstance result.
 */
package org.zenterel.platform.language;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.language.service.LanguageServiceCubrid;
import org.zenterel.platform.language.service.LanguageServiceMariadb;
import org.zenterel.platform.language.service.LanguageServiceMssql;
import org.zenterel.platform.language.service.LanguageServiceOracle;
import org.zenterel.platform.language.service.LanguageServicePostgresql;

public class LanguageServiceFactory {
	public static LanguageService getInstance() {
		if("ORACLE".equals(CoreUtils.getDBMS())) {
			return LanguageServiceOracle.getInstance();
		}else if("MSSQL".equals(CoreUtils.getDBMS())) {
			return LanguageServiceMssql.getInstance();
		}else if("MARIADB".equals(CoreUtils.getDBMS())) {
			return LanguageServiceMariadb.getInstance();
		}else if("CUBRID".equals(CoreUtils.getDBMS())) {
			return LanguageServiceCubrid.getInstance();
		}else if("POSTGRESQL".equals(CoreUtils.getDBMS())) {
			return LanguageServicePostgresql.getInstance();
		}else {
			// Any name other than these five gives null, so the caller gets no service instead of
			// a default one.
			return null;
		}
	}
}
