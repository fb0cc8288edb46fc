/*
 * Reads and maintains SSO registrations (zenterel_sso) and their login log on Oracle, records a
 * change history for edits, and works out which user an SSO id resolves to. Each method takes a
 * DataBase from the base service, appends SQL fragments with query, calls prepare or preparePage,
 * binds named parameters, executes, and reads the row or list. Management methods scope every
 * statement to the client of the user from ZenteRelUser.getUser(). The log insert and the check
 * instead read client from the request. Update and delete first open a change entry through
 * CommonService and snapshot each affected table's rows before changing them.
 */
package org.zenterel.platform.sso.service;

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
import org.zenterel.platform.sso.SsoService;

/**
 * Uses Oracle-specific SQL throughout: rownum, sysdate, to_char and || string concatenation.
 */
public class SsoServiceOracle extends ZenteRelService implements SsoService {

	/**
	 * Returns the shared instance held by ServiceFactory for this class, cast to SsoService.
	 */
	public static SsoService getInstance() {
		return (SsoService) ServiceFactory.getInstance(SsoServiceOracle.class);
	}

	public DList getSsoList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select * from zenterel_sso where client=:client ");
		if (!ro.nullString("ss_name")) {
			// Matches the name itself or any translated label in zenterel_lang whose lang_cd equals
			// ss_no; both branches share one bound :ss_name.
			db.query(" and (upper(ss_name) like '%'||upper(:ss_name)||'%' ");
			db.query("or ss_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='SSO' and upper(lang_value) "
					+ "like '%'||upper(:ss_name)||'%')) ");
			db.set("ss_name", ro.getString("ss_name"));
		}

