/*
 * Implements the gateway service against SQL Server. It decides whether a caller may use one API
 * gateway and logs each such call, and it lists, pages, creates, updates, deletes and audits
 * gateway rows. Each method takes a DataBase from getDatabase() and mostly follows one order per
 * statement: append SQL with query(), call prepare() or preparePage(), bind named values with
 * set(), then execute() and read the rows. Updates and deletes first open a change with
 * CommonService and hand it the rows as they are now, so history is captured before the data
 * changes. Single-row reads use top 1, and table reads carry the (nolock) hint.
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

public class GatewayServiceMssql extends ZenteRelService implements GatewayService {
    
    /**
     * Obtains the instance through ServiceFactory keyed by this class, returned as the
     * GatewayService interface.
     */
    public static GatewayService getInstance() {
        return (GatewayService)ServiceFactory.getInstance(GatewayServiceMssql.class);
    }
    
    /**
     * Returns true only when logonly is false and the auth check does not refuse the call.
     * Whatever the outcome, one row goes to zenterel_gateway_log with the result text, so calls
     * with an invalid token are logged as well.
     */
    @Override public boolean getGateway(boolean logonly, UserBean user, String user_token, String gw_no, String frontend_url, String call_url, String call_method, String ip, String agent) throws Exception {
        boolean flag = true;
        
        String result = "OK";
        
        if(logonly) { //유저토큰이 없는 경우
            flag = false;
            result = "Invalid API Gateway Token";
        }
        
        String client;
        String u_no;
        String u_id;
        
        DataBase db = getDatabase();
        
        client = "";
        u_no = "";
        u_id = "";
        // A supplied UserBean gives the identity directly. Otherwise the identity is looked up by
        // api_user_token, and the first matching user row is used.
        if(user!=null) {
            client = user.client;
            u_no = user.u_no;
            u_id = user.id;
        }
        else {
            db.query(" select top 1 client, u_no, u_id from zenterel_user (nolock) where api_user_token=:user_token  ");
            db.prepare();
            db.set("user_token", user_token);
            db.execute();
            client = db.getString("client");
            u_no = db.getString("u_no");
            u_id = db.getString("u_id");
        }

        // Placed after identity resolution so it receives the resolved client, u_no and u_id.
        TrackingMap.capture_camel("P", "T", client, u_no, u_id);
        
        if(!logonly) {
            DData data = new DData();
            // Each correlated subquery yields a fixed weight only when a matching rule exists: 1
            // for an allowing group rule, -2 for a blocking group rule, 2 for an allowing user
            // rule and -4 for a blocking user rule. Group rules count only through
            // zenterel_menu_auth rows of this user that are not blocked. ck_gateway_cnt counts
            // every allowing rule on the gateway, whoever it names.
            db.query("select top 1 gw_no, ");
            db.query("(select top 1 1 from zenterel_gateway_auth a (nolock), zenterel_menu_auth b (nolock) where a.client=b.client and gw_no=aa.gw_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no ) yes_group,");
            db.query("(select top 1 -2 from zenterel_gateway_auth a (nolock), zenterel_menu_auth b (nolock) where a.client=b.client and gw_no=aa.gw_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no ) no_group,");
            db.query("(select top 1 2 from zenterel_gateway_auth (nolock) where gw_no=aa.gw_no and use_flag='Y' and u_no=:u_no ) yes_user,");
            db.query("(select top 1 -4 from zenterel_gateway_auth (nolock) where gw_no=aa.gw_no and use_flag='N' and u_no=:u_no ) no_user,");
            db.query("(select count(*) from zenterel_gateway_auth (nolock) where gw_no=aa.gw_no and use_flag='Y') ck_gateway_cnt");
            db.query("from zenterel_gateway aa (nolock) where 1=1 ");
            db.query("and gw_no=:gw_no ");
            db.query("");
            db.prepare();
            db.set("u_no", u_no);
            db.set("gw_no", gw_no);
            db.execute();
            // The four weights and the count all come from one row, so the check reads one DData.
            data = db.getDData();
            
            // The sum is read with each missing rule adding nothing. For example, a user allow
            // with a user block gives 2-4=-2, and a group allow with a user block gives 1-4=-3;
            // both are refused. A user allow with a group allow gives 3 and passes.
            int gateway_auth_num = data.getInt("yes_group") + data.getInt("no_group") + data.getInt("yes_user") + data.getInt("no_user");
            
            //음수면 거부 설정이 우선, 0이면 허용 없이 권한 등록만 있는 경우
            if( (gateway_auth_num < 0) || (gateway_auth_num==0 && data.getInt("ck_gateway_cnt") > 0) ) {
                // A zero sum with allowing rules present refuses the call. Example: the gateway
                // has allow rules only for other users, so no subquery matches, the sum is 0 and
                // ck_gateway_cnt is above 0. A gateway with no allowing rules and no matches
                // passes with a sum of 0 and a count of 0.
                result = "Invalid Gateway Auth";
                flag = false;
            }
        }
        
        // Runs for allowed, refused and no-token calls alike, stamping the server time with
        // getdate().
        db.query(" insert into zenterel_gateway_log(client, u_no, user_token, gw_no, frontend_url, call_url, call_method, result, ip, agent, a_date) values(:client, :u_no, :user_token, :gw_no, :frontend_url, :call_url, :call_method, :result, :ip, :agent, getdate()) ");
        db.prepare();
        db.set("client", client);
        db.set("u_no", u_no);
        db.set("user_token", user_token);
        db.set("gw_no", gw_no);
        db.set("frontend_url", frontend_url);
        // Only the first https4: is rewritten to https: for the log. call_url must not be null, or
        // replaceFirst throws before the insert.
        db.set("call_url", call_url.replaceFirst("https4:", "https:"));
        db.set("call_method", call_method);
        db.set("result", result);
        db.set("ip", ip);
        db.set("agent", agent);
        db.execute();
        
        return flag;
    }
    
    /****************************************************************************
     * Gateway
     ****************************************************************************/
    @Override public DList getGatewayList(RequestObject ro) throws Exception {
        // Returns one page of gateways. Each row carries cnt, the number of auth rules under the
        // current user's client, and an optional title text filters on title or backend.
        DataBase db = getDatabase();
        db.query(" select ");
        // The ORDER BY sits inside row_number(), so the page numbering carries the sort. Example:
        // jskvar_sort=a_date with jskvar_sort_type=desc gives order by a_date desc, gw_title,
        // gw_backend, a_date.
        db.query(" row_number() over (order by "); //sorting
        // A sort column outside the three names, or a direction other than empty, asc or desc,
        // skips the whole block and only the default keys apply. An empty direction leaves the
        // column ascending.
        if(!ro.nullString("jskvar_sort") && ValidCheck.isRange(new String[]{"gw_title", "gw_backend", "a_date"}, ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[]{"", "asc", "desc"}, ro.getString("jskvar_sort_type"))) {
            //정렬 컬럼과 방향은 허용 목록 검사 후 SQL에 직접 들어감
            db.defineText("jskvar_sort", ro.getString("jskvar_sort"));
            db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));
            // The trailing comma joins the chosen key to the default keys appended next.
            db.query(" ;jskvar_sort ;jskvar_sort_type, ");
        }
        db.query(" gw_title, gw_backend, a_date) as zenterel_row, ");
        // where 1=1 lets the optional title clause begin with and.
        db.query("t1.* , (select count(*) from zenterel_gateway_auth (nolock) where client=:client and gw_no=t1.gw_no) cnt from zenterel_gateway t1 (nolock) where 1=1 ");
        if(!ro.nullString("title")) {
            db.query(" and (gw_backend like :title or gw_title like :title) ");
            // One :title value feeds both LIKE operands. The surrounding % makes it a contains
            // match, and any % or _ the user types still acts as a wildcard.
            db.set("title", "%"+ro.getString("title")+"%");
        }
        db.preparePage();
        // client is used only by the cnt subquery; the gateway rows themselves are not filtered by
        // it.
        db.set("client", ZenteRelUser.getUser().client);
        // Fifteen rows per page; preparePage and setPage work from the zenterel_row numbering built
        // above.
        db.setPage(ro.getPage("j_page"), 15);
        db.execute();
        
        return db.getDList();
    }
    
    /**
     * Returns every gateway without paging or filtering, whatever its use_flag, so any use_flag
     * check is left to the caller.
     */
    @Override public DList getGatewayInitList() throws Exception {
        DataBase db = getDatabase();
        db.query(" select gw_token, gw_backend, gw_no, gw_timeout, use_flag from zenterel_gateway (nolock)");
        db.prepare();
        db.execute();
        
        return db.getDList();
    }
    
    /**
     * gw_no is generated by JKey.getSequence("GW") rather than taken from the request. The creator
     * and creation time are stamped, and c_date and c_user stay unset.
     */
    @Override public void setGatewayInsert(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        db.query(" insert into zenterel_gateway(gw_no, gw_title, gw_backend, gw_token, gw_timeout, use_flag, a_date, a_user) values(:gw_no, :gw_title, :gw_backend, :gw_token, :gw_timeout, :use_flag, getdate(), :u_no) ");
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
    
    @Override public void setGatewayUpdate(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        
        CommonService changeservice = CommonServiceFactory.getInstance();
        // The change entry and the snapshot of the current row must come before the update, so the
        // history holds the values being overwritten. Reversing the order would record the new
        // values instead.
        String ch_no = changeservice.setChange(db, "UPDATE", "GATEWEAY"); //Change Service - 공통 서비스
        db.query(" select * from zenterel_gateway (nolock) where gw_no=:gw_no ");
        db.prepare();
        db.set("gw_no", ro.getString("gw_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_gateway", db.getDList());
        
        // gw_no only selects the row and is never changed; c_date and c_user mark the last edit.
        db.query(" update zenterel_gateway set gw_title=:gw_title, gw_backend=:gw_backend, gw_token=:gw_token, gw_timeout=:gw_timeout, use_flag=:use_flag, c_date=getdate(), c_user=:u_no where gw_no=:gw_no ");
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
    
    @Override public DData getGatewayInfo(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        db.query(" select * from zenterel_gateway (nolock) where gw_no=:gw_no ");
        db.prepare();
        db.set("gw_no", ro.getString("gw_no"));
        db.execute();
        
        return db.getDData();
    }
    
    /**
     * Resolves the creator and the last editor into login ids and names within the current user's
     * client, keeping the raw numbers as a_u_no and c_u_no. The aliases a_user and c_user now hold
     * ids, not numbers.
     */
    @Override public DData getGatewayChangeInfo(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        UserBean user = ZenteRelUser.getUser();
        
        db.query("  select  ");
        // Dates are formatted with convert style 120 (yyyy-mm-dd hh:mi:ss, 24-hour).
        db.query("  top 1 convert(varchar(19), a_date, 120) a_date,");
        db.query("  a_user a_u_no,");
        db.query("  (select top 1 u_id from zenterel_user (nolock) where client=:client and u_no=t1.a_user ) a_user,");
        db.query("  (select top 1 u_name from zenterel_user (nolock) where client=:client and u_no=t1.a_user ) a_name,");
        db.query("  convert(varchar(19), c_date, 120) c_date,");
        db.query("  c_user c_u_no,");
        db.query("  (select top 1 u_id from zenterel_user (nolock) where client=:client and u_no=t1.c_user ) c_user, ");
        db.query("  (select top 1 u_name from zenterel_user (nolock) where client=:client and u_no=t1.c_user ) c_name");
        db.query("  from zenterel_gateway t1 (nolock) ");
        db.query("  where gw_no=:gw_no  ");
        
        db.prepare();
        db.set("client", user.client);
        db.set("gw_no", ro.getString("gw_no"));
        
        db.execute();
        
        return db.getDData();
    }
    
    /**
     * Snapshots and deletes the auth rules first, then the gateway row. Both snapshots go under
     * the same ch_no, and each is read just before its delete so the history holds the removed
     * data.
     */
    @Override public void setGatewayDelete(RequestObject ro) throws Exception {
        DataBase db = getDatabase();
        
        // CHANGE -> HISTORY
        CommonService changeservice = CommonServiceFactory.getInstance();
        String ch_no = changeservice.setChange(db, "DELETE", "GATEWAY");
        db.query(" select * from zenterel_gateway_auth (nolock) where gw_no=:gw_no ");
        db.prepare();
        db.set("gw_no", ro.getString("gw_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_gateway_auth", db.getDList());
        
        db.query(" delete from zenterel_gateway_auth where gw_no=:gw_no ");
        db.prepare();
        db.set("gw_no", ro.getString("gw_no"));
        db.execute();
        
        db.query(" select * from zenterel_gateway (nolock) where gw_no=:gw_no ");
        db.prepare();
        db.set("gw_no", ro.getString("gw_no"));
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_gateway", db.getDList());
        
        db.query(" delete from zenterel_gateway where gw_no=:gw_no ");
        db.prepare();
        db.set("gw_no", ro.getString("gw_no"));
        db.execute();
    }    
    
    /****************************************************************************
     * GATEWAY LOG
     ****************************************************************************/
    @Override public DList getGatewayLogList(RequestObject ro) throws Exception {
        // Ten log rows per page, numbered newest first by row_number().
        DataBase db = getDatabase();
        db.query(" select ");
        db.query(" row_number() over (order by a.a_date desc) as zenterel_row, ");
        // u_id is looked up per row by client and u_no, so a row whose user has no match shows an
        // empty u_id.
        db.query("a_date, u_no, call_url, call_method, result, ip, agent, (select top 1 u_id from zenterel_user where client=a.client and u_no=a.u_no ) u_id from zenterel_gateway_log a where a.gw_no=:gw_no ");
        db.preparePage();
        db.set("gw_no", ro.getString("gw_no"));
        db.setPage(ro.getPage("j_page"), 10);
        db.execute();
        
        return db.getDList();
    }
}
