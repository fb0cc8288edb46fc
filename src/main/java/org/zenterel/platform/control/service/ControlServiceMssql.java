/*
 * Decides access checks for requests identified by an action class plus method name or by a URL,
 * and manages the control rows and permission rows behind those checks in SQL Server tables.
 * getControl and getControlTestResult look up one matching control and return signed flag columns
 * from group, user and IP permission rows; getControl also registers an unknown but real action or
 * URL as a new control. The remaining methods list, update, comment, delete, copy and paste
 * controls, and write or page check logs. Copying relies on shared state in the table:
 * setControlCopyTargetUpdate marks one source row with copy_flag 'X', which setControlPasteInsert
 * reads and then clears. Each data method gets its own DataBase, appends SQL with query(), then
 * calls prepare(), set() and execute() in that order.
 */
package org.zenterel.platform.control.service;

import java.lang.reflect.Method;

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
import org.zenterel.platform.control.ControlService;

/**
 * Control 서비스 클래스.
 * 
 * @see		ControlService
 * @see		ZenteRelService
 */
public class ControlServiceMssql extends ZenteRelService implements ControlService {
	
	/**
	 * 로직에서 Control 서비스 객체를 받는다.
	 * 
	 * @return Control 서비스 객체
	 */
	public static ControlService getInstance() {
		// The instance comes from ServiceFactory keyed by this class and is cast to the interface.
		return (ControlService)ServiceFactory.getInstance(ControlServiceMssql.class);
	}
	
	/**
	 * 세션없이 Control 체크를 수행.
	 * 
	 * @param param (ck_control_user,ck_control_action,ck_control_domethod,ck_control_url,ck_control_ip)
	 * @throws Exception
	 * @return 체크결과
	 */
	@Override
	@SuppressWarnings("unchecked")
	public DData getControl(DData param) throws Exception {
		UserBean user = (UserBean)param.get("ck_control_user");
		
		String c_action = param.getString("ck_control_action");	//action
		String c_domethod = param.getString("ck_control_domethod");	//dispatchaction의 strMethodName
		String c_url = param.getString("ck_control_url");	//url
		String c_ip = param.getString("ck_control_ip");
		
		DataBase db = getDatabase();
		
		DData data = new DData();
		
		//action/mathodname을 가져올 수 없는 경우는 탈출
		if (("".equals(c_action) || "".equals(c_domethod)) && "".equals(c_url)) {
			return data;
		}
		
		//group/user/ip별 허용(+), 차단(-) 값과 허용 건수를 함께 조회

		db.query("select top 1 c_no,ck_log, ");
		
		// Each subquery yields a distinct signed number or null when no row matches: group allow
		// 1, group deny -2, user allow 2, user deny -4, IP allow 4, IP deny -8. Group rows count
		// only when the user has an unblocked zenterel_menu_auth row for that group.
		db.query("(select top 1 1 from zenterel_control_auth a (nolock), zenterel_menu_auth b (nolock) where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no) yes_group,");					
		db.query("(select top 1 -2 from zenterel_control_auth a (nolock), zenterel_menu_auth b (nolock) where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no) no_group,");
		
		db.query("(select top 1 2 from zenterel_control_auth (nolock) where client=:client and c_no=aa.c_no and use_flag='Y' and u_no=:u_no) yes_user,");									
		db.query("(select top 1 -4 from zenterel_control_auth (nolock) where client=:client and c_no=aa.c_no and use_flag='N' and u_no=:u_no) no_user,");
		
		db.query("(select top 1 4 from zenterel_control_auth (nolock) where client=:client and c_no=aa.c_no and use_flag='Y' and c_ip=:c_ip) yes_ip,");									
		db.query("(select top 1 -8 from zenterel_control_auth (nolock) where client=:client and c_no=aa.c_no and use_flag='N' and c_ip=:c_ip) no_ip,");
			
		// ck_control_cnt counts every allow row of the control regardless of user, so the result
		// shows whether the control has any allow rules at all.
		db.query("(select count(*) from zenterel_control_auth (nolock) where client=:client and c_no=aa.c_no and use_flag='Y') ck_control_cnt");

		// The constant 1=1 lets each optional filter below start with " and".
		db.query("from zenterel_control aa (nolock) where 1=1 ");
						
		// Empty inputs add no filter. A URL-only call therefore matches on c_url alone.
		if (!"".equals(c_action)) {
			db.query(" and c_action=:c_action ");
		}
		if (!"".equals(c_domethod)) {
			db.query(" and c_domethod=:c_domethod ");
		}
		if (!"".equals(c_url)) {
			db.query(" and c_url=:c_url ");
		}
						
		db.prepare();
		
		db.set("c_action",c_action);
		db.set("c_domethod",c_domethod);
		db.set("c_url",c_url);
		db.set("c_ip",c_ip);
		db.set("client",user.client);
		db.set("u_no",user.u_no);
						
		db.execute();
		
		// Only the first row is read, and top 1 means that if several controls match, only one is
		// considered.
		data = db.getDData();
		
		//결과셋이 없으면...
		if (data.nullString("c_no")) {
			//로그여부 체크안함
				boolean log_flag = false;
				
				//action/methodname체크
				if (!"".equals(c_action) && !"".equals(c_domethod)) {
					
					// Class.forName throws if the action is not a loadable class, and that
					// exception leaves the method. getMethods lists only public methods, including
					// inherited ones, so registration happens only when some public method has the
					// given name.
					Class cls = Class.forName(c_action);
					Method[] methods = cls.getMethods();
					for(int i=0;i < methods.length;i++) {
						if (methods[i].getName().equals(c_domethod)) {
							log_flag = true;
						}
					}
					
				}
				//url체크(url은 무조건 만듬)
				else if (!"".equals(c_url)) {
					// A URL has nothing to verify, so any URL without a matching control qualifies
					// for registration.
					log_flag = true;
				}
				
				//콘트롤 추가
				if (log_flag) {
					//시스템에서 insert
										
					db.query(" select count(*) all_cnt from zenterel_control (nolock)");
					
					db.prepare();
					db.set("c_action",c_action);
					db.set("c_domethod",c_domethod);
					db.set("c_url",c_url);
					db.execute();
					
					// Auto-registration runs only when zenterel_control already has at least one
					// row. An empty table is never filled from here.
					int all_cnt = db.getInt("all_cnt");
					// A cnt of 0 means no control has the exact same action, method and URL
					// triple. Empty strings are compared too, so an action-based control stores ""
					// as its URL and is later found again by this check.
					if (all_cnt > 0) {
						db.query(" select count(*) cnt from zenterel_control (nolock) where c_action=:c_action and c_domethod=:c_domethod and c_url=:c_url ");
						
						db.prepare();
						db.set("c_action",c_action);
						db.set("c_domethod",c_domethod);
						db.set("c_url",c_url);
						db.execute();
						
						int cnt = db.getInt("cnt");
						if (cnt==0) {
											
							db.query(" insert into zenterel_control(c_no,c_action,c_domethod,c_url,a_date,a_user) values(:c_no,:c_action,:c_domethod,:c_url,getdate(),:a_user) ");				
											
							db.prepare();
							db.set("c_action",c_action);
							db.set("c_domethod",c_domethod);
							db.set("c_url",c_url);
							// The new c_no key comes from JKey.getSequence, and a_user records the
							// requesting user as creator.
							db.set("c_no",JKey.getSequence("R"));
							db.set("a_user",user.u_no);
							db.execute();
						}
					}
				}
		}
	
		return data;
	
	}
	
