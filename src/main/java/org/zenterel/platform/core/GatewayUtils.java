/*
 * Loads the gateway routing table into the shared static map GatewayCamelManager.gateway and
 * starts the Camel gateway. Both methods synchronize on one lock, so a reload and a start never
 * overlap; neither method rethrows, and failures are only printed.
 */
package org.zenterel.platform.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.JLog;
import org.zenterel.framework.core.hs.ApplicationMaster;
import org.zenterel.platform.gateway.GatewayService;
import org.zenterel.platform.gateway.GatewayServiceFactory;
import org.zenterel.platform.gateway.camel.GatewayCamel;
import org.zenterel.platform.gateway.camel.GatewayCamelManager;

public class GatewayUtils {
	/**
	 * Shared by run and init so that the two steps run one at a time.
	 */
	protected static Object lock = new Object();
	
	public static void run() {
		try {
			synchronized(lock) {
				GatewayCamel.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void init() {
		try {
			synchronized(lock) {
				String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				// The map is replaced with a new empty one rather than cleared, so gateways
				// missing from the new list do not remain after a reload.
				GatewayCamelManager.gateway = new ConcurrentHashMap();
				GatewayService service = GatewayServiceFactory.getInstance();
				DList list = service.getGatewayInitList();
				while(list.next()) {
					// Keyed by gw_token, each value joins backend, gateway number, timeout and use
					// flag with "←"; code that reads the map must split on that same character in
					// this order.
					GatewayCamelManager.gateway.put(list.getString("gw_token"),list.getString("gw_backend")+"←"+list.getString("gw_no")+"←"+list.getString("gw_timeout")+"←"+list.getString("use_flag"));
				}
				JLog.sys("∵["+ApplicationMaster.hostname+":"+ApplicationMaster.uid+"] "+timestamp+"ㆍJSTARKPLATFORM GATEWAY : "+list.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
