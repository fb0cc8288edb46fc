/*
 * Declares the two change-history writes: setChange creates a header and returns its number, and
 * setChangeData then files detail rows under that number.
 */
package org.zenterel.platform.common;

import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;

public interface CommonService {
	String setChange(DataBase db, String ch_type, String ch_key) throws Exception;

	void setChangeData(DataBase db, String ch_no, String ch_table, DList ch_list) throws Exception;
}
