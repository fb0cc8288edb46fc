/*
 * Reads and maintains menu groups, the tree of menu items inside each group, and per-user block,
 * home-hide and item-hide settings, using Oracle SQL (rownum, sysdate, decode, || concatenation).
 * Each method gets a DataBase from getDatabase(), builds the statement text with query(), calls
 * prepare() or preparePage(), binds named values with set(), and runs execute(); reads return a
 * DList or DData. The client scope comes from the session user through ZenteRelUser.getUser(),
 * except in the getMenuItemList overload that takes the client as an argument. Group, item and
 * user keys come from the RequestObject. setMenuUpdate, setMenuDelete, setMenuBlockUpdate,
 * setMenuHomeHiddenUpdate and setMenuHiddenDelete first open a change with
 * CommonService.setChange. They then pass a select of every row they are about to touch to
 * setChangeData under that change number, before the update or delete runs.
 */
package org.zenterel.platform.menu.service;

import java.util.ArrayList;
import java.util.List;

import org.zenterel.framework.core.CoreUtils;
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
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;
import org.zenterel.platform.menu.MenuService;

public class MenuServiceOracle extends ZenteRelService implements MenuService {
	
	/**
	 * Returns the instance that ServiceFactory supplies for this class, cast to the MenuService
	 * interface.
	 */
	public static MenuService getInstance() {
		return (MenuService) ServiceFactory.getInstance(MenuServiceOracle.class);
	}

	/**
	 * Pages through the client's menu groups, ten per page. It can filter by a group name or text
	 * fragment and takes an optional caller-chosen sort column.
	 */
	@Override
	public DList getMenuGroupList(RequestObject ro) throws Exception {
		/*
		 * 메뉴그룹 리스트
		 * */
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		// The :client marker appears here and again in the g_name subquery. It is bound once,
		// after the full text is built.
		db.query(" select * from  zenterel_menu_group where client=:client ");
		
		// Matching is case-insensitive and substring-based. A group matches if its own g_name
		// contains the term, or if a MENU-kind zenterel_lang row keyed by its g_no has a
		// lang_value containing the term. The opening parenthesis here is closed on the next line,
		// so both conditions stay under one AND.
		if (!ro.nullString("g_name")) {
			db.query(" and (upper(g_name) like '%'||upper(:g_name)||'%' ");
			db.query("or g_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='MENU' and upper(lang_value) like '%'||upper(:g_name)||'%')) ");
			db.set("g_name", ro.getString("g_name") );
		}
		
		 if(!ro.nullString("g_text")) {
			 db.query(" and upper(g_text) like '%'||upper(:g_text)||'%' ");
			 db.set("g_text", ro.getString("g_text") );
		 }
		 
		 // The ORDER BY is assembled in pieces: an optional caller sort first, then a fixed tail.
		 db.query(" order by ");
		 
		 // The caller's sort is used only when jskvar_sort is g_sort or a_date and
		 // jskvar_sort_type is empty, asc or desc. These values are inserted as text through
		 // defineText rather than bound, so this check limits what can reach the SQL.
		 if ( !ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[]{"g_sort","a_date"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[]{"","asc","desc"}, ro.getString("jskvar_sort_type")) ) {
			 db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			 db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			 // The trailing comma joins onto the fixed tail. For example, jskvar_sort=a_date with
			 // type desc gives "order by a_date desc, visible_flag desc, g_sort". Without a valid
			 // sort, the clause is just "order by visible_flag desc, g_sort".
			 db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		 
		 
		 db.query("visible_flag desc, g_sort ");
		 db.preparePage();
		 
		 db.set("client", user.client );
		 
		 // The page number is read from the j_page request value, with a fixed page size of 10
		 // rows.
		 db.setPage(ro.getPage("j_page"), 10);
		 db.execute();
		 return db.getDList();
	}

	/**
	 * Loads one group row of the session client, plus the name of its theme as t_name. The
	 * rownum=1 in the subquery keeps that column to a single value even if several theme rows
	 * match.
	 */
	@Override
	public DData getMenuGroupInfo(RequestObject ro) throws Exception {
		/*
		 * 메뉴그룹 정보
		 * */
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select a.*, ");
		db.query(" (select t_name from zenterel_theme where client=:client and t_no=a.t_no and rownum=1) t_name ");
		db.query(" from zenterel_menu_group a where client=:client and g_no=:g_no ");

		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no") );
		db.execute();
		return db.getDData();
	}

	/**
	 * Returns the creation and last-change audit data of one group. Dates are formatted as
	 * 'YYYY-MM-DD HH24:MI:SS'. For each of the creating (a_) and changing (c_) user it gives the
	 * raw user number (a_u_no, c_u_no), the login id and the display name.
	 */
	@Override
	public DData getMenuGroupChangeInfo(RequestObject ro) throws Exception {
		/*
		 * 메뉴그룹 변경이력(생성/수정)
		 * */
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query("  select  ");
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
		db.query("  a_user a_u_no,");
		// The alias a_user is reused for the looked-up u_id, so in the result a_user holds the
		// login id and a_u_no holds the stored user number. The c_ columns follow the same
		// pattern.
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name,");
		db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
		db.query("  c_user c_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name");
		db.query("  from zenterel_menu_group t1  ");
		db.query("  where client=:client and g_no=:g_no and rownum=1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no") );
		db.execute();
		return db.getDData();
	}

