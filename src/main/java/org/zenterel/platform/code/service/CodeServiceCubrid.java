/*
 * Manages client-scoped code groups (zenterel_code_group) and their coded items (zenterel_code),
 * with per-language labels taken from zenterel_lang. The short overloads read client, language and
 * user number from ZenteRelUser.getUser() and delegate to the versions that take them as
 * parameters. Each database method gets a DataBase from getDatabase() and runs the same sequence:
 * build the SQL with query(), call prepare or preparePage, bind named values with set, execute,
 * then read a DList, DData or boolean. Update and delete methods first open a change record
 * through CommonService.setChange. Before every update or delete statement they select the rows it
 * affects and pass them to setChangeData under that one ch_no, so the prior state is recorded.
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
 * Read queries return framework DList or DData containers. Write methods return nothing, and a
 * write that matches no rows does not fail.
 */
public class CodeServiceCubrid extends ZenteRelService implements CodeService {

	/**
	 * The instance comes from ServiceFactory, keyed by this class, and is returned through the
	 * CodeService interface.
	 */
	public static CodeService getInstance() {
		return (CodeService) ServiceFactory.getInstance(CodeServiceCubrid.class);
	}

	@Override
	public DList getLangList() throws Exception {
		// This shortcut and the three after it each pass one fixed code-group number to
		// getCodeList, so they resolve under the current user's client and language.
		return getCodeList("CG20070220AAAAAAAAAAAAMA");
	}

	@Override
	public DList getTimezoneList() throws Exception {
		return getCodeList("CG20070220AAAAAAAAAAABNA");
	}

	@Override
	public DList getCountryList() throws Exception {
		return getCodeList("CG75E7DK3U3AAAAAAAACFGIIAVBL");
	}

	@Override
	public DList getCompanyList() throws Exception {
		return getCodeList("CG75E7DK3V0AAAAAAAAGPAXK6N9E");
	}

	/*******************************************************************************************************
	 * Code List Function
	 * *****************************************************************************************************
	 */

	@Override
	public DList getCodeList(String cg_no) throws Exception {
		// Client and language come from the logged-in user, so the same cg_no can give labels in
		// different languages for different users.
		UserBean user = ZenteRelUser.getUser();
		return getCodeList(user.client, user.lang, cg_no);
	}

	@Override
	public DList getCodeList(String client, String lang, String cg_no) throws Exception {
		DataBase db = getDatabase();
		// The label comes from zenterel_lang for the code's c_no in the requested language when a
		// row exists, otherwise from zenterel_code.c_text; rownum=1 keeps the subquery to one value
		// if duplicates exist. Only rows with use_flag='Y' are returned, ordered by c_sort.
		db.query(" select c_no,c_sort,cg_no,c_code,nvl((select lang_value from zenterel_lang where client=:client and lang_cd=a.c_no and lang_type=:lang_type and rownum=1),a.c_text) c_text from zenterel_code a where client=:client and use_flag='Y' and cg_no=:cg_no order by c_sort ");
		// The statement uses :client twice, in the translation subquery and in the outer filter,
		// and a single set call below covers both.
		db.prepare();
		db.set("client", client);
		db.set("lang_type", lang);
		db.set("cg_no", cg_no);
		db.execute();
		return db.getDList();
	}

