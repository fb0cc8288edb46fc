package org.zenterel.platform.user;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.zenterel.framework.core.JConfig;
import org.zenterel.platform.WebTest;

/** Test users made through the admin's user screen, and plain SQL for checking the tables. */
public final class Accounts extends WebTest {
	private Accounts() {
	}

	public static String newId(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
	}

	/** Adds a user under the DEFAULT policy through user_add_save.do; returns its u_no. */
	public static String add(Browser admin, String id, String pw, String pwInit) throws Exception {
		String form = admin.get("/platform/user/user_add.do");
		admin.post("/platform/user/user_add_save.do", "j_unique", unique(form), "u_id", id, "use_pw", "Y", "u_pw", pw, "u_pw_c", pw, "pw_init", pwInit,
				"u_name", "Test " + id, "u_lang", "EN", "u_timezone", "+09:00", "s_no", "S20070220AAAAAAAAAAAA4A", "e_date", "9999-12-31", "block_flag", "N");
		return one("select u_no from zenterel_user where u_id=?", id.toUpperCase());
	}

	/** The first column of the first row, or null. */
	public static String one(String sql, Object... args) throws Exception {
		try (Connection con = connect(); PreparedStatement st = prepare(con, sql, args); ResultSet rs = st.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public static int exec(String sql, Object... args) throws Exception {
		try (Connection con = connect(); PreparedStatement st = prepare(con, sql, args)) {
			return st.executeUpdate();
		}
	}

	private static Connection connect() throws Exception {
		JConfig conf = JConfig.getInstance();
		return DriverManager.getConnection(conf.getString("DB.url"), conf.getString("DB.user"), conf.getString("DB.password"));
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... args) throws Exception {
		PreparedStatement st = con.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i]);
		}
		return st;
	}
}
