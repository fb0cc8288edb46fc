/*
 * Integration tests for the API gateway. A local HTTP server plays the backend: it echoes each
 * request's method, URI, body and two headers, and records that line in a shared list. The admin
 * browser adds, modifies and deletes gateways that point at this server. Calls then go through
 * /gateway/<ID>/..., and the tests check the echoed text, status codes, CORS headers and
 * zenterel_gateway_log rows. start must run first, since it starts both servers, signs in the
 * admin and creates two users; stop deletes every gateway that add recorded.
 */
package org.zenterel.platform.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

import com.sun.net.httpserver.HttpServer;

/** Gateways managed on the admin screens, and calls through /gateway/* to a backend on 127.0.0.1. */
class GatewayTest extends WebTest {
	/**
	 * A per-run suffix in base 36, appended to titles, users, tokens and backend paths so this
	 * run's rows and requests are told apart from earlier ones.
	 */
	static final String ID = Long.toString(System.nanoTime(), 36);
	static final String PW = "Pass1234!xy";
	/**
	 * Copy-on-write because backend pool threads append while the test thread reads it in reached.
	 */
	static final List<String> seen = new CopyOnWriteArrayList<String>();
	static final List<String> gateways = new ArrayList<String>();
	static HttpServer backend;
	static String backendUrl;
	static Browser admin;

