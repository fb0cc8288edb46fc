/*
 * Picks the TreeService implementation that matches the DBMS name returned by CoreUtils.getDBMS,
 * with one class for each supported database.
 */
package org.zenterel.platform.tree;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.tree.service.TreeServiceCubrid;
import org.zenterel.platform.tree.service.TreeServiceMariadb;
import org.zenterel.platform.tree.service.TreeServiceMssql;
import org.zenterel.platform.tree.service.TreeServiceOracle;
import org.zenterel.platform.tree.service.TreeServicePostgresql;

public class TreeServiceFactory {
	public static TreeService getInstance() {
		// The name must match exactly, in upper case, because equals is case-sensitive.
		if ("ORACLE".equals(CoreUtils.getDBMS())) {
			return TreeServiceOracle.getInstance();
		} else if ("MSSQL".equals(CoreUtils.getDBMS())) {
			return TreeServiceMssql.getInstance();
		} else if ("MARIADB".equals(CoreUtils.getDBMS())) {
			return TreeServiceMariadb.getInstance();
		} else if ("CUBRID".equals(CoreUtils.getDBMS())) {
			return TreeServiceCubrid.getInstance();
		} else if ("POSTGRESQL".equals(CoreUtils.getDBMS())) {
			return TreeServicePostgresql.getInstance();
		} else {
			// Any other name, or none, yields null, which reaches the caller.
			return null;
		}
	}
}
