/*
 * Stores and reads password-rule records in zenterel_security with Oracle SQL (rownum, sysdate,
 * to_char, ||), always scoped to the client of the user returned by ZenteRelUser.getUser() unless
 * a client is passed in. Each data method takes a DataBase from getDatabase() and runs the same
 * sequence: build text with query(), prepare() or preparePage(), bind with set(), execute(), then
 * read with getDList(), getDData() or getInt(). Updates and deletes first pass the affected rows
 * to CommonService.setChangeData under a ch_no from setChange, then change them. It also offers a
 * copy, a value-exists check on any named table, and a paged record of logged requests in
 * zenterel_security_log.
 */
package org.zenterel.platform.security.service;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.ErrorUtils;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;
import org.zenterel.platform.security.SecurityService;

public class SecurityServiceOracle extends ZenteRelService implements SecurityService{

	/**
	 * Gets the instance through ServiceFactory using this class as the key, cast to the
	 * SecurityService interface.
	 */
	public static SecurityService getInstance() {
        
		return (SecurityService)ServiceFactory.getInstance(SecurityServiceOracle.class);
	}

	/**
	 * Returns every record of the current client sorted by s_name, with no paging.
	 */
	public DList getSecurity() throws Exception {
	    
		DataBase db    = getDatabase();
		UserBean user  = ZenteRelUser.getUser();
		
		db.query(" select * from zenterel_security where client=:client order by s_name asc ");
		db.prepare();
		db.set("client", user.client);
		db.execute();
		
		return db.getDList();
	}
	
