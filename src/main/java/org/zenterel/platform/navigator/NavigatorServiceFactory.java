/*
 * Chooses the NavigatorService implementation that matches the DBMS name from CoreUtils.getDBMS().
 * It returns that implementation's getInstance result, so whether callers share one instance is up
 * to each implementation.
 */
package org.zenterel.platform.navigator;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.navigator.service.NavigatorServiceCubrid;
import org.zenterel.platform.navigator.service.NavigatorServiceMariadb;
import org.zenterel.platform.navigator.service.NavigatorServiceMssql;
import org.zenterel.platform.navigator.service.NavigatorServiceOracle;
import org.zenterel.platform.navigator.service.NavigatorServicePostgresql;

public class NavigatorServiceFactory
{
  /**
   * The five names are tested in order with case-sensitive equals, and the DBMS name is fetched
   * anew for each test.
   */
  public static NavigatorService getInstance()
  {
    if ("ORACLE".equals(CoreUtils.getDBMS())) {
      return NavigatorServiceOracle.getInstance();
    }

    if ("MSSQL".equals(CoreUtils.getDBMS())) {
      return NavigatorServiceMssql.getInstance();
    }

    if ("MARIADB".equals(CoreUtils.getDBMS())) {
      return NavigatorServiceMariadb.getInstance();
    }

    if ("CUBRID".equals(CoreUtils.getDBMS())) {
      return NavigatorServiceCubrid.getInstance();
    }

    if ("POSTGRESQL".equals(CoreUtils.getDBMS())) {
      return NavigatorServicePostgresql.getInstance();
    }

    // Any other name, including null, gives null here.
    return null;
  }
}
