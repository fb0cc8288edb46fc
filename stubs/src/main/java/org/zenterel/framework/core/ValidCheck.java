/* Stand-in for the web framework's ValidCheck: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Input checks used before values reach SQL or the database.
 */
public class ValidCheck {
	public static boolean isRange(String[] allowed, String value) {
		if (allowed == null) {
			return false;
		}
		String v = value == null ? "" : value;
		for (String a : allowed) {
			if (v.equals(a)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNumber(String value) {
		return value != null && value.matches("[0-9]+");
	}

	public static boolean isSequence(String value) {
		return value != null && value.matches("[A-Z]{1,2}[0-9A-Z]{20,27}");
	}

	public static boolean isNotNull(String value, boolean trim) {
		if (value == null) {
			return false;
		}
		return !(trim ? value.trim() : value).isEmpty();
	}

	public static boolean isStringMax(String value, long max) {
		return (value == null ? 0 : value.length()) <= max;
	}

	public static boolean isNumberMax(String value, long max) {
		if (!isNumber(value)) {
			return false;
		}
		try {
			return Long.parseLong(value) <= max;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isStringSize(String value, long min, long max) {
		int len = value == null ? 0 : value.length();
		return len >= min && len <= max;
	}

	public static boolean isDate(String value) {
		if (value == null || !value.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		try {
			format.parse(value);
			return true;
		}
		catch (ParseException e) {
			return false;
		}
	}
}
