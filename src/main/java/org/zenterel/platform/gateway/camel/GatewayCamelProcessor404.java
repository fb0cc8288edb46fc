/*
 * Invoked when no backend was resolved; records an S/E tracking event with message 404 and only
 * prints tracking failures.
 */
package org.zenterel.platform.gateway.camel;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.zenterel.framework.core.hs.TrackingMap;

public class GatewayCamelProcessor404 implements Processor {
	public void process(Exchange exchange) {
		try {
			TrackingMap.capture_camel("S", "E", "404", "", "");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
