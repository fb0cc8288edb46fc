/*
 * Reads and maintains menu groups, their tree of menu items, per-user hiding and blocking
 * settings, and menu usage and control listings, all scoped to the session user's client value.
 * Each method takes one DataBase from getDatabase, builds SQL from query fragments with named
 * parameters, binds them with set, then executes. Writes that replace or remove rows first select
 * the affected rows and pass them to a CommonService change record opened by setChange, so each
 * snapshot is taken before its matching update or delete. Menu item keys arrive encoded from the
 * request and are decoded with the caller's IP and session ID before use.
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

/**
 * MariaDB-specific MenuService; the SQL relies on date_format, limit and string concatenation with
 * ||.
 */
public class MenuServiceMariadb extends ZenteRelService implements MenuService {
	
	/**
	 * Obtains the instance through ServiceFactory, keyed by this class, and returns it as the
	 * MenuService interface.
	 */
	public static MenuService getInstance(){
		return ((MenuService)ServiceFactory.getInstance(MenuServiceMariadb.class));
	}
	
	/**
	 * Binds each kept menu key to the parameter km<i>_no, where i is its list index. These names
	 * must match the ":km<i>_no" placeholders that setMenuUpdate writes into not_delete_m_no. So
	 * this must run for every statement that includes that clause, or the placeholders stay
	 * unbound.
	 */
	private void setKeepMenuNo(DataBase db, List<String> keep_m_no) throws Exception{
		for(int i=0;i<keep_m_no.size();i++){
			db.set("km"+i+"_no",keep_m_no.get(i));
		}
	}
	
	/*
	 * 메뉴그룹List
	 * @see org.zenterel.platform.menu.MenuService#getMenuGroupList(org.zenterel.framework.core.RequestObject)
	 */
	public DList getMenuGroupList(RequestObject ro) throws Exception{
		// Pages through the client's menu groups, ten rows per page, with optional name and text
		// filters and an optional whitelisted sort.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select * from  zenterel_menu_group where client=:client ");
		
		// A name filter matches the group name, or any group whose g_no is the lang_cd of a MENU
		// translation whose value matches. The bracket opened here closes at the end of the next
		// fragment, so both fragments must stay together.
		if (!ro.nullString("g_name")){
            db.query(" and (upper(g_name) like '%'||upper(:g_name)||'%' ");
            db.query("or g_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='MENU' and upper(lang_value) like '%'||upper(:g_name)||'%')) ");
            db.set("g_name",ro.getString("g_name"));
		}
		// Adds the description filter only when g_text is present; the value is wrapped in % on
		// both sides in SQL.
		if (!ro.nullString("g_text")){
			db.query(" and g_text like '%'||upper(:g_text)||'%' ");
			db.set("g_text",ro.getString("g_text"));
		}

		// Example: jskvar_sort=a_date and jskvar_sort_type=desc give "order by a_date desc,
		// visible_flag desc, g_sort". If either value fails its whitelist check, only the default
		// order is used.
		db.query(" order by ");
		
		//sort
		if (!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[] { "g_sort", "a_date" }, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[] { "", "asc", "desc" }, ro.getString("jskvar_sort_type"))) {
			// Column names and directions can't be bound as parameters, so the whitelisted text is
			// substituted into the ;jskvar_sort tokens. The isRange checks above are what limit it
			// to known values.
			db.defineText("jskvar_sort",ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type",ro.getString("jskvar_sort_type"));
			
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}

		// Always appended, so the trailing comma of the optional sort fragment is never left
		// dangling.
		db.query("visible_flag desc, g_sort ");
		 
		// Paged preparation; setPage then takes the page number from j_page with a page size of
		// 10.
		db.preparePage();
		db.set("client",user.client);
		db.setPage(ro.getPage("j_page"),10);	//10개 단위

		db.execute();
		return db.getDList();
	}
	
	/*
	 * 메뉴그룹 정보
	 * @see org.zenterel.platform.menu.MenuService#getMenuGroupInfo(org.zenterel.framework.core.RequestObject)
	 */
	public DData getMenuGroupInfo(RequestObject ro) throws Exception{
		// Returns one group row plus its theme name. The theme name is looked up by t_no with
		// limit 1, so it is null when no theme matches.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select a.*, ");
		db.query(" (select t_name from zenterel_theme where client=:client and t_no=a.t_no limit 1) t_name ");
		db.query(" from zenterel_menu_group a where client=:client and g_no=:g_no ");

		db.prepare();
		db.set("client", user.client);
		db.set("g_no", ro.getString("g_no"));

		db.execute();
		
		return db.getDData();
	}

