/*
 * Covers the administrator's user screens end to end. list() posts the search form. key() takes a
 * user's encoded key from the list row in the caller's session, since keys are bound to a session,
 * and modify() and delete() act on such a key. Each test creates users with newId and works on
 * them through the screens. It checks the pages and, where it matters, database rows, then deletes
 * the users.
 */
package org.zenterel.platform.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** The administrator's user screens: list, add, view, modify, copy, delete, sign in as a user, sign-in history. */
class UserAdminTest extends WebTest {
	/**
	 * Password that passes the length rule; every user added here gets it.
	 */
	private static final String PW = "Qz7kRm5w";
	private static Browser admin;

	@BeforeAll
	static void start() throws Exception {
		startServer();
		admin = admin();
	}

	/**
	 * Builds the search post from eight fixed values (set, page number, id filter, empty name
	 * filter) followed by extra pairs such as sort fields.
	 */
	private static String list(Browser b, String page, String id, String... more) throws Exception {
		String[] pairs = new String[8 + more.length];
		System.arraycopy(new String[] {"j_param", "set", "j_page", page, "u_id", id, "u_name", ""}, 0, pairs, 0, 8);
		System.arraycopy(more, 0, pairs, 8, more.length);
		return b.post("/platform/user/user_list.do", pairs);
	}

	/** The encoded key of the user, from the list row as a browser would take it (keys are tied to the session). */
	private static String key(Browser b, String id) throws Exception {
		// Takes the second argument of this id's fn_view call in the list row; the key is only
		// valid in the session of b.
		return find(list(b, "1", id), "fn_view\\('" + id + "','([^']*)'\\)");
	}

	private static void delete(String key) throws Exception {
		// Deletes as the shared admin and asserts the success text, so a refused delete fails the
		// test.
		assertTrue(admin.post("/platform/user/user_delete_save.do", "u_no", key).contains("삭제되었습니다"), admin.body);
	}

	/** The modify form's save, multipart as the screen posts it, with the photo file or none. */
	private static String modify(String key, String name, byte[] photo) throws Exception {
		// Opens the modify form for its token, u_id and the selected s_no option (already in zk
		// form), then posts every field as multipart. An empty photo array is sent with an empty
		// file name.
		String form = admin.post("/platform/user/user_modify.do", "u_no", key);
		String sNo = find(form, "option value=\"(zk[^\"]*)\"\\s+selected");
		return admin.postMultipart("/platform/user/user_modify_save.do", "photo", photo.length > 0 ? "me.gif" : "", photo, "j_unique", unique(form), "u_no", key, "old_use_pw", "Y", "u_id", find(form, "name=\"u_id\" id=\"u_id\" value=\"([^\"]*)\""),
				"use_pw", "Y", "pw_init", "N", "u_name", name, "u_lang", "KO", "u_timezone", "+09:00", "s_no", sNo, "e_date", "2099-01-01", "block_flag", "N");
	}

