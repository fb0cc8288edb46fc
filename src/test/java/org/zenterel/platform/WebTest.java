package org.zenterel.platform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.zenterel.framework.core.JConfig;

/**
 * Starts the webapp in-process once (Jetty with JSP, against the MariaDB of scripts/db.sh) and
 * talks to it over HTTP with a cookie-keeping client, as a browser would; makes test users and
 * reads and writes the tables with plain SQL.
 */
public abstract class WebTest {
	/** The key of the DEFAULT security policy. */
	protected static final String DEFAULT_POLICY = "S20070220AAAAAAAAAAAA4A";

	private static Server server;
	protected static String base;

	protected static synchronized void startServer() throws Exception {
		// synchronized plus the null check: one server per JVM, shared by every test class. Later
		// calls return at once, and the server is never stopped here.
		if (server != null) {
			return;
		}
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the OS pick a free port; the real port is read back after start.
		connector.setPort(0);
		server.addConnector(connector);
		Configuration.ClassList classlist = Configuration.ClassList.setServerDefault(server);
		// AnnotationConfiguration runs before JettyWebXmlConfiguration, so annotated servlets and
		// container initializers (JSP among them) are found.
		classlist.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext context = new WebAppContext();
		context.setContextPath("/");
		context.setResourceBase(new File("src/main/webapp").getAbsolutePath());
		// Classes on the test classpath win over the webapp's, so test code such as
		// JConfig.getInstance and the app load the same classes.
		context.setParentLoaderPriority(true);
		// Only jars matching these names are scanned for TLDs and fragments.
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*apache-jsp[^/]*\\.jar$|.*/[^/]*taglibs[^/]*\\.jar$");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	/** A browser: keeps its cookies and the last page's address as referer. */
	public static class Browser {
		/**
		 * Redirects are followed, so status and body are those of the final page after toRedirect
		 * or toMove.
		 */
		public final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
		public int status;
		public String body;

		public String get(String path) throws Exception {
			HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).header("Referer", base + "/").GET().build();
			return send(request);
		}

		public String post(String path, String... pairs) throws Exception {
			StringBuilder form = new StringBuilder();
			// An odd trailing element in pairs is ignored.
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
			}
			HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).header("Referer", base + "/").header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
			return send(request);
		}

		/** Posts the pairs as multipart/form-data, as a form with a file input does; the file goes last, named "" when none is chosen. */
		public String postMultipart(String path, String fileField, String fileName, byte[] file, String... pairs) throws Exception {
			// The boundary comes from the clock; no value may contain it. Names and values go into
			// the part headers and bodies unescaped.
			String boundary = "----zenterel" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pairs[i] + "\"\r\n\r\n" + pairs[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(file);
			// The CRLF ends the file part before the closing delimiter.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).header("Referer", base + "/").header("Content-Type", "multipart/form-data; boundary=" + boundary)
					.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
			return send(request);
		}

		private String send(HttpRequest request) throws Exception {
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			status = response.statusCode();
			body = response.body();
			return body;
		}

		public Browser login(String id, String pw) throws Exception {
			get("/platform/login.do");
			post("/platform/login_save.do", "client", "100", "u_id", id, "u_pw", pw, "save_id", "");
			return this;
		}
	}

	protected static Browser admin() throws Exception {
		return new Browser().login("ADMIN", "admin1234");
	}

	/** The first group of the first match of regex in text, or null. */
	protected static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : null;
	}

	protected static String unique(String page) {
		// Accepts either quote and any attributes between name and value, but name must come
		// before value.
		return find(page, "name=['\"]j_unique['\"][^>]*value=['\"]([^'\"]*)['\"]");
	}

	/** The prefix and the clock in base 36, in capitals: an id not used before. */
	public static String newId(String prefix) {
		// nanoTime in base 36: 1234567890 gives "KF12OI", so newId("QA6U") gives "QA6UKF12OI".
		return prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
	}

	/**
	 * Adds a user on the admin's user screen (user_add.do, then user_add_save.do, multipart with no photo); returns the save reply.
	 * sNo is the security policy's key (plain or encoded), or null for the DEFAULT policy as the form offers it.
	 * The user is named after its id and not blocked, with no API token; fields are name, value pairs put over
	 * the form's fields or added after them.
	 */
	public static String addUser(Browser admin, String id, String pw, String pwInit, String sNo, String lang, String... fields) throws Exception {
		String form = admin.get("/platform/user/user_add.do");
		// Alternating name, value list; its order is the order of the posted parts.
		List<String> pairs = new ArrayList<>(Arrays.asList("j_unique", unique(form), "u_id", id, "use_pw", "Y", "u_pw", pw, "u_pw_c", pw, "pw_init", pwInit,
				"u_name", id, "u_lang", lang, "u_timezone", "+09:00", "s_no", sNo != null ? sNo : find(form, "<option value=\"([^\"]*)\">DEFAULT</option>"),
				"e_date", "9999-12-31", "block_flag", "N"));
		for (int i = 0; i + 1 < fields.length; i += 2) {
			int at = 0;
			// Steps by two so that only names are matched, never values.
			while (at < pairs.size() && !pairs.get(at).equals(fields[i])) {
				at += 2;
			}
			if (at < pairs.size()) {
				// An override keeps the field's position; unknown names are added at the end.
				pairs.set(at + 1, fields[i + 1]);
			}
			else {
				pairs.add(fields[i]);
				pairs.add(fields[i + 1]);
			}
		}
		// An empty file name and zero bytes, as a browser sends a file input with no file chosen.
		return admin.postMultipart("/platform/user/user_add_save.do", "photo", "", new byte[0], pairs.toArray(new String[0]));
	}

	/** The u_no of the user with the id. */
	public static String userNo(String id) throws Exception {
		// Ids are looked up upper-cased.
		return one("select u_no from zenterel_user where u_id=?", id.toUpperCase());
	}

	/** The first column of the first row, or null. */
	public static String one(String sql, Object... args) throws Exception {
		// A new connection for every call, closed with the statement and result set.
		try (Connection con = connect(); PreparedStatement st = prepare(con, sql, args); ResultSet rs = st.executeQuery()) {
			// null also when the first column is SQL NULL.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Runs an insert, update or delete; returns the count of rows it changed. */
	public static int exec(String sql, Object... args) throws Exception {
		try (Connection con = connect(); PreparedStatement st = prepare(con, sql, args)) {
			return st.executeUpdate();
		}
	}

	private static Connection connect() throws Exception {
		JConfig conf = JConfig.getInstance();
		return DriverManager.getConnection(conf.getString("DB.url"), conf.getString("DB.user"), conf.getString("DB.password"));
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... args) throws Exception {
		PreparedStatement st = con.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			// JDBC parameters start at 1.
			st.setObject(i + 1, args[i]);
		}
		return st;
	}
}
