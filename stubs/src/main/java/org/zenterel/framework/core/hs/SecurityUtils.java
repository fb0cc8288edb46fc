/* Stand-in for the web framework's SecurityUtils: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SSO codec, the same scheme as the partner-side class that SsoAction prints (tab B):
 * AES/CBC/PKCS5Padding with the key = hex-decoded key1 and the IV = hex-decoded key2,
 * plain text "ZENTEREL" + SP + code + SP + "yyyy-MM-dd HH:mm:ss" + SP + value, lower-case hex output.
 */
public class SecurityUtils {
	private static final String SP = "<\u2190/>";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private byte[] key;
	private byte[] iv;

	public SecurityUtils() {
	}

	/** The SSO domain's two hex keys (32 hex characters each). */
	public void setInit(String key1, String key2) throws Exception {
		key = fromHex(key1);
		iv = fromHex(key2);
	}

	/** Encodes code and str with the current time. */
	public String getEncode(String code, String str) throws Exception {
		String plain = "ZENTEREL" + SP + code + SP + new SimpleDateFormat(TIME_FORMAT).format(new Date()) + SP + str;
		byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : out) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	/** The parts {"ZENTEREL", code, time, value}; throws when str is not of this scheme and keys. */
	public String[] getDecode(String str) throws Exception {
		byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(fromHex(str));
		return new String(plain, StandardCharsets.UTF_8).split(SP, -1);
	}

	/** true when the time inside str is at most the given number of seconds away from now. */
	public boolean getDecodeCheck(String str, int time) throws Exception {
		String[] parts = getDecode(str);
		if (parts.length < 3) return false;
		long at = new SimpleDateFormat(TIME_FORMAT).parse(parts[2]).getTime();
		return Math.abs(System.currentTimeMillis() - at) <= time * 1000L;
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return c;
	}

	private static byte[] fromHex(String s) throws Exception {
		if (s == null || s.length() % 2 != 0) throw new Exception("invalid hex text");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(s.charAt(i * 2), 16);
			int lo = Character.digit(s.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) throw new Exception("invalid hex text");
			b[i] = (byte) ((hi << 4) | lo);
		}
		return b;
	}
}
