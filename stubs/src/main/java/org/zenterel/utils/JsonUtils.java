/* Stand-in for the web framework's JsonUtils: a small working replacement written from its callers. */
package org.zenterel.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Gson helpers.
 */
public class JsonUtils {
	/** Member as a plain String; "" when the object is null or the member is absent or null. */
	public static String getJsonString(JsonObject json, String name) {
		if (json == null || name == null) {
			return "";
		}
		JsonElement element = json.get(name);
		if (element == null || element.isJsonNull()) {
			return "";
		}
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}
}
