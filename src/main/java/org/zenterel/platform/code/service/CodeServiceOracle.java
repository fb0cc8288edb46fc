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
 * Code groups and their code items are stored in zenterel_code_group and zenterel_code, and every
 * query is keyed by client. Updates and deletes write the old rows to the change history before
 * changing them.
 */
public class CodeServiceOracle extends ZenteRelService implements CodeService {

	/* db 서비스 인스턴스 생성 */

    public static CodeService getInstance() {
        // The instance comes from ServiceFactory keyed by this class, not from a new object.
        return (CodeService) ServiceFactory.getInstance(CodeServiceOracle.class);
    }

	/*******************************************************************************************/
	/* 코드 관련 쿼리 서비스 */
	/*******************************************************************************************/

	@Override
	public DList getLangList()
		throws Exception {

        // Each fixed list reads one code group by its number, filtered to the current user's
        // client and language.
        return this.getCodeList("CG20070220AAAAAAAAAAAAMA");  //CODE NO IS ZENTEREL_CODE_GROUP 'CG20070220AAAAAAAAAAAAMA' IS LANGUAGE
	}

	@Override
	public DList getTimezoneList()
		throws Exception {

        return this.getCodeList("CG20070220AAAAAAAAAAABNA");  //CODE NO IS ZENTEREL_CODE_GROUP 'CG20070220AAAAAAAAAAABNA' IS TIMEZONE
	}

	@Override
	public DList getCountryList()
		throws Exception {

        return this.getCodeList("CG75E7DK3U3AAAAAAAACFGIIAVBL");  //CODE NO IS ZENTEREL_CODE_GROUP 'CG75E7DK3U3AAAAAAAACFGIIAVBL' IS COUNTRY
	}

	@Override
	public DList getCompanyList()
		throws Exception {

		return this.getCodeList("CG75E7DK3V0AAAAAAAAGPAXK6N9E");  //CODE NO IS ZENTEREL_CODE_GROUP 'CG75E7DK3V0AAAAAAAAGPAXK6N9E' IS COMPANY
	}

	/* 현재 로그인 사용자의 client, lang 으로 코드 목록을 조회한다. */
	@Override
	public DList getCodeList(String cg_no)
			throws Exception {

			// The client and language both come from the logged-in user, so the same group can
			// return different texts for different users.
			UserBean user = ZenteRelUser.getUser();
			return this.getCodeList(user.client,user.lang, cg_no);
	}

	@Override
	public DList getCodeList(String client,String lang, String cg_no)
		throws Exception {

        DataBase db = getDatabase();

        // nvl returns the translation for the given lang_type when one exists, otherwise the
        // stored c_text. rownum=1 keeps the scalar subquery to one row when several translations
        // share a key. Only rows with use_flag 'Y' are returned, ordered by c_sort.
        db.query(" select c_no,c_sort,cg_no,c_code,nvl((select lang_value from zenterel_lang where client=:client and lang_cd=a.c_no and lang_type=:lang_type and rownum=1),a.c_text) c_text from zenterel_code a where client=:client and use_flag='Y' and cg_no=:cg_no order by c_sort ");
        db.prepare();
        db.set("client", client);
        db.set("lang_type", lang);
        db.set("cg_no", cg_no);
        db.execute();

        return db.getDList();
	}
    @Override
    public DList getCodeListName(String cg_name)
            throws Exception {

            UserBean user = ZenteRelUser.getUser();
            return this.getCodeListName(user.client,user.lang, cg_name);
    }

