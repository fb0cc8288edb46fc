/*
 * Chooses the theme service implementation by comparing CoreUtils.getDBMS against five upper-case
 * names, case-sensitively, and returns that class's getInstance result.
 */
package org.zenterel.platform.theme;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.theme.service.ThemeServiceCubrid;
import org.zenterel.platform.theme.service.ThemeServiceMariadb;
import org.zenterel.platform.theme.service.ThemeServiceMssql;
import org.zenterel.platform.theme.service.ThemeServiceOracle;
import org.zenterel.platform.theme.service.ThemeServicePostgresql;

public class ThemeServiceFactory {

	public static ThemeService getInstance() {
		// getDBMS is called again for each comparison rather than read once.
		if ("ORACLE".equals(CoreUtils.getDBMS())) {
			return ThemeServiceOracle.getInstance();
		} else if ("MSSQL".equals(CoreUtils.getDBMS())) {
			return ThemeServiceMssql.getInstance();
		} else if ("MARIADB".equals(CoreUtils.getDBMS())) {
			return ThemeServiceMariadb.getInstance();
		} else if ("CUBRID".equals(CoreUtils.getDBMS())) {
			return ThemeServiceCubrid.getInstance();
		} else if ("POSTGRESQL".equals(CoreUtils.getDBMS())) { 
			return ThemeServicePostgresql.getInstance();
		}
		// Any other DBMS value, null included, falls through to a null result.
		return null;
	}
	
}
