/*
 * Stores and edits per-client translated text in zenterel_lang on SQL Server, with one row per
 * code and language type, each row keyed by its own l_no sequence value. Each method gets a
 * DataBase from the base service and the current user, builds SQL from query fragments, then
 * prepares, binds named parameters and executes. List reads turn the request's langlist into one
 * column per language. Updates and deletes first save the affected rows to a change record through
 * CommonService. Spreadsheet import stages rows per user in zenterel_lang_temp: setExcelTempDelete
 * clears them, setExcelTempInsert fills them, getExcelTempList shows them and
 * setExcelTempMoveLanguage applies them.
 */
package org.zenterel.platform.language.service;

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
import org.zenterel.platform.language.LanguageService;

/**
 * <div>
 * <b>LANGUAGE</b>
 * <b>설명   : 국제화 관리</b>
 * </div>
 */
public class LanguageServiceMssql extends ZenteRelService implements LanguageService {

	/**
	 * Returns the instance that ServiceFactory keeps for this class, cast to the LanguageService
	 * interface.
	 */
	public static LanguageService getInstance() {
		return (LanguageService)ServiceFactory.getInstance(LanguageServiceMssql.class);
	}

	// 국제화 List
	@Override
	public DList getLanguageCacheList(RequestObject ro) throws Exception {

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// The GENERAL tab lists kind "U" rows; any other j_tab value is used directly as the
		// lang_kind filter.
		String lang_kind = "U";

		if (!ro.equals("j_tab", "GENERAL")) lang_kind = ro.getString("j_tab");

		// An explicit sort orders by code alone; otherwise codes with the newest change come
		// first, using the add date when a code was never changed, and ties fall back to
		// descending code.
		if (!ro.nullString("jskvar_sort")) {
			if ("asc".equals(ro.getString("jskvar_sort_type"))) db.query(" select row_number() over (order by lang_cd asc) as zenterel_row, lang_cd ");
			else db.query(" select row_number() over (order by lang_cd desc) as zenterel_row, lang_cd ");
		} else {
			db.query(" select row_number() over (order by max(isNull(c_date,a_date)) desc, lang_cd desc) as zenterel_row, lang_cd ");
		}

		DList langlist = ro.getDList("langlist");
		langlist.init();

		// LANGUAGE N:M 에 따른 컬럼 자동셋팅
		while (langlist.next()) {

			// defineText fills the ;c_code and ;lang_type placeholders in the next fragment, so
			// each language gets its own bound parameter and column alias; for example, entry "KO"
			// at index 0 adds column l_KO, which reads the row where lang_type is bound through
			// :lang_type_0 = "KO".
			db.defineText("c_code", langlist.getString("c_code"));
			db.defineText("lang_type", "lang_type_" + langlist.i);

			db.query(" ,(select lang_value from zenterel_lang (nolock) where client=:client and lang_cd=a.lang_cd and lang_type=:;lang_type) l_;c_code ");
			db.set("lang_type_" + langlist.i, langlist.getString("c_code"));
		}

		// Alias a is the table that the correlated pivot subqueries above refer to through
		// a.lang_cd.
		db.query(" from zenterel_lang a (nolock) where client=:client and lang_kind=:lang_kind ");

		// 검색조건
		if (!ro.nullString("lang_value")) {
			// A code matches if any of its rows holds the search text in its value, compared
			// case-insensitively, or if the code itself contains the text; the text is uppercased
			// before binding, and the insert methods store codes in uppercase.
			db.query(" and (l_no in (select l_no from zenterel_lang (nolock) where client=:client and upper(lang_value) like upper('%'+:lang_value+'%')) or lang_cd like '%'+:lang_value+'%') ");
			db.set("lang_value", ro.getString("lang_value").toUpperCase());
		}

		// Grouping by code folds the per-type rows into one row per code, and the subqueries
		// supply the per-language values.
		db.query(" group by lang_cd ");

		// nopage "X" returns every row; otherwise the page comes from j_page, with 50 rows per
		// page.
		if (ro.equals("nopage", "X")) db.prepare();
		else {
			db.preparePage();
			db.setPage(ro.getPage("j_page"), 50);
		}

		// Binding by name lets client and lang_kind be set after the pivot parameters that were
		// bound during query building.
		db.set("client", user.client);
		db.set("lang_kind", lang_kind);

		db.execute();

		return db.getDList();
	}

	@Override
	public DList getLanguageInfoList(RequestObject ro) throws Exception {

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Returns every type row for the code, uppercased to match how codes are stored.
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();

		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());

		db.execute();

