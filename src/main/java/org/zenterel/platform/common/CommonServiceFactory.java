/*
 * Picks the CommonService implementation that matches the DBMS name from CoreUtils.getDBMS and
 * returns that class's shared instance.
 */
package org.zenterel.platform.common;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.common.service.CommonServiceCubrid;
import org.zenterel.platform.common.service.CommonServiceMariadb;
import org.zenterel.platform.common.service.CommonServiceMssql;
import org.zenterel.platform.common.service.CommonServiceOracle;
import org.zenterel.platform.common.service.CommonServicePostgresql;

public class CommonServiceFactory {

	/**
	 * Names are compared exactly, so "oracle" in lower case matches no branch.
	 */
	public static CommonService getInstance() {
		if ("ORACLE".equals(CoreUtils.getDBMS())) {
			return CommonServiceOracle.getInstance();
		}

		if ("MSSQL".equals(CoreUtils.getDBMS())) {
			return CommonServiceMssql.getInstance();
		}

		if ("MARIADB".equals(CoreUtils.getDBMS())) {
			return CommonServiceMariadb.getInstance();
		}

		if ("CUBRID".equals(CoreUtils.getDBMS())) {
			return CommonServiceCubrid.getInstance();
		}

		if ("POSTGRESQL".equals(CoreUtils.getDBMS())) {
			return CommonServicePostgresql.getInstance();
		}

		// A name other than ORACLE, MSSQL, MARIADB, CUBRID or POSTGRESQL, or a null one, returns
		// null, so callers have to check the result.
		return null;
	}
}
