/*
 * Declares the gateway operations that the database-specific classes provide. One is a per-request
 * access check that returns a boolean. The rest are list, insert, update, info, delete and log
 * queries driven by a RequestObject.
 */
package org.zenterel.platform.gateway;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.hs.UserBean;

public interface GatewayService {
	/**
	 * GatewayCamelProcessorFrom passes returnFalse true with a null user when no backend matches,
	 * and ignores the result. Once a backend is found it passes false and rejects the request when
	 * this returns false.
	 */
	public boolean getGateway(boolean returnFalse, UserBean user, String api_user_token, String backend_token, String frontend_url, String back_url, String method, String client_ip, String agent) throws Exception;
	public DList getGatewayList(RequestObject ro) throws Exception;
	public DList getGatewayInitList() throws Exception;
	public void setGatewayInsert(RequestObject ro) throws Exception;
	public void setGatewayUpdate(RequestObject ro) throws Exception;
	public DData getGatewayInfo(RequestObject ro) throws Exception;
    public DData getGatewayChangeInfo(RequestObject ro) throws Exception;
	public void setGatewayDelete(RequestObject ro) throws Exception;
	public DList getGatewayLogList(RequestObject ro) throws Exception;
}
