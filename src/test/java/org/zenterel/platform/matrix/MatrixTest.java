/*
 * Drives the matrix pages over HTTP and checks what the list, view, save, delete and download
 * pages return. A matrix is saved as grid_data, rows joined by "|" whose cells are built by row in
 * the format the grid page sends. create saves a matrix and then reads its encoded key from the
 * list, which the view, download and delete pages take as mat_no. cells flattens the view page's
 * grid to text so a test can match saved cells with one contains check. downloadHoldsTheSavedCells
 * logs in with its own HttpClient and reads the download reply as bytes.
 */
package org.zenterel.platform.matrix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** Matrices through their list, grid page, save, delete and Excel download. */
public class MatrixTest extends WebTest {
	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	/** A grid row as the page's jskfn_grid_data_collection sends it: index^c1..c15^END. */
	static String row(int index, String... cells) {
		// Always writes 15 cells, filling the missing ones with empty strings: row(2, "x") gives
		// "2^x", then fourteen "^", then "^END".
		StringBuilder sb = new StringBuilder().append(index);
		for (int c = 0; c < 15; c++) sb.append('^').append(c < cells.length ? cells[c] : "");
		return sb.append("^END").toString();
	}

	/** Saves a new matrix and answers its encoded key from the list. */
	static String create(Browser b, String code) throws Exception {
		// An empty mat_no makes a new matrix; the first row fills cells 1, 2 and 15, the second
		// only cell 1.
		b.post("/platform/matrix/matrix_update_save.do", "mat_no", "", "mat_code", code, "mat_title", "T " + code, "grid_data",
				row(1, "a", "b", "", "", "", "", "", "", "", "", "", "", "", "", "c") + "|" + row(2, "x"));
		// b.body holds the last reply; a successful save returns a page that points back to the
		// list.
		assertTrue(b.body.contains("matrix_list.do"), b.body);
		String list = b.get("/platform/matrix/matrix_list.do");
		// The pattern ties the fn_view key to the list row whose code cell is this code, so other
		// matrices in the list are not picked up; find returns null when no row matches.
		return find(list, "fn_view\\('(zk[0-9a-f]+)'\\); return false;\"[^>]*>\\s*<td>\\d+</td>\\s*<td class=\"jskui_left\">" + code + "<");
	}

	/**
	 * Drops header cells, turns each cell boundary into "|", strips the other tags and collapses
	 * whitespace, so each row reads as a space followed by its cells joined by "|": the row a, b,
	 * 12 empty cells, c gives " a|b|||||||||||||c". Entities such as &amp; stay as they are in the
	 * HTML.
	 */
	static String cells(String page) {
		// substring throws if the page has no grid_table, since indexOf then returns -1.
		String grid = page.substring(page.indexOf("id=\"grid_table\""));
		return grid.replaceAll("(?s)<th[^>]*>[^<]*</th>", "").replaceAll("(?s)</td>\\s*<td[^>]*>", "|").replaceAll("(?s)<[^>]+>", "").replaceAll("\\s+", " ");
	}

	@Test
	void createListAndView() throws Exception {
		Browser b = admin();
		String code = "MC" + System.nanoTime();
		String key = create(b, code);
		assertNotNull(key, "the list shows the new matrix");
		String page = b.get("/platform/matrix/matrix_view.do?mat_no=" + key);
		assertTrue(page.contains("value=\"" + code + "\"") && page.contains("value=\"T " + code + "\""));
		assertTrue(cells(page).contains(" a|b|||||||||||||c x||||||||||||||"), cells(page));
	}

	@Test
	void editAddsChangesAndRemovesRows() throws Exception {
		Browser b = admin();
		String code = "ME" + System.nanoTime();
		String key = create(b, code);
		// Saving under the existing key replaces the whole grid: the old second row with "x" must
		// be gone.
		b.post("/platform/matrix/matrix_update_save.do", "mat_no", key, "mat_code", code, "mat_title", "Second", "grid_data",
				row(1, "a2", "b") + "|" + row(2, "new", "", "", "", "", "", "", "", "", "", "", "", "", "", "z"));
		String page = b.get("/platform/matrix/matrix_view.do?mat_no=" + key);
		assertTrue(page.contains("value=\"Second\""));
		String cells = cells(page);
		assertTrue(cells.contains(" a2|b||||||||||||| new||||||||||||||z") && !cells.contains("x|"), cells);

		// the page URI-encodes each cell, so the separators ^ and | can be typed in one
		String typed = URLEncoder.encode("1^2 | 3", StandardCharsets.UTF_8).replace("+", "%20");
		b.post("/platform/matrix/matrix_update_save.do", "mat_no", key, "mat_code", code, "mat_title", "Second", "grid_data", row(1, typed, "b"));
		assertTrue(cells(b.get("/platform/matrix/matrix_view.do?mat_no=" + key)).contains(" 1^2 | 3|b||||||||||||| "));
	}