    @Override
    public DList getCodeListName(String client,String lang, String cg_name)
                throws Exception {

            DataBase db = getDatabase();

            // Same lookup as by group number, but the group is chosen by cg_name. If several
            // groups in the client share that name, their codes are merged into one list.
            db.query(" select c_no,c_sort,cg_no,c_code,nvl((select lang_value from zenterel_lang where client=:client and lang_cd=a.c_no and lang_type=:lang_type and rownum=1),a.c_text) c_text from zenterel_code a where client=:client and use_flag='Y' and cg_no in (select cg_no from zenterel_code_group where client=:client and cg_name=:cg_name) order by c_sort ");
            db.prepare();
            db.set("client", client);
            db.set("lang_type", lang);
            db.set("cg_name", cg_name);
            db.execute();

            return db.getDList();
    }
	/*******************************************************************************************/
	/* 코드그룹 관련 쿼리 서비스 */
	/*******************************************************************************************/

	@Override
	public DList getCodeGroupList(RequestObject ro)
		throws Exception {

		UserBean user = ZenteRelUser.getUser();
		return this.getCodeGroupList(user.client,ro);
	}

	@Override
	public DList getCodeGroupList(String client,RequestObject ro)
		throws Exception {

		DataBase db = getDatabase();

		db.query(" select * from zenterel_code_group where client=:client ");

		if ( !ro.nullString("cg_name") ) {

		// A group matches by its own name, or by any CODE-kind translation whose lang_cd is the
		// group number. The match is case-insensitive and by substring, for example "lang" matches
		// "LANGUAGE".
		db.query(" and (upper(cg_name) like '%'||upper(:cg_name)||'%' ");
        db.query("or cg_no in (select lang_cd from zenterel_lang where client=:client and lang_kind='CODE' and upper(lang_value) like '%'||upper(:cg_name)||'%')) ");

			db.set("cg_name",ro.getString("cg_name"));  //쿼리 바인트 처리
		}

		if ( !ro.nullString("cg_text") ) {

			db.query(" and upper(cg_text) like '%'||upper(:cg_text)||'%' ");
			db.set("cg_text",ro.getString("cg_text"));  //쿼리 바인트 처리
		}

		db.query(" order by ");

		// The sort column and direction are pasted into the SQL as text, not bound, so only values
		// from these lists get through. The column can only be a_date, and the direction must be
		// empty, asc or desc. Anything else falls back to the cg_name order alone.
		if ( !ro.nullString("jskvar_sort") &&
			 ValidCheck.isRange(new String[]{"a_date"},ro.getString("jskvar_sort")) &&
 	        ValidCheck.isRange(new String[]{"","asc","desc"},ro.getString("jskvar_sort_type")) ) {

			db.defineText("jskvar_sort", ro.getString("jskvar_sort"));  //정렬 컬럼 치환
			db.defineText("jskvar_sort_type", ro.getString("jskvar_sort_type"));  //정렬 방향 치환

			// The trailing comma is needed because cg_name asc is always appended after this,
			// which makes it the tie-breaker.
			db.query(" ;jskvar_sort ;jskvar_sort_type, ");

		}

		// This always ends the order by clause, so a request without a valid sort still gets a
		// deterministic order.
		db.query("cg_name asc ");

		db.preparePage();  //페이지 처리를 위함
		db.set("client",client);  //쿼리 바인트 처리
		// Pages hold 10 rows, and the page number comes from the j_page request value.
		db.setPage(ro.getPage("j_page"),10);  //페이지 처리를 위함
		db.execute();

		return db.getDList();
	}

	@Override
	public DData getCodeGroupInfo(String cg_no)
		throws Exception {

		return this.getCodeGroupInfo(ZenteRelUser.getUser().client, cg_no);
	}

    @Override
    public DData getCodeGroupInfo(String client, String cg_no)
                throws Exception {

                DataBase db = getDatabase();

                db.query(" select * from zenterel_code_group where client=:client and cg_no=:cg_no ");
                db.prepare();
                db.set("client",client);
                db.set("cg_no",cg_no);
                db.execute();

                return db.getDData();
    }

