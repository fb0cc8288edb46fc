/*
 * Prepares each incoming servlet request for forwarding. It registers tracking data, rejects
 * blocked IPs and user agents, and looks up the backend entry for the gateway token. It then
 * checks that the entry is enabled and that GatewayService allows the call. Finally it sets the
 * user headers and the GatewayBackend and GatewayTimeout properties, and strips the gateway
 * headers. GatewayCamel reads GatewayBackend to choose between the 404 branch and
 * direct:httpClient.
 */
package org.zenterel.platform.gateway.camel;

import javax.servlet.http.HttpServletRequest;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.http.common.HttpMessage;
import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.hs.ApplicationMaster;
import org.zenterel.framework.core.hs.RequestShield;
import org.zenterel.framework.core.hs.TrackingBean;
import org.zenterel.framework.core.hs.TrackingMap;
import org.zenterel.framework.core.hs.TrackingSequence;
import org.zenterel.framework.core.hs.TrackingThread;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.platform.gateway.GatewayService;
import org.zenterel.platform.gateway.GatewayServiceFactory;

public class GatewayCamelProcessorFrom implements Processor {
	public void process(Exchange exchange) {
		try {
			// Set first so that any exception thrown below leaves the backend empty and the route
			// answers 404, because the catch only prints.
			exchange.setProperty("GatewayBackend", "");

			HttpMessage in = exchange.getIn(HttpMessage.class);  
			HttpServletRequest request = in.getRequest();
			String call_method = request.getMethod();

			// The tracking bean is registered before the first capture_camel call.
			String jtid = TrackingSequence.getSequence("ZENTEREL-");
			TrackingBean tbean = new TrackingBean();
			tbean.servicename = ApplicationMaster.getServicename();
			tbean.server_port = ApplicationMaster.port;
			tbean.request_type = "S";
			tbean.tracking_id = jtid;
			tbean.thread_id = Thread.currentThread().getId();
			tbean.client_ip = CoreUtils.getClientIp(request);
			TrackingThread.setTracking(tbean);

			String frontend_url = GatewayCamelManager.StringNull(in.getHeader("CamelHttpUrl",String.class));
			TrackingMap.capture_camel("S", "S", request.getRequestURL().toString(), request.getHeader("user-agent"), request.getHeader("referer"), frontend_url);

			String ip = CoreUtils.getClientIp(request);
			String agent = request.getHeader("user-agent");

			// Blocked IPs and agents end processing here, before any token lookup or
			// GatewayService call.
			if (RequestShield.isValidIP(CoreUtils.getClientIp(request))==false) {
				throw new Exception("zenterel_request_block");
			}
			if (RequestShield.isValidAgent(CoreUtils.toHtmlMore(request.getHeader("User-Agent")))==false) {
				throw new Exception("zenterel_request_block");
			}

			GatewayCamelManager.doCors(in);
		
			String zenterel_api_user_token = GatewayCamelManager.StringNull(in.getHeader("zenterel_api_user_token",String.class));
			String zenterel_api_gateway_token = GatewayCamelManager.StringNull(in.getHeader("zenterel_api_gateway_token",String.class));
			// The +"" makes the key a String even for a null token; an unknown token gives a null
			// backend.
			String backend = (String)GatewayCamelManager.gateway.get(zenterel_api_gateway_token+"");
			GatewayService service = GatewayServiceFactory.getInstance();
		
			if (backend==null || "".equals(backend)) {
				TrackingMap.capture_camel("Q", "S", frontend_url, request.getHeader("user-agent"), request.getHeader("referer"));
				TrackingMap.capture_camel("Q", "E", "", request.getSession().getId(), "[API GATEWAY]\n# Method : " + call_method + "\n# Gateway Token : " + zenterel_api_gateway_token + "\n# User Token : " + zenterel_api_user_token);
				// The rejected attempt is still passed to the service with returnFalse true and no
				// user. Its result is ignored because the exception follows.
				service.getGateway(true, null, zenterel_api_user_token, "", frontend_url, "", call_method, ip, agent);
				throw new Exception("Invalid process");
			}

			// backend entry: base url, backend token, timeout, enabled flag
			String[] backends = backend.split("←");
			// A disabled entry ends in 404, and so does an entry with fewer than four fields,
			// because indexing it throws.
			if ("Y".equals(backends[3])!=true) {
				throw new Exception("Invalid process");
			}
		
			String call_url = GatewayCamelManager.backurlChange(frontend_url, backends[0]);
			TrackingMap.capture_camel("Q", "S", call_url.replaceFirst("https4:", "https:"), request.getHeader("user-agent"), request.getHeader("referer"));
			TrackingMap.capture_camel("Q", "E", "", request.getSession().getId(), "[API GATEWAY]\n# Method : " + call_method + "\n# Gateway Token : " + zenterel_api_gateway_token + "\n# User Token : " + zenterel_api_user_token);
		
			// Auth may yield null, which the header branch below handles.
			UserBean user = GatewayCamelManager.Auth(in);
		
			boolean flag = service.getGateway(false, user, zenterel_api_user_token, backends[1], frontend_url, call_url, call_method, ip, agent);
			if (flag==false) {
				throw new Exception("Invalid process");
			}
		
			// With no user the headers are removed, so client-sent X-User-Client and X-User-Id
			// values never reach the backend.
			if (user!=null) {
				in.setHeader("X-User-Client", user.client );
				in.setHeader("X-User-Id", user.id );
			} else {
				in.removeHeader("X-User-Client");
				in.removeHeader("X-User-Id");
			}
		
			exchange.setProperty("GatewayBackend", call_url);
			if (call_url.startsWith("http://")==true) {
				exchange.setProperty("GatewayTimeout", "&httpClient.soTimeout=" + backends[2]);
			}else {
				exchange.setProperty("GatewayTimeout", "&httpClient.socketTimeout=" + backends[2]);
			}
		
			// Removing CamelHttpPath stops the bridged producer from appending the incoming path
			// to call_url. The token and X-Authorization headers are removed so they are not
			// forwarded.
			in.removeHeader("CamelHttpPath");
			in.removeHeader("zenterel_api_gateway_token");
			in.removeHeader("zenterel_api_user_token");
			in.removeHeader("X-Authorization");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