	/**
	 * 파라미터로 받은 계정정보로 테스트 Control 체크를 수행.
	 * 
	 * @param param (client,c_action,c_domethod,c_url,u_no)
	 * @throws Exception
	 * @return 체크결과
	 */
	@Override
	@SuppressWarnings("unchecked")
	public DData getControlTestResult(DData param) throws Exception {
		
		String client = param.getString("client");
		String c_action = param.getString("c_action");
		String c_domethod = param.getString("c_domethod");
		String c_url = param.getString("c_url");
		String u_no = param.getString("u_no");
		
		DataBase db = getDatabase();

		DData data = new DData();
		
		//action/mathodname을 가져올 수 없는 경우는 탈출
		if (("".equals(c_action) || "".equals(c_domethod)) && "".equals(c_url)) {
			return data;	
		} 

		// This runs the same lookup as getControl but without the IP columns. Client and u_no come
		// from the parameters instead of a session user, and no control is ever auto-registered.
		db.query("select top 1 c_no,ck_log, ");
		
		db.query("(select top 1 1 from zenterel_control_auth a (nolock), zenterel_menu_auth b (nolock) where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='Y' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no) yes_group,");					
		db.query("(select top 1 -2 from zenterel_control_auth a (nolock), zenterel_menu_auth b (nolock) where a.client=:client and c_no=aa.c_no and a.client=b.client and b.block_flag='N' and a.use_flag='N' and a.g_no is not null and a.g_no=b.g_no and b.u_no=:u_no) no_group,");
		db.query("(select top 1 2 from zenterel_control_auth (nolock) where client=:client and c_no=aa.c_no and use_flag='Y' and u_no=:u_no) yes_user,");									
		db.query("(select top 1 -4 from zenterel_control_auth (nolock) where client=:client and c_no=aa.c_no and use_flag='N' and u_no=:u_no) no_user,");		
		db.query("(select count(*) from zenterel_control_auth (nolock) where client=:client and c_no=aa.c_no and use_flag='Y') ck_control_cnt");
		db.query("from zenterel_control aa (nolock) where 1=1 ");
						
		if (!"".equals(c_action)) {
			db.query(" and c_action=:c_action ");
		}
		if (!"".equals(c_domethod)) {
			db.query(" and c_domethod=:c_domethod ");
		}
		if (!"".equals(c_url)) {
			db.query(" and c_url=:c_url ");
		}
						
		db.prepare();
		
		db.set("c_action",c_action);
		db.set("c_domethod",c_domethod);
		db.set("c_url",c_url);
		db.set("client",client);
		db.set("u_no",u_no);
						
		db.execute();
		
		data = db.getDData();
			
		return data;
	
	}
	
