/*
 * Drives the /odata endpoints over HTTP against a server started once for the class. Each test
 * first adds its own user through the admin screens. Token calls post either a client, user id and
 * password, or a lone refresh_token. JSON replies are checked by substring, with code S for
 * success and E for refusal. A Browser keeps its session, so calling login_status on the same
 * Browser shows whether the token call signed it in.
 */
package org.zenterel.platform.opendata;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenterel.framework.core.hs.ApplicationMaster;
import org.zenterel.platform.WebTest;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

/** Open-data token, refresh, status, logout and expired-password calls of /odata/*. */
public class OpendataTest extends WebTest {
	/**
	 * The password of each user added here; the first test also checks that a token reply never
	 * echoes it.
	 */
	static final String PW = "Pw!12345ab";

	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	/**
	 * Pairs are posted in order as name, value on the given Browser, so any session the call opens
	 * stays on that Browser.
	 */
	static String token(Browser b, String... pairs) throws Exception {
		return b.post("/odata/token.do", pairs);
	}

	@Test
	void tokenForRightPasswordAndRefusedForWrong() throws Exception {
		String id = newId("OD");
		// The trailing pair gives the user a unique api_user_token value. The fourth argument is N
		// here; the expired-password test passes Y.
		String added = addUser(admin(), id, PW, "N", DEFAULT_POLICY, "EN", "api_user_token", "t" + System.nanoTime());
		assertTrue(added.contains("user_list.do"), added);
		Browser b = new Browser();
		String json = token(b, "client", "100", "u_id", id, "u_pw", PW);
		assertTrue(json.contains("\"code\":\"S\"") && json.contains("\"access_token\":\"ey") && json.contains("\"refresh_token\":\"ey"), json);
		assertFalse(json.contains(PW));
		assertTrue(b.get("/odata/user/login_status.do").contains("\"msg\":\"Login\""));

		// A new Browser, so the refused call cannot lean on the session opened above.
		String bad = token(new Browser(), "client", "100", "u_id", id, "u_pw", "wrong" + PW);
		assertTrue(bad.contains("\"code\":\"E\"") && !bad.contains("access_token"), bad);
	}

	@Test
	void refreshTokenGivesNewAccessToken() throws Exception {
		String id = newId("OR");
		String added = addUser(admin(), id, PW, "N", DEFAULT_POLICY, "EN", "api_user_token", "t" + System.nanoTime());
		assertTrue(added.contains("user_list.do"), added);
		String json = token(new Browser(), "client", "100", "u_id", id, "u_pw", PW);
		// Both tokens are cut out of the JSON by regex; the ey prefix checked in the first test
		// marks them as JWTs.
		String refresh = find(json, "\"refresh_token\":\"([^\"]+)\"");
		String access = find(json, "\"access_token\":\"([^\"]+)\"");

		Browser b = new Browser();
		String again = token(b, "refresh_token", refresh);
		assertTrue(again.contains("\"code\":\"S\"") && again.contains("\"access_token\":\"ey"), again);
		assertTrue(b.get("/odata/user/login_status.do").contains("\"msg\":\"Login\""));

		// an access token is no refresh token, and a changed signature or a lapsed one is refused
		assertTrue(token(new Browser(), "refresh_token", access).contains("\"code\":\"E\""));
		// Swaps the last two characters for a pair that differs from the original end, e.g. ...xA
		// becomes ...BB and ...xB becomes ...AA.
		String tampered = refresh.substring(0, refresh.length() - 2) + (refresh.endsWith("A") ? "BB" : "AA");
		assertTrue(token(new Browser(), "refresh_token", tampered).contains("\"code\":\"E\""));
		String profiles = JWT.decode(refresh).getClaim("profiles").asString();
		// Copies the subject text and profiles claim into a token signed with HMAC256 over
		// ApplicationMaster.getSecondKey(), whose expiry lies 60000 ms in the past.
		String expired = JWT.create().withSubject("REFRESH TOKEN").withClaim("profiles", profiles)
				.withExpiresAt(new Date(System.currentTimeMillis() - 60000)).sign(Algorithm.HMAC256(ApplicationMaster.getSecondKey()));
		Browser e = new Browser();
		assertTrue(token(e, "refresh_token", expired).contains("\"code\":\"E\""));
		// The refused refresh leaves this Browser signed out.
		assertTrue(e.get("/odata/user/login_status.do").contains("\"msg\":\"Logout\""));
	}

	@Test
	void logoutEndsTheSession() throws Exception {
		String id = newId("OL");
		String added = addUser(admin(), id, PW, "N", DEFAULT_POLICY, "EN", "api_user_token", "t" + System.nanoTime());
		assertTrue(added.contains("user_list.do"), added);
		Browser b = new Browser();
		token(b, "client", "100", "u_id", id, "u_pw", PW);
		assertTrue(b.get("/odata/user/logout.do").contains("\"msg\":\"Success logout\""));
		assertTrue(b.get("/odata/user/login_status.do").contains("\"code\":\"E\",\"msg\":\"Logout\""));
	}

	@Test
	void expiredPasswordIsChanged() throws Exception {
		String id = newId("OP");
		// Y in the fourth slot and language KO make the token call answer with the
		// expired-password message and no access token.
		String added = addUser(admin(), id, PW, "Y", DEFAULT_POLICY, "KO", "api_user_token", "t" + System.nanoTime());
		assertTrue(added.contains("user_list.do"), added);
		Browser b = new Browser();
		String json = token(b, "client", "100", "u_id", id, "u_pw", PW);
		assertTrue(json.contains("Password has expired.") && !json.contains("access_token"), json);

		// a wrong old password is refused, in the language the expired session carries
		String wrong = b.post("/odata/user/password.do", "client", "100", "u_id", id, "u_pw", "bad", "u_pw_n", "Nw!98765xy", "u_pw_c", "Nw!98765xy");
		assertTrue(wrong.contains("\"code\":\"E\",\"msg\":\"사용자 인증이 실패하였습니다.\""), wrong);

		String ok = b.post("/odata/user/password.do", "client", "100", "u_id", id, "u_pw", PW, "u_pw_n", "Nw!98765xy", "u_pw_c", "Nw!98765xy");
		assertTrue(ok.contains("\"code\":\"S\",\"msg\":\"Changed\""), ok);
		// A fresh Browser signs in with the new password and gets the plain success message.
		assertTrue(token(new Browser(), "client", "100", "u_id", id, "u_pw", "Nw!98765xy").contains("\"msg\":\"Success login\""));
	}
}
