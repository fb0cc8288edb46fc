/*
 * Declares the language entry operations: cached and paged lookups, duplicate-check flags for
 * insert and update, and change info. It also covers an Excel staging area that is cleared,
 * filled, listed and moved into the language data. LanguageServiceFactory picks the implementation
 * for each database.
 */
package org.zenterel.platform.language;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

public interface LanguageService {
	DList getLanguageCacheList(RequestObject ro) throws Exception;
	DList getLanguageInfoList(RequestObject ro) throws Exception;
	boolean getLanguageInsertDuplicationFlag(RequestObject ro) throws Exception;
	void setLanguageInsert(RequestObject ro) throws Exception;
	boolean getLanguageUpdateDuplicationFlag(RequestObject ro) throws Exception;
	void setLanguageUpdate(RequestObject ro) throws Exception;
	void setLanguageDelete(RequestObject ro) throws Exception;
	DList getLanguageInitList() throws Exception;
	DData getLanguageChangeInfo(RequestObject ro) throws Exception;
	
	void setExcelTempDelete() throws Exception;
	void setExcelTempInsert(RequestObject ro) throws Exception;
	DList getExcelTempList(RequestObject ro) throws Exception;
	void setExcelTempMoveLanguage() throws Exception;
}