	/**
	 * 커트롤 목록을 가져온다.
	 * 
	 * @param ro (page(Y),jskvar_sort,jskvar_sort_type,r_path,j_tab)
	 * @throws	Exception
	 * @return 커트롤 목록
	 */
	@Override
	public DList getControlList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		db.query(" select ");
		
		db.query(" row_number() over (");
		
		db.query(" order by ");
				
		// The sort column and direction are spliced in as text through defineText. For that reason
		// they are accepted only from the listed values. Sort ck_log with type asc produces "order
		// by ck_log asc, c_action, c_domethod, c_url".
		if (!ro.nullString("jskvar_sort")) {
			if (ValidCheck.isRange(new String[]{"ck_log","a_date"},ro.getString("jskvar_sort")) && ValidCheck.isRange(new String[]{"","asc","desc"},ro.getString("jskvar_sort_type"))) {
				db.defineText("jskvar_sort",ro.getString("jskvar_sort"));
				db.defineText("jskvar_sort_type",ro.getString("jskvar_sort_type"));
			
				db.query(" ;jskvar_sort ;jskvar_sort_type, ");				
			}
		}
		
		// The action, method and URL always follow any chosen sort, so that row numbering is
		// stable across pages.
		db.query(" c_action, c_domethod, c_url ");
		db.query(") as zenterel_row, ");
	
		// cnt is the number of permission rows the current user's client has on each control.
		db.query(" t1.* , (select count(*) from zenterel_control_auth (nolock) where client=:client and c_no=t1.c_no) cnt from zenterel_control t1 (nolock) where 1=1 ");
		
		if (!ro.nullString("r_path")) {
			db.query(" and (c_action like :r_path or c_domethod like :r_path or c_url like :r_path) ");
			
			// The search text is wrapped in % wildcards, so "Menu" matches any action, method or
			// URL containing it.
			db.set("r_path","%"+ro.getString("r_path")+"%");
		}
		
		// GENERAL excludes controls whose action or URL starts with org.zenterel., PLATFORM keeps
		// only those, and any other tab value applies no filter.
		if (ro.equals("j_tab","GENERAL")) {//엔지니어링
			db.query(" and c_no not in (select c_no from zenterel_control (nolock) where (c_action like 'org.zenterel.%' ");
			db.query(" or c_url like 'org.zenterel.%')) ");
		}
		else if (ro.equals("j_tab","PLATFORM")) {//시스템
			db.query(" and (c_action like 'org.zenterel.%' ");
			db.query(" or c_url like 'org.zenterel.%') ");
		}

		
		db.preparePage();
										
		db.set("client",ZenteRelUser.getUser().client);		
		// The list is paged at 15 rows per page.
		db.setPage(ro.getPage("j_page"),15);
		db.execute();
				
