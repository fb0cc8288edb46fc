/*
 * Reads and writes per-client UI text translations in zenterel_lang on MariaDB, where each row
 * holds one translation type (lang_type) of one code (lang_cd) and is keyed by l_no. Every method
 * gets a DataBase from the base service, builds SQL with query, prepares it, binds parameters with
 * set, executes, and reads the result from the same object; client and user come from the current
 * ZenteRelUser. Updates and deletes first record a change header through CommonService and
 * snapshot the affected rows before altering them. An Excel upload runs in stages: clear this
 * user's zenterel_lang_temp rows, stage each row with an I/U/D flag, list them for review, then
 * move them into zenterel_lang.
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

public class LanguageServiceMariadb extends ZenteRelService implements LanguageService {

	/**
	 * 언어 service 생성
	 */
	public static LanguageService getInstance() {
		// Returns the instance held by ServiceFactory for this class, cast to the LanguageService
		// interface.
		return (LanguageService) ServiceFactory.getInstance(LanguageServiceMariadb.class);
	}
	
	/**
	 * 백틱으로 감싼 식별자 안에 들어갈 값
	 */
	private static String escapeIdentifier(String value) {
		// Doubling each backtick keeps the value inside a backtick-quoted MariaDB identifier, so a
		// code containing a backtick cannot end the alias early.
		return value == null ? null : value.replace("`", "``");
	}
	
	/**
	 * 언어 캐시 list 
	 */
	public DList getLanguageCacheList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 
		
		// The GENERAL tab lists user-kind ("U") rows; any other tab value is used directly as
		// lang_kind.
		String lang_kind = "U";
		if( !ro.equals("j_tab", "GENERAL") ) {  
			lang_kind = ro.getString("j_tab");
		} 
		
		// The inner query gives one row per code, with lang_sort set to the latest change date (or
		// add date when never changed) across that code's rows.
		db.query("  select * from (select max(ifnull(c_date,a_date)) lang_sort, lang_cd ");
		
		DList langlist = ro.getDList("langlist");
		// Rewinds the list cursor so that next() starts from the first entry.
		langlist.init();
		while( langlist.next() ) {
			
			// Each requested translation type becomes its own column; with c_code "KO" the alias
			// becomes `l_KO`.
			db.defineText("c_code", escapeIdentifier(langlist.getString("c_code")) );
			db.defineText("lang_type", "lang_type_"+langlist.i );
			
			// defineText replaces ;lang_type with lang_type_N, so each subquery gets its own bind
			// name (lang_type_0, lang_type_1, ...), and the set below binds it to that entry's
			// code.
			db.query(" ,(select lang_value from zenterel_lang where client=:client and lang_cd=a.lang_cd and lang_type=:;lang_type) `l_;c_code` ");
			
			db.set("lang_type_"+langlist.i, langlist.getString("c_code") );
		}
		
		db.query(" from zenterel_lang a where client=:client and lang_kind=:lang_kind ");
		
		if( !ro.nullString("lang_value") ) {
			
			// Matches codes having any translation that contains the search text without regard to
			// case, or whose code contains it; the value is uppercased before binding, so the
			// lang_cd match works only against uppercase codes.
			db.query(" and (l_no in (select l_no from zenterel_lang where client=:client and upper(lang_value) like concat(concat('%',upper(:lang_value)),'%')) or lang_cd like concat(concat('%',:lang_value),'%')) ");
			
			db.set("lang_value", ro.getString("lang_value").toUpperCase() );
		}
		
		// When a sort is requested it applies to the code only; any sort type other than "asc"
		// sorts descending.
		if( !ro.nullString("jskvar_sort") ) {
			if( "asc".equals(ro.getString("jskvar_sort_type")) ) {
				db.query(" group by lang_cd ) t1 order by lang_cd asc ");
			} else {
				db.query(" group by lang_cd ) t1 order by lang_cd desc ");
			}
		} else {
			// Without a requested sort, the most recently added or changed codes come first.
			db.query(" group by lang_cd ");
			db.query(" ) t1 order by lang_sort desc, lang_cd desc ");
		}
		
		// "X" returns every row; otherwise the page from j_page is read, 50 rows per page.
		if( ro.equals("nopage", "X") ) {
			db.prepare();
		} else {
			db.preparePage();
			db.setPage(ro.getPage("j_page"), 50 );
		}
		
		  db.set("client", user.client);
		  db.set("lang_kind", lang_kind);
		  
		  db.execute();
		  
		return db.getDList(); 
	}
	
	/**
	 * 언어 정보 list 
	 */
	public DList getLanguageInfoList(RequestObject ro) throws Exception {
		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 
		
		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		
		  db.prepare();
		  
		  db.set("client", user.client);
		  // Codes are stored uppercase, so the lookup uppercases the input to match.
		  db.set("lang_cd", ro.getString("lang_cd").toUpperCase()  );
		  
		  db.execute();
		  
		return db.getDList();
	}
	
	/**
	 * 언어 삽입시 동일한 언어코드 확인
	 */
	public boolean getLanguageInsertDuplicationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 
		
		// The literal 'true' makes ck readable as a boolean; limit 1 stops at the first row for
		// the code.
		db.query(" select 'true' ck from zenterel_lang where client=:client and lang_cd=:lang_cd limit 1 ");
		
		  db.prepare();
		  
		  db.set("client", user.client);
		  db.set("lang_cd", ro.getString("lang_cd").toUpperCase()  );
		  
		  db.execute();
		  
		return db.getBoolean("ck");
	}
	
	/**
	 * 언어 데이터 삽입
	 */
	public void setLanguageInsert(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 
		
		db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user) values(:client, :l_no, :lang_cd, 'U', :lang_type, :lang_value, now(), :u_no) ");
		
		  db.prepare();	
		  
		  // lang_type and lang_value are parallel lists matched by index, so lang_value needs at
		  // least as many entries as lang_type.
		  int array_size = ro.getArrayList("lang_type").size();
		  
		  for( int i=0; i < array_size; i++ ) {
		  
			  db.set("client", user.client);
			  db.set("lang_cd", ro.getString("lang_cd").toUpperCase()  );
			  db.set("lang_type", ro.getArrayList("lang_type").get(i).toString()  );
			  db.set("lang_value", ro.getArrayList("lang_value").get(i).toString()  );
			  db.set("u_no", user.u_no  );
			  // Each translation row gets its own new key from the "L" sequence.
			  db.set("l_no", JKey.getSequence("L") );
			  
			  // Rows are queued and written together by executeBatch; they all share the fixed
			  // lang_kind 'U'.
			  db.addBatch();
		  }
		  
		  db.executeBatch();
	}

	/**
	 * 언어 변경/추가시 동일한 언어코드 확인
	 */
	public boolean getLanguageUpdateDuplicationFlag(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 
		
		db.query(" select 'true' ck from zenterel_lang where client=:client and lang_cd=:lang_cd limit 1 ");
		
		  db.prepare();
		  
		  db.set("client", user.client);
		  db.set("lang_cd", ro.getString("lang_cd").toUpperCase()  );
		  
		  db.execute();
		  
		return db.getBoolean("ck");
	}
	
	/**
	 * 언어 데이터 변경시 
	 */
	public void setLanguageUpdate(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		// The change header is created before any row changes, so every snapshot below can attach
		// to ch_no.
		String ch_no = changeservice.setChange(db, "UPDATE", "LANGUAGE");
		String lang_kind = ro.getString("lang_kind");
		
		  int array_size = ro.getArrayList("lang_type").size();
		  
		  for( int i=0; i < array_size; i++) {		  
			  // The same DataBase object is reused, and each query replaces the previous statement
			  // and its result.
			  db.query(" select l_no from zenterel_lang where client=:client and lang_cd=:lang_cd and lang_type=:lang_type ");
			  
			  	db.prepare();
			  	db.set("client", user.client);
			  	db.set("lang_cd", ro.getString("lang_cd").toUpperCase() );
			  	db.set("lang_type", ro.getArrayList("lang_type").get(i).toString() );
			  	
			  	db.execute();
			  	
			  	String l_no = db.getString("l_no");
			  	
			  	// An existing row is snapshotted and then updated; a missing translation type is
			  	// inserted instead and is not added to the change data.
			  	if( l_no != null && !"".equals(l_no) ) {
			  		
			  		db.query("select * from zenterel_lang where client=:client and l_no=:l_no ");
			  		
			  			db.prepare();
			  			  db.set("client", user.client);
			  			  db.set("l_no", l_no );
			  			  
			  			  db.execute();
			  		
			  		// The snapshot is taken before the update so that the change record keeps the
			  		// old value.
			  		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList() );
			  		
				    db.query(" update zenterel_lang set lang_value=:lang_value,c_date=now(),c_user=:u_no where client=:client and l_no=:l_no ");
					
					  db.prepare();
					  
					  db.set("client", user.client );
					  db.set("l_no", l_no );
					  db.set("lang_value", ro.getArrayList("lang_value").get(i).toString() );
					  db.set("u_no", user.u_no );
					  
					  db.execute();
				    
			  	} else {
				    // lang_kind is uppercased in SQL, so the request value "u", for example, is
				    // stored as "U".
				    db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user) values(:client, :l_no, :lang_cd, upper(:lang_kind), :lang_type, :lang_value, now(), :u_no) ");
					
					  db.prepare();
					  
					  db.set("client", user.client  );
					  db.set("l_no", JKey.getSequence("L") );
					  db.set("lang_cd", ro.getString("lang_cd").toUpperCase()  );
					  db.set("lang_kind", lang_kind  );
					  db.set("lang_type", ro.getArrayList("lang_type").get(i).toString()  );
					  db.set("lang_value", ro.getArrayList("lang_value").get(i).toString()  );
					  db.set("u_no", user.u_no  );
					  
					  db.execute();
			  	}
		  }
	}
	
	/**
	 * 언어 데이터 삭제시 
	 */
	public void setLanguageDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 

		CommonService changeservice = CommonServiceFactory.getInstance();
		
		String ch_no = changeservice.setChange(db, "DELETE", "LANGUAGE");

		db.query(" select * from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		
			db.prepare();
	  		
			  db.set("client", user.client );
			  db.set("lang_cd", ro.getString("lang_cd").toUpperCase() );
			  
			  db.execute();
	  		
		// Every row of the code is snapshotted before the delete below, so the change record holds
		// the deleted translations.
		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList() );
		
	    // Removes all translation types of the code for this client at once.
	    db.query(" delete from zenterel_lang where client=:client and lang_cd=:lang_cd ");
		  db.prepare();
		  
		  db.set("client", user.client );
		  db.set("lang_cd", ro.getString("lang_cd").toUpperCase()  );
		  
		  db.execute();
		
	}
	
	/**
	 * 언어 캐시 데이터
	 */
	public DList getLanguageInitList() throws Exception {
		DataBase db = getDatabase();
		
		// The query reads every client's rows and is not filtered by the current user.
		db.setWarnRowCount(0);
		// The key joins client and code with "+", e.g. client "C1" and code "HELLO" give
		// "C1+HELLO", so one cache can hold all clients.
		// Ordered by that key, since LangUtils.init needs the rows of one code next to each other.
		db.query(" select concat(client,'+',lang_cd) lang_cd,lang_type,lang_value from zenterel_lang order by 1 ");
		
		  db.prepare();
		  db.execute();
		  
		return db.getDList();
	}
	
	/**
	 * 언어 변경 정보
	 */
	public DData getLanguageChangeInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 
		
		// The created and changed dates are formatted as year-month-day plus a 24-hour time, and
		// each user number is resolved to its login id and name.
		db.query("  select  ");
		
		db.query("  date_format(a_date,'%Y-%m-%d %T') a_date,");
		db.query("  a_user a_u_no,"); 
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_user,");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.a_user limit 1) a_name,");
		
		db.query("  date_format(c_date,'%Y-%m-%d %T') c_date,");
		db.query("  c_user c_u_no,"); 
		db.query("  (select u_id from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_user, ");
		db.query("  (select u_name from zenterel_user where client=:client and u_no=t1.c_user limit 1) c_name");
		db.query("  from zenterel_lang t1  ");
		
		// Any one row of the code supplies the dates, so the result reflects whichever row the
		// database returns first.
		db.query("  where client=:client and lang_cd=:lang_cd limit 1 ");
		
		db.prepare();
		  
		  db.set("client", user.client  );
		  db.set("lang_cd", ro.getString("lang_cd").toUpperCase() );
		  
		  db.execute();
		  
		return db.getDData();
	}
	
	/**
	 * 엑셀업로드 임시테이블 삭제
	 */
	public void setExcelTempDelete() throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 
		
		// Staging rows are scoped by client and user number, so two users uploading at the same
		// time do not clear each other's data.
		db.query(" delete from zenterel_lang_temp where client=:client and u_no=:u_no ");
		db.prepare();
		  
		  db.set("client", user.client);
		  db.set("u_no", user.u_no );
		  
		  db.execute();
	}
	
	/**
	 * 엑셀업로드 임시테이블 데이터 삽입 
	 */
	public void setExcelTempInsert(RequestObject ro) throws Exception {
		
		String lang_cd = ro.getString("lang_cd").toUpperCase(); 
		String lang_type = ro.getString("lang_type"); 
		String lang_value = ro.getString("lang_value"); 
		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 
		
		db.query(" select l_no from zenterel_lang where client=:client and lang_cd=:lang_cd and lang_type=:lang_type ");
			
			db.prepare();
			
			  db.set("client", user.client );
			  db.set("lang_cd", lang_cd  );
			  db.set("lang_type", lang_type  );
		  
			  db.execute();
		  
		String l_no = db.getString("l_no");
		// A type that already exists is staged as "U" and reuses its l_no; a new one is staged as
		// "I" with a new l_no.
		String lang_flag = "I";
		if( l_no != null && !"".equals(l_no) ) {
			lang_flag = "U";
		} else {
			l_no = JKey.getSequence("L");
		}
		
		if( lang_value == null || "".equals(lang_value) ) {
			lang_flag = "D";
		}
		
		db.query(" insert into zenterel_lang_temp(client, l_no, lang_cd, lang_type, lang_value, lang_flag, u_no) values(:client, :l_no, :lang_cd, :lang_type, :lang_value, :lang_flag, :u_no) ");
		
		db.prepare();
		
		  db.set("client", user.client );
		  db.set("l_no", l_no );
		  db.set("lang_cd", lang_cd );
		  db.set("lang_type", lang_type );
		  db.set("lang_value", lang_value );
		  db.set("lang_flag", lang_flag );
		  db.set("u_no", user.u_no );
		  
		  db.execute();
	}
	
	/**
	 * 엑셀 임시 테이블  list 
	 */
	public DList getExcelTempList(RequestObject ro) throws Exception {
		
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 
		
		db.query(" select lang_cd ");
		
		// The staged rows are pivoted into one row per code with one column per requested type, as
		// in the cache list; the cursor is not rewound here.
		DList langlist = ro.getDList("langlist");
		while( langlist.next() ) {
			
			db.defineText("c_code", escapeIdentifier(langlist.getString("c_code")) );
			db.defineText("lang_type", "lang_type_"+langlist.i );
			
			db.query(" ,(select lang_value from zenterel_lang_temp where client=:client and u_no=:u_no and lang_cd=a.lang_cd and lang_type=:;lang_type) `l_;c_code` ");
			
			db.set("lang_type_"+langlist.i, langlist.getString("c_code") );
		}
		
		db.query(" from zenterel_lang_temp a where client=:client and u_no=:u_no ");
		
		// Grouping by code collapses the staged types into one row, and each column comes from its
		// own subquery.
		db.query(" group by lang_cd order by lang_cd asc ");
		
		db.prepare();
		
		  db.set("client", user.client);
		  db.set("u_no", user.u_no);
		  
		  db.execute();
		  
		return db.getDList(); 
	}
	
	/**
	 * 엑셀업로드 데이터 이동
	 */
	public void setExcelTempMoveLanguage() throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser(); 
		
		CommonService changeservice = CommonServiceFactory.getInstance();
		
		// One change header covers the whole move; the D and U rows are snapshotted first because
		// the delete and update below overwrite them.
		String ch_no = changeservice.setChange(db, "UPDATE", "LANGUAGETEMP");
		
		db.query(" select * from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='D') ");
  		
			db.prepare();
	  			  db.set("client", user.client );
	  			  db.set("u_no", user.u_no );
	  			  
	  			  db.execute();
	  		
	  		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList() );
	  		
		db.query(" select * from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='U') ");
  		
			db.prepare();
			  db.set("client", user.client );
			  db.set("u_no", user.u_no );
			  
			  db.execute();
	  		
	  		changeservice.setChangeData(db, ch_no, "zenterel_lang", db.getDList() );
	  		
		// The delete, insert and update run only after both snapshots, and each selects its
		// staging rows by lang_flag.
		db.query(" delete from zenterel_lang where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='D') ");
		
		db.prepare();
		
		  db.set("client", user.client );
		  db.set("u_no", user.u_no );
		  
		  db.execute();
		  
		// Inserted rows get the uploading user as a_user and no change date or user (NULL until a later change).
		db.query(" insert into zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user, c_date, c_user) select :client,l_no,lang_cd,'U',lang_type,lang_value,now(),u_no,null,null from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='I' ");
		
		db.prepare();
		
		  db.set("client", user.client );
		  db.set("u_no", user.u_no );
		  
		  db.execute();
		  
		// Each updated row takes its new value from the staged row with the same l_no, and the
		// change date and user are set to now and the uploader.
		db.query(" update zenterel_lang a set lang_value=(select lang_value from zenterel_lang_temp where client=:client and u_no=:u_no and l_no=a.l_no),c_date=now(),c_user=:u_no where client=:client and l_no in (select l_no from zenterel_lang_temp where client=:client and u_no=:u_no and lang_flag='U') ");
		
		db.prepare();
		
		  db.set("client", user.client );
		  db.set("u_no", user.u_no );
		  
		  db.execute();
	}

}
