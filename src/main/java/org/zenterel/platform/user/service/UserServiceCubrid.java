/*
 * Reads and writes user accounts for one client through the framework DataBase helper. It covers
 * paged user and login-log lists, single-user lookups by u_no or u_id, insert, update, copy and
 * delete, and login, logout and screen-size records. Each querying method gets a DataBase from
 * getDatabase, appends SQL with query, binds :name parameters with set, and reuses that object for
 * every later statement. A result must therefore be read out with getDData, getDList or getString
 * before the next query is built. Most methods scope rows by the session user's client; the login
 * and SSO paths take client from the request or configuration instead.
 */
package org.zenterel.platform.user.service;

import java.util.ArrayList;
import java.util.HashMap;

import zenterel.platform.PlatformSecurity;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.JConfigEx;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.CipherUtils;
import org.zenterel.framework.core.hs.RequestThread;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;
import org.zenterel.platform.user.UserService;
import org.zenterel.utils.DateUtils;

/**
 * Stored passwords pass through getUserCipherPassowrd both when they are saved and when they are
 * compared at login, so every method that writes u_pw must go through that hash for login to
 * match.
 */
public class UserServiceCubrid extends ZenteRelService implements UserService{

	/**
	* Service Instance
	*/
	public static UserService getInstance(){
		// ServiceFactory hands back the instance registered for this class, cast to the
		// UserService interface that callers code against.
		return (UserService)ServiceFactory.getInstance(UserServiceCubrid.class);
	}

