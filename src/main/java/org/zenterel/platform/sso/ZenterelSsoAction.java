package org.zenterel.platform.sso;

import zenterel.platform.PlatformChannel;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.hs.SecurityUtils;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.ZenteRelSecurity;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.user.UserService;
import org.zenterel.platform.user.UserServiceFactory;

/**
 * Receives SSO traffic from a partner domain: an ID pass (two '@' parts) answers with an encoded
 * ack redirect, and an ACK pass (three or four parts) re-verifies and may open a session.
 */
public class ZenterelSsoAction extends PlatformChannel {

	public Boolean StartMethod() throws Exception {
		return new Boolean(true);
	}

	public void FinishMethod() throws Exception {
	}

	/*************************************************************
	 * <p>
	 * Description : doZenterelSso
	 * <br>
	 * 1. '@'구분자로 전달받은 param의 개수에 따라 ID(2개) 또는 ACK(3~4개) 처리<br>
	 * (1) ID Trafic -> param => ss_no@ENC<br>
	 * (2) ACK Trafic -> param => ss_no@ENC@ACK-ENC[@PW-ENC(Amode "Y")]<br>
	 * 2. 사용여부를 판단하고, Result에 따라 Auth 검증 후 세션 생성
	 * </p>
	 * 
	 * @throws Exception
	 ************************************************************/
	@Link({"/platform/sso/jstarksso.do","/platform/jstarksso.do"})
	public void doZenterelSso() throws Exception {
		
		SsoService service = SsoServiceFactory.getInstance();
		
		// SSO-LOG Table Request
		String sso_client = "";
		// Taken before any validation so every request, including rejected ones, gets its own log
		// row.
		String lg_no = JKey.getSequence("LG"); // lg_no D * LG -> Increase(Natural)
		String ss_no = ""; // s_no(Domain-ID) R * Domain-Config Tab.
		String encode_str = "";  // i-Key R *
		String req_encode_ss_no = ""; // v_ss_no(Verified-Domain-ID)D * Traffic-Param-1 -> Domain-Config-Tab.(Domain-ID)
		String req_encode_time = ""; // v_time(Verified-Encode-Date)D * Traffic-Param-2 -> Ack-Time
		String req_encode_id = ""; // v_id (Verified-AID)  D * Traffic-Param-3 -> Auth-ID(Ack-Success)
		String ack_encode_ss_no = ""; // v_ss_no(Verified-Domain-ID)D * Traffic-Param-1 -> Domain-Config-Tab.(Domain-ID)
		String ack_encode_id = ""; // v_id(Verified-AID)  D * Traffic-Param-3 -> Auth-ID(Ack-Success)
		String session_id = ro.getSessionId(); // session_id R 
		String success_flag = "N";  // login_flag R * N:fail/Y:Success
		String sso_ack_url = "";  // sso-ack-url from server
		String sso_red_url = "";  // sso-red-url from server
		String check_note = ""; // n_check(Validation-Note)D * [NULL]
		String u_no = ""; // Auth-Check Id-No
		
		DData ssodata = null;

		// (1) get-request-check
		if(ro.nullSpace("param")||ro.nullSpace("param")) { // null case
			check_note = "null param";
		}else{
			
			//1'. 파라메타 개수가 2~4개가 아니면, Invalid Param으로 처리
			String str = ro.getString("param");
			String[] params = str.split("@");
			
			// split never returns null; with one or more than four parts the request is logged as
			// "[ID] invalid param" and then falls through to "invalid sso".
			if(params!=null&&(params.length==2||params.length==3||params.length==4)){
				int nDest = 0;
				ss_no = params[0]; // sso-code
				encode_str = params[1]; // sso-encode-string
				ro.set("ss_no", ss_no);
				
				// 2'. 도메인정보 체크
				ssodata = service.getSsoInfo(ro);
				sso_client = ssodata.getString("client");
				sso_ack_url = ssodata.getString("ss_ack_url");
				sso_red_url = ssodata.getString("ss_red_url");
				
				// An unknown domain or use_flag "N" stops here, so success_flag stays "N" and
				// neither success branch below runs.
				if(ssodata.nullString("ss_no")||ssodata.equals("use_flag", "N")){ // Null or Use="N"일 경우
					check_note = "[ID] null domain or use_flag N";
				}else if(ssodata.nullString("ss_no")==false&&ssodata.equals("use_flag", "Y")){ // info-success
					
					nDest = params.length;

					// 3'. SSO-Decode
					String[] id_decodes = getDecode(ssodata.getString("ss_key1"),ssodata.getString("ss_key2"),ssodata.getInt("ss_time"),encode_str);

					// null from getDecode means the time check failed; an empty array means
					// decoding threw, which lands in the "invalid id decode" branch.
					if(id_decodes==null){ // 시간 검증 실패
						check_note = "[ID] invalid time";
					}else if(id_decodes!=null&&id_decodes.length==4&&"ZENTEREL".equals(id_decodes[0])){
						req_encode_ss_no = id_decodes[1];
						req_encode_time = id_decodes[2];
						req_encode_id = id_decodes[3];
						
						// 에이전트에서 전달한 값과 전달받은 값의 비교
						if(ssodata.equals("ss_no", req_encode_ss_no)==false){ // Agent-Domain-Id 오류
							check_note = "[ID] different domain";
						}else{ // Check : auth
							RequestObject req = new RequestObject();
							req.set("client", sso_client);
							req.set("ss_no", req_encode_ss_no);
							req.set("ss_id", req_encode_id);
							// An empty or null u_no means the user is unknown or has no SSO right
							// for this domain.
							u_no = service.getSsoCheckResult(req);
							if(u_no==null||"".equals(u_no)){  // 인증실패 또는 없는 아이디
								check_note = "[ID] auth check";
							}else{
								success_flag = "Y";
							}
						}
					}else{
						check_note = "[ID] invalid id decode";
					}
				}
				
			}else{
				check_note = "[ID] invalid param";
			}
		
			/*
			 *  success-flag에 따라 Success-Mode-분기 ([ID]Success -> 메세지, [ACK]Success -> 로직, Error -> Fail Message)
			 */
			if(params!=null&&params.length==2&&"Y".equals(success_flag)){ // [ID]성공
				
				// The ack carries the domain's ss_no and the user id decoded from the ID part,
				// encrypted with keys 3/4.
				String ack_encode_str = getEncode(ssodata.getString("ss_key3"),ssodata.getString("ss_key4"),ssodata.getString("ss_no"),req_encode_id);
				if(ack_encode_str==null){
					check_note = "[ID] encode error";
				}else{
					Txt txt = new Txt();
					txt.an("<script type=\"text/javascript\">");
					txt.an("document.location.href=\""+sso_ack_url+"?param="+ack_encode_str+"\"; ");
					txt.an("</script>");
					check_note = "[ID] success";
					toPrint(txt);
				}
			}else if(params!=null&&(params.length==3||params.length==4)&&"Y".equals(success_flag)){ // [ACK]성공

				// params[2] is the ack string returned by the partner; it must decode with keys
				// 3/4 and is checked against the same time window as the ID part.
				String[] ack_decodes = getDecode(ssodata.getString("ss_key3"),ssodata.getString("ss_key4"),ssodata.getInt("ss_time"),params[2]);
				if(ack_decodes==null){ // 시간 검증 실패
					check_note = "[ACK] invalid time";
				}else if(ack_decodes!=null&&ack_decodes.length==4&&"ZENTEREL".equals(ack_decodes[0])){
					ack_encode_ss_no = ack_decodes[1];
					ack_encode_id = ack_decodes[3];
					
					// 에이전트에서 전달한 값과 전달받은 값의 비교
					if(ssodata.equals("ss_no", ack_encode_ss_no)==false){ // Agent-Domain-Id 오류
						check_note = "[ACK] different domain";
					}else{ // Check : auth
						RequestObject req = new RequestObject();
						req.set("client", sso_client);
						req.set("ss_no", ack_encode_ss_no);
						req.set("ss_id", ack_encode_id);
						u_no = service.getSsoCheckResult(req);
						if(u_no==null||"".equals(u_no)){  // 인증실패 또는 없는 아이디
							check_note = "[ACK] auth check";
						}else{

							// 최종 ACK Decode 결과에 따른 성공 Result set(Note On)
							if(req_encode_ss_no.equals(ack_encode_ss_no)&&req_encode_id.equals(ack_encode_id)){
								check_note = "[ACK] success";
								
								// sendback-mode에 따른 분기 요청(param이 3개이고 Amode가 "N"인 경우, 또는 4개이고 Amode가 "Y"이며 패스워드가 맞는 경우 로그인 처리)
								boolean login_flag = params.length==3&&"N".equals(ssodata.getString("ss_amode"));
								if(params.length==4&&"Y".equals(ssodata.getString("ss_amode"))){  // sendback시, 패스워드를 명시한 경우
									// params[3] is the password, encoded with keys 1/2 as the ID part; it is checked as sign-in checks one.
									String[] pw_decodes = getDecode(ssodata.getString("ss_key1"),ssodata.getString("ss_key2"),ssodata.getInt("ss_time"),params[3]);
									if(pw_decodes!=null&&pw_decodes.length==4&&"ZENTEREL".equals(pw_decodes[0])&&ssodata.equals("ss_no", pw_decodes[1])){
										ro.set("client", sso_client);
										ro.set("u_id", ack_encode_id);
										ro.set("u_pw", pw_decodes[3]);
										ro.set("log_path", "SSO");
										DData pwdata = UserServiceFactory.getInstance().getUserLoginCheck(ro);
										login_flag = pwdata!=null&&pwdata.nullString("msg")&&u_no.equals(pwdata.getString("u_no"));
									}
									if(login_flag==false){
										check_note = "[ACK] auth check";
									}
								}
								if(login_flag){
									// 로그인 처리작업 Invoke
									UserService user_service = UserServiceFactory.getInstance();
									RequestObject dbmap2 = new RequestObject();
									dbmap2.set("client", sso_client);
									dbmap2.set("u_no",u_no);
									dbmap2.set("session_id",session_id);
									dbmap2.set("ip",ro.getIp());
									
									DData logindata = user_service.setUserLoginSso(dbmap2);
									
									if(logindata!=null&&logindata.isNull()==false){
										// The old session is invalidated before the new one is
										// set, so no attributes from before login carry over.
										ro.setSessionInvalidate();
										ZenteRelSecurity.setZenterelSession(ro, logindata.getString("client"), ro.getIp(), logindata.getString("u_no"), logindata.getString("u_id"), logindata.getString("u_name"), logindata.getString("u_lang"), logindata.getString("u_timezone"), logindata.getString("last_dt"),logindata.getString("login_time"), logindata.getString("u_jco"), "", "", "", "", "", "", "", "", "");
										
										Txt txt = new Txt();
										txt.an("<script type=\"text/javascript\">");
										// Falls back to the platform index page when the domain
										// has no redirect URL.
										if(sso_red_url!=null&&!"".equals(sso_red_url)){
											txt.an(" top.document.location='"+sso_red_url+"'; ");
										}else{
											txt.an(" top.document.location='"+CoreUtils.getContext()+"/platform/index.do'; ");
										}
										txt.an("</script>");
										toPrint(txt);
									}
									
								}
								
							}else{
								check_note = "[ACK] invalid acknowledge";
							}
						}
					}
				}else{
					check_note = "[ACK] invalid decode";
				}
			}else {
				check_note = "invalid sso";
			}
		}

		// SSO-LOG Insert
		RequestObject req = new RequestObject();
		req.set("client",sso_client);
		req.set("lg_no",lg_no);
		req.set("i_code",ss_no);
		req.set("i_key",encode_str);
		req.set("v_ss_no",req_encode_ss_no);
		req.set("v_time",req_encode_time);
		req.set("v_id",req_encode_id);
		req.set("session_id",session_id);
		req.set("login_flag",success_flag);
		req.set("note",check_note);
		service.setSsoLogInsert(req);
		
		// Only the two success notes suppress the failure text; "[ACK] success" without a login
		// prints nothing at all.
		if("[ID] success".equals(check_note)||"[ACK] success".equals(check_note)){
			
		}else{
			toPrint("Sorry, SSO fail.");
		}
	}
	
	// SSO Decode (시간 검증 실패 시 null, 오류 시 빈 배열)
	private String[] getDecode(String key1,String key2,int time,String str) {
		String[] decodes = null;
		
		try {
			SecurityUtils security = new SecurityUtils();
			security.setInit(key1,key2);
			
			boolean sso_time_flag = true;
			if(time>0){
				if(security.getDecodeCheck(str,time)==false){
					sso_time_flag = false;
				}
			}
			
			if(sso_time_flag){
				decodes = security.getDecode(str);
			}
		} catch (Exception e) {
			decodes = new String[0];
		}
		
		return decodes;
	}

	// SSO Encode
	private String getEncode(String key1,String key2,String code, String str) {
		String encodes = "";
		
		try {
			SecurityUtils security = new SecurityUtils();
			security.setInit(key1,key2);
			encodes = security.getEncode(code,str);
		} catch (Exception e) {
			encodes = null;
		}
		
		return encodes;
	}
}
