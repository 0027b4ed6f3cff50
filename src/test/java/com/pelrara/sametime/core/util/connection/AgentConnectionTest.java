/*
 * Logs in through an AgentConnection aimed at the test server's port on the local host and checks
 * the display name of the login. It then logs out and waits for the logout code 0.
 */
package com.pelrara.sametime.core.util.connection;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STSession;

import org.junit.Test;

/**
 * Logs in through the connection agent's stand-in (stubs/agent), loaded from java.library.path.
 */
public class AgentConnectionTest extends TestCommunity {
	@Test
	public void loginAndLogoutThroughAgent() throws Exception {
		AgentConnection connection = new AgentConnection(port, "127.0.0.1", 0, null, 0, false, null, null,
				false, 10000);
		STSession session = login(port, connection, "alice", "alicepw");
		CommunityService community = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
		assertEquals("Alice Archer", community.getLogin().getMyUserInstance().getDisplayName());

		Logins logins = new Logins();
		// The listener is added only after login, so the logout is the event it reports.
		community.addLoginListener(logins);
		community.logout();
		assertEquals(Integer.valueOf(0), next(logins));
	}
}
