/*
 * Keeps a per-client tree of nodes in zenterel_tree and the entries attached to each node in
 * zenterel_tree_data. An entry either links a node to a user, links it to a basic code, or holds a
 * free code/text pair. Every method gets a DataBase from getDatabase(), builds the SQL from
 * fragments with query, then prepares it, binds named parameters, executes it and reads the rows.
 * The client value comes from the logged-in user unless an overload takes it as an argument. Every
 * update and delete first opens a change entry through CommonService.setChange and stores the
 * affected rows with setChangeData, so the log holds the state before the change.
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

public class TreeServiceOracle extends ZenteRelService implements TreeService
{
	/**
	 * Gets the service from ServiceFactory, keyed on this class, and casts it to the TreeService
	 * interface.
	 */
	public static TreeService getInstance()
	{
		return (TreeService)ServiceFactory.getInstance(TreeServiceOracle.class);
	}
	
	// 트리 기본정보
	/////////////////////////////////////////////////////////////////////////////////////////
	// 트리 리스트, 트리 정보
	public DList getTree(String tr_no) throws Exception
	{
			// Takes the client from the current user and delegates to the two-argument form; the
			// other one-argument overloads below work the same way.
			UserBean user = ZenteRelUser.getUser();
			return getTree(user.client, tr_no);
	}
	/**
	 * Returns the node followed by its direct children. The first branch tags the node with tt 1
	 * and the second tags rows whose parent is tr_no with tt 2, so ordering by tt puts the node
	 * first. Children then sort by use_flag descending, which puts a 'Y' row ahead of an 'N' row,
	 * then by tr_sort and name. An unknown tr_no still returns any rows that name it as their
	 * parent.
	 */
	public DList getTree(String client, String tr_no) throws Exception
	{
			DataBase db = getDatabase();
			db.query("select t1.* from (");
			db.query("select a.*, 1 tt from zenterel_tree a where client=:client and tr_no=:tr_no");
			db.query("union all");
			db.query("select b.*, 2 tt from zenterel_tree b where client=:client and p_tr_no=:tr_no");
			db.query(") t1");
			db.query("order by tt, use_flag desc, tr_sort, tr_name");
			db.prepare();
			db.set("client", client);
			db.set("tr_no", tr_no);
			db.execute();
			return db.getDList();
	}
	public DList getTreeList(String tr_no) throws Exception
	{
		return getTreeList(ZenteRelUser.getUser().client, tr_no);
	}
	/**
	 * Unlike getTree, this leaves out the node itself and returns only children whose use_flag is
	 * 'Y'.
	 */
	public DList getTreeList(String client, String tr_no) throws Exception
	{
			DataBase db = getDatabase();
			db.query("select * from zenterel_tree where client=:client and p_tr_no=:tr_no and use_flag='Y' order by tr_sort, tr_name");
			db.prepare();
			db.set("client", client);
			db.set("tr_no", tr_no);
			db.execute();

			return db.getDList();
	}	
	/**
	 * Builds the path from a root down to one node. Roots are the rows whose p_tr_no holds the
	 * text 'NULL', and CONNECT BY walks from parent to child through prior tr_no=p_tr_no. The
	 * result is filtered to tr_no only after the walk, and lvl counts depth from 1 at the root. A
	 * node that can't be reached from such a root gives no row.
	 */
	public DData getTreePath(String tr_no) throws Exception
	{
			DataBase db = getDatabase();
		
			UserBean user = ZenteRelUser.getUser();
			// sys_connect_by_path puts ' / ' before every name. For example, root "A" with child
			// "B" gives " / A / B", and substr from position 4 drops the leading three characters
			// to leave "A / B".
			db.query("select tr_no,p_tr_no,tr_name, lvl, substr(tr_path,4) tr_path");
			db.query("from");
			db.query("(");
			db.query("select  tr_no,p_tr_no,tr_name, level lvl, sys_connect_by_path(tr_name,' / ') as tr_path");
			db.query("from (select * from zenterel_tree  where client=:client) where client=:client start with p_tr_no='NULL'"); // rootname
			db.query("connect by prior tr_no=p_tr_no");
			db.query(")");
			db.query("where tr_no=:tr_no");
			db.prepare();
	
			db.set("client", user.client);
			db.set("tr_no", tr_no);
			db.execute();

			return db.getDData();
	}

	/**
	 * Inserts a child under p_tr_no with a key from JKey.getSequence("TR"). The sort, name and
	 * flag come from the request, and the creation time and user are set here.
	 */
	public void setTreeInsert(RequestObject ro) throws Exception
	{
			DataBase db = getDatabase();
			UserBean user = ZenteRelUser.getUser();
			
			db.query(" insert into zenterel_tree(client, tr_no, p_tr_no, tr_sort, tr_name, use_flag, a_date, a_user) values(:client, :tr_no, :p_tr_no, :tr_sort, :tr_name, :use_flag, sysdate, :u_no) ");
			db.prepare();
			
			db.set("client", user.client);
			db.set("tr_no", JKey.getSequence("TR"));
			db.set("p_tr_no", ro.getString("p_tr_no"));
			db.set("tr_sort", ro.getInt("tr_sort"));
			db.set("tr_name", ro.getString("tr_name"));
			db.set("use_flag", ro.getString("use_flag"));
			db.set("u_no", user.u_no);
			
			db.execute();
	}
	public DData getTreeInfo(String tr_no) throws Exception
	{
		return getTreeInfo(ZenteRelUser.getUser().client, tr_no);
	}
	public DData getTreeInfo(String client, String tr_no) throws Exception
	{
			DataBase db = getDatabase();
			db.query("select * from zenterel_tree where client=:client and tr_no=:tr_no");
			db.prepare();
			db.set("client", client);
			db.set("tr_no", tr_no);
			db.execute();
			
			return db.getDData();
	}
	public void setTreeUpdate(RequestObject ro) throws Exception
	{
			DataBase db = getDatabase();
			UserBean user = ZenteRelUser.getUser();
			
			// 변경관리
			CommonService changeservice = CommonServiceFactory.getInstance();
			// Opens a change entry of kind UPDATE for TREE and passes the same db handle; the
			// returned number ties the stored rows below to this change.
			String ch_no = changeservice.setChange(db, "UPDATE", "TREE");
			
			// Takes the row's snapshot before the update, so the change log records the old name,
			// sort and flag.
			db.query(" select * from zenterel_tree where client=:client and tr_no=:tr_no ");
			db.prepare();
			db.set("client", user.client);
			db.set("tr_no", ro.getString("tr_no"));
			db.execute();
			changeservice.setChangeData(db, ch_no, "zenterel_tree", db.getDList());
			
			// 수정
			db.query(" update zenterel_tree set tr_name=:tr_name, tr_sort=:tr_sort, use_flag=:use_flag, c_date=sysdate, c_user=:u_no where client=:client and tr_no=:tr_no ");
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
	 * Deletes one node and its translations and logs both under one change number. It does not
	 * check for children or attached entries; getTreeDeleteValidationFlag holds that check.
	 */
	public void setTreeDelete(RequestObject ro) throws Exception
	{
			DataBase db = getDatabase();
			UserBean user = ZenteRelUser.getUser();
		
			// 변경관리
			CommonService changeservice = CommonServiceFactory.getInstance();
			String ch_no = changeservice.setChange(db, "DELETE", "TREE");
	
			//제거되는 multi-language 테이블내 제거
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
			
			// 삭제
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

	/**
	 * Returns true only when the node has no rows in zenterel_tree_data and no child nodes. Each
	 * probe carries rownum=1, so at most one row with cnt 1 comes back and Oracle can stop at the
	 * first match.
	 */
	public boolean getTreeDeleteValidationFlag(RequestObject ro) throws Exception
	{
			DataBase db = getDatabase();
			boolean rv = true;
			UserBean user = ZenteRelUser.getUser();
	
			// 연결된 트리 DATA 또는 하위 트리가 있으면 삭제 불가
			db.query(" select 1 cnt from zenterel_tree_data where client=:client and tr_no=:tr_no and rownum=1 ");
			db.prepare();
			db.set("client", user.client);
			db.set("tr_no", ro.getString("tr_no"));
			
			db.execute();
			if( db.getInt("cnt") > 0 ) 
			{
				rv = false;
			}
			else
			{
				// The child check runs only when no entry was found, because either one alone
				// already blocks the delete.
				db.query(" select 1 cnt from zenterel_tree where client=:client and p_tr_no=:tr_no and rownum=1 ");
				db.prepare();
				db.set("client", user.client);
				db.set("tr_no", ro.getString("tr_no"));
				
				db.execute();
				
				if( db.getInt("cnt") > 0 ) rv = false;
			}
			
			return rv;
	}
	
	// 트리 DATA
	/////////////////////////////////////////////////////////////////////////////////////////
	// 트리 DATA
	public DList getTreeDataList(RequestObject ro) throws Exception
	{
			// Lists a node's entries for the tab named by j_tab. Tab A lists user links joined to
			// zenterel_user, tab B lists code links joined to zenterel_code and its group, and tab
			// C lists free code/text entries. Each non-empty filter adds an AND clause.
			// preparePage and setPage then return one page, using the page number from j_page with
			// 5 passed alongside it.
			DataBase db = getDatabase();
			UserBean user = ZenteRelUser.getUser();
			
			if(ro.equals("j_tab", "A"))
			{
				db.query(" select t1.tr_no,t1.td_no,t2.u_no,t2.u_id,t2.u_name from zenterel_tree_data t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.tr_no=:tr_no and t1.u_no=t2.u_no ");
	
				if( !ro.nullString("td_code") ) 
				{
					// On the user tab, td_code matches the user's name or any USER translation
					// whose lang_cd is the user number. The bracket opened here closes at the end
					// of the next fragment, which keeps the OR inside one AND.
					db.query(" and (upper(u_name) like '%'||upper(:td_code)||'%' ");
					db.query("or t1.u_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='USER' and upper(lang_value) like '%'||upper(:td_code)||'%')) ");
					db.set("td_code", ro.getString("td_code"));
				}
				
				if( !ro.nullString("td_text") ) 
				{
					db.query(" and u_text like '%'||upper(:td_text)||'%' ");
					db.set("td_text", ro.getString("td_text"));
				}
				
				db.query(" order by t1.td_sort asc,t2.u_id asc ");
			}
			else if(ro.equals("j_tab", "B"))
			{
				db.query(" select t1.tr_no,t1.td_no,t2.c_no,t2.c_code,t2.c_text,t3.cg_name from zenterel_tree_data t1, zenterel_code t2, zenterel_code_group t3 where t1.client=:client and t2.client=:client and t3.client=:client and t1.tr_no=:tr_no and t1.c_no=t2.c_no and t2.cg_no=t3.cg_no ");
	
				if( !ro.nullString("cg_name") ) 
				{
					db.query(" and cg_name like '%'||upper(:cg_name)||'%' ");
					db.set("cg_name", ro.getString("cg_name"));
				}
				
				if( !ro.nullString("td_code") ) 
				{
					db.query(" and c_code like '%'||upper(:td_code)||'%' ");
					db.set("td_code", ro.getString("td_code"));
				}
				
				if( !ro.nullString("td_text") ) 
				{
					// On the code tab, td_text matches the code text or any CODE translation of
					// the code number, with the OR bracketed the same way.
					db.query(" and (upper(c_text) like '%'||upper(:td_text)||'%' ");
					db.query("or t1.c_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='CODE' and upper(lang_value) like '%'||upper(:td_text)||'%')) ");
					db.set("td_text", ro.getString("td_text"));
				}
				
				db.query(" order by t1.td_sort asc,t2.c_code asc ");
			}
			else if(ro.equals("j_tab", "C"))
			{
				db.query(" select tr_no,td_no,td_code,td_text from zenterel_tree_data t1 where client=:client and tr_no=:tr_no ");
	
				if( !ro.nullString("td_code") ) 
				{
					db.query(" and td_code like '%'||upper(:td_code)||'%' ");
					db.set("td_code", ro.getString("td_code"));
				}
				
				if( !ro.nullString("td_text") ) 
				{
					db.query(" and (upper(td_text) like '%'||upper(:td_text)||'%' ");
					db.query("or td_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='TREE' and upper(lang_value) like '%'||upper(:td_text)||'%')) ");
					db.set("td_text", ro.getString("td_text"));
				}
	
				// Limits tab C to rows with a td_code; the merge methods leave td_code out of
				// their inserts.
				db.query(" and td_code is not null ");
	
				db.query(" order by t1.td_sort asc,t1.td_code asc ");
			}
			
			db.preparePage();
			db.set("client", user.client);
			db.set("tr_no", ro.getString("tr_no"));
			
			db.setPage(ro.getPage("j_page"), 5);
			
			db.execute();
	
			return db.getDList();
	}
	public DList getTreeDataListUser(String tr_no) throws Exception
	{
		return getTreeDataListUser(ZenteRelUser.getUser().client, tr_no);
	}
	/**
	 * The unpaged, unfiltered form of tab A: all users linked to tr_no, in entry sort order and
	 * then by user id.
	 */
	public DList getTreeDataListUser(String client, String tr_no) throws Exception
	{
			DataBase db = getDatabase();
			
			db.query(" select t1.tr_no,t1.td_no,t2.u_no,t2.u_id,t2.u_name from zenterel_tree_data t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.tr_no=:tr_no and t1.u_no=t2.u_no ");
			db.query(" order by t1.td_sort asc,t2.u_id asc ");
			
			db.prepare();
			db.set("client", client);
			db.set("tr_no", tr_no);
			
			db.execute();
			
			return db.getDList();
	}
	public DList getTreeDataListCode(String tr_no) throws Exception
	{
		return getTreeDataListCode(ZenteRelUser.getUser().client, tr_no);
	}
	/**
	 * The unpaged, unfiltered form of tab B: the linked codes with their group names, in entry
	 * sort order and then by code.
	 */
	public DList getTreeDataListCode(String client, String tr_no) throws Exception
	{
			DataBase db = getDatabase();
			
			db.query(" select t1.tr_no,t1.td_no,t2.c_no,t2.c_code,t2.c_text,t3.cg_name from zenterel_tree_data t1, zenterel_code t2, zenterel_code_group t3 where t1.client=:client and t2.client=:client and t3.client=:client and t1.tr_no=:tr_no and t1.c_no=t2.c_no and t2.cg_no=t3.cg_no ");
			db.query(" order by t1.td_sort asc,t2.c_code asc ");
			
			db.prepare();
			db.set("client", client);
			db.set("tr_no", tr_no);
			
			db.execute();
			
			return db.getDList();
	}
	public DList getTreeDataListGeneral(String tr_no) throws Exception
	{
		return getTreeDataListGeneral(ZenteRelUser.getUser().client, tr_no);
	}
	/**
	 * The unpaged, unfiltered form of tab C, keeping only entries that have a td_code.
	 */
	public DList getTreeDataListGeneral(String client, String tr_no) throws Exception
	{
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
	
	// 트리 DATA - 사용자
	public DList getTreeDataUserList(RequestObject ro) throws Exception
	{
			// Lists every user of the client, not only the linked ones. The outer join (+) keeps
			// users that have no entry under tr_no, and their b.tr_no comes back null, which tells
			// linked users from unlinked ones.
			DataBase db = getDatabase();
			UserBean user = ZenteRelUser.getUser();
			
			db.query(" select ");
			db.query(" a.u_no, ");
			db.query(" a.u_id, ");
			db.query(" a.u_name, ");
			db.query(" b.tr_no ");
			db.query(" from zenterel_user a, (select u_no,tr_no from zenterel_tree_data where client=:client and tr_no=:tr_no) b where a.client=:client and a.u_no=b.u_no(+) ");

			if( !ro.nullString("u_id") ) 
			{
				db.query(" and a.u_id like '%'||upper(:u_id)||'%' ");
				db.set("u_id", ro.getString("u_id"));
			}
			
			if( !ro.nullString("u_name") ) 
			{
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
	public void setTreeDataUserMerge(RequestObject ro) throws Exception
	{
			// Sets one user's link to a node. Existing link rows are stored in the log and
			// deleted, and a new row is inserted only when ck_flag is "X". For example, an already
			// linked user sent with "X" ends with one link under a new td_no and td_sort 0; with
			// any other ck_flag the user ends unlinked. The change is logged as DELETE in both
			// cases.
			DataBase db = getDatabase();
			UserBean user = ZenteRelUser.getUser();
			
			// 변경관리
			CommonService changeservice = CommonServiceFactory.getInstance();
			String ch_no = changeservice.setChange(db, "DELETE", "TREEDATA");
			
			// 삭제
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
			
			// Re-creating the link, rather than updating it, means a repeated "X" never leaves
			// duplicate rows for the same user under this node.
			if( ro.equals("ck_flag", "X") )
			{
				// 생성
				db.query(" insert into zenterel_tree_data(client, tr_no, td_no, u_no, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :u_no, 0, 'Y', sysdate, :a_user) ");
				db.prepare();
				db.set("client", user.client);
				db.set("tr_no", ro.getString("tr_no"));
				db.set("td_no", JKey.getSequence("TD"));
				db.set("u_no", ro.getString("u_no"));
				db.set("a_user", user.u_no);
				
				db.execute();
			}
	}
	
	public void setTreeDataDelete(RequestObject ro) throws Exception
	{
			// Removes one entry, matched by td_no within tr_no, together with the translations
			// whose lang_cd is the entry number. Each set of rows is stored in the log before it
			// is deleted.
			DataBase db = getDatabase();
			UserBean user = ZenteRelUser.getUser();
		
			// 변경관리
			CommonService changeservice = CommonServiceFactory.getInstance();
			String ch_no = changeservice.setChange(db, "DELETE", "TREEDATA");
	
			//제거되는 multi-language 테이블내 제거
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
			
			// 삭제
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

	// 트리 DATA - 기초코드	
	public DList getTreeDataCodeList(RequestObject ro) throws Exception
	{
			// Lists every code of the client with its group name. The outer join leaves b.tr_no
			// null for codes not linked to tr_no, and the inner join on cg_no drops codes with no
			// group row for this client.
			DataBase db = getDatabase();
			UserBean user = ZenteRelUser.getUser();
			
			db.query(" select ");
			db.query(" c.cg_name, ");
			db.query(" a.c_code, ");
			db.query(" a.c_text, ");
			db.query(" a.c_no, ");
			db.query(" b.tr_no ");
			db.query(" from zenterel_code_group c, zenterel_code a, (select c_no,tr_no from zenterel_tree_data where client=:client and tr_no=:tr_no) b where a.client=:client and c.client=:client and a.cg_no=c.cg_no and a.c_no=b.c_no(+) ");

			if( !ro.nullString("cg_name") ) 
			{
				db.query(" and c.cg_name like '%'||upper(:cg_name)||'%' ");
				db.set("cg_name", ro.getString("cg_name"));
			}
			
			if( !ro.nullString("c_code") ) 
			{
				db.query(" and a.c_code like '%'||upper(:c_code)||'%' ");
				db.set("c_code", ro.getString("c_code"));
			}
			
			if( !ro.nullString("c_text") ) 
			{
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
	public void setTreeDataCodeMerge(RequestObject ro) throws Exception
	{
			// Works like the user merge but keys on c_no. Existing code links are stored in the
			// log and deleted, and a new row with a fresh td_no is inserted only when ck_flag is
			// "X".
			DataBase db = getDatabase();
			UserBean user = ZenteRelUser.getUser();
			
			// 변경관리
			CommonService changeservice = CommonServiceFactory.getInstance();
			String ch_no = changeservice.setChange(db, "DELETE", "TREEDATA");
			
			// 삭제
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
			
			if( ro.equals("ck_flag", "X") )
			{
				// 생성
				db.query(" insert into zenterel_tree_data(client, tr_no, td_no, c_no, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :c_no, 0, 'Y', sysdate, :a_user) ");
				db.prepare();
				db.set("client", user.client);
				db.set("tr_no", ro.getString("tr_no"));
				db.set("td_no", JKey.getSequence("TD"));
				db.set("c_no", ro.getString("c_no"));
				db.set("a_user", user.u_no);
				
				db.execute();
			}
	}

	// 트리 DATA - 일반
	public void setTreeDataGeneralInsert(RequestObject ro) throws Exception
	{
			// Adds a free code/text entry with sort 0 and flag 'Y' and a key from
			// JKey.getSequence("TD"). Unlike the merges and deletes, it writes no change entry.
			DataBase db = getDatabase();
			UserBean user = ZenteRelUser.getUser();
			
			db.query(" insert into zenterel_tree_data(client, tr_no, td_no, td_code, td_text, td_sort, use_flag, a_date, a_user) values(:client, :tr_no, :td_no, :td_code, :td_text, 0, 'Y', sysdate, :a_user) ");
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
