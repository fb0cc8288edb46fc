/*
 * Contract that each database-specific report service implements to list recently active users.
 */
package org.zenterel.platform.report;

import org.zenterel.framework.core.DList;

public interface ReportService
{
	public DList getReportAccessUser() throws Exception;
}
