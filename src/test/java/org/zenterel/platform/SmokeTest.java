package org.zenterel.platform;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SmokeTest extends WebTest {
	@BeforeAll
	static void start() throws Exception {
		startServer();
	}

	@Test
	void signInReachesMainPage() throws Exception {
		Browser b = admin();
		System.out.println("LOGIN ANSWER: " + b.body);
		b.get("/platform/index.do");
		System.out.println("STATUS " + b.status + " MAIN: " + b.body.substring(0, Math.min(3000, b.body.length())));
		assertTrue(b.body.contains("PLATFORM"));
	}
}
