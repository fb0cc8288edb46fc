/* Stand-in for the web framework's DList: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows with a cursor: a fresh or re-initialised list sits before the first row, next() moves to
 * the next one and i is the 1-based number of the current row. total, page and rows describe the
 * page the list holds (after DataBase.preparePage/setPage: all matching rows, page number, rows
 * per page; otherwise the list is one page holding all its rows).
 */
public class DList {
	public int i = 0;
	public int step = 0;
	public int total = 0;
	public int page = 1;
	public int rows = 0;

	private final List<DData> list = new ArrayList<DData>();

	public DList() {
	}

	/** Appends positional values as columns named "0", "1", ... */
	public void add(String[] row) {
		DData data = new DData();
		if (row != null) {
			for (int n = 0; n < row.length; n++) {
				data.set(String.valueOf(n), row[n]);
			}
		}
		add(data);
	}

	public void add(DData row) {
		list.add(row == null ? new DData() : row);
		step = list.size();
		total++;
		rows++;
	}

	public boolean next() {
		if (i < list.size()) {
			i++;
			return true;
		}
		return false;
	}

	public void init() {
		i = 0;
	}

	public boolean isFirst() {
		return i == 1 && !list.isEmpty();
	}

	public boolean isLast() {
		return i > 0 && i == list.size();
	}

	public int size() {
		return list.size();
	}

	public boolean isNull() {
		return list.isEmpty();
	}

	public int getCountDesc() {
		return total - (page - 1) * rows - (i - 1);
	}

	public int getCountAsc() {
		return (page - 1) * rows + i;
	}

	/** Row by 0-based index (DataBase reads the first row). */
	DData getRow(int row) {
		return list.get(row);
	}

	private DData current() {
		if (i < 1 || i > list.size()) {
			return null;
		}
		return list.get(i - 1);
	}

	public String getString(String name) {
		DData row = current();
		return row == null ? "" : row.getString(name);
	}

	public int getInt(String name) {
		DData row = current();
		return row == null ? 0 : row.getInt(name);
	}

	public boolean nullString(String name) {
		return getString(name).isEmpty();
	}

	public boolean equals(String name, String value) {
		return getString(name).equals(value);
	}

	public DData getDData() {
		DData row = current();
		return row == null ? new DData() : row.copy();
	}

	public String getString(int row, String name) {
		if (row < 0 || row >= list.size()) {
			return "";
		}
		return list.get(row).getString(name);
	}

	public int getInt(int row, String name) {
		if (row < 0 || row >= list.size()) {
			return 0;
		}
		return list.get(row).getInt(name);
	}
}
