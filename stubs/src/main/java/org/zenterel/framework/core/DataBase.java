/* Stand-in for the web framework's DataBase: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.zenterel.framework.core.hs.RequestThread;

/**
 * Statement handle on the current thread's JDBC connection.
 * query() appends SQL text (";name" text macros from defineText are pasted in at append time);
 * ":name" placeholders (outside quoted literals, "::" left alone) are bound by name, whatever
 * its case, with set() before or after prepare(); names the SQL lacks are ignored and an empty
 * String binds as SQL NULL. After execute() the next query(), set() or defineArray() starts a
 * new statement on the same handle.
 */
public class DataBase {
	private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<Connection>();
	private static final int WARN_ROW_COUNT = 1000;

	private final StringBuilder sql = new StringBuilder();
	private final Map<String, String> texts = new HashMap<String, String>();
	private final Map<String, Integer> arrays = new HashMap<String, Integer>();
	private final Map<String, Object> values = new HashMap<String, Object>();
	private boolean executed = false;
	private boolean paged = false;
	private int page = 1;
	private int pageRows = 0;
	private int warnRowCount = WARN_ROW_COUNT;
	private PreparedStatement batch;
	private List<String> batchNames;
	private DList result = new DList();

	/* ---- connection ---- */

	private static Connection connection() throws Exception {
		Connection con = CONNECTION.get();
		if (con != null) {
			try {
				if (con.isValid(5)) {
					return con;
				}
			}
			catch (SQLException e) {
				// reopened below
			}
			try {
				con.close();
			}
			catch (SQLException e) {
				// already gone
			}
			CONNECTION.remove();
		}
		JConfig conf = JConfig.getInstance();
		String url = conf.getString("DB.url");
		if (url != null && url.startsWith("jdbc:mariadb:")) {
			try {
				Class.forName("org.mariadb.jdbc.Driver");
			}
			catch (ClassNotFoundException e) {
				// left to DriverManager
			}
		}
		con = DriverManager.getConnection(url, conf.getString("DB.user"), conf.getString("DB.password"));
		con.setAutoCommit(true);
		if ("MARIADB".equals(CoreUtils.getDBMS())) {
			try (Statement st = con.createStatement()) {
				st.execute("SET SESSION sql_mode=CONCAT(@@sql_mode, ',PIPES_AS_CONCAT')");
			}
		}
		CONNECTION.set(con);
		return con;
	}

	/* ---- statement building ---- */

	private void startIfExecuted() {
		if (executed) {
			sql.setLength(0);
			arrays.clear();
			values.clear();
			paged = false;
			page = 1;
			pageRows = 0;
			executed = false;
		}
	}

	public void query(String text) {
		startIfExecuted();
		if (sql.length() > 0) {
			sql.append(' ');
		}
		sql.append(expandText(text == null ? "" : text));
	}

	public void defineText(String name, String text) {
		texts.put(DData.key(name), text == null ? "" : text);
	}

	public void defineArray(String name, int size) {
		startIfExecuted();
		arrays.put(DData.key(name), Integer.valueOf(size));
	}

	public void prepare() {
		paged = false;
	}

	public void preparePage() {
		paged = true;
	}

	public void setWarnRowCount(int rows) {
		warnRowCount = rows;
	}

	private static boolean isNameChar(char c) {
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_';
	}

