/*
 * Defines the database operations behind the navigator: top groups, a group's menus and theme, and
 * inserts for session and menu-click logs.
 */
package org.zenterel.platform.navigator;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

public abstract interface NavigatorService
{
  public abstract DList getNavigatorTopList()
    throws Exception;

  /**
   * g_no is passed as a plain string rather than read from a request.
   */
  public abstract DList getNavigatorMenuList(String g_no)
    throws Exception;

  public abstract DData getNavigatorTheme(String g_no)
    throws Exception;

  public abstract void setNavigatorSessionLogInsert(RequestObject ro)
    throws Exception;

  public abstract void setNavigatorMenuClickLogInsert(RequestObject ro)
    throws Exception;
}
