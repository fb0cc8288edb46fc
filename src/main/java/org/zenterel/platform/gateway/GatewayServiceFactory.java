/*
 * Picks the GatewayService implementation for the configured database by comparing
 * CoreUtils.getDBMS() against five fixed names and returning that class's getInstance() result.
 * The name is read again for each comparison.
 */
package org.zenterel.platform.gateway;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.gateway.service.GatewayServiceCubrid;
import org.zenterel.platform.gateway.service.GatewayServiceMariadb;
import org.zenterel.platform.gateway.service.GatewayServiceMssql;
import org.zenterel.platform.gateway.service.GatewayServiceOracle;
import org.zenterel.platform.gateway.service.GatewayServicePostgresql;

public class GatewayServiceFactory {
    public static GatewayService getInstance() {
		if ("ORACLE".equals(CoreUtils.getDBMS())) {
			return GatewayServiceOracle.getInstance();
		}else if ("MSSQL".equals(CoreUtils.getDBMS())) {
            return GatewayServiceMssql.getInstance();
        }else if ("MARIADB".equals(CoreUtils.getDBMS())) {
            return GatewayServiceMariadb.getInstance();
        }else if ("CUBRID".equals(CoreUtils.getDBMS())) {
            return GatewayServiceCubrid.getInstance();
        }else if ("POSTGRESQL".equals(CoreUtils.getDBMS())) {
            return GatewayServicePostgresql.getInstance();
        }else {
			// Any other value yields null, which callers receive as their service. This includes a
			// null DBMS name, since each literal sits on the left of equals.
			return null;
		}
	}
}
