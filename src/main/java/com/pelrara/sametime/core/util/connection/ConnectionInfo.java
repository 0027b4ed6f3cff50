package com.pelrara.sametime.core.util.connection;

import java.net.URL;

/**
 * How a connection was made: its type (0 socket, 1 direct socket, 2 own HTTP tunnel, 4 SOCKS 4,
 * 5 SOCKS 5, 6 HTTP, 7 agent, 8 hybrid polling), the port, and the proxy it goes through.
 */
public class ConnectionInfo {
	private int type;
	private int port;
	private String proxyServer;
	private int proxyPort;
	private String userId;
	private String password;
	private boolean ownTunnel;
	private String host;
	private URL hostUrl;

	public ConnectionInfo(int type, int port, String proxyServer, int proxyPort, String userId,
			String password) {
		this(type, port, proxyServer, proxyPort, userId, password, false, null, null);
	}

	public ConnectionInfo(int type, int port, String proxyServer, int proxyPort, String userId,
			String password, boolean ownTunnel, String host, URL hostUrl) {
		this.type = type;
		this.port = port;
		this.proxyServer = proxyServer;
		this.proxyPort = proxyPort;
		this.userId = userId;
		this.password = password;
		this.ownTunnel = ownTunnel;
		this.host = host;
		this.hostUrl = hostUrl;
	}

	public int getType() {
		return type;
	}

	public String toString() {
		return "ConnectionInfo[type=" + type + ", host=" + (hostUrl != null ? hostUrl.toString() : host)
				+ ", port=" + port + (proxyServer != null ? ", proxy=" + proxyServer + ":" + proxyPort : "")
				+ "]";
	}
}
