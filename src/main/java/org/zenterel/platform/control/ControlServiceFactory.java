package org.zenterel.platform.control;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.control.service.ControlServiceCubrid;
import org.zenterel.platform.control.service.ControlServiceMariadb;
import org.zenterel.platform.control.service.ControlServiceMssql;
import org.zenterel.platform.control.service.ControlServiceOracle;
import org.zenterel.platform.control.service.ControlServicePostgresql;

/**
 * 기능권한설정의 관리부분을 업무로직으로 생성하는 공장입니다.
 * 이 공장을 통해 DBMS별로 코딩된 실제 구현클래스를 가져옵니다.
 * @see org.zenterel.platform.control.ControlService
 */
public class ControlServiceFactory {
	/**
	 * 실제 설정된 DBMS를 기준으로 업무로직객체를 인스턴스화 합니다.
	 * @return 업무로직객체
	 */
	public static ControlService getInstance() {
		// Each branch reads the configured DBMS again and compares it to an upper-case name. The
		// match is case-sensitive.
		if("ORACLE".equals(CoreUtils.getDBMS())) {
			return ControlServiceOracle.getInstance();
		}
		if("MSSQL".equals(CoreUtils.getDBMS())) {
			return ControlServiceMssql.getInstance();
		}
		if("MARIADB".equals(CoreUtils.getDBMS())) {
			return ControlServiceMariadb.getInstance();
		}
		if("CUBRID".equals(CoreUtils.getDBMS())) {
			return ControlServiceCubrid.getInstance();
		}
		if("POSTGRESQL".equals(CoreUtils.getDBMS())) {
			return ControlServicePostgresql.getInstance();
		}
		// Any other DBMS value gets null. Callers must handle a null service.
		return null;
	}
}
