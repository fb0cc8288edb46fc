/*
 * Implements the same gateway service as the rownum variant, with SQL written for MariaDB: limit 1
 * for single rows, now() for timestamps and date_format for text dates. getGateway identifies the
 * caller, scores gateway permissions when asked to and logs each call. The remaining methods
 * maintain zenterel_gateway. Updates and deletes record the prior rows through CommonService
 * before changing them, which fixes the order of the statements in those methods.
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

public class GatewayServiceMariadb extends ZenteRelService implements GatewayService{
	/**
	 * Fetches this class's instance from ServiceFactory and returns it as the interface type.
	 */
	public static GatewayService getInstance(){
		return (GatewayService)ServiceFactory.getInstance(GatewayServiceMariadb.class);
	}
	
	/**
	 * The flag is true only for a non-logonly call that clears the permission score; logonly calls
	 * skip scoring and are logged as an invalid token. The log insert runs on every path that
	 * reaches it, recording whichever result text was set.
	 */
	@Override
	public boolean getGateway(boolean logonly, UserBean user, String user_token, String gw_no, String frontend_url, String call_url, String call_method, String ip, String agent) throws Exception{
		boolean flag = true;
		
		String result = "OK";
		
		if(logonly){
			flag = false;
			result = "Invalid API Gateway Token";
		}
		
		DataBase db = getDatabase();
		
		String client = "";
		String u_no = "";
		String u_id = "";
		
		if(user!=null){
			client = user.client;
			u_no = user.u_no;
			u_id = user.id;
		}else{
			// Token lookup for calls without a session user; limit 1 takes a single matching row,
			// and all three identity values come from it.
			db.query(" select client, u_no, u_id from zenterel_user where api_user_token=:user_token limit 1 ");
			db.prepare();
			db.set("user_token", user_token);
			db.execute();
			
			client = db.getString("client");
			u_no = db.getString("u_no");
			u_id = db.getString("u_id");
		}
		
		//Session Inject
		TrackingMap.capture_camel("P", "T", client, u_no, u_id);
		
		// Permission scoring. Allow constants are positive and deny constants negative, and a user
		// deny (-4) outweighs both allow values (1 and 2). The only subquery that counts rather
		// than tests is ck_gateway_cnt, which tallies the gateway's allow rows.
		if(!logonly){
			DData data = new DData();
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
			
			// Any negative total refuses: for example a user allow with a user deny gives 2-4=-2.
			// A total of 0 passes only when the gateway has no allow rows at all, so gateways
			// never granted to anyone stay open. A group deny offset by a user allow (-2+2=0)
			// still fails, because that allow row makes ck_gateway_cnt at least 1.
			int gateway_auth_num = data.getInt("yes_group") + data.getInt("no_group") + data.getInt("yes_user") + data.getInt("no_user");
			if(gateway_auth_num<0 || (gateway_auth_num==0 && data.getInt("ck_gateway_cnt")>0)){
				result = "Invalid Gateway Auth";
				flag = false;
			}
		}
		
		//Gateway Log
		db.query(" insert into zenterel_gateway_log(client, u_no, user_token, gw_no, frontend_url, call_url, call_method, result, ip, agent, a_date) values(:client, :u_no, :user_token, :gw_no, :frontend_url, :call_url, :call_method, :result, :ip, :agent, now()) ");
		db.prepare();
		db.set("client", client);
		db.set("u_no", u_no);
		db.set("user_token", user_token);
		db.set("gw_no", gw_no);
		db.set("frontend_url", frontend_url);
		db.set("call_url", call_url.replaceFirst("https4:", "https:"));
		db.set("call_method", call_method);
		db.set("result", result);
		db.set("ip", ip);
		db.set("agent", agent);
		db.execute();
		
		return flag;
	}

	/**
	 * Fifteen gateways per page, with an optional contains filter over backend and title. cnt
	 * counts the auth rows belonging to the current user's client.
	 */
	@Override
	public DList getGatewayList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		db.query(" select t1.* , (select count(*) from zenterel_gateway_auth where client=:client and gw_no=t1.gw_no) cnt from zenterel_gateway t1 where 1=1 "); 
		if(!ro.nullString("title")){
			db.query(" and (gw_backend like :title or gw_title like :title) ");
			// Wrapping in % makes a contains search; for example api becomes %api%.
			db.set("title", new StringBuilder("%").append(ro.getString("title")).append("%").toString());
		}
		db.query(" order by ");
		// Column and direction go into the query text, not as bound values, so only the listed
		// values pass. When they pass, for example gw_backend asc, the clause becomes order by
		// gw_backend asc, gw_title, gw_backend, a_date.
		if(!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[]{"gw_title", "gw_backend", "a_date"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[]{"", "asc", "desc"}, ro.getString("jskvar_sort_type"))){
			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");
		}
		db.query(" gw_title, gw_backend, a_date ");
		db.preparePage();
		db.set("client", ZenteRelUser.getUser().client);
		db.setPage(ro.getPage("j_page"), 15); //15row setting 
		db.execute();
		
		return db.getDList();
	}

	/**
	 * Returns the backend settings of every gateway, unfiltered and unpaged.
	 */
	@Override
	public DList getGatewayInitList() throws Exception {
		DataBase db = getDatabase();
		
		db.query(" select gw_token, gw_backend, gw_no, gw_timeout, use_flag from zenterel_gateway ");
		db.prepare();		
		db.execute();
		
		return db.getDList();
	}

	/**
	 * Inserts a new gateway with a sequence-generated number, now() as creation time and the
	 * session user as creator.
	 */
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

	/**
	 * The select must come before the update so the change record under ch_no keeps the old column
	 * values.
	 */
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
		

	/**
	 * date_format with %T gives hour:minute:second, matching the text form used elsewhere. The
	 * creator and changer are resolved to id and name within the current client, and the a_user
	 * and c_user aliases hold the id.
	 */
	@Override
	public DData getGatewayChangeInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		
		db.query("  select  ");
		db.query("  date_format(a_date,'%Y-%m-%d %T') a_date,");
		db.query("  a_user a_u_no,");
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_name,");
		
		db.query("  date_format(c_date,'%Y-%m-%d %T') c_date,");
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

	/**
	 * Auth rows are snapshotted and removed first, then the gateway row, both under one change
	 * number.
	 */
	@Override
	public void setGatewayDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db, "DELETE", "GATEWAY");
		
		//Gateway Permission Table Original Data Save
		db.query(" select * from zenterel_gateway_auth where gw_no=:gw_no ");
		db.prepare();
		db.set("gw_no", ro.getString("gw_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_gateway_auth", db.getDList());
		
		db.query(" delete from zenterel_gateway_auth where gw_no=:gw_no ");
		db.prepare();
		db.set("gw_no", ro.getString("gw_no"));
		db.execute();
		
		//Gateway Table Original Data Save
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
	
	/**
	 * Returns one gateway's log, newest first and ten rows per page, with each row's u_id looked
	 * up in that row's client.
	 */
	@Override
	public DList getGatewayLogList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		db.query(" select a_date, u_no, call_url, call_method, result, ip, agent, (select u_id from zenterel_user where client=a.client and u_no=a.u_no limit 1) u_id from zenterel_gateway_log a where a.gw_no=:gw_no order by a.a_date desc ");
		db.preparePage();
		db.set("gw_no", ro.getString("gw_no"));
		db.setPage(ro.getPage("j_page"), 10); //10row setting 
		db.execute();
		
		return db.getDList();
	}
}
