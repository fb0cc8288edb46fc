/*
 * Reads and maintains code groups and their code items in MySQL/MariaDB, with every query scoped
 * to a client value and code texts localized through zenterel_lang rows. Overloads without a
 * client take the client (and, for code lists, the language) from the current user returned by
 * ZenteRelUser.getUser(), then delegate to the explicit forms. Each update or delete first opens a
 * change record through CommonService.setChange. For each table it touches, it then selects the
 * rows about to change and passes them to setChangeData before the write runs, so their prior
 * state is recorded under that change number. Every method builds SQL on a DataBase from
 * getDatabase() by appending fragments with query, then calls prepare or preparePage, binds named
 * parameters with set and runs execute.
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

/**
 * 코드에 대한 서비스를 처리하는 클래스 MariaDB
 */

public class CodeServiceMariadb extends ZenteRelService implements CodeService{

	/**
	 * Obtains the instance through ServiceFactory, keyed by this class, and returns it as the
	 * CodeService interface.
	 */
	public static CodeService getInstance(){
		return (CodeService)ServiceFactory.getInstance(CodeServiceMariadb.class);
	}

	/** 언어별 리스트 정보 */
	@Override
	public DList getLangList() throws Exception {
		// These four shortcuts each pass one fixed group number to getCodeList(String), so their
		// results use the current user's client and language and are ordered by c_sort.
		return getCodeList("CG20070220AAAAAAAAAAAAMA");
	}
	
	/** TIMEZONE 리스트 정보 */
	@Override
	public DList getTimezoneList() throws Exception {
		return getCodeList("CG20070220AAAAAAAAAAABNA");
	}
	
	/** 국가 정보 */
	@Override
	public DList getCountryList() throws Exception {
		return getCodeList("CG75E7DK3U3AAAAAAAACFGIIAVBL");
	}
	
	/** Company 정보 */
	@Override
	public DList getCompanyList() throws Exception {
		return getCodeList("CG75E7DK3V0AAAAAAAAGPAXK6N9E");
	}
	
	/** CODE LIST 반환 */
	@Override
	public DList getCodeList(String cg_no) throws Exception {
		// A current user is required here, because both the client and the language for the lookup
		// are read from it.
		UserBean user = ZenteRelUser.getUser();
		return getCodeList(user.client, user.lang, cg_no); 
	}
	
	/** CODE LIST 반환 */
	@Override
	public DList getCodeList(String client, String lang, String cg_no) throws Exception {
		DataBase db = getDatabase();
		// The text in the user's language comes from zenterel_lang; if there is no row for that
		// language, c_text from zenterel_code is used. When several rows match, limit 1 keeps only
		// one of them.
		db.query(" select c_no,c_sort,cg_no,c_code,ifnull((select lang_value from zenterel_lang where client=:client and lang_cd=a.c_no and lang_type=:lang_type limit 1),a.c_text) c_text from zenterel_code a"); // Mysql 
		db.query(" where client=:client and use_flag='Y' and cg_no=:cg_no ");
		// c_sort sets the display order; rows with equal c_sort have no defined order relative to
		// each other.
		db.query(" order by c_sort ");
		db.prepare(); 
		db.set("client", client); 
		db.set("lang_type", lang);						
		db.set("cg_no", cg_no); 
		db.execute();
		return db.getDList();
	}

