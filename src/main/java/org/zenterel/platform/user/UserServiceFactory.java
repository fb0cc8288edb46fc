/*
 * Picks the UserService implementation that matches the database type reported by
 * CoreUtils.getDBMS() and returns that implementation's own getInstance() result.
 */
package org.zenterel.platform.user;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.platform.user.service.UserServiceCubrid;
import org.zenterel.platform.user.service.UserServiceMariadb;
import org.zenterel.platform.user.service.UserServiceMssql;
import org.zenterel.platform.user.service.UserServiceOracle;
import org.zenterel.platform.user.service.UserServicePostgresql;

public class UserServiceFactory {

    /**
     * Matches against exact, case-sensitive uppercase names. Any other value, including null,
     * falls through to a null return, so callers must check the result.
     */
    public static UserService getInstance() {
        if ("ORACLE".equals(CoreUtils.getDBMS())) {
            return UserServiceOracle.getInstance();
        }
        if ("MSSQL".equals(CoreUtils.getDBMS())) {
            return UserServiceMssql.getInstance();
        }
        if ("MARIADB".equals(CoreUtils.getDBMS())) {
            return UserServiceMariadb.getInstance();
        }
        if ("CUBRID".equals(CoreUtils.getDBMS())) {
            return UserServiceCubrid.getInstance();
        }
        if ("POSTGRESQL".equals(CoreUtils.getDBMS())) {
            return UserServicePostgresql.getInstance();
        }
        return null;
    }
}
