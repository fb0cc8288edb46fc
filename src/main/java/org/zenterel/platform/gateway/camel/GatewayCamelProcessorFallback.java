/*
 * Runs as the Hystrix fallback of direct:httpClient and records an X/T tracking event with a fixed
 * circuit-breaker message.
 */
package org.zenterel.platform.gateway.camel;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.zenterel.framework.core.hs.TrackingMap;

public class GatewayCamelProcessorFallback implements Processor {
	public void process(Exchange exchange) {
		try {
			TrackingMap.capture_camel("X", "T", "CircuitBreaker onFallBack", "", "");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
