/* Stand-in for the web framework's DData: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One record: name -> value (kept as Objects). Names are matched whatever their case (kept in
 * lower case), as result columns come back with lower-cased labels.
 */
public class DData {
	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public DData() {
	}

	static String key(String name) {
		return name == null ? "" : name.toLowerCase(Locale.ROOT);
	}

	/** Stores a value as it is (rows read from the database, copies). */
	void put(String name, Object value) {
		map.put(key(name), value);
	}

	public void set(String name, String value) {
		put(name, value);
	}

	public void set(String name, boolean value) {
		put(name, Boolean.valueOf(value));
	}

	public void set(String name, int value) {
		put(name, Integer.valueOf(value));
	}

	/** Stores any object (the dispatcher hands a UserBean or a nested DData to the control service). */
	public void set(String name, Object value) {
		put(name, value);
	}

	public Object get(String name) {
		return map.get(key(name));
	}

	public String getString(String name) {
		Object value = map.get(key(name));
		return value == null ? "" : String.valueOf(value);
	}

	public int getInt(String name) {
		Object value = map.get(key(name));
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		String s = value == null ? "" : String.valueOf(value).trim();
		try {
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(s);
			}
			catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	public boolean getBoolean(String name) {
		Object value = map.get(key(name));
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		return value != null && "true".equalsIgnoreCase(String.valueOf(value).trim());
	}

	public DData getDData(String name) {
		Object value = map.get(key(name));
		return value instanceof DData ? (DData) value : new DData();
	}

	public boolean equals(String name, String value) {
		return getString(name).equals(value);
	}

	public boolean nullString(String name) {
		return getString(name).isEmpty();
	}

	public boolean isNull() {
		return map.isEmpty();
	}

	public Set<String> keySet() {
		return map.keySet();
	}

	/** A copy holding the same values. */
	DData copy() {
		DData data = new DData();
		data.map.putAll(map);
		return data;
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
