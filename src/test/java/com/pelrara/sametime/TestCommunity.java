package com.pelrara.sametime;

import static org.junit.Assert.*;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.connection.Connection;

import java.awt.Window;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;

import stubserver.CommunityServer;
import stubserver.Directory;

/**
 * The tests' way to the community server's replacement, started in-process on a free port before
 * each test and stopped after it, with all windows disposed.
 */
public abstract class TestCommunity {
	protected CommunityServer server;
	protected int port;

	@Before
	public void startCommunity() throws Exception {
		server = newServer();
		port = server.start(0);
	}

	@After
	public void stopCommunity() throws Exception {
		for (Window w : Window.getWindows())
			w.dispose();
		server.stop();
	}

	public static CommunityServer newServer() throws Exception {
		return new CommunityServer(new Directory("stubs/community.txt"));
	}

	/**
	 * Waits for an element, failing after ten seconds.
	 */
	public static Object next(LinkedBlockingQueue queue) throws InterruptedException {
		Object next = queue.poll(10, TimeUnit.SECONDS);
		assertNotNull("timed out", next);
		return next;
	}

	/**
	 * Collects login events: loggedIn as the event, loggedOut as its reason.
	 */
	public static class Logins extends LinkedBlockingQueue implements LoginListener {
		public void loggedIn(LoginEvent event) {
			add(event);
		}

		public void loggedOut(LoginEvent event) {
			add(Integer.valueOf(event.getReason()));
		}
	}

	/**
	 * A session with STBase and the components named, logged in over the connection given (a
	 * socket to the server when it is null).
	 */
	public static STSession login(int port, Connection connection, String user, String password,
			String... components) throws Exception {
		STSession session = new STSession(user);
		session.loadComponents(new String[] { "com.pelrara.sametime.community.STBase" });
		session.loadComponents(components);
		session.start();
		CommunityService community = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
		Logins logins = new Logins();
		community.addLoginListener(logins);
		if (connection == null) {
			community.loginByPassword("127.0.0.1", port, user, password);
		} else {
			community.loginByPassword("127.0.0.1", connection, user, password);
		}
		assertTrue("logged in", next(logins) instanceof LoginEvent);
		community.removeLoginListener(logins);
		return session;
	}

	public static STSession login(int port, String user, String... components) throws Exception {
		return login(port, null, user, user + "pw", components);
	}
}
