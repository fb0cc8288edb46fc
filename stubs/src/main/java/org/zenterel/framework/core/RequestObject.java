/* Stand-in for the web framework's RequestObject: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.zenterel.framework.core.hs.FileBean;
import org.zenterel.framework.core.hs.FileInfoBean;
import org.zenterel.framework.core.hs.FileInfoUtils;

/**
 * One request as the actions see it: its parameters (read as UTF-8 and handed out HTML-escaped),
 * values put with set() (handed out as they were put, ahead of parameters), session, cookies and
 * uploaded files. new RequestObject() is a plain value bag with no request behind it.
 */
public class RequestObject {
	private static final SecureRandom random = new SecureRandom();

	private final HttpServletRequest request;
	private final HttpServletResponse response;
	/** request parameters, raw */
	private final LinkedHashMap<String, String[]> params = new LinkedHashMap<String, String[]>();
	/** values put with set(): String or DList */
	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
	/** session of a RequestObject without a request */
	private final HashMap<String, Object> localSession = new HashMap<String, Object>();
	private final LinkedHashMap<String, List<FileBean>> files = new LinkedHashMap<String, List<FileBean>>();

	public RequestObject() {
		this(null, null);
	}

	/**
	 * Reads the request's parameters. When the dispatcher marked the request as an upload
	 * (request attribute "zenterel_upload" = the @Upload value), the files are stored now.
	 */
	public RequestObject(HttpServletRequest req, HttpServletResponse res) {
		request = req;
		response = res;
		if (req != null) {
			try {
				req.setCharacterEncoding("UTF-8");
				Object upload = req.getAttribute("zenterel_upload");
				String type = req.getContentType();
				if (upload != null && type != null && type.toLowerCase().startsWith("multipart/form-data")) {
					storeFiles(upload.toString());
				}
				else {
					params.putAll(req.getParameterMap());
				}
			}
			catch (Exception e) {
				throw new IllegalStateException("The request could not be read: " + e.getMessage(), e);
			}
		}
	}

	/* ---------------------------------------------------------------- parameters */

	/** The value, "" when absent. Request values come HTML-escaped (&amp; &lt; &gt; &quot; &#39;). */
	public String getString(String name) {
		Object v = values.get(name);
		if (v instanceof String) return (String) v;
		if (v != null) return "";
		String[] p = params.get(name);
		if (p != null && p.length > 0 && p[0] != null) return escape(p[0]);
		return "";
	}

	/** The value, or def when absent or empty. */
	public String getString(String name, String def) {
		String s = getString(name);
		return "".equals(s) ? def : s;
	}

	/** The value as int, 0 when absent or not a number. */
	public int getInt(String name) {
		try {
			return Integer.parseInt(getString(name).trim());
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Page number, 1 when absent or below 1. */
	public int getPage(String name) {
		int page = getInt(name);
		return page < 1 ? 1 : page;
	}

	/** All values of a (multi-valued) parameter, empty ones kept in place. */
	public ArrayList<String> getArrayList(String name) {
		ArrayList<String> list = new ArrayList<String>();
		Object v = values.get(name);
		if (v instanceof String) {
			list.add((String) v);
		}
		else if (v == null) {
			String[] p = params.get(name);
			if (p != null) {
				for (String s : p) list.add(s == null ? "" : escape(s));
			}
		}
		return list;
	}

	/** A DList put with set(name, DList), else one row per value with a column named like the parameter. */
	public DList getDList(String name) {
		Object v = values.get(name);
		if (v instanceof DList) return (DList) v;
		DList list = new DList();
		for (String s : getArrayList(name)) {
			DData row = new DData();
			row.set(name, s);
			list.add(row);
		}
		return list;
	}

	/** Every current value, one per name (first value of a multi-valued parameter); DLists left out. */
	public Map<String, String> getValues() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (String name : params.keySet()) {
			if (!values.containsKey(name)) map.put(name, getString(name));
		}
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (e.getValue() instanceof String) map.put(e.getKey(), (String) e.getValue());
		}
		return map;
	}

	public boolean nullString(String name) {
		return "".equals(getString(name));
	}

	public boolean nullSpace(String name) {
		return "".equals(getString(name).trim());
	}

	public boolean equals(String name, String value) {
		return value != null && value.equals(getString(name));
	}

	public boolean equals(String name, String[] list) {
		if (list == null) return false;
		for (String v : list) {
			if (equals(name, v)) return true;
		}
		return false;
	}

	public void set(String name, String value) {
		values.put(name, value == null ? "" : value);
	}

	public void set(String name, int value) {
		values.put(name, String.valueOf(value));
	}

