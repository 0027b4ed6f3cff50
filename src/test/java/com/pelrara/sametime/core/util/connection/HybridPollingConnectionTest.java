/*
 * Tests HybridPollingConnection against an HttpGateway that is started on a free port before each
 * test and stopped after it. One test checks that rapid request-and-answer rounds all arrive. The
 * other checks that the connection's own host decides where it connects.
 */
package com.pelrara.sametime.core.util.connection;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.STBase;
import com.pelrara.sametime.core.comparch.STSession;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.HttpGateway;

public class HybridPollingConnectionTest extends TestCommunity {
	HttpGateway gateway;
	int httpPort;

	@Before
	public void start() throws Exception {
		gateway = new HttpGateway(server);
		httpPort = gateway.start(0);
	}

	@After
	public void stop() throws Exception {
		gateway.stop();
	}

	/**
	 * A login, then answers that follow each other closely: none is lost.
	 */
	@Test
	public void login() throws Exception {
		CommunityService community = (CommunityService) login(0, new HybridPollingConnection("127.0.0.1", httpPort,
				10000), "alice", "alicepw").getCompApi("com.pelrara.sametime.community.STBase");
		LinkedBlockingQueue answers = new LinkedBlockingQueue();
		community.addServiceListener(e -> answers.add(e));
		// Each sensing waits for its answer before the next one is sent, so all five answers must
		// arrive.
		for (int i = 0; i < 5; i++) {
			community.senseService(21);
			next(answers);
		}
	}

	/**
	 * The host the connection is built with wins over the host the login names.
	 */
	@Test
	public void connectsToItsOwnHost() throws Exception {
		STSession session = new STSession("bob");
		session.loadComponents(new String[] { STBase.COMP_NAME });
		session.start();
		CommunityService community = (CommunityService) session.getCompApi(STBase.COMP_NAME);
		Logins logins = new Logins();
		community.addLoginListener(logins);
		community.loginByPassword("nowhere.invalid", new HybridPollingConnection("127.0.0.1", httpPort, 10000),
				"bob", "bobpw");
		assertTrue("logged in", next(logins) instanceof LoginEvent);
	}
}
