/* Stand-in for the web framework's JConfigEx: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named settings: getInstance(name) reads <name>.properties from the class path, and the
 * (file, key) methods read key from <file>.properties. A Java system property with the same key
 * overrides the file value; list values are comma-separated.
 */
public class JConfigEx {
	private static final ConcurrentHashMap<String, JConfigEx> INSTANCES = new ConcurrentHashMap<String, JConfigEx>();

	private final Properties props;

	private JConfigEx(String name) {
		props = JConfig.load(name + ".properties");
	}

	public static JConfigEx getInstance(String name) {
		return INSTANCES.computeIfAbsent(name, JConfigEx::new);
	}

	public String getString(String file, String key) {
		JConfigEx conf = getInstance(file);
		String value = System.getProperty(key);
		if (value == null) {
			value = conf.props.getProperty(key);
		}
		return value == null ? null : value.trim();
	}

	public String get(String file, String key) {
		return getString(file, key);
	}

	public int getInt(String file, String key) {
		return CoreUtils.toInt(getString(file, key));
	}

	public long getLong(String file, String key) {
		return CoreUtils.toLong(getString(file, key));
	}

	public boolean getBooleanIn(String file, String key, String value) {
		String list = getString(file, key);
		if (list == null || value == null) {
			return false;
		}
		for (String item : list.split(",")) {
			if (item.trim().equals(value)) {
				return true;
			}
		}
		return false;
	}
}
