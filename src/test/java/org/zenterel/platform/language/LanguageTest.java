/*
 * Drives the language administration pages over HTTP as the administrator and checks the replies
 * by their HTML and, where needed, by database rows. Each test makes its codes unique with
 * System.nanoTime and removes them afterwards through delete, which also refreshes the language
 * cache so that later page loads see no leftovers. The Excel tests chain download, edit and
 * upload: the sheet is fetched, changed in memory with POI, and posted to the preview page, which
 * stages one flagged row per value in the temp table. A POST to the excel save page then commits
 * the staged rows. The cache tests change a label that a real page shows and call the refresh page
 * before reading that page.
 */
package org.zenterel.platform.language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** General translations, the language cache and its refresh, and translations exported and imported as Excel. */
public class LanguageTest extends WebTest {

	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	/**
	 * Gets the add form first for its one-time j_unique token, then posts the code with its
	 * English and Korean values as repeated lang_type/lang_value pairs, in the order EN then KO;
	 * returns the reply page so callers can look for its message.
	 */
	private static String add(Browser admin, String code, String en, String ko) throws Exception {
		String unique = unique(admin.get("/platform/language/language_add.do"));
		return admin.post("/platform/language/language_add_save.do", "j_unique", unique, "lang_cd", code, "lang_type", "EN", "lang_value", en, "lang_type", "KO", "lang_value", ko);
	}

	private static String list(Browser admin, String search) throws Exception {
		// Searches the GENERAL tab, first page, by lang_value; callers tell whether a code is
		// stored by looking for fn_view('code') in this page.
		return admin.post("/platform/language/language_list.do", "j_param", "set", "j_tab", "GENERAL", "j_page", "1", "lang_value", search);
	}

