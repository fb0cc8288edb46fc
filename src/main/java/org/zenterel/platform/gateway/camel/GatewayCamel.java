/*
 * Starts a Camel context with two routes. The servlet route runs GatewayCamelProcessorFrom on
 * every request under the servlet prefix and answers 404 when GatewayBackend was left empty.
 * Otherwise it calls direct:httpClient, records errors through GatewayCamelProcessorError and
 * finishes with GatewayCamelProcessorTo. Start-up failures are only printed.
 */
package org.zenterel.platform.gateway.camel;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;

public class GatewayCamel {
	public static void run() {
		CamelContext c = new DefaultCamelContext();
		try {
			c.addRoutes(new RouteBuilder() {
				public void configure() throws Exception {
					from("servlet://?matchOnUriPrefix=true")
						.process(new GatewayCamelProcessorFrom())
						.choice()
						   .when(simple("${exchangeProperty.GatewayBackend} == ''")).process(new GatewayCamelProcessor404()).setHeader(Exchange.HTTP_RESPONSE_CODE, constant(404))		
						   .otherwise()
						   .doTry()
							.to("direct:httpClient")
						   .doCatch(Exception.class)
							.process(new GatewayCamelProcessorError())
					       .doFinally()
						    .process(new GatewayCamelProcessorTo())
					   .end();

					// Hystrix's execution timeout is disabled, so timeouts come only from the
					// GatewayTimeout suffix on the URI. throwExceptionOnFailure=false returns
					// backend error statuses as responses instead of exceptions.
					from("direct:httpClient").hystrix().hystrixConfiguration().executionTimeoutEnabled(false)
				           .end()
					    .toD("${exchangeProperty.GatewayBackend}?bridgeEndpoint=true&throwExceptionOnFailure=false${exchangeProperty.GatewayTimeout}")
					.onFallback()
					    .process(new GatewayCamelProcessorFallback())
					.end();
				}
			});
			c.start();
		}catch (Exception e) {e.printStackTrace();}
	}
}
