/*
 * Tests tree nodes through the tree screens, then through the static CodeUtils and TreeUtils
 * calls. Nodes are added under a parent via the p_tr_no of the add form and found again by name on
 * the parent's page. They are removed by removeNode after their user and general elements are
 * cleared. Element tests link the ADMIN user, a code from a group made with the CodeTest helpers,
 * and a general entry. The last test compares what the static calls return with what the screens
 * saved. Each test cleans up in finally, the code group before the node.
 */
package org.zenterel.platform.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.framework.core.DList;
import org.zenterel.platform.WebTest;
import org.zenterel.platform.code.CodeTest;
import org.zenterel.platform.core.CodeUtils;
import org.zenterel.platform.core.TreeUtils;

/** The tree of nodes, the elements linked to a node, and the static calls other code makes to codes and trees. */
public class TreeTest extends WebTest {
	/**
	 * Plain parent key under which the element and static-call tests add nodes, and whose children
	 * TreeUtils.getTreeList lists.
	 */
	private static final String USER_GROUP = "TR75E7KO3GNAAAAAAAAIUEUQ3N8K";

	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	/** Adds a node under parent (plain or encoded key); returns the save reply. */
	private static String addNode(Browser admin, String parent, String name, String sort) throws Exception {
		// The add form turns the given parent into the p_tr_no the save expects, so the save never
		// gets parent directly.
		String form = admin.post("/platform/tree/tree_add.do", "tr_no", parent);
		String pTrNo = find(form, "name=\"p_tr_no\" id=\"p_tr_no\" value=\"([^\"]*)\"");
		// tr_no is posted empty for the new node.
		return admin.post("/platform/tree/tree_add_save.do", "j_unique", unique(form), "p_tr_no", pTrNo, "tr_no", "", "tr_name", name, "tr_sort", sort, "use_flag", "Y");
	}

	/** The encoded key of the child named name, from the parent's tree page. */
	private static String nodeKey(Browser admin, String parent, String name) throws Exception {
		// The name follows the fn_view call as link text, so only a child with exactly that name
		// and a '<' after it matches.
		return find(admin.post("/platform/tree/tree_list.do", "tr_no", parent), "fn_view\\('(zk[0-9a-f]+)'\\); return false;\">" + name + "<");
	}

	/** Posts the reply's re-post form (what the browser does after a toMove reply) and returns the page. */
	private static String follow(Browser b, String reply) throws Exception {
		// The reply's jskform gives the action; its hidden inputs are resent in document order as
		// name then value.
		String action = find(reply, "<form name=\"jskform\" method=\"post\" action=\"([^\"]+)\"");
		java.util.List<String> pairs = new java.util.ArrayList<>();
		// Only inputs written with type, then name, then value in this order are matched.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(reply);
		while (m.find()) {
			pairs.add(m.group(1));
			pairs.add(m.group(2));
		}
		return b.post(action, pairs.toArray(new String[0]));
	}

	/** Deletes the node's user and general elements (code links go with their group), then the node. */
	private static void removeNode(Browser admin, String node) throws Exception {
		String td;
		for (String tab : new String[] { "A", "C" }) {
			// Tab A holds users and tab C general entries. Each pass deletes the first row's key
			// and lists again, until find returns null.
			while ((td = find(admin.post("/platform/tree/tree_data_list.do", "tr_no", node, "j_tab", tab, "j_param", "set"), "fn_delete\\('(zk[0-9a-f]+)'\\)")) != null) {
				admin.post("/platform/tree/tree_data_delete_save.do", "tr_no", node, "td_no", td);
			}
		}
		// The node goes last, since a node that still has elements is refused.
		admin.post("/platform/tree/tree_delete_save.do", "tr_no", node);
	}