	/**
	 * Lists every item of one group for the session client. Sorting on depth1 through depth5
	 * returns the items in tree position order.
	 */
	@Override
	public DList getMenuItemList(RequestObject ro) throws Exception {
		/*
		 * 메뉴그릅 contents 리스트
		 * */
		DataBase db = getDatabase();
		
		db.query(" select * from zenterel_menu where client=:client and g_no=:g_no order by depth1, depth2, depth3, depth4, depth5 ");
		
		db.prepare();
		db.set("client", ZenteRelUser.getUser().client );
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		return db.getDList();
		
	}
	
	/**
	 * Same query as the request-based overload, but the client and group number come from the
	 * arguments instead of the session user and request.
	 */
	@Override
	public DList getMenuItemList(String client, String g_no) throws Exception {
		DataBase db = getDatabase();
		
		db.query(" select * from zenterel_menu where client=:client and g_no=:g_no order by depth1, depth2, depth3, depth4, depth5 ");
		
		db.prepare();
		db.set("client", client );
		db.set("g_no", g_no);
		db.execute();
		return db.getDList();
	}


	/**
	 * Creates a new group and all of its submitted items in one call. Item i is read from request
	 * keys such as m_0_name or m_0_depth1, for i from 0 up to m_size minus 1.
	 */
	@Override
	public void setMenuInsert(RequestObject ro) throws Exception {
		/*
		 * 메뉴그룹 등록
		 * */
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		// The new group key comes from JKey.getSequence("G"). It is bound both into the group row
		// and into every item row below.
		String g_no = JKey.getSequence("G");
		
		// The group row is inserted first. a_date is set by the database (sysdate) and a_user is
		// the session user.
		db.query(" insert into zenterel_menu_group(client, g_no, t_no, g_name, g_text, g_home_url, visible_flag, g_sort, a_date, a_user, multi_flag, time_out) values(:client,:g_no, :t_no, :g_name, :g_text, :g_home_url, :visible_flag, :g_sort, sysdate, :u_no, :multi_flag, :time_out) ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", g_no );
		db.set("t_no", ro.getString("t_no") );
		db.set("g_name", ro.getString("g_name") );
		db.set("g_text", ro.getString("g_text") );
		db.set("g_home_url", ro.getString("g_home_url") );
		db.set("visible_flag", ro.getString("visible_flag"));
		db.set("g_sort", ro.getInt("g_sort") );
		db.set("multi_flag", ro.getString("multi_flag"));
		db.set("time_out", ro.getInt("time_out"));
		db.set("u_no", user.u_no );
		db.execute();
		
		// This statement is prepared once and reused for every item through addBatch, so the rows
		// are sent together by executeBatch.
		db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,sysdate,:u_no) ");
		db.prepare();
		
