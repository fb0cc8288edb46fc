/* Stand-in for the web framework's JKey: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import java.security.SecureRandom;

/**
 * Primary keys: prefix + 26 upper-case [0-9A-Z] characters, ordered by time (9 characters of
 * epoch milliseconds and a 5-character counter within the millisecond, both base 36) and ended by
 * 12 random characters.
 */
public class JKey {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static long last = 0;
	private static long counter = 0;

	public static String getSequence(String prefix) {
		long time;
		long count;
		synchronized (JKey.class) {
			long now = System.currentTimeMillis();
			if (now > last) {
				last = now;
				counter = 0;
			}
			else {
				counter++;
			}
			time = last;
			count = counter;
		}
		StringBuilder key = new StringBuilder(prefix == null ? "" : prefix);
		key.append(pad(Long.toString(time, 36), 9));
		key.append(pad(Long.toString(count, 36), 5));
		for (int i = 0; i < 12; i++) {
			key.append(DIGITS.charAt(RANDOM.nextInt(36)));
		}
		return key.toString();
	}

	private static String pad(String s, int len) {
		s = s.toUpperCase();
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < len; i++) {
			sb.append('0');
		}
		return sb.append(s).toString();
	}
}
