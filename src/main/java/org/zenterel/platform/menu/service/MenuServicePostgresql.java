/*
 * Reads and writes menu groups, their tree of menu items, and per-user menu visibility flags in
 * PostgreSQL. Every query is filtered by a client value, taken from the current ZenteRelUser
 * except in the getMenuItemList overload that receives it as an argument. Each method gets its own
 * DataBase, builds SQL by appending fragments with query, then prepares, binds named parameters
 * and executes; paged lists use preparePage and setPage in place of prepare. The update, delete,
 * block, home-hidden and hidden-reset methods first open a change record with
 * CommonService.setChange and hand the rows about to be updated or deleted to setChangeData, so
 * each snapshot select must run before its matching write. Menu items arrive as indexed request
 * fields m_0_… through m_{m_size-1}_….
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

//=================================================
// MenuServicePostgresql Service
//=================================================
public class MenuServicePostgresql extends ZenteRelService
  implements MenuService
{
  /**
   * The instance is obtained from ServiceFactory, keyed by this class, rather than by calling a
   * constructor, and is returned typed as the MenuService interface.
   */
  public static MenuService getInstance()
  {
    return (MenuService)ServiceFactory.getInstance(MenuServicePostgresql.class);
  }
  
  // 메뉴그룹 리스트	
  @Override
  public DList getMenuGroupList(RequestObject ro) throws Exception
  {
    // Returns one page of menu groups, ten rows per page, with a zenterel_row number that follows
    // the chosen sort order.
    DataBase db = getDatabase();        
    UserBean user = ZenteRelUser.getUser();
          
    db.query(" select ");
    // The window ordering is assembled in pieces: an optional user sort first, then always
    // visible_flag desc and g_sort as tie-breakers.
    db.query(" row_number() over (order by ");
    
    if(!ro.nullString("jskvar_sort"))
    {
      // Column names and sort direction cannot be bind parameters, so they are spliced in as text
      // through the ;-prefixed tokens, and the isRange checks limit them to g_sort or a_date and
      // to blank, asc or desc. For example, jskvar_sort=a_date with jskvar_sort_type=desc gives
      // "order by a_date desc, visible_flag desc, g_sort"; any other sort value leaves only the
      // default tie-breakers.
      if(ValidCheck.isRange(new String[]{"g_sort","a_date"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[]{"","asc","desc"}, ro.getString("jskvar_sort_type")))
      {
        db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
        db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
        db.query(" ;jskvar_sort ;jskvar_sort_type, ");
      }
    }
      
    db.query(				"visible_flag desc, g_sort) as zenterel_row, ");
    db.query(				" * from  zenterel_menu_group where client=:client ");
    
    if(!ro.nullString("g_name")) {
      // A group matches if its own name contains the text, or if a MENU-kind zenterel_lang row
      // whose lang_cd is the group's g_no contains it; both sides are upper-cased, so the match
      // ignores case.
      db.query(				" and (upper(g_name) like '%'||upper(:g_name)||'%' ");
      db.query("or g_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='MENU' and upper(lang_value) like '%'||upper(:g_name)||'%')) ");
      db.set("g_name", ro.getString("g_name"));
    }
                
    if(!ro.nullString("g_text")) {
      // Both g_text and the bound value are upper-cased, so this match is case-insensitive against
      // the stored text.
      db.query(				" and upper(g_text) like '%'||upper(:g_text)||'%' ");
      db.set("g_text", ro.getString("g_text"));
    }
    
    db.preparePage();
    db.set("client", user.client);
    // Pages of 10 rows, numbered by the zenterel_row window value.
    db.setPage(ro.getPage("j_page"), 10);
    db.execute();	
    return db.getDList();    
  }
  
  // 메뉴그룹 정보
  @Override
  public DData getMenuGroupInfo(RequestObject ro) throws Exception
  {
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    
    db.query( " select a.*, ");
    // The theme name comes from a correlated subquery with limit 1, so at most one name is
    // attached, and the column is null when no theme row matches t_no.
    db.query( " (select t_name from zenterel_theme where client=:client and t_no=a.t_no limit 1) t_name ");
    db.query( " from zenterel_menu_group a where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    return db.getDData();
  }
  
  // 메뉴그룹 변경이력
  @Override
  public DData getMenuGroupChangeInfo(RequestObject ro) throws Exception
  {
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    
    // Returns the add and change audit data of one group: dates are formatted as text, and each
    // user column is given twice, as the stored user number (a_u_no, c_u_no) and as the u_id and
    // u_name looked up in zenterel_user, which are null when no user row matches.
    db.query( "  select  ");			
    db.query( "  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");			
    db.query( "  a_user a_u_no,");				 
    db.query( "  (select u_id from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_user,");	
    db.query( "  (select u_name from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_name,");	
    db.query( "  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");			
    db.query( "  c_user c_u_no,");				 
    db.query( "  (select u_id from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_user, ");	
    db.query( "  (select u_name from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_name");	
    db.query( "  from zenterel_menu_group t1  ");
    db.query( "  where client=:client and g_no=:g_no limit 1 ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    return db.getDData();
  }
  
  // 메뉴그룹의 메뉴 목록 (트리 순서)
  @Override
  public DList getMenuItemList(RequestObject ro) throws Exception
  {
    DataBase db = getDatabase();
    
    // Ordering by depth1 through depth5 lists the items in tree order, each parent before its
    // children, provided the depth columns encode the position at each level.
    db.query( " select * from zenterel_menu where client=:client and g_no=:g_no order by depth1, depth2, depth3, depth4, depth5 ");
    db.prepare();
    db.set("client", ZenteRelUser.getUser().client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    return db.getDList();
  }
  
  // 메뉴그룹의 메뉴 목록 (트리 순서)
  @Override
  public DList getMenuItemList(String client, String g_no) throws Exception
  {
    DataBase db = getDatabase();
    
    // Same query as the request-based overload, but client and group come from the caller, so it
    // does not need a current user.
    db.query( " select * from zenterel_menu where client=:client and g_no=:g_no order by depth1, depth2, depth3, depth4, depth5 ");
    db.prepare();
    db.set("client", client);
    db.set("g_no", g_no);
    db.execute();
    return db.getDList();
  }
  
  // 메뉴저장(신규)
  @Override
  public void setMenuInsert(RequestObject ro) throws Exception
  {
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();	
    
    // One group key is drawn here and reused as g_no for every menu row inserted below, tying the
    // items to the new group.
    String g_no = JKey.getSequence("G");		// 메뉴그룹번호 
    
    // The group's a_date is set by the database with now(), and a_user is the current user's
    // number.
    db.query(" insert into zenterel_menu_group(client, g_no, t_no, g_name, g_text, g_home_url, visible_flag, g_sort, a_date, a_user, multi_flag, time_out) values(:client,:g_no, :t_no, :g_name, :g_text, :g_home_url, :visible_flag, :g_sort, now(), :u_no, :multi_flag, :time_out) ");
    db.prepare();	
    db.set("client", user.client);
    db.set("g_no", g_no);
    db.set("t_no", ro.getString("t_no"));
    db.set("g_name", ro.getString("g_name"));
    db.set("g_text", ro.getString("g_text"));
    db.set("g_home_url", ro.getString("g_home_url"));
    db.set("visible_flag", ro.getString("visible_flag"));
    db.set("g_sort", ro.getInt("g_sort"));
    db.set("multi_flag", ro.getString("multi_flag"));
    db.set("time_out", ro.getInt("time_out"));
    db.set("u_no", user.u_no);
    db.execute();	
    
    // The menu insert is prepared once and run as a batch: each row binds all its parameters,
    // including the unchanging client, u_no and g_no, then addBatch queues it, and executeBatch
    // sends them together. With m_size=2 the loop reads m_0_depth1 through m_0_visible_flag, then
    // the same fields with m_1_; with m_size=0 nothing is queued.
    db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,now(),:u_no) ");
    db.prepare();
    int array_size = ro.getInt("m_size");
    for(int i = 0; i < array_size; ++i)
    {
      db.set("client", user.client);
      db.set("u_no", user.u_no);
      db.set("g_no", g_no);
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
      
      // Each menu item gets its own key from the M sequence; keys are never taken from the request
      // on insert.
      db.set("m_no", JKey.getSequence("M"));
      db.addBatch();
    }
    db.executeBatch();	
  }
  
  // 메뉴수정
  @Override
  public void setMenuUpdate(RequestObject ro) throws Exception
  {
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    CommonService changeservice = CommonServiceFactory.getInstance();
    
    // The change record is opened before any write so that every snapshot taken below is filed
    // under the same ch_no.
    String ch_no = changeservice.setChange(db, "UPDATE", "MENU");		
    
    db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    // The group row is captured as it was before the update that follows.
    changeservice.setChangeData(db, ch_no, "zenterel_menu_group", db.getDList());
    
    db.query(" update zenterel_menu_group set t_no=:t_no, g_name=:g_name, g_text=:g_text, g_home_url=:g_home_url, visible_flag=:visible_flag, g_sort=:g_sort, c_date=now(), c_user=:u_no, multi_flag=:multi_flag, time_out=:time_out where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.set("t_no", ro.getString("t_no"));
    db.set("g_name", ro.getString("g_name"));
    db.set("g_text", ro.getString("g_text"));
    db.set("g_home_url", ro.getString("g_home_url"));
    db.set("visible_flag", ro.getString("visible_flag"));
    db.set("g_sort", ro.getInt("g_sort"));
    db.set("multi_flag", ro.getString("multi_flag"));
    db.set("time_out", ro.getInt("time_out"));
    db.set("u_no", user.u_no);
    db.execute();	
    
    // not_delete_m_no stays empty when no items are submitted, which makes the deletes below
    // remove every menu of the group.
    String not_delete_m_no = "";
    List<String> keep_m_no = new ArrayList<String>();
    
    if(ro.getInt("m_size") > 0) {
      
      StringBuilder m_no_array = new StringBuilder();
      
      // The seed keeps the NOT IN list non-empty and lets each kept key be appended with a leading
      // comma. Two kept items give "('X',:keep0_m_no,:keep1_m_no)"; with no kept items only the
      // seed is in the list.
      m_no_array.append("'X'");
            
      int array_size = ro.getInt("m_size");
      
    	for(int i = 0; i < array_size; ++i)	{
	  
	  // An item with a non-empty m_no is an existing menu to keep and update; an item with a null
	  // or empty m_no is new and is inserted later.
	  String m_no = ro.getString("m_"+i+"_no");
	  
	  if(m_no != null && !"".equals(m_no)) {
	    // 유지할 메뉴번호는 바인드 변수로 전달
	    m_no_array.append(",:keep"+keep_m_no.size()+"_m_no");
	    // The placeholder index is the list size read before add, so keepN in the SQL lines up
	    // with element N of keep_m_no, which setKeepMenuNo binds. The stored value is the
	    // submitted m_no passed through CoreUtils.toDecode with the request's IP and session id.
	    keep_m_no.add(String.valueOf(CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), m_no)));
	  }
      }
      
      // This fragment is appended to every later select and delete, so each of them must be
      // followed by setKeepMenuNo after prepare to bind its keepN placeholders.
      not_delete_m_no = " and m_no not in ("+m_no_array.toString()+") ";
    }

    // 유지할 메뉴를 제외하고 삭제
    db.query(" select * from zenterel_lang where client=:client and lang_cd in ( ");
    db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no  ");
    db.query( not_delete_m_no );
    db.query(" ) ");
    db.prepare();
    setKeepMenuNo(db, keep_m_no);
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
    
    // Language and hidden rows are removed before zenterel_menu itself, because their subquery finds
    // the rows to drop through zenterel_menu; once the menus are gone it would match nothing.
    db.query(" delete from zenterel_lang where client=:client and lang_cd in ( ");
    db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no  ");
    db.query( not_delete_m_no ); 
    db.query(" ) ");
    db.prepare();
    setKeepMenuNo(db, keep_m_no);
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    
    // Hidden-menu rows are snapshotted and deleted by the same rule, before the menus they refer
    // to are removed.
    db.query(" select * from zenterel_menu_hidden where client=:client and m_no in ( ");
    db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no ");
    db.query( not_delete_m_no );
    db.query(" ) ");
    db.prepare();
    setKeepMenuNo(db, keep_m_no);
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList());
    
    db.query(" delete from zenterel_menu_hidden where client=:client and m_no in ( ");
    db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no ");
    db.query( not_delete_m_no ); 
    db.query(" ) ");
    db.prepare();
    setKeepMenuNo(db, keep_m_no);
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    
    // The menus themselves are snapshotted and deleted last, using the same keep filter directly
    // in the WHERE clause.
    db.query(" select * from zenterel_menu where client=:client and g_no=:g_no ");
    db.query(not_delete_m_no);
    db.prepare();
    setKeepMenuNo(db, keep_m_no);
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList());
    
    db.query(" delete from zenterel_menu where client=:client and g_no=:g_no ");
    db.query(not_delete_m_no);
    db.prepare();
    setKeepMenuNo(db, keep_m_no);
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    
    
    // The kept items are updated in a first pass and the new items inserted in a second, both
    // after the deletes; a new row inserted earlier would have a key outside the keep list and
    // would be removed by the delete above.
    if(ro.getInt("m_size") > 0) {
      int array_size = ro.getInt("m_size");
      for(int i = 0; i < array_size; ++i)	{      
        String m_no = ro.getString("m_"+i+"_no");
        if(m_no != null && !"".equals(m_no)) {          
          // Each kept menu's current row is recorded under ch_no before it is overwritten.
          db.query(" select * from zenterel_menu where client=:client and g_no=:g_no and m_no=:m_no ");
          db.prepare();
          db.set("client", user.client);
          db.set("g_no", ro.getString("g_no"));
          // The key is decoded again from the request field rather than taken from keep_m_no; the
          // update below does the same, so all three use the same decoded value.
          db.set("m_no", CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), ro.getString("m_"+i+"_no")));
          db.execute();
          changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList());          
          
          // All editable columns are rewritten from the request, c_date is set by now() and c_user
          // is the current user; a_date and a_user keep their original values.
          db.query(" update zenterel_menu set depth1=:depth1,depth2=:depth2,depth3=:depth3,depth4=:depth4,depth5=:depth5,m_name=:m_name,m_text=:m_text,m_url=:m_url,fold_flag=:fold_flag,popup_flag=:popup_flag,popup_width=:popup_width,popup_height=:popup_height,visible_flag=:visible_flag,c_date=now(),c_user=:u_no where client=:client and g_no=:g_no and m_no=:m_no ");
          db.prepare();
          db.set("client", user.client);
          db.set("g_no", ro.getString("g_no"));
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
          db.set("u_no", user.u_no);
          db.execute();
        }
      }

      // New items are inserted one statement at a time, each with a fresh M key, under the group
      // number from the request.
      int array_size1 = ro.getInt("m_size");
      for(int i = 0; i < array_size1; ++i)
      {
        String m_no = ro.getString("m_"+i+"_no");
        if(m_no == null || "".equals(m_no)){
          db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,now(),:u_no) ");
          db.prepare();
          db.set("client", user.client);
          db.set("g_no", ro.getString("g_no"));
          db.set("depth1", ro.getInt("m_"+i+"_depth1"));
          db.set("depth2", ro.getInt("m_"+i+"_depth2"));
          db.set("depth3", ro.getInt("m_"+i+"_depth3"));
          db.set("depth4", ro.getInt("m_"+i+"_depth4"));
          db.set("depth5", ro.getInt("m_"+i+"_depth5"));
          db.set("m_no", JKey.getSequence("M"));
          db.set("m_name", ro.getString("m_"+i+"_name"));
          db.set("m_text", ro.getString("m_"+i+"_text"));
          db.set("m_url", ro.getString("m_"+i+"_url"));
          db.set("fold_flag", ro.getString("m_"+i+"_fold_flag"));
          db.set("popup_flag", ro.getString("m_"+i+"_popup_flag"));
          db.set("popup_width", ro.getInt("m_"+i+"_popup_width"));
          db.set("popup_height", ro.getInt("m_"+i+"_popup_height"));
          db.set("visible_flag", ro.getString("m_"+i+"_visible_flag"));
          db.set("u_no", user.u_no);
          db.execute();
        }
      }
    }
  }
  
  
  // 유지할 메뉴번호 바인드
  private void setKeepMenuNo(DataBase db, List<String> keep_m_no) throws Exception
  {
    // Binds keep0_m_no to keepN-1_m_no in list order; an empty list binds nothing, matching a
    // filter that is either empty or holds only the seed.
    for(int i = 0; i < keep_m_no.size(); ++i) {
      db.set("keep"+i+"_m_no", keep_m_no.get(i));
    }
  }
  
  // 메뉴삭제 유효성검사
  @Override
  public boolean getMenuDeleteValidationFlag(RequestObject ro) throws Exception
  {
    DataBase db = getDatabase();
    boolean rv = true;
    UserBean user = ZenteRelUser.getUser();
    
    // The query yields at most one row, with cnt 1, when any user menu authorization still refers
    // to the group.
    db.query(" select 1 cnt from zenterel_menu_auth where client=:client and g_no=:g_no limit 1 ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    // Any such row makes the result false; the result stays true only when no count above zero is
    // read.
    if(db.getInt("cnt") > 0) rv = false;
    return rv;
  }
  
  // 메뉴삭제
  @Override
  public void setMenuDelete(RequestObject ro) throws Exception
  {
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    
    CommonService changeservice = CommonServiceFactory.getInstance();
    // All removals below share one DELETE change record, and each table's rows are snapshotted
    // just before they are deleted.
    String ch_no = changeservice.setChange(db, "DELETE", "MENU");	
    
    //그룹명 삭제
    db.query(" select * from zenterel_lang where client=:client and lang_cd in (select g_no from zenterel_menu_group where client=:client and g_no=:g_no) ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
    
    db.query(" delete from zenterel_lang where client=:client and lang_cd in (select g_no from zenterel_menu_group where client=:client and g_no=:g_no) ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    
    //메뉴명 삭제
    db.query(" select * from zenterel_lang where client=:client and lang_cd in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
    
    db.query(" delete from zenterel_lang where client=:client and lang_cd in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    
    //컨트롤옵션 삭제
    db.query(" select * from zenterel_control_auth where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_control_auth", db.getDList());
    
    db.query(" delete from zenterel_control_auth where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    
    //SSO 권한 삭제
    db.query(" select * from zenterel_sso_auth where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_sso_auth", db.getDList());
    
    db.query(" delete from zenterel_sso_auth where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    
    //메뉴임시숨김 삭제
    db.query(" select * from zenterel_menu_hidden where client=:client and m_no in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList());
    
    db.query(" delete from zenterel_menu_hidden where client=:client and m_no in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    
    //메뉴삭제
    db.query(" select * from zenterel_menu where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_menu", db.getDList());
    
    // The menus go before the group, leaving the group row as the last thing removed.
    db.query(" delete from zenterel_menu where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    
    //메뉴그룹삭제
    db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_menu_group", db.getDList());
    
    db.query(" delete from zenterel_menu_group where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
  }
  
  // 메뉴복사시 저장처리
  @Override
  public String setMenuCopyInsert(RequestObject ro) throws Exception
  {
    String rvalue = "";
    
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    
    // The new group key is returned to the caller whether or not the source group exists; if it
    // does not, the insert-select adds nothing and no menus are copied.
    String g_no = JKey.getSequence("G");		// 메뉴그룹번호
    
    rvalue = g_no;
    
    //메뉴그룹 복사 처리
    String copy_id = "?";
    
    
    // The group copy is an insert-select: theme, text, home URL, visibility, sort, multi flag and
    // time-out come from the source row, while g_name is replaced by the bound copy_id, and a_date
    // and a_user are set to now() and the current user.
    db.query(" insert into zenterel_menu_group(client, g_no, t_no, g_name, g_text, g_home_url, visible_flag, g_sort, a_date, a_user, multi_flag, time_out) ");
    db.query(	"select :client, :ig_no, t_no, :copy_id, g_text, g_home_url, visible_flag, g_sort, now(), :u_no, multi_flag, time_out ");
    db.query(				"from zenterel_menu_group where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("ig_no", g_no);
    db.set("u_no", user.u_no);
    db.set("g_no", ro.getString("g_no"));
    db.set("copy_id", copy_id);
    db.execute();
    
    //메뉴 복사처리 생성한다.
    db.query(" select :client client,:ig_no g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,now(),:u_no a_user from zenterel_menu where client=:client and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("ig_no", g_no);
    db.set("u_no", user.u_no);
    db.set("g_no", ro.getString("g_no"));
    db.execute();
    DList menulist = db.getDList();
    
    // Each copied menu gets a new M key; the source m_no is read but not reused, so the copy's
    // items never share keys with the original.
    while(menulist.next())
    {
      String m_no = JKey.getSequence("M");
      
      db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,now(),:a_user) ");
      db.prepare();
      db.set("client", user.client);
      db.set("g_no", menulist.getString("g_no"));
      // Values are read as strings from the fetched rows and bound as given, including the numeric
      // depth and popup size columns.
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
      db.set("a_user", menulist.getString("a_user"));
      db.execute();
    }
    
    return rvalue;
  }
  
  // 메뉴 로그 리스트
  @Override
  public DList getMenuLogList(RequestObject ro) throws Exception
  {
    // Returns a ten-row page of menu log entries for one group, newest first.
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
     
    db.query( " select ");			
    // Only log rows whose menu still exists in zenterel_menu and whose user exists in zenterel_user
    // are listed, because both are inner joins.
    db.query( " row_number() over (order by t1.a_date desc) as zenterel_row, ");  
    // The joins attach the menu name from zenterel_menu and the login id from zenterel_user to
    // each log row.
    db.query( 				"t3.u_id, t2.m_name, t1.a_date from zenterel_menu_log t1, zenterel_menu t2, zenterel_user t3");
    db.query( 				"where t1.client=:client and t2.client=:client and t3.client=:client");
    // The group filter applies through zenterel_menu, so log rows count only when their menu
    // belongs to g_no.
    db.query( 				"and t2.g_no=:g_no and t1.m_no=t2.m_no and t1.u_no=t3.u_no");
    
    db.preparePage();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.setPage(ro.getPage("j_page"), 10);
    db.execute();	
    return db.getDList();    
  }
  
  // 메뉴그룹 컨트롤옵션 리스트	
  @Override
  public DList getMenuControlList(RequestObject ro) throws Exception
  {
    // Returns a ten-row page of controls that have an authorization row for the group, with that
    // row's use_flag.
    DataBase db = getDatabase();        
    UserBean user = ZenteRelUser.getUser();
     
    
    db.query(" select ");
    db.query(" row_number() over (order by t1.c_action,c_domethod) as zenterel_row, ");  
    db.query( " t1.c_no, t1.c_action, t1.c_domethod, t1.c_url, t2.use_flag from zenterel_control t1, zenterel_control_auth t2 where t1.c_no=t2.c_no and t2.client=:client and t2.g_no=:g_no ");
    
    if(!ro.nullString("r_path")) {
      db.query(				" and (c_action like :r_path or c_domethod like :r_path or c_url like :r_path) ");
      // The filter text is wrapped in % on both sides for a substring match on action, method or
      // URL; unlike the group text filter, nothing is upper-cased here.
      db.set("r_path", ("%"+ro.getString("r_path")+"%"));
    }
    
    db.preparePage();
    db.set("client", user.client);
    db.set("g_no", ro.getString("g_no"));
    db.setPage(ro.getPage("j_page"), 10);
    db.execute();	
    return db.getDList();    
  }
  
  // 메뉴 임시숨김 리스트
  @Override
  public DList getMenuHiddenList(RequestObject ro) throws Exception
  {
    // Lists, for the user number given in the request rather than the current user, the menu
    // groups that user is authorized for and their items down to the second level only, since
    // depth3, depth4 and depth5 must be zero.
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
     
    
    db.query( "select  ");			
    db.query( "b.g_no,");			
    db.query( "b.g_name,");			
    db.query( "b.g_home_url,");	
    db.query( "b.visible_flag g_visible_flag,");		
    db.query( "c.block_flag,");			
    db.query( "c.home_hidden,");		    
    db.query( "c.u_no,");		  
    db.query( "a.m_no,");
    db.query( "a.m_name,");			
    db.query( "a.visible_flag m_visible_flag, ");	
    // m_hidden_flag is 'Y' when a hidden row exists for that user and menu, and null otherwise.
    db.query( "(select 'Y' from zenterel_menu_hidden where client=:client and u_no=:u_no and m_no=a.m_no limit 1) m_hidden_flag,");		
    db.query( "a.depth2,");			
    db.query( "a.fold_flag");		
    db.query( "from ");			
    db.query( "zenterel_menu a, zenterel_menu_group b, zenterel_menu_auth c");		
    db.query( "where ");			
    db.query( "a.client=:client ");	
    db.query( "and b.client=:client");
    db.query( "and c.client=:client");
    db.query( "and a.g_no=b.g_no");			
    db.query( "and a.g_no=c.g_no");
    db.query( "and c.u_no=:u_no");		
    db.query( "and a.depth3=0 ");			
    db.query( "and a.depth4=0 ");	
    db.query( "and a.depth5=0 ");		
    // A per-user sort of 0 falls back to the group's own g_sort: c.g_sort=0 with b.g_sort=3 sorts
    // the group as 3, while c.g_sort=2 sorts it as 2.
    db.query( "order by (case when c.g_sort=0 then b.g_sort else c.g_sort end) asc,depth1, depth2");		
    
    db.prepare();
    db.set("client", user.client);
    db.set("u_no", ro.getString("u_no"));
    db.execute();	
    return db.getDList();    
  }
  
  // 메뉴그룹 전체 일시사용 중지
  @Override
  public void setMenuBlockUpdate(RequestObject ro) throws Exception
  {
    // g_block carries the group number whose authorization is blocked, for the user number named
    // in the request.
    String g_block = ro.getString("g_block");
    
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    CommonService changeservice = CommonServiceFactory.getInstance();
    
    String ch_no = changeservice.setChange(db, "UPDATE", "MENU");		
    
    db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("u_no", ro.getString("u_no"));
    db.set("g_no", g_block);
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());
    
    // Only the single authorization row for that user and group is set to block_flag 'Y'; other
    // groups are untouched.
    db.query("update zenterel_menu_auth set block_flag='Y' where client=:client and u_no=:u_no and g_no=:g_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("u_no", ro.getString("u_no"));
    db.set("g_no", g_block);
    db.execute();
  }
  
  // 메뉴그룹 전체 숨김
  @Override
  public void setMenuHomeHiddenUpdate(RequestObject ro) throws Exception
  {
    // g_hidden carries the group number, and its authorization row for the requested user gets
    // home_hidden 'Y' after being snapshotted.
    String g_hidden = ro.getString("g_hidden");
    
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    CommonService changeservice = CommonServiceFactory.getInstance();
    
    String ch_no = changeservice.setChange(db, "UPDATE", "MENU");		
    
    db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no and g_no=:g_no");
    db.prepare();
    db.set("client", user.client);
    db.set("u_no", ro.getString("u_no"));
    db.set("g_no", g_hidden);
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());
    
    db.query("update zenterel_menu_auth set home_hidden='Y' where client=:client and u_no=:u_no and g_no=:g_no");
    db.prepare();
    db.set("client", user.client);
    db.set("u_no", ro.getString("u_no"));
    db.set("g_no", g_hidden);
    db.execute();
  }
  
  // 메뉴 임시숨김 처리
  @Override
  public void setMenuHiddenInsert(RequestObject ro) throws Exception
  {
    String m_hidden = ro.getString("m_hidden");	
    
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    
    // Hides one menu for the requested user; u_no is that user, while a_user records the current
    // user who made the change. No change record is written for this insert.
    db.query("insert into zenterel_menu_hidden(client,u_no,m_no,a_date,a_user) values(:client,:u_no,:m_no,now(),:au_no) ");
    db.prepare();
    db.set("client", user.client);
    db.set("u_no", ro.getString("u_no"));
    db.set("m_no", m_hidden);
    db.set("au_no", user.u_no);
    db.execute();
  }
  
  // 메뉴임시숨김 처리 삭제
  @Override
  public void setMenuHiddenDelete(RequestObject ro) throws Exception
  {
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    CommonService changeservice = CommonServiceFactory.getInstance();
    
    String ch_no = changeservice.setChange(db, "UPDATE", "MENU");		
    
    // Clears, in one call, what the block, home-hidden and menu-hidden methods set: every
    // authorization row of the user is snapshotted and reset.
    db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("u_no", ro.getString("u_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_menu_auth", db.getDList());
    
    // The reset covers all of the user's groups, not one group, and sets both block_flag and
    // home_hidden to 'N'.
    db.query("update zenterel_menu_auth set block_flag='N',home_hidden='N' where client=:client and u_no=:u_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("u_no", ro.getString("u_no"));
    db.execute();
    
    //메뉴임시숨김 백업
    db.query("select * from zenterel_menu_hidden where client=:client and u_no=:u_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("u_no", ro.getString("u_no"));
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_menu_hidden", db.getDList());
    
    // Every hidden-menu row of the user is deleted, after the snapshot above has recorded them.
    db.query("delete from zenterel_menu_hidden where client=:client and u_no=:u_no ");
    db.prepare();
    db.set("client", user.client);
    db.set("u_no", ro.getString("u_no"));
    db.execute();
  }
  
  
  
}