		return db.getDList();
	}
	
	/**
	 * 커트롤 데이터를 수정한다.
	 * 
	 * @param ro (r_type,c_flag,c_no)
	 * @throws	Exception
	 */
	@Override
	public void setControlUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		// A change record is opened before the update. The current row is then saved under it, so
		// the prior values are kept.
		String ch_no = changeservice.setChange(db,"UPDATE","CONTROL");

		db.query(" select * from zenterel_control (nolock) where c_no=:c_no ");
		db.prepare();
		db.set("c_no", ro.getString("c_no"));
		db.execute();		

		changeservice.setChangeData(db,ch_no,"zenterel_control",db.getDList());	
		
		//로그여부 수정
		if (ro.equals("r_type","lg")) {
			db.query(" update zenterel_control set ck_log=:c_flag,c_date=getdate(),c_user=:u_no where c_no=:c_no ");
		}
		
		db.prepare();
		db.set("u_no", ZenteRelUser.getUser().u_no);
		db.set("c_no", ro.getString("c_no"));
		db.set("c_flag", ro.getString("c_flag"));
		db.execute();
	}
	
	/**
	 * 커트롤 상세 정보를 가져온다.
	 * 
	 * @param ro (c_no)
	 * @throws	Exception
	 * @return 커트롤 상세 정보
	 */
	@Override
	public DData getControlInfo(RequestObject ro) throws Exception
	{
		DataBase db = getDatabase();
		
		db.query(" select * from zenterel_control (nolock) where c_no=:c_no ");
		
		db.prepare();
		db.set("c_no",ro.getString("c_no"));
		db.execute();
		
		return db.getDData();	
	}
	
	/**
	 * 커트롤 복사용 대상을 가져온다.
	 * 
	 * @return 커트롤 복사용 대상
	 * @throws Exception
	 */
	@Override
	public DData getControlCopyTargetInfo() throws Exception {
		DataBase db = getDatabase();
		
		// The marked source is returned only if it has at least one permission row for the current
		// client. Otherwise the result is empty.
		db.query(" select top 1 a.c_no from zenterel_control a (nolock), zenterel_control_auth b (nolock) where a.copy_flag='X' and a.c_no=b.c_no and b.client=:client ");
		db.prepare();
		db.set("client", ZenteRelUser.getUser().client);
		
		db.execute();
		return db.getDData();
	}
	
	/**
	 * 커트롤 복사용 데이터를 설정한다.
	 * 
	 * @param ro (c_no)
	 * @throws Exception
	 */
	@Override
	public void setControlCopyTargetUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		// All flags are cleared first, so at most one control carries 'X' after this method.
		db.query(" update zenterel_control set copy_flag='' ");
		db.prepare();
		db.execute();

		db.query(" update zenterel_control set copy_flag='X' where c_no=:c_no ");
		db.prepare();
		db.set("c_no", ro.getString("c_no"));
		db.execute();		
	}
	
	/**
	 * 커트롤 붙여넣기 처리를 한다.
	 * 
	 * @param ro (c_nos)
	 * @throws Exception
	 */
	@Override
	public void setControlPasteInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		UserBean user = ZenteRelUser.getUser();
		
		// defineArray sizes the :c_no list to the number of selected controls. It is called again
		// before each query that expands :c_no.
		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		
		// The targets' existing permissions for this client are removed first, so pasting replaces
		// them rather than adding to them.
		db.query(" delete from zenterel_control_auth where client=:client and c_no in (:c_no) ");
		
		db.prepare();
		db.set("client", user.client);
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();

		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		// The two derived tables are cross-joined. Each target control receives a copy of every
		// permission row of the marked source. For example, 2 targets and 3 source rows insert 6
		// rows. Targets missing from zenterel_control are skipped.
		db.query(" insert into zenterel_control_auth(client,c_no,g_no,u_no,a_date,a_user,use_flag) ");
		db.query("select");
		db.query(":client, a.c_no, b.g_no, b.u_no, getdate(),:a_user, use_flag");
		db.query("from");
		db.query("(");
		db.query("select c_no from zenterel_control (nolock) where c_no in (:c_no)");
		db.query(") a,");
		db.query("(");
		db.query("select g_no, u_no, use_flag from zenterel_control_auth (nolock) where c_no in ");
		db.query("(");
		db.query("select c_no from zenterel_control (nolock) where copy_flag='X'");
		db.query(") and client=:client ");
		db.query(") b");
			
		db.prepare();
		db.set("client", user.client);
		db.set("a_user", user.u_no);
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();

		// The copy mark is cleared after pasting, so another paste needs a new source to be marked
		// first.
		db.query(" update zenterel_control set copy_flag='' ");
		db.prepare();
		db.execute();		
	}
			
	/**
	 * 커트롤 로그를 추가한다.
	 * 
	 * @param ro 요청 객체(ip)
	 * @param param(controldata,flag)
	 * @throws	Exception
	 */
	@Override
	public void setControlLogInsert(RequestObject ro,DData param) throws Exception {
		DData data = param.getDData("controldata");
		boolean flag = param.getBoolean("flag");
		
		DataBase db = getDatabase();
		
		UserBean user = ZenteRelUser.getUser();
		
		db.query(" insert into zenterel_control_log(client,u_no,c_no,c_flag,result_login,result_method,result_inside,result_unique,result_auth,a_date) values(:client,:u_no,:c_no,:c_flag,:result_login,:result_method,:result_inside,:result_unique,:result_auth,getdate()) ");

		db.prepare();
		db.set("client", user.client);
		// For anonymous requests the client IP is stored in u_no in place of a user number.
		if (user.isLogin) {
			db.set("u_no", user.u_no);
		}
		else {
			db.set("u_no", ro.getIp());
		}
		db.set("c_no", data.getString("c_no"));
		// The boolean outcome is stored as "O" for true and "X" for false.
		db.set("c_flag", (flag?"O":"X"));
		db.set("result_login", data.getString("result_login"));
		db.set("result_method", data.getString("result_method"));
		db.set("result_inside", data.getString("result_inside"));
		db.set("result_unique", data.getString("result_unique"));
		db.set("result_auth", data.getString("result_auth"));
		db.execute();
	}
	
	/**
	 * 커트롤를 삭제한다.
	 * 
	 * @param ro (c_nos)
	 * @throws	Exception
	 */
	@Override
	public void setControlDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		//변경사용 관련
		CommonService changeservice = CommonServiceFactory.getInstance();
		String ch_no = changeservice.setChange(db,"DELETE","CONTROL");

		// The permission rows are recorded and deleted before the control rows. The change record
		// then holds both tables, and no permission row is left pointing at a deleted control.
		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		
		db.query(" select * from zenterel_control_auth (nolock) where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();		

		changeservice.setChangeData(db,ch_no,"zenterel_control_auth",db.getDList());	

		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		
		db.query(" delete from zenterel_control_auth where c_no in (:c_no) ");
		
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();

		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		
		db.query(" select * from zenterel_control (nolock) where c_no in (:c_no) ");
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();		

		changeservice.setChangeData(db,ch_no,"zenterel_control",db.getDList());			

		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		
		db.query(" delete from zenterel_control where c_no in (:c_no) ");
		
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
	}
	
	/**
	 * 커트롤를 삭제에 대한 validation 을 한다.
	 * 
	 * @param ro (c_nos)
	 * @throws	Exception
	 * @return 삭제해도 되는 data 유무 flag 값
	 */
	@Override
	public boolean getControlDeleteValidationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		boolean rvalue = true;
		
		db.defineArray("c_no",ro.getArrayList("c_nos").size());
		
		// One selected control with dn_change 'X' is enough to make the result false, which blocks
		// the whole batch.
		db.query(" select count(*) cnt from zenterel_control (nolock) where c_no in (:c_no) and dn_change='X' ");
		
		db.prepare();
		db.set("c_no", ro.getArrayList("c_nos"), true);
		db.execute();
		
		if (db.getInt("cnt")>0) {
			rvalue = false;
		}
		
		return rvalue;
	}
	
	/**
	 * 커트롤에 대한 comment를 작성한다.
	 * 
	 * @param ro (c_no,c_comment)
	 * @throws Exception
	 */
	@Override
	public void setControlCommentUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		// Setting the comment also stamps the modification date and the current user.
		db.query(" update zenterel_control set c_comment=:c_comment,c_date=getdate(),c_user=:u_no where c_no=:c_no");

		db.prepare();
		db.set("c_comment", ro.getString("c_comment"));
		db.set("c_no", ro.getString("c_no"));
		db.set("u_no", ZenteRelUser.getUser().u_no);

		db.execute();
	}
	
	/**
	 * 커트롤 로그 목록을 가져온다.
	 * 
	 * @param ro (page(Y),c_no)
	 * @throws	Exception
	 * @return 커트롤 로그 목록
	 */
	@Override
	public DList getControlLogList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		
		db.query(" select ");
		// Logs are numbered newest first and paged 10 at a time.
		db.query(" row_number() over (order by a.a_date desc ) as zenterel_row, ");
		
		// u_id is null when no zenterel_user row matches, for example when u_no holds an IP
		// written for an anonymous request.
		db.query(" a.client,a.u_no,a.a_date,a.c_flag,a.result_login,a.result_method,a.result_inside,a.result_unique,a.result_auth,(select top 1 u_id from zenterel_user (nolock) where client=a.client and u_no=a.u_no) u_id  ");
		db.query(" from zenterel_control_log a (nolock) where a.c_no=:c_no ");
										
		db.preparePage();
		db.set("c_no",ro.getString("c_no"));		
		db.setPage(ro.getPage("j_page"),10);
		db.execute();
		
		return db.getDList();
	}
}
