/*
 * Maintains multilingual text in zenterel_lang, where each row holds one value for one language
 * code (lang_cd) and language (lang_type), scoped to the current user's client. Every method takes
 * a DataBase from getDatabase, builds SQL with query, calls prepare or preparePage, binds named
 * parameters with set and then executes. Edits and deletes first pass the affected rows to
 * CommonService under a change number, so history is recorded before the data changes. Excel
 * uploads are staged per user in zenterel_lang_temp: setExcelTempDelete clears the staging rows,
 * setExcelTempInsert classifies each row, getExcelTempList previews them and
 * setExcelTempMoveLanguage applies them.
 */
package org.zenterel.platform.language.service;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;
import org.zenterel.platform.language.LanguageService;

public class LanguageServiceCubrid extends ZenteRelService implements LanguageService{
	
	/**
	 * The instance comes from ServiceFactory, keyed by this class, and is handed back as the
	 * LanguageService interface.
	 */
	public static LanguageService getInstance() {
		return (LanguageService)ServiceFactory.getInstance(LanguageServiceCubrid.class);
	}

	/**
	 * The code is spliced into SQL text as a column alias rather than bound, so only letters,
	 * digits and underscore pass. For example "KO" returns "KO" while "k-o" throws. Null and the
	 * empty string are returned unchanged.
	 */
	private static String columnSuffix(String code) {
		if(code != null && !code.matches("[A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("invalid language code: " + code);
		}
		return code;
	}
  
   /**
    * 다국어 정보 리스트 조회
    * : 다국어 정보 리스트 조회
    * 
    */
  public DList getLanguageCacheList ( RequestObject ro) throws Exception{
  	DataBase db = getDatabase();
  	UserBean user = ZenteRelUser.getUser();
  	// When j_tab is "GENERAL" the kind stays "U". Any other j_tab value is used as the kind
  	// itself.
  	String lang_kind = "U";
  	if(!ro.equals("j_tab","GENERAL")) lang_kind = ro.getString("j_tab");
		
  	db.query(" select lang_cd "); 
  	DList langlist = ro.getDList("langlist");
  	// Rewinds the list so the loop below starts from its first row.
  	langlist.init();
  	while(langlist.next()){
  		// defineText replaces the ;c_code and ;lang_type placeholders in the following query text.
  		// With KO at index 0 and EN at index 1, the list gains columns l_KO and l_EN, bound
  		// through :lang_type_0 = 'KO' and :lang_type_1 = 'EN'.
  		db.defineText("c_code",columnSuffix(langlist.getString("c_code")));
  		db.defineText("lang_type","lang_type_"+langlist.i);
  		db.query(" ,(select lang_value from zenterel_lang where client=:client and lang_cd=a.lang_cd and lang_type=:;lang_type) l_;c_code ");
  		db.set("lang_type_"+langlist.i,langlist.getString("c_code"));
  	}
  	// The kind filter applies to the outer rows only; each per-language subquery matches on code
  	// and language alone.
  	db.query(" from zenterel_lang a where client=:client and lang_kind=:lang_kind "); 
  	
  	   
    if(!ro.nullString("lang_value")){
      // A code matches when any of its language values contains the text, compared
      // case-insensitively through l_no, or when the code itself contains it.
      db.query(" and (l_no in (select l_no from zenterel_lang where client=:client and upper(lang_value) like upper('%'||:lang_value||'%')) or lang_cd like '%'||:lang_value||'%') ");
      // The text is bound uppercased, so the lang_cd like test compares against the uppercase
      // codes that the insert methods store. For example "save" is searched as "SAVE".
      db.set("lang_value",ro.getString("lang_value").toUpperCase());
	  }
	   
  	if(!ro.nullString("jskvar_sort")){
  		// Any sort type other than exactly "asc" sorts descending. The group by collapses each
  		// code's per-language rows into one result row.
  		if("asc".equals(ro.getString("jskvar_sort_type"))){
  			db.query(" group by lang_cd order by lang_cd asc ");  		
  		}else{
  			db.query(" group by lang_cd order by lang_cd desc ");
  		}
  	}else{
  		// Without an explicit sort, codes come newest first, using the change date and falling
  		// back to the creation date when no change was made.
  		db.query(" group by lang_cd order by max(nvl(c_date,a_date)) desc, lang_cd desc ");	
  	}

  	// "X" returns every row; otherwise the result is paged 50 rows at a time at page j_page.
  	if(ro.equals("nopage","X")){
		  db.prepare();
		}else{
			db.preparePage();
	  	db.setPage(ro.getPage("j_page"),50); 	
			
		}
	  db.set("client",user.client);
    db.set("lang_kind",lang_kind);
	  
	  db.execute();
	  return db.getDList();
	}
  
  /**
   * 다국어 정보 조회
   * : 다국어 정보 조회
   * 
   */
  public DList getLanguageInfoList ( RequestObject ro) throws Exception{
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
    db.prepare();
    db.set("client",user.client);
    // The code is uppercased so the lookup matches stored codes, and every language row of that
    // code is returned.
    db.set("lang_cd",ro.getString("lang_cd").toUpperCase());
    db.execute();
    return db.getDList();
  }
  
  /**
   * 코드 중복 체크
   * : 다국어 코드 중복 체크
   * 
   */
  public boolean getLanguageInsertDuplicationFlag ( RequestObject ro) throws Exception{
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    // rownum=1 stops at the first match; the literal 'true' in column ck is read back as the
    // boolean result.
    db.query(" select 'true' ck from zenterel_lang where client=:client and lang_cd=:lang_cd and rownum=1 ");
    db.prepare();
    db.set("client",user.client);
    db.set("lang_cd",ro.getString("lang_cd").toUpperCase());
    db.execute();
    return db.getBoolean("ck");
  }
  
  /**
   * 다국어 등록
   * : 다국어 등록
   * 
   */
  public void setLanguageInsert ( RequestObject ro) throws Exception{
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user) values(:client, :l_no, :lang_cd, 'U', :lang_type, :lang_value, current_timestamp, :u_no) ");       
    db.prepare();
    // One row is added per lang_type entry, paired by index with lang_value, so lang_value needs
    // at least as many entries. Each row gets its own l_no from the "L" sequence, and the kind is
    // fixed to 'U'.
    int array_size = ro.getArrayList("lang_type").size();
    for(int i=0; i<array_size; i++){
      db.set("client",user.client);
      db.set("lang_cd",ro.getString("lang_cd").toUpperCase());
      db.set("lang_type",ro.getArrayList("lang_type").get(i).toString());
      db.set("lang_value",ro.getArrayList("lang_value").get(i).toString());
      db.set("u_no",user.u_no);
      db.set("l_no",JKey.getSequence("L"));
      db.addBatch();
    }
    db.executeBatch();
  }
 
