/* Stand-in for the web framework's FileInfoUtils: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of running uploads (key "ZENTEREL-UP:" + session id) and the texts shown by the
 * progress page.
 */
public class FileInfoUtils {
	private static final ConcurrentHashMap<String, FileInfoBean> uploads = new ConcurrentHashMap<String, FileInfoBean>();

	/** The running upload under the key, null when none runs. */
	public static FileInfoBean get(String key) {
		return uploads.get(key);
	}

	/** Registers a running upload (RequestObject does while it reads the body). */
	public static void put(String key, FileInfoBean bean) {
		uploads.put(key, bean);
	}

	/** Ends a registered upload. */
	public static void remove(String key) {
		uploads.remove(key);
	}

	public static String convertFileSize(long size) {
		if (size < 1024) return size + " B";
		if (size < 1024L * 1024) return String.format("%.1f KB", size / 1024.0);
		if (size < 1024L * 1024 * 1024) return String.format("%.1f MB", size / (1024.0 * 1024));
		return String.format("%.1f GB", size / (1024.0 * 1024 * 1024));
	}

	/** 0..100 */
	public static int getPercent(long total, long current) {
		if (total <= 0) return 0;
		long p = current * 100 / total;
		return (int) Math.max(0, Math.min(100, p));
	}

	public static String getRate(long starttime, long current) {
		long ms = Math.max(1, System.currentTimeMillis() - starttime);
		return convertFileSize(current * 1000 / ms) + "/s";
	}

	public static String getTimeElapsed(long starttime) {
		return toTime(System.currentTimeMillis() - starttime);
	}

	public static String getTimeEstimated(long total, long starttime, long current) {
		long ms = System.currentTimeMillis() - starttime;
		if (current <= 0) return toTime(0);
		return toTime(ms * total / current);
	}

	private static String toTime(long ms) {
		long s = Math.max(0, ms) / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
	}
}
