/*
 * Declares the theme operations each database-specific service implements, covering listing,
 * reading, audit info, insert, update, copy, delete and the pre-delete check, all taking their
 * inputs from the request.
 */
package org.zenterel.platform.theme;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

public interface ThemeService {

	public DList getThemeList(RequestObject requestobject) throws Exception;

	public DData getThemeInfo(RequestObject ro) throws Exception;

	public DData getThemeChangeInfo(RequestObject ro) throws Exception;
	
	public void setThemeInsert(RequestObject ro) throws Exception;

	public void setThemeUpdate(RequestObject ro) throws Exception;

	/**
	 * Meant to be asked before setThemeDelete; false means the theme is still referenced.
	 */
	public boolean getThemeDeleteValidationFlag(RequestObject ro) throws Exception;

	public void setThemeDelete(RequestObject ro) throws Exception;

	public String setThemeCopyInsert(RequestObject ro) throws Exception;
}
