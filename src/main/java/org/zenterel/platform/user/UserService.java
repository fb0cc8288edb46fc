/*
 * Declares the user operations a database-specific implementation must provide. These cover user
 * lists and lookups, ID duplicate checks, inserting, updating, deleting and copying users,
 * navigator settings, login, logout, login logs and password encryption. Most methods take a
 * RequestObject and return DData for one record or DList for many. Every method declares
 * Exception, so callers must handle failures from any implementation.
 */
package org.zenterel.platform.user;

import java.util.HashMap;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

public interface UserService {

    //사용자정보조회
    public DList getUserList(RequestObject requestObject) throws Exception;
	/**
	 * Takes a user list, such as the one getUserList returns, and gives back a raw HashMap, so the
	 * compiler checks neither key nor value types.
	 */
	public HashMap getUserListCountryCompanyInfo(DList userList) throws Exception;

    //사용자정보상세조회
    public DData getUser() throws Exception;
    /**
     * Each lookup comes in two forms; the longer one also takes a country code and a company code,
     * while the shorter one leaves the choice of scope to the implementation.
     */
    public DData getUserNo(String userNo) throws Exception;
    public DData getUserNo(String userNo, String countryCode, String companyCode) throws Exception;
    public DData getUserId(String userId) throws Exception;
    public DData getUserId(String userId, String countryCode, String companyCode) throws Exception;
    //세션에 저장된 사용자 정보
    public DData getUserInfo() throws Exception;

    //로그인 사용자 계정 변경 정보 조회
    public DData getUserChangeInfo(RequestObject requestObject) throws Exception;
    
    //사용자정보상세조회
    public DData getUserInfoNo(String userNo) throws Exception;
    /**
     * Unlike getUserNo, these overloads take only a company code and no country code.
     */
    public DData getUserInfoNo(String userNo, String companyCode) throws Exception;    
    public DData getUserInfoId(String userId) throws Exception;
    public DData getUserInfoId(String userId, String companyCode) throws Exception;
    /**
     * Requires both a country code and a company code, and has no overload without them.
     */
    public DList getUserGroupListWithTree(String countryCode, String companyCode) throws Exception;
    
    //사용자 ID 중복채크
    public boolean getUserInsertValidationFlag(String userId, String updateFlag) throws Exception;
    /**
     * The update flag is passed as a String rather than a boolean; this overload adds a country
     * code but no company code.
     */
    public boolean getUserInsertValidationFlag(String userId, String updateFlag, String countryCode) throws Exception;

    //사용자 그룹 콤보박스 리스트
    public DList getUserControlList(RequestObject requestObject) throws Exception;

    //사용자정보입력
    public void setUserInsert(RequestObject requestObject) throws Exception;
    /**
     * Same insert as the one-argument form, with the country code and company code given
     * explicitly by the caller.
     */
    public void setUserInsert(RequestObject requestObject, String countryCode, String companyCode) throws Exception;
    //사용자정보수정
    public void setUserUpdate(RequestObject requestObject) throws Exception;

    //사용자정보삭제
    public void setUserDelete(RequestObject requestObject) throws Exception;

    //사용자복사등록
    public void setUserCopyInsert(RequestObject requestObject) throws Exception;

    //사용자 네비게이션 사용자정보저장
    public void setUserNavigatorUserUpdate(RequestObject requestObject) throws Exception;
    //사용자 네비게이션 사용자정보가져오기
    public DData getUserNavigatorUser() throws Exception;
    //사용자 네비게이션 메뉴정보저장
    public void setUserNavigatorMenuUpdate(RequestObject requestObject) throws Exception;

    //로그인사용자조회
    public DList getUserLoginLogList(RequestObject requestObject) throws Exception;

    //지난로그인사용자조회
    public DList getUserLoginLogHistoryList(RequestObject requestObject) throws Exception;

    //사용자 비밀번호 암호화
    public String getUserCipherPassowrd(String userPassword) throws Exception;

    //로그인페이지 -- 로그인유무체크 및 비밀번호체크
    public DData getUserLoginCheck(RequestObject requestObject) throws Exception;
    /**
     * Takes the same RequestObject as getUserLoginCheck and also returns one DData record.
     */
    public DData getUserLoginInfo(RequestObject requestObject) throws Exception;

    //초기화비밀번호
    public void setUserInitPaswordUpdate(RequestObject requestObject) throws Exception;

    //로그인처리
    public DData setUserLogin(RequestObject requestObject) throws Exception;
    //SSO 로그인처리
    public DData setUserLoginSso(RequestObject requestObject) throws Exception;

    //로그아웃처리
    public void setUserLogout(RequestObject requestObject, DData detailData) throws Exception;
    public void setUserScreenInsert(RequestObject requestObject) throws Exception;
}
