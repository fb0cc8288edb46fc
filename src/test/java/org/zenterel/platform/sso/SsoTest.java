/*
 * Builds one SSO target for the class, pointed at a local HttpServer that acts as the partner's
 * acknowledge page, and links a new user to it. The partner's encoder is the source shown on the
 * target's tab B, compiled at run time and called by reflection. A sign-on sends an ID pass to
 * jstarksso.do, fetches the partner page it points to, then sends the resulting ACK pass on the
 * same Browser. Tests count log rows before and after each pass. The auth-mode test changes
 * partnerPw and the target mode and restores both in finally.
 */
package org.zenterel.platform.sso;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

import com.sun.net.httpserver.HttpServer;

/**
 * SSO targets as the administrator keeps them, and a partner site's sign-on with the source that
 * tab B gives (compiled here and served on 127.0.0.1 as the partner's acknowledge page).
 */
public class SsoTest extends WebTest {
	static Browser admin;
	static String name, ssNo, userId;
	static Class<?> partnerClass;
	/**
	 * The ack handler reads partnerPw; while it is null the ACK pass carries no password part.
	 */
	static String partnerSource, partnerPw;
	static HttpServer partner;

	@BeforeAll
	static void setUp() throws Exception {
		startServer();
		admin = admin();
		// Port 0 lets the system choose a free port, read back for the target's ack URL.
		partner = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// the acknowledge page: request.getParameter("param") handed back with a fresh v_id (and v_pw in auth mode)
		partner.createContext("/ack", ex -> {
			String q = ex.getRequestURI().getRawQuery();
			// Everything after the first param= in the raw query is URL-decoded as the value the
			// platform handed over.
			String ack = URLDecoder.decode(q.substring(q.indexOf("param=") + 6), StandardCharsets.UTF_8);
			// Joins target number, a fresh v_id, the handed-back value and, only when partnerPw is
			// set, its encoded form, with @ between them.
			byte[] b = ("<script>document.location.href=\"" + base + "/platform/jstarksso.do?param=" + ssNo + "@" + vid(0) + "@" + ack + (partnerPw == null ? "" : "@" + enc(0, partnerPw)) + "\";</script>")
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		partner.start();

		name = "SSO" + System.nanoTime();
		String u = unique(admin.get("/platform/sso/sso_add.do"));
		// Saved with auth mode N and an ack URL at this server's port.
		admin.post("/platform/sso/sso_add_save.do", "j_unique", u, "ss_name", name, "ss_note", "n", "ss_req_url", "http://127.0.0.1/req",
				"ss_ack_url", "http://127.0.0.1:" + partner.getAddress().getPort() + "/ack", "ss_red_url", "", "ss_time", "10", "ss_amode", "N", "use_flag", "Y");
		assertTrue(admin.body.contains("sso_list.do?j_param=init"), admin.body);
		// Target numbers are S-prefixed keys, not the zk keys of other lists.
		ssNo = find(admin.get("/platform/sso/sso_list.do?ss_name=" + name), "fn_view\\('(S[0-9A-Z]+)'\\)");
		assertNotNull(ssNo);

		// the partner's class from tab B; a copy whose clock runs a minute behind makes lapsed values
		String page = admin.get("/platform/sso/sso_view.do?ss_no=" + ssNo + "&j_tab=B");
		// The non-greedy match keeps only the first textarea's content.
		partnerSource = find(page, "(?s)<textarea[^>]*>(.*?)</textarea>");
		partnerClass = compile(partnerSource);

		userId = newId("SS");
		String added = addUser(admin(), userId, "Pw!12345ab", "N", DEFAULT_POLICY, "EN", "api_user_token", "t" + System.nanoTime());
		assertTrue(added.contains("user_list.do"), added);
		String list = admin.get("/platform/auth/auth_sso_user_list.do?ss_no=" + ssNo + "&j_param=init&u_id=" + userId);
		// The user's key from its fn_add call is posted to link the user to the target.
		String uNo = find(list, "fn_add\\('(zk[0-9a-f]+)','Y'\\)");
		admin.post("/platform/auth/auth_sso_user_add_save.do", "ss_no", ssNo, "u_no", uNo, "use_flag", "Y");
	}

	@AfterAll
	static void tearDown() throws Exception {
		partner.stop(0);
		admin.post("/platform/sso/sso_delete_save.do", "ss_no", ssNo);
	}

	/**
	 * Writes the source as ZenterelSsoSecurity.java in a new temp directory and compiles it there
	 * with the system compiler, expecting 0. It is loaded through a new class loader, so each call
	 * yields its own class.
	 */
	static Class<?> compile(String source) throws Exception {
		Path dir = Files.createTempDirectory("partner");
		Path file = dir.resolve("ZenterelSsoSecurity.java");
		Files.writeString(file, source);
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), file.toString()));
		return new URLClassLoader(new java.net.URL[]{dir.toUri().toURL()}).loadClass("ZenterelSsoSecurity");
	}

	/** The partner's v_id for the test user, made lag seconds ago. */
	static String vid(int lag) {
		return enc(lag, userId);
	}

	static String enc(int lag, String value) {
		try {
			// Lag 0 reuses the class from setUp. Any other lag recompiles the source with each new
			// java.util.Date() pushed back, e.g. lag 60 gives
			// Date(System.currentTimeMillis()-60000L).
			Class<?> c = lag == 0 ? partnerClass : compile(partnerSource.replace("new java.util.Date()", "new java.util.Date(System.currentTimeMillis()-" + lag * 1000L + "L)"));
			Object o = c.getDeclaredConstructor().newInstance();
			return (String) c.getMethod("getEncode", String.class).invoke(o, value);
		}
		catch (Exception e) {
			// Rethrown unchecked so enc can run inside the ack handler's lambda.
			throw new IllegalStateException(e);
		}
	}

	/** How many rows of the target's log tab carry the note. */
	static int logged(String note) throws Exception {
		String log = admin.get("/platform/sso/sso_view.do?ss_no=" + ssNo + "&j_tab=F");
		// With limit -1 trailing empty parts stay, so pieces minus one is the count of the cell,
		// e.g. two rows give three pieces.
		return log.split(java.util.regex.Pattern.quote("<td>" + note + "</td>"), -1).length - 1;
	}

	@Test
	void adminKeepsTargets() throws Exception {
		assertTrue(admin.get("/platform/sso/sso_list.do?ss_name=" + name).contains(name));
		for (String tab : new String[]{"A", "D", "E", "F", "H"}) {
			assertTrue(admin.get("/platform/sso/sso_view.do?ss_no=" + ssNo + "&j_tab=" + tab).contains("jskui_header_title"), tab);
		}
		// admin.body is the last page fetched, tab H.
		assertTrue(admin.body.contains("ADMIN"), "change info names who added it");
		assertTrue(partnerSource.matches("(?s).*private String key1=\"[0-9a-f]{32}\".*private String key2=\"[0-9a-f]{32}\".*"));

		// Mode N is kept, so the other sign-on tests run without the password part.
		modify("changed note", "N");
		assertTrue(admin.get("/platform/sso/sso_view.do?ss_no=" + ssNo + "&j_tab=A").contains("changed note"));
	}

	static void modify(String note, String amode) throws Exception {
		String u = unique(admin.get("/platform/sso/sso_modify.do?ss_no=" + ssNo));
		admin.post("/platform/sso/sso_modify_save.do", "j_unique", u, "ss_no", ssNo, "ss_name", name, "ss_note", note, "ss_req_url", "http://127.0.0.1/req",
				"ss_ack_url", "http://127.0.0.1:" + partner.getAddress().getPort() + "/ack", "ss_red_url", "", "ss_time", "10", "ss_amode", amode, "use_flag", "Y");
	}

	@Test
	void adminDeletesTarget() throws Exception {
		String other = "SSD" + System.nanoTime();
		String u = unique(admin.get("/platform/sso/sso_add.do"));
		// A separate target with empty URLs and use_flag N, so deleting it leaves the shared one
		// alone.
		admin.post("/platform/sso/sso_add_save.do", "j_unique", u, "ss_name", other, "ss_note", "", "ss_req_url", "", "ss_ack_url", "", "ss_red_url", "",
				"ss_time", "10", "ss_amode", "N", "use_flag", "N");
		String no = find(admin.get("/platform/sso/sso_list.do?ss_name=" + other), "fn_view\\('(S[0-9A-Z]+)'\\)");
		admin.post("/platform/sso/sso_delete_save.do", "ss_no", no);
		assertTrue(admin.body.contains("sso_list.do?j_page=1"), admin.body);
		assertFalse(admin.get("/platform/sso/sso_list.do?ss_name=" + other).contains("fn_view('" + no + "')"));
	}

	@Test
	void partnerSignsTheUserIn() throws Exception {
		Browser b = new Browser();
		// Counts are read first, since the log already holds rows from other tests.
		int ids = logged("[ID] success"), acks = logged("[ACK] success");
		String done = signOn(b);
		assertTrue(done.contains("top.document.location='/platform/index.do'"), done);
		assertEquals(ids + 1, logged("[ID] success"));
		assertEquals(acks + 1, logged("[ACK] success"));
		assertTrue(b.get("/odata/user/login_status.do").contains("\"msg\":\"Login\""));
	}

	/** ID pass: the platform answers with the partner's acknowledge page, whose page sends the ACK pass; its reply. */
	static String signOn(Browser b) throws Exception {
		// The ID pass answers with a script redirect to the partner's ack URL.
		String ackUrl = find(b.get("/platform/jstarksso.do?param=" + ssNo + "@" + vid(0)), "document.location.href=\"([^\"]+)\"");
		// the partner is another site: fetched directly
		String next = find(fetch(ackUrl), "document.location.href=\"([^\"]+)\"");
		// The final URL starts with base, which is cut off so the session-holding Browser sends
		// just the path.
		return b.get(next.substring(base.length()));
	}

	@Test
	void authModeChecksThePassword() throws Exception {
		modify("n", "Y");
		try {
			int checks = logged("[ACK] auth check");
			// One character off the user's password, so the ACK pass must fail and leave the
			// Browser signed out.
			partnerPw = "Pw!12345ax";
			Browser b = new Browser();
			assertEquals("Sorry, SSO fail.", signOn(b).trim());
			assertEquals(checks + 1, logged("[ACK] auth check"));
			assertTrue(b.get("/odata/user/login_status.do").contains("\"msg\":\"Logout\""));
			partnerPw = "Pw!12345ab";
			assertTrue(signOn(b).contains("top.document.location='/platform/index.do'"));
			assertTrue(b.get("/odata/user/login_status.do").contains("\"msg\":\"Login\""));
		}
		finally {
			partnerPw = null;
			modify("n", "N");
		}
	}

	static String fetch(String url) throws Exception {
		// A new HttpClient without the Browser's session; ' becomes %27 before URI.create parses
		// the URL.
		return java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(url.replace("'", "%27"))).build(),
				java.net.http.HttpResponse.BodyHandlers.ofString()).body();
	}

	/** Rows of the target's sso log with the note, read from the table (the log tab shows only decoded ones). */
	static int rows(String note) throws Exception {
		// Counts straight from the table by target number and note.
		return Integer.parseInt(one("select count(*) from zenterel_sso_log where i_code=? and note=?", ssNo, note));
	}

	@Test
	void tamperedOrLapsedValuesAreRefused() throws Exception {
		Browser b = new Browser();
		// a failed ID part is logged under the note "invalid sso"
		int failed = rows("invalid sso"), ack = logged("[ACK] invalid decode");
		// Ends the value in 00, or 11 if it already ended in 00, so it always differs.
		String v = vid(0);
		String tampered = v.substring(0, v.length() - 2) + (v.endsWith("00") ? "11" : "00");
		assertEquals("Sorry, SSO fail.", b.get("/platform/jstarksso.do?param=" + ssNo + "@" + tampered).trim());
		assertEquals(failed + 1, rows("invalid sso"));

		// The same v_id made 60 seconds earlier is refused and counted under the same note.
		assertEquals("Sorry, SSO fail.", b.get("/platform/jstarksso.do?param=" + ssNo + "@" + vid(60)).trim());
		assertEquals(failed + 2, rows("invalid sso"));

		// The value the ID pass hands to the partner, read from the ?param= of its redirect.
		String given = find(b.get("/platform/jstarksso.do?param=" + ssNo + "@" + vid(0)), "\\?param=([^\"]+)\"");
		String bad = given.substring(0, given.length() - 2) + (given.endsWith("00") ? "11" : "00");
		assertEquals("Sorry, SSO fail.", b.get("/platform/jstarksso.do?param=" + ssNo + "@" + vid(0) + "@" + bad).trim());
		assertEquals(ack + 1, logged("[ACK] invalid decode"));
		assertTrue(b.get("/odata/user/login_status.do").contains("\"msg\":\"Logout\""));
	}
}
