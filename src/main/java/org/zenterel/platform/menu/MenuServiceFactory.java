/*
 * Picks the MenuService implementation for the configured DBMS and returns the instance that the
 * implementation's own getInstance hands back.
 */
package org.zenterel.platform.menu;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.menu.service.MenuServiceCubrid;
import org.zenterel.platform.menu.service.MenuServiceMariadb;
import org.zenterel.platform.menu.service.MenuServiceMssql;
import org.zenterel.platform.menu.service.MenuServiceOracle;
import org.zenterel.platform.menu.service.MenuServicePostgresql;

public class MenuServiceFactory {
	/**
	 * Calls CoreUtils.getDBMS() again for each check and compares the name case-sensitively
	 * against five fixed names in order.
	 */
	public static MenuService getInstance() {
		if("ORACLE".equals(CoreUtils.getDBMS())) {
			return MenuServiceOracle.getInstance();
		}
		
		if("MSSQL".equals(CoreUtils.getDBMS())) {
			return MenuServiceMssql.getInstance();
		}
		
		if("MARIADB".equals(CoreUtils.getDBMS())) {
			return MenuServiceMariadb.getInstance();
		}
		
		if("CUBRID".equals(CoreUtils.getDBMS())) {
			return MenuServiceCubrid.getInstance();
		}
		
		if("POSTGRESQL".equals(CoreUtils.getDBMS())) {
			return MenuServicePostgresql.getInstance();
		}
		// Reached when the DBMS name matches none of the five, including when it is null.
		return null;
	}
}