		int array_size = ro.getInt("m_size");
		for (int i = 0; i < array_size; i++) {
			
			// All parameters are bound again on each pass, including the constant ones, so that
			// every batched row carries a complete set of values.
			db.set("client", user.client);
			db.set("u_no", user.u_no );
			db.set("g_no", g_no );
			
			db.set("depth1", ro.getInt("m_"+i+"_depth1"));
			db.set("depth2", ro.getInt("m_"+i+"_depth2"));
			db.set("depth3", ro.getInt("m_"+i+"_depth3"));
			db.set("depth4", ro.getInt("m_"+i+"_depth4"));
			db.set("depth5", ro.getInt("m_"+i+"_depth5"));
			
			db.set("m_name", ro.getString("m_"+i+"_name"));
			db.set("m_text", ro.getString("m_"+i+"_text"));
			db.set("m_url", ro.getString("m_"+i+"_url"));
			
			db.set("fold_flag", ro.getString("m_"+i+"_fold_flag"));
			db.set("popup_flag", ro.getString("m_"+i+"_popup_flag"));		
			db.set("popup_width", ro.getInt("m_"+i+"_popup_width"));
			db.set("popup_height", ro.getInt("m_"+i+"_popup_height"));
			db.set("visible_flag", ro.getString("m_"+i+"_visible_flag"));
			// Each item gets its own key from JKey.getSequence("M"). Any m_N_no values in the
			// request are not read here.
			db.set("m_no", JKey.getSequence("M") );
			db.addBatch();
		}
		db.executeBatch();
		
	}

	/**
	 * Saves a group and brings its item set in line with the submitted list. The order is: log and
	 * update the group row; log and delete stored items (with their lang and hidden rows) that are
	 * absent from the submission; update the submitted items that carry an m_no; insert the ones
	 * that do not.
	 */
	@Override
	public void setMenuUpdate(RequestObject ro) throws Exception {
		/*
		 * 메뉴그룹 수정
		 * */
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		// Every setChangeData call in this method records its snapshot under this one change
		// number.
		String ch_no = changeservice.setChange(db, "UPDATE", "MENU");
		
		db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no") );
		db.execute();
		// The group row is captured before the update below overwrites it.
		changeservice.setChangeData(db, ch_no, "zenterel_menu_group", db.getDList() );
		
		
		
		db.query(" update zenterel_menu_group set t_no=:t_no, g_name=:g_name, g_text=:g_text, g_home_url=:g_home_url, visible_flag=:visible_flag, g_sort=:g_sort, c_date=sysdate, c_user=:u_no, multi_flag=:multi_flag, time_out=:time_out where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client );
		db.set("g_no", ro.getString("g_no") );
		db.set("t_no", ro.getString("t_no") );
		db.set("g_name", ro.getString("g_name") );
		db.set("g_text", ro.getString("g_text") );
		db.set("g_home_url", ro.getString("g_home_url") );
		db.set("visible_flag", ro.getString("visible_flag"));
		db.set("g_sort", ro.getInt("g_sort") );
		db.set("multi_flag", ro.getString("multi_flag"));
		db.set("time_out", ro.getInt("time_out"));
		db.set("u_no", user.u_no );
		db.execute();
		
		
		
		
		
		
		
		
	//---- MENU 삭제 쿼리 시작 	
		// 데이터에서 지우고 없는거라면 삭제 처리 
		String not_delete_m_no = "";
		// Holds the decoded m_no values of submitted items that already exist. These are the items
		// to keep. Their position in the list matches the numeric suffix of their bind name.
		List<String> not_delete_values = new ArrayList<String>();
		if ( ro.getInt("m_size") > 0 ) {
						
			StringBuilder m_no_array = new StringBuilder();
			// The 'X' seed keeps the NOT IN list valid SQL even when no submitted item carries an
			// m_no. In that case the filter keeps nothing, and every stored item of the group
			// falls under the deletes.
			m_no_array.append("'X'");				
			
			int array_size = ro.getInt("m_size");
			for ( int i = 0; i < array_size; i++ ) {
				String m_no = ro.getString("m_"+i+"_no");
				if ( m_no != null && !"".equals(m_no)) {
					// 바인드 변수로 전달
					String param_name = "nd_m_no_" + not_delete_values.size();
					// Submitted item keys arrive encoded. They are turned back into stored m_no
					// values with CoreUtils.toDecode, using the request's IP and session id.
					not_delete_values.add(String.valueOf(CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), m_no)));
					m_no_array.append(",:"+ param_name);
				}
			}
			
			// For example, if items 0 and 2 carry an m_no and item 1 does not, this gives " and
			// m_no not in ('X',:nd_m_no_0,:nd_m_no_1) ". If m_size is 0 the string stays empty,
			// and the lang, hidden and item deletes below apply to every item of the group.
			not_delete_m_no = " and m_no not in ("+m_no_array.toString()+") ";
			
		}
		
		/*----menu lang 삭제 start-------------------*/
		
		// menu lang 이력 저장
		db.query(" select * from zenterel_lang where client=:client and lang_cd in ( ");
		db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no  ");
		// The lang rows are snapshotted and deleted before the menus themselves, because this
		// subquery finds them through zenterel_menu; deleting menus first would leave these rows
		// unreachable.
		db.query(not_delete_m_no); // 여기서 데이터와 다른 row 는 삭제처리 됨.
		db.query(" ) ");
		
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no") );
		// Each statement that includes not_delete_m_no needs its nd_m_no_ markers bound again
		// after its own prepare().
		setNotDeleteMno(db, not_delete_values);
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList() );
		
		
		//menu lang 삭제
		db.query(" delete from zenterel_lang where client=:client and lang_cd in ( ");
		db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no  ");
		db.query(not_delete_m_no); // 여기서 데이터와 다른 row 는 삭제처리 됨.
		db.query(" ) ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no") );
		setNotDeleteMno(db, not_delete_values);
		db.execute();
		
		
		
		/*----menu lang 삭제 end---------------------*/
		
		
		
		/*----menu hidden 삭제 start-------------------*/
		
		// menu hidden 이력 저장
		db.query(" select * from zenterel_menu_hidden where client=:client and m_no in ( ");
		db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no ");
		// Same order as the lang step: the hidden rows are found through zenterel_menu and must go
		// before the menu rows.
		db.query(not_delete_m_no); // 여기서 데이터와 다른 row 는 삭제처리 됨.
		db.query(" ) ");
		
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no") );
		setNotDeleteMno(db, not_delete_values);
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList() );
		
		
		//menu hidden 삭제
		db.query(" delete from zenterel_menu_hidden where client=:client and m_no in ( ");
		db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no ");
		db.query(not_delete_m_no); // 여기서 데이터와 다른 row 는 삭제처리 됨.
		db.query(" ) ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no") );
		setNotDeleteMno(db, not_delete_values);
		db.execute();
		
		
		
		/*----menu hidden 삭제 end---------------------*/
		
		
		
		
		/*----menu 삭제 start-------------------*/
		
		// menu contents 이력 저장
		db.query(" select * from zenterel_menu where client=:client and g_no=:g_no ");
		db.query(not_delete_m_no); // 여기서 데이터와 다른 row 는 삭제처리 됨.
		
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no") );
		setNotDeleteMno(db, not_delete_values);
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList() );
		
		
		//menu contents 삭제
		db.query(" delete from zenterel_menu where client=:client and g_no=:g_no ");
		db.query(not_delete_m_no); // 여기서 데이터와 다른 row 는 삭제처리 됨.
		
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no") );
		setNotDeleteMno(db, not_delete_values);
		db.execute();
		
		/*----menu 삭제 end---------------------*/
	
		
	//---- MENU 삭제 쿼리 끝
	
	
	
	
	//---- MENU 갱신 쿼리 시작
		
		if ( ro.getInt("m_size") > 0 ) {
			// update
			int array_size = ro.getInt("m_size");
			// Updates each submitted item that has an m_no, capturing its stored row first. Its
			// key is decoded again with the same IP and session id used for the keep-list.
			for ( int i = 0; i < array_size; i++ ) {
				String m_no = ro.getString("m_"+i+"_no");
				if ( m_no != null && !"".equals(m_no) ) {
					
					// menu 이력 저장
					db.query(" select * from zenterel_menu where client=:client and g_no=:g_no and m_no=:m_no ");
					db.prepare();
					db.set("client", user.client );
					db.set("g_no", ro.getString("g_no"));
					db.set("m_no", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), ro.getString("m_"+i+"_no")));
					db.execute();
					changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList() );
					
					// menu update
					db.query(" update zenterel_menu set depth1=:depth1,depth2=:depth2,depth3=:depth3,depth4=:depth4,depth5=:depth5,m_name=:m_name,m_text=:m_text,m_url=:m_url,fold_flag=:fold_flag,popup_flag=:popup_flag,popup_width=:popup_width,popup_height=:popup_height,visible_flag=:visible_flag,c_date=sysdate,c_user=:u_no where client=:client and g_no=:g_no and m_no=:m_no ");
					db.prepare();
					db.set("client", user.client);
					db.set("g_no", ro.getString("g_no") );
					db.set("m_no", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), ro.getString("m_"+i+"_no")));
					db.set("depth1", ro.getInt("m_"+i+"_depth1"));
					db.set("depth2", ro.getInt("m_"+i+"_depth2"));
					db.set("depth3", ro.getInt("m_"+i+"_depth3"));
					db.set("depth4", ro.getInt("m_"+i+"_depth4"));
					db.set("depth5", ro.getInt("m_"+i+"_depth5"));
					
					db.set("m_name", ro.getString("m_"+i+"_name"));
					db.set("m_text", ro.getString("m_"+i+"_text"));
					db.set("m_url", ro.getString("m_"+i+"_url"));
					db.set("fold_flag", ro.getString("m_"+i+"_fold_flag"));
					
					
					db.set("popup_flag", ro.getString("m_"+i+"_popup_flag"));
					db.set("popup_width", ro.getInt("m_"+i+"_popup_width"));
					db.set("popup_height", ro.getInt("m_"+i+"_popup_height"));
					db.set("visible_flag", ro.getString("m_"+i+"_visible_flag"));
					db.set("u_no", user.u_no );
					
					db.execute();
				}
			}
			
			
			// insert
			int array_size2 = ro.getInt("m_size");
			// New items are inserted only after the deletes. Their freshly generated keys are not
			// in the keep-list, so the NOT IN deletes would otherwise remove them in the same
			// call.
			for ( int i = 0; i < array_size2; i++ ) {
				String m_no = ro.getString("m_"+i+"_no");
				if ( m_no == null || "".equals(m_no) ) {
					db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,sysdate,:u_no) ");
					db.prepare();
					db.set("client", user.client);
					db.set("g_no", ro.getString("g_no") );
					db.set("depth1", ro.getInt("m_"+i+"_depth1"));
					db.set("depth2", ro.getInt("m_"+i+"_depth2"));
					db.set("depth3", ro.getInt("m_"+i+"_depth3"));
					db.set("depth4", ro.getInt("m_"+i+"_depth4"));
					db.set("depth5", ro.getInt("m_"+i+"_depth5"));
					// Each new item gets a key from JKey.getSequence("M").
					db.set("m_no", JKey.getSequence("M") );
					
					db.set("m_name", ro.getString("m_"+i+"_name"));
					db.set("m_text", ro.getString("m_"+i+"_text"));
					db.set("m_url", ro.getString("m_"+i+"_url"));
					db.set("fold_flag", ro.getString("m_"+i+"_fold_flag"));
					
					
					db.set("popup_flag", ro.getString("m_"+i+"_popup_flag"));
					db.set("popup_width", ro.getInt("m_"+i+"_popup_width"));
					db.set("popup_height", ro.getInt("m_"+i+"_popup_height"));
					db.set("visible_flag", ro.getString("m_"+i+"_visible_flag"));
					db.set("u_no", user.u_no );
					db.execute();
				}
			}
			
		} // m_size > 0
		
		
		//---- MENU 갱신 쿼리 끝
	
	}

	/**
	 * Binds each kept key to nd_m_no_0, nd_m_no_1, and so on, in list order, matching the markers
	 * built in setMenuUpdate. An empty list binds nothing.
	 */
	private void setNotDeleteMno(DataBase db, List<String> values) throws Exception {
		for (int i = 0; i < values.size(); i++) {
			db.set("nd_m_no_" + i, values.get(i));
		}
	}

	/**
	 * Returns false when any zenterel_menu_auth row of the session client still references the
	 * requested group, and true otherwise.
	 */
	@Override
	public boolean getMenuDeleteValidationFlag(RequestObject ro) throws Exception {
		/*
		 * 메뉴그룹 삭제 유효성체크
		 * */
		DataBase db = getDatabase();
		boolean rv = true;
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select 1 cnt from zenterel_menu_auth where client=:client and g_no=:g_no and rownum=1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no") );
		db.execute();
		
		// The query yields one row with cnt 1 when any zenterel_menu_auth row references the group
		// and no row otherwise; deletion is allowed only when no row is found.
		if ( db.getInt("cnt") > 0 ) {
			rv = false;
		}
		
		return rv;
	}




	/**
	 * Logs and removes, in a fixed order, every row tied to one group. The order is: lang rows for
	 * the group key and for each item key, control and SSO auth rows, hidden-menu rows, item rows,
	 * and finally the group row. Each table is snapshotted under one change number before its
	 * delete. zenterel_menu_auth rows are not touched here.
	 */
	@Override
	public void setMenuDelete(RequestObject ro) throws Exception {
		/*
		 * 메뉴그룹 삭제 (언어, 컨트롤권한, SSO권한, 숨김정보, 메뉴컨텐츠, 메뉴그룹 순서로 이력 저장 후 삭제)
		 * */
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "MENU");
		
		
		// 메뉴그룹, 컨텐츠 언어삭제
		db.query(" select * from zenterel_lang where client=:client and lang_cd in (select g_no from zenterel_menu_group where client=:client and g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList() );
		
		db.query(" delete from zenterel_lang where client=:client and lang_cd in (select g_no from zenterel_menu_group where client=:client and g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		// These lang rows are keyed by the group's item numbers. They are found through
		// zenterel_menu, so they must be handled before the item rows are deleted.
		db.query(" select * from zenterel_lang where client=:client and lang_cd in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList() );
		
		
		db.query(" delete from zenterel_lang where client=:client and lang_cd in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		
		//컨트롤권한삭제
		db.query(" select * from zenterel_control_auth where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_control_auth", db.getDList() );
		
		db.query(" delete from zenterel_control_auth where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		//sso권한삭제
		db.query(" select * from zenterel_sso_auth where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_sso_auth", db.getDList() );
		
		db.query(" delete from zenterel_sso_auth where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		
		//숨김정보삭제
		db.query(" select * from zenterel_menu_hidden where client=:client and m_no in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList() );
		
		db.query(" delete from zenterel_menu_hidden where client=:client and m_no in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		
		//메뉴컨텐츠삭제
		db.query(" select * from zenterel_menu where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList() );
		
		db.query(" delete from zenterel_menu where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		
		// 메뉴그룹
		db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_menu_group", db.getDList() );
		
		// The group row goes last; the lang delete for the group key above looks it up in
		// zenterel_menu_group.
		db.query(" delete from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no") );
		db.execute();
		
		
	}



	/**
	 * Copies an existing group and its items under a new group key, and returns that new key.
	 * Lang, auth and hidden rows are not copied.
	 */
	@Override
	public String setMenuCopyInsert(RequestObject ro) throws Exception {
		String rvalue = "";
		/*
		 * 메뉴그룹 등록(copy)
		 * */
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		// 메뉴그룹 insert
		String g_no = JKey.getSequence("G");
		rvalue = g_no;
		
		// This value is written into g_name of the copy, in place of the source group's name.
		String copy_id = "?";

		// The copy is made with INSERT ... SELECT. It keeps the source's theme, text, home URL,
		// visibility, sort, multi_flag and time_out, and stamps the session user and sysdate as
		// the creator.
		db.query(" insert into zenterel_menu_group(client, g_no, t_no, g_name, g_text, g_home_url, visible_flag, g_sort, a_date, a_user, multi_flag, time_out) select :client, :ig_no, t_no, :copy_id, g_text, g_home_url, visible_flag, g_sort, sysdate, :u_no, multi_flag, time_out from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ig_no", g_no);
		db.set("u_no", user.u_no );
		db.set("g_no", ro.getString("g_no") );
		db.set("copy_id", copy_id);
		db.execute();
		
		
		/* zenterel_menu */
		// insert 전에 원본을 select 함
		db.query(" select :client client,:ig_no g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,sysdate,:u_no a_user from zenterel_menu where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ig_no", g_no);
		db.set("u_no", user.u_no );
		db.set("g_no", ro.getString("g_no") );
		db.execute();
		
		DList menulist = db.getDList();
		
		// Each source item is inserted once with a fresh JKey.getSequence("M") key. The depth
		// columns are copied unchanged, so the copy keeps the same tree layout.
		while (menulist.next()) {

			// menu_no 새로 생성
			String m_no = JKey.getSequence("M");
			
			db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,sysdate,:a_user) ");
			db.prepare();
			db.set("client", user.client);
			// Reads the g_no alias of the select, which holds the new group key and not the source
			// group key.
			db.set("g_no", menulist.getString("g_no"));
			db.set("depth1", menulist.getString("depth1"));
			db.set("depth2", menulist.getString("depth2"));
			db.set("depth3", menulist.getString("depth3"));
			db.set("depth4", menulist.getString("depth4"));
			db.set("depth5", menulist.getString("depth5"));
			db.set("m_no", m_no);
			db.set("m_name", menulist.getString("m_name"));	
			db.set("m_text", menulist.getString("m_text"));	
			db.set("m_url", menulist.getString("m_url"));	
			db.set("fold_flag", menulist.getString("fold_flag"));	
			db.set("popup_flag", menulist.getString("popup_flag"));	
			db.set("popup_width", menulist.getString("popup_width"));
			db.set("popup_height", menulist.getString("popup_height"));
			db.set("visible_flag", menulist.getString("visible_flag"));
			// Reads the a_user alias of the select, which is the session user's number bound
			// earlier.
			db.set("a_user", menulist.getString("a_user"));
			db.execute();
		}
		
		
		return rvalue;
	}




	/**
	 * Pages through the log entries of one group, ten per page, newest first. Each entry is joined
	 * to its item name and to the login id of the user it records.
	 */
	@Override
	public DList getMenuLogList(RequestObject ro) throws Exception {
		/*
		 * 메뉴 이력 리스트
		 * */
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query("select t3.u_id, t2.m_name, t1.a_date from zenterel_menu_log t1, zenterel_menu t2, zenterel_user t3");
		db.query("where t1.client=:client and t2.client=:client and t3.client=:client");
		db.query("and t2.g_no=:g_no and t1.m_no=t2.m_no and t1.u_no=t3.u_no");
		db.query("order by t1.a_date desc");
		db.preparePage();	
		
		db.set("client", user.client );
		db.set("g_no", ro.getString("g_no") );
		
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();
		return db.getDList();
	}




	/**
	 * Pages through the controls linked to one group through zenterel_control_auth, ten per page,
	 * with the use_flag of each link.
	 */
	@Override
	public DList getMenuControlList(RequestObject ro) throws Exception {
		/*
		 * 메뉴 컨트롤 리스트
		 * */
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query("select t1.c_no, t1.c_action, t1.c_domethod, t1.c_url, t2.use_flag  from zenterel_control t1, zenterel_control_auth t2 where t1.c_no=t2.c_no and t2.client=:client and t2.g_no=:g_no ");
		
		if (!ro.nullString("r_path")) {
			 db.query(" and (c_action like :r_path or c_domethod like :r_path or c_url like :r_path) ");
			 // The term is wrapped as %term%, so one :r_path binding gives a case-sensitive
			 // substring match against c_action, c_domethod or c_url.
			 db.set("r_path", "%"+ ro.getString("r_path") +"%");
		}
		
		db.query("order by t1.c_action,c_domethod");
		db.preparePage();	
	
		db.set("client", user.client );
		db.set("g_no", ro.getString("g_no") );
		
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();
		return db.getDList();
	}




	/**
	 * Lists the top two levels of every group the requested user holds a zenterel_menu_auth row
	 * for. Each row carries the user's block and home-hide flags for the group, and whether the
	 * user has hidden that item. The user comes from the request's u_no, not from the session.
	 */
	@Override
	public DList getMenuHiddenList(RequestObject ro) throws Exception {
		/*
		 * 메뉴숨김정보리스트
		 * */
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query("select  ");
		
		db.query("b.g_no,");
		db.query("b.g_name,");
		db.query("b.g_home_url,");
		db.query("b.visible_flag g_visible_flag,");
		
		db.query("c.block_flag,");
		db.query("c.home_hidden,");
		db.query("c.u_no,");
		
		db.query("a.m_no,");
		db.query("a.m_name,");
		db.query("a.visible_flag m_visible_flag, ");
		// The value is 'Y' when a zenterel_menu_hidden row exists for this user and item, and null
		// otherwise.
		db.query("(select 'Y' from zenterel_menu_hidden where client=:client and u_no=:u_no and m_no=a.m_no and rownum=1) m_hidden_flag,");
		db.query("a.depth2,");
		db.query("a.fold_flag");
		
		db.query("from ");
		db.query("zenterel_menu a, zenterel_menu_group b, zenterel_menu_auth c");
		
		db.query("where ");		
		db.query("a.client=:client ");
		db.query("and b.client=:client");
		db.query("and c.client=:client");
		
		db.query("and a.g_no=b.g_no");		
		db.query("and a.g_no=c.g_no");
		db.query("and c.u_no=:u_no");
		// Requiring depth3, depth4 and depth5 to be 0 keeps only first- and second-level items.
		db.query("and a.depth3=0 ");
		db.query("and a.depth4=0 ");
		db.query("and a.depth5=0 ");		
		// decode picks the user's own g_sort from the auth row unless it is 0, in which case the
		// group's g_sort is used. For example, c.g_sort 0 with b.g_sort 5 sorts the group at 5.
		db.query("order by decode(c.g_sort,0,b.g_sort,c.g_sort) asc,depth1, depth2");
		db.prepare();	
		db.set("client", user.client );
		db.set("u_no", ro.getString("u_no") );
		db.execute();
		
		return db.getDList();
	}

	/**
	 * Marks one group as blocked for the requested user. It captures that user's auth row for the
	 * group and then sets block_flag to 'Y'. The group key comes from the g_block request value.
	 */
	@Override
	public void setMenuBlockUpdate(RequestObject ro) throws Exception {
		/*
		 * 메뉴그룹 차단
		 * */
		String g_block 	= ro.getString("g_block");
		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "MENU");
		
		db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client );
		db.set("u_no", ro.getString("u_no") );
		db.set("g_no", g_block );
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList() );
		
		
		// If the user has no auth row for this group, the update changes nothing and no row is
		// created.
		db.query("update zenterel_menu_auth set block_flag='Y' where client=:client and u_no=:u_no and g_no=:g_no ");
		db.prepare();
		db.set("client", user.client );
		db.set("u_no", ro.getString("u_no") );
		db.set("g_no", g_block );
		db.execute();
		
	}




	/**
	 * Hides one group from the requested user's home view by setting home_hidden to 'Y' on that
	 * user's auth row. The row is captured first. The group key comes from g_hidden.
	 */
	@Override
	public void setMenuHomeHiddenUpdate(RequestObject ro) throws Exception {
		/*
		 * 메뉴그룹 숨김
		 * */
		String g_hidden 	= ro.getString("g_hidden");
		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "MENU");
		
		db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no and g_no=:g_no");
		db.prepare();
		db.set("client", user.client );
		db.set("u_no", ro.getString("u_no") );
		db.set("g_no", g_hidden );
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList() );
		
		
		db.query("update zenterel_menu_auth set home_hidden='Y' where client=:client and u_no=:u_no and g_no=:g_no");
		db.prepare();
		db.set("client", user.client );
		db.set("u_no", ro.getString("u_no") );
		db.set("g_no", g_hidden );
		db.execute();
		
		
	}


	/**
	 * Adds a hidden-menu row for the requested user and the item in m_hidden. The session user is
	 * recorded as a_user. No change snapshot is taken for this insert.
	 */
	@Override
	public void setMenuHiddenInsert(RequestObject ro) throws Exception {
		/*
		 * 메뉴 숨김
		 * */
		String m_hidden		= ro.getString("m_hidden");
		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query("insert into zenterel_menu_hidden(client,u_no,m_no,a_date,a_user) values(:client,:u_no,:m_no,sysdate,:au_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", ro.getString("u_no") );
		db.set("m_no", m_hidden);
		db.set("au_no", user.u_no);
		db.execute();
	}


	/**
	 * Undoes every block, home-hide and item-hide setting of the requested user at once, capturing
	 * the rows before each step.
	 */
	@Override
	public void setMenuHiddenDelete(RequestObject ro) throws Exception {
		/*
		 * 메뉴 숨김 해제/ 차단해제 / 숨김해제
		 * */
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "MENU");
		
		/*[block flag Init]*/
		db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client );
		db.set("u_no", ro.getString("u_no") );
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList() );
		
		// Resets both flags to 'N' on every auth row of the user, across all groups, not just one
		// group.
		db.query("update zenterel_menu_auth set block_flag='N',home_hidden='N' where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client );
		db.set("u_no", ro.getString("u_no") );
		db.execute();
		
		
		/*[hidden menuContents Init]*/
		db.query("select * from zenterel_menu_hidden where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client );
		db.set("u_no", ro.getString("u_no") );
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList() );
		
		// Removes all of the user's hidden-menu rows, so every item becomes visible again.
		db.query("delete from zenterel_menu_hidden where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client );
		db.set("u_no", ro.getString("u_no") );
		db.execute();
		

		
	}


}
