package org.zenterel.platform;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the webapp in-process once (Jetty with JSP, against the MariaDB of scripts/db.sh) and
 * talks to it over HTTP with a cookie-keeping client, as a browser would.
 */
public abstract class WebTest {
	private static Server server;
	protected static String base;

	protected static synchronized void startServer() throws Exception {
		if (server != null) {
			return;
		}
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		Configuration.ClassList classlist = Configuration.ClassList.setServerDefault(server);
		classlist.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext context = new WebAppContext();
		context.setContextPath("/");
		context.setResourceBase(new File("src/main/webapp").getAbsolutePath());
		context.setParentLoaderPriority(true);
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*apache-jsp[^/]*\\.jar$|.*/[^/]*taglibs[^/]*\\.jar$");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	/** A browser: keeps its cookies and the last page's address as referer. */
	public static class Browser {
		public final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
		public int status;
		public String body;

		public String get(String path) throws Exception {
			HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).header("Referer", base + "/").GET().build();
			return send(request);
		}

		public String post(String path, String... pairs) throws Exception {
			StringBuilder form = new StringBuilder();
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
		return find(page, "name=['\"]j_unique['\"][^>]*value=['\"]([^'\"]*)['\"]");
	}
}