		db.query(" order by ");
		// defineText splices the text into the SQL instead of binding it, so a sort is applied
		// only when the column is use_flag or a_date and the direction is empty, asc or desc. For
		// example a_date with desc gives "order by a_date desc, ss_name asc", while any other
		// value falls back to "order by ss_name asc".
		if (!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[] { "use_flag", "a_date" }, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[] { "", "asc", "desc" }, ro.getString("jskvar_sort_type"))) {
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			// The trailing comma is needed because ss_name asc is always appended next as the
			// final sort key.
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query("ss_name asc ");

		db.preparePage();
		// The client parameter is bound after preparePage, so it covers every :client occurrence,
		// including the one inside the zenterel_lang subquery.
		db.set("client", user.client);
		// Pages hold 10 rows, and the page number comes from the j_page request value.
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();

		return db.getDList();

	}

	public DData getSsoInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Returns at most the single registration matching ss_no within the user's client.
		db.query(" select * from zenterel_sso where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();

		return db.getDData();
	}

	/**
	 * Returns the creation and change audit data: dates formatted as text, and user numbers
	 * resolved to login id and name. The raw numbers come back as a_u_no and c_u_no, while the
	 * a_user and c_user aliases now hold ids.
	 */
	public DData getSsoChangeInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query("  select  ");
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
		db.query("  a_user a_u_no,");
		// Each lookup uses rownum=1 so the scalar subquery yields at most one value even if u_no
		// repeats.
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name,");
		db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
		db.query("  c_user c_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name");
		db.query("  from zenterel_sso t1  ");
		db.query("  where client=:client and ss_no=:ss_no and rownum=1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();

		return db.getDData();
	}

	public void setSsoInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// Each insert gets four fresh 32-character random hex keys; setSsoUpdate never rewrites
		// them, so they stay fixed for the life of the registration.
		String ss_key1 = CoreUtils.getRandomHexString(32);
		String ss_key2 = CoreUtils.getRandomHexString(32);
		String ss_key3 = CoreUtils.getRandomHexString(32);
		String ss_key4 = CoreUtils.getRandomHexString(32);
		String ss_sp = "";

		db.query(" insert into zenterel_sso(client, ss_no, ss_name, ss_req_url, ss_ack_url, ss_red_url, ss_note, ss_time, ss_key1, ss_key2, ss_key3, ss_key4, ss_sp, ss_amode, use_flag, a_date, a_user) values(:client,:ss_no,:ss_name,:ss_req_url,:ss_ack_url,:ss_red_url,:ss_note,:ss_time,:ss_key1,:ss_key2,:ss_key3,:ss_key4,:ss_sp,:ss_amode,:use_flag,sysdate,:u_no) ");
		db.prepare();
		db.set("client", user.client);
		// The new ss_no comes from JKey.getSequence with the "S" prefix argument rather than from
		// the request.
		db.set("ss_no", JKey.getSequence("S"));
		db.set("ss_name", ro.getString("ss_name"));
		db.set("ss_req_url", ro.getString("ss_req_url"));
		db.set("ss_ack_url", ro.getString("ss_ack_url"));
		db.set("ss_red_url", ro.getString("ss_red_url"));
		db.set("ss_note", ro.getString("ss_note"));
		db.set("ss_time", ro.getInt("ss_time"));
		db.set("ss_amode", ro.getString("ss_amode"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("ss_key1", ss_key1);
		db.set("ss_key2", ss_key2);
		db.set("ss_key3", ss_key3);
		db.set("ss_key4", ss_key4);
		db.set("ss_sp", ss_sp);
		db.set("u_no", user.u_no);
		db.execute();

	}

	/**
	 * Keys, ss_sp, a_date and a_user are left untouched; only the editable fields and c_date and
	 * c_user change.
	 */
	public void setSsoUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		// ch_no ties this change entry to the row snapshots saved below.
		String ch_no = changeservice.setChange(db, "UPDATE", "SSO");
		db.query(" select * from zenterel_sso where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();
		// The snapshot must be taken before the update runs, or it would capture the new values
		// instead of the old ones.
		changeservice.setChangeData(db, ch_no, "zenterel_sso", db.getDList());

		db.query(" update zenterel_sso set ss_name=:ss_name,ss_time=:ss_time,ss_req_url=:ss_req_url,ss_ack_url=:ss_ack_url,ss_red_url=:ss_red_url,ss_note=:ss_note,ss_amode=:ss_amode,use_flag=:use_flag,c_date=sysdate,c_user=:u_no where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_name", ro.getString("ss_name"));
		db.set("ss_time", ro.getInt("ss_time"));
		db.set("ss_req_url", ro.getString("ss_req_url"));
		db.set("ss_ack_url", ro.getString("ss_ack_url"));
		db.set("ss_red_url", ro.getString("ss_red_url"));
		db.set("ss_note", ro.getString("ss_note"));
		db.set("ss_amode", ro.getString("ss_amode"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();

	}

	/**
	 * Child rows are snapshotted and deleted first: language labels keyed by ss_no, then
	 * authorisations, and the zenterel_sso row last.
	 */
	public void setSsoDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "SSO");
		
		// Language labels are linked to the registration by lang_cd equal to ss_no, the same link
		// the name search in getSsoList relies on.
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("ss_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());

		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client", user.client);
		db.set("lang_cd", ro.getString("ss_no"));
		db.execute();

		db.query(" select * from zenterel_sso_auth where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();
		// Each select-then-setChangeData pair must come before its delete, since afterwards the
		// rows are gone.
		changeservice.setChangeData(db, ch_no, "zenterel_sso_auth", db.getDList());

		db.query(" delete from zenterel_sso_auth where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();

		db.query(" select * from zenterel_sso where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_sso", db.getDList());

		db.query(" delete from zenterel_sso where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();

	}

	/**
	 * Log rows are matched on v_ss_no, returned newest first by l_time, 10 per page.
	 */
	public DList getSsoLogList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" select * from zenterel_sso_log where client=:client and v_ss_no=:ss_no order by l_time desc ");
		db.preparePage();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.setPage(ro.getPage("j_page"), 10);
		db.execute();

		return db.getDList();

	}

	/**
	 * Every value is taken from the request as a string, client included, so no current user is
	 * needed; only l_time is set by the database.
	 */
	public void setSsoLogInsert(RequestObject ro) throws Exception {
		String client = ro.getString("client");
		String lg_no = ro.getString("lg_no");
		String i_code = ro.getString("i_code");
		String i_key = ro.getString("i_key");
		String v_ss_no = ro.getString("v_ss_no");
		String v_time = ro.getString("v_time");
		String v_id = ro.getString("v_id");
		String session_id = ro.getString("session_id");
		String login_flag = ro.getString("login_flag");
		String note = ro.getString("note");

		DataBase db = getDatabase();
		db.query(" insert into zenterel_sso_log(client,lg_no,i_code,i_key,v_ss_no,v_time,v_id,session_id,login_flag,note,l_time) values(:client,:lg_no,:i_code,:i_key,:v_ss_no,:v_time,:v_id,:session_id,:login_flag,:note,sysdate) ");
		db.prepare();
		db.set("client", client);
		db.set("lg_no", lg_no);
		db.set("i_code", i_code);
		db.set("i_key", i_key);
		db.set("v_ss_no", v_ss_no);
		db.set("v_time", v_time);
		db.set("v_id", v_id);
		db.set("session_id", session_id);
		db.set("login_flag", login_flag);
		db.set("note", note);
		db.execute();
	}

	/**
	 * Returns the u_no of the user whose id matches ss_id, ignoring case, and who is allowed to
	 * use ss_no. Users in an enabled group grant (use_flag Y, block_flag N) count unless they also
	 * sit in a group with use_flag N. Direct user grants with use_flag Y are added. Direct user
	 * rows with use_flag N then remove users whatever their groups say. Example: a user in group A
	 * (Y) and group B (N) with a direct Y row is allowed, but any direct N row excludes them.
	 */
	public String getSsoCheckResult(RequestObject ro) throws Exception {

		String client = ro.getString("client");
		String ss_no = ro.getString("ss_no");
		String ss_id = ro.getString("ss_id");

		DataBase db = getDatabase();
		db.query("select");
		db.query("u_no");
		db.query("from zenterel_user");
		db.query("where");
		db.query("client=:client and");
		db.query("u_no in");
		db.query("(");
		db.query("select");
		db.query("u_no");
		db.query("from");
		db.query("(");
		db.query("select b.u_no from zenterel_sso_auth a, zenterel_menu_auth b where a.client=:client and ss_no=:ss_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no");
		// Removes users who also belong to a group whose grant is switched off, even when another
		// group grants access.
		db.query("and b.u_no not in");
		db.query("(");
		db.query("select b.u_no from zenterel_sso_auth a, zenterel_menu_auth b where a.client=:client and ss_no=:ss_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no");
		db.query(")");
		// union all may list a user twice, but the outer "u_no in" test makes duplicates harmless.
		db.query("union all");
		db.query("select u_no from zenterel_sso_auth where client=:client and ss_no=:ss_no and use_flag='Y' and u_no is not null");
		db.query(") f");
		// Direct user denials are applied last, so they override both group grants and direct
		// grants.
		db.query("where u_no not in ");
		db.query("(");
		db.query("select u_no from zenterel_sso_auth where client=:client and ss_no=:ss_no and use_flag='N' and u_no is not null");
		db.query(")");
		db.query(")");
		db.query("and upper(u_id)=upper(:u_id)");
		db.prepare();
		db.set("client", client);
		db.set("ss_no", ss_no);
		db.set("u_id", ss_id);
		db.execute();

		return db.getString("u_no");
	}
}
