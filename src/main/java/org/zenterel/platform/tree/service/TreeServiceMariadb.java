/*
 * Reads and writes a tree of nodes and the data attached to each node, with every query scoped by
 * client code. Each method gets a DataBase from getDatabase, appends SQL text with query, calls
 * prepare or preparePage, binds named parameters with set, runs execute and reads rows with
 * getDList or getDData. Single-argument overloads take the client from the current ZenteRelUser
 * and delegate to two-argument forms. Updates and deletes first register a change through
 * CommonService and store the rows about to change, then modify the tables; a node data row links
 * a node to a user, to a code, or to a free code/text pair.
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

public class TreeServiceMariadb extends ZenteRelService implements TreeService {

	/**
	 * Returns the instance obtained from ServiceFactory for this class, cast to the TreeService
	 * interface.
	 */
	public static TreeService getInstance() {
		return (TreeService) ServiceFactory.getInstance(TreeServiceMariadb.class);
	}
	
	/**
	 * 트리 데이터 조회
	 * 
	 * @param tr_no
	 * @return
	 * @throws Exception
	 */
	public DList getTree(String tr_no) throws Exception {
		// Needs a current user in context for its client; the two-argument overload lets a caller
		// pass the client explicitly.
		UserBean user = ZenteRelUser.getUser();
		return this.getTree(user.client, tr_no);
	}
	
	/**
	 * 트리 데이터 조회
	 * 
	 * @param tr_no
	 * @return
	 * @throws Exception
	 */
	public DList getTree(String client, String tr_no) throws Exception {
		DataBase db = this.getDatabase();
		// 노드(자기자신과 자식 데이터만 가져옴)
		db.query("select t1.* from (");
		// The first branch returns the node itself tagged tt=1 and the second its direct children
		// tagged tt=2, so ordering by tt first keeps the node ahead of its children. Example: node
		// N with children B (use_flag Y, tr_sort 2) and A (use_flag N, tr_sort 1) comes back as N,
		// B, A, because use_flag desc puts Y before N ahead of tr_sort. Only one level of children
		// is read.
		db.query("select a.*, 1 tt from zenterel_tree a where client=:client and tr_no=:tr_no");
		db.query("union all");
		db.query("select b.*, 2 tt from zenterel_tree b where client=:client and p_tr_no=:tr_no");
		db.query(") t1");
		db.query("order by tt, use_flag desc, tr_sort, tr_name");
		db.prepare();
		// Each of client and tr_no appears in both union branches but is set once by name.
		db.set("client", client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDList();
	}
	
	/**
	 * 트리목록 조회
	 * 
	 * @param tr_no
	 * @return
	 * @throws Exception
	 */
	public DList getTreeList(String tr_no) throws Exception {
		return this.getTreeList(ZenteRelUser.getUser().client, tr_no);
	}
	
	/**
	 * 트리목록 조회
	 * 
	 * @param tr_no
	 * @return
	 * @throws Exception
	 */
	public DList getTreeList(String client, String tr_no) throws Exception {
		DataBase db = this.getDatabase();
		// Unlike getTree, returns only the direct children of tr_no, without the node's own row,
		// and drops children whose use_flag is not 'Y'.
		db.query("select * from zenterel_tree where client=:client and p_tr_no=:tr_no and use_flag='Y' order by tr_sort, tr_name");
		db.prepare();
		db.set("client", client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDList();
	}
	
	/**
	 * 트리 경로 조회
	 * 
	 * @param tr_no
	 * @throws Exception
	 */
	public DData getTreePath(String tr_no) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// Reads only the node's own row, with lvl fixed at 1 and tr_path equal to its own name,
		// and returns it through getDData.
		db.query("select * from (select tr_no,p_tr_no,tr_name, 1 lvl, tr_name as tr_path from zenterel_tree where client=:client and tr_no=:tr_no) t1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDData();
	}
	
	/**
	 * 트리 데이터 신규등록
	 * 
	 * @param ro
	 * @throws Exception
	 */
	public void setTreeInsert(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// a_date is filled by the database with now(), and a_user is the current user's u_no
		// rather than a request value.
		db.query(" insert into zenterel_tree(client, tr_no, p_tr_no, tr_sort, tr_name, use_flag, a_date, a_user) values(:client, :tr_no, :p_tr_no, :tr_sort, :tr_name, :use_flag, now(), :u_no) ");
		db.prepare();
		db.set("client", user.client);
		// The node key comes from JKey.getSequence with the "TR" argument, so callers cannot
		// choose tr_no; the method returns nothing, so the new key is not handed back.
		db.set("tr_no", JKey.getSequence("TR"));
		db.set("p_tr_no", ro.getString("p_tr_no"));
		db.set("tr_sort", ro.getInt("tr_sort"));
		db.set("tr_name", ro.getString("tr_name"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.execute();
	}
	
	/**
	 * 노드 정보를 가져온다.
	 * 
	 * @param tr_no
	 * @throws Exception
	 */
	public DData getTreeInfo(String tr_no) throws Exception {
		return this.getTreeInfo(ZenteRelUser.getUser().client, tr_no);
	}
	
	/**
	 * 노드 정보를 가져온다.
	 * 
	 * @param client
	 * @param tr_no
	 * @throws Exception
	 */
	public DData getTreeInfo(String client, String tr_no) throws Exception {
		DataBase db = this.getDatabase();
		db.query("select * from zenterel_tree where client=:client and tr_no=:tr_no");
		db.prepare();
		db.set("client", client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDData();
	}
	
	/**
	 * 트리 데이터 수정
	 * 
	 * @param ro
	 * @throws Exception
	 */
	public void setTreeUpdate(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change header is created before any write, and its ch_no ties the snapshot below to
		// this update.
		String ch_no = changeservice.setChange(db, "UPDATE", "TREE");
		db.query(" select * from zenterel_tree where client=:client and tr_no=:tr_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.execute();
		// Stores the row as it stands before the update, so this read has to run before the update
		// statement.
		changeservice.setChangeData(db, ch_no, "zenterel_tree", db.getDList());
		// Only name, sort and use_flag change; p_tr_no is not touched, so a node is not moved to
		// another parent here, and c_date and c_user record who changed it.
		db.query(" update zenterel_tree set tr_name=:tr_name, tr_sort=:tr_sort, use_flag=:use_flag, c_date=now(), c_user=:u_no where client=:client and tr_no=:tr_no ");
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
	 * 트리 데이터 삭제
	 * 
	 * @param ro
	 * @throws Exception
	 */
	public void setTreeDelete(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "TREE");
		// Language rows whose lang_cd equals the node number are stored and deleted first, then
		// the node row itself, all under the same ch_no.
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
		// Only this one node row is deleted; its child nodes and attached data rows are not
		// touched, and getTreeDeleteValidationFlag reports whether either exists.
		db.query(" delete from zenterel_tree where client=:client and tr_no=:tr_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.execute();
	}

	/**
	 * 트리 삭제 가능여부
	 * 
	 * @param ro
	 * @throws Exception
	 */
	public boolean getTreeDeleteValidationFlag(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		boolean rv = true;
		UserBean user = ZenteRelUser.getUser();
		// select 1 cnt with limit 1 yields a row only when at least one data row is attached to
		// the node, so cnt > 0 marks the node as in use.
		db.query(" select 1 cnt from zenterel_tree_data where client=:client and tr_no=:tr_no limit 1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.execute();
		if (db.getInt("cnt") > 0) rv = false;
		else {
			// Runs only when no data rows were found: any child node also blocks deletion.
			// Example: a node with no data but one child returns false; a leaf with no data
			// returns true.
			db.query(" select 1 cnt from zenterel_tree where client=:client and p_tr_no=:tr_no limit 1 ");
			db.prepare();
			db.set("client", user.client);
			db.set("tr_no", ro.getString("tr_no"));
			db.execute();
			if (db.getInt("cnt") > 0) rv = false;
		}
		return rv;
	}

	/**
	 * 노드 데이터 목록
	 * 
	 * @param ro
	 * @throws Exception
	 */
	public DList getTreeDataList(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// j_tab picks the kind of node data to list: A for linked users, B for linked codes with
		// their group name, C for free code/text rows; with any other value no SQL is appended
		// before preparePage.
		if (ro.equals("j_tab", "A")) {
			db.query(" select t1.tr_no,t1.td_no,t2.u_no,t2.u_id,t2.u_name from zenterel_tree_data t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.tr_no=:tr_no and t1.u_no=t2.u_no ");
			// The search text matches either the upper-cased user name or any USER language entry
			// whose value contains it, so a user is found by a translated name as well.
			if (!ro.nullString("td_code")) {
				db.query(" and (upper(u_name) like concat(concat('%',upper(:td_code)),'%') ");
				db.query("or t1.u_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='USER' and upper(lang_value) like concat(concat('%',upper(:td_code)),'%') )) ");
				db.set("td_code", ro.getString("td_code"));
			}
			if (!ro.nullString("td_text")) {
				db.query(" and u_text like concat(concat('%',upper(:td_text)),'%') ");
				db.set("td_text", ro.getString("td_text"));
			}
			db.query(" order by t1.td_sort asc,t2.u_id asc ");
		} else if (ro.equals("j_tab", "B")) {
			// Three-way join of data row, code and code group, each limited to the same client, so
			// only rows linked through c_no to a code with an existing group are listed.
			db.query(" select t1.tr_no,t1.td_no,t2.c_no,t2.c_code,t2.c_text,t3.cg_name from zenterel_tree_data t1, zenterel_code t2, zenterel_code_group t3 where t1.client=:client and t2.client=:client and t3.client=:client and t1.tr_no=:tr_no and t1.c_no=t2.c_no and t2.cg_no=t3.cg_no ");
			if (!ro.nullString("cg_name")) {
				db.query(" and cg_name like concat(concat('%',upper(:cg_name)),'%') ");
				db.set("cg_name", ro.getString("cg_name"));
			}
			if (!ro.nullString("td_code")) {
				db.query(" and c_code like concat(concat('%',upper(:td_code)),'%') ");
				db.set("td_code", ro.getString("td_code"));
			}
			if (!ro.nullString("td_text")) {
				db.query(" and (upper(c_text) like concat(concat('%',upper(:td_text)),'%') ");
				// Besides the code text itself, matches CODE language entries keyed by the code
				// number.
				db.query("or t1.c_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='CODE' and upper(lang_value) like concat(concat('%',upper(:td_text)),'%') )) ");
				db.set("td_text", ro.getString("td_text"));
			}
			db.query(" order by t1.td_sort asc,t2.c_code asc ");
		} else if (ro.equals("j_tab", "C")) {
			db.query(" select tr_no,td_no,td_code,td_text from zenterel_tree_data t1 where client=:client and tr_no=:tr_no ");
			if (!ro.nullString("td_code")) {
				db.query(" and td_code like concat(concat('%',upper(:td_code)),'%') ");
				db.set("td_code", ro.getString("td_code"));
			}
			if (!ro.nullString("td_text")) {
				db.query(" and (upper(td_text) like concat(concat('%',upper(:td_text)),'%') ");
				// Also matches TREE language entries keyed by the data row's td_no.
				db.query("or td_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='TREE' and upper(lang_value) like concat(concat('%',upper(:td_text)),'%') )) ");
				db.set("td_text", ro.getString("td_text"));
			}
			// Excludes rows with a null td_code; the user and code merge methods insert links
			// without td_code, so tab C lists only general entries.
			db.query(" and td_code is not null ");
			db.query(" order by t1.td_sort asc,t1.td_code asc ");
		}
		db.preparePage();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		// Paging uses the j_page request value with 5 passed as the second argument; client and
		// tr_no are bound after preparePage for every tab.
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}

	
	public DList getTreeDataListUser(String tr_no) throws Exception {
		return this.getTreeDataListUser(ZenteRelUser.getUser().client, tr_no);
	}
	
	/**
	 * Same user-link query as tab A of getTreeDataList but without filters or paging, so every
	 * linked user of the node is returned.
	 */
	public DList getTreeDataListUser(String client, String tr_no) throws Exception {
		DataBase db = this.getDatabase();
		db.query(" select t1.tr_no,t1.td_no,t2.u_no,t2.u_id,t2.u_name from zenterel_tree_data t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.tr_no=:tr_no and t1.u_no=t2.u_no ");
		db.query(" order by t1.td_sort asc,t2.u_id asc ");
		db.prepare();
		db.set("client", client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDList();
	}
	
	public DList getTreeDataListCode(String tr_no) throws Exception {
		return this.getTreeDataListCode(ZenteRelUser.getUser().client, tr_no);
	}
	
	/**
	 * Same code-link query as tab B of getTreeDataList, without filters or paging.
	 */
	public DList getTreeDataListCode(String client, String tr_no) throws Exception {
		DataBase db = this.getDatabase();
		db.query(" select t1.tr_no,t1.td_no,t2.c_no,t2.c_code,t2.c_text,t3.cg_name from zenterel_tree_data t1, zenterel_code t2, zenterel_code_group t3 where t1.client=:client and t2.client=:client and t3.client=:client and t1.tr_no=:tr_no and t1.c_no=t2.c_no and t2.cg_no=t3.cg_no ");
		db.query(" order by t1.td_sort asc,t2.c_code asc ");
		db.prepare();
		db.set("client", client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDList();
	}
	
	public DList getTreeDataListGeneral(String tr_no) throws Exception {
		return this.getTreeDataListGeneral(ZenteRelUser.getUser().client, tr_no);
	}
	
	/**
	 * Same general-entry query as tab C of getTreeDataList, without filters or paging, still
	 * skipping rows with a null td_code.
	 */
	public DList getTreeDataListGeneral(String client, String tr_no) throws Exception {
		DataBase db = this.getDatabase();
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
	 * 트리 데이터: 사용자 목록
	 * 
	 * @param ro
	 * @throws Exception
	 */
	public DList getTreeDataUserList(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" a.u_no, ");
		db.query(" a.u_id, ");
		db.query(" a.u_name, ");
		db.query(" b.tr_no ");
		// The left join keeps every user of the client; b.tr_no is filled only for users already
		// linked to this node and stays null for the rest.
		db.query(" from zenterel_user a left outer join (select u_no,tr_no from zenterel_tree_data where client=:client and tr_no=:tr_no) b on(a.u_no=b.u_no) where a.client=:client ");
		if (!ro.nullString("u_id")) {
			db.query(" and a.u_id like concat(concat('%',upper(:u_id)),'%') ");
			db.set("u_id", ro.getString("u_id"));
		}
		if (!ro.nullString("u_name")) {
			db.query(" and a.u_name like concat(concat('%',upper(:u_name)),'%') ");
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
	 * 트리 데이터: 사용자 데이터
	 * 
	 * @param ro
	 * @throws Exception
	 */
	public void setTreeDataUserMerge(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// Registered as a DELETE change because the existing link for this user and node is
		// removed in every case, whether or not it is inserted again below.
		String ch_no = changeservice.setChange(db, "DELETE", "TREEDATA");
		db.query(" select * from zenterel_tree_data where client=:client and tr_no=:tr_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
		// The snapshot is taken before the delete so the removed link is stored under ch_no.
		changeservice.setChangeData(db, ch_no, "zenterel_tree_data", db.getDList());
		// Deleting before the optional insert means repeated calls leave at most one link for this
		// user under this node from this method.
		db.query(" delete from zenterel_tree_data where client=:client and tr_no=:tr_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
		// Only ck_flag equal to "X" re-creates the link, with a new TD key, sort 0 and use_flag
		// 'Y'; any other value leaves the user unlinked. Example: ck_flag X on an already linked
		// user replaces the row with one carrying a fresh td_no.
		if (ro.equals("ck_flag", "X")) {
			// INSERT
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
	 * 트리 데이터 삭제
	 * 
	 * @param ro
	 * @throws Exception
	 */
	public void setTreeDataDelete(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "TREEDATA");
		// Language rows whose lang_cd equals the data row's td_no are stored and removed before
		// the data row itself, all under one ch_no.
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
		// tr_no is matched as well as td_no, so a td_no belonging to another node is not deleted.
		db.query(" delete from zenterel_tree_data where client=:client and tr_no=:tr_no and td_no=:td_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("td_no", ro.getString("td_no"));
		db.execute();
	}

	/**
	 * 코드목록
	 * 
	 * @param ro
	 * @throws Exception
	 */
	public DList getTreeDataCodeList(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" c.cg_name, ");
		db.query(" a.c_code, ");
		db.query(" a.c_text, ");
		db.query(" a.c_no, ");
		db.query(" b.tr_no ");
		// The inner join keeps only codes that have a group with the same cg_no; the left join
		// fills b.tr_no for codes already linked to this node and leaves it null otherwise.
		db.query(" from zenterel_code_group c inner join zenterel_code a on (c.cg_no=a.cg_no) left outer join (select c_no,tr_no from zenterel_tree_data where client=:client and tr_no=:tr_no) b on(a.c_no=b.c_no) where a.client=:client and c.client=:client ");
		if (!ro.nullString("cg_name")) {
			db.query(" and c.cg_name like concat(concat('%',upper(:cg_name)),'%') ");
			db.set("cg_name", ro.getString("cg_name"));
		}
		if (!ro.nullString("c_code")) {
			db.query(" and a.c_code like concat(concat('%',upper(:c_code)),'%') ");
			db.set("c_code", ro.getString("c_code"));
		}
		if (!ro.nullString("c_text")) {
			db.query(" and a.c_text like concat(concat('%',upper(:c_text)),'%') ");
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
	 * 트리 데이터: 코드 데이터
	 * 
	 * @param ro
	 * @throws Exception
	 */
	public void setTreeDataCodeMerge(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// Follows setTreeDataUserMerge with c_no in place of u_no: store and delete any existing
		// link, then insert a new one only when ck_flag is "X".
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
		if (ro.equals("ck_flag", "X")) {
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
	 * 트리 데이터: 일반추가
	 * 
	 * @param ro
	 * @throws Exception
	 */
	public void setTreeDataGeneralInsert(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// Unlike the merge methods, nothing is logged and no existing row is removed first;
		// td_code is set here, which is what lets tab C and getTreeDataListGeneral list these
		// rows.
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
