/*
 * Reads and maintains code groups and their code items in a PostgreSQL schema, covering lists,
 * lookups, inserts, updates and deletes. Each method gets a DataBase from getDatabase(), appends
 * SQL text with query(), calls prepare() or preparePage(), binds named parameters with set(), runs
 * execute() and then reads getDList, getDData or getBoolean. Overloads without a client argument
 * take the client, and where needed the language, from ZenteRelUser.getUser(). The update and
 * delete methods first open a change record through CommonService.setChange and pass a snapshot of
 * each row set to setChangeData before that row set is changed; the insert methods record no
 * change.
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

public class CodeServicePostgresql extends ZenteRelService implements CodeService {
	public CodeServicePostgresql() {}

	/**
	 * The instance comes from ServiceFactory, keyed by this class, and is returned as the
	 * CodeService interface.
	 */
	public static CodeService getInstance() {
		return (CodeService)ServiceFactory.getInstance(CodeServicePostgresql.class);
	}

	/**
	 * This and the next three methods are fixed shortcuts: each passes one constant group number
	 * to getCodeList(String) for the current user's client and language.
	 */
	public DList getLangList() throws Exception {
		return getCodeList("CG20070220AAAAAAAAAAAAMA");
	}

	public DList getTimezoneList() throws Exception {
		return getCodeList("CG20070220AAAAAAAAAAABNA");
	}

	public DList getCountryList() throws Exception {
		return getCodeList("CG75E7DK3U3AAAAAAAACFGIIAVBL");
	}

	public DList getCompanyList() throws Exception {
		return getCodeList("CG75E7DK3V0AAAAAAAAGPAXK6N9E");
	}

	/**
	 * The current user's client and lang feed the three-argument overload, so a user session must
	 * exist when this is called.
	 */
	public DList getCodeList(String cg_no) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		return getCodeList(user.client, user.lang, cg_no);
	}

	/**
	 * Returns the group's items with use_flag 'Y' in c_sort order. For each item, c_text becomes
	 * the first zenterel_lang row whose lang_cd is the item's c_no and whose lang_type is the
	 * requested language. COALESCE falls back to the item's own c_text when there is no such row:
	 * if lang is "en" and no "en" row exists, the stored text is returned. The subquery needs
	 * limit 1 because PostgreSQL raises an error when a scalar subquery returns more than one row.
	 */
	public DList getCodeList(String client, String lang, String cg_no) throws Exception {
		DataBase db = getDatabase();
		db.query(" select c_no,c_sort,cg_no,c_code,COALESCE((select lang_value from zenterel_lang where client=:client and lang_cd=a.c_no and lang_type=:lang_type limit 1),a.c_text) c_text from zenterel_code a where client=:client and use_flag='Y' and cg_no=:cg_no order by c_sort ");
		db.prepare();
		db.set("client", client);
		db.set("lang_type", lang);
		db.set("cg_no", cg_no);
		db.execute();
		return db.getDList();
	}

	public DList getCodeListName(String cg_name) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		return getCodeListName(user.client, user.lang, cg_name);
	}

	/**
	 * The text lookup is the same as in getCodeList, but the group is found by cg_name. Because of
	 * "in", items from every group of the client that shares the name are merged into one c_sort
	 * order. A name that matches no group gives an empty list.
	 */
	public DList getCodeListName(String client, String lang, String cg_name) throws Exception {
		DataBase db = getDatabase();
		db.query(" select c_no,c_sort,cg_no,c_code,COALESCE((select lang_value from zenterel_lang where client=:client and lang_cd=a.c_no and lang_type=:lang_type limit 1),a.c_text) c_text from zenterel_code a where client=:client and use_flag='Y' and cg_no in (select cg_no from zenterel_code_group where client=:client and cg_name=:cg_name) order by c_sort ");
		db.prepare();
		db.set("client", client);
		db.set("lang_type", lang);
		db.set("cg_name", cg_name);
		db.execute();
		return db.getDList();
	}

	public DList getCodeGroupList(RequestObject ro) throws Exception {
		UserBean user = ZenteRelUser.getUser();
		return getCodeGroupList(user.client, ro);
	}

	/**
	 * Builds a paged group search whose row_number order is the optional user sort followed by
	 * cg_name asc as the tie-break.
	 */
	public DList getCodeGroupList(String client,RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		db.query(" select ");
		db.query(" row_number() over (order by ");
		// The sort column and direction are spliced in as text with defineText, not bound, because
		// ORDER BY cannot take bind parameters. They are used only after ValidCheck.isRange passes
		// them against the listed values, "a_date" and "", "asc" or "desc".
		if(!ro.nullString("jskvar_sort")&&ValidCheck.isRange(new String[]{"a_date"},ro.getString("jskvar_sort"))&&ValidCheck.isRange(new String[]{"","asc","desc"},ro.getString("jskvar_sort_type"))) {
			db.defineText("jskvar_sort",ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type",ro.getString("jskvar_sort_type"));
			// The trailing comma joins the user sort to the cg_name key that follows. For example,
			// jskvar_sort=a_date with type desc gives "order by a_date desc, cg_name asc", and
			// without a valid sort only "order by cg_name asc" is produced.
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query("cg_name asc ) as zenterel_row, ");
		db.query(" * from zenterel_code_group where client=:client ");
		// The name filter is a case-insensitive substring match on either the group's own cg_name
		// or any CODE-kind translation whose lang_cd is the group's cg_no. Either match is enough.
		if(!ro.nullString("cg_name")) {
			db.query(" and (upper(cg_name) like '%'||upper(:cg_name)||'%' ");
			db.query("or cg_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='CODE' and upper(lang_value) like '%'||upper(:cg_name)||'%')) ");
			db.set("cg_name",ro.getString("cg_name"));
		}
		if(!ro.nullString("cg_text")) {
			db.query(" and upper(cg_text) like '%'||upper(:cg_text)||'%' ");
			db.set("cg_text",ro.getString("cg_text"));
		}
		// preparePage is used instead of prepare so that setPage can apply the requested page with
		// a page size of 10. zenterel_row numbers the rows in the chosen order.
		db.preparePage();
		db.set("client", client);
		db.setPage(ro.getPage("j_page"),10);
		db.execute();
		return db.getDList();
	}

	public DData getCodeGroupInfo(String cg_no) throws Exception {
		return getCodeGroupInfo(ZenteRelUser.getUser().client,cg_no);
	}

	/**
	 * Returns the single group row matching client and cg_no as a DData.
	 */
	public DData getCodeGroupInfo(String client,String cg_no) throws Exception {
		DataBase db = getDatabase();
		db.query(" select * from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", client);
		db.set("cg_no",cg_no);
		db.execute();
		return db.getDData();
	}

	/**
	 * Returns the group's audit data: a_ columns are creation and c_ columns are last change, with
	 * each time formatted as text. The raw user numbers come back as a_u_no and c_u_no, and the
	 * login id and name of each user are looked up separately from zenterel_user under the current
	 * user's client.
	 */
	public DData getCodeGroupChangeInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query("  select  ");
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
		db.query("  a_user a_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_name,");
		db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
		db.query("  c_user c_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_name");
		db.query("  from zenterel_code_group t1  ");
		db.query("  where client=:client and cg_no=:cg_no limit 1 ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
		return db.getDData();
	}

	/**
	 * The new cg_no comes from JKey.getSequence("CG"), and a_date is set by the database's now().
	 * The change columns stay unset until the first update.
	 */
	public void setCodeGroupInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" insert into zenterel_code_group(client, cg_no, cg_name, cg_text, use_flag, a_date, a_user) values(:client, :cg_no, :cg_name, :cg_text, :use_flag, now(), :u_no) ");
		db.prepare();
		db.set("cg_no",JKey.getSequence("CG"));
		db.set("client",user.client);
		db.set("cg_name", ro.getString("cg_name"));
		db.set("cg_text", ro.getString("cg_text"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.execute();
	}

	public void setCodeGroupUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change header must exist before setChangeData, because each snapshot is filed under
		// the returned ch_no.
		String ch_no = changeservice.setChange(db,"UPDATE","CODEGROUP");
		db.query("select * from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
		// The snapshot is taken before the update, so the change log holds the values as they
		// were. If these two steps were swapped, it would record the new values instead.
		changeservice.setChangeData(db,ch_no,"zenterel_code_group",db.getDList());
		db.query(" update zenterel_code_group set cg_name=:cg_name, cg_text=:cg_text, use_flag=:use_flag, c_date=now(), c_user=:u_no where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_name", ro.getString("cg_name"));
		db.set("cg_text", ro.getString("cg_text"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("cg_no", ro.getString("cg_no"));
		db.set("u_no", user.u_no);
		db.execute();
	}

	/**
	 * Dependent rows go first: tree data and translations of the group's items, then the group's
	 * own translations, then the items, then the group. The first two deletes find their rows
	 * through "select c_no from zenterel_code ... cg_no=:cg_no", so they must run while the items
	 * still exist. If the items were deleted first, those subqueries would match nothing and the
	 * rows would be left behind.
	 */
	public void setCodeGroupDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		// A single ch_no covers every snapshot below, so the whole cascade is filed as one DELETE
		// change.
		String ch_no = changeservice.setChange(db,"DELETE","CODEGROUP");
		// Each delete below is preceded by a select with the same where clause, so the snapshot
		// holds exactly the rows that the delete removes.
		db.query(" select * from zenterel_tree_data where client=:client and c_no in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_tree_data",db.getDList());
		db.query(" delete from zenterel_tree_data where client=:client and c_no in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
		db.query(" select * from zenterel_lang where client=:client and lang_cd in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());
		db.query(" delete from zenterel_lang where client=:client and lang_cd in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
		// This step covers translations keyed by the group's own cg_no, such as the CODE-kind rows
		// that the group search matches on.
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd",ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());
		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd",ro.getString("cg_no"));
		db.execute();
		db.query(" select * from zenterel_code where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_code",db.getDList());
		db.query(" delete from zenterel_code where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
		db.query(" select * from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_code_group",db.getDList());
		db.query(" delete from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.execute();
	}

	/**
	 * Lists one group's items, 10 per page, in c_sort order. The filters are exclusive: only the
	 * first non-empty one of c_code, c_text, c_sort or use_flag is applied. For example, if both
	 * c_code "A" and use_flag "N" are sent, only c_code filters. Unlike the group search, the like
	 * matches here are case-sensitive.
	 */
	public DList getCodeItemList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select ");
		db.query(" row_number() over (order by c_sort asc) as zenterel_row, ");
		db.query(" * from zenterel_code where client=:client and cg_no=:cg_no ");
		if(!ro.nullString("c_code")) {
			db.query(" and c_code like '%'||:c_code||'%' ");
			db.set("c_code",ro.getString("c_code"));
		} else if(!ro.nullString("c_text")) {
			db.query(" and c_text like '%'||:c_text||'%' ");
			db.set("c_text",ro.getString("c_text"));
		} else if(!ro.nullString("c_sort")) {
			db.query(" and c_sort=:c_sort ");
			db.set("c_sort",ro.getString("c_sort"));
		} else if(!ro.nullString("use_flag")) {
			db.query(" and use_flag=:use_flag ");
			db.set("use_flag",ro.getString("use_flag"));
		}
		db.preparePage();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.setPage(ro.getPage("j_page"),10);
		db.execute();
		return db.getDList();
	}

	public boolean getCodeItemInsertDuplicationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// The query produces the text 'true' in column ck only when the group already has an item
		// with this c_code, and getBoolean reads that column.
		db.query(" select 'true' ck from zenterel_code where client=:client and cg_no=:cg_no and c_code=:c_code limit 1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_code", ro.getString("c_code"));
		db.execute();
		return db.getBoolean("ck");
	}

	public void setCodeItemInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// Uniqueness of c_code within the group is tested separately by
		// getCodeItemInsertDuplicationFlag, not by this insert.
		db.query(" insert into zenterel_code(client, c_no, c_sort, cg_no, c_code, c_text, use_flag, a_date, a_user) values(:client, :c_no, :c_sort, :cg_no, :c_code, :c_text, :use_flag, now(), :u_no) ");
		db.prepare();
		db.set("client", user.client);
		// The new c_no comes from JKey.getSequence("C"). c_sort is read with getInt, unlike the
		// string parameters.
		db.set("c_no",JKey.getSequence("C"));
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_code", ro.getString("c_code"));
		db.set("c_text", ro.getString("c_text"));
		db.set("c_sort", ro.getInt("c_sort"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.execute();
	}

	public boolean getCodeItemModifyDuplicationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// c_no!=:c_no leaves out the item being edited, so saving an item with its current code is
		// not a clash. For example, if item C1 keeps code "KR" there is no match, but if it moves
		// to "US" while item C2 holds "US", a row is found. Without limit 1, several rows can come
		// back.
		db.query(" select 'true' ck from zenterel_code where client=:client and cg_no=:cg_no and c_code=:c_code and c_no!=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no", ro.getString("cg_no"));
		db.set("c_no", ro.getString("c_no"));
		db.set("c_code", ro.getString("c_code"));
		db.execute();
		return db.getBoolean("ck");
	}

	public void setCodeItemUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"UPDATE","CODEITEM");
		// The snapshot and the update both filter by cg_no as well as c_no, so a c_no that belongs
		// to another group matches nothing in either step.
		db.query("select * from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.set("c_no",ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_code",db.getDList());
		db.query(" update zenterel_code set c_sort=:c_sort, c_code=:c_code, c_text=:c_text, use_flag=:use_flag, c_date=now(), c_user=:u_no where client=:client and cg_no=:cg_no and c_no=:c_no ");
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

	public void setCodeItemDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"DELETE","CODEITEM");
		// Tree data and translations that point at the item are snapshotted and removed first, and
		// the item row itself is removed last. All three snapshots share the ch_no returned by
		// setChange.
		db.query(" select * from zenterel_tree_data where client=:client and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no",ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_tree_data",db.getDList());
		db.query(" delete from zenterel_tree_data where client=:client and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("c_no",ro.getString("c_no"));
		db.execute();
		// Translations of an item are keyed by its c_no in lang_cd, the same key that getCodeList
		// uses to pick translated text.
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd",ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());
		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd",ro.getString("c_no"));
		db.execute();
		db.query(" select * from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.set("c_no",ro.getString("c_no"));
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_code",db.getDList());
		db.query(" delete from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.set("c_no",ro.getString("c_no"));
		db.execute();
	}

}
