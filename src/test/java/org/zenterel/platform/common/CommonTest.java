/*
 * Checks two common request paths: the status page that reports an upload while it is still
 * arriving, and the endpoint that records browser script errors. The upload test logs in with
 * java.net.http and a cookie manager, downloads the language Excel to use as a real file, then
 * writes the multipart request by hand over a socket so it can stop halfway and poll the status
 * page with the same session cookies. The error test reads the report code and address out of the
 * served script and captures System.err to see what gets logged.
 */
package org.zenterel.platform.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.CookieManager;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** Upload progress polling and browser script error reports. */
public class CommonTest extends WebTest {
	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	/**
	 * Every request carries a Referer at the site root, the same header the hand-written socket
	 * request sends.
	 */
	static HttpRequest.Builder req(String path) {
		return HttpRequest.newBuilder(URI.create(base + path)).header("Referer", base + "/");
	}

	/**
	 * Reads the reply body as UTF-8 text.
	 */
	static String text(HttpClient c, HttpRequest r) throws Exception {
		return c.send(r, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
	}

	@Test
	void uploadProgressWhileTheLanguageExcelIsSent() throws Exception {
		CookieManager cookies = new CookieManager();
		// HTTP/1.1 is forced, and the cookie handler carries the session from login through every
		// status poll.
		HttpClient c = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).cookieHandler(cookies).build();
		// The login page is fetched before the credentials are posted, so the client already holds
		// its cookies.
		text(c, req("/platform/login.do").build());
		text(c, req("/platform/login_save.do").header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("client=100&u_id=ADMIN&u_pw=admin1234")).build());
		// The bytes of the downloaded workbook become the file part of the upload below.
		byte[] excel = c.send(req("/platform/language/language_excel_down.do").POST(HttpRequest.BodyPublishers.noBody()).build(),
				HttpResponse.BodyHandlers.ofByteArray()).body();
		// Fewer than 1000 bytes means an error page came back, and the message then shows that
		// text.
		assertTrue(excel.length > 1000, new String(excel, StandardCharsets.UTF_8));
		String status = "/platform/common/common_file_upload_status.do";
		// With nothing uploading, the status page answers blank.
		assertEquals("", text(c, req(status).build()).trim(), "no upload runs");

		// the body goes out in two parts over a plain socket, split inside the file; the second after the progress was read
		String head = "--b0undary\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nx\r\n"
				+ "--b0undary\r\nContent-Disposition: form-data; name=\"excel_file\"; filename=\"lang.xls\"\r\nContent-Type: application/vnd.ms-excel\r\n\r\n";
		// The body is head, then the workbook bytes, then the closing boundary; ISO_8859_1 writes
		// each character as one byte, so head.length() is also its byte count.
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(head.getBytes(StandardCharsets.ISO_8859_1));
		all.write(excel);
		all.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.ISO_8859_1));
		byte[] body = all.toByteArray();
		// E.g. a 200-character head and a 4000-byte file give half = 200 + 2000 = 2200, a cut in
		// the middle of the file.
		int half = head.length() + excel.length / 2;
		// The session cookies are joined with "; " into one Cookie header for the socket request.
		String cookie = cookies.getCookieStore().getCookies().stream().map(Object::toString).collect(Collectors.joining("; "));
		URI uri = URI.create(base);
		try (Socket socket = new Socket(uri.getHost(), uri.getPort())) {
			OutputStream out = socket.getOutputStream();
			// Content-Length gives the whole body though only half is sent now, so the server
			// keeps waiting; Connection: close makes readAllBytes below end when the reply does.
			out.write(("POST /platform/language/language_excel_up_save.do HTTP/1.1\r\nHost: " + uri.getAuthority() + "\r\nReferer: " + base + "/\r\nCookie: " + cookie
					+ "\r\nContent-Type: multipart/form-data; boundary=b0undary\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(body, 0, half);
			out.flush();
			String progress = "";
			// Polls at most 50 times, sleeping 20 ms between tries, until the status page names
			// the file.
			for (int i = 0; i < 50 && !progress.contains("lang.xls"); i++) {
				progress = text(c, req(status).build());
				if (!progress.contains("lang.xls")) Thread.sleep(20);
			}
			// Mid-upload the status shows the file name, an Upload label and a percentage; on
			// failure the message also gives the file size.
			assertTrue(progress.contains("File : lang.xls<") && progress.contains("Upload :") && progress.contains("%)"), "[" + progress + "] " + excel.length);
			out.write(body, half, body.length - half);
			out.flush();
			// Once the rest of the body is sent, the upload must finish with status 200.
			assertTrue(new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8).startsWith("HTTP/1.1 200"));
		}
		// After the upload ends, the status page is blank again.
		assertEquals("", text(c, req(status).build()).trim(), "the finished upload is gone");
	}

	@Test
	void scriptErrorIsLoggedUnlessIgnored() throws Exception {
		// the page library's own report: its address and code
		Browser b = new Browser();
		// Read with a new Browser, so the script is fetched without a login.
		String js = b.get("/web/zenterel/platform/js/zenterel.min.js");
		// Cutting from jskfn_error makes both finds below match inside that function only.
		String fn = js.substring(js.indexOf("function jskfn_error"));
		String ecode = find(fn, "var ecode = \"([^\"]+)\"");
		String url = find(fn, "jskfn_open_url\\(\"([^\"]+)\"\\)");
		String mark = "w11err" + System.nanoTime();

		// The original stream is kept so the finally block can restore it.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush makes each logged line reach the buffer at once.
		System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
		try {
			b.post(url, "ecode", ecode, "emsg", "TypeError: " + mark + " is undefined", "eurl", "http://127.0.0.1/p.do", "eline", "7");
			// An accepted report replies with the AJAX message marker.
			assertTrue(b.body.startsWith("//ZENTEREL_AJAX_MSG"), b.body);
			String logged = log.toString(StandardCharsets.UTF_8);
			// The logged line must be classed SCRIPT and carry both the message and the line
			// number.
			assertTrue(logged.contains("zenterel_log_class=SCRIPT") && logged.contains(mark + " is undefined") && logged.contains(" 7 line"), logged);

			// The setting holds ;-separated fragments; the next message contains the second one,
			// so it is accepted but not logged.
			System.setProperty("ERROR.msg_ignore", "ResizeObserver;" + mark + "-ignored");
			b.post(url, "ecode", ecode, "emsg", "x " + mark + "-ignored y", "eurl", "u", "eline", "1");
			assertTrue(b.body.startsWith("//ZENTEREL_AJAX_MSG"));
			// A wrong ecode gets an empty reply.
			b.post(url, "ecode", "wrong", "emsg", mark + "-badcode", "eurl", "u", "eline", "1");
			assertEquals("", b.body);
			// Both the ignored and the wrong-code messages contain mark plus "-", and neither may
			// reach the log.
			assertFalse(log.toString(StandardCharsets.UTF_8).contains(mark + "-"));
		}
		finally {
			// Clears the setting and restores System.err, so other tests see neither.
			System.clearProperty("ERROR.msg_ignore");
			System.setErr(err);
		}
	}
}
