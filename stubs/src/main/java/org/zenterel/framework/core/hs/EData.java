/* Stand-in for the web framework's EData: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One error-log record (zenterel_log_type, _time, _class, _msg, _file, _content).
 */
public class EData {
	private final Map<String, String> map = new LinkedHashMap<String, String>();

	public EData() {
	}

	public void set(String name, String value) {
		map.put(name, value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append(" | ");
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