	/*
	 * 메뉴 변경이력
	 * @see org.zenterel.platform.menu.MenuService#getMenuGroupChangeInfo(org.zenterel.framework.core.RequestObject)
	 */
	public DData getMenuGroupChangeInfo(RequestObject ro) throws Exception{
		// Returns the group's creation and last-change audit data. Dates are formatted as
		// year-month-day and 24-hour time via %T. The stored user numbers are kept as a_u_no and
		// c_u_no, while a_user and c_user are replaced by the users' login IDs and a_name and
		// c_name by their names.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query("  select  ");
		db.query("  date_format(a_date,'%Y-%m-%d %T') a_date,");
		db.query("  a_user a_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_name,");
		db.query("  date_format(c_date,'%Y-%m-%d %T') c_date,");
		db.query("  c_user c_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_name");
		db.query("  from zenterel_menu_group t1  ");
		db.query("  where client=:client and g_no=:g_no limit 1 ");
		
		db.prepare();
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		
		db.execute();
		
		return db.getDData();
	}	
	
	/*
	 * 메뉴 목록
	 * @see org.zenterel.platform.menu.MenuService#getMenuItemList(org.zenterel.framework.core.RequestObject)
	 */
	public DList getMenuItemList(RequestObject ro) throws Exception{
		// Lists a group's menu items for the session client, ordered by depth1 to depth5 so that
		// parents come before their children in tree order.
		DataBase db = getDatabase();

		db.query(" select * from zenterel_menu where client=:client and g_no=:g_no order by depth1, depth2, depth3, depth4, depth5 ");
		db.prepare();
		db.set("client",ZenteRelUser.getUser().client);
		db.set("g_no",ro.getString("g_no"));
		db.execute();
		return db.getDList();
	}
	
	/*
	 * 메뉴 목록
	 * @see org.zenterel.platform.menu.MenuService#getMenuItemList(java.lang.String, java.lang.String)
	 */
	public DList getMenuItemList(String client, String g_no) throws Exception{
		// Same listing, but the client is passed in instead of read from the session user.
		DataBase db = getDatabase();

		db.query(" select * from zenterel_menu where client=:client and g_no=:g_no order by depth1, depth2, depth3, depth4, depth5 ");
		db.prepare();
		db.set("client",client);
		db.set("g_no",g_no);
		db.execute();
		return db.getDList();
	}

	/*
	 * 메뉴 신규등록
	 * @see org.zenterel.platform.menu.MenuService#setMenuInsert(org.zenterel.framework.core.RequestObject)
	 */
	public void setMenuInsert(RequestObject ro) throws Exception{
		// Creates a new group and all its menu items from one request. Items arrive as m_size sets
		// of m_<i>_ fields.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		int array_size;
		
		// The new group key is generated here so that the group row and every item row share it.
		String g_no = JKey.getSequence("G");

		// 메뉴그룹 Insert
		db.query(" insert into zenterel_menu_group(client, g_no, t_no, g_name, g_text, g_home_url, visible_flag, g_sort, a_date, a_user, multi_flag, time_out) values(:client,:g_no, :t_no, :g_name, :g_text, :g_home_url, :visible_flag, :g_sort, now(), :u_no, :multi_flag, :time_out) ");

		db.prepare();
		db.set("client",user.client);
		db.set("g_no",g_no);
		db.set("t_no",ro.getString("t_no"));
		db.set("g_name",ro.getString("g_name"));
		db.set("g_text",ro.getString("g_text"));
		db.set("g_home_url",ro.getString("g_home_url"));
		db.set("visible_flag",ro.getString("visible_flag"));
		db.set("g_sort",ro.getInt("g_sort"));
		db.set("multi_flag",ro.getString("multi_flag"));
		db.set("time_out",ro.getInt("time_out"));
		db.set("u_no",user.u_no);
		
		db.execute();
		
		// 메뉴 insert
		db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,now(),:u_no) ");
		// Prepared once and run as a batch; each loop pass binds a full parameter set and queues
		// it with addBatch.
		db.prepare();
		