		return db.getDList();
	}

	@Override
	public boolean getLanguageInsertDuplicationFlag(RequestObject ro) throws Exception {

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Yields the literal 'true' if the client already has any row with this code, read back
		// through getBoolean.
		db.query(" select top 1 'true' ck from zenterel_lang (nolock) where client=:client and lang_cd=:lang_cd ");

		db.prepare();

		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());

		db.execute();

		return db.getBoolean("ck");
	}

	/**
	 * 국제화 insert
	 */
	@Override
	public void setLanguageInsert(RequestObject ro) throws Exception {

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user) values(:client, :l_no, :lang_cd, 'U', :lang_type, :lang_value, getdate(), :u_no) ");
		db.prepare();

		// lang_type and lang_value are parallel request lists, and index i of each forms one row,
		// so lang_value needs at least as many entries; every row gets a fresh "L" sequence key
		// and kind U, and all rows are sent as one batch.
		int array_size = ro.getArrayList("lang_type").size();

		for (int i = 0; i < array_size; ++i) {
			db.set("client", user.client);
			db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
			db.set("lang_type", ro.getArrayList("lang_type").get(i).toString());
			db.set("lang_value", ro.getArrayList("lang_value").get(i).toString());
			db.set("u_no", user.u_no);
			db.set("l_no", JKey.getSequence("L"));

			db.addBatch();
		}
		db.executeBatch();
	}

	@Override
	public boolean getLanguageUpdateDuplicationFlag(RequestObject ro) throws Exception {

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Runs the same existence check as the insert variant, on the uppercased code.
		db.query(" select top 1 'true' ck from zenterel_lang (nolock) where client=:client and lang_cd=:lang_cd ");

		db.prepare();

		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());

		db.execute();

		return db.getBoolean("ck");
	}

	/**
	 * 국제화 update
	 */
	@Override
	public void setLanguageUpdate(RequestObject ro) throws Exception {

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change record is opened before any write, and its number links the row snapshots
		// taken below.
		String ch_no = changeservice.setChange(db, "UPDATE", "LANGUAGE");
		
		String lang_kind = ro.getString("lang_kind");
		
		int array_size = ro.getArrayList("lang_type").size();

		// For each type, an existing row is saved to the change record and then overwritten with
		// new c_date and c_user; a missing type is inserted with the request's lang_kind
		// uppercased, so new languages can be added to an existing code here.
		for (int i = 0; i < array_size; ++i) {
			
			db.query(" select l_no from zenterel_lang where client=:client and lang_cd=:lang_cd and lang_type=:lang_type ");
			db.prepare();
			
			db.set("client", user.client);
			db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
			db.set("lang_type", ro.getArrayList("lang_type").get(i).toString());
			
			db.execute();
			
			String l_no = db.getString("l_no");
			
			// A null or empty l_no means no row exists yet for this code and type.
			if (l_no!=null && !"".equals(l_no)){
				
				db.query("select * from zenterel_lang where client=:client and l_no=:l_no ");
				db.prepare();
				
				db.set("client", user.client);
				db.set("l_no", l_no);
				
				db.execute();
				
				changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());				
				
				db.query(" update zenterel_lang set lang_value=:lang_value,c_date=getdate(),c_user=:u_no where client=:client and l_no=:l_no ");
				
				db.prepare();
				
				db.set("client", user.client);
				db.set("l_no", l_no);
				db.set("lang_value", ro.getArrayList("lang_value").get(i).toString());
				db.set("u_no", user.u_no);
				
				db.execute();
				
			}else{
				db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user) values(:client, :l_no, :lang_cd, upper(:lang_kind), :lang_type, :lang_value, getdate(), :u_no) ");
				db.prepare();
				
				db.set("client", user.client);
				db.set("l_no", JKey.getSequence("L"));
				db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
				db.set("lang_kind", lang_kind);
				db.set("lang_type", ro.getArrayList("lang_type").get(i).toString());
				db.set("lang_value", ro.getArrayList("lang_value").get(i).toString());
				db.set("u_no", user.u_no);
				
				db.execute();
			}
		}
	}

	/**
	 * 국제화 delete
	 */
	@Override
	public void setLanguageDelete(RequestObject ro) throws Exception {

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "LANGUAGE");

		// Every row of the code is saved to the change record before the delete, so the removed
		// values are kept.
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
		
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		
		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();

		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());

		db.execute();
	}

	@Override
	public DList getLanguageInitList() throws Exception {

		DataBase db = this.getDatabase();
		
		db.setWarnRowCount(0);

		// Reads all clients' rows with no client filter; the key joins client and code with '+',
		// e.g. client "C1" and code "BTN_OK" become "C1+BTN_OK".
		db.query(" select client+'+'+lang_cd lang_cd,lang_type,lang_value from zenterel_lang (nolock) ");
		db.prepare();

		db.execute();

		return db.getDList();
	}

	@Override
	public DData getLanguageChangeInfo(RequestObject ro) throws Exception {

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// top 1 has no order by, so the dates and users come from any one of the code's type rows;
		// the user id and name are looked up separately for the adding and changing user, and
		// convert style 20 formats dates as yyyy-mm-dd hh:mi:ss.
		db.query("  select  ");
		db.query("  top 1 ");
		db.query("  convert(varchar,a_date,20) a_date,");
		db.query("  (select top 1 u_id from zenterel_user where client=:client and u_no=t1.a_user) a_user,");
		db.query("  (select top 1 u_name from zenterel_user where client=:client and u_no=t1.a_user) a_name,");
		db.query("  convert(varchar,c_date,20) c_date,");
		db.query("  (select top 1 u_id from zenterel_user where client=:client and u_no=t1.c_user) c_user, ");
		db.query("  (select top 1 u_name from zenterel_user where client=:client and u_no=t1.c_user) c_name");
		db.query("  from zenterel_lang t1 (nolock) ");
		db.query("  where client=:client and lang_cd=:lang_cd ");
		db.prepare();

		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());

		db.execute();

		return db.getDData();
	}

	@Override
	public void setExcelTempDelete() throws Exception {

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Removes only the current user's staged rows, so each user's import is kept apart.
		db.query(" delete from zenterel_lang_temp where client=:client and u_no=:u_no ");
		db.prepare();

		db.set("client", user.client);
		db.set("u_no", user.u_no);

		db.execute();
	}

	/**
	 * 국제화 엑셀 insert
	 */
	@Override
	public void setExcelTempInsert(RequestObject ro) throws Exception {

		String lang_cd = ro.getString("lang_cd").toUpperCase();
		String lang_type = ro.getString("lang_type");
		String lang_value = ro.getString("lang_value");

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" select l_no from zenterel_lang where client=:client and lang_cd=:lang_cd and lang_type=:lang_type ");
		
		db.prepare();
	
		db.set("client", user.client);
		db.set("lang_cd", lang_cd);
		db.set("lang_type", lang_type);
		
		db.execute();
		
		String l_no = db.getString("l_no");		
		// A new code/type pair gets a fresh key and flag I; an existing one reuses its l_no with
		// flag U.
		String lang_flag = "I";
		
		if (l_no == null || "".equals(l_no)) {
			l_no = JKey.getSequence("L");
		}else{
			lang_flag = "U";
		}
		
		// An empty value overrides either flag with D; for example, an existing row keeps its l_no
		// and will be deleted, while a new pair with an empty value gets a fresh key that matches
		// no row in zenterel_lang.
		if(lang_value == null || "".equals(lang_value)){
			lang_flag = "D";
		}	

		db.query(" insert into zenterel_lang_temp(client, l_no, lang_cd, lang_type, lang_value, lang_flag, u_no) values(:client, :l_no, :lang_cd, :lang_type, :lang_value, :lang_flag, :u_no) ");
		db.prepare();

		db.set("client", user.client);
		db.set("l_no", l_no);
		db.set("lang_cd", lang_cd);
		db.set("lang_type", lang_type);
		db.set("lang_value", lang_value);
		db.set("lang_flag", lang_flag);
		db.set("u_no", user.u_no);
		
		db.execute();
	}

	@Override
	public DList getExcelTempList(RequestObject ro) throws Exception {

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Uses the same pivot as getLanguageCacheList, but over the user's staged rows, always in
		// ascending code order and with no paging.
		db.query(" select row_number() over (order by lang_cd asc) as zenterel_row, lang_cd ");
		
		DList langlist = ro.getDList("langlist");

		// LANGUAGE N:M 에 따른 컬럼 자동셋팅
		while (langlist.next()) {

			db.defineText("c_code", langlist.getString("c_code"));
			db.defineText("lang_type", "lang_type_" + langlist.i);

			db.query(" ,(select lang_value from zenterel_lang_temp (nolock) where client=:client and u_no=:u_no and lang_cd=a.lang_cd and lang_type=:;lang_type) l_;c_code ");
			db.set("lang_type_" + langlist.i, langlist.getString("c_code"));
		}

		db.query(" from zenterel_lang_temp a (nolock) where client=:client and u_no=:u_no ");
		db.query(" group by lang_cd ");
		db.prepare();

		db.set("client", user.client);
		db.set("u_no", user.u_no);

		db.execute();

		return db.getDList();
	}

	@Override
	public void setExcelTempMoveLanguage() throws Exception {

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "LANGUAGETEMP");
		
		db.query(" select * from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='D') ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		
		db.execute();
				
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		
		db.query(" select * from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='U') ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		
		// Deleting D rows comes first, before inserts and updates touch the table.
		db.query(" delete from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='D') ");
		db.prepare();
		
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		
		db.execute();

		db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user, c_date, c_user) select :client,l_no,lang_cd,'U',lang_type,lang_value,getdate(),u_no,null,null from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='I' ");
		db.prepare();

		db.set("client", user.client);
		db.set("u_no", user.u_no);

		db.execute();

		// U rows take the staged value by matching l_no within the client and this user's staging
		// rows, and the change date and user are set.
		db.query(" update zenterel_lang set c_date=getdate(),c_user=:u_no,lang_value=a.lang_value from zenterel_lang_temp a where a.client=:client and a.u_no=:u_no and zenterel_lang.l_no=a.l_no and zenterel_lang.client=:client and zenterel_lang.l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='U') ");
		db.prepare();

		db.set("client", user.client);
		db.set("u_no", user.u_no);
		
		db.execute();
	}

}
