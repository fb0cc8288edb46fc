/*
 * Declares the menu operations that each database-specific service offers: reading menu groups,
 * items, logs, control and hidden lists, and inserting, updating, copying and deleting menus. Most
 * methods take the request object and return a DList of rows, a DData record, a boolean flag or
 * nothing.
 */
package org.zenterel.platform.menu;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

public interface MenuService {
	public abstract DList getMenuGroupList(RequestObject ro) throws Exception;
	public abstract DData getMenuGroupInfo(RequestObject ro) throws Exception;
	public abstract DData getMenuGroupChangeInfo(RequestObject ro) throws Exception;
	public abstract DList getMenuItemList(RequestObject ro) throws Exception;
	/**
	 * This overload takes client and g_no as plain strings instead of a request object.
	 */
	public abstract DList getMenuItemList(String client, String g_no) throws Exception;
	public abstract void setMenuInsert(RequestObject ro) throws Exception;
	public abstract void setMenuUpdate(RequestObject ro) throws Exception;
	public abstract boolean getMenuDeleteValidationFlag(RequestObject ro) throws Exception;
	public abstract void setMenuDelete(RequestObject ro) throws Exception;
	/**
	 * This is the only set method that returns a value: a String.
	 */
	public abstract String setMenuCopyInsert(RequestObject ro) throws Exception;
	public abstract DList getMenuLogList(RequestObject ro) throws Exception;
	public abstract DList getMenuControlList(RequestObject ro) throws Exception;
	public abstract DList getMenuHiddenList(RequestObject ro) throws Exception;
	public abstract void setMenuBlockUpdate(RequestObject ro) throws Exception;
	public abstract void setMenuHomeHiddenUpdate(RequestObject ro) throws Exception;
	public abstract void setMenuHiddenInsert(RequestObject ro) throws Exception;
	public abstract void setMenuHiddenDelete(RequestObject ro) throws Exception;
}