	@Override
	public DData getCodeGroupChangeInfo(RequestObject ro)
	throws Exception {

    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();

	db.query("  select  ");
	// Dates are returned as text in 24-hour form, for example 2000-01-02 13:04:05.
	db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
	db.query("  a_user a_u_no,");
	// Each user lookup is cut to one row with rownum=1, so the scalar subquery cannot fail on
	// repeated u_no values. The a_ columns describe the insert and the c_ columns the last change.
	db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user,");
	db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name,");
	db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
	db.query("  c_user c_u_no,");
	db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, ");
	db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name");
	db.query("  from zenterel_code_group t1  ");
	// The client comes from the logged-in user, not from the request, so a caller only sees groups
	// of its own client.
	db.query("  where client=:client and cg_no=:cg_no and rownum=1 ");

	db.prepare();

	db.set("client",user.client);
	db.set("cg_no",ro.getString("cg_no"));
	db.execute();

	return db.getDData();
	}

	@Override
	public void setCodeGroupInsert(RequestObject ro)
		throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" insert into zenterel_code_group(client, cg_no, cg_name, cg_text, use_flag, a_date, a_user) values(:client, :cg_no, :cg_name, :cg_text, :use_flag, sysdate, :u_no) ");
		db.prepare();

		// A new group number is generated with the CG prefix. a_date comes from the database
		// clock, not from the application.
		db.set("cg_no",JKey.getSequence("CG"));  //쿼리 바인트 처리
		db.set("client",user.client);
		db.set("cg_name",ro.getString("cg_name"));  //쿼리 바인트 처리
		db.set("cg_text",ro.getString("cg_text"));  //쿼리 바인트 처리
		db.set("use_flag",ro.getString("use_flag"));  //쿼리 바인트 처리
		db.set("u_no",user.u_no);  //쿼리 바인트 처리
		db.execute();
	}

	@Override
	public void setCodeGroupUpdate(RequestObject ro)
		throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		//변경 이력 백업을 위한 소스 코드
		CommonService changeservice = CommonServiceFactory.getInstance(); //백업 서비스 인스턴스 생성
		String ch_no = changeservice.setChange(db,"UPDATE","CODEGROUP");  //CH_NO를 얻어옴

		// The current row is captured before the update runs, so the change history keeps the old
		// values under ch_no.
		db.query("select * from zenterel_code_group where client=:client and cg_no=:cg_no ");  //쿼리
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_code_group",db.getDList());  //백업 위함

		db.query(" update zenterel_code_group set cg_name=:cg_name, cg_text=:cg_text, use_flag=:use_flag, c_date=sysdate, c_user=:u_no where client=:client and cg_no=:cg_no ");
		db.prepare();

		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_name",ro.getString("cg_name"));  //쿼리 바인트 처리
		db.set("cg_text",ro.getString("cg_text"));  //쿼리 바인트 처리
		db.set("use_flag",ro.getString("use_flag"));  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.set("u_no",user.u_no);  //쿼리 바인트 처리
		db.execute();
	}

	@Override
	public void setCodeGroupDelete(RequestObject ro)
		throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		//변경 이력 백업을 위한 소스 코드
		CommonService changeservice = CommonServiceFactory.getInstance(); //백업 서비스 인스턴스 생성
		String ch_no = changeservice.setChange(db,"DELETE","CODEGROUP");  //CH_NO를 얻어옴

		// Dependent rows are snapshotted and deleted before zenterel_code, because their subqueries
		// find the group's c_no values in zenterel_code. Deleting the codes first would leave those
		// tree and lang rows behind.
		db.query(" select * from zenterel_tree_data where client=:client and c_no in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_tree_data",db.getDList());  //백업 위함

		db.query(" delete from zenterel_tree_data where client=:client and c_no in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.execute();

		db.query(" select * from zenterel_lang where client=:client and lang_cd in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());  //백업 위함

		db.query(" delete from zenterel_lang where client=:client and lang_cd in (select c_no from zenterel_code where client=:client and cg_no=:cg_no) ");
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.execute();

		// The group's own translated name is stored in zenterel_lang under lang_cd equal to cg_no,
		// so it is backed up and deleted here on its own, apart from the item translations removed
		// above.
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("lang_cd",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());  //백업 위함

		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("lang_cd",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.execute();

		// Codes go after their tree and lang rows but before the group row. Each snapshot is
		// written under the same ch_no, so one change record holds everything this delete removes.
		db.query(" select * from zenterel_code where client=:client and cg_no=:cg_no ");
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_code",db.getDList());  //백업 위함

		db.query(" delete from zenterel_code where client=:client and cg_no=:cg_no ");
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.execute();

		db.query(" select * from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_code_group",db.getDList());  //백업 위함

		db.query(" delete from zenterel_code_group where client=:client and cg_no=:cg_no ");
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.execute();
	}

	/*******************************************************************************************/
	/* 코드 항목 관련 쿼리 서비스 */
	/*******************************************************************************************/

	@Override
	public DList getCodeItemList(RequestObject ro)
		throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// This is always scoped to the current user's client and the requested group, whatever
		// filter follows.
		db.query(" select * from zenterel_code where client=:client and cg_no=:cg_no ");

		// These filters are exclusive: only the first non-empty one among c_code, c_text, c_sort
		// and use_flag is applied, and the rest are ignored.
		if ( !ro.nullString("c_code") ) {

			db.query(" and c_code like '%'||:c_code||'%' ");
			db.set("c_code",ro.getString("c_code"));  //쿼리 바인트 처리
		}
		else if ( !ro.nullString("c_text") ) {

			db.query(" and c_text like '%'||:c_text||'%' ");
			db.set("c_text",ro.getString("c_text"));  //쿼리 바인트 처리
		}
		else if ( !ro.nullString("c_sort") ) {

			db.query(" and c_sort=:c_sort ");
			db.set("c_sort",ro.getString("c_sort"));  //쿼리 바인트 처리
		}
		else if ( !ro.nullString("use_flag") ) {

			db.query(" and use_flag=:use_flag ");
			db.set("use_flag",ro.getString("use_flag"));  //쿼리 바인트 처리
		}

		db.query(" order by c_sort asc ");

		db.preparePage();  //페이지 처리를 위함
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		// Pages hold 10 items, ordered by c_sort.
		db.setPage(ro.getPage("j_page"),10);  //페이지 처리를 위함
		db.execute();

		return db.getDList();
	}
	@Override
	public boolean getCodeItemInsertDuplicationFlag(RequestObject ro)
		throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// rownum=1 stops at the first match. A row comes back only when the code already exists in
		// the group, and that becomes true.
		db.query(" select 'true' ck from zenterel_code where client=:client and cg_no=:cg_no and c_code=:c_code and rownum=1 ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.set("c_code",ro.getString("c_code"));
		db.execute();

		return db.getBoolean("ck");
	}
	@Override
	public void setCodeItemInsert(RequestObject ro)
		throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		db.query(" insert into zenterel_code(client, c_no, c_sort, cg_no, c_code, c_text, use_flag, a_date, a_user) values(:client, :c_no, :c_sort, :cg_no, :c_code, :c_text, :use_flag, sysdate, :u_no) ");
		db.prepare();

		db.set("client",user.client);  //쿼리 바인트 처리
		// Item numbers are generated with the C prefix, and c_sort is bound as an int.
		db.set("c_no",JKey.getSequence("C"));  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.set("c_code",ro.getString("c_code"));  //쿼리 바인트 처리
		db.set("c_text",ro.getString("c_text"));  //쿼리 바인트 처리
		db.set("c_sort",ro.getInt("c_sort"));  //쿼리 바인트 처리
		db.set("use_flag",ro.getString("use_flag"));  //쿼리 바인트 처리
		db.set("u_no",user.u_no);  //쿼리 바인트 처리
		db.execute();
	}
	@Override
	public boolean getCodeItemModifyDuplicationFlag(RequestObject ro)
		throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		// The item being edited is excluded by c_no, so keeping its own code unchanged is not
		// counted as a duplicate.
		db.query(" select 'true' ck from zenterel_code where client=:client and cg_no=:cg_no and c_code=:c_code and c_no!=:c_no ");
		db.prepare();
		db.set("client",user.client);
		db.set("cg_no",ro.getString("cg_no"));
		db.set("c_no",ro.getString("c_no"));
		db.set("c_code",ro.getString("c_code"));
		db.execute();

		return db.getBoolean("ck");
	}
	@Override
	public void setCodeItemUpdate(RequestObject ro)
		throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		//변경 이력 백업을 위한 소스 코드
		CommonService changeservice = CommonServiceFactory.getInstance(); //백업 서비스 인스턴스 생성
		String ch_no = changeservice.setChange(db,"UPDATE","CODEITEM");  //CH_NO를 얻어옴

		// The row is snapshotted before the update so the history keeps its prior sort, code, text
		// and flag.
		db.query("select * from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");  //쿼리
		db.prepare();  //쿼리 시작
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.set("c_no",ro.getString("c_no"));  //쿼리 바인트 처리
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_code",db.getDList());  //백업 위함

		db.query(" update zenterel_code set c_sort=:c_sort, c_code=:c_code, c_text=:c_text, use_flag=:use_flag, c_date=sysdate, c_user=:u_no where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();

		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.set("c_no",ro.getString("c_no"));  //쿼리 바인트 처리
		db.set("c_code",ro.getString("c_code"));  //쿼리 바인트 처리
		db.set("c_text",ro.getString("c_text"));  //쿼리 바인트 처리
		db.set("c_sort",ro.getInt("c_sort"));  //쿼리 바인트 처리
		db.set("use_flag",ro.getString("use_flag"));  //쿼리 바인트 처리
		db.set("u_no",user.u_no);  //쿼리 바인트 처리
		db.execute();
	}
	@Override
	public void setCodeItemDelete(RequestObject ro)
		throws Exception {

		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();
		//변경 이력 백업을 위한 소스 코드
		CommonService changeservice = CommonServiceFactory.getInstance(); //백업 서비스 인스턴스 생성
		String ch_no = changeservice.setChange(db,"DELETE","CODEITEM");  //CH_NO를 얻어옴

		// Same order as the group delete: tree data, then translations keyed by c_no, then the
		// code row itself. Each set is snapshotted just before its delete.
		db.query(" select * from zenterel_tree_data where client=:client and c_no=:c_no ");
		db.prepare();
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("c_no",ro.getString("c_no"));  //쿼리 바인트 처리
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_tree_data",db.getDList());  //백업 위함

		db.query(" delete from zenterel_tree_data where client=:client and c_no=:c_no ");
		db.prepare();
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("c_no",ro.getString("c_no"));  //쿼리 바인트 처리
		db.execute();

		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("lang_cd",ro.getString("c_no"));  //쿼리 바인트 처리
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_lang",db.getDList());  //백업 위함

		db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		db.prepare();
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("lang_cd",ro.getString("c_no"));  //쿼리 바인트 처리
		db.execute();

		db.query(" select * from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.set("c_no",ro.getString("c_no"));  //쿼리 바인트 처리
		db.execute();
		changeservice.setChangeData(db,ch_no,"zenterel_code",db.getDList());  //백업 위함

		db.query(" delete from zenterel_code where client=:client and cg_no=:cg_no and c_no=:c_no ");
		db.prepare();
		db.set("client",user.client);  //쿼리 바인트 처리
		db.set("cg_no",ro.getString("cg_no"));  //쿼리 바인트 처리
		db.set("c_no",ro.getString("c_no"));  //쿼리 바인트 처리
		db.execute();
	}
}