	/** Pastes defineText values over ";name" (name read in full). */
	private String expandText(String text) {
		if (texts.isEmpty() || text.indexOf(';') < 0) {
			return text;
		}
		StringBuilder out = new StringBuilder();
		int n = text.length();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			if (c == ';' && i + 1 < n && isNameChar(text.charAt(i + 1))) {
				int j = i + 1;
				while (j < n && isNameChar(text.charAt(j))) {
					j++;
				}
				String value = texts.get(DData.key(text.substring(i + 1, j)));
				if (value != null) {
					out.append(value);
					i = j - 1;
					continue;
				}
			}
			out.append(c);
		}
		return out.toString();
	}

	/** Turns ":name" into "?" (defineArray names into n of them), collecting the bind names in order. */
	private String parse(String text, List<String> names) {
		StringBuilder out = new StringBuilder();
		char quote = 0;
		int n = text.length();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			if (quote != 0) {
				out.append(c);
				if (c == '\\' && quote != '`' && i + 1 < n) {
					out.append(text.charAt(++i));
				}
				else if (c == quote) {
					quote = 0;
				}
				continue;
			}
			if (c == '\'' || c == '"' || c == '`') {
				quote = c;
				out.append(c);
				continue;
			}
			if (c == ':' && i + 1 < n && text.charAt(i + 1) == ':') {
				out.append("::");
				i++;
				continue;
			}
			if (c == ':' && i + 1 < n && isNameChar(text.charAt(i + 1))) {
				int j = i + 1;
				while (j < n && isNameChar(text.charAt(j))) {
					j++;
				}
				String name = DData.key(text.substring(i + 1, j));
				Integer size = arrays.get(name);
				if (size == null) {
					out.append('?');
					names.add(name);
				}
				else if (size.intValue() <= 0) {
					out.append("null");
				}
				else {
					for (int k = 0; k < size.intValue(); k++) {
						out.append(k == 0 ? "?" : ", ?");
						names.add(name + "__" + k);
					}
				}
				i = j - 1;
				continue;
			}
			out.append(c);
		}
		return out.toString();
	}

	/* ---- binding and paging ---- */

	public void set(String name, String value) {
		startIfExecuted();
		values.put(DData.key(name), value == null || value.isEmpty() ? null : value);
	}

	public void set(String name, int value) {
		startIfExecuted();
		values.put(DData.key(name), Integer.valueOf(value));
	}

	public void set(String name, ArrayList values) {
		set(name, values, false);
	}

	/** Binds the elements to the placeholders defineArray made; decode=true runs each through CoreUtils.toDecode first. */
	public void set(String name, ArrayList values, boolean decode) {
		startIfExecuted();
		String ip = "";
		String sessionId = "";
		if (decode) {
			RequestObject ro = RequestThread.getRequestObject();
			if (ro != null) {
				ip = ro.getIp();
				sessionId = ro.getSessionId();
			}
		}
		for (int k = 0; values != null && k < values.size(); k++) {
			Object item = values.get(k);
			String value = item == null ? null : item.toString();
			if (decode) {
				value = CoreUtils.toDecode(ip, sessionId, value);
			}
			this.values.put(DData.key(name) + "__" + k, value == null || value.isEmpty() ? null : value);
		}
	}

	public void setPage(int page, int rows) {
		this.page = page < 1 ? 1 : page;
		this.pageRows = rows < 0 ? 0 : rows;
	}

	private int bind(PreparedStatement ps, List<String> names) throws SQLException {
		int index = 0;
		for (String name : names) {
			index++;
			Object value = values.get(name);
			if (value instanceof Integer) {
				ps.setInt(index, ((Integer) value).intValue());
			}
			else if (value == null) {
				ps.setNull(index, Types.VARCHAR);
			}
			else {
				ps.setString(index, value.toString());
			}
		}
		return index;
	}

	/* ---- execution ---- */

	public void execute() throws Exception {
		List<String> names = new ArrayList<String>();
		String text = parse(sql.toString(), names);
		Connection con = connection();
		try {
			if (paged) {
				executePage(con, text, names);
			}
			else {
				try (PreparedStatement ps = con.prepareStatement(text)) {
					bind(ps, names);
					if (ps.execute()) {
						try (ResultSet rs = ps.getResultSet()) {
							result = read(rs);
						}
					}
					else {
						result = new DList();
					}
				}
			}
		}
		finally {
			executed = true;
		}
	}

	/** Counts all rows, then reads the page's window (the wrapper follows the DBMS setting). */
	private void executePage(Connection con, String text, List<String> names) throws Exception {
		int total = 0;
		try (PreparedStatement ps = con.prepareStatement("select count(*) from (" + text + ") zenterel_count")) {
			bind(ps, names);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					total = rs.getInt(1);
				}
			}
		}
		int offset = (page - 1) * pageRows;
		String dbms = CoreUtils.getDBMS();
		String windowed = text;
		int first = 0;
		int second = 0;
		if (pageRows > 0) {
			if ("ORACLE".equals(dbms)) {
				windowed = "select * from (select zenterel_x.*, rownum zenterel_rn from (" + text + ") zenterel_x where rownum <= ?) where zenterel_rn > ?";
				first = offset + pageRows;
				second = offset;
			}
			else if ("MSSQL".equals(dbms)) {
				windowed = "select * from (" + text + ") zenterel_x where zenterel_row > ? and zenterel_row <= ?";
				first = offset;
				second = offset + pageRows;
			}
			else if ("POSTGRESQL".equals(dbms)) {
				windowed = text + " limit ? offset ?";
				first = pageRows;
				second = offset;
			}
			else {
				windowed = text + " limit ?,?";
				first = offset;
				second = pageRows;
			}
		}
		try (PreparedStatement ps = con.prepareStatement(windowed)) {
			int index = bind(ps, names);
			if (pageRows > 0) {
				ps.setInt(index + 1, first);
				ps.setInt(index + 2, second);
			}
			try (ResultSet rs = ps.executeQuery()) {
				result = read(rs);
			}
		}
		result.total = total;
		result.page = page;
		result.rows = pageRows > 0 ? pageRows : total;
	}

	private DList read(ResultSet rs) throws SQLException {
		DList list = new DList();
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		String[] labels = new String[count + 1];
		for (int c = 1; c <= count; c++) {
			labels[c] = meta.getColumnLabel(c).toLowerCase(Locale.ROOT);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		while (rs.next()) {
			DData row = new DData();
			for (int c = 1; c <= count; c++) {
				int type = meta.getColumnType(c);
				String value;
				if (type == Types.TIMESTAMP || type == Types.TIMESTAMP_WITH_TIMEZONE) {
					Timestamp ts = rs.getTimestamp(c);
					value = ts == null ? null : format.format(ts);
				}
				else {
					value = rs.getString(c);
				}
				row.put(labels[c], value);
			}
			list.add(row);
		}
		if (warnRowCount > 0 && list.size() > warnRowCount) {
			JLog.sys("DataBase: " + list.size() + " rows (warning above " + warnRowCount + ")");
		}
		warnRowCount = WARN_ROW_COUNT;
		return list;
	}

	public void addBatch() throws Exception {
		if (batch == null) {
			batchNames = new ArrayList<String>();
			batch = connection().prepareStatement(parse(sql.toString(), batchNames));
		}
		bind(batch, batchNames);
		batch.addBatch();
	}

	public void executeBatch() throws Exception {
		try {
			if (batch != null) {
				batch.executeBatch();
			}
		}
		finally {
			if (batch != null) {
				batch.close();
			}
			batch = null;
			batchNames = null;
			result = new DList();
			executed = true;
		}
	}

	/* ---- results ---- */

	public DList getDList() {
		result.init();
		return result;
	}

	public DData getDData() {
		return result.size() > 0 ? result.getRow(0).copy() : new DData();
	}

	public String getString(String name) {
		return result.getString(0, name);
	}

	public int getInt(String name) {
		return result.getInt(0, name);
	}

	public boolean getBoolean(String name) {
		return result.size() > 0 && "true".equalsIgnoreCase(result.getString(0, name).trim());
	}
}
