/*
 * Declares the tree operations that each database-specific service supplies: reading trees, node
 * lists, node paths and node details, inserting, updating and deleting nodes with a delete check,
 * and the data attached to nodes, split into user, code and general kinds. Most reads take plain
 * strings, while every write takes a RequestObject.
 */
package org.zenterel.platform.tree;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

public interface TreeService {
	public DList getTree(String tree) throws Exception;
	/**
	 * Each overload here adds one argument, a tree group, find text or node type, to its shorter
	 * form.
	 */
	public DList getTree(String tree, String tree_group) throws Exception;
	public DList getTreeList(String tree) throws Exception;
	public DList getTreeList(String tree, String find) throws Exception;
	public DData getTreePath(String tree_no) throws Exception;
	public void setTreeInsert(RequestObject ro) throws Exception;
	public DData getTreeInfo(String tree_no) throws Exception;
	public DData getTreeInfo(String tree_type, String tree_no) throws Exception;
	public void setTreeUpdate(RequestObject ro) throws Exception;
	public void setTreeDelete(RequestObject ro) throws Exception;
	public boolean getTreeDeleteValidationFlag(RequestObject ro) throws Exception;
	
	public DList getTreeDataList(RequestObject ro) throws Exception;
	public DList getTreeDataListUser(String tree_no) throws Exception;
	/**
	 * Each kind of node data list comes in two forms, the second also taking a tree_order
	 * argument.
	 */
	public DList getTreeDataListUser(String tree_no, String tree_order) throws Exception;
	public DList getTreeDataListCode(String tree_no) throws Exception;
	public DList getTreeDataListCode(String tree_no, String tree_order) throws Exception;
	public DList getTreeDataListGeneral(String tree_no) throws Exception;
	public DList getTreeDataListGeneral(String tree_no, String tree_order) throws Exception;
	public DList getTreeDataUserList(RequestObject ro) throws Exception;
	public void setTreeDataUserMerge(RequestObject ro) throws Exception;
	public void setTreeDataDelete(RequestObject ro) throws Exception;
	public DList getTreeDataCodeList(RequestObject ro) throws Exception;
	public void setTreeDataCodeMerge(RequestObject ro) throws Exception;
	public void setTreeDataGeneralInsert(RequestObject ro) throws Exception;
}
