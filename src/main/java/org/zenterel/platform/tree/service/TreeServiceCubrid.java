/*
 * Reads and changes a per-client hierarchy of nodes in zenterel_tree, plus the items attached to
 * each node in zenterel_tree_data, where an item links a node to a user, a code or a free
 * code/text pair. Each method builds SQL on one DataBase handle in a fixed order: successive query
 * calls, then prepare or preparePage, then set for the named parameters, then execute, then
 * getDList or getDData to read the result. Overloads that take no client read it from the current
 * user and delegate. Methods that update or delete rows first open a change record through
 * CommonService and store copies of the rows about to be altered under that record's number.
 */
package org.zenterel.platform.tree.service;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;
import org.zenterel.platform.tree.TreeService;

public class TreeServiceCubrid extends ZenteRelService implements TreeService {

	/**
	 * Returns the instance that ServiceFactory supplies for this class, cast to the TreeService
	 * interface.
	 */
	public static TreeService getInstance() {
		return (TreeService)ServiceFactory.getInstance(TreeServiceCubrid.class); 
	}
	
	public DList getTree(String tr_no) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		return getTree(user.client, tr_no);
	}
	
	/**
	 * The constant tt column is 1 for the node row and 2 for child rows and is the first sort key,
	 * so the node comes before its children whatever their flags or names. An unknown tr_no
	 * returns no node row, but can still return rows whose p_tr_no names it.
	 */
	public DList getTree(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();

		// the node itself first, then its direct children
		db.query("select t1.* from (");
		db.query("select a.*, 1 tt from zenterel_tree a where client=:client and tr_no=:tr_no");
		db.query("union all");
		db.query("select b.*, 2 tt from zenterel_tree b where client=:client and p_tr_no=:tr_no");
		db.query(") t1");
		// use_flag desc puts 'Y' children before 'N' ones; within each flag, rows sort by tr_sort
		// and then tr_name.
		db.query("order by tt, use_flag desc, tr_sort, tr_name");
		// prepare comes after the last query piece and before any set, so the complete union text
		// is what the parameters bind to.
		db.prepare();
		
		db.set("client", client);
		db.set("tr_no", tr_no);
		
		db.execute();
		return db.getDList();
	}

	public DList getTreeList(String tr_no) throws Exception {
		return getTreeList(ZenteRelUser.getUser().client, tr_no);
	}
	
	/**
	 * Unlike getTree, returns only the children whose use_flag is 'Y', and does not include the
	 * node itself.
	 */
	public DList getTreeList(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();

		db.query("select * from zenterel_tree where client=:client and p_tr_no=:tr_no and use_flag='Y' order by tr_sort, tr_name");
		db.prepare();
		
		db.set("client", client);
		db.set("tr_no", tr_no);
		
		db.execute();
		return db.getDList();
	}	
	
	/**
	 * The client always comes from the current user, because there is no overload that takes a
	 * client.
	 */
	public DData getTreePath(String tr_no) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		// builds the full name path from the root down to the given node
		db.query("select tr_no,p_tr_no,tr_name, lvl, substr(tr_path,4) tr_path");
		db.query("from");
		db.query("(");
		// The walk starts at rows whose p_tr_no is the literal string 'NULL' and follows tr_no to
		// p_tr_no. level gives 1 for a root, and sys_connect_by_path puts ' / ' before every name,
		// so a root Org with a child Sales yields " / Org / Sales".
		db.query("select tr_no,p_tr_no,tr_name, level lvl, sys_connect_by_path(tr_name,' / ') as tr_path");
		db.query("from (select * from zenterel_tree  where client=:client) where client=:client start with p_tr_no='NULL'");
		db.query("connect by prior tr_no=p_tr_no");
		db.query(")");
		// The filter on tr_no is applied outside the hierarchical subquery, so the path is built
		// over the whole tree before the one node is picked.
		db.query("where tr_no=:tr_no");
		
		db.prepare();

		db.set("client", user.client);
		db.set("tr_no", tr_no);
		
		db.execute();
		
		return db.getDData();
	}
	
	/**
	 * Adds a node under the p_tr_no taken from the request. The database sets a_date, and the
	 * current user's u_no is recorded as a_user.
	 */
	public void setTreeInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
			
		db.query(" insert into zenterel_tree(client, tr_no, p_tr_no, tr_sort, tr_name, use_flag, a_date, a_user) values(:client, :tr_no, :p_tr_no, :tr_sort, :tr_name, :use_flag, current_timestamp, :u_no) ");
		db.prepare();
		
		db.set("client", user.client);
		// Every insert takes a fresh key from JKey.getSequence("TR"), so tr_no is never taken from
		// the request.
		db.set("tr_no", JKey.getSequence("TR"));
		db.set("p_tr_no", ro.getString("p_tr_no"));
		db.set("tr_sort", ro.getInt("tr_sort"));
		db.set("tr_name", ro.getString("tr_name"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		
		db.execute();
	}
	
	public DData getTreeInfo(String tr_no) throws Exception {
		return getTreeInfo(ZenteRelUser.getUser().client, tr_no);
	}
	
	public DData getTreeInfo(String client, String tr_no) throws Exception{
		DataBase db = getDatabase();

		db.query("select * from zenterel_tree where client=:client and tr_no=:tr_no");
		db.prepare();

		db.set("client", client);
		db.set("tr_no", tr_no);
		
		db.execute();
		
		return db.getDData();
	}
	
	/**
	 * Changes only the name, sort, flag and the c_date/c_user audit fields. p_tr_no and a_date are
	 * left as they were, so this method cannot move a node.
	 */
	public void setTreeUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		//////////////////////////
		//backup
		//////////////////////////				
		CommonService changeservice = CommonServiceFactory.getInstance();
		// setChange opens a change record of kind UPDATE for TREE and returns its number. The
		// backup rows below are filed under that number.
		String ch_no = changeservice.setChange(db, "UPDATE", "TREE");
		

		db.query(" select * from zenterel_tree where client=:client and tr_no=:tr_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		
		db.execute();
		
		// The row is read and stored before the update runs. Swapping the two steps would store
		// the new values instead of the old ones.
		changeservice.setChangeData(db, ch_no, "zenterel_tree", db.getDList());
		
		db.query(" update zenterel_tree set tr_name=:tr_name, tr_sort=:tr_sort, use_flag=:use_flag, c_date=current_timestamp, c_user=:u_no where client=:client and tr_no=:tr_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_name", ro.getString("tr_name"));
		db.set("tr_sort", ro.getInt("tr_sort"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("tr_no", ro.getString("tr_no"));
		db.set("u_no", user.u_no);
		
		db.execute();
	}

	/**
	 * Removes the language rows whose lang_cd equals the node number, then the node row, storing a
	 * copy of each before it is deleted. This method does not check for children or attached data.
	 * getTreeDeleteValidationFlag performs that check.
	 */
	public void setTreeDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		//////////////////////////
		//backup
		//////////////////////////				
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "TREE");
		
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:tr_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		
		db.query(" delete from zenterel_lang where client=:client and lang_cd=:tr_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		
		db.execute();
		
		db.query(" select * from zenterel_tree where client=:client and tr_no=:tr_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_tree", db.getDList());
		
		db.query(" delete from zenterel_tree where client=:client and tr_no=:tr_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		
		db.execute();
	}

	// a node may be deleted only when it has neither data nor child nodes
	public boolean getTreeDeleteValidationFlag(RequestObject ro) throws Exception {
		// rv starts true and becomes false when either probe finds a row. A found row gives cnt 1.
		boolean rv = true;
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		// rownum=1 caps the probe at one row, since only whether any attached data exists matters.
		db.query(" select 1 cnt from zenterel_tree_data where client=:client and tr_no=:tr_no and rownum=1 ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));

		db.execute();

		if(db.getInt("cnt") > 0) {
			rv = false;
		} else {
			// The child probe runs only when no attached data was found. A node with data
			// therefore fails on the first query alone.
			db.query(" select 1 cnt from zenterel_tree where client=:client and p_tr_no=:tr_no and rownum=1 ");
			db.prepare();
			
			db.set("client", user.client);
			db.set("tr_no", ro.getString("tr_no"));

			db.execute();

			if(db.getInt("cnt") > 0) {
				rv = false;
			}
		}
		
		return rv;
	}
	
	/**
	 * j_tab picks the kind of item to list: A lists linked users, B lists linked codes and C lists
	 * general code/text entries. Any other value appends no query text. Results are paged five
	 * rows per page.
	 */
	public DList getTreeDataList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		if(ro.equals("j_tab", "A")) {
			db.query(" select t1.tr_no,t1.td_no,t2.u_no,t2.u_id,t2.u_name from zenterel_tree_data t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.tr_no=:tr_no and t1.u_no=t2.u_no ");
			
			if(!ro.nullString("td_code")) {
				// The td_code search matches either the user's name or any USER-kind translation
				// in zenterel_lang whose lang_cd is the user number. Both sides are upper-cased,
				// so the match ignores case.
				db.query(" and (upper(u_name) like '%'||upper(:td_code)||'%' ");
				db.query("or t1.u_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='USER' and upper(lang_value) like '%'||upper(:td_code)||'%')) ");
				// Filter values are bound as each clause is appended, while client and tr_no are
				// bound after preparePage.
				db.set("td_code", ro.getString("td_code"));
			}
			
			if(!ro.nullString("td_text")) {
				db.query(" and u_text like '%'||upper(:td_text)||'%' ");
				db.set("td_text", ro.getString("td_text"));
			}
			
			db.query(" order by t1.td_sort asc,t2.u_id asc ");
		} else if(ro.equals("j_tab", "B")) {
			// Joins each item to its code and then to that code's group, so every row carries the
			// group name cg_name.
			db.query(" select t1.tr_no,t1.td_no,t2.c_no,t2.c_code,t2.c_text,t3.cg_name from zenterel_tree_data t1, zenterel_code t2, zenterel_code_group t3 where t1.client=:client and t2.client=:client and t3.client=:client and t1.tr_no=:tr_no and t1.c_no=t2.c_no and t2.cg_no=t3.cg_no ");

			if(!ro.nullString("cg_name")) {
				db.query(" and cg_name like '%'||upper(:cg_name)||'%' ");
				db.set("cg_name", ro.getString("cg_name"));
			}
			
			if(!ro.nullString("td_code")) {
				db.query(" and c_code like '%'||upper(:td_code)||'%' ");
				db.set("td_code", ro.getString("td_code"));
			}
			
			if(!ro.nullString("td_text")) {
				db.query(" and (upper(c_text) like '%'||upper(:td_text)||'%' ");
				// As with users, the text search also matches CODE-kind translations keyed by the
				// code number.
				db.query("or t1.c_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='CODE' and upper(lang_value) like '%'||upper(:td_text)||'%')) ");
				db.set("td_text", ro.getString("td_text"));
			}
			
			db.query(" order by t1.td_sort asc,t2.c_code asc ");
		} else if(ro.equals("j_tab", "C")) {
			db.query(" select tr_no,td_no,td_code,td_text from zenterel_tree_data t1 where client=:client and tr_no=:tr_no ");

			if(!ro.nullString("td_code")) {
				db.query(" and td_code like '%'||upper(:td_code)||'%' ");
				db.set("td_code", ro.getString("td_code"));
			}
			
			if(!ro.nullString("td_text")) {
				db.query(" and (upper(td_text) like '%'||upper(:td_text)||'%' ");
				db.query("or td_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='TREE' and upper(lang_value) like '%'||upper(:td_text)||'%')) ");
				db.set("td_text", ro.getString("td_text"));
			}
			
			// Keeps only rows that have a td_code, which setTreeDataGeneralInsert fills in for
			// general entries.
			db.query(" and td_code is not null ");
			
			db.query(" order by t1.td_sort asc,t1.td_code asc ");
		}
		
		db.preparePage();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		
		// The page number comes from the request's j_page, and the page size is fixed at 5 rows.
		db.setPage(ro.getPage("j_page"), 5); 
		
		db.execute();
		
		return db.getDList();
	}

	public DList getTreeDataListUser(String tr_no) throws Exception {
		return getTreeDataListUser(ZenteRelUser.getUser().client, tr_no);
	}
	
	/**
	 * An unpaged form of tab A: every user linked to the node, with no filters.
	 */
	public DList getTreeDataListUser(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();

		db.query(" select t1.tr_no,t1.td_no,t2.u_no,t2.u_id,t2.u_name from zenterel_tree_data t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.tr_no=:tr_no and t1.u_no=t2.u_no ");
		db.query(" order by t1.td_sort asc,t2.u_id asc ");
		
		db.prepare();
		
		db.set("client", client);
		db.set("tr_no", tr_no);
		
		db.execute();
		
		return db.getDList();
	}
	
	public DList getTreeDataListCode(String tr_no) throws Exception {
		return getTreeDataListCode(ZenteRelUser.getUser().client, tr_no);
	}
	
	/**
	 * An unpaged form of tab B: every code linked to the node, with its group name.
	 */
	public DList getTreeDataListCode(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();

		db.query(" select t1.tr_no,t1.td_no,t2.c_no,t2.c_code,t2.c_text,t3.cg_name from zenterel_tree_data t1, zenterel_code t2, zenterel_code_group t3 where t1.client=:client and t2.client=:client and t3.client=:client and t1.tr_no=:tr_no and t1.c_no=t2.c_no and t2.cg_no=t3.cg_no ");
		db.query(" order by t1.td_sort asc,t2.c_code asc ");
		
		db.prepare();
		
		db.set("client", client);
		db.set("tr_no", tr_no);
		
		db.execute();
		
		return db.getDList();
	}

	public DList getTreeDataListGeneral(String tr_no) throws Exception {
		return getTreeDataListGeneral(ZenteRelUser.getUser().client, tr_no);
	}
	
	/**
	 * An unpaged form of tab C: every general entry on the node that has a td_code.
	 */
	public DList getTreeDataListGeneral(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();

		db.query(" select tr_no,td_no,td_code,td_text from zenterel_tree_data t1 where client=:client and tr_no=:tr_no ");
		db.query(" and td_code is not null ");
		db.query(" order by t1.td_sort asc,t1.td_code asc ");
		
		db.prepare();
		
		db.set("client", client);
		db.set("tr_no", tr_no);
		
		db.execute();
		
		return db.getDList();
	}

	/**
	 * Lists all of the client's users, not only linked ones. Because of the (+) outer join,
	 * b.tr_no is filled when the user is linked to the node and is null otherwise, which tells
	 * linked and unlinked rows apart.
	 */
	public DList getTreeDataUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.tr_no ");
		db.query(" from zenterel_user a, (select u_no,tr_no from zenterel_tree_data where client=:client and tr_no=:tr_no) b where a.client=:client and a.u_no=b.u_no(+) ");
		
		if(!ro.nullString("u_id")) {
			// Only the stored u_id goes unconverted. The search value is upper-cased, so this
			// match depends on how u_id is stored.
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}
		if(!ro.nullString("u_name")) {
			db.query(" and upper(a.u_name) like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}
		
		db.query(" order by a.u_id asc ");
		
		db.preparePage();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));

		db.setPage(ro.getPage("j_page"), 5); 
		
		db.execute();
		
		return db.getDList();
	}

	/**
	 * Sets one user's link to a node to match a checkbox. The existing link is always backed up
	 * and deleted first, and a new one is inserted only when ck_flag is "X". Checking twice
	 * therefore leaves one link, with a new td_no each time, and unchecking leaves none.
	 */
	public void setTreeDataUserMerge(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		//////////////////////////
		//backup
		//////////////////////////				
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change record is opened with kind DELETE even when a link is put back, because the
		// old rows are always deleted.
		String ch_no = changeservice.setChange(db, "DELETE", "TREEDATA");
		
		db.query(" select * from zenterel_tree_data where client=:client and tr_no=:tr_no and u_no=:u_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("u_no", ro.getString("u_no"));

		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_tree_data", db.getDList());
		
		db.query(" delete from zenterel_tree_data where client=:client and tr_no=:tr_no and u_no=:u_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("u_no", ro.getString("u_no"));

		db.execute();
		
		if(ro.equals("ck_flag", "X")) {
			// New links get td_sort 0 and use_flag 'Y' and leave td_code unset, so the tab C and
			// general lists do not show them.
			db.query(" insert into zenterel_tree_data(client, tr_no, td_no, u_no, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :u_no, 0, 'Y', current_timestamp, :a_user) ");
			db.prepare();
			
			db.set("client", user.client);
			db.set("tr_no", ro.getString("tr_no"));
			db.set("td_no", JKey.getSequence("TD"));
			db.set("u_no", ro.getString("u_no"));
			db.set("a_user", user.u_no);
			
			db.execute();
		}
	}

	/**
	 * Deletes an item's translations, keyed by td_no, and then the item, storing a copy of each
	 * before it is deleted. The item delete also matches tr_no, so a td_no under another node is
	 * not removed.
	 */
	public void setTreeDataDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		//////////////////////////
		//backup
		//////////////////////////				
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "TREEDATA");
		
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:td_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("td_no", ro.getString("td_no"));

		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		
		db.query(" delete from zenterel_lang where client=:client and lang_cd=:td_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("td_no", ro.getString("td_no"));

		db.execute();
		
		db.query(" select * from zenterel_tree_data where client=:client and tr_no=:tr_no and td_no=:td_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("td_no", ro.getString("td_no"));

		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_tree_data", db.getDList());
		
		db.query(" delete from zenterel_tree_data where client=:client and tr_no=:tr_no and td_no=:td_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("td_no", ro.getString("td_no"));

		db.execute();
	}

	/**
	 * The code form of getTreeDataUserList: all codes with their group name, with b.tr_no non-null
	 * only for codes linked to the node. Paged five rows per page.
	 */
	public DList getTreeDataCodeList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select ");
		db.query(" c.cg_name, ");
		db.query(" a.c_code, ");
		db.query(" a.c_text, ");
		db.query(" a.c_no, ");
		db.query(" b.tr_no ");
		db.query(" from zenterel_code_group c, zenterel_code a, (select c_no,tr_no from zenterel_tree_data where client=:client and tr_no=:tr_no) b where a.client=:client and c.client=:client and a.cg_no=c.cg_no and a.c_no=b.c_no(+) ");
		
		if(!ro.nullString("cg_name")) {
			db.query(" and c.cg_name like '%'||upper(:cg_name)||'%' ");
			db.set("cg_name", ro.getString("cg_name"));
		}
		if(!ro.nullString("c_code")) {
			db.query(" and a.c_code like '%'||upper(:c_code)||'%' ");
			db.set("c_code", ro.getString("c_code"));
		}
		if(!ro.nullString("c_text")) {
			db.query(" and upper(a.c_text) like '%'||upper(:c_text)||'%' ");
			db.set("c_text", ro.getString("c_text"));
		}
		
		db.query(" order by a.c_code asc ");
		
		db.preparePage();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		
		db.setPage(ro.getPage("j_page"), 5); 
		
		db.execute();
		
		return db.getDList();
	}

	/**
	 * The same delete-then-reinsert flow as setTreeDataUserMerge, keyed by c_no instead of u_no.
	 */
	public void setTreeDataCodeMerge(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		//////////////////////////
		//backup
		//////////////////////////				
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "TREEDATA");
		
		db.query(" select * from zenterel_tree_data where client=:client and tr_no=:tr_no and c_no=:c_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("c_no", ro.getString("c_no"));

		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_tree_data", db.getDList());
		
		db.query(" delete from zenterel_tree_data where client=:client and tr_no=:tr_no and c_no=:c_no ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("c_no", ro.getString("c_no"));

		db.execute();
		
		if(ro.equals("ck_flag", "X")) {
			db.query(" insert into zenterel_tree_data(client, tr_no, td_no, c_no, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :c_no, 0, 'Y', current_timestamp, :a_user) ");
			db.prepare();
			
			db.set("client", user.client);
			db.set("tr_no", ro.getString("tr_no"));
			db.set("td_no", JKey.getSequence("TD"));
			db.set("c_no", ro.getString("c_no"));
			db.set("a_user", user.u_no);
			
			db.execute();
		}
	}

	/**
	 * A plain insert, so no change record is opened. td_no comes from the TD sequence, and td_sort
	 * and use_flag are fixed at 0 and 'Y'.
	 */
	public void setTreeDataGeneralInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" insert into zenterel_tree_data(client, tr_no, td_no, td_code, td_text, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :td_code, :td_text, 0, 'Y', current_timestamp, :a_user) ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("td_no", JKey.getSequence("TD"));
		db.set("td_code", ro.getString("td_code"));
		db.set("td_text", ro.getString("td_text"));
		db.set("a_user", user.u_no);
		
		db.execute();
	}

	
}