	public void set(String name, DList value) {
		values.put(name, value);
	}

	/** Sets the value only when it is absent or empty. */
	public void setDefault(String name, String value) {
		if (nullString(name)) set(name, value);
	}

	public void remove(String name) {
		values.remove(name);
		params.remove(name);
	}

	/* ---------------------------------------------------------------- key encoding and form tokens */

	/** The key encoded for this client's address and session. */
	public String toEncode(String value) {
		return CoreUtils.toEncode(getIp(), getSessionId(), value);
	}

	public String getEncode(String name) {
		return toEncode(getString(name));
	}

	public void setEncode(String name) {
		set(name, getEncode(name));
	}

	/** Issues a one-time form token (kept in the session) for the hidden j_unique field. */
	public String setUnique() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
		String token = sb.toString();
		LinkedHashSet<String> tokens = uniqueTokens();
		synchronized (tokens) {
			tokens.add(token);
			// Many forms may be open at once; the oldest tokens go first.
			Iterator<String> it = tokens.iterator();
			while (tokens.size() > 100 && it.hasNext()) {
				it.next();
				it.remove();
			}
		}
		return token;
	}

	/** Makes the token this request used (request attribute "zenterel_unique", set by the dispatcher) valid again. */
	public void initUnique() {
		Object used = request == null ? null : request.getAttribute("zenterel_unique");
		if (used != null) {
			LinkedHashSet<String> tokens = uniqueTokens();
			synchronized (tokens) {
				tokens.add(used.toString());
			}
		}
	}

	/** The session's token set (session attribute "jsk_unique"). */
	@SuppressWarnings("unchecked")
	private LinkedHashSet<String> uniqueTokens() {
		Object set;
		if (request == null) {
			set = localSession.get("jsk_unique");
			if (set == null) {
				set = new LinkedHashSet<String>();
				localSession.put("jsk_unique", set);
			}
		}
		else {
			HttpSession session = request.getSession(true);
			synchronized (RequestObject.class) {
				set = session.getAttribute("jsk_unique");
				if (!(set instanceof LinkedHashSet)) {
					set = new LinkedHashSet<String>();
					session.setAttribute("jsk_unique", set);
				}
			}
		}
		return (LinkedHashSet<String>) set;
	}

	/* ---------------------------------------------------------------- session and cookies */

	/** The HTTP session id ("" without a request); a session is started when there is none. */
	public String getSessionId() {
		if (request == null) return "";
		return request.getSession(true).getId();
	}

	/** Session attribute as String, null when absent. */
	public String getSession(String name) {
		Object v;
		if (request == null) {
			v = localSession.get(name);
		}
		else {
			HttpSession session = request.getSession(false);
			v = session == null ? null : session.getAttribute(name);
		}
		return v == null ? null : v.toString();
	}

	public boolean nullSession(String name) {
		String v = getSession(name);
		return v == null || "".equals(v);
	}

	public void setSession(String name, String value) {
		if (request == null) localSession.put(name, value);
		else request.getSession(true).setAttribute(name, value);
	}

	public void setSession(String name, int value) {
		setSession(name, String.valueOf(value));
	}

	/** Drops the HTTP session and starts a fresh one. */
	public void setSessionInvalidate() {
		if (request == null) {
			localSession.clear();
			return;
		}
		HttpSession session = request.getSession(false);
		if (session != null) session.invalidate();
		request.getSession(true);
	}

	/** Session timeout of this session, in milliseconds. */
	public void setSessionTime(int ms) {
		if (request != null) request.getSession(true).setMaxInactiveInterval(ms / 1000);
	}

	/** Cookie value, "" when absent. */
	public String getCookie(String name) {
		Cookie[] cookies = request == null ? null : request.getCookies();
		if (cookies != null) {
			for (Cookie c : cookies) {
				if (c.getName().equals(name)) return c.getValue() == null ? "" : c.getValue();
			}
		}
		return "";
	}

	/** Adds a cookie for the application's path; maxAge in seconds, 0 deletes it. */
	public void setCookie(String name, String value, int maxAge) {
		if (response == null) return;
		Cookie c = new Cookie(name, value == null ? "" : value);
		c.setMaxAge(maxAge);
		String path = request.getContextPath();
		c.setPath(path == null || "".equals(path) ? "/" : path);
		response.addCookie(c);
	}

	/* ---------------------------------------------------------------- request facts */

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	/** The client's address ("" without a request). */
	public String getIp() {
		return request == null ? "" : request.getRemoteAddr();
	}

	/** scheme://host[:port] of this request. */
	public String getDomain() {
		if (request == null) return "";
		String scheme = request.getScheme();
		int port = request.getServerPort();
		boolean plain = ("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443);
		return scheme + "://" + request.getServerName() + (plain ? "" : ":" + port);
	}

	public boolean isPost() {
		return request != null && "POST".equalsIgnoreCase(request.getMethod());
	}

	/** true when the Referer (or else the Origin) names this request's host. */
	public boolean isInsideRequest() {
		if (request == null) return false;
		String from = request.getHeader("Referer");
		if (from == null || "".equals(from)) from = request.getHeader("Origin");
		if (from == null || "".equals(from)) return false;
		try {
			String host = new URI(from.trim()).getHost();
			return host != null && host.equalsIgnoreCase(request.getServerName());
		}
		catch (Exception e) {
			return false;
		}
	}

	/* ---------------------------------------------------------------- uploads and limits */

	/** Files received for the field (empty when none). */
	public FileBean[] getFiles(String name) {
		List<FileBean> list = files.get(name);
		return list == null ? new FileBean[0] : list.toArray(new FileBean[0]);
	}

	/** Deletes the files stored for this request. */
	public void delFile() {
		for (List<FileBean> list : files.values()) {
			for (FileBean f : list) {
				new File(f.path + f.save).delete();
			}
		}
		files.clear();
	}

	/** Time limit of this action in ms (request attribute "zenterel_action_max_time"; the dispatcher logs overruns). */
	public void setActionMaxTime(int ms) {
		if (request != null) request.setAttribute("zenterel_action_max_time", Integer.valueOf(ms));
	}

	/**
	 * Reads the multipart body as it arrives: text fields become parameters, files are stored into
	 * UPLOAD.&lt;upload&gt;.upload_dir and "&lt;field&gt;_save" is set to the stored name of the field's first file.
	 * Progress (bytes read, the file being received) is registered under "ZENTEREL-UP:" + session id.
	 */
	private void storeFiles(String upload) throws Exception {
		String dir = JConfigEx.getInstance("fileupload").get("fileupload", "UPLOAD." + upload + ".upload_dir");
		if (dir == null || "".equals(dir)) throw new Exception("No upload directory is set for " + upload);
		dir = CoreUtils.toConvertPath(dir);
		if (!dir.endsWith(File.separator) && !dir.endsWith("/")) dir = dir + File.separator;
		new File(dir).mkdirs();

		String key = "ZENTEREL-UP:" + getSessionId();
		FileInfoBean info = new FileInfoBean();
		info.starttime = System.currentTimeMillis();
		info.total = request.getContentLengthLong();
		ServletFileUpload reader = new ServletFileUpload();
		reader.setHeaderEncoding("UTF-8");
		reader.setProgressListener((read, length, item) -> info.current = read);
		LinkedHashMap<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
		FileInfoUtils.put(key, info);
		try {
			FileItemIterator items = reader.getItemIterator(request);
			while (items.hasNext()) {
				FileItemStream item = items.next();
				String submitted = item.getName();
				InputStream in = item.openStream();
				try {
					if (item.isFormField()) {
						fields.computeIfAbsent(item.getFieldName(), k -> new ArrayList<String>()).add(Streams.asString(in, "UTF-8"));
					}
					else if (submitted != null && !"".equals(submitted)) {
						info.filename = submitted;
						String save = System.currentTimeMillis() + "_" + Integer.toHexString(random.nextInt()) + extension(submitted);
						Streams.copy(in, new FileOutputStream(dir + save), true);
						FileBean bean = new FileBean();
						bean.path = dir;
						bean.save = save;
						List<FileBean> list = files.get(item.getFieldName());
						if (list == null) {
							list = new ArrayList<FileBean>();
							files.put(item.getFieldName(), list);
							set(item.getFieldName() + "_save", save);
						}
						list.add(bean);
					}
				}
				finally {
					in.close();
				}
			}
		}
		finally {
			FileInfoUtils.remove(key);
		}
		params.putAll(request.getParameterMap());
		for (Map.Entry<String, List<String>> e : fields.entrySet()) {
			params.put(e.getKey(), e.getValue().toArray(new String[0]));
		}
	}

	/** ".ext" of the submitted name when it is short and plain, else "". */
	private static String extension(String name) {
		int dot = name.lastIndexOf('.');
		if (dot < 0) return "";
		String ext = name.substring(dot + 1);
		return ext.matches("[A-Za-z0-9]{1,10}") ? "." + ext.toLowerCase() : "";
	}

	/** HTML-escapes &amp; &lt; &gt; &quot; ' (CoreUtils.reHtml reverses it). */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
