package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.TestCommunity;

import org.junit.After;
import org.junit.Test;

import stubserver.HttpGateway;

public class HttpConnectionTest extends TestCommunity {
	HttpGateway gateway;
	Process proxy;

	@After
	public void stop() throws Exception {
		if (proxy != null) proxy.destroy();
		gateway.stop();
	}

	/**
	 * The own tunnel through tinyproxy and directly.
	 */
	@Test
	public void loginThroughOwnTunnel() throws Exception {
		gateway = new HttpGateway(server);
		int httpPort = gateway.start(0);
		int proxyPort = SocksConnectionTest.freePort();
		proxy = SocksConnectionTest.startProxy("stubs/http/tinyproxy.conf", proxyPort, "tinyproxy", "-d", "-c");
		login(0, new HttpConnection(httpPort, 10000, "127.0.0.1", proxyPort), "alice", "alicepw");
		login(0, new HttpConnection(httpPort, 10000, null, 0), "bob", "bobpw");
	}
}
