package org.zenterel.platform.control;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

/**
 * 기능권한 설정의 관리부분을 업무로직으로 추상화한 인터페이스 입니다.
 * @see org.zenterel.platform.control.ControlServiceFactory
 */
public interface ControlService {
    /**
     * URL및 메소드별 기능권한설정을 취득합니다.
     * @param param 컨트롤정보(사용자,액션,메소드,URL,접속아이피)
     * @return 컨트롤정보
     * @throws Exception
     */
    public DData getControl(DData param) throws Exception;
    /**
     * Computes the same per-user permission values as getControl for the given client, user
     * number, action, method and URL, but skips the IP checks and never registers a new control.
     */
    public DData getControlTestResult(DData param) throws Exception;
    /**
     * 기능권한설정목록을 취득합니다.
     * @param ro 페이징,검색조건
     * @return 컨트롤목록
     * @throws Exception
     */
    public DList getControlList(RequestObject ro) throws Exception;
    /**
     * 기능권한설정에 대한 업데이트(로그별기록여부 업데이트)를 실행합니다.
     * @param ro 컨트롤번호,로그기록여부플래그
     * @throws Exception
     */
    public void setControlUpdate(RequestObject ro) throws Exception;
    /**
     * 단위권한설정정보(컨트롤)를 취득합니다.
     * @param ro 컨트롤번호
     * @return 컨트롤정보
     * @throws Exception
     */
    public DData getControlInfo(RequestObject ro) throws Exception;
    /**
     * 권한복사 대상에 대한 정보를 취득합니다.
     * @return 권한복사컨트롤정보
     * @throws Exception
     */
    public DData getControlCopyTargetInfo() throws Exception;
    /**
     * 복사될 권한에 대해 복사플래그를 설정합니다.
     * @param ro 컨트롤번호
     * @throws Exception
     */
    public void setControlCopyTargetUpdate(RequestObject ro) throws Exception;
    /**
     * 복사대상으로 지정된 컨트롤의 권한설정을 선택한 컨트롤들에 붙여넣습니다.
     * @param ro 컨트롤번호목록
     * @throws Exception
     */
    public void setControlPasteInsert(RequestObject ro) throws Exception;
    /**
     * 제어로그를 등록합니다.
     * @param ro 요청정보(비로그인시 접속아이피)
     * @param param 컨트롤정보(컨트롤번호,로그인결과,메소드결과,내부결과,유일성결과,권한결과),허용여부
     * @throws Exception
     */
    public void setControlLogInsert(RequestObject ro, DData param) throws Exception;
    /**
     * 단위권한설정정보(컨트롤)를 삭제합니다.
     * @param ro 컨트롤번호목록
     * @throws Exception
     */
    public void setControlDelete(RequestObject ro) throws Exception;
    /**
     * 컨트롤삭제의 유효성 체크를 수행합니다.(dn_change가 'X'인 컨트롤이 포함된 경우 삭제명령을 막기위함)
     * @param ro 컨트롤번호목록
     * @return 유효성체크결과
     * @throws Exception
     */
    public boolean getControlDeleteValidationFlag(RequestObject ro) throws Exception;
    /**
     * 기능권한설정의 컨트롤정의부분에 대한 설명을 설정합니다.
     * @param ro 컨트롤번호,설명
     * @throws Exception
     */
    public void setControlCommentUpdate(RequestObject ro) throws Exception;
    /**
     * 호출된제어의 로그를 취득합니다.
     * @param ro 컨트롤번호,페이징
     * @return 제어로그목록
     * @throws Exception
     */
    public DList getControlLogList(RequestObject ro) throws Exception;
}
