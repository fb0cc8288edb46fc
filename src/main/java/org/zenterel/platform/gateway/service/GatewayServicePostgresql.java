/*
 * Checks and logs calls through API gateways on PostgreSQL, and manages gateway definitions, their
 * auth rows and their call logs. Each method takes a handle from getDatabase and builds SQL by
 * calling query, then prepare (or preparePage), then set, then execute. getGateway finds the
 * caller from a UserBean or from an API user token. It then adds up weighted grant and deny
 * subqueries to decide access and writes one zenterel_gateway_log row with the outcome. Update and
 * delete first open a change record through CommonService and save the affected rows as they were,
 * before changing them.
 */
package org.zenterel.platform.gateway.service;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.framework.core.hs.TrackingMap;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;
import org.zenterel.platform.gateway.GatewayService;

public class GatewayServicePostgresql extends ZenteRelService implements GatewayService {
	/**
	 * Returns the instance that ServiceFactory holds for this class, typed as the GatewayService
	 * contract.
	 */
	public static GatewayService getInstance() {
		return (GatewayService)ServiceFactory.getInstance(GatewayServicePostgresql.class);

	}
	@Override
	public boolean getGateway(boolean logonly, UserBean user, String user_token, String gw_no, String frontend_url, String call_url, String call_method, String ip, String agent) throws Exception {
		boolean flag = true;
		String result = "OK";
		if(logonly) {
			flag = false;
			result = "Invalid API Gateway Token";
		}
		
		DataBase db = getDatabase();
		String client = "";
		String u_no = "";
		String u_id = "";
		
		// Without a UserBean, the caller's client, number and id come from the first user whose
		// api_user_token matches.
		if(user != null) {
			client = user.client;
			u_no = user.u_no;
			u_id = user.id;
		}else {
			db.query(" select client, u_no, u_id from zenterel_user where api_user_token=:user_token limit 1 ");
			db.prepare();
			db.set("user_token", user_token);
			db.execute();
			
			client = db.getString("client");
			u_no = db.getString("u_no");
			u_id = db.getString("u_id");
		}
		TrackingMap.capture_camel("P", "T", client, u_no, u_id);
		
		if(!logonly) {
			DData data = new DData();
			
			// Each subquery gives its weight only when a matching row exists: group grant 1, group
			// deny -2, user grant 2, user deny -4. ck_gateway_cnt counts every granting row for
			// the gateway, whether it is for a user or a group.
			db.query("select gw_no, ");
			db.query("(select 1 from zenterel_gateway_auth a, zenterel_menu_auth b where a.client=b.client and gw_no=aa.gw_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no limit 1) yes_group,");
			db.query("(select -2 from zenterel_gateway_auth a, zenterel_menu_auth b where a.client=b.client and gw_no=aa.gw_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no limit 1) no_group,");
			db.query("(select 2 from zenterel_gateway_auth where gw_no=aa.gw_no and use_flag='Y' and u_no=:u_no limit 1) yes_user,");
			db.query("(select -4 from zenterel_gateway_auth where gw_no=aa.gw_no and use_flag='N' and u_no=:u_no limit 1) no_user,");
			db.query("(select count(*) from zenterel_gateway_auth where gw_no=aa.gw_no and use_flag='Y') ck_gateway_cnt");
			db.query("from zenterel_gateway aa where 1=1 ");
			db.query("and gw_no=:gw_no ");
			db.query("limit 1");
			db.prepare();
			db.set("u_no", u_no);
			db.set("gw_no", gw_no);
			db.execute();
			data = db.getDData();
			
			// a negative sum means an explicit deny; zero means no grant, which is refused once any grant exists for the gateway
			int gateway_auth_num = data.getInt("yes_group") + data.getInt("no_group") + data.getInt("yes_user") + data.getInt("no_user");
			// The weights let a deny outweigh a grant. A group grant with a user deny gives 1 - 4
			// = -3. A user grant with a group deny gives 2 - 2 = 0, which then goes to the zero
			// case below. A group grant with a user grant gives 3 and passes.
			if(gateway_auth_num < 0) {
				result = "Invalid Gateway Auth";
				flag = false;
			}else if(gateway_auth_num == 0 && data.getInt("ck_gateway_cnt") > 0) {
				result = "Invalid Gateway Auth";
				flag = false;
			}
		}
		
		// The log row is written whether the call was allowed or refused. It carries the result
		// text set above and uses the database clock for the time.
		db.query(" insert into zenterel_gateway_log(client, u_no, user_token, gw_no, frontend_url, call_url, call_method, result, ip, agent, a_date) values(:client, :u_no, :user_token, :gw_no, :frontend_url, :call_url, :call_method, :result, :ip, :agent, now()) ");
		db.prepare();
		db.set("client", client);
		db.set("u_no", u_no);
		db.set("user_token", user_token);
		db.set("gw_no", gw_no);
		db.set("frontend_url", frontend_url);
		// Rewrites an https4: scheme prefix to https: before storing it; call_url must not be null
		// here.
		db.set("call_url", call_url.replaceFirst("https4:", "https:"));
		db.set("call_method", call_method);
		db.set("result", result);
		db.set("ip", ip);
		db.set("agent", agent);
		db.execute();
		
		return flag;
	}
	@Override
	public DList getGatewayList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		db.query(" select ");
		db.query(" row_number() over (order by ");
		// The sort column and direction are put into the SQL as text, so they are accepted only
		// from fixed lists. Otherwise the order falls back to title, backend and date. For
		// example, jskvar_sort=a_date with jskvar_sort_type=desc orders by "a_date desc, gw_title,
		// gw_backend, a_date".
		if(!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[] {"gw_title", "gw_backend", "a_date"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[] {"", "asc", "desc"}, ro.getString("jskvar_sort_type"))) {
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query(" gw_title, gw_backend, a_date) as zenterel_row, ");
		db.query("t1.* , (select count(*) from zenterel_gateway_auth where client=:client and gw_no=t1.gw_no) cnt from zenterel_gateway t1 where 1=1 ");
		
		// Matches the text anywhere in the backend or the title; an input of api becomes "%api%".
		if(!ro.nullString("title")) {
			db.query(" and (gw_backend like :title or gw_title like :title) ");
			db.set("title", "%"+ro.getString("title")+"%");
		}
		
		db.preparePage();
		
		db.set("client", org.zenterel.framework.web.ZenteRelUser.getUser().client);
		
		db.setPage(ro.getPage("j_page"), 15);
		
		db.execute();
		return db.getDList();
	}
	@Override
	public DList getGatewayInitList() throws Exception {
		DataBase db = getDatabase();
		
		db.query(" select gw_token, gw_backend, gw_no, gw_timeout, use_flag from zenterel_gateway ");
		
		db.prepare();
		db.execute();
		return db.getDList();
	}
	@Override
	public void setGatewayInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" insert into zenterel_gateway(gw_no, gw_title, gw_backend, gw_token, gw_timeout, use_flag, a_date, a_user) values(:gw_no, :gw_title, :gw_backend, :gw_token, :gw_timeout, :use_flag, now(), :u_no) ");
		db.prepare();
		
		db.set("gw_no", JKey.getSequence("GW"));
		db.set("gw_title", ro.getString("gw_title"));
		db.set("gw_backend", ro.getString("gw_backend"));
		db.set("gw_token", ro.getString("gw_token"));
		db.set("gw_timeout", ro.getInt("gw_timeout"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", user.u_no);
		
		db.execute();
	}
	@Override
	public void setGatewayUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "UPDATE", "GATEWEAY");
		
		db.query(" select * from zenterel_gateway where gw_no=:gw_no ");
		db.prepare();
		db.set("gw_no", ro.getString("gw_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_gateway", db.getDList());
		
		db.query(" update zenterel_gateway set gw_title=:gw_title, gw_backend=:gw_backend, gw_token=:gw_token, gw_timeout=:gw_timeout, use_flag=:use_flag, c_date=now(), c_user=:u_no where gw_no=:gw_no ");
		db.prepare();
		
		db.set("gw_title", ro.getString("gw_title"));
		db.set("gw_backend", ro.getString("gw_backend"));
		db.set("gw_token", ro.getString("gw_token"));
		db.set("gw_timeout", ro.getInt("gw_timeout"));
		db.set("use_flag", ro.getString("use_flag"));
		db.set("u_no", ZenteRelUser.getUser().u_no);
		db.set("gw_no", ro.getString("gw_no"));
		
		db.execute();
	}
	@Override
	public DData getGatewayInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		db.query(" select * from zenterel_gateway where gw_no=:gw_no ");
		db.prepare();
		db.set("gw_no", ro.getString("gw_no"));
		db.execute();
		
		return db.getDData();
	}
	@Override
	public DData getGatewayChangeInfo(RequestObject ro) throws Exception {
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
		db.query("  from zenterel_gateway t1  ");
		db.query("  where gw_no=:gw_no limit 1 ");
		db.prepare();
		db.set("client", user.client);
		db.set("gw_no", ro.getString("gw_no"));
		db.execute();
		return db.getDData();
	}
	@Override
	public void setGatewayDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "GATEWAY");
		
		// 연결 그룹 삭제
		db.query(" select * from zenterel_gateway_auth where gw_no=:gw_no ");
		db.prepare();
		db.set("gw_no", ro.getString("gw_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_gateway_auth", db.getDList());
		
		db.query(" delete from zenterel_gateway_auth where gw_no=:gw_no ");
		db.prepare();
		db.set("gw_no", ro.getString("gw_no"));
		db.execute();
		
		// 게이트웨이 삭제
		db.query(" select * from zenterel_gateway where gw_no=:gw_no ");
		db.prepare();
		db.set("gw_no", ro.getString("gw_no"));
		db.execute();
		
		changeservice.setChangeData(db, ch_no, "zenterel_gateway", db.getDList());
		
		db.query(" delete from zenterel_gateway where gw_no=:gw_no ");
		db.prepare();
		db.set("gw_no", ro.getString("gw_no"));
		
		db.execute();
	}
	@Override
	public DList getGatewayLogList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		db.query(" select ");
		db.query(" row_number() over (order by a.a_date desc) as zenterel_row, ");
		db.query(" a_date, u_no, call_url, call_method, result, ip, agent, (select u_id from zenterel_user where client=a.client and u_no=a.u_no limit 1) u_id from zenterel_gateway_log a where a.gw_no=:gw_no ");
		
		db.preparePage();
		
		db.set("gw_no", ro.getString("gw_no"));
		
		db.setPage(ro.getPage("j_page"), 10);
		
		db.execute();
		return db.getDList();
	}

}
