/*
 * Tests logins through SOCKS proxies. Each test takes a free port, starts a real proxy process
 * whose configuration from the stubs directory is rewritten to that port, and logs in through
 * Socks4Connection or Socks5Connection; stop kills the process afterward. The HTTP tunnel test
 * also uses freePort and startProxy for its HTTP proxy.
 */
package com.pelrara.sametime.core.util.connection;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.community.STBase;
import com.pelrara.sametime.core.comparch.STSession;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SocksConnectionTest extends TestCommunity {
	int proxyPort;
	Process proxy;

	@Before
	public void start() throws Exception {
		proxyPort = freePort();
	}

	@After
	public void stop() throws Exception {
		if (proxy != null) proxy.destroy();
	}

	static int freePort() throws IOException {
		// Binding port 0 lets the system choose a free port, whose number is returned after the
		// socket has closed.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Starts a proxy with its configuration from stubs/ (the port given in place of its own) as the
	 * last argument, and waits until it listens.
	 */
	static Process startProxy(String config, int port, String... command) throws Exception {
		File file = File.createTempFile("proxy", ".conf");
		file.deleteOnExit();
		String text = new String(Files.readAllBytes(Paths.get(config)));
		// Each port = N or Port N in the configuration is rewritten to the given port while $1
		// keeps the prefix, so for port 40000, Port 1080 becomes Port 40000.
		Files.write(file.toPath(), text.replaceAll("(port = |Port )\\d+", "$1" + port).getBytes());
		String[] line = new String[command.length + 1];
		System.arraycopy(command, 0, line, 0, command.length);
		line[command.length] = file.getPath();
		// Nothing reads the process's output, so stderr is merged into stdout and both are
		// discarded.
		Process process = new ProcessBuilder(line).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Tries to connect every 100 ms; the attempt with i == 100, the 101st, rethrows the
		// connection error, about 10 seconds in all.
		for (int i = 0;; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				return process;
			} catch (IOException e) {
				if (i == 100) throw e;
				Thread.sleep(100);
			}
		}
	}

	void startDante(String name) throws Exception {
		File pid = File.createTempFile("danted", ".pid");
		pid.deleteOnExit();
		// The pid file path goes before -f, and startProxy appends the rewritten configuration
		// last, right after -f.
		proxy = startProxy("stubs/socks/danted-" + name + ".conf", proxyPort, "danted", "-p", pid.getPath(), "-f");
	}

	@Test
	public void loginThroughSocks4AndSocks5() throws Exception {
		startDante("none");
		login(port, new Socks4Connection(port, "127.0.0.1", proxyPort, "alice", 10000), "alice", "alicepw");
		login(port, new Socks5Connection(port, "127.0.0.1", proxyPort, null, null, 10000,
				SocksConnection.RESOLVE_ON_SERVER), "bob", "bobpw");
	}

	@Test
	public void loginThroughSocks5WithUserNameAndPassword() throws Exception {
		// Creates the account stsocks with the password used by the login below, but only when id
		// does not find it.
		assertEquals(0, new ProcessBuilder("sh", "-c", "id stsocks || (useradd -M -s /usr/sbin/nologin stsocks"
				+ " && echo stsocks:stsockspw | chpasswd)").start().waitFor());
		startDante("username");
		login(port, new Socks5Connection(port, "127.0.0.1", proxyPort, "stsocks", "stsockspw", 10000), "alice",
				"alicepw");
	}

	@Test
	public void refusedRequestClosesWithItsCode() throws Exception {
		startDante("none");
		// Nothing listens on this free port, so the proxy's connection to it fails, and both
		// connection kinds must report the same code to the login listener.
		int closedPort = freePort();
		Connection[] refused = { new Socks4Connection(closedPort, "127.0.0.1", proxyPort, null, 10000),
				new Socks5Connection(closedPort, "127.0.0.1", proxyPort, null, null, 10000) };
		for (int i = 0; i < refused.length; i++) {
			// Each attempt gets its own session and STBase, named alice0 and alice1.
			STSession session = new STSession("alice" + i);
			STBase base = new STBase(session);
			Logins logins = new Logins();
			base.addLoginListener(logins);
			base.loginByPassword("127.0.0.1", refused[i], "alice", "alicepw");
			assertEquals(Integer.valueOf(-2147483126), next(logins));
		}
	}
}