	@Test
	void administratorBrowsesAddsModifiesAndDeletesNodes() throws Exception {
		Browser admin = admin();
		String name = "QANODE" + System.nanoTime();
		String root = admin.get("/platform/tree/index.do");
		assertTrue(root.contains("USER GROUP"));
		// The encoded key of the USER GROUP node on the root page.
		String userGroup = find(root, "fn_view\\('(zk[0-9a-f]+)'\\); return false;\">USER GROUP<");

		assertTrue(addNode(admin, userGroup, "", "1").contains("명칭을 입력하세요."));
		// A sort of x gets the order-must-be-a-number message.
		assertTrue(addNode(admin, userGroup, name, "x").contains("순서는 숫자 형식으로 입력하세요."));
		String saved = addNode(admin, userGroup, name, "1");
		assertTrue(saved.contains("저장되었습니다."));
		// after saving, the browser re-posts to the parent's page, which lists the new child
		assertTrue(follow(admin, saved).contains(">" + name + "</a>"));
		String node = nodeKey(admin, userGroup, name);
		assertNotNull(node);

		String page = admin.post("/platform/tree/tree_list.do", "tr_no", node);
		assertTrue(page.contains("jskui_header_sub\">" + name));
		// UP leads back to the parent
		String up = find(page, "function fn_up\\(\\)\\s*\\{\\s*jskfn.getId\\(\"tr_no\"\\).value=\"([^\"]*)\"");
		// up is the value fn_up writes into tr_no; posting it shows the parent's page with the
		// node listed.
		assertTrue(admin.post("/platform/tree/tree_list.do", "tr_no", up).contains(">" + name + "</a>"));

		String form = admin.post("/platform/tree/tree_modify.do", "tr_no", node);
		String modified = admin.post("/platform/tree/tree_modify_save.do", "j_unique", unique(form), "tr_no", node, "tr_name", name + "B", "tr_sort", "2", "use_flag", "Y");
		assertTrue(follow(admin, modified).contains("jskui_header_sub\">" + name + "B"));

		// the node's name translated in the language popup opened from its page
		String popup = admin.get("/platform/language/language_modify.do?lang_kind=TREE&lang_cd=" + find(page, "fn_lang_popup\\('([^']+)'\\)"));
		// The page's fn_lang_popup value opens the popup, whose lang_cd field gives the key used
		// by the save and the language list.
		String trNo = find(popup, "name=\"lang_cd\" id=\"lang_cd\" value=\"([^\"]+)\"");
		// lang_type and lang_value repeat as pairs, EN then KO, one per language.
		admin.post("/platform/language/language_modify_save.do", "j_unique", unique(popup), "lang_kind", "TREE", "lang_cd", trNo, "lang_type", "EN", "lang_value", name + " en",
				"lang_type", "KO", "lang_value", name + " 노드");
		String translations = admin.post("/platform/language/language_list.do", "j_param", "set", "j_tab", "TREE", "lang_value", trNo);
		assertTrue(translations.contains(name + " en") && translations.contains(name + " 노드"));

		// a node with a child cannot be deleted; its leaf can, then the node itself
		addNode(admin, node, name + "LEAF", "1");
		String leaf = nodeKey(admin, node, name + "LEAF");
		// Refused while the leaf remains; after the leaf is deleted the same call succeeds.
		assertTrue(admin.post("/platform/tree/tree_delete_save.do", "tr_no", node).contains("참조 데이터를 먼저 삭제하세요."));
		assertTrue(admin.post("/platform/tree/tree_delete_save.do", "tr_no", leaf).contains("삭제되었습니다."));
		assertTrue(admin.post("/platform/tree/tree_delete_save.do", "tr_no", node).contains("삭제되었습니다."));
		assertFalse(admin.post("/platform/tree/tree_list.do", "tr_no", userGroup).contains(name));
	}

	@Test
	void administratorLinksUsersCodesAndGeneralEntriesToANode() throws Exception {
		Browser admin = admin();
		String name = "QANODE" + System.nanoTime();
		addNode(admin, USER_GROUP, name, "1");
		String node = nodeKey(admin, USER_GROUP, name);
		String group = null;
		try {
			String users = admin.post("/platform/tree/tree_data_user_list.do", "tr_no", node, "j_param", "init", "u_id", "ADMIN", "u_name", "");
			// ADMIN's key from its fn_add call, posted with ck_flag X to link it.
			String admin_ = find(users, "fn_add\\('(zk[0-9a-f]+)',this\\)");
			admin.post("/platform/tree/tree_data_user_merge_save.do", "tr_no", node, "u_no", admin_, "ck_flag", "X");
			// Status 200 on the merge, then tab A must list ADMIN.
			assertEquals(200, admin.status);
			assertTrue(admin.post("/platform/tree/tree_data_list.do", "tr_no", node, "j_tab", "A", "j_param", "set").contains("<td>ADMIN</td>"));

			String groupName = "QAGRP" + System.nanoTime();
			CodeTest.addGroup(admin, groupName);
			group = CodeTest.groupKey(admin, groupName);
			CodeTest.addItem(admin, group, "QC1", "Linked", "1");
			String codes = admin.post("/platform/tree/tree_data_code_list.do", "tr_no", node, "j_param", "init", "cg_name", groupName, "c_code", "", "c_text", "");
			admin.post("/platform/tree/tree_data_code_merge_save.do", "tr_no", node, "c_no", find(codes, "fn_add\\('(zk[0-9a-f]+)',this\\)"), "ck_flag", "X");
			assertTrue(admin.post("/platform/tree/tree_data_list.do", "tr_no", node, "j_tab", "B", "j_param", "set").contains("<td>QC1</td>"));

			// An empty td_code gets the enter-a-code message.
			assertTrue(admin.post("/platform/tree/tree_data_general_add_save.do", "tr_no", node, "td_code", "", "td_text", "x").contains("코드를 입력하세요."));
			assertTrue(admin.post("/platform/tree/tree_data_general_add_save.do", "tr_no", node, "td_code", "G1", "td_text", "General").contains("추가되었습니다."));
			String general = admin.post("/platform/tree/tree_data_list.do", "tr_no", node, "j_tab", "C", "j_param", "set");
			assertTrue(general.contains("<td>G1</td>"));
			String td = find(general, "fn_delete\\('(zk[0-9a-f]+)'\\)");

			// a delete that finds nothing to delete does not claim it deleted something
			assertFalse(admin.post("/platform/tree/tree_data_delete_save.do", "tr_no", node, "td_no", "").contains("삭제되었습니다."));
			assertTrue(admin.post("/platform/tree/tree_data_delete_save.do", "tr_no", node, "td_no", td).contains("삭제되었습니다."));
			assertFalse(admin.post("/platform/tree/tree_data_list.do", "tr_no", node, "j_tab", "C", "j_param", "set").contains("<td>G1</td>"));
			// a node that still has elements cannot be deleted
			assertTrue(admin.post("/platform/tree/tree_delete_save.do", "tr_no", node).contains("참조 데이터를 먼저 삭제하세요."));
		} finally {
			// group is still null if the test failed before the code group existed, so no code
			// delete is posted.
			if (group != null) {
				admin.post("/platform/code/code_delete_save.do", "cg_no", group);
			}
			removeNode(admin, node);
		}
	}

