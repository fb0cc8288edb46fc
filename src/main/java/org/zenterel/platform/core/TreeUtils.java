/*
 * Static shortcuts to the tree service singleton that read one tree by tr_no: its nodes, its info
 * record, or its data lists of users, codes or general entries.
 */
package org.zenterel.platform.core;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.platform.tree.TreeServiceFactory;

public class TreeUtils {
	
	public static DList getTreeList(String tr_no) throws Exception {
		return TreeServiceFactory.getInstance().getTreeList(tr_no);
	}
	
	public static DData getTreeInfo(String tr_no) throws Exception {
		return TreeServiceFactory.getInstance().getTreeInfo(tr_no);
	}
	
	/**
	 * The user, code and general lists come from separate tree-data queries on the service.
	 */
	public static DList getTreeUserList(String tr_no) throws Exception {
		return TreeServiceFactory.getInstance().getTreeDataListUser(tr_no);
	}
	
	public static DList getTreeCodeList(String tr_no) throws Exception {
		return TreeServiceFactory.getInstance().getTreeDataListCode(tr_no);
	}
	
	public static DList getTreeGeneralList(String tr_no) throws Exception {
		return TreeServiceFactory.getInstance().getTreeDataListGeneral(tr_no);
	}
}
