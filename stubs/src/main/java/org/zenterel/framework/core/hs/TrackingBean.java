/* Stand-in for the web framework's TrackingBean: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

/**
 * Identity of one tracked gateway call.
 */
public class TrackingBean {
	public String servicename = "";
	public int server_port = 0;
	public String request_type = "";
	public String tracking_id = "";
	public long thread_id = 0;
	public String client_ip = "";
}
