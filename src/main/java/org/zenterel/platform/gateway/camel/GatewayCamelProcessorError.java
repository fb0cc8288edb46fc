/*
 * Records a failed backend call as an X/T tracking event. The message is the caught exception's
 * text followed by one entry per stack frame, such as " [0] Class.method :: File.java [42 line]<br
 * />". A missing EXCEPTION_CAUGHT property throws inside the try and is only printed.
 */
package org.zenterel.platform.gateway.camel;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.zenterel.framework.core.hs.TrackingMap;

public class GatewayCamelProcessorError implements Processor {
	public void process(Exchange exchange) {
		try {
			Exception exception = (Exception)exchange.getProperty(Exchange.EXCEPTION_CAUGHT);
			String msg = exception.getMessage();
			StackTraceElement[] element = exception.getStackTrace();
			String trace = "";
			for (int j=0; j<element.length; j++) {
				trace += " [" + j + "] " + element[j].getClassName() + "." + element[j].getMethodName() + " :: " + element[j].getFileName() + " [" + element[j].getLineNumber() + " line]" + "<br />";
			}
			msg += " " + trace;
			TrackingMap.capture_camel("X", "T", msg, "", "");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
