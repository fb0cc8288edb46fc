/*
 * Picks the MatrixService implementation whose name matches the database name from
 * CoreUtils.getDBMS(), and returns that class's getInstance result.
 */
package org.zenterel.platform.matrix;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.matrix.service.MatrixServiceCubrid;
import org.zenterel.platform.matrix.service.MatrixServiceMariadb;
import org.zenterel.platform.matrix.service.MatrixServiceMssql;
import org.zenterel.platform.matrix.service.MatrixServiceOracle;
import org.zenterel.platform.matrix.service.MatrixServicePostgresql;

public class MatrixServiceFactory {
	public static MatrixService getInstance() {
		if ("ORACLE".equals(CoreUtils.getDBMS())) {
			return MatrixServiceOracle.getInstance();
		}else if ("MSSQL".equals(CoreUtils.getDBMS())) {
			return MatrixServiceMssql.getInstance();
		}else if ("MARIADB".equals(CoreUtils.getDBMS())) {
			return MatrixServiceMariadb.getInstance();
		}else if ("CUBRID".equals(CoreUtils.getDBMS())) {
			return MatrixServiceCubrid.getInstance();
		}else if ("POSTGRESQL".equals(CoreUtils.getDBMS())) {
			return MatrixServicePostgresql.getInstance();
		}else {
			// Any other value yields null, so callers get no service for an unlisted database.
			// Because equals is case-sensitive, this includes a lowercase "oracle" and a null
			// name.
			return null;
		}
	}
}
