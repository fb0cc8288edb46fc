/* Stand-in for the web framework's CoreUtils: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.zenterel.framework.core.hs.ApplicationMaster;
import org.zenterel.framework.core.hs.Txt;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Environment facts, key encoding, text conversion and output helpers.
 */
public class CoreUtils {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Pattern ENTITY = Pattern.compile("&#([0-9]+|[xX][0-9a-fA-F]+);");

	private static volatile String context = "";

	/* ---- environment ---- */

	public static String getDBMS() {
		String dbms = JConfig.getInstance().getString("SERVER.dbms");
		return dbms == null || dbms.isEmpty() ? "MARIADB" : dbms.toUpperCase();
	}

	public static String getContext() {
		return context;
	}

	/** Set by the dispatcher from the servlet context path ("" for the root context). */
	public static void setContext(String path) {
		context = path == null ? "" : path;
	}

	public static String getRevision() {
		String revision = JConfig.getInstance().getString("SERVER.revision");
		return revision == null ? "" : revision;
	}

	/** Per-session value handed to the page's client script as zenterel_agent_handle. */
	public static String getSecurityPublickey(HttpServletRequest request) {
		if (request == null) {
			return "";
		}
		HttpSession session = request.getSession();
		Object key = session.getAttribute("zenterel_agent_handle");
		if (key == null) {
			key = getRandomHexString(32);
			session.setAttribute("zenterel_agent_handle", key);
		}
		return key.toString();
	}

	public static String getClientIp(HttpServletRequest request) {
		if (request == null || request.getRemoteAddr() == null) {
			return "";
		}
		return request.getRemoteAddr();
	}

	public static String getRandomHexString(int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
		}
		return sb.toString();
	}

	/* ---- key encoding ---- */

	/** "zk" + 16 hex of an HMAC over (ip, sessionId, value) + the value's UTF-8 bytes in hex. */
	public static String toEncode(String ip, String sessionId, String value) {
		if (value == null || value.isEmpty()) {
			return "";
		}
		byte[] data = value.getBytes(StandardCharsets.UTF_8);
		return "zk" + tag(ip, sessionId, data) + hex(data);
	}

	/** Inverse of toEncode; a value not of the encoded form, or one that fails for this client and session, comes back unchanged. */
	public static String toDecode(String ip, String sessionId, String value) {
		if (value == null) {
			return "";
		}
		if (!value.matches("zk[0-9a-f]+")) {
			return value;
		}
		String body = value.substring(2);
		if (body.length() <= 16 || body.length() % 2 != 0) {
			return value;
		}
		byte[] data = new byte[(body.length() - 16) / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(body.substring(16 + i * 2, 18 + i * 2), 16);
		}
		String expected = tag(ip, sessionId, data);
		if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII), body.substring(0, 16).getBytes(StandardCharsets.US_ASCII))) {
			return value;
		}
		return new String(data, StandardCharsets.UTF_8);
	}

	private static String tag(String ip, String sessionId, byte[] data) {
		String secret = ApplicationMaster.getFirstKey();
		if (secret == null || secret.isEmpty()) {
			secret = ApplicationMaster.uid;
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			mac.update(((ip == null ? "" : ip) + "\n" + (sessionId == null ? "" : sessionId) + "\n").getBytes(StandardCharsets.UTF_8));
			return hex(mac.doFinal(data)).substring(0, 16);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/* ---- text and conversion ---- */

	/** Turns HTML entities back into characters. */
	public static String reHtml(String s) {
		if (s == null) {
			return "";
		}
		String r = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'");
		Matcher m = ENTITY.matcher(r);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String num = m.group(1);
			int code = num.startsWith("x") || num.startsWith("X") ? Integer.parseInt(num.substring(1), 16) : Integer.parseInt(num);
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(code))));
		}
		m.appendTail(sb);
		return sb.toString().replace("&amp;", "&");
	}

	/** Strict HTML escaping. */
	public static String toHtmlMore(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				case '(': sb.append("&#40;"); break;
				case ')': sb.append("&#41;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Escapes text for a JavaScript string literal. */
	public static String toScript(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '&': sb.append("\\u0026"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04X", (int) c));
					}
					else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	public static String toSubstring(String s, int len) {
		if (s == null) {
			return "";
		}
		return s.length() > len ? s.substring(0, Math.max(len, 0)) : s;
	}

	/** Removes the separator: reDate("2024-01-02", "-") is "20240102". */
	public static String reDate(String date, String sep) {
		if (date == null) {
			return "";
		}
		return sep == null || sep.isEmpty() ? date : date.replace(sep, "");
	}

	/** Inserts the separator into an 8-digit date: "20240102" gives "2024-01-02". */
	public static String toDate(String date, String sep) {
		if (date == null) {
			return "";
		}
		if (!date.matches("[0-9]{8}")) {
			return date;
		}
		String s = sep == null ? "" : sep;
		return date.substring(0, 4) + s + date.substring(4, 6) + s + date.substring(6, 8);
	}

	/** Uses the local file separator; a trailing separator is kept. */
	public static String toConvertPath(String s) {
		if (s == null) {
			return "";
		}
		return s.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	public static String toString(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	public static int toInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long toLong(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Long.parseLong(s.trim());
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	/* ---- output ---- */

	/** Writes the text to the response of the request behind ro as text/html UTF-8. */
	public static void toPrint(RequestObject ro, Txt txt) throws Exception {
		HttpServletResponse response = ro.getResponse();
		if (response == null) {
			return;
		}
		if (!response.isCommitted()) {
			response.setContentType("text/html; charset=UTF-8");
		}
		response.getWriter().print(txt == null ? "" : txt.toString());
	}

	/** Writes {"code", "msg", every value left in ro} as the JSON reply. */
	public static void toJson(RequestObject ro, String code, String msg) throws Exception {
		JsonObject json = new JsonObject();
		json.addProperty("code", code);
		json.addProperty("msg", msg);
		for (Map.Entry<String, String> e : ro.getValues().entrySet()) {
			if (!json.has(e.getKey())) {
				json.addProperty(e.getKey(), e.getValue());
			}
		}
		HttpServletResponse response = ro.getResponse();
		if (response == null) {
			return;
		}
		if (!response.isCommitted()) {
			response.setContentType("application/json; charset=UTF-8");
		}
		response.getWriter().print(new Gson().toJson(json));
	}
}