	@Test
	void staticCallsReturnWhatTheScreensSaved() throws Exception {
		Browser admin = admin();
		String name = "QANODE" + System.nanoTime();
		String groupName = "QAGRP" + System.nanoTime();
		CodeTest.addGroup(admin, groupName);
		String group = CodeTest.groupKey(admin, groupName);
		addNode(admin, USER_GROUP, name, "1");
		String node = nodeKey(admin, USER_GROUP, name);
		try {
			CodeTest.addItem(admin, group, "S2", "Second", "2");
			CodeTest.addItem(admin, group, "S1", "First", "1");
			// The group number for CodeUtils is read from the view's fn_lang_popup call, not the
			// encoded zk key.
			String cgNo = find(admin.get("/platform/code/code_view.do?cg_no=" + group), "fn_lang_popup\\('([^']+)'\\)");
			DList codes = CodeUtils.getCodeList(cgNo);
			// Items went in as S2 (sort 2) then S1 (sort 1); S1 comes back first, so index 1 holds
			// Second.
			assertEquals(2, codes.size());
			assertEquals("S1", codes.getString(0, "c_code"));
			assertEquals("Second", codes.getString(1, "c_text"));
			// The same group, looked up by name instead of number, gives the same two items.
			assertEquals(2, CodeUtils.getCodeListName(groupName).size());

			String nodeNo = find(admin.post("/platform/tree/tree_list.do", "tr_no", node), "fn_lang_popup\\('([^']+)'\\)");
			// The language form's lang_cd gives the node's plain tr_no, the key TreeUtils is
			// called with.
			String trNo = find(admin.post("/platform/language/language_modify.do", "lang_kind", "TREE", "lang_cd", nodeNo), "name=\"lang_cd\" id=\"lang_cd\" value=\"([^\"]+)\"");
			assertEquals(name, TreeUtils.getTreeInfo(trNo).getString("tr_name"));
			DList children = TreeUtils.getTreeList(USER_GROUP);
			boolean listed = false;
			// Walks every child and ORs each match in, so listed stays true once the node is seen.
			while (children.next()) {
				listed |= children.equals("tr_no", trNo);
			}
			assertTrue(listed);

			String users = admin.post("/platform/tree/tree_data_user_list.do", "tr_no", node, "j_param", "init", "u_id", "ADMIN", "u_name", "");
			admin.post("/platform/tree/tree_data_user_merge_save.do", "tr_no", node, "u_no", find(users, "fn_add\\('(zk[0-9a-f]+)',this\\)"), "ck_flag", "X");
			String codeList = admin.post("/platform/tree/tree_data_code_list.do", "tr_no", node, "j_param", "init", "cg_name", groupName, "c_code", "S1", "c_text", "");
			admin.post("/platform/tree/tree_data_code_merge_save.do", "tr_no", node, "c_no", find(codeList, "fn_add\\('(zk[0-9a-f]+)',this\\)"), "ck_flag", "X");
			admin.post("/platform/tree/tree_data_general_add_save.do", "tr_no", node, "td_code", "G9", "td_text", "Ninth");

			// Row 0 of each list must hold the element linked above; the general list must hold
			// exactly one.
			assertEquals("ADMIN", TreeUtils.getTreeUserList(trNo).getString(0, "u_id"));
			assertEquals("S1", TreeUtils.getTreeCodeList(trNo).getString(0, "c_code"));
			DList general = TreeUtils.getTreeGeneralList(trNo);
			assertEquals(1, general.size());
			assertEquals("Ninth", general.getString(0, "td_text"));
		} finally {
			admin.post("/platform/code/code_delete_save.do", "cg_no", group);
			removeNode(admin, node);
		}
	}
}
