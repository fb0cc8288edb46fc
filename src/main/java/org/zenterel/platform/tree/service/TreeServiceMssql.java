/*
 * Reads and maintains a per-client tree of nodes in SQL Server, along with the entries attached to
 * each node: links to users, links to codes, or free code/text pairs. Read methods that take a
 * client use it, and the others use the logged-in user's client. Every write uses the user's
 * client. Updates and deletes first open a change record through CommonService, then select the
 * rows about to change and pass them to setChangeData before the statement runs, so the change log
 * keeps the prior rows. The paged listings build their SQL piece by piece, adding LIKE filters
 * only for request values that are present, and number rows with row_number() for paging.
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

/**
 * Tree nodes live in zenterel_tree and their attached entries in zenterel_tree_data. Every query is
 * scoped by client, taken from the logged-in user unless a client is passed in.
 */
public class TreeServiceMssql extends ZenteRelService implements TreeService {

	/**
	 * Obtains the service through ServiceFactory keyed by this class and exposes it as the
	 * TreeService interface, so callers do not construct it directly.
	 */
	public static TreeService getInstance() {
		return (TreeService)ServiceFactory.getInstance(TreeServiceMssql.class);
	}
	
	@Override
	public DList getTree(String tr_no) throws Exception {
		// The user's client scopes the lookup, so a caller sees only nodes of its own client.
		UserBean user = ZenteRelUser.getUser();
		return getTree(user.client, tr_no);		
	}
	
	@Override
	public DList getTree(String client, String tr_no) throws Exception {
		// Returns the node itself followed by its direct children, not the whole subtree.
		DataBase db = getDatabase();
		db.query("select t1.* from (");
		// The constant tt tags the node row as 1 and child rows as 2, so the final sort always
		// puts the requested node first.
		db.query("select a.*, 1 tt from zenterel_tree a where client=:client and tr_no=:tr_no");
		db.query("union all");
		db.query("select b.*, 2 tt from zenterel_tree b where client=:client and p_tr_no=:tr_no");
		db.query(") t1");
		// Within the children, use_flag desc puts 'Y' before 'N', then tr_sort and tr_name order
		// them. For example, children A ('Y', sort 2) and B ('N', sort 1) come out as node, A, B.
		db.query("order by tt, use_flag desc, tr_sort, tr_name");
		db.prepare();
		db.set("client",client);
		db.set("tr_no",tr_no);
		db.execute();
		return db.getDList();
	}
	
	@Override
	public DList getTreeList(String tr_no) throws Exception {
		return getTreeList(ZenteRelUser.getUser().client, tr_no);
	}
	
