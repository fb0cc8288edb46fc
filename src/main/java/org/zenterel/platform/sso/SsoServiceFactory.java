/*
 * Picks the SsoService implementation for the DBMS name from CoreUtils.getDBMS(), which is one of
 * ORACLE, MSSQL, MARIADB, CUBRID or POSTGRESQL, and returns that class's getInstance() result.
 */
package org.zenterel.platform.sso;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.sso.service.SsoServiceCubrid;
import org.zenterel.platform.sso.service.SsoServiceMariadb;
import org.zenterel.platform.sso.service.SsoServiceMssql;
import org.zenterel.platform.sso.service.SsoServiceOracle;
import org.zenterel.platform.sso.service.SsoServicePostgresql;

public class SsoServiceFactory {

  public static SsoService getInstance() {
    // DBMS 구분에 따라 해당 Instance를 생성하고 반환
    if ("ORACLE".equals(CoreUtils.getDBMS())) {
      return SsoServiceOracle.getInstance();
    } else if ("MSSQL".equals(CoreUtils.getDBMS())) {
      return SsoServiceMssql.getInstance();
    } else if ("MARIADB".equals(CoreUtils.getDBMS())) {
      return SsoServiceMariadb.getInstance();
    } else if ("CUBRID".equals(CoreUtils.getDBMS())) {
      return SsoServiceCubrid.getInstance();
    } else if ("POSTGRESQL".equals(CoreUtils.getDBMS())) {
      return SsoServicePostgresql.getInstance();
    }
    // Any other value, including null, matches no branch, so the caller receives null as its
    // service.
    return null;
  }
}