	@Test
	void addViewModifyCopyDelete() throws Exception {
		String id = newId("UA");
		// The id is added in lower case; the list row below shows the upper-case form.
		assertTrue(addUser(admin, id.toLowerCase(), PW, "N", null, "EN", "u_name", "Tester " + id, "api_user_token", "t").contains("user_list.do?j_param=init"), admin.body);
		// A lower-case name search still finds the row.
		assertTrue(admin.post("/platform/user/user_list.do", "j_param", "set", "j_page", "1", "u_id", "", "u_name", "tester " + id.toLowerCase()).contains("<td>" + id + "</td>"));
		String key = key(admin, id);
		assertNotNull(key);
		assertTrue(admin.get("/platform/user/user_view.do?u_no=" + key + "&j_tab=A").contains("User View : " + id));

		// Any real image works as a photo; its byte count is compared with what the server serves
		// back.
		byte[] photo = Files.readAllBytes(Path.of("src/main/webapp/web/zenterel/platform/img/menu/jskimg_lang.gif"));
		String saved = modify(key, "Renamed " + id, photo);
		assertTrue(saved.contains("저장되었습니다") && saved.contains("action=\"/platform/user/user_view.do\""), saved);
		// The view's img link points to /common/image.do, and &amp; in it is turned back into &
		// before fetching.
		String image = find(admin.get("/platform/user/user_view.do?u_no=" + key + "&j_tab=A"), "<img src=\"(/common/image\\.do\\?[^\"]*)\"");
		assertNotNull(image, "the view shows the uploaded photo");
		assertEquals(photo.length, admin.client.send(HttpRequest.newBuilder(URI.create(base + image.replace("&amp;", "&"))).build(),
				HttpResponse.BodyHandlers.ofByteArray()).body().length);
		assertTrue(list(admin, "1", id).contains("<td>Renamed " + id + "</td>"));
		// The rename logged the old name, stored in upper case, in zenterel_change_data.
		assertNotNull(one("select ch_no from zenterel_change_data where ch_table='zenterel_user' and ch_column='u_name' and ch_value=?", "TESTER " + id));

		String[] copies = new String[2];
		for (int i = 0; i < 2; i++) { // the second copy while the first still has the placeholder id
			String copied = admin.post("/platform/user/user_copy_save.do", "u_no", key);
			assertTrue(copied.contains("복사되었습니다"), copied);
			String copyForm = admin.get(find(copied, "parent.location='([^']*)'"));
			// Each copy's form shows ? as u_id and carries the copy's own u_no, which is kept for
			// deleting it.
			assertTrue(copyForm.contains("name=\"u_id\" id=\"u_id\" value=\"?\""), copyForm);
			copies[i] = find(copyForm, "name=\"u_no\" id=\"u_no\" value=\"([^\"]*)\"");
		}
		// Both copies are deleted before the original user.
		delete(copies[0]);
		delete(copies[1]);

		delete(key);
		// Once the user is deleted, the search shows its no-results text.
		assertTrue(list(admin, "1", id).contains("결과가 없습니다"));
	}

	@Test
	void listPagesAndSorts() throws Exception {
		String prefix = newId("UP");
		// Eleven users with suffixes 10 to 20; only 15 is blocked.
		for (int i = 10; i <= 20; i++) {
			addUser(admin, prefix + i, PW, "N", null, "EN", "u_name", "Pager", "block_flag", i == 15 ? "Y" : "N", "api_user_token", "t");
		}
		// Page 2 holds the user ending in 20 but not the one ending in 19, which fits ten rows a
		// page in id order.
		String page2 = list(admin, "2", prefix);
		assertTrue(page2.contains("<td>" + prefix + "20</td>") && !page2.contains("<td>" + prefix + "19</td>"), page2);
		// Sorting block_flag in descending order puts the blocked user 15 ahead of user 10.
		String sorted = list(admin, "1", prefix, "jskvar_sort", "block_flag", "jskvar_sort_type", "desc");
		assertTrue(sorted.indexOf("<td>" + prefix + "15</td>") < sorted.indexOf("<td>" + prefix + "10</td>"), sorted);
		for (int i = 10; i <= 20; i++) {
			// A fresh key is read for each user, because delete needs the encoded form.
			delete(key(admin, prefix + i));
		}
	}

	@Test
	void addRefusesMissingFieldsTakenIdAndShortPassword() throws Exception {
		String id = newId("UC");
		// A missing id, a missing name and a three-character password are each refused, and the
		// search below confirms that none of the three was added.
		assertTrue(addUser(admin, "", PW, "N", null, "EN", "u_name", "N", "api_user_token", "t").contains("아이디를 입력하세요."), admin.body);
		assertTrue(addUser(admin, id, PW, "N", null, "EN", "u_name", "", "api_user_token", "t").contains("성명을 입력하세요."), admin.body);
		assertTrue(addUser(admin, id, "abc", "N", null, "EN", "u_name", "N", "api_user_token", "t").contains("패스워드는 최소 4자 이상을 입력하세요."), admin.body);
		assertTrue(list(admin, "1", id).contains("결과가 없습니다"));
		addUser(admin, id, PW, "N", null, "EN", "u_name", "N", "api_user_token", "t");
		// The lower-case duplicate is refused, so ids are compared without regard to case; the
		// count stays 1.
		assertTrue(addUser(admin, id.toLowerCase(), PW, "N", null, "EN", "u_name", "N", "api_user_token", "t").contains("이미 등록된 아이디입니다."), admin.body);
		assertEquals("1", one("select count(*) from zenterel_user where u_id=?", id));
		delete(key(admin, id));
	}

