/*
 * Covers theme administration through its screens and the link between a theme and a menu group's
 * main page. One test adds, views, modifies, copies and deletes a theme. The other moves the
 * PLATFORM group onto a new theme whose view is the sign-in JSP, and checks that main.do follows
 * it and returns once the admin group is put back on the default theme. Saves carry a j_unique
 * read from the form page, and keys are cut from list pages by regex.
 */
package org.zenterel.platform.theme;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** Themes, and the theme a menu group's main page is drawn with. */
public class ThemeTest extends WebTest {
	/**
	 * The finally block posts this key with ADMIN_GROUP to put the admin group back on this theme.
	 */
	private static final String DEFAULT_THEME = "T20070220AAAAAAAAAAAA5A";
	private static final String ADMIN_GROUP = "G20070220AAAAAAAAAAADUA";
	/**
	 * View path for themes that should draw as usual.
	 */
	private static final String NAVIGATOR = "/WEB-INF/jsp/zenterel/platform/theme/navigator.jsp";

	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	private static String addTheme(Browser admin, String name, String jsp) throws Exception {
		String unique = unique(admin.get("/platform/theme/theme_add.do"));
		return admin.post("/platform/theme/theme_add_save.do", "j_unique", unique, "t_name", name, "t_text", "qa", "t_jsp", jsp);
	}

	private static String themeKey(Browser admin, String name) throws Exception {
		String list = admin.post("/platform/theme/theme_list.do", "j_param", "set", "j_page", "1", "t_name", name, "t_text", "");
		// The name must be followed by '<' in its cell; with no such row find gives null, which
		// the final assertNull relies on.
		return find(list, "fn_view\\('(zk[0-9a-f]+)'\\);\"[^>]*>\\s*<td>\\d+</td>\\s*<td[^>]*>" + name + "<");
	}

	@Test
	void administratorManagesThemes() throws Exception {
		Browser admin = admin();
		String name = "QATHEME" + System.nanoTime();
		// An empty name gets the enter-a-name message.
		assertTrue(addTheme(admin, "", NAVIGATOR).contains("명칭을 입력하세요."));
		assertTrue(addTheme(admin, name, NAVIGATOR).contains("저장되었습니다."));
		String key = themeKey(admin, name);
		assertNotNull(key);
		String view = admin.get("/platform/theme/theme_view.do?t_no=" + key);
		assertTrue(view.contains(name) && view.contains(NAVIGATOR) && view.contains("fn_delete()"));
		// the default theme offers no modify or delete
		assertFalse(admin.get("/platform/theme/theme_view.do?t_no=" + DEFAULT_THEME).contains("fn_delete(); return false;"));

		String form = admin.get("/platform/theme/theme_modify.do?t_no=" + key);
		admin.post("/platform/theme/theme_modify_save.do", "j_unique", unique(form), "t_no", key, "t_name", name + "B", "t_text", "changed", "t_jsp", NAVIGATOR);
		assertTrue(admin.body.contains("저장되었습니다."));
		assertTrue(admin.get("/platform/theme/theme_view.do?t_no=" + key).contains("changed"));

		// a copy is made and opened for editing
		String copied = admin.post("/platform/theme/theme_copy_save.do", "t_no", key);
		assertTrue(copied.contains("복사되었습니다."));
		// The copy reply sends the parent frame to the copy's modify form, which is opened here.
		String copyForm = admin.get(find(copied, "parent.location='([^']+)'"));
		// The copy's name field shows ? while its text keeps the source's changed value.
		assertTrue(copyForm.contains("name=\"t_name\" id=\"t_name\" value=\"?\"") && copyForm.contains("changed"));
		String copy = find(copyForm, "name=\"t_no\" id=\"t_no\" value=\"([^\"]+)\"");

		assertTrue(admin.post("/platform/theme/theme_delete_save.do", "t_no", copy).contains("삭제되었습니다."));
		assertTrue(admin.post("/platform/theme/theme_delete_save.do", "t_no", key).contains("삭제되었습니다."));
		assertNull(themeKey(admin, name + "B"));
	}

	@Test
	void menuGroupMovedToANewThemeOpensItsMainPageWithThatThemesView() throws Exception {
		Browser admin = admin();
		String name = "QATHEME" + System.nanoTime();
		// a theme whose view is another page than the navigator, so the main page shows which view it took
		addTheme(admin, name, "/WEB-INF/jsp/zenterel/platform/login.jsp");
		String key = themeKey(admin, name);
		assertTrue(admin.get("/platform/main.do").contains("ZENTEREL : Business Suite"));
		try {
			admin.get("/platform/theme/theme_view.do?j_tab=B&t_no=" + key);
			String groups = admin.post("/platform/auth/auth_theme_list.do", "j_param", "set", "t_no", key, "g_name", "PLATFORM", "g_text", "");
			// The lazy .*? takes the first fn_add after the PLATFORM row's fn_menuview call, i.e.
			// that group's key.
			String group = find(groups, "fn_menuview\\('[^']+','PLATFORM'\\).*?fn_add\\('(zk[0-9a-f]+)'\\)");
			assertTrue(admin.post("/platform/auth/auth_theme_add_save.do", "t_no", key, "g_no", group).contains("추가되었습니다."));
			assertTrue(admin.get("/platform/auth/auth_theme_auth_list.do?j_param=init&t_no=" + key).contains("PLATFORM"));
			// With the group on the new theme, main.do draws the sign-in JSP, known by its title.
			assertTrue(admin.get("/platform/main.do").contains("<title>Sign in</title>"));
			// a theme that a menu group uses cannot be deleted
			assertTrue(admin.post("/platform/theme/theme_delete_save.do", "t_no", key).contains("참조 데이터를 먼저 삭제하세요."));
		} finally {
			// Runs even when an assertion fails, so the admin group goes back to the default theme
			// and later tests see the usual main page.
			admin.post("/platform/auth/auth_theme_add_save.do", "t_no", DEFAULT_THEME, "g_no", ADMIN_GROUP);
		}
		assertTrue(admin.get("/platform/main.do").contains("ZENTEREL : Business Suite"));
		// Deletion now succeeds because no menu group uses the theme any more.
		assertTrue(admin.post("/platform/theme/theme_delete_save.do", "t_no", key).contains("삭제되었습니다."));
	}
}