	@Test
	void downloadHoldsTheSavedCells() throws Exception {
		String code = "MD" + System.nanoTime();
		// a client of its own, to read the attachment as bytes
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// The CookieManager keeps the session from this login for the following posts.
		post(client, "/platform/login_save.do", "client=100&u_id=ADMIN&u_pw=admin1234");
		String grid = row(1, "a", "b", "", "", "", "", "", "", "", "", "", "", "", "", "c") + "|" + row(2, "x");
		// grid_data is URL-encoded by hand because this helper posts the form body as it is given.
		post(client, "/platform/matrix/matrix_update_save.do", "mat_no=&mat_code=" + code + "&mat_title=t&grid_data=" + URLEncoder.encode(grid, StandardCharsets.UTF_8));
		String list = new String(post(client, "/platform/matrix/matrix_list.do", "").body(), StandardCharsets.UTF_8);
		String key = find(list, "fn_view\\('(zk[0-9a-f]+)'\\); return false;\"[^>]*>\\s*<td>\\d+</td>\\s*<td class=\"jskui_left\">" + code + "<");

		HttpResponse<byte[]> res = post(client, "/platform/matrix/matrix_download.do", "mat_no=" + key);
		assertTrue(res.headers().firstValue("Content-Disposition").orElse("").contains("MatrixExcel.xls"));
		try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(res.body()))) {
			HSSFSheet sheet = wb.getSheet("MATRIX");
			// Cells 0 and 14 of row 0 hold the first and fifteenth cell of the first grid row;
			// last row number 1 means two rows.
			assertEquals("a", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("c", sheet.getRow(0).getCell(14).getStringCellValue());
			assertEquals("x", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals(1, sheet.getLastRowNum());
		}
	}

	@Test
	void ampersandsAndQuotesStayAsTypedOverSaves() throws Exception {
		Browser b = admin();
		String code = "MA" + System.nanoTime();
		String key = create(b, code);
		// Posts the same text twice; the view must still show it escaped once and the sheet must
		// hold it as typed.
		for (int i = 0; i < 2; i++) {
			b.post("/platform/matrix/matrix_update_save.do", "mat_no", key, "mat_code", code, "mat_title", "R&D \"budget\"", "grid_data", row(1, "Q1 & \"Q2\""));
		}
		String page = b.get("/platform/matrix/matrix_view.do?mat_no=" + key);
		assertTrue(page.contains("value=\"R&amp;D &quot;budget&quot;\""), page);
		assertTrue(cells(page).contains(" Q1 &amp; &quot;Q2&quot;|"), cells(page));
		// Reuses the Browser's client so the download carries the administrator's session.
		try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(post(b.client, "/platform/matrix/matrix_download.do", "mat_no=" + key).body()))) {
			assertEquals("Q1 & \"Q2\"", wb.getSheet("MATRIX").getRow(0).getCell(0).getStringCellValue());
		}
	}

	/**
	 * Posts a raw form body and keeps the reply as bytes, so one helper serves both HTML pages and
	 * sheets.
	 */
	static HttpResponse<byte[]> post(HttpClient client, String path, String form) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Referer", base + "/").header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	@Test
	void deleteRemovesTheMatrix() throws Exception {
		Browser b = admin();
		String code = "MX" + System.nanoTime();
		String key = create(b, code);
		b.post("/platform/matrix/matrix_delete_save.do", "mat_no", key);
		// A successful delete sends the parent frame back to the list.
		assertTrue(b.body.contains("parent.location='/platform/matrix/matrix_list.do'"), b.body);
		assertFalse(b.get("/platform/matrix/matrix_list.do").contains(">" + code + "<"));
		// The view of the deleted key has no grid cells left, so no "|" is produced.
		assertFalse(cells(b.get("/platform/matrix/matrix_view.do?mat_no=" + key)).contains("|"));
	}

	@Test
	void missingCodeOrTitleIsRefused() throws Exception {
		Browser b = admin();
		String code = "MN" + System.nanoTime();
		// Each refused save carries the new code in another field, so the list check below finds
		// it if either save went through.
		b.post("/platform/matrix/matrix_update_save.do", "mat_no", "", "mat_code", "", "mat_title", code, "grid_data", row(1, "a"));
		assertTrue(b.body.contains("jskfn_alert_red('Please enter the matrix code.')"), b.body);
		b.post("/platform/matrix/matrix_update_save.do", "mat_no", "", "mat_code", code, "mat_title", "", "grid_data", row(1, "a"));
		assertTrue(b.body.contains("jskfn_alert_red('Please enter the matrix title.')"), b.body);
		assertFalse(b.get("/platform/matrix/matrix_list.do").contains(code));
	}
}
