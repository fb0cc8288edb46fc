/* Stand-in for the web framework's CipherUtils: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hash: SHA-256 of the UTF-8 bytes as lowercase hex (the same as MariaDB SHA2(s,256)).
 */
public class CipherUtils {
	public static String getShaEncodeHash(String s) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		byte[] hash = md.digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
