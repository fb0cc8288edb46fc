/* Stand-in for the web framework's DateUtils: a small working replacement written from its callers. */
package org.zenterel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Server-time formatting and date arithmetic.
 */
public class DateUtils {
	/** Current server time in the SimpleDateFormat pattern. */
	public static String getTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** Reformats a yyyyMMddHHmmss (or yyyyMMdd) value; "" pattern means "yyyy-MM-dd HH:mm:ss"; "" input gives "". */
	public static String getTime(String format, String datetime) {
		Date date = parse(datetime);
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format == null || format.isEmpty() ? "yyyy-MM-dd HH:mm:ss" : format).format(date);
	}

	/** Adds days to a yyyyMMdd date; "" pattern means yyyyMMdd. */
	public static String getAddDay(String date, String format, int days) {
		Date d = parse(date);
		if (d == null) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.DATE, days);
		return new SimpleDateFormat(format == null || format.isEmpty() ? "yyyyMMdd" : format).format(cal.getTime());
	}

	private static Date parse(String value) {
		if (value == null) {
			return null;
		}
		String digits = value.replaceAll("[^0-9]", "");
		String pattern;
		if (digits.length() >= 14) {
			digits = digits.substring(0, 14);
			pattern = "yyyyMMddHHmmss";
		}
		else if (digits.length() == 12) {
			pattern = "yyyyMMddHHmm";
		}
		else if (digits.length() == 8) {
			pattern = "yyyyMMdd";
		}
		else {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return format.parse(digits);
		}
		catch (ParseException e) {
			return null;
		}
	}
}
