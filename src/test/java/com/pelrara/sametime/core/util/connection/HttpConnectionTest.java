/*
 * Tests the HTTP tunnel transport through an HttpGateway in front of the test server. One test
 * logs in through HttpConnection, once via a local HTTP proxy and once directly. The other test
 * drives a raw HttpTunnelConnection exchange. Each test creates its own gateway, and stop shuts
 * down the proxy, if one was started, and then the gateway.
 */
package com.pelrara.sametime.core.util.connection;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

import stubserver.HttpGateway;

public class HttpConnectionTest extends TestCommunity {
	HttpGateway gateway;
	Process proxy;

	@After
	public void stop() throws Exception {
		// proxy is null in the test that starts no proxy.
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
		// login gets port 0 because the connection carries the gateway's port; the proxy host and
		// port route the first login through the proxy, while null and 0 make the second go
		// direct.
		login(0, new HttpConnection(httpPort, 10000, "127.0.0.1", proxyPort), "alice", "alicepw");
		login(0, new HttpConnection(httpPort, 10000, null, 0), "bob", "bobpw");
	}

	/**
	 * A request posted through the tunnel's output stream keeps its response code when its
	 * response is then read.
	 */
	@Test
	public void postedRequestKeepsItsCode() throws Exception {
		gateway = new HttpGateway(server);
		URL url = new URL("http", "127.0.0.1", gateway.start(0), "/communityCBR/");
		HttpTunnelConnection tunnel = new HttpTunnelConnection(url, null, 0, null);
		DataInputStream in = new DataInputStream(tunnel.getInputStream());
		// The first reply on the tunnel is read as a byte, a short and an int; only the int, named
		// session, is kept for the post.
		in.readByte();
		in.readShort();
		int session = in.readInt();
		HttpTunnelConnection post = new HttpTunnelConnection(url, null, 0, null);
		post.setDoOutput(true);
		DataOutputStream out = new DataOutputStream(post.getOutputStream());
		// The post body is a short 4 followed by the session value; closing the stream ends the
		// body before the response is read.
		out.writeShort(4);
		out.writeInt(session);
		out.close();
		post.getInputStream();
		assertEquals(200, post.getResponseCode());
		tunnel.disconnect();
	}
}
