/* Stand-in for the web framework's JwtUtils: a small working replacement written from its callers. */
package org.zenterel.utils;

import java.util.Date;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

/**
 * HMAC-SHA256 signed tokens carrying the session profile string in the claim "profiles".
 */
public class JwtUtils {
	public static String getToken(String key, String subject, String profiles, int expireHour) {
		long now = System.currentTimeMillis();
		return JWT.create()
			.withSubject(subject)
			.withClaim("profiles", profiles)
			.withIssuedAt(new Date(now))
			.withExpiresAt(new Date(now + expireHour * 3600000L))
			.sign(Algorithm.HMAC256(key));
	}

	/** The profile string of a token signed with the key and not expired; null otherwise. */
	public static String getTokenVerification(String token, String key) {
		if (token == null || token.isEmpty() || key == null || key.isEmpty()) {
			return null;
		}
		try {
			return JWT.require(Algorithm.HMAC256(key)).build().verify(token).getClaim("profiles").asString();
		}
		catch (Exception e) {
			return null;
		}
	}
}
