/*
 * Helpers for an Apache Camel HTTP gateway: mapping an incoming front-end URL onto a back-end base
 * URL, filling CORS response headers from the request, and resolving the caller's session from a
 * bearer token. Headers are read through StringNull, so an absent header becomes an empty string.
 * The URL and CORS helpers read the "platform" configuration on every call.
 */
package org.zenterel.platform.gateway.camel;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.camel.http.common.HttpMessage;
import org.zenterel.framework.core.JConfigEx;
import org.zenterel.framework.core.hs.ApplicationMaster;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelSecurity;
import org.zenterel.utils.JwtUtils;

public class GatewayCamelManager {
	public static ConcurrentHashMap gateway = new ConcurrentHashMap();
	
	/**
	 * Maps null to "" so callers can test against "" instead of checking for null.
	 */
	public static String StringNull(String str) {
		if (str==null) {
			return "";
		}
		return str;
	}
	
	public static String backurlChange(String frontend_url, String back_base_url) throws Exception {
		URI frontend_uri = new URI(frontend_url);
		String front_path = frontend_uri.getRawPath();
		String front_query = (frontend_uri.getRawQuery()==null)?"":"?" + frontend_uri.getRawQuery();
		JConfigEx jex = JConfigEx.getInstance("platform");
		String gateway_context = jex.getString("platform","gateway.context");
		front_path = front_path.replaceFirst(gateway_context, "");
		front_path = back_base_url + front_path;
		// A URL ending in a bare "?" has an empty raw query, giving "?", which is not appended.
		if (!"?".equals(front_query)) {
			front_path += front_query;
		}
		// An https back end is addressed through Camel's https4 scheme.
		if (front_path.startsWith("https")==true) {
			return front_path.replaceFirst("https", "https4");
		}else {
			return front_path;
		}
	}
	
	public static void doCors(HttpMessage in) {
		// The allowed origin is Origin, else X-Origin, else "*"; allowed methods and headers echo
		// the preflight request values.
		String origin = StringNull(in.getHeader("Origin",String.class));
		String access_control_request_method = StringNull(in.getHeader("Access-Control-Request-Method",String.class));
		String access_control_request_headers = StringNull(in.getHeader("Access-Control-Request-Headers",String.class));
		if (origin!=null && !"".equals(origin)) {
			in.setHeader("Access-Control-Allow-Origin", origin);
		}else {
			String x_origin = StringNull(in.getHeader("X-Origin",String.class));
			if (x_origin!=null && !"".equals(x_origin)) {
				in.setHeader("Access-Control-Allow-Origin", x_origin);
			}else {
				in.setHeader("Access-Control-Allow-Origin", "*");
			}
		}
		if (access_control_request_method!=null && !"".equals(access_control_request_method)) {
			in.setHeader("Access-Control-Allow-Methods", access_control_request_method);
		}
		if (access_control_request_headers!=null && !"".equals(access_control_request_headers)) {
			in.setHeader("Access-Control-Allow-Headers", access_control_request_headers);
		}
		// credentials (cookies) are allowed only for the origins listed in gateway.cors.origins
		if (JConfigEx.getInstance("platform").getBooleanIn("platform", "gateway.cors.origins", in.getHeader("Access-Control-Allow-Origin", String.class))) {
			in.setHeader("Access-Control-Allow-Credentials", "true");
		}
	}
	
	/**
	 * Returns null unless X-Authorization holds a Bearer token whose verification yields a
	 * non-empty profiles string.
	 */
	public static UserBean Auth(HttpMessage in) throws Exception {
		UserBean user = null;
		String authorization = StringNull(in.getHeader("X-Authorization",String.class));
		if (authorization!=null && !"".equals(authorization) && authorization.startsWith("Bearer ")==true) {
			authorization = authorization.replace("Bearer ", "");
			String profiles = JwtUtils.getTokenVerification(authorization,ApplicationMaster.getFirstKey());
			if (profiles != null && !"".equals(profiles)) {
				user = ZenteRelSecurity.getZenterelSession(profiles);
			}
		}
		return user;
	}
}
