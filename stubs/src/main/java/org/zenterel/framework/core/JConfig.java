/* Stand-in for the web framework's JConfig: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Main server settings from zenterel.properties on the class path; a Java system property with
 * the same key overrides the file value.
 */
public class JConfig {
	private static final JConfig INSTANCE = new JConfig();

	private final Properties props = load("zenterel.properties");

	public static JConfig getInstance() {
		return INSTANCE;
	}

	public String getString(String key) {
		String value = System.getProperty(key);
		if (value == null) {
			value = props.getProperty(key);
		}
		return value == null ? null : value.trim();
	}

	public int getInt(String key) {
		return CoreUtils.toInt(getString(key));
	}

	/** Reads a UTF-8 properties file from the class path; an absent file gives no values. */
	static Properties load(String resource) {
		Properties props = new Properties();
		ClassLoader loader = JConfig.class.getClassLoader();
		InputStream in = loader == null ? null : loader.getResourceAsStream(resource);
		if (in == null && Thread.currentThread().getContextClassLoader() != null) {
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
		}
		if (in != null) {
			try {
				try {
					props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
				finally {
					in.close();
				}
			}
			catch (Exception e) {
				ErrorUtils.err(e);
			}
		}
		return props;
	}
}
