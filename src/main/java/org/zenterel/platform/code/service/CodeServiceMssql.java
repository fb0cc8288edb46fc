/*
 * Reads and maintains code groups and their code items in SQL Server tables keyed by client, with
 * display text localized through zenterel_lang. Each method gets a DataBase from getDatabase,
 * builds SQL in pieces with query, calls prepare or preparePage, binds named values with set and
 * runs execute, returning rows as a DList or a single DData. Overloads without a client argument,
 * and the methods taking a RequestObject, read the client, language or user number from
 * ZenteRelUser.getUser(), so they need a user on the current call. Update and delete methods first
 * open a change entry through CommonService.setChange and hand each affected row set to
 * setChangeData on the same DataBase before changing it.
 */
package org.zenterel.platform.code.service;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.code.CodeService;
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;

public class CodeServiceMssql extends ZenteRelService implements CodeService {

	public CodeServiceMssql() {
	}

	public static CodeService getInstance() {
		// The instance comes from ServiceFactory keyed by this class and is cast to the
		// CodeService interface, so callers work against the interface rather than this SQL Server
		// class.
		return (CodeService) ServiceFactory.getInstance( CodeServiceMssql.class );
	}

	/**
	 * Each of the four list methods below passes one fixed group number to getCodeList(String), so
	 * they share its behaviour: the current user's client and language, only codes with use_flag
	 * 'Y', ordered by c_sort.
	 */
	public DList getLangList() throws Exception {
		return getCodeList( "CG20070220AAAAAAAAAAAAMA" );
	}
	
	public DList getTimezoneList() throws Exception {
		return getCodeList( "CG20070220AAAAAAAAAAABNA" );
	}

	public DList getCountryList() throws Exception {
		return getCodeList( "CG75E7DK3U3AAAAAAAACFGIIAVBL" );
	}

	public DList getCompanyList() throws Exception {
		return getCodeList( "CG75E7DK3V0AAAAAAAAGPAXK6N9E" );
	}

	public DList getCodeList( String cg_no ) throws Exception {
		// Client and language come from the logged-in user, so this overload depends on
		// ZenteRelUser.getUser() having a user for the current call.
		UserBean user = ZenteRelUser.getUser();
		return getCodeList( user.client , user.lang , cg_no );
	}

	public DList getCodeList( String client , String lang , String cg_no ) throws Exception {
		DataBase db = getDatabase();
		// Each code's text is the label for the caller's language from zenterel_lang when one
		// exists, or else the code's own c_text. Only codes with use_flag 'Y' are listed, ordered
		// by c_sort.
		db.query( " select c_no,c_sort,cg_no,c_code,isNull((select top 1 lang_value from zenterel_lang (nolock) where client=:client and lang_cd=a.c_no and lang_type=:lang_type),a.c_text) c_text " );
		db.query( " from zenterel_code (nolock) a where client=:client and use_flag='Y' and cg_no=:cg_no order by c_sort " );
		db.prepare();
		db.set( "client" , client );
		db.set( "lang_type" , lang );
		db.set( "cg_no" , cg_no );
		db.execute();
		return db.getDList();
	}