		// Example: m_size=2 reads the fields m_0_* and m_1_*. With m_size of 0 the loop is skipped
		// and the batch has no rows.
		array_size = ro.getInt("m_size");
		for(int i=0;i<array_size;i++){
			db.set("client",user.client);
			db.set("u_no",user.u_no);
			db.set("g_no",g_no);
			db.set("depth1",ro.getInt("m_"+i+"_depth1"));
			db.set("depth2",ro.getInt("m_"+i+"_depth2"));
			db.set("depth3",ro.getInt("m_"+i+"_depth3"));
			db.set("depth4",ro.getInt("m_"+i+"_depth4"));
			db.set("depth5",ro.getInt("m_"+i+"_depth5"));
			db.set("m_name",ro.getString("m_"+i+"_name"));
			db.set("m_text",ro.getString("m_"+i+"_text"));
			db.set("m_url",ro.getString("m_"+i+"_url"));
			db.set("fold_flag",ro.getString("m_"+i+"_fold_flag"));
			db.set("popup_flag",ro.getString("m_"+i+"_popup_flag"));
			db.set("popup_width",ro.getInt("m_"+i+"_popup_width"));
			db.set("popup_height",ro.getInt("m_"+i+"_popup_height"));
			db.set("visible_flag",ro.getString("m_"+i+"_visible_flag"));			
			// Each item gets its own freshly generated M key; request values are not used as keys
			// here.
			db.set("m_no",JKey.getSequence("M"));
			
			db.addBatch();
		}
		
