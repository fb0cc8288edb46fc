/*
 * Drives the code-group pages through an admin Browser, each test naming its group with
 * System.nanoTime so runs never meet earlier data. The static helpers work as a chain: addGroup
 * reads the add page first because its j_unique token must go with the save, groupKey and itemKey
 * scrape the encoded zk key out of the list's fn_view calls, and every later view, modify or
 * delete request is addressed by that key. The second and third tests delete their group in a
 * finally block, so a failed assertion still removes it.
 */
package org.zenterel.platform.code;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.platform.WebTest;

/** Code groups, the codes inside a group, and translating a group's name in the language popup. */
public class CodeTest extends WebTest {

	/**
	 * Runs once for the class, so all tests share the one server started through WebTest.
	 */
	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	/**
	 * Returns the save reply body so callers can look for the saved or refused message; an empty
	 * name gets the refusal, as the first test checks.
	 */
	public static String addGroup(Browser admin, String name) throws Exception {
		String unique = unique(admin.get("/platform/code/code_add.do"));
		return admin.post("/platform/code/code_add_save.do", "j_unique", unique, "cg_name", name, "cg_text", "qa", "use_flag", "Y");
	}

	/** The group's encoded key from the list searched by name (the list shows the translated name). */
	public static String groupKey(Browser admin, String name) throws Exception {
		// Searches page 1 filtered by name; find yields null when no row matches, which the delete
		// step relies on to show the group is gone.
		String list = admin.post("/platform/code/code_list.do", "j_param", "set", "j_page", "1", "cg_name", name, "cg_text", "");
		return find(list, "fn_view\\('(zk[0-9a-f]+)'\\);");
	}

	/**
	 * c_no is left blank and the sort order goes as text, so a test can send a non-numeric order
	 * and see it refused.
	 */
	public static String addItem(Browser admin, String group, String code, String text, String sort) throws Exception {
		return admin.post("/platform/code/code_item_add_save.do", "cg_no", group, "c_no", "", "c_code", code, "c_text", text, "c_sort", sort, "use_flag", "Y");
	}

	/** The item's encoded key from the group's code list. */
	public static String itemKey(Browser admin, String group, String code) throws Exception {
		String list = admin.get("/platform/code/code_item_list.do?j_param=init&cg_no=" + group);
		// The pattern takes the key from the row whose second fn_view argument equals code; code
		// goes into the regex as it is, so it must stay free of regex metacharacters.
		return find(list, "fn_view\\('(zk[0-9a-f]+)','" + code + "'");
	}

	@Test
	void administratorManagesCodeGroups() throws Exception {
		Browser admin = admin();
		// For example QAGRP123456789, a name no other group has, so the name search in groupKey
		// finds only this group.
		String name = "QAGRP" + System.nanoTime();
		assertTrue(addGroup(admin, "").contains("명칭을 입력하세요."));
		assertTrue(addGroup(admin, name).contains("저장되었습니다."));
		String key = groupKey(admin, name);
		assertNotNull(key);
		// sorted by registration date, newest first: the new group heads the unfiltered list
		String sorted = admin.post("/platform/code/code_list.do", "j_param", "set", "cg_name", "", "cg_text", "", "jskvar_sort", "a_date", "jskvar_sort_type", "desc");
		// The newest-first sort must put this group's key in the first fn_view call of the page.
		assertEquals(key, find(sorted, "fn_view\\('(zk[0-9a-f]+)'\\);"));
		assertTrue(admin.get("/platform/code/code_view.do?cg_no=" + key).contains("Code View : " + name));

		// Posting the key to the modify page yields a fresh j_unique token; the save then changes
		// name, text and use flag together.
		String unique = unique(admin.post("/platform/code/code_modify.do", "cg_no", key));
		admin.post("/platform/code/code_modify_save.do", "j_unique", unique, "cg_no", key, "cg_name", name + "B", "cg_text", "changed", "use_flag", "N");
		assertTrue(admin.body.contains("저장되었습니다."));
		// The change log keeps the old cg_name value, so finding it under the original name with
		// the CODEGROUP key shows the modify was recorded.
		assertEquals("CODEGROUP", one("select c.ch_key from zenterel_change c join zenterel_change_data d on d.ch_no=c.ch_no where d.ch_table='zenterel_code_group' and d.ch_column='cg_name' and d.ch_value=?", name));
		String view = admin.get("/platform/code/code_view.do?cg_no=" + key);
		assertTrue(view.contains(name + "B") && view.contains("changed"));
		// The history tab H names the account that made the change.
		assertTrue(admin.get("/platform/code/code_view.do?j_tab=H&cg_no=" + key).contains("ADMIN (ADMINISTRATOR)"));

		assertTrue(admin.post("/platform/code/code_delete_save.do", "cg_no", key).contains("삭제되었습니다."));
		// After the delete, a search for the renamed group finds no row and groupKey returns null.
		assertNull(groupKey(admin, name + "B"));
		// the language and timezone groups cannot be deleted
		assertTrue(admin.post("/platform/code/code_delete_save.do", "cg_no", "CG20070220AAAAAAAAAAAAMA").contains("삭제가 불가능합니다."));
	}