	@Override
	public DList getCodeListName(String cg_name) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		return getCodeListName(user.client, user.lang, cg_name);
	}

	@Override
	public DList getCodeListName(String client, String lang, String cg_name) throws Exception {
		DataBase db = getDatabase();
		// This works like getCodeList, but the group is found by cg_name through an IN subquery.
		// If several groups in the client share a name, their items are merged into one list
		// sorted by c_sort.
		db.query(" select c_no,c_sort,cg_no,c_code,nvl((select lang_value from zenterel_lang where client=:client and lang_cd=a.c_no and lang_type=:lang_type and rownum=1),a.c_text) c_text from zenterel_code a where client=:client and use_flag='Y' and cg_no in (select cg_no from zenterel_code_group where client=:client and cg_name=:cg_name) order by c_sort ");
		db.prepare();
		db.set("client", client);
		db.set("lang_type", lang);
		db.set("cg_name", cg_name);
		db.execute();
		return db.getDList();
	}

	/*******************************************************************************************************
	 * Code Group Function
	 * *****************************************************************************************************
	 */
	@Override
	public DList getCodeGroupList(RequestObject ro) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		return getCodeGroupList(user.client, ro);
	}

	@Override
	public DList getCodeGroupList(String client, RequestObject ro) throws Exception {

		DataBase db = getDatabase();

		db.query(" select * from zenterel_code_group where client=:client ");
		// The name filter is a case-insensitive substring match, either on cg_name itself or on
		// any lang_kind='CODE' translation whose lang_cd is the group's cg_no. For example,
		// cg_name "lang" matches a group named "LANGUAGE". The bracket opened here closes at the
		// end of the next fragment, so the OR stays inside the client filter.
		if (!ro.nullString("cg_name")) {
			db.query(" and (upper(cg_name) like '%'||upper(:cg_name)||'%' ");
			db.query("or cg_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='CODE' and upper(lang_value) like '%'||upper(:cg_name)||'%')) ");
			db.set("cg_name", ro.getString("cg_name")); 
		}
		// Both filters can apply together: cg_name and cg_text are each added with AND when
		// non-empty.
		if (!ro.nullString("cg_text")) {
			db.query(" and upper(cg_text) like '%'||upper(:cg_text)||'%' ");
			db.set("cg_text", ro.getString("cg_text"));
		}

		db.query(" order by ");
		// A caller-chosen sort is accepted only when the column is "a_date" and the direction is
		// "", "asc" or "desc". defineText puts these values into the ;-prefixed placeholders as
		// SQL text, not as bound parameters. With jskvar_sort=a_date and type=desc, the clause
		// becomes "order by a_date desc, cg_name asc". Any other input leaves only "order by
		// cg_name asc".
		if (!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[] { "a_date" }, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[] { "", "asc", "desc" }, ro.getString("jskvar_sort_type"))) {
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			// The trailing comma joins this optional key to the fixed cg_name key appended next.
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query("cg_name asc ");

		// preparePage is used instead of prepare so that setPage can limit the result to one page
		// of 10 rows, numbered by the request's j_page.
		db.preparePage();
		db.set("client", client);
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();

		return db.getDList();
	}

	@Override
	public DData getCodeGroupInfo(String cg_no) throws Exception {
		return getCodeGroupInfo(ZenteRelUser.getUser().client, cg_no);
	}

	@Override
	public DData getCodeGroupInfo(String client, String cg_no) throws Exception {
		DataBase db = getDatabase();
		db.query(" select * from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", client);
		db.set("cg_no", cg_no);
		db.execute();
		// client and cg_no together identify one group, so getDData reads a single row.
		return db.getDData();
	}

	@Override
	public DData getCodeGroupChangeInfo(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// This method returns the audit fields of one group. Creation (a_) and change (c_) times
		// are formatted as text, and each user number is resolved to u_id and u_name through
		// subqueries. The a_u_no and c_u_no columns keep the raw user numbers, while a_user and
		// c_user hold the u_id. Client is always the current user's, never a parameter.
		db.query("  select  ");
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
		db.query("  a_user a_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name,");
		db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
		db.query("  c_user c_u_no,"); 
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name");
		db.query("  from zenterel_code_group t1  ");
		db.query("  where client=:client and cg_no=:cg_no and rownum=1 ");

		db.prepare();
		db.set("client",user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		return db.getDData();
	}

	@Override
	public void setCodeGroupInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// a_date is set by the database clock and a_user by the current user. c_date and c_user
		// stay unset until setCodeGroupUpdate writes them.
		db.query(" insert into zenterel_code_group(client, cg_no, cg_name, cg_text, use_flag, a_date, a_user) values(:client, :cg_no, :cg_name, :cg_text, :use_flag, current_timestamp, :u_no) ");
		db.prepare();
		// The new cg_no comes from JKey.getSequence with prefix "CG". It is not returned, so the
		// caller cannot learn it from this method.
		db.set("cg_no", JKey.getSequence("CG"));
		db.set("client", user.client);
		db.set("cg_name", ro.getString("cg_name"));
		db.set("cg_text", ro.getString("cg_text"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.execute();
	}

	@Override
	public void setCodeGroupUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		// setChange receives the same db, so the change header and the row snapshots below are
		// written through the connection that runs the update.
		String ch_no = changeservice.setChange(db, "UPDATE", "CODEGROUP");

		// The snapshot is read before the update, so setChangeData records the values as they were
		// before this change.
		db.query("select * from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_code_group", db.getDList());

		// Only the c_date and c_user audit fields move on update; a_date and a_user keep their
		// creation values.
		db.query(" update zenterel_code_group set cg_name=:cg_name, cg_text=:cg_text, use_flag=:use_flag, c_date=current_timestamp, c_user=:u_no where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_name", ro.getString("cg_name"));
		db.set("cg_text", ro.getString("cg_text"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("cg_no", ro.getString("cg_no"));
		db.set("u_no", user.u_no);
		db.execute();
	}

	@Override
	public void setCodeGroupDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		// One ch_no groups every snapshot taken by this delete, covering all four tables.
		String ch_no = changeservice.setChange(db, "DELETE", "CODEGROUP");

		// Delete order is children first: tree rows and translations keyed by this group's item
		// c_no, then the items, then the group. Each delete's subquery reads zenterel_code, so the
		// item rows must still exist when tree data and item translations are removed; deleting
		// zenterel_code earlier would leave those rows orphaned and unmatched.
		db.query(" select * from zenterel_tree_data where client=:client and c_no in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		// Each select uses the same WHERE clause as the delete that follows it, so the logged rows
		// are exactly the rows removed.
		changeservice.setChangeData(db, ch_no, "zenterel_tree_data", db.getDList());
		
		db.query(" delete from zenterel_tree_data where client=:client and c_no in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();

		db.query(" select * from zenterel_lang where client=:client and lang_cd in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
		
		// This removes the item translations only; the group's own translation is keyed
		// differently and is handled next.
		db.query(" delete from zenterel_lang where client=:client and lang_cd in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();

		// The group's own translation is stored in zenterel_lang with lang_cd equal to the group's
		// cg_no, separate from the item translations keyed by c_no.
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

		
		db.query(" select * from zenterel_code where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_code", db.getDList());
		
		// Items go only after their tree rows and translations are gone. The group row is removed
		// last, at the end of the method.
		db.query(" delete from zenterel_code where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();

		db.query(" select * from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_code_group", db.getDList());
		
		db.query(" delete from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.execute();
	}

	/*******************************************************************************************************
	 * Code Group Item Function
	 * *****************************************************************************************************
	 */

	@Override
	public DList getCodeItemList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// At most one optional filter applies: the first non-empty one in the order c_code,
		// c_text, c_sort, use_flag. A request with both c_code and use_flag filters only by
		// c_code. Unlike the group search, the LIKE matches here are case-sensitive.
		db.query(" select * from zenterel_code where client=:client and cg_no=:cg_no ");
		if (!ro.nullString("c_code")) {
			db.query(" and c_code like '%'||:c_code||'%' ");
			db.set("c_code", ro.getString("c_code"));
		} else if (!ro.nullString("c_text")) {
			db.query(" and c_text like '%'||:c_text||'%' ");
			db.set("c_text", ro.getString("c_text"));
		} else if (!ro.nullString("c_sort")) {
			db.query(" and c_sort=:c_sort ");
			db.set("c_sort", ro.getString("c_sort"));
		} else if (!ro.nullString("use_flag")) {
			db.query(" and use_flag=:use_flag ");
			db.set("use_flag", ro.getString("use_flag"));
		}
		// Items come back in c_sort order, 10 per page, numbered by j_page.
		db.query(" order by c_sort asc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();

		return db.getDList();
	}

	@Override
	public boolean getCodeItemInsertDuplicationFlag(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// A row, and so a 'true' in ck, exists only when the same c_code is already used in this
		// group. rownum=1 stops the scan at the first match.
		db.query(" select 'true' ck from zenterel_code where client=:client and cg_no=:cg_no and c_code=:c_code and rownum=1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_code", ro.getString("c_code"));
		db.execute();

		return db.getBoolean("ck");
	}

	@Override
	public void setCodeItemInsert(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// The insert does not run the duplicate check itself; callers are expected to call
		// getCodeItemInsertDuplicationFlag first.
		db.query(" insert into zenterel_code(client, c_no, c_sort, cg_no, c_code, c_text, use_flag, a_date, a_user) values(:client, :c_no, :c_sort, :cg_no, :c_code, :c_text, :use_flag, current_timestamp, :u_no) ");
		db.prepare();
		db.set("client", user.client);
		// The new c_no comes from JKey.getSequence with prefix "C". c_sort is bound through
		// getInt, so it is stored as a number.
		db.set("c_no", JKey.getSequence("C"));
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_code", ro.getString("c_code"));
		db.set("c_text", ro.getString("c_text"));
		db.set("c_sort", ro.getInt("c_sort"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.execute();
	}

	@Override
	public boolean getCodeItemModifyDuplicationFlag(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// c_no!=:c_no leaves the item being edited out of the check, so saving an item with its
		// current c_code is not reported as a duplicate. There is no rownum limit, so several
		// matching rows may come back, each with ck='true'.
		db.query(" select 'true' ck from zenterel_code where client=:client and cg_no=:cg_no and c_code=:c_code and c_no!=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_no", ro.getString("c_no"));
		db.set("c_code", ro.getString("c_code"));
		db.execute();

		return db.getBoolean("ck");
	}

	@Override
	public void setCodeItemUpdate(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "CODEITEM");

		// The snapshot and the update both require cg_no and c_no to match. If the pair does not
		// match, nothing is logged and nothing is changed.
		db.query("select * from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_code", db.getDList());

		// c_sort, c_code, c_text and use_flag are all overwritten, so callers must send every
		// field, not only the changed ones.
		db.query(" update zenterel_code set c_sort=:c_sort, c_code=:c_code, c_text=:c_text, use_flag=:use_flag, c_date=current_timestamp, c_user=:u_no where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_no", ro.getString("c_no"));
		db.set("c_code", ro.getString("c_code"));
		db.set("c_text", ro.getString("c_text"));
		db.set("c_sort", ro.getInt("c_sort"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.execute();
	}

	@Override
	public void setCodeItemDelete(RequestObject ro) throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "CODEITEM");

		// An item is removed in three steps: tree rows that reference its c_no, then its
		// translations, then the item row itself.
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

		// An item's translations are stored in zenterel_lang with lang_cd equal to its c_no.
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

		db.query(" select * from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_no", ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_code", db.getDList());
		
		// The tree and translation deletes above match on c_no alone, while this one also requires
		// cg_no to match.
		db.query(" delete from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_no", ro.getString("c_no"));
		db.execute();
	}
}