	/** CODE NAME으로 리스트 반환 */
	@Override
	public DList getCodeListName(String cg_name) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		return getCodeListName(user.client, user.lang, cg_name);
	}

	/** CODE LIST분류명으로 반환 */
	@Override
	public DList getCodeListName(String client, String lang, String cg_name) throws Exception {
		DataBase db = getDatabase();
		db.query(" select c_no,c_sort,cg_no,c_code,ifnull((select lang_value from zenterel_lang where client=:client and lang_cd=a.c_no and lang_type=:lang_type limit 1),a.c_text) c_text from zenterel_code a"); // Mysql
		// Matches groups by name rather than by number, so if two groups of the same client share
		// a cg_name, their codes are merged into one list sorted by c_sort.
		db.query(" where client=:client and use_flag='Y' and cg_no in (select cg_no from zenterel_code_group where client=:client and cg_name=:cg_name)");
		db.query(" order by c_sort ");
		db.prepare(); 
		db.set("client", client); 
		db.set("lang_type", lang);						
		db.set("cg_name", cg_name); 
		db.execute();
		return db.getDList();
	}
	
	/** 코드 그룹 리스트 정보 */
	@Override
	public DList getCodeGroupList(RequestObject ro) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		return getCodeGroupList(user.client, ro);
	}
	
	/** 코드 그룹 리스트 반환 */
	@Override
	public DList getCodeGroupList(String client, RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		db.query(" select * from zenterel_code_group");
		db.query(" where client=:client ");
		// A name search matches either the group name, ignoring case, or any zenterel_lang row of
		// kind CODE whose lang_cd is the group's cg_no and whose value contains the text, so
		// translated group names are found too.
		if (!ro.nullString("cg_name")) { // 분류명으로 검색
			db.query(" and (upper(cg_name) like concat(concat('%',upper(:cg_name)),'%') ");
			db.query("or cg_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='CODE' and upper(lang_value) like concat(concat('%',upper(:cg_name)),'%') )) ");
			db.set("cg_name", ro.getString("cg_name"));
		}
		if (!ro.nullString("cg_text")) { // 분류 설명으로 검색
			db.query(" and cg_text like concat(concat('%',upper(:cg_text)),'%') ");
			db.set("cg_text", ro.getString("cg_text"));
		}		
		db.query(" order by ");
		// The sort column and direction reach the SQL as text, so both are checked against fixed
		// lists first: only a_date with "", asc or desc is accepted, and anything else is silently
		// ignored. For example, a_date with desc yields "order by a_date desc, cg_name asc".
		if ( !ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[] {"a_date"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[] {"","asc","desc"}, ro.getString("jskvar_sort_type")) ) {
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));			
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		// cg_name is always the last sort key. It also completes the clause left open by the
		// trailing comma of the optional key above.
		db.query("cg_name asc ");
		// The statement is prepared in paged form; the page number comes from the j_page request
		// value, and 10 is passed as the fixed second argument of setPage.
		db.preparePage();
		db.set("client",client);
		db.setPage(ro.getPage("j_page"), 10); 
		db.execute();
		return db.getDList(); 
	}
	
	/** 코드 그룹 상세 정보 */
	@Override
	public DData getCodeGroupInfo(String cg_no) throws Exception {
		return getCodeGroupInfo(ZenteRelUser.getUser().client, cg_no);
	}
	
	/** 코드 그룹 상세 정보 */
	@Override
	public DData getCodeGroupInfo(String client, String cg_no) throws Exception {
		DataBase db = getDatabase();
		db.query(" select * from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", client);
		db.set("cg_no", cg_no);
		db.execute();
		return db.getDData();
	}

	/** 코드 그룹 Create/Update 정보 */
	@Override
	public DData getCodeGroupChangeInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query("  select  ");
		// Dates are formatted as year-month-day followed by the time, and the raw user numbers are
		// returned as a_u_no and c_u_no alongside them.
		db.query("  date_format(a_date,'%Y-%m-%d %T') a_date,");	// Mysql &MariaDB
		db.query("  a_user a_u_no,");
		// Each audit column is resolved to the user's id and name through separate subqueries;
		// limit 1 keeps each subquery to a single value.
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_name,");
		db.query("  date_format(c_date,'%Y-%m-%d %T') c_date,");	// Mysql &MariaDB
		db.query("  c_user c_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_name");
		db.query("  from zenterel_code_group t1  ");
		db.query("  where client=:client and cg_no=:cg_no limit 1 ");  // MySQL
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		return db.getDData();		
	}
	
	/** 코드 그룹 Insert */
	@Override
	public void setCodeGroupInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" insert into zenterel_code_group(client, cg_no, cg_name, cg_text, use_flag, a_date, a_user) values(:client, :cg_no, :cg_name, :cg_text, :use_flag, now(), :u_no) ");
		db.prepare();
		// The new group number comes from JKey.getSequence with prefix CG. a_date is set by the
		// database with now(), and c_date and c_user stay unset until the first update.
		db.set("cg_no", JKey.getSequence("CG"));
		db.set("client", user.client);
		db.set("cg_name", ro.getString("cg_name"));
		db.set("cg_text", ro.getString("cg_text"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.execute();
	}
	
	/** 코드 그룹 Update */
	@Override
	public void setCodeGroupUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change number returned here links every snapshot taken below to this one update.
		String ch_no = changeservice.setChange(db, "UPDATE","CODEGROUP");
		db.query("select * from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		// The snapshot must be taken before the update statement runs; otherwise the recorded data
		// would already hold the new values.
		changeservice.setChangeData(db, ch_no, "zenterel_code_group", db.getDList());
		// a_date and a_user are left as they are; only c_date and c_user record this change.
		db.query(" update zenterel_code_group set cg_name=:cg_name, cg_text=:cg_text, use_flag=:use_flag, c_date=now(), c_user=:u_no where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_name", ro.getString("cg_name"));
		db.set("cg_text", ro.getString("cg_text"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("cg_no", ro.getString("cg_no"));
		db.set("u_no", user.u_no);
		db.execute();
	}
	
	/** 코드 그룹 Delete */
	@Override
	public void setCodeGroupDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// Deletion runs from dependent rows up to the group. The tree and language rows are found
		// through a subquery on zenterel_code, so they must go before the codes; once the codes
		// are gone, those subqueries match nothing.
		String ch_no = changeservice.setChange(db, "DELETE","CODEGROUP");
		
		// zenterel_tree_data삭제
		db.query(" select * from zenterel_tree_data where client=:client and c_no in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_tree_data", db.getDList());
		db.query(" delete from zenterel_tree_data where client=:client and c_no in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		
		// LANG 정보 삭제
		db.query(" select * from zenterel_lang where client=:client and lang_cd in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		db.query(" delete from zenterel_lang where client=:client and lang_cd in (select c_no from zenterel_code where client=:client and cg_no=:cg_no)  ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		
		// 코드 그룹 명에 매칭되는 KEY를 사용한 경우 해당 Lang 정보 삭제
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("cg_no"));		
		db.execute();
		
		// 코드 그룹에 해당되는 코드 삭제
		db.query(" select * from zenterel_code where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_code", db.getDList());
		db.query(" delete from zenterel_code where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
		
		// 코드 그룹 삭제
		db.query(" select * from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_code_group", db.getDList());
		db.query(" delete from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
	}
	
	/** 코드 아이템 리스트 반환 */
	@Override
	public DList getCodeItemList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select * from zenterel_code where client=:client and cg_no=:cg_no ");
		// Only the first non-empty filter in the order c_code, c_text, c_sort, use_flag is
		// applied; for example, if both c_code and c_text are given, only c_code filters.
		if (!ro.nullString("c_code")) { // 코드명으로 검색
			db.query(" and c_code like concat(concat('%',:c_code),'%') ");
			db.set("c_code", ro.getString("c_code"));
		} else if (!ro.nullString("c_text")) { // 코드 설명으로 검색
			db.query(" and c_text like concat(concat('%',:c_text),'%') ");
			db.set("c_text", ro.getString("c_text"));
		} else if (!ro.nullString("c_sort")) { // 순서으로 검색
			db.query(" and c_sort=:c_sort ");
			db.set("c_sort", ro.getString("c_sort"));
		} else if (!ro.nullString("use_flag")) { // 사용여부으로 검색
			db.query(" and use_flag=:use_flag ");
			db.set("use_flag", ro.getString("use_flag"));
		}
		db.query(" order by c_sort asc ");
		db.preparePage();
		db.set("client",user.client);
		db.set("cg_no", ro.getString("cg_no"));
		// Paging uses the j_page request value with the same fixed 10 as the group list.
		db.setPage(ro.getPage("j_page"), 10); 
		db.execute();
		return db.getDList();
	}

	/** 코드명 중복 체크 */
	@Override
	public boolean getCodeItemInsertDuplicationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// The query returns a row with ck set to 'true' only when the code already exists in the
		// group, and limit 1 keeps it to at most one row.
		db.query(" select 'true' ck from zenterel_code where client=:client and cg_no=:cg_no and c_code=:c_code limit 1");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_code", ro.getString("c_code"));
		db.execute();
		return db.getBoolean("ck"); 
	}
	
	/** 코드 아이템 Insert */
	@Override
	public void setCodeItemInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" insert into zenterel_code(client, c_no, c_sort, cg_no, c_code, c_text, use_flag, a_date, a_user) values(:client, :c_no, :c_sort, :cg_no, :c_code, :c_text, :use_flag, now(), :u_no ) ");
		db.prepare();
		db.set("client", user.client);
		// The code number comes from JKey.getSequence with prefix C; c_sort is read as an integer.
		db.set("c_no", JKey.getSequence("C"));
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_code", ro.getString("c_code"));
		db.set("c_text", ro.getString("c_text"));
		db.set("c_sort", ro.getInt("c_sort"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.execute();
	}
	
	/** 코드명 중복 체크 */
	@Override
	public boolean getCodeItemModifyDuplicationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// The c_no!=:c_no condition excludes the item being edited, so saving a code under its own
		// unchanged c_code is not reported as a duplicate.
		db.query(" select 'true' ck from zenterel_code where client=:client and cg_no=:cg_no and c_code=:c_code and c_no!=:c_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_no", ro.getString("c_no"));
		db.set("c_code", ro.getString("c_code"));
		db.execute();
		return db.getBoolean("ck"); 
	}

	/** 코드 아이템 Update */
	@Override
	public void setCodeItemUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE","CODEITEM");
		// cg_no is part of the key here and in the update, so a c_no paired with another group's
		// number matches no rows and nothing changes.
		db.query("select * from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_code", db.getDList());
		db.query(" update zenterel_code set c_sort=:c_sort, c_code=:c_code, c_text=:c_text, use_flag=:use_flag, c_date=now(), c_user=:u_no where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.set("c_no", ro.getString("c_no"));
		db.set("c_code",ro.getString("c_code"));
		db.set("c_text", ro.getString("c_text"));
		db.set("c_sort", ro.getInt("c_sort"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.execute();
	}

	/** 코드 아이템 Delete */
	@Override
	public void setCodeItemDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// As with group deletion, the tree and language rows are snapshotted and deleted before
		// the code row itself. Language rows are matched by lang_cd equal to the item's c_no.
		String ch_no = changeservice.setChange(db, "DELETE","CODEITEM");
		
		// zenterel_tree_data삭제
		db.query(" select * from zenterel_tree_data where client=:client and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_tree_data", db.getDList());
		db.query(" delete from zenterel_tree_data where client=:client and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		
		// LANG 정보 삭제
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("c_no"));
		db.execute();

		// 코드 아이템 삭제
		db.query(" select * from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_code", db.getDList());
		db.query(" delete from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.set("c_no",ro.getString("c_no"));
		db.execute();
	}
}