	@Override
	public DList getTreeList(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();
		// Unlike getTree, this query excludes the parent row and any child whose use_flag is not
		// 'Y'.
		db.query("select * from zenterel_tree where client=:client and p_tr_no=:tr_no and use_flag='Y' order by tr_sort, tr_name");
		db.prepare();
		db.set("client", client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDList();
	}
	
	@Override
	public DData getTreePath(String tr_no) throws Exception {
		// Builds the full name path of a node by walking down from the roots with a recursive CTE
		// and then picking the requested node.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query("with cte(tr_name, p_tr_no, tr_no, lvl, tr_path)");
		db.query("as");
		db.query("(");
		// The anchor starts at root rows, whose p_tr_no holds the text 'NULL'. Each root gets
		// level 1 and its own name as the path, widened to VARCHAR(4000) so the recursive part can
		// append to it.
		db.query("select tr_name, p_tr_no, tr_no, 1 as lvl,  CONVERT(VARCHAR(4000), '' + tr_name) AS tr_path");
		db.query("from zenterel_tree");
		db.query("where client=:client and p_tr_no='NULL'");
		db.query("union all");
		// Each recursion step joins children to rows already found, adding one level and appending
		// ' / ' plus the child name. For example, Sales, then East, then Store 1 gives lvl 3 and
		// the path "Sales / East / Store 1".
		db.query("select a.tr_name, a.p_tr_no, a.tr_no, lvl+1, CONVERT(VARCHAR(4000), tr_path + ' / ' +a.tr_name)");
		db.query("from zenterel_tree a, cte b");
		db.query("where client=:client and a.p_tr_no=b.tr_no");
		db.query(")");
		db.query("select tr_no,p_tr_no,tr_name, lvl, tr_path from cte");
		// The filter applies after the whole client tree is expanded. A node that cannot be
		// reached from a 'NULL' root yields no row.
		db.query("where tr_no=:tr_no");
		db.prepare();
		db.set("client",user.client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDData();
	}
	
	@Override
	public void setTreeInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// The creation time comes from the database's getdate(), not from the application clock.
		db.query( " insert into zenterel_tree(client, tr_no, p_tr_no, tr_sort, tr_name, use_flag, a_date, a_user) values(:client, :tr_no, :p_tr_no, :tr_sort, :tr_name, :use_flag, getdate(), :u_no) ");
		db.prepare();
		db.set("client", user.client);
		// New node keys come from the "TR" sequence, so callers never supply tr_no on insert.
		db.set("tr_no", JKey.getSequence("TR"));
		db.set("p_tr_no", ro.getString("p_tr_no"));
		// tr_sort is read as an int, while the other fields pass through as strings.
		db.set("tr_sort", ro.getInt("tr_sort"));
		db.set("tr_name", ro.getString("tr_name"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.execute();
	}
	
	@Override
	public DData getTreeInfo(String tr_no) throws Exception {
		return getTreeInfo(ZenteRelUser.getUser().client, tr_no);
	}
	
	@Override
	public DData getTreeInfo(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();
		db.query("select * from zenterel_tree where client=:client and tr_no=:tr_no");
		db.prepare();
		db.set("client", client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDData();
	}

	@Override
	public void setTreeUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change header is created before any row is read. Its number ties the before-image
		// below to this update.
		String ch_no = changeservice.setChange(db, "UPDATE", "TREE");
		// Captures the current row so that setChangeData records it before the update overwrites
		// it.
		db.query( " select * from zenterel_tree where client=:client and tr_no=:tr_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_tree", db.getDList());
		// Only name, sort and use_flag change, so an update never moves a node to another parent.
		// c_date and c_user record who made the change.
		db.query( " update zenterel_tree set tr_name=:tr_name, tr_sort=:tr_sort, use_flag=:use_flag, c_date=getdate(), c_user=:u_no where client=:client and tr_no=:tr_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_name", ro.getString("tr_name"));
		db.set("tr_sort", ro.getInt("tr_sort"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("tr_no", ro.getString("tr_no"));
		db.set("u_no", user.u_no);
		db.execute();
	}

	@Override
	public void setTreeDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// One change number covers both deletions below, so the language rows and the node row are
		// logged under the same record.
		String ch_no = changeservice.setChange(db, "DELETE", "TREE");
		// Language rows for a node are keyed by its tr_no in lang_cd. They are logged and removed
		// before the node itself.
		db.query( " select * from zenterel_lang where client=:client and lang_cd=:tr_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		// The delete matches only lang_cd and client, not lang_kind, so every language row whose
		// lang_cd equals this tr_no is removed.
		db.query( " delete from zenterel_lang where client=:client and lang_cd=:tr_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.execute();
		// The node row is read for the change log while it still exists, then deleted by the next
		// statement.
		db.query( " select * from zenterel_tree where client=:client and tr_no=:tr_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_tree", db.getDList());
		// Only the single node is removed. Children and attached data are not touched here, which
		// is why getTreeDeleteValidationFlag exists.
		db.query( " delete from zenterel_tree where client=:client and tr_no=:tr_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.execute();
	}

	@Override
	public boolean getTreeDeleteValidationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		// Starts out permitting deletion and turns false at the first blocking row found.
		boolean rv = true;
		UserBean user = ZenteRelUser.getUser();
		// top 1 with a constant 1 only checks whether any attached entry exists, so the query
		// stops at the first match rather than counting all of them.
		db.query( " select top 1 1 cnt from zenterel_tree_data (nolock) where client=:client and tr_no=:tr_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.execute();
		if ( db.getInt("cnt") > 0 ) rv = false;
		else {
			// The children check runs only when the node has no attached data. Either attached
			// data or at least one child node makes the method return false.
			db.query( " select top 1 1 cnt from zenterel_tree (nolock) where client=:client and p_tr_no=:tr_no ");
			db.prepare();
			db.set("client", user.client);
			db.set("tr_no", ro.getString("tr_no"));
			db.execute();
			if ( db.getInt("cnt") > 0 ) rv = false;
		}
		return rv;
	}

	@Override
	public DList getTreeDataList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// j_tab picks the kind of attached entry listed: A lists user links joined to
		// zenterel_user, B lists code links joined to codes and code groups, and C lists free
		// code/text entries.
		if ( ro.equals("j_tab", "A") ) {
			db.query( " select ");
			db.query( " row_number() over (order by t1.td_sort asc,t2.u_id asc) as zenterel_row, ");
			// The inner join keeps only entries whose u_no matches a user of the same client.
			// Entries that point to a code are excluded here.
			db.query( " t1.tr_no,t1.td_no,t2.u_no,t2.u_id,t2.u_name from zenterel_tree_data t1 (nolock), zenterel_user t2 (nolock) where t1.client=:client and t2.client=:client and t1.tr_no=:tr_no and t1.u_no=t2.u_no ");
			// Each filter adds both its SQL clause and its parameter only when the request value
			// is present, so the number of bound parameters matches the text that was built.
			if ( !ro.nullString("td_code") ) {
				db.query( " and (upper(u_name) like '%'+upper(:td_code)+'%' ");
				// A name filter also matches users whose translated names in zenterel_lang
				// (lang_kind 'USER') contain the text.
				db.query( "or t1.u_no in (select lang_cd from zenterel_lang (nolock) where client=:client and lang_kind='USER' and upper(lang_value) like '%'+upper(:td_code)+'%')) ");
				db.set("td_code", ro.getString("td_code"));
			}
			if ( !ro.nullString("td_text") ) {
				db.query( " and u_text like '%'+upper(:td_text)+'%' ");
				db.set("td_text", ro.getString("td_text"));
			}
		} else if ( ro.equals("j_tab", "B") ) {
			db.query( " select ");
			db.query( " row_number() over (order by t1.td_sort asc,t2.c_code asc) as zenterel_row, ");
			// Entries are joined to their code and to the code's group, so cg_name can be both
			// shown and filtered on.
			db.query( " t1.tr_no,t1.td_no,t2.c_no,t2.c_code,t2.c_text,t3.cg_name from zenterel_tree_data t1 (nolock), zenterel_code t2 (nolock), zenterel_code_group t3 (nolock) where t1.client=:client and t2.client=:client and t3.client=:client and t1.tr_no=:tr_no and t1.c_no=t2.c_no and t2.cg_no=t3.cg_no ");
			if ( !ro.nullString("cg_name") ) {
				db.query( " and cg_name like '%'+upper(:cg_name)+'%' ");
				db.set("cg_name", ro.getString("cg_name"));
			}
			if ( !ro.nullString("td_code") ) {
				db.query( " and c_code like '%'+upper(:td_code)+'%' ");
				db.set("td_code", ro.getString("td_code"));
			}
			if ( !ro.nullString("td_text") ) {
				db.query( " and (upper(c_text) like '%'+upper(:td_text)+'%' ");
				// A text filter also matches codes through their translations in zenterel_lang
				// (lang_kind 'CODE').
				db.query( "or t1.c_no in (select lang_cd from zenterel_lang (nolock) where client=:client and lang_kind='CODE' and upper(lang_value) like '%'+upper(:td_text)+'%')) ");
				db.set("td_text", ro.getString("td_text"));
			}
		} else if ( ro.equals("j_tab", "C") ) {
			db.query( " select ");
			db.query( " row_number() over (order by t1.td_sort asc,t1.td_code asc) as zenterel_row, ");
			// Lists the general entries, which carry td_code and td_text directly rather than a
			// link.
			db.query( " tr_no,td_no,td_code,td_text from zenterel_tree_data t1 (nolock) where client=:client and tr_no=:tr_no ");
			if ( !ro.nullString("td_code") ) {
				db.query( " and td_code like '%'+upper(:td_code)+'%' ");
				db.set("td_code", ro.getString("td_code"));
			}
			if ( !ro.nullString("td_text") ) {
				db.query( " and (upper(td_text) like '%'+upper(:td_text)+'%' ");
				// Matches translations stored under lang_kind 'TREE' whose lang_cd is the entry's
				// td_no.
				db.query( "or td_no in (select lang_cd from zenterel_lang (nolock) where client=:client and lang_kind='TREE' and upper(lang_value) like '%'+upper(:td_text)+'%')) ");
				db.set("td_text", ro.getString("td_text"));
			}
			// Rows with an empty td_code are left out, which also drops rows whose td_code is
			// null.
			db.query(" and td_code !='' ");
		}
		// preparePage is used instead of prepare so that the later setPage call can cut the result
		// to the requested page.
		db.preparePage();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		// Pages hold 5 rows, numbered by the zenterel_row values from row_number().
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	
	@Override
	public DList getTreeDataListUser(String tr_no) throws Exception {
		return getTreeDataListUser(ZenteRelUser.getUser().client,tr_no);
	}

	@Override
	public DList getTreeDataListUser(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();
		// Unpaged and unfiltered version of the A listing, ordered the same way (td_sort, then
		// u_id).
		db.query( " select t1.tr_no,t1.td_no,t2.u_no,t2.u_id,t2.u_name from zenterel_tree_data t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.tr_no=:tr_no and t1.u_no=t2.u_no ");
		db.query( " order by t1.td_sort asc,t2.u_id asc ");
		db.prepare();
		db.set("client",client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDList();
	}

	@Override
	public DList getTreeDataListCode(String tr_no) throws Exception {
		return getTreeDataListCode(ZenteRelUser.getUser().client,tr_no);
	}
	
	@Override	
	public DList getTreeDataListCode(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();
		// Unpaged version of the B listing: every code link on the node together with its group
		// name.
		db.query( " select t1.tr_no,t1.td_no,t2.c_no,t2.c_code,t2.c_text,t3.cg_name from zenterel_tree_data t1, zenterel_code t2, zenterel_code_group t3 where t1.client=:client and t2.client=:client and t3.client=:client and t1.tr_no=:tr_no and t1.c_no=t2.c_no and t2.cg_no=t3.cg_no ");
		db.query( " order by t1.td_sort asc,t2.c_code asc ");
		db.prepare();
		db.set("client",client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDList();
	}
	
	@Override
	public DList getTreeDataListGeneral(String tr_no) throws Exception {
		return getTreeDataListGeneral(ZenteRelUser.getUser().client,tr_no);
	}

	@Override
	public DList getTreeDataListGeneral(String client, String tr_no) throws Exception {
		DataBase db = getDatabase();
		db.query( " select tr_no,td_no,td_code,td_text from zenterel_tree_data t1 where client=:client and tr_no=:tr_no ");
		// Only entries with a td_code are returned, so user and code links, which are inserted
		// without td_code, do not appear here.
		db.query( " and td_code is not null ");
		db.query( " order by t1.td_sort asc,t1.td_code asc ");
		db.prepare();
		db.set("client",client);
		db.set("tr_no", tr_no);
		db.execute();
		return db.getDList();
	}

	@Override
	public DList getTreeDataUserList(RequestObject ro) throws Exception {		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// Lists every user of the client, whether linked or not, to support choosing which users
		// to attach to a node.
		db.query( " select ");
		db.query( " row_number() over (order by a.u_id asc) as zenterel_row, ");
		db.query( " a.u_no, ");
		db.query( " a.u_id, ");
		db.query( " a.u_name, ");
		db.query( " b.tr_no ");
		// The left outer join gives b.tr_no a value only for users already linked to this node,
		// and null for the rest.
		db.query( " from zenterel_user a (nolock) left outer join (select u_no,tr_no from zenterel_tree_data (nolock) where client=:client and tr_no=:tr_no) b on(a.u_no=b.u_no) where a.client=:client ");
		if ( !ro.nullString("u_id")) {
			db.query( " and a.u_id like '%'+upper(:u_id)+'%' ");
			db.set("u_id", ro.getString("u_id"));
		}
		if ( !ro.nullString("u_name")) {
			db.query( " and a.u_name like '%'+upper(:u_name)+'%' ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.preparePage();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}
	
	@Override
	public void setTreeDataUserMerge(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// Every call deletes the existing link first and then, when ck_flag is 'X', inserts it
		// again. The result is one link or none per user and node, never a duplicate.
		String ch_no = changeservice.setChange(db, "DELETE", "TREEDATA");
		// The existing link rows are logged before the delete, so unticking a user leaves a record
		// of what was removed.
		db.query( " select * from zenterel_tree_data where client=:client and tr_no=:tr_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_tree_data", db.getDList());
		db.query( " delete from zenterel_tree_data where client=:client and tr_no=:tr_no and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("u_no", ro.getString("u_no"));
		db.execute();
		
		// Any other ck_flag value leaves the user unlinked after the delete above.
		if ( ro.equals("ck_flag", "X") ) {
			// New links always get td_sort 0 and use_flag 'Y'. Their td_no comes from the "TD"
			// sequence, so re-linking a user produces a new key.
			db.query( " insert into zenterel_tree_data(client, tr_no, td_no, u_no, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :u_no, 0, 'Y', getdate(), :a_user) ");
			db.prepare();
			db.set("client", user.client);
			db.set("tr_no", ro.getString("tr_no"));
			db.set("td_no", JKey.getSequence("TD"));
			db.set("u_no", ro.getString("u_no"));
			db.set("a_user", user.u_no);
			db.execute();
		}
	}

	@Override
	public void setTreeDataDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "TREEDATA");
		// Translations of an entry are keyed by its td_no. They are logged and removed before the
		// entry row.
		db.query( " select * from zenterel_lang where client=:client and lang_cd=:td_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("td_no", ro.getString("td_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		db.query( " delete from zenterel_lang where client=:client and lang_cd=:td_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("td_no", ro.getString("td_no"));
		db.execute();
		
		db.query( " select * from zenterel_tree_data where client=:client and tr_no=:tr_no and td_no=:td_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("td_no", ro.getString("td_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_tree_data", db.getDList());
		// Both tr_no and td_no must match, so a td_no given with the wrong node deletes no entry
		// row. The language rows above are removed by td_no alone.
		db.query( " delete from zenterel_tree_data where client=:client and tr_no=:tr_no and td_no=:td_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("td_no", ro.getString("td_no"));
		db.execute();
	}

	@Override
	public DList getTreeDataCodeList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query( " select ");
		db.query( " row_number() over (order by a.c_code asc) as zenterel_row, ");
		db.query( " c.cg_name, ");
		db.query( " a.c_code, ");
		db.query( " a.c_text, ");
		db.query( " a.c_no, ");
		db.query( " b.tr_no ");
		// Only codes whose group is in the same client are listed. As in the user listing, b.tr_no
		// shows whether each code is already linked to the node.
		db.query( " from zenterel_code_group c (nolock) inner join zenterel_code a (nolock) on (c.cg_no=a.cg_no) left outer join (select c_no,tr_no from zenterel_tree_data (nolock) where client=:client and tr_no=:tr_no) b on(a.c_no=b.c_no) where a.client=:client and c.client=:client ");
		if ( !ro.nullString("cg_name")) {
			db.query( " and c.cg_name like '%'+upper(:cg_name)+'%' ");
			db.set("cg_name", ro.getString("cg_name"));
		}
		if ( !ro.nullString("c_code")) {
			db.query( " and a.c_code like '%'+upper(:c_code)+'%' ");
			db.set("c_code", ro.getString("c_code"));
		}
		if ( !ro.nullString("c_text")) {
			db.query( " and a.c_text like '%'+upper(:c_text)+'%' ");
			db.set("c_text", ro.getString("c_text"));
		}
		db.preparePage();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.setPage(ro.getPage("j_page"), 5);
		db.execute();
		return db.getDList();
	}

	@Override
	public void setTreeDataCodeMerge(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// This works like setTreeDataUserMerge but keyed by c_no. The old link is always logged
		// and deleted, then recreated only when ck_flag is 'X'.
		String ch_no = changeservice.setChange(db, "DELETE", "TREEDATA");
		db.query( " select * from zenterel_tree_data where client=:client and tr_no=:tr_no and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_tree_data", db.getDList());
		db.query( " delete from zenterel_tree_data where client=:client and tr_no=:tr_no and c_no=:c_no ");
		
		
		db.prepare();
		db.set("client", user.client);
		db.set("tr_no", ro.getString("tr_no"));
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		
		
		if ( ro.equals("ck_flag", "X") ) {
			db.query( " insert into zenterel_tree_data(client, tr_no, td_no, c_no, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :c_no, 0, 'Y', getdate(), :a_user) ");
			db.prepare();
			db.set("client", user.client);
			db.set("tr_no", ro.getString("tr_no"));
			db.set("td_no", JKey.getSequence("TD"));
			db.set("c_no", ro.getString("c_no"));
			db.set("a_user", user.u_no);
			db.execute();
		}
		
	}

	@Override
	public void setTreeDataGeneralInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// General entries get a new "TD" key each time. Inserting the same td_code twice creates
		// two rows, since no existing row is checked.
		db.query( " insert into zenterel_tree_data(client, tr_no, td_no, td_code, td_text, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :td_code, :td_text, 0, 'Y', getdate(), :a_user) ");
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
