/*
 * Chooses the ReportService implementation by comparing CoreUtils.getDBMS() with five exact,
 * case-sensitive names: ORACLE, MSSQL, MARIADB, CUBRID and POSTGRESQL. Each branch returns that
 * class's instance as supplied by ServiceFactory. getDBMS is read again for each comparison, and
 * the first match wins.
 */
package org.zenterel.platform.report;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.report.service.ReportServiceCubrid;
import org.zenterel.platform.report.service.ReportServiceMariadb;
import org.zenterel.platform.report.service.ReportServiceMssql;
import org.zenterel.platform.report.service.ReportServiceOracle;
import org.zenterel.platform.report.service.ReportServicePostgresql;

public class ReportServiceFactory
{
	public static ReportService getInstance()
	{
		if("ORACLE".equals(CoreUtils.getDBMS()))
		{
			return ReportServiceOracle.getInstance();
		}
		else if("MSSQL".equals(CoreUtils.getDBMS()))
		{
			return ReportServiceMssql.getInstance();
		}
		else if("MARIADB".equals(CoreUtils.getDBMS()))
		{
			return ReportServiceMariadb.getInstance();
		}
		else if("CUBRID".equals(CoreUtils.getDBMS()))
		{
			return ReportServiceCubrid.getInstance();
		}
		else if("POSTGRESQL".equals(CoreUtils.getDBMS()))
		{
			return ReportServicePostgresql.getInstance();
		}
		// Reached when the DBMS name matches none of the five, so the caller receives null.
		return null;
	}
}