	/**
	* 사용자 리스트 (paging)
	*/
	public DList getUserList(RequestObject ro) throws Exception{
		// The list is paged at 10 rows per page from the j_page request value, and always limited
		// to the session user's client.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select ");
		db.query(" u_no, ");
		db.query(" upper(u_id) u_id, ");
		db.query(" u_name, ");
		db.query(" u_text, ");
		db.query(" block_flag, ");
		// Country, company and department come from zenterel_user_info through correlated
		// subqueries, so a user without an info row still appears, with these three columns empty.
		db.query(" (select country from zenterel_user_info where client=:client and u_no=t1.u_no) country, "); // 국가        
		db.query(" (select company from zenterel_user_info where client=:client and u_no=t1.u_no) company, "); // 회사        
		db.query(" (select department from zenterel_user_info where client=:client and u_no=t1.u_no) department, "); // 부서        
		db.query(" u_lang, ");
		db.query(" u_timezone, ");
		db.query(" to_char(last_pw_change,'YYYY-MM-DD HH24:MI:SS') last_pw_change, ");
		db.query(" pw_init, ");
		db.query(" s_no, ");
		db.query(" to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date, ");
		db.query(" a_user, ");
		db.query(" to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date, ");
		db.query(" c_user ");
		db.query(" from zenterel_user t1 where client=:client ");
		// The u_id filter is a substring match on the uppercased input, because u_id is stored
		// uppercase by setUserInsert.
		if(!ro.nullString("u_id")){
			db.query(" and u_id like '%'||upper(:u_id)||'%' "); 
			db.set("u_id", ro.getString("u_id"));
		}
		// A name filter matches either u_name or any USER-kind zenterel_lang row whose lang_cd is
		// the user's u_no, so a translated name also finds the user.
		if(!ro.nullString("u_name")){
			db.query(" and (upper(u_name) like '%'||upper(:u_name)||'%' ");
			db.query("or u_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='USER' and upper(lang_value) like '%'||upper(:u_name)||'%')) ");
			db.set("u_name", ro.getString("u_name"));
		}
		db.query(" order by ");
		// The sort column and direction reach the SQL text through defineText, so only a_date or
		// block_flag and "", asc or desc get through. For example, jskvar_sort=a_date and
		// jskvar_sort_type=desc yield "order by a_date desc, u_id asc". Any other combination
		// leaves just "order by u_id asc".
		if(!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[] {"a_date","block_flag"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[] {"","asc","desc"}, ro.getString("jskvar_sort_type"))){
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		// u_id asc always ends the ORDER BY, which keeps the trailing comma from the optional sort
		// clause valid and makes the order stable between pages.
		db.query(" u_id asc ");
		// :client is bound only after preparePage, because it is used by the main query and by
		// every subquery appended above.
		db.preparePage();
		db.set("client",user.client);
		db.setPage(ro.getPage("j_page"),10);
		db.execute();

		return db.getDList();
	}

	/**
	* 사용자 리스트 국가 회사 정보
	*/
	public HashMap getUserListCountryCompanyInfo(DList list) throws Exception{
		// Builds a lookup map for the rows of one list page. Keys are "country:<code>" or
		// "company:<code>", and each value is c_no and c_text joined by "←". For instance, a
		// country code KR whose code row has c_no X and text Korea gives the key "country:KR" with
		// the value "X←Korea".
		HashMap info = new HashMap();
		// The list cursor is rewound before it is scanned, and again before returning, so the
		// caller can walk the same DList from its first row afterwards.
		list.init();
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		ArrayList country = new ArrayList();
		ArrayList company = new ArrayList();

		// Empty country and company values are skipped. Duplicates are kept, but they only repeat
		// entries in the IN list, and the map later collapses them to one key.
		while(list.next()){
			if(!list.nullString("country"))country.add(list.getString("country"));
			if(!list.nullString("company"))company.add(list.getString("company"));
		}// 추출

		DList country_list = new DList();
		// With no codes collected, the query is skipped and the empty DList below contributes
		// nothing to the map.
		if(country.size()>0){

			// The :country array is sized to the collected list before the IN query that uses it
			// is prepared.
			db.defineArray("country",country.size());
			// The fixed cg_no picks the code group that getUserInfoNo also uses to name a user's
			// country.
			db.query(" select c_no, c_code, c_text from zenterel_code where client=:client and cg_no='CG75E7DK3U3AAAAAAAACFGIIAVBL' and c_code in (:country) ");
			db.prepare();
			db.set("country",country);
			db.set("client",user.client);
			db.execute();
			country_list = db.getDList();
		};

		DList company_list = new DList();
		if(company.size()>0){
			db.defineArray("company",company.size());
			// The second cg_no picks the code group that getUserInfoNo uses to name a company.
			db.query("select c_no, c_code, c_text from zenterel_code where client=:client and cg_no='CG75E7DK3V0AAAAAAAAGPAXK6N9E' and c_code in (:company) ");
			db.prepare();
			db.set("company",company);
			db.set("client",user.client);
			db.execute();
			company_list = db.getDList();
		};

		while(country_list.next()){
			info.put("country:"+country_list.getString("c_code"),country_list.getString("c_no")+"←"+country_list.getString("c_text"));
		}// while
		while(company_list.next()){
			info.put("company:"+company_list.getString("c_code"),company_list.getString("c_no")+"←"+company_list.getString("c_text"));
		}// while

		list.init();
		return info;
	}

	/**
	* 사용자 정보 읽기
	*/
	public DData getUser() throws Exception{
		// Always reads the session user's own row. getUserNo(client, lang, u_no) builds the same
		// columns for any user and also returns api_user_token.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query("  select  ");
		db.query("  a.u_no, ");
		db.query("  upper(a.u_id) u_id, "); 
		db.query("  a.u_name u_name, "); 
		db.query("  a.u_text, "); 
		db.query("  a.block_flag, "); 
		db.query("  a.use_pw, ");
		db.query("  a.pw_init, ");
		db.query("  a.u_lang, "); 
		db.query("  a.e_date, ");
		// 접속실패 추가
		db.query("  to_char(a.fail_time,'YYYY-MM-DD HH24:MI:SS') fail_time, ");
		db.query("  to_char(a.last_pw_change,'YYYY-MM-DD HH24:MI:SS') last_pw_change, ");
		db.query("  a.u_lang, "); 
		// u_language is the zenterel_lang text for the session language when one exists. Otherwise
		// nvl falls back to the code row's own c_text, and rownum=1 keeps both subqueries to a
		// single value.
		db.query("  (select nvl((select lang_value from zenterel_lang where client=:client and lang_cd=b.c_no and lang_type=:lang_type and rownum=1),b.c_text) c_text from zenterel_code b where client=:client and cg_no='CG20070220AAAAAAAAAAAAMA' and c_code=a.u_lang and rownum=1) u_language, ");             
		db.query("  a.u_timezone, ");
		// timezone is the display text of the code row matching u_timezone; it stays empty when no
		// code row matches.
		db.query("  (select c_text from zenterel_code where client=:client and cg_no='CG20070220AAAAAAAAAAABNA' and c_code=a.u_timezone and rownum=1) timezone, ");
		db.query("  a.s_no, ");
		// u_security is the name of the security profile referenced by s_no.
		db.query("  (select s_name from zenterel_security where client=:client and s_no=a.s_no and rownum=1) u_security ");
		db.query("  from zenterel_user a  ");
		db.query("  where client=:client and u_no=:u_no  ");
		db.prepare();
		db.set("client",user.client);
		db.set("lang_type",user.lang);
		db.set("u_no",user.u_no);
		db.execute();
		return db.getDData();
	}// getUser 

	/**
	* 사용자 정보 읽기 
	*/
	public DData getUserNo(String u_no) throws Exception{
		UserBean user = ZenteRelUser.getUser();
		// The session's client and language fill in the first two arguments of the full overload.
		return getUserNo(user.client,user.lang,u_no);
	}


	/**
	 * Takes client and lang_type explicitly, so it can run without a logged-in session. Callers
	 * detect a missing user by an empty result, because the method does not throw for one.
	 */
	public DData getUserNo(String client, String lang_type, String u_no) throws Exception{
		DataBase db = getDatabase();
		db.query("  select  ");
		db.query("  a.u_no, ");
		db.query("  upper(a.u_id) u_id, "); 
		db.query("  a.u_name u_name, "); 
		db.query("  a.u_text, "); 
		db.query("  a.block_flag, "); 
		db.query("  a.use_pw, ");
		db.query("  a.pw_init, ");
		db.query("  a.u_lang, "); 
		db.query("  a.e_date, ");
		db.query("  a.api_user_token, ");
		// 접속실패 추가
		db.query("  to_char(a.fail_time,'YYYY-MM-DD HH24:MI:SS') fail_time, ");
		db.query("  to_char(a.last_pw_change,'YYYY-MM-DD HH24:MI:SS') last_pw_change, ");
		db.query("  a.u_lang, "); 
		db.query("  (select nvl((select lang_value from zenterel_lang where client=:client and lang_cd=b.c_no and lang_type=:lang_type and rownum=1),b.c_text) c_text from zenterel_code b where client=:client and cg_no='CG20070220AAAAAAAAAAAAMA' and c_code=a.u_lang and rownum=1) u_language, ");            
		db.query("  a.u_timezone, ");
		db.query("  (select c_text from zenterel_code where client=:client and cg_no='CG20070220AAAAAAAAAAABNA' and c_code=a.u_timezone and rownum=1) timezone, ");
		db.query("  a.s_no, ");
		db.query("  (select s_name from zenterel_security where client=:client and s_no=a.s_no and rownum=1) u_security ");
		db.query("  from zenterel_user a  ");
		db.query("  where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",client);
		db.set("lang_type",lang_type);
		db.set("u_no",u_no);
		db.execute();
		return db.getDData();
	}


	public DData getUserId(String u_id) throws Exception{
		UserBean user = ZenteRelUser.getUser();
		// The session supplies client and language; the u_id argument is passed through unchanged.
		return getUserId(user.client,user.lang,u_id);
	}

	
	public DData getUserId(String client, String lang_type, String u_id) throws Exception{
		DataBase db = getDatabase();
		db.query("  select  ");
		db.query("  a.u_no, ");
		db.query("  upper(a.u_id) u_id, "); 
		db.query("  a.u_name u_name, "); 
		db.query("  a.u_text, "); 
		db.query("  a.block_flag, "); 
		db.query("  a.use_pw, ");
		db.query("  a.pw_init, ");
		db.query("  a.u_lang, "); 
		db.query("  a.e_date, ");
		// 접속실패 추가
		db.query("  to_char(a.fail_time,'YYYY-MM-DD HH24:MI:SS') fail_time, ");         
		db.query("  to_char(a.last_pw_change,'YYYY-MM-DD HH24:MI:SS') last_pw_change, "); 
		db.query("  a.u_lang, "); 
		db.query("  (select nvl((select lang_value from zenterel_lang where client=:client and lang_cd=b.c_no and lang_type=:lang_type and rownum=1),b.c_text) c_text from zenterel_code b where client=:client and cg_no='CG20070220AAAAAAAAAAAAMA' and c_code=a.u_lang and rownum=1) u_language, ");             
		db.query("  a.u_timezone, ");
		db.query("  (select c_text from zenterel_code where client=:client and cg_no='CG20070220AAAAAAAAAAABNA' and c_code=a.u_timezone and rownum=1) timezone, ");
		db.query("  a.s_no, ");
		db.query("  (select s_name from zenterel_security where client=:client and s_no=a.s_no and rownum=1) u_security ");
		db.query("  from zenterel_user a  ");
		// The input is uppercased to match the uppercase u_id that setUserInsert stores, so an id
		// given in any letter case finds the same row.
		db.query("  where client=:client and u_id=upper(:u_id)  ");
		db.prepare();
		db.set("client",client);
		db.set("lang_type",lang_type);
		db.set("u_id",u_id);
		db.execute();
		return db.getDData();
	}// getUserId 

	/**
	* 사용자 회사 정보 읽기
	*/
	public DData getUserInfo() throws Exception{
		// Reads the session user's own zenterel_user_info row; rownum=1 keeps the result to a
		// single row.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query("  select  ");
		db.query("  client,u_no,country,company,department,u_position,job_position,email,telephone1,telephone2,telephone3,address,photo,memo1,memo2,memo3,memo4,memo5,memo6,memo7,memo8,memo9,memo0 ");
		db.query("  from zenterel_user_info  ");
		db.query("  where client=:client and u_no=:u_no and rownum=1 ");
		db.prepare();

		db.set("client",user.client);
		db.set("u_no",user.u_no);
		db.execute();
		return db.getDData();
	}// getUserInfo

	/**
	* 사용자 정보의 변경 정보 읽기
	*/
	public DData getUserChangeInfo(RequestObject ro) throws Exception{
		// Returns only audit data: who created the user and when, and who last changed it and
		// when. It looks up both the u_no and the u_id and name of each of those users.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query("  select  ");
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
		db.query("  a_user a_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name,");
		db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
		db.query("  c_user c_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name");
		db.query("  from zenterel_user t1  ");
		db.query("  where client=:client and u_no=:u_no and rownum=1 ");
		db.prepare();

		db.set("client",user.client);
		// The target user comes from the request's u_no, not the session, so this works for any
		// user of the session client.
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		return db.getDData();
	}// getUserChangeInfo 


	public DData getUserInfoNo(String u_no) throws Exception{
		// The session's client is used as the scope.
		return getUserInfoNo(ZenteRelUser.getUser().client,u_no);
	}// getUserInfoNo

	public DData getUserInfoNo(String client, String u_no) throws Exception{
		DataBase db = getDatabase();

		db.query("  select  ");
		db.query("  client,u_no,country,company,department,u_position,job_position,email,telephone1,telephone2,telephone3,address,photo,memo1,memo2,memo3,memo4,memo5,memo6,memo7,memo8,memo9,memo0 ");
		db.query("  from zenterel_user_info  ");
		db.query("  where client=:client and u_no=:u_no and rownum=1 ");
		db.prepare();

		db.set("client",client);
		db.set("u_no",u_no);
		db.execute();
		// The info row must be read out here, because the next query reuses db and replaces its
		// result.
		DData info = db.getDData();
		// 사용자 정보 코드의 이름 추가
		db.query("select c_no, c_text from zenterel_code where client=:client and cg_no='CG75E7DK3U3AAAAAAAACFGIIAVBL' and c_code=:c_code");
		db.prepare();
		db.set("client",client);
		db.set("c_code",info.getString("country"));
		db.execute();
		info.set("country_name",org.zenterel.platform.core.LangUtils.lang(RequestThread.getRequestObject(),db.getString("c_no"),db.getString("c_text")));
		db.query("select c_no, c_text from zenterel_code where client=:client and cg_no='CG75E7DK3V0AAAAAAAAGPAXK6N9E' and c_code=:c_code");
		db.prepare();
		db.set("client",client);
		db.set("c_code",info.getString("company"));
		db.execute();
		info.set("company_name",org.zenterel.platform.core.LangUtils.lang(RequestThread.getRequestObject(),db.getString("c_no"),db.getString("c_text")));
		return info;
	}// getUserInfoNo	

	public DData getUserInfoId(String u_id) throws Exception{
		return getUserInfoId(ZenteRelUser.getUser().client,u_id);
	}// getUserInfoId

	/**
	 * Joins user_info to zenterel_user on client and u_no, so the lookup can go by the uppercased
	 * u_id rather than by u_no.
	 */
	public DData getUserInfoId(String client, String u_id) throws Exception{
		DataBase db = getDatabase();

		db.query("  select  ");
		db.query("  a.client,a.u_no,country,company,a.department,a.u_position,a.job_position,a.email,a.telephone1,a.telephone2,a.telephone3,a.address,a.photo,a.memo1,a.memo2,a.memo3,a.memo4,a.memo5,a.memo6,a.memo7,a.memo8,a.memo9,a.memo0 ");
		db.query("  from zenterel_user_info a, zenterel_user b ");
		db.query("  where a.client=:client and a.client=b.client and a.u_no=b.u_no and b.u_id=upper(:u_id) and rownum=1 ");
		db.prepare();

		db.set("client",client);
		db.set("u_id",u_id);
		db.execute();
		return db.getDData();
	}// getUserInfoId

	/**
	* 사용자 그룹
	*/
	public DList getUserGroupListWithTree(String client, String u_no) throws Exception{
		DataBase db = getDatabase();
		// Lists the tree nodes that hold this user and sit directly under one fixed parent node.
		// The newest assignment comes first, by the a_date of the tree_data row.
		db.query("select t1.tr_no, t2.tr_name from zenterel_tree_data t1, zenterel_tree t2 where t1.client=:client and t1.u_no=:u_no and t2.client=:client and t1.tr_no=t2.tr_no and t2.p_tr_no='TR75E7KO3GNAAAAAAAAIUEUQ3N8K' order by t1.a_date desc");
		db.prepare();
		db.set("client",client);
		db.set("u_no",u_no);
		db.execute();
		return db.getDList();
	}// getUserGroupListWithTree

	/**
	* u_id로 사용자를 추출해서 입력된 u_no가 같지 않는 경우 true or false
	*/
	public boolean getUserInsertValidationFlag(String u_no, String u_id) throws Exception{
		// The session's client is used.
		return getUserInsertValidationFlag(ZenteRelUser.getUser().client,u_no,u_id);
	}
	
	/**
	 * Returns true when some other user of the client already holds u_id. When u_no is null or
	 * empty, as for a new user, every user is checked. When u_no is given, that user's own row is
	 * excluded, so keeping one's own id during an update does not count as a clash.
	 */
	public boolean getUserInsertValidationFlag(String client, String u_no, String u_id) throws Exception{
		DataBase db = getDatabase();
		db.query(" select 'true' rv from zenterel_user where client=:client and u_id=upper(:u_id) ");
		if(u_no!=null && !"".equals(u_no)){
			db.query(" and u_no!=:u_no ");
			db.set("u_no",u_no);
		}// if
		db.prepare();
		db.set("client",client);
		db.set("u_id",u_id);
		db.execute();
		// The literal 'true' comes back only when a clashing row exists.
		return db.getBoolean("rv");
	}// getUserInsertValidationFlag

	/**
	* 사용자 권한 리스트
	*/
	public DList getUserControlList(RequestObject ro) throws Exception{
		// Lists the control entries whose access rows belong to the request's u_no, 10 per page,
		// ordered by action and method.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query("select t1.c_no, t1.c_action, t1.c_domethod, t1.c_url, t2.use_flag ");
		db.query(" from zenterel_control t1, zenterel_control_auth t2 where t1.c_no=t2.c_no and t2.client=:client and t2.u_no=:u_no ");
		// r_path is wrapped in % on both sides, and the same bind is tested against action, method
		// and URL. For example, r_path "user" matches any of the three containing "user".
		if(!ro.nullString("r_path")){
			db.query(" and (c_action like :r_path or c_domethod like :r_path or c_url like :r_path) ");
			db.set("r_path","%"+ro.getString("r_path")+"%");
		}
		db.query("order by t1.c_action,c_domethod");
		db.preparePage();

		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.setPage(ro.getPage("j_page"),10);
		db.execute();

		return db.getDList();
	}// getUserControlList

	/**
	* 사용자 등록
	*/
	public void setUserInsert(RequestObject ro) throws Exception{
		// The session user is recorded as a_user, the creator of the new account.
		UserBean user = ZenteRelUser.getUser();
		setUserInsert(ro,user.client,user.u_no);
	}// setUserInsert

	/**
	 * Creates the zenterel_user row and the matching zenterel_user_info row under a new u_no from
	 * JKey.getSequence("U"). The u_no parameter is the acting user, written to a_user, and not the
	 * key of the new account.
	 */
	public void setUserInsert(RequestObject ro, String client, String u_no) throws Exception{
		DataBase db = getDatabase();

		/**
		* 사용자 코드 생성
		*/
		String id = org.zenterel.framework.core.JKey.getSequence("U");
		// reHtml runs before hashing, so the hash is taken of the form value after reHtml, the
		// same as in getUserLoginCheck. A blank u_pw is stored without hashing.
		String pw = CoreUtils.reHtml(ro.getString("u_pw")); 
		if(!ro.nullString("u_pw")){
			pw = this.getUserCipherPassowrd(pw);
		}

		/**
		* 사용자 온라인 테이블 처리
		*/
		db.query(" insert into zenterel_user(client, u_no, u_id, u_pw, u_name, u_text, block_flag, u_lang, u_timezone, fail_cnt, fail_time, last_pw_change, pw_init,use_pw, s_no, a_date, a_user, e_date, api_user_token) ");
		// fail_cnt starts at 0 with no fail_time, and last_pw_change and a_date are set to now.
		// u_name is uppercased by upper(:u_name) in SQL.
		db.query("     values(:client,:keys,upper(:u_id),:u_pw,upper(:u_name),:u_text,:block_flag,:u_lang,:u_timezone,0,null,current_timestamp,:pw_init,:use_pw,:s_no,current_timestamp,:u_no,:e_date,:api_user_token) ");
		db.prepare();
		db.set("client",client);
		db.set("keys",id);
		db.set("u_id",ro.getString("u_id").toUpperCase());
		db.set("u_pw",pw);
		// Missing values fall back to defaults: pw_init N, u_lang EN, u_timezone +09:00, a fixed
		// s_no, block_flag N, and the far-future e_date.
		db.set("pw_init",ro.getString("pw_init","N"));
		db.set("u_name",ro.getString("u_name"));
		db.set("u_text",ro.getString("u_text"));
		db.set("u_lang",ro.getString("u_lang","EN"));
		db.set("u_timezone",ro.getString("u_timezone","+09:00"));
		db.set("use_pw",ro.getString("use_pw"));
		db.set("s_no",ro.getString("s_no","S20070220AAAAAAAAAAAA4A"));
		db.set("block_flag",ro.getString("block_flag","N"));
		// Dashes are stripped so e_date is stored as yyyyMMdd digits. That is the form the
		// e_date<:e_date string comparison in getUserLoginCheck relies on.
		db.set("e_date",ro.getString("e_date","99991231").replaceAll("-",""));
		db.set("u_no",u_no);
		db.set("api_user_token",ro.getString("api_user_token"));
		db.execute();

		db.query(" insert into zenterel_user_info(client,u_no,country,company,department,u_position,job_position,email,telephone1,telephone2,telephone3,address,memo1,memo2,memo3,memo4,memo5,memo6,memo7,memo8,memo9,memo0,photo) ");
		db.query("     values(:client,:keys,:country,:company,:department,:u_position,:job_position,:email,:telephone1,:telephone2,:telephone3,:address,:memo1,:memo2,:memo3,:memo4,:memo5,:memo6,:memo7,:memo8,:memo9,:memo0,:photo) ");
		db.prepare();
		db.set("client",client);
		// The info row uses the same generated key as the user row.
		db.set("keys",id);
		db.set("country",ro.getString("country"));
		db.set("company",ro.getString("company"));
		db.set("department",ro.getString("department"));
		db.set("u_position",ro.getString("u_position"));
		db.set("job_position",ro.getString("job_position"));
		db.set("email",ro.getString("email"));
		db.set("telephone1",ro.getString("telephone1"));
		db.set("telephone2",ro.getString("telephone2"));
		db.set("telephone3",ro.getString("telephone3"));
		db.set("address",ro.getString("address"));
		// The photo column takes photo_save, the stored name of an uploaded file, not the raw
		// upload field.
		db.set("photo",ro.getString("photo_save"));
		db.set("memo1",ro.getString("memo1"));
		db.set("memo2",ro.getString("memo2"));
		db.set("memo3",ro.getString("memo3"));
		db.set("memo4",ro.getString("memo4"));
		db.set("memo5",ro.getString("memo5"));
		db.set("memo6",ro.getString("memo6"));
		db.set("memo7",ro.getString("memo7"));
		db.set("memo8",ro.getString("memo8"));
		db.set("memo9",ro.getString("memo9"));
		db.set("memo0",ro.getString("memo0"));
		db.execute();
	}// setUserInsert

	/**
	* 사용자 수정
	*/
	public void setUserUpdate(RequestObject ro) throws Exception{
		// Records a change under one change number before touching anything. Each table's current
		// rows are passed to setChangeData before they are modified, so the stored snapshot is the
		// state before the update.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"UPDATE","USER");

		/**
		* 사용자 온라인 테이블 처리
		*/
		db.query(" select * from zenterel_user where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_user",db.getDList());

		/**
		* PW 변경 히스토리 
		*/

		String pw = CoreUtils.reHtml(ro.getString("u_pw")); 

		// When a new password is given, the current hash is pushed into the history before it is
		// overwritten. Existing entries shift up by one, the current hash is inserted as sno 1,
		// and anything above sno 10 is dropped. Starting from entries 1 through 10, they become 2
		// through 11, the new row is 1, and 11 is deleted, leaving 10.
		if(!ro.nullString("u_pw")){
			db.query(" update zenterel_user_pwhist set sno=sno+1 where client=:client and u_no=:u_no ");
			db.prepare();
			db.set("client",user.client);
			db.set("u_no",ro.getString("u_no"));
			db.execute();

			// The hash is read from zenterel_user here, before the update below replaces u_pw, so
			// the history gets the previous password rather than the new one.
			db.query(" select u_no, u_pw from zenterel_user where client=:client and u_no=:u_no ");
			db.prepare();
			db.set("client",user.client);
			db.set("u_no",ro.getString("u_no"));
			db.execute();

			DData udata = db.getDData();

			db.query(" insert into zenterel_user_pwhist(client, u_no, sno, pwhash, a_date) values(:client, :u_no, 1, :pwhash, current_timestamp) ");
			db.prepare();
			db.set("client",user.client);
			db.set("u_no",udata.getString("u_no"));
			db.set("pwhash",udata.getString("u_pw"));
			db.execute();


			db.query(" delete zenterel_user_pwhist where client=:client and u_no=:u_no and sno>10");
			db.prepare();
			db.set("client",user.client);
			db.set("u_no",ro.getString("u_no"));
			db.execute();
		}// if 

		// The u_pw and last_pw_change assignments are spliced in only when a password was sent;
		// otherwise the stored hash and change time stay as they are.
		db.query(" update zenterel_user set u_id=:u_id, ");
		if(!ro.nullString("u_pw")){
			pw = this.getUserCipherPassowrd(pw);
			db.query("u_pw=:u_pw, last_pw_change=current_timestamp, ");
			db.set("u_pw",pw);
		}
		db.query(" u_name=:u_name, u_text=:u_text, u_lang=:u_lang, u_timezone=:u_timezone, use_pw=:use_pw, pw_init=:pw_init, " +
			"s_no=:s_no, block_flag=:block_flag, c_date=current_timestamp, c_user=:c_no, e_date=:e_date, api_user_token=:api_user_token " +
			"where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_id",ro.getString("u_id").toUpperCase());
		db.set("u_no",ro.getString("u_no"));
		db.set("u_name",ro.getString("u_name"));
		db.set("u_text",ro.getString("u_text"));
		db.set("u_lang",ro.getString("u_lang"));
		db.set("u_timezone",ro.getString("u_timezone"));
		db.set("use_pw",ro.getString("use_pw"));
		db.set("pw_init",ro.getString("pw_init","N"));
		db.set("s_no",ro.getString("s_no"));
		db.set("block_flag",ro.getString("block_flag"));
		// e_date is stored as yyyyMMdd digits with the dashes removed, the same as on insert.
		db.set("e_date",ro.getString("e_date").replaceAll("-",""));
		db.set("api_user_token",ro.getString("api_user_token"));
		// The session user is recorded as c_user, the one who made the change.
		db.set("c_no",user.u_no);
		db.execute();

		/**
		* 사용자 정보 데이터 존재하는 경우 
		*/

		db.query(" select * from zenterel_user_info where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();

		// The stored photo name is captured before the snapshot and update, so the old file can
		// still be found after the column changes.
		String photo = db.getString("photo");

		changeservice.setChangeData(db,ch_no,"zenterel_user_info",db.getDList());

		// photo 삭제가 있거나 photo 변경이있는 경우
		if(ro.equals("photo_delete","X") || !ro.nullString("photo_save")){
			if(!"".equals(photo)){
				org.zenterel.utils.FileUtils.deleteFile(org.zenterel.framework.core.CoreUtils.toConvertPath(JConfigEx.getInstance("fileupload").get("fileupload","UPLOAD.platform_user_photo.upload_dir"))+photo);
			}
		}
	
		// Updates the info row if one exists, otherwise inserts one, so users created without an
		// info row get one on their first edit.
		db.query(" select 'true' flag from zenterel_user_info where client=:client and u_no=:u_no and rownum=1");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		if(db.getBoolean("flag")){
			db.query(" update zenterel_user_info set country=:country");
			// The photo column changes only on a new upload, which writes the new name, or on a
			// delete request, which clears it. Otherwise it keeps its value.
			if(!ro.nullString("photo_save")){ db.query(",photo=:photo"); db.set("photo",ro.getString("photo_save")); }else{ if(ro.equals("photo_delete","X")){ db.query(",photo=''"); } }
			db.query(",company=:company,department=:department,u_position=:u_position,job_position=:job_position,email=:email,telephone1=:telephone1,telephone2=:telephone2,telephone3=:telephone3,address=:address,memo1=:memo1,memo2=:memo2,memo3=:memo3,memo4=:memo4,memo5=:memo5,memo6=:memo6,memo7=:memo7,memo8=:memo8,memo9=:memo9,memo0=:memo0 where client=:client and u_no=:u_no ");
			db.prepare();
			db.set("client",user.client);
			db.set("u_no",ro.getString("u_no"));
			db.set("country",ro.getString("country"));
			db.set("company",ro.getString("company"));
			db.set("department",ro.getString("department"));
			db.set("u_position",ro.getString("u_position"));
			db.set("job_position",ro.getString("job_position"));
			db.set("email",ro.getString("email"));
			db.set("telephone1",ro.getString("telephone1"));
			db.set("telephone2",ro.getString("telephone2"));
			db.set("telephone3",ro.getString("telephone3"));
			db.set("address",ro.getString("address"));
			db.set("memo1",ro.getString("memo1"));
			db.set("memo2",ro.getString("memo2"));
			db.set("memo3",ro.getString("memo3"));
			db.set("memo4",ro.getString("memo4"));
			db.set("memo5",ro.getString("memo5"));
			db.set("memo6",ro.getString("memo6"));
			db.set("memo7",ro.getString("memo7"));
			db.set("memo8",ro.getString("memo8"));
			db.set("memo9",ro.getString("memo9"));
			db.set("memo0",ro.getString("memo0"));
			db.execute();
		}else{	
			// This insert path writes the submitted fields and photo name under the request's
			// u_no.
			db.query(" insert into zenterel_user_info(client,u_no,department,u_position,job_position,email,telephone1,telephone2,telephone3,address,memo1,memo2,memo3,memo4, memo5, memo6, memo7, memo8, memo9, memo0, photo) ");
			db.query("     values(:client,:u_no,:department,:u_position,:job_position,:email,:telephone1,:telephone2,:telephone3,:address,:memo1,:memo2,:memo3,:memo4, :memo5, :memo6, :memo7, :memo8, :memo9, :memo0, :photo) ");
			db.prepare();
			db.set("client",user.client);
			db.set("u_no",ro.getString("u_no"));
			db.set("department",ro.getString("department"));
			db.set("u_position",ro.getString("u_position"));
			db.set("job_position",ro.getString("job_position"));
			db.set("email",ro.getString("email"));
			db.set("telephone1",ro.getString("telephone1"));
			db.set("telephone2",ro.getString("telephone2"));
			db.set("telephone3",ro.getString("telephone3"));
			db.set("address",ro.getString("address"));
			db.set("photo",ro.getString("photo_save"));
			db.set("memo1",ro.getString("memo1"));
			db.set("memo2",ro.getString("memo2"));
			db.set("memo3",ro.getString("memo3"));
			db.set("memo4",ro.getString("memo4"));
			db.set("memo5",ro.getString("memo5"));
			db.set("memo6",ro.getString("memo6"));
			db.set("memo7",ro.getString("memo7"));
			db.set("memo8",ro.getString("memo8"));
			db.set("memo9",ro.getString("memo9"));
			db.set("memo0",ro.getString("memo0"));
			db.execute();
		}
	}// setUserUpdate


	/**
	* 사용자 삭제
	*/
	public void setUserDelete(RequestObject ro) throws Exception{
		// Removes one user and every row keyed to it under a single DELETE change number. Each
		// table's rows are snapshotted through setChangeData just before they are deleted.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"DELETE","USER");

		/**
		* tree data 삭제
		*/
		db.query(" select * from zenterel_tree_data where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_tree_data",db.getDList());

		// The order is tree membership, name translations, control rights, SSO and menu rights,
		// then info, with the zenterel_user row last.
		db.query(" delete from zenterel_tree_data where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();


		/**
		* lang data 삭제 (사용자 lang이 있는 경우에만)
		*/
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client",user.client);
		// Name translations are keyed by the user's u_no in lang_cd, the same link getUserList
		// uses for its name search.
		db.set("lang_cd",ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());

		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client",user.client);
		db.set("lang_cd",ro.getString("u_no"));
		db.execute();

		/**
		* 관리자 권한 삭제 (u_no)
		*/
		db.query(" select * from zenterel_control_auth where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_control_auth",db.getDList());

		db.query(" delete from zenterel_control_auth where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();

		/**
		* sso 삭제 (u_no)
		*/
		db.query(" select * from zenterel_sso_auth where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_sso_auth",db.getDList());

		db.query(" delete from zenterel_sso_auth where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();

		db.query(" select * from zenterel_menu_auth where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_menu_auth",db.getDList());

		db.query(" delete from zenterel_menu_auth where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();

		/**
		* 사용자 정보
		*/
		db.query(" select * from zenterel_user_info where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();

		// The photo name is read before the info row goes, so the stored file can be removed from
		// the upload directory too.
		String photo = db.getString("photo");

		changeservice.setChangeData(db,ch_no,"zenterel_user_info",db.getDList());

		if(!"".equals(photo)){
			org.zenterel.utils.FileUtils.deleteFile(org.zenterel.framework.core.CoreUtils.toConvertPath(JConfigEx.getInstance("fileupload").get("fileupload","UPLOAD.platform_user_photo.upload_dir"))+photo);
		}

		db.query(" delete from zenterel_user_info where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();

		/**
		* 사용자 온라인 테이블 처리
		*/
		db.query(" select * from zenterel_user where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_user",db.getDList());

		// The account row itself is removed last, after every row that refers to its u_no.
		db.query(" delete from zenterel_user where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
	}// setUserDelete

	/**
	* 사용자 복제
	*/
	public void setUserCopyInsert(RequestObject ro) throws Exception{
		// Copies the user named by the request's u_no into a new user whose key is the request's
		// iu_no. The copy includes the info row, menu rights and hidden-menu entries; nothing is
		// sent to the change log.
		String u_no = ro.getString("iu_no");

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		String copy_id = "?";

		/**
		* zenterel_user
		*/
		db.query(" insert into zenterel_user(client, u_no, u_id, u_pw, u_name, u_text, block_flag, u_lang, u_timezone, fail_cnt, fail_time, last_pw_change, pw_init, use_pw, s_no, a_date, a_user, e_date) select :client, :iu_no, :copy_id, '0000', u_name, u_text, block_flag, u_lang, u_timezone, fail_cnt, fail_time, last_pw_change, pw_init, use_pw, s_no, current_timestamp, :au_no, e_date from zenterel_user where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("iu_no",u_no);
		db.set("au_no",user.u_no);
		db.set("copy_id",copy_id);
		db.set("u_no",ro.getString("u_no"));
		db.execute();

		/**
		* zenterel_user_info
		*/
		db.query(" insert into zenterel_user_info(client,u_no,country,company,department,u_position,job_position,email,telephone1,telephone2,telephone3,address,memo1,memo2,memo3,memo4, memo5, memo6, memo7, memo8, memo9, memo0) select :client,:iu_no,country,company,department,u_position,job_position,email,telephone1,telephone2,telephone3,address,memo1,memo2,memo3,memo4, memo5, memo6, memo7, memo8, memo9, memo0 from zenterel_user_info where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("iu_no",u_no);
		db.set("u_no",ro.getString("u_no"));
		db.execute();

		/**
		* zenterel_menu_auth 
		*/
		db.query(" insert into zenterel_menu_auth(client,u_no,g_no,g_sort,block_flag,a_date,a_user,home_hidden) select :client,:iu_no,g_no,g_sort,block_flag,current_timestamp,:au_no,home_hidden from zenterel_menu_auth where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("iu_no",u_no);
		db.set("au_no",user.u_no);
		db.set("u_no",ro.getString("u_no"));
		db.execute();

		/**
		* zenterel_menu_hidden 
		*/
		db.query(" insert into zenterel_menu_hidden(client,u_no,m_no,a_date,a_user) select :client,:iu_no,m_no,current_timestamp,:au_no from zenterel_menu_hidden where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("iu_no",u_no);
		db.set("au_no",user.u_no);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
	}// setUserCopyInsert

	/**
	* 사용자 정보 수정 (개별)
	*/
	public void setUserNavigatorUserUpdate(RequestObject ro) throws Exception{
		// A narrower update than setUserUpdate. Name and password are changed only when sent,
		// language and time zone are always written, and the change goes through the same change
		// log.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"UPDATE","USER");

		/**
		* 사용자 온라인 테이블 처리
		*/
		db.query(" select * from zenterel_user where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_user",db.getDList());

		String pw = CoreUtils.reHtml(ro.getString("u_pw")); 
		db.query(" update zenterel_user set ");
		// An empty u_name leaves the stored name untouched instead of blanking it.
		if(!ro.nullString("u_name")){
			db.query(" u_name=:u_name, ");
		}
		// A new password is hashed the same way as on insert, and last_pw_change moves to now.
		if(!ro.nullString("u_pw")){
			pw = this.getUserCipherPassowrd(pw);
			db.query("u_pw=:u_pw, last_pw_change=current_timestamp, ");
			db.set("u_pw",pw);
		}
		db.query(" u_lang=:u_lang, u_timezone=:u_timezone, c_date=current_timestamp, c_user=:c_no where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",ro.getString("u_no"));
		db.set("u_name",ro.getString("u_name"));
		db.set("u_lang",ro.getString("u_lang"));
		db.set("u_timezone",ro.getString("u_timezone"));
		db.set("c_no",user.u_no);
		db.execute();
	}// setUserNavigatorUserUpdate

	/**
	* 사용자 정보 
	*/
	public DData getUserNavigatorUser() throws Exception{
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Reads only the name, language and time zone of the session user, rownum=1 keeping it to
		// one row.
		db.query(" select u_name, u_lang, u_timezone from zenterel_user where client=:client and u_no=:u_no and rownum=1 ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",user.u_no);
		db.execute();
		return db.getDData();
	}// getUserNavigatorUser

	/**
	* 메뉴 정렬 
	*/
	public void setUserNavigatorMenuUpdate(RequestObject ro) throws Exception{
		// Sets the sort position of one menu group for the session user. The row is snapshotted
		// first, and the user is recorded as its own c_user.
		String g_no = ro.getString("g_no");
		int g_sort = ro.getInt("g_sort");

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"UPDATE","USERMENUSORT");

		db.query(" select * from zenterel_menu_auth where client=:client and u_no=:u_no and g_no=:g_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",user.u_no);
		db.set("g_no",g_no);
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_menu_auth",db.getDList());

		db.query(" update zenterel_menu_auth set g_sort=:g_sort, c_date=current_timestamp, c_user=:u_no where client=:client and u_no=:u_no and g_no=:g_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",user.u_no);
		db.set("g_no",g_no);
		db.set("g_sort",g_sort);
		db.execute();
	}// setUserNavigatorMenuUpdate

	/**
	* 사용자 로그인 로그
	*/
	public DList getUserLoginLogList(RequestObject ro) throws Exception{
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Lists login log rows for one u_id, newest first, 10 per page. admin_id resolves au_no,
		// the account that logged in on the user's behalf.
		db.query(" select to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date, u_ip, result user_login, au_no admin_login, (select u_id from zenterel_user where client=:client and u_no=t1.au_no and rownum=1) admin_id from zenterel_login_log t1 ");
		db.query(" where client=:client and u_id=:u_id order by a_date desc ");
		db.preparePage();
		db.set("client",user.client);
		db.set("u_id",ro.getString("u_id"));
		db.setPage(ro.getPage("j_page"),10);
		db.execute();
		return db.getDList();
	}

	/** 
	* 사용자 로그인 로그 History (전체)
	*/
	public DList getUserLoginLogHistoryList(RequestObject ro) throws Exception{
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// Lists login log rows across all users of the client, 20 per page, with name, company and
		// department looked up per row.
		db.query(" select u_no, to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date, u_ip, result user_login, au_no admin_login, (select u_id from zenterel_user where client=:client and u_no=t1.au_no and rownum=1) admin_id, u_id, (select u_name from zenterel_user where client=:client and u_no=t1.u_no and rownum=1) u_name, (select company from zenterel_user_info where client=:client and u_no=t1.u_no and rownum=1) company, (select department from zenterel_user_info where client=:client and u_no=t1.u_no and rownum=1) department, agent, log_path from zenterel_login_log t1 ");
		db.query(" where client=:client ");

		if(ro.nullString("sdt")){ ro.nullString("edt"); }
		// The u_id filter is uppercased to match the upper(:u_id) that getUserLoginCheck writes to
		// the log.
		if(!ro.nullString("u_id")){ db.query("and u_id=:u_id"); db.set("u_id",ro.getString("u_id").toUpperCase()); }
		if(!ro.nullString("path")){ db.query("and log_path=:log_path"); db.set("log_path",ro.getString("path")); }
		// Only "Success" maps to the S result code; any other non-empty value filters for X, the
		// code getUserLoginCheck writes on failure.
		if(!ro.nullString("result")){ db.query("and result=:result"); if(ro.equals("result","Success")){ db.set("result","S"); }else{ db.set("result","X"); } }

		db.query(" order by a_date desc ");
		db.preparePage();

		db.set("client",user.client);
		db.setPage(ro.getPage("j_page"),20);
		db.execute();
		return db.getDList();
	}// getUserLoginLogHistoryList

	/**
	* 사용자 비밀번호 암호화
	*/
	public String getUserCipherPassowrd(String u_pw) throws Exception{
		// All password hashing in this class goes through this one call, so stored hashes and
		// login comparisons stay consistent.
		return CipherUtils.getShaEncodeHash(u_pw); 
	}

	/**
	* 사용자 로그인 확인
	*/
	public DData getUserLoginCheck(RequestObject ro) throws Exception{
		// Checks an id and password for login and always writes one login log row. The returned
		// data holds either a msg code for a rejected id, or the user's session fields with
		// pwcheck added.
		DataBase db = getDatabase();
		DData data = new DData();
		// Five failures lock the id until fail_time, which each failure sets to the current
		// timestamp plus fail_sec.
		int fail_num = 5;
		int fail_sec = 60;
		// The client comes from the request, or from the platform default_client setting when the
		// request has none.
		String client = ro.getString("client",JConfigEx.getInstance("platform").getString("platform","default_client"));
		String u_id = ro.getString("u_id");
		String u_pw = CoreUtils.reHtml(ro.getString("u_pw"));
		// For an external login, the password conditions are left out of the second query, and a
		// success is logged as O instead of S.
		boolean elogin = PlatformSecurity.isExternalLogin(ro,u_id,u_pw);
		String log_path = ro.getString("log_path","LOGIN");
		String result = "X";
		String e_date = DateUtils.getTime("yyyyMMdd");

		/**
		* 사용자 정보 읽기
		*/
		db.query(" select ");
		// fail_flag is Y while the failure count has reached fail_num and fail_time is still in
		// the future. end_flag is Y once the stored yyyyMMdd e_date sorts before today's.
		db.query(" u_no, fail_cnt, to_char(fail_time,'YYYY-MM-DD HH24:MI:SS') fail_time, (case when fail_cnt>=:fail_num and fail_time is not null and fail_time>current_timestamp then 'Y' else 'N' end) fail_flag, (case when e_date<:e_date then 'Y' else 'N' end) end_flag, block_flag, pw_init ");
		db.query(" from zenterel_user ");
		db.query(" where ");
		db.query(" client=:client ");
		db.query(" and upper(u_id)=upper(:u_id) ");
		db.prepare();
		db.set("client",client);
		db.set("u_id",u_id);
		db.set("fail_num",fail_num);
		db.set("e_date",e_date);
		db.execute();
		data = db.getDData();
		int fail_cnt = 0;
		boolean pw_init = false;
		if(data.equals("pw_init","Y")){ pw_init = true; }
		// Checks run in a fixed order: unknown id, blocked, expired, then locked. The first match
		// sets msg, which makes the password check below be skipped.
		if(data.equals("u_no","")){
			data.set("msg","JSTARKPLATFORM00027"); // {{아이디가 틀립니다.}};
		}else if(data.equals("block_flag","Y")){
			data.set("msg","JSTARKPLATFORM00028"); // {{사용할 수 없는 아이디 입니다.}};
		}else if(data.equals("end_flag","Y")){
			data.set("msg","JSTARKPLATFORM00028"); // {{사용할 수 없는 아이디 입니다.}};
		}else if(data.equals("fail_flag","Y")){
			data.set("msg","JSTARKPLATFORM00029"); // [[로그인 실패를 5번 하셨습니다. 잠시 후 다시 사용하시기 바랍니다.]]
		}else{
			fail_cnt = data.getInt("fail_cnt");
			// A count left at the limit after the lock has passed starts over. With fail_cnt 5 and
			// fail_time now past, it resets to 0, so the next failure stores 1 instead of 6.
			if(fail_cnt>=fail_num){ fail_cnt = 0;}
		}// fail_cnt setting

		boolean pwcheck = false;
		if(data.nullString("msg")){ 
			// The submitted password is hashed and compared with the stored hash in SQL; for an
			// internal login, a row only comes back when use_pw is Y.
			u_pw = this.getUserCipherPassowrd(u_pw);	
			db.query(" select ");
			db.query(" client, ");
			db.query(" u_no, ");
			db.query(" u_id, ");
			db.query(" u_name, ");
			db.query(" u_lang, ");
			db.query(" u_timezone, ");
			db.query(" to_char(last_pw_change,'YYYY-MM-DD HH24:MI:SS') last_pw_change, ");          
			db.query(" (select memo0 from zenterel_user_info where client=:client and u_no=a.u_no) u_jco, ");
			db.query(" to_char(current_timestamp,'YYYY-MM-DD HH24:MI:SS') login_time, ");
			// last_dt is the time of the user's latest O or S login, read before this login's log
			// row is written.
			db.query(" (select to_char(max(a_date),'YYYY-MM-DD HH24:MI:SS') last_dt from zenterel_login_log where result in ('O','S') and u_no=a.u_no) last_dt ");
			db.query(" from zenterel_user a ");
			db.query(" where  ");
			db.query(" client=:client ");
			db.query(" and block_flag='N'  ");
			db.query(" and upper(u_id)=upper(:u_id)  ");
			if(!elogin){
				pwcheck = true;
				db.query(" and use_pw='Y' "); 
				db.query(" and u_pw=:u_pw ");
				db.set("u_pw",u_pw);
			}
			db.prepare();
			db.set("client",client);
			db.set("u_id",u_id);
			db.execute();
			data = db.getDData();

			// 로그인 실패 건수 증가처리
			if(data.equals("u_no","")){
				// On a failed match, the count goes up by one and fail_time moves fail_sec past
				// now. For example, the fourth failure stores 4, and the fifth stores 5 and starts
				// the lock window.
				db.query(" update zenterel_user set fail_cnt=:fail_cnt, fail_time = current_timestamp+:fail_sec where client=:client and upper(u_id)=upper(:u_id) ");
				db.prepare();
				db.set("client",client);
				db.set("u_id",u_id);
				db.set("fail_cnt",fail_cnt+1);
				db.set("fail_sec",fail_sec);
				db.execute();
			}else{
				// A success is logged as S, as O for an external login, or as P when the account
				// must change its password. P wins over the other two, and pw_init is copied back
				// onto the returned data.
				result = "S";
				if(elogin){ result="O"; }
				if(pw_init){ data.set("pw_init","Y"); result="P"; }
				// A success clears the failure count and fail_time.
				db.query(" update zenterel_user set fail_cnt=0, fail_time=null where client=:client and upper(u_id)=upper(:u_id) ");
				db.prepare();
				db.set("client",client);
				db.set("u_id",u_id);
				db.execute();
			}// else
		}// if

		// The log is written for every outcome, including an unknown id. In that case u_no is
		// empty and result stays X.
		db.query(" insert into zenterel_login_log(client, u_no, u_id, session_id, l_type, log_path, u_ip, result, agent, a_date) values(:client, :u_no, upper(:u_id), :session_id, 'ON',  :log_path, :u_ip, :result, :agent, current_timestamp) ");
		db.prepare();
		db.set("client",client);
		db.set("u_no",data.getString("u_no"));
		db.set("u_id",u_id);
		db.set("session_id",ro.getSessionId());
		db.set("u_ip",ro.getIp());
		db.set("log_path",log_path);
		db.set("result",result);
		db.set("agent",ro.getRequest().getHeader("User-Agent"));
		db.execute();

		// pwcheck tells the caller whether the password was checked, which is false for external
		// logins.
		if(!data.isNull()){
			data.set("pwcheck",pwcheck);
		}
		return data;
	}// getUserLoginCheck

	/**
	* 사용자 로그인 정보 읽기
	*/
	public DData getUserLoginInfo(RequestObject ro) throws Exception{
		// Loads session fields for a user by client and u_no from the request, skipping blocked
		// users. It also logs the attempt as S when a row was found and X otherwise.
		DataBase db = getDatabase();
		db.query(" select ");
		db.query(" client, ");
		db.query(" u_no, ");
		db.query(" u_id, ");
		db.query(" u_name, ");
		db.query(" u_lang, ");
		db.query(" u_timezone, ");
		db.query(" to_char(last_pw_change,'YYYY-MM-DD HH24:MI:SS') last_pw_change, ");          
		db.query(" (select memo0 from zenterel_user_info where client=:client and u_no=a.u_no) u_jco, ");
		db.query(" to_char(current_timestamp,'YYYY-MM-DD HH24:MI:SS') login_time, ");
		db.query(" (select to_char(max(a_date),'YYYY-MM-DD HH24:MI:SS') last_dt from zenterel_login_log where result in ('O','S') and u_no=a.u_no) last_dt ");
		db.query(" from zenterel_user a ");
		db.query(" where  ");
		db.query(" client=:client ");
		db.query(" and block_flag='N'  ");
		db.query(" and u_no=:u_no ");
		db.prepare();
		db.set("client",ro.getString("client"));
		db.set("u_no",ro.getString("u_no"));
		db.execute();
		DData data = db.getDData();

		/** 
		* 사용자 로그인 로그 기록 
		*/
		db.query(" insert into zenterel_login_log(client, u_no, u_id, session_id, l_type, log_path, u_ip, result, agent, a_date) values(:client, :u_no, upper(:u_id), :session_id, 'ON',  :log_path, :u_ip, :result, :agent, current_timestamp) ");
		db.prepare();
		db.set("client",ro.getString("client"));
		db.set("u_no",data.getString("u_no"));
		db.set("u_id",data.getString("u_id"));
		db.set("session_id",ro.getSessionId());
		db.set("u_ip",ro.getIp());
		db.set("log_path",ro.getString("log_path"));
		if(!data.isNull()){ db.set("result","S"); }else{ db.set("result","X"); }
		db.set("agent",ro.getRequest().getHeader("User-Agent"));
		db.execute();
		return data;
	}// getUserLoginInfo

	/**
	* 사용자 최초 암호 수정 
	*/
	public void setUserInitPaswordUpdate(RequestObject ro) throws Exception{
		// Stores the new password from u_pw_n for the session user and clears pw_init, after the
		// current row is snapshotted. c_user is set to the user's own u_no.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"UPDATE","USER");

		/**
		* 사용자 온라인 테이블 처리
		*/
		db.query(" select * from zenterel_user where client=:client and upper(u_id)=upper(:u_id) ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_id",user.id);
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_user",db.getDList());

		String u_pw = CoreUtils.reHtml(ro.getString("u_pw_n")); 
		u_pw = this.getUserCipherPassowrd(u_pw);
		db.query(" update zenterel_user set pw_init='N', u_pw=:u_pw, last_pw_change=current_timestamp, c_date=current_timestamp, c_user=u_no where client=:client and upper(u_id)=upper(:u_id) ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_id",user.id);
		db.set("u_pw",u_pw);
		db.execute();
	}// setUserInitPaswordUpdate

	/**
	* 사용자 로그인 (관리자용)
	*/
	public DData setUserLogin(RequestObject ro) throws Exception{
		// Lets the session user log in as another user of the same client. It reads the target's
		// session fields, with no block or password check, and logs the login as result A with
		// au_no naming the acting user.
		DataBase db = getDatabase();
		DData data = new DData();
		UserBean user = ZenteRelUser.getUser();
		String client = user.client;
		String u_no = ro.getString("u_no");
		String log_path = "ADMIN";

		db.query(" select ");
		db.query(" client, ");
		db.query(" u_no, ");
		db.query(" u_id, ");
		db.query(" u_name, ");
		db.query(" u_lang, ");
		db.query(" u_timezone, ");
		db.query(" to_char(current_timestamp,'YYYY-MM-DD HH24:MI:SS') login_time, ");
		// Here last_dt counts only O results, unlike getUserLoginCheck, which counts O and S.
		db.query(" (select to_char(max(a_date),'YYYY-MM-DD HH24:MI:SS') last_dt from zenterel_login_log where result='O' and u_no=a.u_no) last_dt ");
		db.query(" from zenterel_user a ");
		db.query(" where  ");
		db.query(" client=:client ");
		db.query(" and u_no=:u_no ");
		db.prepare();
		db.set("client",client);
		db.set("u_no",u_no);
		db.execute();
		data = db.getDData();

		/**
		* 로그인 기록및 Session 
		*/
		db.query(" insert into zenterel_login_log(client, u_no, u_id, session_id, l_type, log_path, u_ip, result, au_no, a_date) values(:client, :u_no, :u_id, :session_id, 'ON',  :log_path, :u_ip, :result, :au_no, current_timestamp) ");
		db.prepare();
		db.set("client",client);
		db.set("u_no",data.getString("u_no"));
		db.set("u_id",data.getString("u_id"));
		db.set("session_id",ro.getSessionId());
		db.set("u_ip",ro.getIp());
		db.set("log_path",log_path);
		db.set("result","A");
		db.set("au_no",user.u_no);

		db.execute();
		return data;
	}// setUserLogin

	/**
	 * Logs in a user named entirely by request parameters: client, u_no, session id and IP. The
	 * result is logged as S under log path SSO, with au_no set to the user's own u_no.
	 */
	public DData setUserLoginSso(RequestObject ro) throws Exception{
		String client = ro.getString("client");
		String u_no = ro.getString("u_no");
		String session_id = ro.getString("session_id");
		String ip = ro.getString("ip");

		DataBase db = getDatabase();
		DData data = new DData();
		String log_path = "SSO";

		db.query(" select ");
		db.query(" client, ");
		db.query(" u_no, ");
		db.query(" u_id, ");
		db.query(" u_name, ");
		db.query(" u_lang, ");
		db.query(" u_timezone, ");
		db.query(" (select memo0 from zenterel_user_info where client=:client and u_no=a.u_no and rownum=1) u_jco, ");

		db.query(" to_char(current_timestamp,'YYYY-MM-DD HH24:MI:SS') login_time, ");
		db.query(" (select to_char(max(a_date),'YYYY-MM-DD HH24:MI:SS') last_dt from zenterel_login_log where result='O' and u_no=a.u_no) last_dt ");
		db.query(" from zenterel_user a ");
		db.query(" where  ");
		db.query(" client=:client ");
		db.query(" and u_no=:u_no ");
		db.prepare();
		db.set("client",client);
		db.set("u_no",u_no);
		db.execute();
		data = db.getDData();

		/**
		* 로그인 기록및 Session 
		*/
		db.query(" insert into zenterel_login_log(client, u_no, u_id, session_id, l_type, log_path, u_ip, result, au_no, a_date) values(:client, :u_no, :u_id, :session_id, 'ON', :log_path, :u_ip, :result, :au_no, current_timestamp) ");
		db.prepare();
		db.set("client",client);
		db.set("u_no",data.getString("u_no"));
		db.set("u_id",data.getString("u_id"));
		db.set("session_id",session_id);
		db.set("u_ip",ip);
		db.set("log_path",log_path);
		db.set("result","S");
		db.set("au_no",u_no);
		db.execute();

		return data;
	}// setUserLoginSso

	/**
	* 사용자 로그아웃 로그 저장 
	*/
	public void setUserLogout(RequestObject ro, DData param) throws Exception{
		// Writes an OFF row for the session user with an empty result. The IP comes from the
		// session user, and the log path from param.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" insert into zenterel_login_log(client, u_no, u_id, session_id, l_type, log_path, u_ip, result, a_date) values(:client, :u_no, :u_id, :session_id, 'OFF',  :log_path, :u_ip, '', current_timestamp) ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",user.u_no);
		db.set("u_id",user.id);
		db.set("session_id",ro.getSessionId());
		db.set("log_path",param.getString("log_path"));
		db.set("u_ip",user.ip);
		db.execute();
	}// setUserLogout

	/**
	* 사용자 화면 사양 입력 
	*/
	public void setUserScreenInsert(RequestObject ro) throws Exception{
		// Keeps one screen record per session per day by deleting today's row for this session
		// before inserting the new one.
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// 기존 자료를 지우고 새로운 자료로 입력
		db.query(" delete from zenterel_user_screen where u_date=:u_date and session_id=:session_id");
		db.prepare();
		db.set("u_date",DateUtils.getTime("yyyyMMdd"));
		db.set("session_id",ro.getSessionId());
		db.execute();

		db.query(" insert into zenterel_user_screen(client, u_no, u_screen, u_screen_width, u_screen_height, u_date, session_id, a_date) values(:client, :u_no, :u_screen, :u_screen_width, :u_screen_height, :u_date, :session_id, current_timestamp) ");
		db.prepare();
		db.set("client",user.client);
		db.set("u_no",user.u_no);
		db.set("u_screen",ro.getString("u_screen"));
		db.set("u_screen_width",ro.getInt("u_screen_width"));
		// Width and height are read with getInt, so they are stored as integers.
		db.set("u_screen_height",ro.getInt("u_screen_height"));
		db.set("u_date",DateUtils.getTime("yyyyMMdd"));
		db.set("session_id",ro.getSessionId());
		db.execute();
	}// setUserScreenInsert
}
