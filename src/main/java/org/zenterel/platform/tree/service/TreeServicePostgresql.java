/*
 * Reads and changes, on PostgreSQL, a per-client tree of nodes (zenterel_tree) and the rows
 * attached to each node (zenterel_tree_data), which link a node to a user or a code or hold a
 * general code/text entry. Queries are scoped by client; the one-argument variants take the client
 * from the logged-in user and delegate to the two-argument ones. Each method gets a DataBase,
 * appends SQL text with query(), prepares it (preparePage() for paged lists), binds named
 * parameters with set(), executes and reads a DData or DList. Updates and deletes first open a
 * change record through CommonService and copy the rows about to change under its ch_no.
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

public class TreeServicePostgresql extends ZenteRelService implements TreeService {

	/**
	 * Returns the instance that ServiceFactory holds for this class, cast to TreeService.
	 */
	public static TreeService getInstance() {
		return (TreeService) ServiceFactory.getInstance(TreeServicePostgresql.class);
	}

	public TreeServicePostgresql() { }

	/**
	 * Uses the current user's client, so this needs a logged-in user.
	 */
	public DList getTree(String tr_no) throws Exception {
		UserBean user = ZenteRelUser.getUser();

		return getTree(user.client, tr_no);

	}

	/**
	 * Returns the node row, tagged tt=1, followed by its direct children, tagged tt=2. If tr_no
	 * does not exist, only rows whose p_tr_no equals it are returned, which may be none.
	 */
	public DList getTree(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();

		// the node itself first, then its direct children
		db.query("select t1.* from (");
		db.query("select a.*, 1 tt from zenterel_tree a where client=:client and tr_no=:tr_no");
		db.query("union all");
		db.query("select b.*, 2 tt from zenterel_tree b where client=:client and p_tr_no=:tr_no");
		db.query(") t1");
		// Sorting on tt first keeps the node ahead of its children. Within the children, use_flag
		// desc places 'Y' before 'N', so active nodes come first, e.g. children (N, sort 1) and
		// (Y, sort 2) come out as the sort-2 child then the sort-1 child.
		db.query("order by tt, use_flag desc, tr_sort, tr_name");

		db.prepare();
		db.set("client", client);
		db.set("tr_no",  tr_no);
		db.execute();

		return db.getDList();
	}

	public DList getTreeList(String tr_no) throws Exception {
		UserBean ub = ZenteRelUser.getUser();

		return getTreeList(ub.client, tr_no);
	}

	/**
	 * Unlike getTree, this leaves out the node itself and any child whose use_flag is not 'Y'.
	 */
	public DList getTreeList(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();

		db.query("select * from zenterel_tree where client=:client and p_tr_no=:tr_no and use_flag='Y' order by tr_sort, tr_name");

		db.prepare();
		db.set("client", client);
		db.set("tr_no",  tr_no);
		db.execute();

		return db.getDList();
	}

	public DData getTreePath(String tr_no) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Reads only the node itself: lvl is the constant 1 and tr_path is the node's own tr_name.
		// No parent rows are read.
		db.query("select * from (select tr_no,p_tr_no,tr_name, 1 lvl, tr_name as tr_path from zenterel_tree where client=:client and tr_no=:tr_no) t1 ");

		db.prepare();
		db.set("client", user.client);
		db.set("tr_no",  tr_no);
		db.execute();

		return db.getDData();
	}

	/**
	 * Inserts a node under p_tr_no. No change record is written for inserts.
	 */
	public void setTreeInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" insert into zenterel_tree(client, tr_no, p_tr_no, tr_sort, tr_name, use_flag, a_date, a_user) values(:client, :tr_no, :p_tr_no, :tr_sort, :tr_name, :use_flag, now(), :u_no) ");
		db.prepare();

		db.set("client",  user.client);
		// The key comes from JKey.getSequence("TR"), not from the request, so a tr_no sent by the
		// caller is ignored.
		db.set("tr_no",  JKey.getSequence("TR"));
		db.set("p_tr_no",  ro.getString("p_tr_no"));
		db.set("tr_sort",  ro.getInt("tr_sort"));
		db.set("tr_name",  ro.getString("tr_name"));
		db.set("use_flag",  ro.getString("use_flag"));
		db.set("u_no",     user.u_no);

		db.execute();
	}

	public DData getTreeInfo(String tr_no) throws Exception {
		UserBean user = ZenteRelUser.getUser();

		return getTreeInfo(user.client, tr_no);
	}

	/**
	 * Returns the single row for client and tr_no as a DData.
	 */
	public DData getTreeInfo(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();

		db.query("select * from zenterel_tree where client=:client and tr_no=:tr_no");
		db.prepare();

		db.set("client", client);
		db.set("tr_no", tr_no);
		db.execute();

		return db.getDData();
	}

	public void setTreeUpdate(RequestObject ro) throws Exception {
	DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();

		// Opens an UPDATE change header for TREE; the returned ch_no ties the snapshot below to
		// this change.
		String ch_no = changeservice.setChange(db, "UPDATE", "TREE");

		// record the current row in the change history before updating
		db.query(" select * from zenterel_tree where client=:client and tr_no=:tr_no ");
		db.prepare();

		db.set("client", user.client);
		db.set("tr_no",  ro.getString("tr_no"));
		db.execute();

		// The snapshot is taken before the update so the history keeps the old values; moving it
		// after the update would store the new ones.
		changeservice.setChangeData(db, ch_no, "zenterel_tree", db.getDList());

		// Only tr_name, tr_sort and use_flag change, so a node cannot be moved to another parent
		// here. c_date and c_user record who changed it and when.
		db.query(" update zenterel_tree set tr_name=:tr_name, tr_sort=:tr_sort, use_flag=:use_flag, c_date=now(), c_user=:u_no where client=:client and tr_no=:tr_no ");
		db.prepare();

		db.set("client",    user.client);
		db.set("tr_name",    ro.getString("tr_name"));
		db.set("tr_sort",    ro.getInt("tr_sort"));
		db.set("use_flag",    ro.getString("use_flag"));
		db.set("tr_no",    ro.getString("tr_no"));
		db.set("u_no",        user.u_no);

		db.execute();
	}

	/**
	 * Removes the zenterel_lang rows whose lang_cd equals the node number, then the node row,
	 * saving each set under one ch_no before deleting it. It does not check for children or tree
	 * data; getTreeDeleteValidationFlag does that.
	 */
	public void setTreeDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();

		String ch_no = changeservice.setChange(db, "DELETE", "TREE");

		db.query(" select * from zenterel_lang where client=:client and lang_cd=:tr_no ");
		db.prepare();

		db.set("client", user.client);
		db.set("tr_no",  ro.getString("tr_no"));
		db.execute();

		// Snapshot first: the delete on the next statement would leave nothing to record.
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

		db.query(" delete from zenterel_lang where client=:client and lang_cd=:tr_no ");
		db.prepare();

		db.set("client", user.client);
		db.set("tr_no",  ro.getString("tr_no"));
		db.execute();

		db.query(" select * from zenterel_tree where client=:client and tr_no=:tr_no ");
		db.prepare();

		db.set("client", user.client);
		db.set("tr_no",  ro.getString("tr_no"));
		db.execute();

		changeservice.setChangeData(db, ch_no, "zenterel_tree", db.getDList());

		db.query(" delete from zenterel_tree where client=:client and tr_no=:tr_no ");
		db.prepare();

		db.set("client", user.client);
		db.set("tr_no",  ro.getString("tr_no"));
		db.execute();
	}

	// a node may be deleted only if it has no data rows and no child nodes
	public boolean getTreeDeleteValidationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		boolean rv = true;
		UserBean user = ZenteRelUser.getUser();

		// select 1 with limit 1 gives cnt 1 as soon as one matching row exists, without counting
		// the rest.
		db.query(" select 1 cnt from zenterel_tree_data where client=:client and tr_no=:tr_no limit 1 ");
		db.prepare();

		db.set("client", user.client);
		db.set("tr_no",  ro.getString("tr_no"));
		db.execute();

		// rv stays true only if this lookup and the child lookup find nothing. The child lookup
		// runs only when no data row was found.
		if(db.getInt("cnt") > 0) {
			rv = false;
		} else {
			db.query(" select 1 cnt from zenterel_tree where client=:client and p_tr_no=:tr_no limit 1 ");
			db.prepare();

			db.set("client", user.client);
			db.set("tr_no",  ro.getString("tr_no"));
			db.execute();

			if(db.getInt("cnt") > 0) {
				rv = false;
			}
		}
		return rv;
	}

	// j_tab selects the data kind: A = users, B = codes, C = general entries
	public DList getTreeDataList(RequestObject ro) throws Exception {


		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Branch A lists linked users, B linked codes and C general entries. All three number rows
		// with row_number for paging.
		if(ro.equals("j_tab", "A")) {
			db.query(" select ");
			db.query(" row_number() over (order by t1.td_sort asc,t2.u_id asc) as zenterel_row, ");
			db.query(" t1.tr_no,t1.td_no,t2.u_no,t2.u_id,t2.u_name from zenterel_tree_data t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.tr_no=:tr_no and t1.u_no=t2.u_no ");

			// Matches the user name without regard to case, or any USER-kind zenterel_lang value
			// whose lang_cd is the user's u_no. The :client inside the subquery is bound later,
			// with the other shared parameters.
			if(!ro.nullString("td_code")) {
				db.query(" and (upper(u_name) like '%'||upper(:td_code)||'%' ");
				db.query("or t1.u_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='USER' and upper(lang_value) like '%'||upper(:td_code)||'%')) ");
				db.set("td_code", ro.getString("td_code"));
			}
			if(!ro.nullString("td_text")) {
				db.query(" and u_text like '%'||upper(:td_text)||'%' ");
				db.set("td_text", ro.getString("td_text"));
			}
		}
		else if(ro.equals("j_tab", "B")) {
			db.query(" select ");
			db.query(" row_number() over (order by t1.td_sort asc,t2.c_code asc) as zenterel_row, ");
			// Each data row is joined to its code and then to the code's group, all within the
			// same client.
			db.query(" t1.tr_no,t1.td_no,t2.c_no,t2.c_code,t2.c_text,t3.cg_name from zenterel_tree_data t1, zenterel_code t2, zenterel_code_group t3 where t1.client=:client and t2.client=:client and t3.client=:client and t1.tr_no=:tr_no and t1.c_no=t2.c_no and t2.cg_no=t3.cg_no ");

			if(!ro.nullString("cg_name")) {
				db.query(" and cg_name like '%'||upper(:cg_name)||'%' ");
				db.set("cg_name", ro.getString("cg_name"));
			}
			if(!ro.nullString("td_code")) {
				db.query(" and c_code like '%'||upper(:td_code)||'%' ");
				db.set("td_code", ro.getString("td_code"));
			}
			if(!ro.nullString("td_text")) {
				// Matches the code text without regard to case, or a CODE-kind zenterel_lang value
				// keyed by c_no.
				db.query(" and (upper(c_text) like '%'||upper(:td_text)||'%' ");
				db.query("or t1.c_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='CODE' and upper(lang_value) like '%'||upper(:td_text)||'%')) ");
				db.set("td_text", ro.getString("td_text"));
			}
		}
		else if(ro.equals("j_tab", "C")) {
			db.query(" select ");
			db.query(" row_number() over (order by t1.td_sort asc,t1.td_code asc) as zenterel_row, ");
			// General entries are read straight from zenterel_tree_data, with no join.
			db.query(" tr_no,td_no,td_code,td_text from zenterel_tree_data t1 where client=:client and tr_no=:tr_no ");

			if(!ro.nullString("td_code")) {
				db.query(" and td_code like '%'||upper(:td_code)||'%' ");
				db.set("td_code", ro.getString("td_code"));
			}
			if(!ro.nullString("td_text")) {
				db.query(" and (upper(td_text) like '%'||upper(:td_text)||'%' ");
				// Here the zenterel_lang lookup is keyed by td_no with lang_kind 'TREE', the same
				// key setTreeDataDelete uses to remove lang rows.
				db.query("or td_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='TREE' and upper(lang_value) like '%'||upper(:td_text)||'%')) ");
				db.set("td_text", ro.getString("td_text"));
			}

			// Leaves out user and code link rows: the merge inserts below do not set td_code.
			db.query(" and td_code is not null ");

		}
		// preparePage is used instead of prepare so that setPage can limit the result to one page.
		db.preparePage();

		db.set("client", user.client);
		// client and tr_no are bound once after the branch, because every branch's SQL uses both
		// names.
		db.set("tr_no", ro.getString("tr_no"));
		// Five rows per page; row_number gives each row its position in the full sorted result,
		// e.g. the second page begins at zenterel_row 6.
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	public DList getTreeDataListUser(String tr_no) throws Exception {
		UserBean ub = ZenteRelUser.getUser();

		return getTreeDataListUser(ub.client, tr_no);
	}

	/**
	 * The unpaged form of branch A, with no filters, in the same td_sort then u_id order.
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
		UserBean ub = ZenteRelUser.getUser();

		return getTreeDataListCode(ub.client, tr_no);
	}

	/**
	 * The unpaged form of branch B, in the same td_sort then c_code order.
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
		UserBean ub = ZenteRelUser.getUser();
		return getTreeDataListGeneral(ub.client, tr_no);
	}
	/**
	 * The unpaged form of branch C. It also requires td_code to be non-null, so user and code
	 * links are excluded.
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
	 * The left join to this node's data rows leaves b.tr_no null for users not linked to the node.
	 * A user with two link rows for the node would appear twice.
	 */
	public DList getTreeDataUserList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// all users, with tr_no filled in where the user is already linked to the node
		db.query(" select ");
		db.query(" row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.tr_no ");
		db.query(" from zenterel_user a left outer join (select u_no,tr_no from zenterel_tree_data where client=:client and tr_no=:tr_no) b on(a.u_no=b.u_no) where a.client=:client ");

		if(!ro.nullString("u_id")) {
			// Only the input is upper-cased, so this compares u_id as stored against the
			// upper-cased text.
			db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
			db.set("u_id", ro.getString("u_id"));
		}

		if(!ro.nullString("u_name")) {
			db.query(" and upper(a.u_name) like '%'||upper(:u_name)||'%' ");
			db.set("u_name", ro.getString("u_name"));
		}

		db.preparePage();

		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		// Pages of five rows, numbered by u_id.
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Toggles a user's link to a node: all existing link rows for the pair are saved and deleted,
	 * then one row is inserted if ck_flag is "X". The change is logged as DELETE even when the
	 * link is re-created.
	 */
	public void setTreeDataUserMerge(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();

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

		// re-create the link only when the user is checked
		if(ro.equals("ck_flag", "X")) {
			db.query(" insert into zenterel_tree_data(client, tr_no, td_no, u_no, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :u_no, 0, 'Y', now(), :a_user) ");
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
	 * Removes a data row together with its zenterel_lang rows, saving both sets under one ch_no
	 * first. The lang rows are matched on td_no alone, while the data row must also match tr_no.
	 */
	public void setTreeDataDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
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
	 * The inner join drops codes that have no group row for the same client. The left join leaves
	 * b.tr_no null for codes not linked to the node.
	 */
	public DList getTreeDataCodeList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// all codes, with tr_no filled in where the code is already linked to the node
		db.query(" select ");
		db.query(" row_number() over (order by a.c_code asc) as zenterel_row, ");
		db.query(" c.cg_name, ");
		db.query(" a.c_code, ");
		db.query(" a.c_text, ");
		db.query(" a.c_no, ");
		db.query(" b.tr_no ");
		// :client appears three times and :tr_no once. Both are bound after preparePage, like the
		// optional filters below.
		db.query(" from zenterel_code_group c inner join zenterel_code a on (c.cg_no=a.cg_no) left outer join (select c_no,tr_no from zenterel_tree_data where client=:client and tr_no=:tr_no) b on(a.c_no=b.c_no) where a.client=:client and c.client=:client ");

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

		db.preparePage();

		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.setPage(ro.getPage("j_page"), 5);

		db.execute();

		return db.getDList();
	}

	/**
	 * Same delete-then-insert toggle as setTreeDataUserMerge, keyed by c_no instead of u_no.
	 */
	public void setTreeDataCodeMerge(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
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

		// re-create the link only when the code is checked
		if(ro.equals("ck_flag", "X")) {
			db.query(" insert into zenterel_tree_data(client, tr_no, td_no, c_no, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :c_no, 0, 'Y', now(), :a_user) ");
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
	 * Adds a general entry with a new TD key, td_sort 0 and use_flag 'Y', and writes no change
	 * record. If td_code is missing from the request, the row is excluded from the general lists,
	 * which require td_code to be non-null.
	 */
	public void setTreeDataGeneralInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" insert into zenterel_tree_data(client, tr_no, td_no, td_code, td_text, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :td_code, :td_text, 0, 'Y', now(), :a_user) ");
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