	/**
	 * Builds a paged search; :client is bound only after the whole text is built because
	 * preparePage must come first.
	 */
	public DList getSecurityList(RequestObject ro) throws Exception{
		
		DataBase db    = getDatabase();
		UserBean user  = ZenteRelUser.getUser();
		
		db.query(" select * from zenterel_security where client=:client ");
		// A non-empty s_name matches, case-insensitively, either a substring of s_name or a
		// zenterel_lang row of kind SECURITY whose lang_cd is this s_no and whose lang_value
		// contains the text.
		if(!ro.nullString("s_name")) 
		{
			db.query(" and (upper(s_name) like '%'||upper(:s_name)||'%' ");
			db.query("or s_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='SECURITY' and upper(lang_value) like '%'||upper(:S_name)||'%')) ");
			db.set("s_name",ro.getString("s_name"));
		}
		db.query(" order by ");
		// Sort text is spliced in with defineText, so it is taken only from fixed lists: column
		// a_date, and type empty, asc or desc. For example a_date and desc give "order by a_date
		// desc, s_name asc"; any other value leaves just "order by s_name asc".
		if(!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[]{"a_date"},ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[]{"","asc","desc"},ro.getString("jskvar_sort_type")) ){
			db.defineText("jskvar_sort",ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type",ro.getString("jskvar_sort_type"));
			// The trailing comma is needed because s_name asc is always appended as the last sort
			// key.
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query("s_name asc ");
		
		db.preparePage();
		db.set("client", user.client);
		// Pages hold 10 rows, with the page number read from j_page.
		db.setPage(ro.getPage("j_page"),10);
		db.execute();
		return db.getDList();
	}

	/**
	 * Uses the current user's client; the two-argument form takes the client explicitly.
	 */
	public DData getSecurityInfo(String s_no) throws Exception 
	{
	    return getSecurityInfo(ZenteRelUser.getUser().client, s_no);
	}
	public DData getSecurityInfo(String client, String s_no) throws Exception 
	{
		DataBase db    = getDatabase();
		
		db.query(" select * from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", client);
		db.set("s_no", s_no);
		db.execute();
		return db.getDData();
	}
	
	/**
	 * Returns creation (a_) and last-change (c_) details: both dates as YYYY-MM-DD HH24:MI:SS
	 * text, the raw user numbers as a_u_no and c_u_no, and each user's u_id and u_name from
	 * subqueries limited by rownum=1 to one value.
	 */
	public DData getSecurityChangeInfo(RequestObject ro) throws Exception{
		
		DataBase db    = getDatabase();
		UserBean user  = ZenteRelUser.getUser();
		
		db.query("  select  ");
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
		db.query("  a_user a_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name,");
		db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
		db.query("  c_user c_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name");
		db.query("  from zenterel_security t1  ");
		db.query("  where client=:client and s_no=:s_no and rownum=1 ");
		
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();
		return db.getDData();
	}

	/**
	 * Finds the record assigned to a user by login id, via that user's s_no in zenterel_user.
	 */
	public DData getSecurityInfoId(String u_id) throws Exception 
	{
	    return getSecurityInfoId(ZenteRelUser.getUser().client,u_id);
	}
	public DData getSecurityInfoId(String client, String u_id) throws Exception 
	{
		DataBase db    = getDatabase();
		
		db.query(" select * from zenterel_security where client=:client and s_no in (select s_no from zenterel_user where client=:client and u_id=:u_id) ");
		db.prepare();
		db.set("client", client);
		// The id is upper-cased before matching, so a null u_id throws NullPointerException here.
		db.set("u_id", u_id.toUpperCase());
		db.execute();
		return db.getDData();
	}
	/**
	 * Same lookup by u_no, which is bound unchanged.
	 */
	public DData getSecurityInfoNo(String u_no) throws Exception 
	{
	    return getSecurityInfoNo(ZenteRelUser.getUser().client,u_no);
	}
	public DData getSecurityInfoNo(String client, String u_no) throws Exception 
	{
		DataBase db    = getDatabase();
		
		db.query(" select * from zenterel_security where client=:client and s_no in (select s_no from zenterel_user where client=:client and u_no=:u_no) ");
		db.prepare();
		db.set("client", client);
		db.set("u_no", u_no);
		db.execute();
		return db.getDData();
	}
	
	/**
	 * Creates a record with a new key from JKey.getSequence("S"); the key is not returned, and
	 * a_date and a_user record the time and the current user.
	 */
	public void setSecurityInsert(RequestObject ro) throws Exception{
		
		DataBase db    = getDatabase();
		UserBean user  = ZenteRelUser.getUser();
		
		db.query(" insert into zenterel_security(client, s_no, s_name, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, a_date, a_user) values(:client,:s_no,:s_name, :pw_min, :pw_special, :pw_number, :pw_upper, :pw_lower, :pw_seq_num, :pw_seq_str, :pw_id, :pw_space, :pw_dup, :pw_change, :pw_alogin, :ppw_block, sysdate, :u_no) ");
		db.prepare();
	    db.set("client", user.client);
		db.set("s_no", JKey.getSequence("S"));
		db.set("s_name", ro.getString("s_name"));
		// Every rule column from pw_min to ppw_block is bound as an int from the request.
		db.set("pw_min", ro.getInt("pw_min"));
		db.set("pw_special", ro.getInt("pw_special"));
		db.set("pw_number", ro.getInt("pw_number"));
		db.set("pw_upper", ro.getInt("pw_upper"));
		db.set("pw_lower", ro.getInt("pw_lower"));
		db.set("pw_seq_num", ro.getInt("pw_seq_num"));
		db.set("pw_seq_str", ro.getInt("pw_seq_str"));
		db.set("pw_id", ro.getInt("pw_id"));
		db.set("pw_space", ro.getInt("pw_space"));
		db.set("pw_dup", ro.getInt("pw_dup"));
		db.set("pw_change", ro.getInt("pw_change"));
		db.set("pw_alogin", ro.getInt("pw_alogin"));
		db.set("ppw_block", ro.getInt("ppw_block"));
		db.set("u_no", user.u_no);
		
		db.execute();
	}
	
	public void setSecurityUpdate(RequestObject ro) throws Exception{
		
		DataBase db    = getDatabase();
		UserBean user  = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// Gets a ch_no from setChange, under which the row's current state is handed to
		// setChangeData.
		String ch_no = changeservice.setChange(db,"UPDATE","SECURITY");
		
		/* zenterel_change (1) */
		db.query(" select * from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();
		// The select must run before the update so that the rows passed here hold the values
		// before the change.
		changeservice.setChangeData(db,ch_no,"zenterel_security",db.getDList());
		
		// Sets c_date and c_user but leaves a_date and a_user; an s_no that matches nothing
		// updates no row.
		db.query(" update zenterel_security set s_name=:s_name, pw_min=:pw_min, pw_special=:pw_special, pw_number=:pw_number, pw_upper=:pw_upper, pw_lower=:pw_lower, pw_seq_num=:pw_seq_num, pw_seq_str=:pw_seq_str, pw_id=:pw_id, pw_space=:pw_space, pw_dup=:pw_dup, pw_change=:pw_change, pw_alogin=:pw_alogin, ppw_block=:ppw_block, c_date=sysdate, c_user=:u_no where client=:client and s_no=:s_no ");
		db.prepare();
	    db.set("client", user.client);
		db.set("s_name", ro.getString("s_name"));
		db.set("s_no", ro.getString("s_no"));
		db.set("pw_min", ro.getInt("pw_min"));
		db.set("pw_special", ro.getInt("pw_special"));
		db.set("pw_number", ro.getInt("pw_number"));
		db.set("pw_upper", ro.getInt("pw_upper"));
		db.set("pw_lower", ro.getInt("pw_lower"));
		db.set("pw_seq_num", ro.getInt("pw_seq_num"));
		db.set("pw_seq_str", ro.getInt("pw_seq_str"));
		db.set("pw_id", ro.getInt("pw_id"));
		db.set("pw_space", ro.getInt("pw_space"));
		db.set("pw_dup", ro.getInt("pw_dup"));
		db.set("pw_change", ro.getInt("pw_change"));
		db.set("pw_alogin", ro.getInt("pw_alogin"));
		db.set("ppw_block", ro.getInt("ppw_block"));
		db.set("u_no", user.u_no);
		
		db.execute();
	}
	
	/**
	 * Reports whether a record may be deleted: rv turns false once cnt reads back above zero,
	 * meaning some user of the client still references this s_no. rownum=1 stops the scan at the
	 * first such user.
	 */
	public boolean getSecurityDeleteValidationFlag(RequestObject ro) throws Exception
	{
	    DataBase db    = getDatabase();
	    boolean rv = true;
	    UserBean user  = ZenteRelUser.getUser();
	    
	    db.query(" select 1 cnt from zenterel_user where client=:client and s_no=:s_no and rownum=1 ");
	    db.prepare();
	    db.set("client", user.client);
	    db.set("s_no", ro.getString("s_no"));
	    db.execute();
	    if(db.getInt("cnt") > 0) rv = false;
	    
	    return rv;
	}
	public void setSecurityDelete(RequestObject ro) throws Exception{
		
		DataBase db    = getDatabase();
		UserBean user  = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// Both snapshots below go under one ch_no, and each is taken before its delete because the
		// rows cannot be read afterwards.
		String ch_no = changeservice.setChange(db,"DELETE","SECURITY");
		
		/* zenterel_change (1) */
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		// Language rows are tied to the record through lang_cd equal to s_no; these are the
		// translated names that getSecurityList searches.
		db.set("lang_cd", ro.getString("s_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());
		
		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("s_no"));
		db.execute();
		
		/* zenterel_change (2) */
		db.query(" select * from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_security",db.getDList());
		
		/* zenterel_security (2) */
		db.query(" delete from zenterel_security where client=:client and s_no=:s_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("s_no", ro.getString("s_no"));
		db.execute();
		
	}
	
	/**
	 * Copies the rule columns of record s_no into a new record with a fresh key and the literal
	 * name "?", and returns the new key.
	 */
	public String setSecurityCopyInsert(RequestObject ro) throws Exception
	{
	    DataBase db    = getDatabase();
        String rvalue="";
        
        UserBean user  = ZenteRelUser.getUser();
        String s_no = JKey.getSequence("S");
        rvalue = s_no;
        String copy_id = "?";
        // :client appears both as the inserted value and in the where clause, bound once; if the
        // source s_no does not exist, nothing is inserted but the new key is still returned.
        db.query(" insert into zenterel_security(client, s_no, s_name, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, a_date, a_user) select :client, :keys, :copy_id, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, sysdate, :u_no from zenterel_security where client=:client and s_no=:s_no ");
        db.prepare();
        db.set("client", user.client);
        db.set("u_no", user.u_no);
        db.set("s_no", ro.getString("s_no"));
        db.set("keys", s_no);
        db.set("copy_id", copy_id);
        db.execute();
        
        return rvalue;
	}
	
	public boolean getSecurityCheckResult(RequestObject ro) throws Exception
	{
	    // Tells whether any row of table tablename has tablevalue in column tablecolumn.
	    String tablename = ro.getString("tablename");
	    String tablecolumn = ro.getString("tablecolumn");
	    String tablevalue = ro.getString("tablevalue");
	    
	    DataBase db    = getDatabase();
	    boolean rvalue=false;
	    
	    // table and column are inlined into the SQL text, so only plain identifiers are accepted
	    if(tablename == null || !tablename.matches("[A-Za-z_][A-Za-z0-9_$#.]*")
	            || tablecolumn == null || !tablecolumn.matches("[A-Za-z_][A-Za-z0-9_$#.]*")) return rvalue;
	    
	    // The names are spliced into the text, while tablevalue is bound as a parameter. For
	    // example zenterel_user passes the pattern, but "a;b" fails on the semicolon and false is
	    // returned without a query.
	    db.defineText("tablename", tablename);
	    db.defineText("tablecolumn", tablecolumn);
	    // With rownum=1 the count is 0 or 1, so the result is true exactly when a match exists.
	    db.query(" select count(1) cnt from ;tablename where ;tablecolumn=:tablevalue and rownum=1 ");
	    db.prepare();
	    db.set("tablevalue", tablevalue);
	    db.execute();
	    if(db.getInt("cnt") > 0) rvalue = true;
	    
	    return rvalue;
	}
	
	public void setSecurityLogFailInsert(RequestObject ro, DData param) throws Exception{
		// Any exception from the body is caught and handed to ErrorUtils.err instead of being
		// thrown to the caller.
		try{
		String tablename = param.getString("tablename");
		String tablecolumn = param.getString("tablecolumn");
		String tablevalue = param.getString("tablevalue");
		String submitmethod =param.getString("submitmethod");
		String logout = param.getString("logout");
		DataBase db = getDatabase();
		
		db.query(" insert into zenterel_security_log(client,sl_no,u_no,tablename,tablecolumn,tablevalue,submitmethod,outsiderequest,session_id,ip,agent,logout,a_date) values (:client,:sl_no,:u_no,:tablename,:tablecolumn,:tablevalue,:submitmethod,:outsiderequest,:session_id,:ip,:agent,:logout,sysdate) ");
		UserBean user  = ZenteRelUser.getUser();
		// Each entry gets its own key from JKey.getSequence("SL").
		String sl_no = JKey.getSequence("SL");

		db.prepare();
		db.set("client", user.client);
		db.set("sl_no", sl_no);
		db.set("u_no", user.u_no);
		// Table name, column and value are each cut to 100 characters; submitmethod and logout are
		// stored as given.
		db.set("tablename", CoreUtils.toSubstring(tablename, 100));
		db.set("tablecolumn", CoreUtils.toSubstring(tablecolumn,100));
		db.set("tablevalue", CoreUtils.toSubstring(tablevalue,100));
		db.set("submitmethod", submitmethod);
		
		// IP정보 보여주기
		db.set("outsiderequest", ro.isInsideRequest()?"":"X");
		// outsiderequest is "X" when ro.isInsideRequest() is false and empty when true; session
		// id, IP and User-Agent come from the current request.
		db.set("session_id", ro.getSessionId());
		db.set("ip", ro.getIp());
		db.set("agent", ro.getRequest().getHeader("User-Agent"));
		
		db.set("logout", logout);
		db.execute();
		}catch(Exception e){ErrorUtils.err(e);}
	}
	
	/**
	 * Lists entries in descending sl_no, 10 per page. The inner join drops entries whose u_no has
	 * no user in the client, and tablevalue and request details are left out.
	 */
	public DList getSecurityLogList(RequestObject ro) throws Exception{
		
		DataBase db    = getDatabase();
		UserBean user  = ZenteRelUser.getUser();
		
		db.query(" select t1.sl_no, t1.u_no, t2.u_id, t2.u_name, t1.tablename, t1.tablecolumn, t1.submitmethod, t1.logout, t1.a_date "
	            + " from zenterel_security_log t1, zenterel_user t2"
	            + " where t1.client=:client and t2.client=:client and t1.u_no=t2.u_no"
	            + " order by t1.sl_no desc ");
	    
		db.preparePage();			
		db.set("client", user.client);
		db.setPage(ro.getPage("j_page"),10);
		db.execute();
		return db.getDList();
	}
	
	public DData getSecurityLogInfo(RequestObject ro) throws Exception{
		DataBase db    = getDatabase();
		UserBean user  = ZenteRelUser.getUser();
		
		// Returns one full entry, all log columns plus the user's u_id and u_name, matched by
		// sl_no within the client.
		db.query(" select t1.*, t2.u_id, t2.u_name from zenterel_security_log t1, zenterel_user t2 where t1.client=:client and t2.client=:client and t1.u_no=t2.u_no and t1.sl_no=:sl_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("sl_no", ro.getString("sl_no"));
		db.execute();
		return db.getDData();
	}

}
