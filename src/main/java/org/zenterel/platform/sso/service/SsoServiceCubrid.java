/*
 * Implements the SSO service on the DataBase helper, with each statement built from text holding
 * :name binds and then run through prepare, set and execute in that order. Admin methods limit
 * rows to the logged-in user's client and stamp that user's u_no. The lookup, log-insert and check
 * methods called by ZenterelSsoAction take client from the request or use none. Update and delete
 * first copy the affected rows into a change record through CommonService.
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

public class SsoServiceCubrid extends ZenteRelService implements SsoService {

	/**
	 * Returns what ServiceFactory yields for this class; SsoServiceFactory calls this when the
	 * DBMS is CUBRID.
	 */
	public static SsoService getInstance() {
		return (SsoService) ServiceFactory.getInstance(SsoServiceCubrid.class);
	}

	// Domain-List
	@Override
	public DList getSsoList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		db.query(" select * from zenterel_sso where client=:client ");
		// A given ss_name matches, ignoring case, either the domain name or any SSO-kind language
		// value whose lang_cd is the domain's ss_no.
		if(ro.nullString("ss_name")==false){
			db.query(" and (upper(ss_name) like '%'||upper(:ss_name)||'%' ");
			db.query("or ss_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='SSO' and upper(lang_value) like '%'||upper(:ss_name)||'%')) ");
			db.set("ss_name", ro.getString("ss_name"));
		}
		
		db.query(" order by ");
		// A custom sort applies only when jskvar_sort is use_flag or a_date and jskvar_sort_type
		// is empty, asc or desc; both values replace the ;jskvar_sort placeholders as text, and
		// ss_name asc stays the last key, e.g. a_date and desc give "order by a_date desc, ss_name
		// asc".
		if(ro.nullString("jskvar_sort")==false&&ValidCheck.isRange(new String[]{"use_flag","a_date"},ro.getString("jskvar_sort"))&&ValidCheck.isRange(new String[]{"","asc","desc"},ro.getString("jskvar_sort_type"))){
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query("ss_name asc ");

        db.preparePage(); 
        db.set("client",user.client);
        db.setPage(ro.getPage("j_page"),10);
        db.execute();
        return db.getDList();
	}
	
	// Domain-Info
	@Override
	public DData getSsoInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		// Filters on ss_no alone, with no client condition and no logged-in user, because
		// ZenterelSsoAction calls it with only the ss_no from the request param and then reads
		// client, URLs, keys, ss_time, ss_amode and use_flag from the row.
		db.query(" select * from zenterel_sso where ss_no=:ss_no ");

        db.prepare(); 
        db.set("ss_no",ro.getString("ss_no"));
        db.execute();
        return db.getDData();
	}
	
	// Change-Info
	@Override
	public DData getSsoChangeInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// User numbers in a_user and c_user become u_id and u_name of the same client through one
		// subquery each, with rownum=1 keeping each to a single value.
		db.query("  select  ");
		db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
		db.query("  a_user a_u_no,");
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

	// Domain-Insert
	@Override
	public void setSsoInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// Each domain gets four random 32-hex-digit keys when it is created; ZenterelSsoAction
		// decodes the ID token with keys 1 and 2 and encodes and decodes the ACK token with keys 3
		// and 4.
		String ss_key1 = CoreUtils.getRandomHexString(32);
		String ss_key2 = CoreUtils.getRandomHexString(32);
		String ss_key3 = CoreUtils.getRandomHexString(32);
		String ss_key4 = CoreUtils.getRandomHexString(32);
		String ss_sp = "";
		db.query(" insert into zenterel_sso(client, ss_no, ss_name, ss_req_url, ss_ack_url, ss_red_url, ss_note, ss_time, ");
		db.query("ss_key1, ss_key2, ss_key3, ss_key4, ss_sp, ss_amode, use_flag, a_date, a_user) ");
		db.query("values(:client,:ss_no,:ss_name,:ss_req_url,:ss_ack_url,:ss_red_url,:ss_note,:ss_time,:ss_key1,:ss_key2,:ss_key3,:ss_key4,:ss_sp,:ss_amode,:use_flag,current_timestamp,:u_no) ");

		db.prepare();
		db.set("client", user.client);
		// The domain number comes from the S sequence, so an ss_no sent in the request is ignored
		// here.
		db.set("ss_no",JKey.getSequence("S"));
		db.set("ss_name",ro.getString("ss_name"));
		db.set("ss_req_url",ro.getString("ss_req_url"));
		db.set("ss_ack_url",ro.getString("ss_ack_url"));
		db.set("ss_red_url",ro.getString("ss_red_url"));
		db.set("ss_note",ro.getString("ss_note"));
		db.set("ss_time",ro.getInt("ss_time"));
		db.set("use_flag",ro.getString("use_flag"));
		db.set("ss_key1",ss_key1);
		db.set("ss_key2",ss_key2);
		db.set("ss_key3",ss_key3);
		db.set("ss_key4",ss_key4);
		db.set("ss_sp",ss_sp);
		db.set("ss_amode",ro.getString("ss_amode"));
		db.set("u_no",user.u_no);

		db.execute();
	}

	// Domain-Update
	@Override
	public void setSsoUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// Change-Generate
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "SSO");
		// The current row is read and stored under ch_no before the update runs, so the change
		// record holds the old values; doing this after the update would capture the new ones.
		db.query(" select * from zenterel_sso where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no,"zenterel_sso",db.getDList());
		
		// DBMS-Update
		db.query(" update zenterel_sso ");
		// ss_no, client and the four keys are not in the set list, so an edit never changes a
		// domain's identity or keys.
		db.query("set ss_name=:ss_name,ss_time=:ss_time,ss_req_url=:ss_req_url,ss_ack_url=:ss_ack_url,ss_red_url=:ss_red_url,ss_note=:ss_note,ss_amode=:ss_amode,use_flag=:use_flag,c_date=current_timestamp,c_user=:u_no ");
		db.query("where client=:client and ss_no=:ss_no ");

		db.prepare();
		db.set("client", user.client);
		db.set("ss_name",ro.getString("ss_name"));
		db.set("ss_time",ro.getInt("ss_time"));
		db.set("ss_req_url",ro.getString("ss_req_url"));
		db.set("ss_ack_url",ro.getString("ss_ack_url"));
		db.set("ss_red_url",ro.getString("ss_red_url"));
		db.set("ss_note",ro.getString("ss_note"));
		db.set("ss_amode",ro.getString("ss_amode"));
		db.set("use_flag",ro.getString("use_flag"));
		db.set("u_no",user.u_no);
		db.set("ss_no",ro.getString("ss_no"));

		db.execute();
	}

	// Domain-Delete
	@Override
	public void setSsoDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		// Change-Generate
		CommonService changeservice = CommonServiceFactory.getInstance();
		// Each table is snapshotted into the same change record and then cleared, in this order:
		// language names, access grants, then the domain row; each snapshot must run before its
		// delete or it captures no rows.
		String ch_no = changeservice.setChange(db, "DELETE", "SSO");

		// DBMS-Language-Delete
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client",user.client);
		// Language rows are linked to the domain by lang_cd equal to ss_no, the same link
		// getSsoList uses for its name search.
		db.set("lang_cd",ro.getString("ss_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no,"zenterel_lang",db.getDList());
		
		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client",user.client);
		db.set("lang_cd",ro.getString("ss_no"));
		db.execute();

		// DBMS-SSO-Auth-Delete
		db.query(" select * from zenterel_sso_auth where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("ss_no",ro.getString("ss_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no,"zenterel_sso_auth",db.getDList());
		
		db.query(" delete from zenterel_sso_auth where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("ss_no",ro.getString("ss_no"));
		db.execute();
		
		// DBMS-SSO-Exe
		db.query(" select * from zenterel_sso where client=:client and ss_no=:ss_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no,"zenterel_sso",db.getDList());
		
		db.query(" delete from zenterel_sso where client=:client and ss_no=:ss_no ");

		db.prepare();
		db.set("client", user.client);
		db.set("ss_no", ro.getString("ss_no"));

		db.execute();
	}

	// SSO-Log
	@Override
	public DList getSsoLogList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		// Matches on v_ss_no, the domain id decoded from the token, not on i_code, the code as
		// requested; newest first, 10 per page.
		db.query(" select * from zenterel_sso_log where client=:client and v_ss_no=:ss_no order by l_time desc ");

        db.preparePage(); 
        db.set("client",user.client);
        db.set("ss_no",ro.getString("ss_no"));
        db.setPage(ro.getPage("j_page"),10);
        db.execute();
        return db.getDList();
	}

	// SSO-Log-Insert
	@Override
	public void setSsoLogInsert(RequestObject ro) throws Exception {
		// client comes from the request, not the logged-in user: ZenterelSsoAction passes the
		// client read from the domain row, or an empty string when the param was missing or
		// malformed.
		String client = ro.getString("client");
		String lg_no = ro.getString("lg_no"); // R 
		String i_code  = ro.getString("i_code"); // R 
		String i_key  = ro.getString("i_key"); // R 
		String v_ss_no  = ro.getString("v_ss_no"); // D 
		String v_time  = ro.getString("v_time"); // D 
		String v_id  = ro.getString("v_id");  // D 
		String session_id  = ro.getString("session_id"); // R 
		String login_flag  = ro.getString("login_flag"); // R [N;Y]
		String note  = ro.getString("note");  // N [Note]
		
		DataBase db = getDatabase();
		db.query(" insert into zenterel_sso_log(client,lg_no,i_code,i_key,v_ss_no,v_time,v_id,session_id,login_flag,note,l_time) values(:client,:lg_no,:i_code,:i_key,:v_ss_no,:v_time,:v_id,:session_id,:login_flag,:note,current_timestamp) ");

		db.prepare();
		db.set("client", client);
		db.set("lg_no",lg_no);
		db.set("i_code",i_code);
		db.set("i_key",i_key); 
		db.set("v_ss_no",v_ss_no);
		db.set("v_time",v_time);
		db.set("v_id",v_id);
		db.set("session_id",session_id);
		db.set("login_flag",login_flag);
		db.set("note",note);

		db.execute();
	}

	// Check-Result : SSO 권한이 있는 사용자의 u_no 반환
	@Override
	public String getSsoCheckResult(RequestObject ro) throws Exception {
		// Returns the u_no of the user of this client whose u_id equals ss_id ignoring case and
		// who is allowed on the domain, or what getString yields when no row matches;
		// ZenterelSsoAction treats null or empty as a failure.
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

		// (1)
		db.query("select b.u_no from zenterel_sso_auth a, zenterel_menu_auth b where a.client=:client and ss_no=:ss_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no");
		db.query("and b.u_no not in");
		db.query("(");
		db.query("select b.u_no from zenterel_sso_auth a, zenterel_menu_auth b where a.client=:client and ss_no=:ss_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no");
		db.query(")");
		db.query("union all");

		// (2)
		db.query("select u_no from zenterel_sso_auth where client=:client and ss_no=:ss_no and use_flag='Y' and u_no is not null");
		
		db.query(") f");
		
		// (3)
		db.query("where u_no not in ");
		db.query("(");
		db.query("select u_no from zenterel_sso_auth where client=:client and ss_no=:ss_no and use_flag='N' and u_no is not null");
		db.query(")");
		
		db.query(")");
		
		// (4)
		db.query("and upper(u_id)=upper(:u_id)");
		
		db.prepare();
		db.set("client",client);
		db.set("ss_no",ss_no);
		db.set("u_id",ss_id);
		db.execute();
		
		return db.getString("u_no");
	}
}