	@BeforeAll
	static void start() throws Exception {
		startServer();
		// Port 0 lets the OS pick a free port; the real port is read back into backendUrl once the
		// server has started.
		backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		backend.createContext("/", ex -> {
			// With an empty body the line has two spaces between URI and "user=", hence the double
			// spaces in expected strings; getFirst gives null for an absent header, printed as
			// "null".
			String line = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
					+ " user=" + ex.getRequestHeaders().getFirst("X-User-Id") + " token=" + ex.getRequestHeaders().getFirst("zenterel_api_gateway_token");
			seen.add(line);
			// The trailing space matches only a URI that ends in /slow. The 1500 ms sleep is above
			// one second but below the 5000 ms timeout that add sets.
			if (line.contains("/slow ")) {
				try { Thread.sleep(1500); } catch (InterruptedException e) { }
			}
			byte[] out = ("BACKEND " + line).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		// A pool of four lets a sleeping /slow request run alongside other requests.
		backend.setExecutor(Executors.newFixedThreadPool(4));
		backend.start();
		backendUrl = "http://127.0.0.1:" + backend.getAddress().getPort();
		admin = admin();
		for (String n : new String[] { "1", "2" }) {
			// Creates gw1<ID> and gw2<ID> with API user tokens ut1<ID> and ut2<ID>; the tests name
			// them GW1/GW2 plus the upper-cased ID.
			addUser(admin, "gw" + n + ID, PW, "N", null, "EN", "u_name", "gw" + n, "api_user_token", "ut" + n + ID);
		}
	}

	@AfterAll
	static void stop() throws Exception {
		for (String gw : gateways) {
			admin.post("/platform/gateway/gateway_delete_save.do", "gw_no", gw);
		}
		backend.stop(0);
	}

	/** Adds a gateway on the add screen; its encoded key from the list searched by title. */
	static String add(String title, String token) throws Exception {
		// The add form is fetched first for its j_unique value, which the save must echo back.
		String reply = admin.post("/platform/gateway/gateway_add_save.do", "j_unique", unique(admin.get("/platform/gateway/gateway_add.do")), "gw_title", title,
				"gw_backend", backendUrl, "gw_timeout", "5000", "gw_token", token, "use_flag", "Y");
		// A saved gateway answers with a redirect to the list with j_param=init; anything else
		// fails with the reply shown.
		assertTrue(reply.contains("gateway_list.do?j_param=init"), reply);
		// The title holds ID, so the list filtered by it should show one fn_view('...') link,
		// whose argument is the gateway key.
		String gw = find(admin.get("/platform/gateway/gateway_list.do?title=" + title), "fn_view\\('([^']+)'\\)");
		gateways.add(gw);
		return gw;
	}

	static void modify(String gw, String title, String token, String flag) throws Exception {
		// A fresh form is loaded for each save to get a new j_unique; only title, token and use
		// flag vary, backend and timeout stay fixed.
		String form = admin.get("/platform/gateway/gateway_modify.do?gw_no=" + gw);
		admin.post("/platform/gateway/gateway_modify_save.do", "j_unique", unique(form), "gw_no", gw, "gw_title", title, "gw_backend", backendUrl,
				"gw_timeout", "5000", "gw_token", token, "use_flag", flag);
	}

	static HttpResponse<String> call(String method, String path, String body, String... headers) throws Exception {
		// A null body sends no body at all, for example on GET.
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + "/gateway" + path)).method(method,
				body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		// Headers come as name/value pairs: four strings give i = 0 and 2, and an odd trailing
		// name is skipped.
		for (int i = 0; i + 1 < headers.length; i += 2) {
			b.header(headers[i], headers[i + 1]);
		}
		// BodyHandlers.ofString does not throw on a 404, so tests can read the status code of
		// refused calls.
		return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** result, u_id, gw_no and call_url of the gateway log row of the front-end path. */
	static String log(String path) throws Exception {
		// ifnull and a left join turn missing parts into "null" inside one string, for example
		// "Invalid API Gateway Token GW1<ID> null null" when no gateway matched.
		return one("select concat(ifnull(l.result, 'null'), ' ', ifnull(u.u_id, 'null'), ' ', ifnull(l.gw_no, 'null'), ' ', ifnull(l.call_url, 'null'))"
				+ " from zenterel_gateway_log l left join zenterel_user u on u.u_no=l.u_no where l.frontend_url=?", base + "/gateway" + path);
	}

	static boolean reached(String path) {
		// The leading " /" anchors the match at the start of the echoed URI.
		return seen.stream().anyMatch(s -> s.contains(" /" + ID + path));
	}

	@Test
	void adminChangesTakeEffectOnCallsWithoutRestart() throws Exception {
		String title = "gwa" + ID, token = "ta" + ID;
		// A non-numeric timeout must be refused with a red alert and leave no gateway in the list.
		String bad = admin.post("/platform/gateway/gateway_add_save.do", "j_unique", unique(admin.get("/platform/gateway/gateway_add.do")), "gw_title", title,
				"gw_backend", backendUrl, "gw_timeout", "abc", "gw_token", token, "use_flag", "Y");
		assertTrue(bad.contains("jskfn_alert_red"), bad);
		assertNull(find(admin.get("/platform/gateway/gateway_list.do?title=" + title), "fn_view\\('([^']+)'\\)"));

		String gw = add(title, token);
		assertTrue(admin.get("/platform/gateway/gateway_list.do?title=" + title).contains(backendUrl));
		assertTrue(admin.get("/platform/gateway/gateway_view.do?gw_no=" + gw + "&j_tab=F").contains("zenterel_api_gateway_token: " + token));
		// The echo shows that neither the gateway token nor any user id reaches the backend.
		assertEquals("BACKEND GET /" + ID + "/a  user=null token=null", call("GET", "/" + ID + "/a", null, "zenterel_api_gateway_token", token).body());
		// a caller without a signed-in user cannot name one to the backend
		assertEquals("BACKEND GET /" + ID + "/a  user=null token=null", call("GET", "/" + ID + "/a", null, "zenterel_api_gateway_token", token, "X-User-Id", "ADMIN").body());
		// a page of another site reads the answer, but its browser may send cookies only from a listed origin
		HttpResponse<String> cors = call("GET", "/" + ID + "/a", null, "zenterel_api_gateway_token", token, "Origin", "http://other.test");
		// Any origin is echoed back, but credentials are allowed only for origins listed in the
		// system property.
		assertEquals("http://other.test", cors.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
		assertFalse(cors.headers().firstValue("Access-Control-Allow-Credentials").isPresent());
		// The property is set while the server is running, so the test expects it to be read on
		// each call; finally clears it for the other tests.
		System.setProperty("gateway.cors.origins", "http://listed.test");
		try {
			cors = call("GET", "/" + ID + "/a", null, "zenterel_api_gateway_token", token, "Origin", "http://listed.test");
			assertEquals("true", cors.headers().firstValue("Access-Control-Allow-Credentials").orElse(null));
		} finally {
			System.clearProperty("gateway.cors.origins");
		}

		// Turning use_flag off must refuse calls at once with a 404, without the backend ever
		// seeing /off.
		modify(gw, title, token, "N");
		assertEquals(404, call("GET", "/" + ID + "/off", null, "zenterel_api_gateway_token", token).statusCode());
		assertFalse(reached("/off"));
		modify(gw, title, token, "Y");
		assertEquals(200, call("GET", "/" + ID + "/on", null, "zenterel_api_gateway_token", token).statusCode());

		assertTrue(admin.post("/platform/gateway/gateway_delete_save.do", "gw_no", gw).contains("gateway_list.do?j_page=1"));
		assertNull(find(admin.get("/platform/gateway/gateway_list.do?title=" + title), "fn_view\\('([^']+)'\\)"));
		assertEquals(404, call("GET", "/" + ID + "/gone", null, "zenterel_api_gateway_token", token).statusCode());
		// After deletion the token matches no gateway, and the call is logged as an invalid token.
		assertTrue(log("/" + ID + "/gone").startsWith("Invalid API Gateway Token "));
	}

	@Test
	void grantedCallerReachesBackendAndIsLogged() throws Exception {
		String title = "gwc" + ID, token = "tc" + ID, user = "GW1" + ID.toUpperCase();
		String gw = add(title, token);
		String list = admin.get("/platform/auth/auth_gateway_user_list.do?gw_no=" + gw + "&u_id=" + user);
		// The user list for this gateway shows fn_add('<u_no>','Y') for the searched user; posting
		// that u_no grants access.
		admin.post("/platform/auth/auth_gateway_user_add_save.do", "gw_no", gw, "u_no", find(list, "fn_add\\('([^']+)','Y'\\)"), "use_flag", "Y");
		String[] h = { "zenterel_api_gateway_token", token, "zenterel_api_user_token", "ut1" + ID };

		assertEquals("BACKEND GET /" + ID + "/g  user=null token=null", call("GET", "/" + ID + "/g", null, h).body());
		// The query string is passed on unchanged, and POST bodies reach the backend.
		assertEquals("BACKEND GET /" + ID + "/gq?a=1&b=2  user=null token=null", call("GET", "/" + ID + "/gq?a=1&b=2", null, h).body());
		assertEquals("BACKEND POST /" + ID + "/p x=1 user=null token=null", call("POST", "/" + ID + "/p", "x=1", h).body());
		assertEquals("BACKEND POST /" + ID + "/pq?c=3 y=2 user=null token=null", call("POST", "/" + ID + "/pq?c=3", "y=2", h).body());
		String row = log("/" + ID + "/gq");
		// The log is looked up by /gq without its query, so it is expected to hold "OK", the user,
		// a GW... key and the backend URL ending in /gq.
		assertTrue(row.startsWith("OK " + user + " GW") && row.endsWith(" " + backendUrl + "/" + ID + "/gq"), row);
		assertTrue(admin.get("/platform/gateway/gateway_view.do?gw_no=" + gw + "&j_tab=D").contains(backendUrl + "/" + ID + "/pq"));

		// A new, unsigned-in browser requests a token for client 100 with the user's password; the
		// JWT is taken from access_token.
		String tokens = new Browser().post("/odata/token.do", "client", "100", "u_id", user, "u_pw", PW);
		String jwt = find(tokens, "\"access_token\":\"([^\"]+)\"");
		assertNotNull(jwt, tokens);
		// With a bearer JWT the user id is forwarded as X-User-Id, unlike the caller-set header
		// earlier, which was dropped.
		assertEquals("BACKEND GET /" + ID + "/jwt  user=" + user + " token=null",
				call("GET", "/" + ID + "/jwt", null, "zenterel_api_gateway_token", token, "X-Authorization", "Bearer " + jwt).body());
	}

	@Test
	void backendSlowerThanOneSecondWithinGatewayTimeoutAnswers() throws Exception {
		String token = "ts" + ID;
		add("gws" + ID, token);
		// Passes only if the gateway waits beyond one second, up to its 5000 ms timeout.
		assertEquals("BACKEND GET /" + ID + "/slow  user=null token=null", call("GET", "/" + ID + "/slow", null, "zenterel_api_gateway_token", token).body());
	}

	@Test
	void unknownTokenAndUngrantedUserAreRefusedAndLogged() throws Exception {
		String token = "tr" + ID;
		String gw = add("gwr" + ID, token);
		String list = admin.get("/platform/auth/auth_gateway_user_list.do?gw_no=" + gw + "&u_id=GW1" + ID.toUpperCase());
		admin.post("/platform/auth/auth_gateway_user_add_save.do", "gw_no", gw, "u_no", find(list, "fn_add\\('([^']+)','Y'\\)"), "use_flag", "Y");

		HttpResponse<String> r = call("GET", "/" + ID + "/unknown", null, "zenterel_api_gateway_token", "no" + ID, "zenterel_api_user_token", "ut1" + ID);
		assertEquals(404, r.statusCode());
		// The user token still resolves the user, but with no matching gateway both gw_no and
		// call_url are null.
		assertEquals("Invalid API Gateway Token GW1" + ID.toUpperCase() + " null null", log("/" + ID + "/unknown"));

		// User 2 holds a valid token but no grant, and the third call has no user token; both
		// calls must be refused before reaching the backend.
		assertEquals(404, call("GET", "/" + ID + "/other", null, "zenterel_api_gateway_token", token, "zenterel_api_user_token", "ut2" + ID).statusCode());
		assertEquals(404, call("GET", "/" + ID + "/nouser", null, "zenterel_api_gateway_token", token).statusCode());
		assertFalse(reached("/other") || reached("/nouser"));
		assertTrue(log("/" + ID + "/other").startsWith("Invalid Gateway Auth GW2" + ID.toUpperCase() + " "));
		assertTrue(log("/" + ID + "/nouser").startsWith("Invalid Gateway Auth null "));
	}
}