	public DList getCodeListName( String cg_name ) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		return getCodeListName( user.client , user.lang , cg_name );
	}

	/**
	 * Groups are matched by cg_name through an in-subquery, so if two groups of the client share a
	 * name, the codes of both come back merged and ordered together by c_sort.
	 */
	public DList getCodeListName( String client , String lang , String cg_name ) throws Exception {
		DataBase db = getDatabase();
		db.query( " select c_no,c_sort,cg_no,c_code,isNull((select top 1 lang_value from zenterel_lang (nolock) where client=:client and lang_cd=a.c_no and lang_type=:lang_type),a.c_text) c_text " );
		db.query( " from zenterel_code (nolock) a where client=:client and use_flag='Y' and cg_no in (select cg_no from zenterel_code_group where client=:client and cg_name=:cg_name) order by c_sort " );
		db.prepare();
		db.set( "client" , client );
		db.set( "lang_type" , lang );
		db.set( "cg_name" , cg_name );
		db.execute();
		return db.getDList();
	}

	public DList getCodeGroupList( RequestObject ro ) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		return getCodeGroupList( user.client , ro );
	}

	public DList getCodeGroupList( String client , RequestObject ro ) throws Exception {
		DataBase db = getDatabase();
		db.query( " select " );
		db.query( " row_number() over (order by " );
		// A caller-chosen sort column is only spliced in when jskvar_sort is a listed column and
		// jskvar_sort_type is empty, asc or desc; the ;name placeholders are filled as text by
		// defineText, not bound like the :name values set through set.
		if( !ro.nullString( "jskvar_sort" ) && ValidCheck.isRange( new String[] {"a_date"} , ro.getString( "jskvar_sort" ) )
				&& ValidCheck.isRange( new String[] {"" , "asc" , "desc"} , ro.getString( "jskvar_sort_type" ) ) ) {
			db.defineText( "jskvar_sort" , ro.getString( "jskvar_sort" ) );
			db.defineText( "jskvar_sort_type" , ro.getString( "jskvar_sort_type" ) );
			db.query( " ;jskvar_sort ;jskvar_sort_type, " );
		}
		// cg_name asc always closes the order by list, so it is the sole order when no valid sort
		// is given and the tie-breaker otherwise; for example jskvar_sort a_date with desc gives
		// order by a_date desc, cg_name asc.
		db.query( "cg_name asc ) as zenterel_row, " );
		db.query( " * from zenterel_code_group (nolock) where client=:client " );
		if( !ro.nullString( "cg_name" ) ) {
			// The name filter matches the group's cg_name, or any CODE-kind label in zenterel_lang
			// whose value contains the text, compared without case.
			db.query( " and (upper(cg_name) like '%'+upper(:cg_name)+'%' " );
			db.query( "or cg_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='CODE' and upper(lang_value) like '%'+upper(:cg_name)+'%')) " );
			db.set( "cg_name" , ro.getString( "cg_name" ) );
		}
		if( !ro.nullString( "cg_text" ) ) {
			// This filter is a contains-match on cg_text, applied together with the cg_name filter
			// when both are given.
			db.query( " and cg_text like '%'+upper(:cg_text)+'%' " );
			db.set( "cg_text" , ro.getString( "cg_text" ) );
		}
		// preparePage is called after all the optional filters, so the paging wrapper covers the
		// finished query. The page size is fixed at 10 rows, and zenterel_row is the number used for
		// each row's position.
		db.preparePage();
		db.set( "client" , client );
		db.setPage( ro.getPage( "j_page" ) , 10 );
		db.execute();
		return db.getDList();
	}

	public DData getCodeGroupInfo( String cg_no ) throws Exception {
		return getCodeGroupInfo( ZenteRelUser.getUser().client , cg_no );
	}

	public DData getCodeGroupInfo( String client , String cg_no ) throws Exception {
		DataBase db = getDatabase();
		// This returns every column of the one group with the given cg_no, scoped to the client,
		// as a single DData.
		db.query( " select * from zenterel_code_group where client=:client and cg_no=:cg_no " );
		db.prepare();
		db.set( "client" , client );
		db.set( "cg_no" , cg_no );
		db.execute();
		return db.getDData();
	}

	public DData getCodeGroupChangeInfo( RequestObject ro ) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// The query returns one row with the group's creation (a_) and last change (c_) details.
		// Each time is converted with style 20, giving text such as 2020-01-31 13:45:00, and each
		// user number is turned into that user's u_id and u_name from zenterel_user within the
		// same client.
		db.query( "  select  " );
		db.query( "  top 1 " );
		db.query( "  convert(varchar,a_date,20) a_date," );
		db.query( "  (select top 1 u_id from zenterel_user (nolock) where client=:client and u_no=t1.a_user) a_user," );
		db.query( "  (select top 1 u_name from zenterel_user (nolock) where client=:client and u_no=t1.a_user) a_name," );
		db.query( "  convert(varchar,c_date,20) c_date," );
		db.query( "  (select top 1 u_id from zenterel_user (nolock) where client=:client and u_no=t1.c_user) c_user, " );
		db.query( "  (select top 1 u_name from zenterel_user (nolock) where client=:client and u_no=t1.c_user) c_name" );
		db.query( "  from zenterel_code_group t1 (nolock) " );
		db.query( "  where client=:client and cg_no=:cg_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.execute();
		return db.getDData();
	}

	public void setCodeGroupInsert( RequestObject ro ) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// a_date is set from the server clock with getdate(), and c_date and c_user are left out
		// here; setCodeGroupUpdate is what fills them.
		db.query( " insert into zenterel_code_group(client, cg_no, cg_name, cg_text, use_flag, a_date, a_user) values(:client, :cg_no, :cg_name, :cg_text, :use_flag, getdate(), :u_no) " );
		db.prepare();
		// The group number is generated by JKey.getSequence with the CG prefix, so any cg_no in
		// the request is not used for a new group.
		db.set( "cg_no" , JKey.getSequence( "CG" ) );
		db.set( "client" , user.client );
		db.set( "cg_name" , ro.getString( "cg_name" ) );
		db.set( "cg_text" , ro.getString( "cg_text" ) );
		db.set( "use_flag" , ro.getString( "use_flag" ) );
		db.set( "u_no" , user.u_no );
		db.execute();
	}

	public void setCodeGroupUpdate( RequestObject ro ) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change entry is opened before the snapshot and the update so that ch_no can tie the
		// saved rows to this one UPDATE of a CODEGROUP.
		String ch_no = changeservice.setChange( db , "UPDATE" , "CODEGROUP" );
		db.query( "select * from zenterel_code_group where client=:client and cg_no=:cg_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.execute();
		// The current row is saved with setChangeData before the update runs; taken afterwards,
		// the change record would hold the new values instead of the old ones.
		changeservice.setChangeData( db , ch_no , "zenterel_code_group" , db.getDList() );
		// c_date and c_user record who last changed the group and when; a_date and a_user from the
		// insert are left as they were.
		db.query( " update zenterel_code_group set cg_name=:cg_name, cg_text=:cg_text, use_flag=:use_flag, c_date=getdate(), c_user=:u_no where client=:client and cg_no=:cg_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_name" , ro.getString( "cg_name" ) );
		db.set( "cg_text" , ro.getString( "cg_text" ) );
		db.set( "use_flag" , ro.getString( "use_flag" ) );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.set( "u_no" , user.u_no );
		db.execute();
	}

	public void setCodeGroupDelete( RequestObject ro ) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange( db , "DELETE" , "CODEGROUP" );
		// Every child row is read and passed to setChangeData before it is deleted, so the change
		// record keeps the removed data. The deletes run from children to parent: tree data and
		// code-item labels first, since both are matched through a subquery on zenterel_code. If the
		// zenterel_code rows were deleted earlier, those subqueries would match nothing and the rows
		// would stay behind.
		db.query( " select * from zenterel_tree_data where client=:client and c_no in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.execute();
		changeservice.setChangeData( db , ch_no , "zenterel_tree_data" , db.getDList() );
		db.query( " delete from zenterel_tree_data where client=:client and c_no in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.execute();
		db.query( " select * from zenterel_lang where client=:client and lang_cd in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.execute();
		changeservice.setChangeData( db , ch_no , "zenterel_lang" , db.getDList() );
		db.query( " delete from zenterel_lang where client=:client and lang_cd in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.execute();
		// This step targets labels keyed by the group's own cg_no, which are separate from the
		// code-item labels removed just before.
		db.query( " select * from zenterel_lang where client=:client and lang_cd=:lang_cd " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "lang_cd" , ro.getString( "cg_no" ) );
		db.execute();
		changeservice.setChangeData( db , ch_no , "zenterel_lang" , db.getDList() );
		db.query( " delete from zenterel_lang where client=:client and lang_cd=:lang_cd " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "lang_cd" , ro.getString( "cg_no" ) );
		db.execute();
		db.query( " select * from zenterel_code where client=:client and cg_no=:cg_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.execute();
		changeservice.setChangeData( db , ch_no , "zenterel_code" , db.getDList() );
		// Only after tree data and item labels are gone are the group's codes removed, and the
		// group row itself goes last.
		db.query( " delete from zenterel_code where client=:client and cg_no=:cg_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.execute();
		db.query( " select * from zenterel_code_group where client=:client and cg_no=:cg_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.execute();
		changeservice.setChangeData( db , ch_no , "zenterel_code_group" , db.getDList() );
		db.query( " delete from zenterel_code_group where client=:client and cg_no=:cg_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.execute();
	}

	public DList getCodeItemList( RequestObject ro ) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query( " select " );
		// Item rows are numbered by c_sort ascending for paging, with a fixed page size of 10 as
		// in the group list.
		db.query( " row_number() over (order by c_sort asc) as zenterel_row, " );
		db.query( " * from zenterel_code (nolock) where client=:client and cg_no=:cg_no " );
		// Only the first non-empty filter in the order c_code, c_text, c_sort, use_flag is
		// applied; for example a request with both c_code and c_text filters by c_code alone.
		if( !ro.nullString( "c_code" ) ) {
			// c_code and c_text are contains-matches, while c_sort and use_flag below must match
			// exactly.
			db.query( " and c_code like '%'+:c_code+'%' " );
			db.set( "c_code" , ro.getString( "c_code" ) );
		}
		else if( !ro.nullString( "c_text" ) ) {
			db.query( " and c_text like '%'+:c_text+'%' " );
			db.set( "c_text" , ro.getString( "c_text" ) );
		}
		else if( !ro.nullString( "c_sort" ) ) {
			db.query( " and c_sort=:c_sort " );
			db.set( "c_sort" , ro.getString( "c_sort" ) );
		}
		else if( !ro.nullString( "use_flag" ) ) {
			db.query( " and use_flag=:use_flag " );
			db.set( "use_flag" , ro.getString( "use_flag" ) );
		}
		db.preparePage();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.setPage( ro.getPage( "j_page" ) , 10 );
		db.execute();
		return db.getDList();
	}

	public boolean getCodeItemInsertDuplicationFlag( RequestObject ro ) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// The check looks for an existing code with the same c_code in the same group and client;
		// top 1 keeps at most one row, whose ck column reads 'true'.
		db.query( " select top 1 'true' ck from zenterel_code (nolock) where client=:client and cg_no=:cg_no and c_code=:c_code " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.set( "c_code" , ro.getString( "c_code" ) );
		db.execute();
		// The flag is read from the ck column of the single row the query can return.
		return db.getBoolean( "ck" );
	}

	public void setCodeItemInsert( RequestObject ro ) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// The insert itself does not check c_code for uniqueness within the group;
		// getCodeItemInsertDuplicationFlag is the separate check for that.
		db.query( " insert into zenterel_code(client, c_no, c_sort, cg_no, c_code, c_text, use_flag, a_date, a_user) values(:client, :c_no, :c_sort, :cg_no, :c_code, :c_text, :use_flag, getdate(), :u_no) " );
		db.prepare();
		db.set( "client" , user.client );
		// Item numbers come from JKey.getSequence with the C prefix, so any c_no sent in the
		// request is ignored here.
		db.set( "c_no" , JKey.getSequence( "C" ) );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.set( "c_code" , ro.getString( "c_code" ) );
		db.set( "c_text" , ro.getString( "c_text" ) );
		// c_sort is bound as an int from getInt, unlike the string fields, so it sorts numerically
		// in the order by c_sort clauses above.
		db.set( "c_sort" , ro.getInt( "c_sort" ) );
		db.set( "use_flag" , ro.getString( "use_flag" ) );
		db.set( "u_no" , user.u_no );
		db.execute();
	}

	public boolean getCodeItemModifyDuplicationFlag( RequestObject ro ) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// The c_no!=:c_no condition leaves out the item being edited, so saving an item with its
		// own unchanged code is not counted as a duplicate.
		db.query( " select 'true' ck from zenterel_code where client=:client and cg_no=:cg_no and c_code=:c_code and c_no!=:c_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.set( "c_no" , ro.getString( "c_no" ) );
		db.set( "c_code" , ro.getString( "c_code" ) );
		db.execute();
		return db.getBoolean( "ck" );
	}

	public void setCodeItemUpdate( RequestObject ro ) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange( db , "UPDATE" , "CODEITEM" );
		// The snapshot is scoped by both cg_no and c_no, the same as the update that follows, so
		// it records exactly the row about to change.
		db.query( "select * from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.set( "c_no" , ro.getString( "c_no" ) );
		db.execute();
		changeservice.setChangeData( db , ch_no , "zenterel_code" , db.getDList() );
		// c_sort, c_code, c_text and use_flag are all overwritten from the request, so each of
		// them has to be sent even when unchanged.
		db.query( " update zenterel_code set c_sort=:c_sort, c_code=:c_code, c_text=:c_text, use_flag=:use_flag, c_date=getdate(), c_user=:u_no where client=:client and cg_no=:cg_no and c_no=:c_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.set( "c_no" , ro.getString( "c_no" ) );
		db.set( "c_code" , ro.getString( "c_code" ) );
		db.set( "c_text" , ro.getString( "c_text" ) );
		db.set( "c_sort" , ro.getInt( "c_sort" ) );
		db.set( "use_flag" , ro.getString( "use_flag" ) );
		db.set( "u_no" , user.u_no );
		db.execute();
	}

	public void setCodeItemDelete( RequestObject ro ) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange( db , "DELETE" , "CODEITEM" );
		// As in the group delete, each table is read and saved through setChangeData before its
		// delete, moving from tree data to labels to the code row.
		db.query( " select * from zenterel_tree_data where client=:client and c_no=:c_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "c_no" , ro.getString( "c_no" ) );
		db.execute();
		changeservice.setChangeData( db , ch_no , "zenterel_tree_data" , db.getDList() );
		// Tree data and labels here are matched by c_no alone, while the code row below is also
		// matched by cg_no.
		db.query( " delete from zenterel_tree_data where client=:client and c_no=:c_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "c_no" , ro.getString( "c_no" ) );
		db.execute();
		db.query( " select * from zenterel_lang where client=:client and lang_cd=:lang_cd " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "lang_cd" , ro.getString( "c_no" ) );
		db.execute();
		changeservice.setChangeData( db , ch_no , "zenterel_lang" , db.getDList() );
		db.query( " delete from zenterel_lang where client=:client and lang_cd=:lang_cd " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "lang_cd" , ro.getString( "c_no" ) );
		db.execute();
		db.query( " select * from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.set( "c_no" , ro.getString( "c_no" ) );
		db.execute();
		changeservice.setChangeData( db , ch_no , "zenterel_code" , db.getDList() );
		// The item is deleted only if it belongs to the given cg_no; with a mismatched group
		// number this delete removes nothing, though the tree data and labels above have already
		// been removed.
		db.query( " delete from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no " );
		db.prepare();
		db.set( "client" , user.client );
		db.set( "cg_no" , ro.getString( "cg_no" ) );
		db.set( "c_no" , ro.getString( "c_no" ) );
		db.execute();
	}
}
