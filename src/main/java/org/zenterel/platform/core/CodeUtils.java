/*
 * Static shortcuts that fetch code lists from the code service singleton, by group number or by
 * group name, passing any exception on to the caller.
 */
package org.zenterel.platform.core;

import org.zenterel.framework.core.DList;
import org.zenterel.platform.code.CodeServiceFactory;

public class CodeUtils {
	
	public static DList getCodeList(String cg_no) throws Exception {
		return CodeServiceFactory.getInstance().getCodeList(cg_no);
	}
	
	public static DList getCodeListName(String cg_name) throws Exception {
		return CodeServiceFactory.getInstance().getCodeListName(cg_name);
	}
}