		// Sends all queued item inserts at once, after the group row already exists.
		db.executeBatch();
	}
	
	/*
	 * 메뉴 수정
	 * @see org.zenterel.platform.menu.MenuService#setMenuUpdate(org.zenterel.framework.core.RequestObject)
	 */
	public void setMenuUpdate(RequestObject ro) throws Exception{
		// Updates a group and syncs its items with the submitted list. Items with an m_<i>_no are
		// kept and updated. Existing items missing from the list lose their translations, hidden
		// entries and rows. Items without a key are inserted. Every delete and update is preceded
		// by a snapshot into the change record.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		int array_size;
		String m_no;

		//************** 변경이력 start
	    CommonService changeservice = CommonServiceFactory.getInstance();
	    // One change number, ch_no, groups all snapshots taken by this call.
	    String ch_no= changeservice.setChange(db,"UPDATE","MENU");

	    db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		db.execute();
		
		// The group row is captured before the update below overwrites it.
		changeservice.setChangeData(db,ch_no,"zenterel_menu_group",db.getDList());		
		
		//************** 변경이력 end			
		
        // 메뉴그룹 update
		db.query(" update zenterel_menu_group set t_no=:t_no, g_name=:g_name, g_text=:g_text, g_home_url=:g_home_url, visible_flag=:visible_flag, g_sort=:g_sort, c_date=now(), c_user=:u_no, multi_flag=:multi_flag, time_out=:time_out where client=:client and g_no=:g_no ");

		db.prepare();
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		db.set("t_no",ro.getString("t_no"));
		db.set("g_name",ro.getString("g_name"));
		db.set("g_text",ro.getString("g_text"));
		db.set("g_home_url",ro.getString("g_home_url"));
		db.set("visible_flag",ro.getString("visible_flag"));
		db.set("g_sort",ro.getInt("g_sort"));
		db.set("multi_flag",ro.getString("multi_flag"));
		db.set("time_out",ro.getInt("time_out"));
		db.set("u_no",user.u_no);
						
		db.execute();

		//그룹에 속한 m_no array 만들기
		String not_delete_m_no="";
		// Stays empty when m_size is 0. Then no exclusion is added, and the deletes below remove
		// every item of the group together with its translations and hidden entries.
		List<String> keep_m_no = new ArrayList<String>();
		
		if(ro.getInt("m_size")>0){
			StringBuilder m_no_array = new StringBuilder();
			// The literal 'X' keeps the IN list non-empty when every submitted item is new. In
			// that case the clause is "not in ('X')", so all existing items are treated as
			// removed.
			m_no_array.append("'X'");
			array_size = ro.getInt("m_size");
			for(int i=0;i<array_size;i++){
				m_no = ro.getString("m_"+i+"_no");
				if(m_no!=null && !"".equals(m_no)){
					// The placeholder index is the list size before the add, so it equals the
					// index at which the decoded key is stored. Example: keys on items 0 and 2
					// give "'X',:km0_no,:km1_no", bound to those two decoded keys.
					m_no_array.append(",:km"+keep_m_no.size()+"_no");
					keep_m_no.add(CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), m_no));				
				}
			}
			// The same clause text is reused in six statements below; each one needs setKeepMenuNo
			// to bind its placeholders.
			not_delete_m_no = " and m_no not in ("+m_no_array.toString()+") ";
		}

        // 메뉴 다국어 delete
		//************** 변경이력 start
	    db.query(" select * from zenterel_lang where client=:client and lang_cd in ( ");
	    // Selects the translations of items about to be removed, found through the group's item
	    // rows minus the kept keys.
	    db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no  ");
	    db.query(not_delete_m_no);
	    setKeepMenuNo(db, keep_m_no);
	    db.query(" ) ");
	    db.prepare();	    
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());
		//************** 변경이력 end			
		
	    // 메뉴 다국어 delete
		db.query(" delete from zenterel_lang where client=:client and lang_cd in ( ");
		db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no  ");
		db.query(not_delete_m_no);
		setKeepMenuNo(db, keep_m_no);
		db.query(" ) ");
		db.prepare();
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		
		db.execute();
		
		//************** 변경이력 start
	    db.query(" select * from zenterel_menu_hidden where client=:client and m_no in ( ");
	    db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no ");
	    db.query(not_delete_m_no);
	    setKeepMenuNo(db, keep_m_no);
	    db.query(" ) ");
	    db.prepare();	    
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_menu_hidden",db.getDList());
		//************** 변경이력 end			
		
        // 메뉴Hidden delete
		db.query(" delete from zenterel_menu_hidden where client=:client and m_no in ( ");
		// Removes per-user hidden entries for the items being dropped, again while their item rows
		// still exist.
		db.query(" select m_no from zenterel_menu where client=:client and g_no=:g_no ");
		db.query(not_delete_m_no);
		setKeepMenuNo(db, keep_m_no);
		db.query(" ) ");
		
		db.prepare();
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
								
		db.execute();

		//************** 변경이력 start
	    db.query(" select * from zenterel_menu where client=:client and g_no=:g_no ");
	    // Snapshot of the item rows that the next delete removes.
	    db.query(not_delete_m_no);
	    setKeepMenuNo(db, keep_m_no);
	    
	    db.prepare();	    
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_menu",db.getDList());
		//************** 변경이력 end	
		
		//화면에서 delete된 메뉴 삭제
		db.query(" delete from zenterel_menu where client=:client and g_no=:g_no ");
		db.query(not_delete_m_no);
		setKeepMenuNo(db, keep_m_no);
		
		db.prepare();
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		
		db.execute();
		
		
		
		//화면에서 수정된 기존 메뉴 update
		if(ro.getInt("m_size")>0){
			array_size = ro.getInt("m_size");
			for(int i=0;i<array_size;i++){
				m_no = ro.getString("m_"+i+"_no");
				if(m_no!=null && !"".equals(m_no)){
					db.query(" select * from zenterel_menu where client=:client and g_no=:g_no and m_no=:m_no ");
					
					db.prepare();
					db.set("client",user.client);
					db.set("g_no",ro.getString("g_no"));
					db.set("m_no",CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), ro.getString("m_"+i+"_no")));
					db.execute();
					
					changeservice.setChangeData(db,ch_no,"zenterel_menu",db.getDList());

					db.query(" update zenterel_menu set depth1=:depth1,depth2=:depth2,depth3=:depth3,depth4=:depth4,depth5=:depth5,m_name=:m_name,m_text=:m_text,m_url=:m_url,fold_flag=:fold_flag,popup_flag=:popup_flag,popup_width=:popup_width,popup_height=:popup_height,visible_flag=:visible_flag,c_date=now(),c_user=:u_no where client=:client and g_no=:g_no and m_no=:m_no ");			
					
					db.prepare();
					db.set("client",user.client);
					db.set("g_no",ro.getString("g_no"));
					db.set("m_no",CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), ro.getString("m_"+i+"_no")));
					db.set("depth1",ro.getInt("m_"+i+"_depth1"));
					db.set("depth2",ro.getInt("m_"+i+"_depth2"));
					db.set("depth3",ro.getInt("m_"+i+"_depth3"));
					db.set("depth4",ro.getInt("m_"+i+"_depth4"));
					db.set("depth5",ro.getInt("m_"+i+"_depth5"));
					db.set("m_name",ro.getString("m_"+i+"_name"));
					db.set("m_text",ro.getString("m_"+i+"_text"));
					db.set("m_url",ro.getString("m_"+i+"_url"));
					db.set("fold_flag",ro.getString("m_"+i+"_fold_flag"));
					db.set("popup_flag",ro.getString("m_"+i+"_popup_flag"));
					db.set("popup_width",ro.getInt("m_"+i+"_popup_width"));
					db.set("popup_height",ro.getInt("m_"+i+"_popup_height"));
					db.set("visible_flag",ro.getString("m_"+i+"_visible_flag"));			
					db.set("u_no",user.u_no);
					
					db.execute();
					
				}
			}
			
			//화면에서 추가된 메뉴 등록
			array_size = ro.getInt("m_size");			
			// Third pass: items without a key are inserted under the request's g_no with a new M
			// key, one execute per item.
			for(int i=0;i<array_size;i++){
				m_no = ro.getString("m_"+i+"_no");
				if(m_no==null || "".equals(m_no)){
					db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,now(),:u_no) ");
					
					db.prepare();
					db.set("client",user.client);
					db.set("g_no",ro.getString("g_no"));
					db.set("depth1",ro.getInt("m_"+i+"_depth1"));
					db.set("depth2",ro.getInt("m_"+i+"_depth2"));
					db.set("depth3",ro.getInt("m_"+i+"_depth3"));
					db.set("depth4",ro.getInt("m_"+i+"_depth4"));
					db.set("depth5",ro.getInt("m_"+i+"_depth5"));
					db.set("m_no",JKey.getSequence("M"));
					db.set("m_name",ro.getString("m_"+i+"_name"));
					db.set("m_text",ro.getString("m_"+i+"_text"));
					db.set("m_url",ro.getString("m_"+i+"_url"));
					db.set("fold_flag",ro.getString("m_"+i+"_fold_flag"));
					db.set("popup_flag",ro.getString("m_"+i+"_popup_flag"));
					db.set("popup_width",ro.getInt("m_"+i+"_popup_width"));
					db.set("popup_height",ro.getInt("m_"+i+"_popup_height"));
					db.set("visible_flag",ro.getString("m_"+i+"_visible_flag"));			
					db.set("u_no",user.u_no);
					
					db.execute();
					
				}
			}
		}
		
	}

	/*
	 * 메뉴그룹 삭제시 유효성 검사 > 메뉴인증설정이 되어있으면 삭제 불가
	 * @see org.zenterel.platform.menu.MenuService#getMenuDeleteValidationFlag(org.zenterel.framework.core.RequestObject)
	 */
	public boolean getMenuDeleteValidationFlag(RequestObject ro) throws Exception{
		// Deletion is refused (returns false) when any zenterel_menu_auth row references the
		// group. The query reads at most one row as cnt=1.
		DataBase db = getDatabase();
		boolean rv = true; //false가 되면 삭제 불가
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select 1 cnt from zenterel_menu_auth where client=:client and g_no=:g_no limit 1 ");
		
		db.prepare();
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		db.execute();
		
		// rv keeps its initial true unless cnt reads above zero.
		if (db.getInt("cnt")>0){
			rv=false;
		}
		
		return rv;
	}
		
	
	/*
	 * 메뉴 삭제
	 * @see org.zenterel.platform.menu.MenuService#setMenuDelete(org.zenterel.framework.core.RequestObject)
	 */
	public void setMenuDelete(RequestObject ro) throws Exception{
		// Deletes a group and everything tied to it, in this order: group translations, item
		// translations, control auth, SSO auth, hidden entries, items, then the group. Each step
		// is preceded by a snapshot under one change number.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		//************** 변경이력 start
	    CommonService changeservice = CommonServiceFactory.getInstance();
	    // Change record of type DELETE; every later setChangeData call reuses this ch_no.
	    String ch_no= changeservice.setChange(db,"DELETE","MENU");
	    
	    // 메뉴그룹 다국어 delete
	    db.query(" select * from zenterel_lang where client=:client and lang_cd in (select g_no from zenterel_menu_group where client=:client and g_no=:g_no) ");
		db.prepare();		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));	
		
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());
		//************** 변경이력 end			
		
	    // 메뉴그룹 다국어 delete
		db.query(" delete from zenterel_lang where client=:client and lang_cd in (select g_no from zenterel_menu_group where client=:client and g_no=:g_no) ");
		// Group translations are found through the group row, so this must run while that row
		// still exists.
		db.prepare();
		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		
		db.execute();
		
		//************** 변경이력 start
	    db.query(" select * from zenterel_lang where client=:client and lang_cd in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
		db.prepare();
		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());
		//************** 변경이력 end			

		// 메뉴 다국어 delete
		db.query(" delete from zenterel_lang where client=:client and lang_cd in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
		// Item translations are found through the item rows, so they go before the item delete
		// further down.
		db.prepare();
		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		
		db.execute();
		
		//************** 변경이력 start
		db.query(" select * from zenterel_control_auth where client=:client and g_no=:g_no ");
		db.prepare();
		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_control_auth",db.getDList());
		//************** 변경이력 end			
		
        // 메뉴그룹 control auth설정 삭제
		db.query(" delete from zenterel_control_auth where client=:client and g_no=:g_no ");
		db.prepare();
		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		
		db.execute();
		
		//************** 변경이력 start
		db.query(" select * from zenterel_sso_auth where client=:client and g_no=:g_no ");
		db.prepare();
		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_sso_auth",db.getDList());
		//************** 변경이력 end			
		
		// 메뉴그룹 sso auth설정 삭제
		db.query(" delete from zenterel_sso_auth where client=:client and g_no=:g_no ");
		db.prepare();
		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		
		db.execute();

		//************** 변경이력 start
		db.query(" select * from zenterel_menu_hidden where client=:client and m_no in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
		db.prepare();
		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_menu_hidden",db.getDList());
		//************** 변경이력 end			
		
		// 메뉴Hidden delete
		db.query(" delete from zenterel_menu_hidden where client=:client and m_no in (select m_no from zenterel_menu where client=:client and g_no=:g_no) ");
		
		// Hidden entries also depend on item rows via a subquery and must precede their removal.
		db.prepare();
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
								
		db.execute();
		
		//************** 변경이력 start
		db.query(" select * from zenterel_menu where client=:client and g_no=:g_no ");
		db.prepare();
		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_menu",db.getDList());
		//************** 변경이력 end						
		
        // 메뉴 삭제
		db.query(" delete from zenterel_menu where client=:client and g_no=:g_no ");
		
		db.prepare();
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		
		db.execute();
				
		//************** 변경이력 start
		db.query(" select * from zenterel_menu_group where client=:client and g_no=:g_no ");
		db.prepare();
		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_menu_group",db.getDList());
		//************** 변경이력 end					
		
		// 메뉴그룹 삭제
		db.query(" delete from zenterel_menu_group where client=:client and g_no=:g_no ");
		
		// The group row is removed last because the earlier subqueries look it up.
		db.prepare();
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));		
		
		db.execute();
	}
	
	/*
	 * 메뉴그룹 Copy추가
	 * @see org.zenterel.platform.menu.MenuService#setMenuCopyInsert(org.zenterel.framework.core.RequestObject)
	 */
	public String setMenuCopyInsert(RequestObject ro) throws Exception{
		// Copies a group into a new one and returns the new group key. Only the group row and its
		// item rows are copied; items get new keys.
		String rvalue = "";
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// 그룹 정보 insert
		String g_no = JKey.getSequence("G");
		rvalue = g_no;
		
		// The copied group's name is bound from this value rather than taken from the source
		// group's g_name.
		String copy_id = "?";

		// INSERT ... SELECT copies the theme, text, home URL, flags, sort and timeout from the
		// source group. client, g_no, name and creator are replaced by bound values.
		db.query(" insert into zenterel_menu_group(client, g_no, t_no, g_name, g_text, g_home_url, visible_flag, g_sort, a_date, a_user, multi_flag, time_out) select :client, :ig_no, t_no, :copy_id, g_text, g_home_url, visible_flag, g_sort, now(), :u_no, multi_flag, time_out from zenterel_menu_group where client=:client and g_no=:g_no ");

		db.prepare();
		db.set("client",user.client);
		db.set("ig_no",g_no);
		db.set("u_no",user.u_no);
		db.set("g_no",ro.getString("g_no"));
		db.set("copy_id",copy_id);
		db.execute();

		// 원본 메뉴를 가져와서 하나씩 처리
		db.query(" select :client client,:ig_no g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,now(),:u_no a_user from zenterel_menu where client=:client and g_no=:g_no ");
		// Reads the source items with the new group key and the current user already in the g_no
		// and a_user columns, so the loop below can copy them as they are.
		db.prepare();
		db.set("client",user.client);
		db.set("ig_no",g_no);
		db.set("u_no",user.u_no);
		db.set("g_no",ro.getString("g_no"));
		
		db.execute();

		DList menulist = db.getDList();
		// Each source item is inserted as its own statement with a fresh M key. If the source
		// group has no items, only the group row exists afterwards.
		while(menulist.next()){
			//key생성
			String m_no = JKey.getSequence("M");
			db.query(" insert into zenterel_menu(client,g_no,depth1,depth2,depth3,depth4,depth5,m_no,m_name,m_text,m_url,fold_flag,popup_flag,popup_width,popup_height,visible_flag,a_date,a_user) values(:client,:g_no,:depth1,:depth2,:depth3,:depth4,:depth5,:m_no,:m_name,:m_text,:m_url,:fold_flag,:popup_flag,:popup_width,:popup_height,:visible_flag,now(),:a_user) ");
			
			db.prepare();
			
			db.set("client",user.client);
			db.set("g_no",menulist.getString("g_no"));
			db.set("depth1",menulist.getString("depth1"));
			db.set("depth2",menulist.getString("depth2"));
			db.set("depth3",menulist.getString("depth3"));
			db.set("depth4",menulist.getString("depth4"));
			db.set("depth5",menulist.getString("depth5"));
			db.set("m_no",m_no);
			db.set("m_name",menulist.getString("m_name"));
			db.set("m_text",menulist.getString("m_text"));
			db.set("m_url",menulist.getString("m_url"));
			db.set("fold_flag",menulist.getString("fold_flag"));
			db.set("popup_flag",menulist.getString("popup_flag"));
			db.set("popup_width",menulist.getString("popup_width"));
			db.set("popup_height",menulist.getString("popup_height"));
			db.set("visible_flag",menulist.getString("visible_flag"));			
			db.set("a_user",menulist.getString("a_user"));
			db.execute();			
		}

		return rvalue;
	}


	/*
	 * 메뉴 사용 로그 내역
	 * @see org.zenterel.platform.menu.MenuService#getMenuLogList(org.zenterel.framework.core.RequestObject)
	 */
	public DList getMenuLogList(RequestObject ro) throws Exception{
		// Pages the usage log of one group, newest first, ten per page. It joins the log to items
		// by m_no and to users by u_no to show the login ID and item name.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query("select t3.u_id, t2.m_name, t1.a_date from zenterel_menu_log t1, zenterel_menu t2, zenterel_user t3");
		db.query("where t1.client=:client and t2.client=:client and t3.client=:client");
		db.query("and t2.g_no=:g_no and t1.m_no=t2.m_no and t1.u_no=t3.u_no");
		db.query("order by t1.a_date desc");
		db.preparePage();

		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		db.setPage(ro.getPage("j_page"),10);	//10개 단위

		db.execute();
		
		return db.getDList();
	}

	/*
	 * Control Auth List
	 * @see org.zenterel.platform.menu.MenuService#getMenuControlList(org.zenterel.framework.core.RequestObject)
	 */
	public DList getMenuControlList(RequestObject ro) throws Exception{
		// Pages the group's control auth entries joined to their controls, ten per page, ordered
		// by action and method.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query("select t1.c_no, t1.c_action, t1.c_domethod, t1.c_url, t2.use_flag  from zenterel_control t1, zenterel_control_auth t2 where t1.c_no=t2.c_no and t2.client=:client and t2.g_no=:g_no ");
		
		if (!ro.nullString("r_path")){
			db.query(" and (c_action like :r_path or c_domethod like :r_path or c_url like :r_path) ");
			// The search term is wrapped in % in Java and used for all three LIKE tests, so it
			// matches anywhere in the action, method or URL.
			db.set("r_path",'%'+ro.getString("r_path")+'%');
		}
		
		db.query("order by t1.c_action,c_domethod");
		db.preparePage();
		
		db.set("client",user.client);
		db.set("g_no",ro.getString("g_no"));
		db.setPage(ro.getPage("j_page"),10);	//10개 단위

		db.execute();
		
		return db.getDList();
	}

	/*
	 * 개인화 메뉴 > 메뉴목록 출력
	 * @see org.zenterel.platform.menu.MenuService#getMenuHiddenList(org.zenterel.framework.core.RequestObject)
	 */
	public DList getMenuHiddenList(RequestObject ro) throws Exception{
		// Lists, for the user in the request's u_no, the items of every group that user has a
		// zenterel_menu_auth row for. It also returns the group's block and home-hidden flags and,
		// per item, m_hidden_flag 'Y' when a hidden entry exists (null otherwise).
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
		db.query("(select 'Y' from zenterel_menu_hidden where client=:client and u_no=:u_no and m_no=a.m_no limit 1) m_hidden_flag,");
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
		// Only the top two levels are returned: items with depth3, depth4 and depth5 all 0.
		db.query("and a.depth3=0 ");
		db.query("and a.depth4=0 ");
		db.query("and a.depth5=0 ");
		// The user's own group sort wins unless it is 0, in which case the group's g_sort is used.
		// Example: c.g_sort=0 and b.g_sort=5 sorts by 5.
		db.query("order by (case when c.g_sort=0 then b.g_sort else c.g_sort end) asc,depth1, depth2");

		db.prepare();
		db.set("client",user.client);
		// The target user comes from the request, not the session; the session user only supplies
		// the client.
		db.set("u_no",ro.getString("u_no"));
		db.execute();		

		return db.getDList();
	}

	/*
	 * 메뉴설정 > 메뉴그룹 차단 추가
	 * @see org.zenterel.platform.menu.MenuService#setMenuBlockUpdate(org.zenterel.framework.core.RequestObject)
	 */
	public void setMenuBlockUpdate(RequestObject ro) throws Exception{
		// Blocks the group named by g_block for the request's user by setting block_flag to 'Y' on
		// that auth row, after snapshotting it.
		String g_block = ro.getString("g_block");
		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		//************** 변경이력 start
	    CommonService changeservice = CommonServiceFactory.getInstance();
	    String ch_no= changeservice.setChange(db,"UPDATE","MENU");

	    db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no and g_no=:g_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.set("g_no",g_block);
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_menu_auth",db.getDList());		
		
		//************** 변경이력 end			
		
		db.query("update zenterel_menu_auth set block_flag='Y' where client=:client and u_no=:u_no and g_no=:g_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.set("g_no",g_block);
		db.execute();
	}
	
	/*
	 * 메뉴설정 > 홈 숨김 추가
	 * @see org.zenterel.platform.menu.MenuService#setMenuHomeHiddenUpdate(org.zenterel.framework.core.RequestObject)
	 */
	public void setMenuHomeHiddenUpdate(RequestObject ro) throws Exception{
		// Sets home_hidden to 'Y' on the request user's auth row for the group in g_hidden, after
		// snapshotting it.
		String g_hidden = ro.getString("g_hidden");
		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		//************** 변경이력 start
	    CommonService changeservice = CommonServiceFactory.getInstance();
	    String ch_no= changeservice.setChange(db,"UPDATE","MENU");

	    db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no and g_no=:g_no");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.set("g_no",g_hidden);
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_menu_auth",db.getDList());		
		
		//************** 변경이력 end
		
		db.query("update zenterel_menu_auth set home_hidden='Y' where client=:client and u_no=:u_no and g_no=:g_no");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.set("g_no",g_hidden);
		db.execute();
	}		
	
	/*
	 * 메뉴설정 > 숨김 추가
	 * @see org.zenterel.platform.menu.MenuService#setMenuHiddenInsert(org.zenterel.framework.core.RequestObject)
	 */
	public void setMenuHiddenInsert(RequestObject ro) throws Exception{
		// Hides one item (m_hidden) for the request's user. a_user records the session user who
		// made the change, and no change record is written here.
		String m_hidden = ro.getString("m_hidden");

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query("insert into zenterel_menu_hidden(client,u_no,m_no,a_date,a_user) values(:client,:u_no,:m_no,now(),:au_no) ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.set("m_no",m_hidden);
		db.set("au_no",user.u_no);
		db.execute();	
	}

	/*
	 * 메뉴설정 > 다시 메뉴 보기(차단,숨김 초기화)
	 * @see org.zenterel.platform.menu.MenuService#setMenuHiddenDelete(org.zenterel.framework.core.RequestObject)
	 */
	public void setMenuHiddenDelete(RequestObject ro) throws Exception{
		// Undoes all personalization for the request's user. It clears block_flag and home_hidden
		// to 'N' on every one of that user's auth rows, then deletes all of the user's hidden
		// entries, snapshotting both before the change.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		//************** 변경이력 start
	    CommonService changeservice = CommonServiceFactory.getInstance();
	    String ch_no= changeservice.setChange(db,"UPDATE","MENU");

	    db.query("select * from zenterel_menu_auth where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_menu_auth",db.getDList());		
		
		//************** 변경이력 end			
		
		db.query("update zenterel_menu_auth set block_flag='N',home_hidden='N' where client=:client and u_no=:u_no ");
		// Applies to all groups of the user at once, since no g_no condition is used.
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		
		//************** 변경이력 start
		db.query("select * from zenterel_menu_hidden where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		
		changeservice.setChangeData(db,ch_no,"zenterel_menu_hidden",db.getDList());		
		
		//************** 변경이력 end		
		
		db.query("delete from zenterel_menu_hidden where client=:client and u_no=:u_no ");
		// Runs after its snapshot, so the change record holds the hidden entries that this delete
		// removes.
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();			
	}	
}
