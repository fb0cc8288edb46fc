/*
 * Declares lookups for languages, timezones, countries, companies and grouped codes, plus
 * maintenance of code groups and the items within them. Reads return DList or DData, while writes
 * take a RequestObject; CodeServiceFactory supplies the implementation for the configured
 * database.
 */
package org.zenterel.platform.code;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

public interface CodeService {
	
	public DList getLangList() throws Exception;
	public DList getTimezoneList() throws Exception;
	public DList getCountryList() throws Exception;
	public DList getCompanyList() throws Exception;	
	
	/**
	 * Each code lookup has a short form with only groupCode and a long form that also names
	 * companyId and language; the short form leaves company and language to the implementation.
	 */
	public DList getCodeList(String groupCode) throws Exception;
	public DList getCodeList(String companyId, String groupCode, String language) throws Exception;
	public DList getCodeListName(String groupCode) throws Exception;	
	public DList getCodeListName(String companyId, String groupCode, String language) throws Exception;
	
	public DList getCodeGroupList(RequestObject request) throws Exception;
	public DList getCodeGroupList(String authMenuCode, RequestObject request) throws Exception;
	public DData getCodeGroupInfo(String groupCode) throws Exception;
	public DData getCodeGroupInfo(String groupCode, String language) throws Exception;
	public DData getCodeGroupChangeInfo(RequestObject request) throws Exception;
	public void setCodeGroupInsert(RequestObject request) throws Exception;
	public void setCodeGroupUpdate(RequestObject request) throws Exception;
	public void setCodeGroupDelete(RequestObject request) throws Exception;
	
	public DList getCodeItemList(RequestObject request) throws Exception;
	/**
	 * Each duplication-flag query sits beside the write it matches by name, but nothing here ties
	 * them together, so a caller wanting a duplicate check must call the flag method first.
	 */
	public boolean getCodeItemInsertDuplicationFlag(RequestObject request) throws Exception;
	public void setCodeItemInsert(RequestObject request) throws Exception;
	public boolean getCodeItemModifyDuplicationFlag(RequestObject request) throws Exception;	
	public void setCodeItemUpdate(RequestObject request) throws Exception;
	public void setCodeItemDelete(RequestObject request) throws Exception;

}