	/** The GENERAL translations matching search, downloaded as the Excel sheet. */
	private static byte[] download(Browser admin, String search) throws Exception {
		// Built by hand rather than through admin.post because the reply is a binary sheet;
		// sending it on admin.client keeps the administrator's session cookie.
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + "/platform/language/language_excel_down.do")).header("Referer", base + "/")
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("j_tab=GENERAL&lang_value=" + search)).build();
		HttpResponse<byte[]> response = admin.client.send(request, HttpResponse.BodyHandlers.ofByteArray());
		assertTrue(response.headers().firstValue("Content-Disposition").orElse("").contains("LanguageExcel.xls"));
		return response.body();
	}

	/** Uploads the sheet to the preview page (as the upload form does) and returns the preview. */
	private static String upload(Browser admin, byte[] xls) throws Exception {
		// nanoTime makes a boundary that will not occur inside the sheet bytes in practice.
		String boundary = "----qa" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The part is named excel_file with a .xls filename, matching the field the upload form
		// posts.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"excel_file\"; filename=\"LanguageExcel.xls\"\r\n"
				+ "Content-Type: application/vnd.ms-excel\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(xls);
		// The closing boundary ends with "--", which tells the server that no part follows.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + "/platform/language/language_excel_up_save.do")).header("Referer", base + "/")
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		// The reply status is not checked; callers read the preview HTML or the temp table
		// instead.
		return admin.client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
	}

	/** The sheet with its rows set to values: code → {EN, KO}; a missing code is added as a row. */
	private static byte[] edit(byte[] xls, Map<String, String[]> values) throws Exception {
		// Column 0 holds the code, column 1 English and column 2 Korean, the layout that download
		// produces and the preview reads.
		try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
			Sheet sheet = wb.getSheet("LANGUAGE");
			// Works on a copy so the caller's map is left whole. Removing an entry marks its code
			// as found, so if a code has two rows only the first is changed, and whatever is left
			// afterwards gets new rows.
			Map<String, String[]> rest = new HashMap<>(values);
			for (Row row : sheet) {
				// The header row's first cell is not a code, so remove returns null and that row
				// stays as it is. A row with no first cell would make getCell return null and fail
				// here.
				String[] v = rest.remove(row.getCell(0).getStringCellValue());
				if (v != null) {
					row.createCell(1).setCellValue(v[0]);
					row.createCell(2).setCellValue(v[1]);
				}
			}
			for (Map.Entry<String, String[]> e : rest.entrySet()) {
				// New rows go after the last one, so for a sheet whose last row number is 2 the
				// first added code lands in row 3.
				Row row = sheet.createRow(sheet.getLastRowNum() + 1);
				row.createCell(0).setCellValue(e.getKey());
				row.createCell(1).setCellValue(e.getValue()[0]);
				row.createCell(2).setCellValue(e.getValue()[1]);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			wb.write(out);
			return out.toByteArray();
		}
	}

	/**
	 * Deletes only the codes that the list still shows, so it can run in finally blocks after a
	 * test has already deleted some of them. The refresh afterwards drops the deleted values from
	 * the cache.
	 */
	private static void delete(Browser admin, String... codes) throws Exception {
		for (String code : codes) {
			if (list(admin, code).contains("fn_view('" + code + "')")) {
				admin.post("/platform/language/language_delete_save.do", "lang_cd", code);
			}
		}
		admin.get("/platform/language/language_refresh.do");
	}

	@Test
	void administratorManagesTranslations() throws Exception {
		Browser admin = admin();
		String code = "QAL" + System.nanoTime();
		try {
			// An empty code is refused with the message asking for a code.
			assertTrue(add(admin, "", "x", "y").contains("코드를 입력하세요."));
			// The code is sent in lower case; the next add with the upper-case form is refused as
			// already registered, and the list shows the upper-case code, so the test expects the
			// server to store codes upper-cased.
			assertTrue(add(admin, code.toLowerCase(), "Hello", "안녕").contains("저장되었습니다."));
			assertTrue(add(admin, code, "Again", "또").contains("이미 등록된 코드입니다."));
			String list = list(admin, code);
			// (?s) lets .* run across lines, and the order checks that English is listed before
			// Korean in the code's row.
			assertTrue(list.matches("(?s).*fn_view\\('" + code + "'\\).*Hello.*안녕.*"));
			// other kinds are listed in their own tabs
			assertFalse(admin.post("/platform/language/language_list.do", "j_param", "set", "j_tab", "CODE", "lang_value", code).contains("fn_view('" + code + "')"));
			assertTrue(admin.post("/platform/language/language_view.do", "lang_cd", code).contains("안녕"));

			// The modify page is fetched for a fresh j_unique, because the add's token has already
			// been used.
			String form = admin.post("/platform/language/language_modify.do", "lang_cd", code);
			String saved = admin.post("/platform/language/language_modify_save.do", "j_unique", unique(form), "lang_cd", code, "lang_kind", "", "lang_type", "EN", "lang_value", "Hello2",
					"lang_type", "KO", "lang_value", "안녕2");
			assertTrue(saved.contains("저장되었습니다.") && saved.contains("/platform/language/language_view.do"));
			assertTrue(list(admin, code).matches("(?s).*Hello2.*안녕2.*"));

			assertTrue(admin.post("/platform/language/language_delete_save.do", "lang_cd", code).contains("삭제되었습니다."));
			assertFalse(list(admin, code).contains("fn_view('" + code + "')"));
		} finally {
			// Runs even after a failed assertion, and delete skips the code when the step above
			// has already removed it.
			delete(admin, code);
		}
	}

	@Test
	void pageLabelShowsItsChangedTranslationAfterTheRefresh() throws Exception {
		Browser admin = admin();
		String label = "JSTARKPLATFORM00176"; // the title of the code add page, "Add Code"
		String text = "QA add " + System.nanoTime();
		try {
			// The add reply is not checked: if the label row already exists, the modify below
			// still sets its English value.
			add(admin, label, text, "코드 등록");
			String form = admin.post("/platform/language/language_modify.do", "lang_cd", label);
			admin.post("/platform/language/language_modify_save.do", "j_unique", unique(form), "lang_cd", label, "lang_kind", "", "lang_type", "EN", "lang_value", text + "!",
					"lang_type", "KO", "lang_value", "코드 등록");
			// Saved values reach pages only through the language cache, so the refresh must come
			// before the page is read.
			assertTrue(admin.get("/platform/language/language_refresh.do").contains("Updated for language memory pack."));
			assertTrue(admin.get("/platform/code/code_add.do").contains(text + "!"));
		} finally {
			delete(admin, label);
		}
		// Once the row is deleted and the cache refreshed, the page shows "Add Code" again.
		assertTrue(admin.get("/platform/code/code_add.do").contains("Add Code"));
	}

	@Test
	void languageTheSettingsDoNotListFallsBackToTheDefault() throws Exception {
		// Each pair is an Accept-Language header and the login failure text expected for it:
		// Korean for ko, and English for fr, which the settings do not list.
		for (String[] c : new String[][] { { "ko-KR,ko;q=0.9", "사용자 인증이 실패하였습니다." }, { "fr-FR,fr;q=0.9", "User authentication failed." } }) {
			Browser b = new Browser();
			b.get("/platform/login.do");
			HttpRequest request = HttpRequest.newBuilder(URI.create(base + "/platform/login_save.do")).header("Referer", base + "/").header("Accept-Language", c[0])
					.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("client=100&u_id=QANOUSER&u_pw=x")).build();
			assertTrue(b.client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body().contains(c[1]), c[0]);
		}
	}

	@Test
	void translationsAreExportedChangedAndImportedAsExcel() throws Exception {
		Browser admin = admin();
		String code = "QAX" + System.nanoTime();
		// Both codes start with the same prefix, so a search by code matches both of them.
		add(admin, code + "A", "Apple", "사과");
		add(admin, code + "B", "Banana", "바나나");
		try {
			byte[] xls = download(admin, code);
			try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
				Sheet sheet = wb.getSheet("LANGUAGE");
				// The last row number is 2: the header in row 0 and one row each for A and B.
				assertEquals(2, sheet.getLastRowNum());
				assertEquals("English", sheet.getRow(0).getCell(1).getStringCellValue());
			}
			// A gets a new English value, B's Korean is left empty, and C is not in the sheet yet,
			// which gives one of each flag checked below.
			Map<String, String[]> values = new HashMap<>();
			values.put(code + "A", new String[] { "Green apple", "사과" });
			values.put(code + "B", new String[] { "Banana", "" });
			values.put(code + "C", new String[] { "Cherry", "" });
			// another user's upload waiting for its save, with a code and language of this one
			String other = "insert into zenterel_lang_temp(client, l_no, lang_cd, lang_type, lang_value, lang_flag, u_no) values('100', null, ?, ?, 'Other', 'I', 'U-QA-OTHER')";
			exec(other, code + "A", "KO");
			exec(other, code + "Z", "EN");
			String preview = upload(admin, edit(xls, values));
			// Z appears only in the other user's staged rows, so its absence shows that the
			// preview lists the uploading user's rows alone.
			assertFalse(preview.contains(code + "Z"), preview);
			assertTrue(preview.matches("(?s).*" + code + "A</td>\\s*<td[^>]*>Green apple</td>.*" + code + "C</td>\\s*<td[^>]*>Cherry</td>.*"), preview);

			// the upload marks each value: U for one already there, I for a new one, D for one left empty
			String flag = "select lang_flag from zenterel_lang_temp where lang_cd=? and lang_type=?";
			assertEquals("U", one(flag, code + "A", "EN"));
			assertEquals("D", one(flag, code + "B", "KO"));
			assertEquals("I", one(flag, code + "C", "EN"));

			// A GET to the save page must be refused with 405; only the POST below commits.
			admin.get("/platform/language/language_excel_save.do");
			assertEquals(405, admin.status);
			String saved = admin.post("/platform/language/language_excel_save.do");
			assertEquals(200, admin.status);
			assertTrue(saved.contains("Green apple"));
			String after = list(admin, code);
			// After the save, A has its new value, C was added, and B's Korean value was removed.
			assertTrue(after.contains("Green apple") && after.contains("Cherry") && !after.contains("바나나"));
		} finally {
			// Removes the rows inserted for the other user directly, since no page saves or clears
			// them.
			exec("delete from zenterel_lang_temp where u_no='U-QA-OTHER'");
			delete(admin, code + "A", code + "B", code + "C");
		}
	}

	@Test
	void cacheKeepsEveryLanguageOfACodeWhoseRowsWereAddedAtDifferentTimes() throws Exception {
		Browser admin = admin();
		String label = "JSTARKPLATFORM00177"; // the title of the code view page, "Code View"
		String other = "QAY" + System.nanoTime();
		try {
			// English first, then another code's rows, then Korean: the label's rows are not stored next to each other
			Map<String, String[]> values = new HashMap<>();
			// The first upload sets English only; download of a label with no row gives a sheet to
			// which edit appends the row.
			values.put(label, new String[] { "QA view", "" });
			upload(admin, edit(download(admin, label), values));
			admin.post("/platform/language/language_excel_save.do");
			// Stores another code's rows between the label's English and Korean rows.
			add(admin, other, "Other", "다른");
			values.put(label, new String[] { "QA view", "코드 보기" });
			upload(admin, edit(download(admin, label), values));
			admin.post("/platform/language/language_excel_save.do");
			admin.get("/platform/language/language_refresh.do");
			// The code view page must show the label's new English value after the refresh.
			assertTrue(admin.get("/platform/code/code_view.do?cg_no=CG20070220AAAAAAAAAAAAMA").contains("QA view : LANGUAGE"));
		} finally {
			delete(admin, label, other);
		}
	}
}