	@Test
	void modifyThatFailsValidationIsNotSaved() throws Exception {
		String id = newId("UM");
		addUser(admin, id, PW, "N", null, "EN", "u_name", "Kept", "api_user_token", "t");
		String key = key(admin, id);
		// An empty name with no photo fails validation.
		String body = modify(key, "", new byte[0]);
		assertTrue(body.contains("성명을 입력하세요.") && !body.contains("저장되었습니다"), body);
		// The name is still the one added, shown in upper case.
		assertTrue(list(admin, "1", id).contains("<td>KEPT</td>"));
		delete(key);
	}

	@Test
	void ownAccountCannotBeDeleted() throws Exception {
		String body = admin.post("/platform/user/user_delete_save.do", "u_no", key(admin, "ADMIN"));
		assertTrue(body.contains("본인 계정은 삭제가 불가능합니다."), body);
	}

	@Test
	void adminSignsInAsUserAndHistoryShowsSignIns() throws Exception {
		String id = newId("UL");
		addUser(admin, id, PW, "N", null, "EN", "u_name", "Login", "api_user_token", "t");
		String key = key(admin, id);
		String groups = admin.get("/platform/auth/auth_menu_list.do?u_no=" + key + "&j_param=init");
		// Grants the first group the auth list offers, so the user has a menu after signing in.
		admin.post("/platform/auth/auth_menu_add_save.do", "u_no", key, "g_no", find(groups, "fn_add\\('([^']*)'\\)"));

		// One failed and one good sign-in put both results into the history.
		new Browser().login(id, "wrong");
		new Browser().login(id, PW);
		// A separate admin session signs in as the user, so the shared admin session remains the
		// admin's for the history queries.
		Browser other = admin();
		// The key is taken in the other session, because keys are tied to the session that reads
		// them.
		assertTrue(other.post("/platform/user/user_admin_login_save.do", "u_no", key(other, id)).contains("top.document.location='/platform/index.do'"), other.body);
		other.get("/platform/index.do");
		// The main page now shows the user's id and no permission text.
		assertTrue(other.body.contains(id) && !other.body.contains("permission"), other.body);
		assertTrue(other.get("/platform/userinfo.do").contains(id), other.body);

		// With a lower-case id filter and the Fail result, only failures are listed.
		String fails = admin.post("/platform/user/user_login_history_list.do", "j_param", "set", "j_page", "1", "u_id", id.toLowerCase(), "result", "Fail");
		assertTrue(fails.contains("<td>Fail") && !fails.contains("<td>Success"), fails);
		String all = admin.post("/platform/user/user_login_history_list.do", "j_param", "set", "j_page", "1", "u_id", id, "result", "");
		// The admin's sign-in as the user is listed as Admin Login [ADMIN].
		assertTrue(all.contains("<td>Success") && all.contains("Admin Login [ADMIN]"), all);
		delete(key);
	}

	@Test
	void screenSizeIsStored() throws Exception {
		// The width depends on nanoTime, so this run's row can be picked out by it.
		int width = 10000 + (int) (System.nanoTime() % 80000);
		admin.post("/platform/user/user_screen_save.do", "u_screen_width", "" + width, "u_screen_height", "777");
		assertEquals(200, admin.status);
		// The row with that width is stored under this u_no.
		assertEquals("U20070220AAAAAAAAAAAA6A", one("select u_no from zenterel_user_screen where u_screen_width=? and u_screen_height=777", width));
		// A zero width still answers 200.
		admin.post("/platform/user/user_screen_save.do", "u_screen_width", "0", "u_screen_height", "777");
		assertEquals(200, admin.status);
		// The newest height-777 row for this u_no still has this run's width, so the zero-width
		// post did not become the latest row.
		assertEquals(width + "", one("select u_screen_width from zenterel_user_screen where u_screen_height=777 and u_no=? order by a_date desc limit 1", "U20070220AAAAAAAAAAAA6A"));
	}
}