	@Test
	void administratorManagesTheCodesOfAGroup() throws Exception {
		Browser admin = admin();
		String name = "QAGRP" + System.nanoTime();
		// Adding is not asserted here because the first test covers it.
		addGroup(admin, name);
		String group = groupKey(admin, name);
		try {
			String saved = addItem(admin, group, "C1", "One", "1");
			assertTrue(saved.contains("저장되었습니다."));
			// the reply reloads the item list, which must open on the key it is given
			String reload = find(saved, "parent.location='([^']+)'");
			// Each item shows in the list as a quoted tuple of code, text, order and use flag,
			// which these checks match on.
			assertTrue(admin.get(reload).contains("'C1','One','1','Y'"));
			assertTrue(addItem(admin, group, "C2", "Two", "2").contains("저장되었습니다."));
			// Three refusals: C1 is already in the group, x is not a number for the order, and a
			// blank code is missing.
			assertTrue(addItem(admin, group, "C1", "Again", "3").contains("이미 등록된 코드입니다."));
			assertTrue(addItem(admin, group, "C3", "Three", "x").contains("순서는 숫자를 입력하세요."));
			assertTrue(addItem(admin, group, "", "None", "1").contains("코드를 입력하세요."));

			String c2 = itemKey(admin, group, "C2");
			// Renaming C2 to C1, which the first item still holds, is refused the same way as a
			// duplicate add.
			assertTrue(admin.post("/platform/code/code_item_modify_save.do", "cg_no", group, "c_no", c2, "c_code", "C1", "c_text", "x", "c_sort", "2", "use_flag", "Y")
					.contains("이미 등록된 코드입니다."));
			assertTrue(admin.post("/platform/code/code_item_modify_save.do", "cg_no", group, "c_no", c2, "c_code", "C2X", "c_text", "TwoX", "c_sort", "5", "use_flag", "N")
					.contains("수정되었습니다."));
			// C1's key is read only now, after the refused rename left both codes as they were.
			String c1 = itemKey(admin, group, "C1");
			assertTrue(admin.post("/platform/code/code_item_delete_save.do", "cg_no", group, "c_no", c1, "c_code", "C1").contains("삭제되었습니다."));

			// The final list must show C2's new code, text, order 5 and flag N, and no row for the
			// deleted C1.
			String list = admin.get("/platform/code/code_item_list.do?j_param=init&cg_no=" + group);
			assertTrue(list.contains("'C2X','TwoX','5','N'"));
			assertFalse(list.contains("'C1'"));
		} finally {
			admin.post("/platform/code/code_delete_save.do", "cg_no", group);
		}
	}

	@Test
	void groupNameTranslatedInThePopupShowsInTheUsersLanguage() throws Exception {
		Browser admin = admin();
		String name = "QAGRP" + System.nanoTime();
		String koUser = "QAKO" + System.nanoTime();
		addGroup(admin, name);
		String group = groupKey(admin, name);
		try {
			// The popup is opened by the encoded key, but its lang_cd field holds the group's
			// CG-prefixed number, which the save below has to send.
			String popup = admin.get("/platform/language/language_modify.do?lang_kind=CODE&lang_cd=" + group);
			String langCd = find(popup, "name=\"lang_cd\" id=\"lang_cd\" value=\"([^\"]+)\"");
			assertTrue(langCd.startsWith("CG"));
			// lang_type and lang_value repeat as pairs, EN then KO, so one save stores both
			// translations.
			admin.post("/platform/language/language_modify_save.do", "j_unique", unique(popup), "lang_kind", "CODE", "lang_cd", langCd,
					"lang_type", "EN", "lang_value", name + " en", "lang_type", "KO", "lang_value", name + " 한국어");
			assertTrue(admin.body.contains("저장되었습니다.") && admin.body.contains("top.close()"));
			// The refresh reloads the stored translations, after which the admin's view shows the
			// EN text.
			admin.get("/platform/language/language_refresh.do");
			assertTrue(admin.get("/platform/code/code_view.do?cg_no=" + group).contains(name + " en"));

			// A new user whose language is KO must see the Korean translation in the same search.
			addUser(admin, koUser, "Qa_pass1234!", "N", DEFAULT_POLICY, "KO");
			Browser ko = new Browser().login(koUser, "Qa_pass1234!");
			String list = ko.post("/platform/code/code_list.do", "j_param", "set", "cg_name", name, "cg_text", "");
			assertTrue(list.contains(name + " 한국어"), list);
		} finally {
			admin.post("/platform/code/code_delete_save.do", "cg_no", group);
			// The user's key comes from the list row pairing the id with its zk key; if the user
			// was never created find gives null and the delete is skipped.
			String users = admin.post("/platform/user/user_list.do", "j_param", "set", "u_id", koUser);
			String userKey = find(users, "fn_view\\('" + koUser + "','(zk[0-9a-f]+)'\\)");
			if (userKey != null) {
				admin.post("/platform/user/user_delete_save.do", "u_no", userKey);
			}
		}
	}
}
