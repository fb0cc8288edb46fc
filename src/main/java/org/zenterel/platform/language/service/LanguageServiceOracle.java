/*
 * Oracle-backed storage for multilingual text entries in zenterel_lang, where each row holds one
 * value for a code and language type within the current user's client. The read methods return
 * lists or one record. Write methods go directly to zenterel_lang or are staged through
 * zenterel_lang_temp (per user) for spreadsheet-style bulk edits: clear the staging rows, insert
 * them one by one, preview them with getExcelTempList, then apply them with
 * setExcelTempMoveLanguage. Updates and deletes first pass the affected rows to the change service
 * under a change number, so the old values are recorded before they are overwritten.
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
 * Every method builds SQL through the framework DataBase object: fragments are appended with
 * query, then prepared, bound by name and executed, and client always comes from the logged-in
 * user.
 */
public class LanguageServiceOracle extends ZenteRelService implements
		LanguageService {

	public static LanguageService getInstance() {
		return (LanguageService) ServiceFactory.getInstance(LanguageServiceOracle.class);
	}

	/**
	 * Each c_code becomes part of a column alias in the pivot queries, so it must consist only of
	 * letters, digits, underscore, dollar or hash; anything else, including null, raises
	 * IllegalArgumentException before any SQL runs.
	 */
	private static String aliasPart(String value) {
		if (value == null || !value.matches("[A-Za-z0-9_$#]+")) {
			throw new IllegalArgumentException("invalid c_code");
		}
		return value;
	}

	/**
	 * Builds one row per lang_cd with one extra column per entry in langlist, each filled by a
	 * correlated subquery. For example, entries with c_code KO and EN give columns l_KO and l_EN.
	 * Any j_tab other than GENERAL is used as lang_kind as is.
	 */
	public DList getLanguageCacheList(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		//**lang_kind : 다국어 내부, 외부 구분값
		String lang_kind = "U";

		//if tab selected
		if (!ro.equals("j_tab", "GENERAL")) {
			lang_kind = ro.getString("j_tab");
		}

		//**langlist xml의 정보에 따라 레벨별 언어 셋팅
		db.query(" select lang_cd ");
		DList langlist = ro.getDList("langlist");
		// Resets the langlist cursor so the loop sees every entry even if the list was read
		// before.
		langlist.init();
		while (langlist.next()) {
			// The text defined for c_code and lang_type is spliced into the ;c_code and ;lang_type
			// markers, so each loop pass produces a uniquely named bind, lang_type_0, lang_type_1
			// and so on.
			db.defineText("c_code", aliasPart(langlist.getString("c_code")));
			db.defineText("lang_type", "lang_type_" + langlist.i);
			db
					.query(" ,(select lang_value from zenterel_lang where client=:client and lang_cd=a.lang_cd and lang_type=:;lang_type) l_;c_code ");
			// The bound lang_type is the c_code itself, so a language column only fills when
			// zenterel_lang.lang_type holds that same code.
			db.set("lang_type_" + langlist.i, langlist.getString("c_code"));
		}

		// The fixed part of the WHERE clause comes after every pivot column, since the SELECT list
		// must be complete before FROM is appended.
		db.query(" from zenterel_lang a where client=:client and lang_kind=:lang_kind ");
		// The search matches a code if any of its rows contains the text in any language
		// (case-insensitive), or if the code itself contains the text; the value is uppercased
		// because stored codes are uppercase.
		if (!ro.nullString("lang_value")) {
			db
					.query(" and (l_no in (select l_no from zenterel_lang where client=:client and upper(lang_value) like upper('%'||:lang_value||'%')) or lang_cd like '%'||:lang_value||'%') ");
			db.set("lang_value", ro.getString("lang_value").toUpperCase());
		}

		//**정렬기능
		if (!ro.nullString("jskvar_sort")) {
			if ("asc".equals(ro.getString("jskvar_sort_type"))) {
				db.query(" group by lang_cd order by lang_cd asc ");
			} else {
				db.query(" group by lang_cd order by lang_cd desc ");
			}
		} else {
			//**reload시 수정된 데이타가 맨위로 정렬
			db
					.query(" group by lang_cd order by max(nvl(c_date,a_date)) desc, lang_cd desc ");
		}

		//**paging
		if (ro.equals("nopage", "X")) {
			db.prepare();
		} else {
			db.preparePage();
			db.setPage(ro.getPage("j_page"), 50);
		}

		//***param
		db.set("client", user.client);
		db.set("lang_kind", lang_kind);
		db.execute();

		return db.getDList();
	}

	/**
	 * Returns every language row of one code, one row per language type; the code is uppercased to
	 * match how inserts store it.
	 */
	public DList getLanguageInfoList(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db
				.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");

		//***param
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
		db.execute();

		return db.getDList();
	}

	/**
	 * The query returns at most one row carrying 'true' when the uppercased code already exists
	 * for this client, and the flag is read from that ck column.
	 */
	public boolean getLanguageInsertDuplicationFlag(RequestObject ro)
			throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db
				.query(" select 'true' ck from zenterel_lang where client=:client and lang_cd=:lang_cd and rownum=1 ");

		//***param
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
		db.execute();

		return db.getBoolean("ck");
	}

	public void setLanguageInsert(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db
				.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user) values(:client, :l_no, :lang_cd, 'U', :lang_type, :lang_value, sysdate, :u_no) ");

		//***param
		db.prepare();
		// lang_type and lang_value are parallel lists read by the same index, so lang_value needs
		// at least as many entries as lang_type.
		int array_size = ro.getArrayList("lang_type").size();
		for (int i = 0; i < array_size; i++) {
			db.set("client", user.client);
			db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
			db.set("lang_type", ro.getArrayList("lang_type").get(i).toString());
			db
					.set("lang_value", ro.getArrayList("lang_value").get(i)
							.toString());
			db.set("u_no", user.u_no);
			// Each language row gets its own key from the L sequence; lang_kind is fixed to U in
			// the SQL, and all rows are sent in one batch.
			db.set("l_no", JKey.getSequence("L"));
			db.addBatch();
		}
		db.executeBatch();
	}

	/**
	 * Runs the same existence check as the insert variant, on the uppercased code.
	 */
	public boolean getLanguageUpdateDuplicationFlag(RequestObject ro)
			throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db
				.query(" select 'true' ck from zenterel_lang where client=:client and lang_cd=:lang_cd and rownum=1 ");

		//***param
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
		db.execute();

		return db.getBoolean("ck");
	}

	public void setLanguageUpdate(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// The change number is opened once, and every row captured in the loop is recorded under
		// it.
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "LANGUAGE");
		String lang_kind = ro.getString("lang_kind");

		int array_size = ro.getArrayList("lang_type").size();
		for (int i = 0; i < array_size; i++) {
			db
					.query(" select l_no from zenterel_lang where client=:client and lang_cd=:lang_cd and lang_type=:lang_type ");
			db.prepare();
			db.set("client", user.client);
			db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
			db.set("lang_type", ro.getArrayList("lang_type").get(i).toString());
			db.execute();
			// An empty or null l_no means this code has no row for this language type yet, which
			// sends it down the insert branch.
			String l_no = db.getString("l_no");

			if (l_no == null || "".equals(l_no)) {
				//**insert
				db
						.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user) values(:client, :l_no, :lang_cd, upper(:lang_kind), :lang_type, :lang_value, sysdate, :u_no) ");
				db.prepare();
				db.set("client", user.client);
				db.set("l_no", JKey.getSequence("L"));
				db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
				db.set("lang_kind", lang_kind);
				db
						.set("lang_type", ro.getArrayList("lang_type").get(i)
								.toString());
				db.set("lang_value", ro.getArrayList("lang_value").get(i)
						.toString());
				db.set("u_no", user.u_no);
				db.execute();
			} else {
				//**change service
				db
						.query("select * from zenterel_lang where client=:client and l_no=:l_no ");
				db.prepare();
				db.set("client", user.client);
				db.set("l_no", l_no);
				db.execute();
				changeservice.setChangeData(db, ch_no, "zenterel_lang", db
						.getDList());

				//**update
				db
						.query(" update zenterel_lang set lang_value=:lang_value,c_date=sysdate,c_user=:u_no where client=:client and l_no=:l_no ");
				db.prepare();
				db.set("client", user.client);
				db.set("l_no", l_no);
				db
						.set("lang_value", ro.getArrayList("lang_value").get(i)
								.toString());
				db.set("u_no", user.u_no);
				db.execute();
			}
		}
	}

	/**
	 * Removes every language row of one code after logging them all under a single DELETE change
	 * number.
	 */
	public void setLanguageDelete(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "LANGUAGE");

		//**change service
		db
				.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

		db
				.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
		db.execute();
	}

	/**
	 * Loads every language row across all clients. The key joins client and code with a plus sign,
	 * so client 100 and code HELLO give 100+HELLO, which keeps equal codes from different clients
	 * apart.
	 */
	public DList getLanguageInitList() throws Exception {
		DataBase db = this.getDatabase();

		//**reload시 전체Cache 다시 Access하는 경우 None Data Warning 제거
		db.setWarnRowCount(0);

		db.query(" select client||'+'||lang_cd lang_cd,lang_type,lang_value from zenterel_lang ");
		db.prepare();
		db.execute();

		return db.getDList();
	}

	/**
	 * Reads creation and last-change details from one arbitrary row of the code (rownum=1), and
	 * the user id and name are looked up for both the creator and the modifier.
	 */
	public DData getLanguageChangeInfo(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		//**lang_cd어로 생성자 정보, 최종수정자 정보 가져오기
		db.query("  select  ");
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
		db.query("  a_user a_u_no,");
		db
				.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user,");
		db
				.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name,");
		db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
		db.query("  c_user c_u_no,");
		db
				.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, ");
		db
				.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name");
		db.query("  from zenterel_lang t1  ");
		db
				.query("  where client=:client and lang_cd=:lang_cd and rownum=1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("lang_cd").toUpperCase());
		db.execute();

		return db.getDData();
	}

	/**
	 * Clears only the calling user's staging rows, so that the next upload starts from an empty
	 * set.
	 */
	public void setExcelTempDelete() throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db
				.query(" delete from zenterel_lang_temp where client=:client and u_no=:u_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.execute();
	}

	public void setExcelTempInsert(RequestObject ro) throws Exception {
		String lang_cd = ro.getString("lang_cd").toUpperCase();
		String lang_type = ro.getString("lang_type");
		String lang_value = ro.getString("lang_value");

		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db
				.query(" select l_no from zenterel_lang where client=:client and lang_cd=:lang_cd and lang_type=:lang_type ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", lang_cd);
		db.set("lang_type", lang_type);
		db.execute();
		String l_no = db.getString("l_no");

		String lang_flag = "I";
		if (l_no != null && !"".equals(l_no)) {
			lang_flag = "U";
		} else {
			l_no = JKey.getSequence("L");
		}
		if (lang_value == null || "".equals(lang_value)) {
			lang_flag = "D";
		}
		
		db
				.query(" insert into zenterel_lang_temp(client, l_no, lang_cd, lang_type, lang_value, lang_flag, u_no) values(:client, :l_no, :lang_cd, :lang_type, :lang_value, :lang_flag, :u_no) ");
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

	/**
	 * Uses the same pivot as getLanguageCacheList, but over the caller's staging rows, sorted by
	 * code with no paging.
	 */
	public DList getExcelTempList(RequestObject ro) throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		//**langlist에 따라 언어별 컬럼 구성
		db.query(" select lang_cd ");
		DList langlist = ro.getDList("langlist");
		while (langlist.next()) {			
			db.defineText("c_code", aliasPart(langlist.getString("c_code")));
			db.defineText("lang_type", "lang_type_" + langlist.i);
			db
					.query(" ,(select lang_value from zenterel_lang_temp where client=:client and u_no=:u_no and lang_cd=a.lang_cd and lang_type=:;lang_type) l_;c_code ");
			db.set("lang_type_" + langlist.i, langlist.getString("c_code"));
		}

		db.query(" from zenterel_lang_temp a where client=:client and u_no=:u_no ");
		db.query(" group by lang_cd order by lang_cd asc ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.execute();

		return db.getDList();
	}

	public void setExcelTempMoveLanguage() throws Exception {
		DataBase db = this.getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "LANGUAGETEMP");

		//**change service
		db
				.query(" select * from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='D') ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

		//**change service
		db
				.query(" select * from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='U') ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

		//delete
		db
				.query(" delete from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='D') ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.execute();

		//insert
		db
				.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user, c_date, c_user) select :client,l_no,lang_cd,'U',lang_type,lang_value,sysdate,u_no,'','' from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='I' ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.execute();

		//update
		db
				.query(" update zenterel_lang a set lang_value=(select lang_value from zenterel_lang_temp where client=:client and u_no=:u_no and l_no=a.l_no),c_date=sysdate,c_user=:u_no where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='U') ");
		db.prepare();
		db.set("client", user.client);
		db.set("u_no", user.u_no);
		db.execute();
	}
}