  /**
   * 코드 중복체크
   * : 코드 중복체크 
   * 
   */
  public boolean getLanguageUpdateDuplicationFlag ( RequestObject ro) throws Exception{
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    // Checks exactly the same condition as getLanguageInsertDuplicationFlag.
    db.query(" select 'true' ck from zenterel_lang where client=:client and lang_cd=:lang_cd and rownum=1 ");
    db.prepare();
    db.set("client",user.client);
    db.set("lang_cd",ro.getString("lang_cd").toUpperCase());
    db.execute();
    return db.getBoolean("ck");
  }
  
  /**
   * 다국어 수정 
   * : 다국어 수정
   * 
   */
  public void setLanguageUpdate ( RequestObject ro) throws Exception{
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    CommonService changeservice = CommonServiceFactory.getInstance();
    // One change number covers the whole call; every row updated below is recorded under it.
    String ch_no = changeservice.setChange(db,"UPDATE","LANGUAGE");
    String l_no;
    
    String lang_kind = ro.getString("lang_kind");
    
    // Performs an upsert per language: an existing row for code and language is updated, otherwise
    // a new one is inserted.
    int array_size = ro.getArrayList("lang_type").size();
    for(int i=0; i<array_size; i++){
      //기존 데이터 체크
      db.query(" select l_no from zenterel_lang where client=:client and lang_cd=:lang_cd and lang_type=:lang_type ");
      db.prepare();
      db.set("client",user.client);
      db.set("lang_cd",ro.getString("lang_cd").toUpperCase());
      db.set("lang_type",ro.getArrayList("lang_type").get(i).toString());
      db.execute();
      l_no = db.getString("l_no");

      // A null or empty l_no means no row exists yet for this language.
      if(l_no != null && !"".equals(l_no)){
        //변경이력관리
        db.query("select * from zenterel_lang where client=:client and l_no=:l_no ");
        db.prepare();
        db.set("client",user.client);
        db.set("l_no",l_no);
        db.execute();
        changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
        
        //업데이트
        db.query(" update zenterel_lang set lang_value=:lang_value,c_date=current_timestamp,c_user=:u_no where client=:client and l_no=:l_no ");
        db.prepare();
        db.set("client",user.client);
        db.set("l_no",l_no);
        db.set("lang_value",ro.getArrayList("lang_value").get(i).toString());
        db.set("u_no",user.u_no);
        db.execute();
      }else{
        //인서트
        db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user) values(:client, :l_no, :lang_cd, upper(:lang_kind), :lang_type, :lang_value, current_timestamp, :u_no) ");
        db.prepare();
        db.set("client",user.client);
        db.set("l_no",JKey.getSequence("L"));
        db.set("lang_cd",ro.getString("lang_cd").toUpperCase());
        db.set("lang_kind",lang_kind);
        db.set("lang_type",ro.getArrayList("lang_type").get(i).toString());
        db.set("lang_value",ro.getArrayList("lang_value").get(i).toString());
        db.set("u_no",user.u_no);
        db.execute();
      }
    }
  }
 
  /**
   * 다국어 테이블 로우 삭제 
   * : 다국어 테이블 로우 삭제 
   * 
   */
  public void setLanguageDelete ( RequestObject ro) throws Exception{
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    CommonService changeservice = CommonServiceFactory.getInstance();
    // All rows of the code are recorded under the change number before the delete removes them.
    String ch_no = changeservice.setChange(db,"DELETE","LANGUAGE");
    db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
    db.prepare();
    db.set("client",user.client);
    db.set("lang_cd",ro.getString("lang_cd").toUpperCase());
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
    
    db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
    db.prepare();
    db.set("client",user.client);
    db.set("lang_cd",ro.getString("lang_cd").toUpperCase());
    db.execute();
  }
 
  /**
   * 전체 다국어 데이터
   * : 전체 다국어 데이터 조회
   * 
   */ 
  public DList getLanguageInitList ( ) throws Exception{
    DataBase db = getDatabase();
    db.setWarnRowCount(0);
    // Reads every client's rows; the key joins client and code with '+', for example client C1 and
    // code SAVE give "C1+SAVE".
    db.query(" select client||'+'||lang_cd lang_cd,lang_type,lang_value from zenterel_lang "); 
    db.prepare();
    db.execute();
    return db.getDList();
  }
  
  /**
   * 다국어 등록/수정 정보
   * : 다국어 등록/수정 정보
   * 
   */
  public DData getLanguageChangeInfo ( RequestObject ro) throws Exception{
    DataBase     db   = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    db.query("  select  ");
    db.query("  to_char(a_date,'YYYY-MM-DD HH24:MI:SS') a_date,");
    db.query("  a_user a_u_no,");
    // Creator and changer ids and names are looked up by user number within the same client.
    // rownum=1 keeps only the first row the database returns among the code's language rows.
    db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_user,");
    db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user and rownum=1) a_name,");
    db.query("  to_char(c_date,'YYYY-MM-DD HH24:MI:SS') c_date,");
    db.query("  c_user c_u_no,");
    db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_user, ");
    db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user and rownum=1) c_name");
    db.query("  from zenterel_lang t1  ");
    db.query("  where client=:client and lang_cd=:lang_cd and rownum=1 ");
		db.prepare();
		db.set("client",user.client);
		db.set("lang_cd",ro.getString("lang_cd").toUpperCase());
		db.execute();
		return db.getDData();  	
  }
  
  
  /**
   * 다국어 임시 테이블 로우 삭제 
   * : 다국어 임시 테이블 로우 삭제 
   * 
   */
  public void setExcelTempDelete ( ) throws Exception{
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    // Only this user's staging rows are cleared, so concurrent uploads by other users stay intact.
    db.query(" delete from zenterel_lang_temp where client=:client and u_no=:u_no ");
    db.prepare();
    db.set("client",user.client);
    db.set("u_no",user.u_no);
    db.execute();
  }
  
  /**
   * 다국어 임시 테이블 로우 삽입
   * : 다국어 임시 테이블 로우 삽입
   * 
   */
  public void setExcelTempInsert ( RequestObject ro) throws Exception{
    String lang_cd    = ro.getString("lang_cd").toUpperCase();
    String lang_type  = ro.getString("lang_type");
    String lang_value = ro.getString("lang_value");
    
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    
    db.query(" select l_no from zenterel_lang where client=:client and lang_cd=:lang_cd and lang_type=:lang_type ");
    db.prepare();
    db.set("client",user.client);
    db.set("lang_cd",lang_cd);
    db.set("lang_type",lang_type);
    db.execute();
    String l_no = db.getString("l_no");
    
    // An existing row is flagged "U" and keeps its l_no; a new one is flagged "I" and takes a
    // fresh sequence number.
    String lang_flag = "I";
    if(l_no != null && !"".equals(l_no)){
      lang_flag = "U";
    }else{
      l_no = JKey.getSequence("L");
    }
    
    // A blank value overrides either flag with "D". An existing row flagged this way is deleted on
    // apply, while a new one carries a fresh l_no that matches nothing in zenterel_lang, so
    // applying it has no effect.
    if(lang_value == null || "".equals(lang_value)){
      lang_flag = "D";
    }
    
    db.query(" insert into zenterel_lang_temp(client, l_no, lang_cd, lang_type, lang_value, lang_flag, u_no) values(:client, :l_no, :lang_cd, :lang_type, :lang_value, :lang_flag, :u_no) ");
    db.prepare();
    db.set("client",user.client);
    db.set("l_no",l_no);
    db.set("lang_cd",lang_cd);
    db.set("lang_type",lang_type);
    db.set("lang_value",lang_value);
    db.set("lang_flag",lang_flag);
    db.set("u_no",user.u_no);
    db.execute();
  }
  
  /**
   * 다국어 엑셀 임시 테이블 조회
   * : 다국어 엑셀 임시 테이블 조회
   * 
   */
  public DList getExcelTempList ( RequestObject ro) throws Exception{
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    db.query(" select lang_cd ");
    DList langlist = ro.getDList("langlist");
    // Builds the same per-language pivot as getLanguageCacheList, but over this user's staging
    // rows and without a kind filter.
    while(langlist.next()){
      db.defineText("c_code",columnSuffix(langlist.getString("c_code")));
      db.defineText("lang_type","lang_type_"+langlist.i);
      db.query(" ,(select lang_value from zenterel_lang_temp where client=:client and u_no=:u_no and lang_cd=a.lang_cd and lang_type=:;lang_type) l_;c_code ");
      db.set("lang_type_"+langlist.i,langlist.getString("c_code"));
    }
    db.query(" from zenterel_lang_temp a where client=:client and u_no=:u_no ");
    db.query(" group by lang_cd order by lang_cd asc ");

    db.prepare();
    db.set("client",user.client);
    db.set("u_no",user.u_no);
    db.execute();
    return db.getDList();
  }
  
  /**
   * 다국어 임시 데이터 반영
   * : 다국어 임시 데이터 반영
   * 
   */
  public void setExcelTempMoveLanguage ( ) throws Exception{
    DataBase db = getDatabase();
    UserBean user = ZenteRelUser.getUser();
    
    CommonService changeservice = CommonServiceFactory.getInstance();
    String ch_no = changeservice.setChange(db,"UPDATE","LANGUAGETEMP");
    
    // Rows to be deleted and rows to be updated are both recorded before any change runs, so the
    // history holds their prior state.
    db.query(" select * from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='D') ");
    db.prepare();
    db.set("client",user.client);
    db.set("u_no",user.u_no);
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
    
    db.query(" select * from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='U') ");
    db.prepare();
    db.set("client",user.client);
    db.set("u_no",user.u_no);
    db.execute();
    changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList());
    
    // The delete runs before the insert and the update; it only touches "D" l_no values, which
    // never overlap "I" or "U" rows.
    db.query(" delete from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='D') ");
    db.prepare();
    db.set("client",user.client);
    db.set("u_no",user.u_no);
    db.execute();
    
    // New rows take kind 'U', their creator is the uploading user, and the change date is left
    // null.
    db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user, c_date, c_user) select :client,l_no,lang_cd,'U',lang_type,lang_value,current_timestamp,u_no,null,'' from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='I' ");
    db.prepare();
    db.set("client",user.client);
    db.set("u_no",user.u_no);
    db.execute();

    // Each "U" row takes its staged value, matched by l_no within this user's staging rows. The
    // staging rows stay in place until setExcelTempDelete clears them.
    db.query(" update zenterel_lang a set lang_value=(select lang_value from zenterel_lang_temp where client=:client and u_no=:u_no and l_no=a.l_no),c_date=current_timestamp,c_user=:u_no where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='U') ");
    db.prepare();
    db.set("client",user.client);
    db.set("u_no",user.u_no);
    db.execute();
  }
  
}
