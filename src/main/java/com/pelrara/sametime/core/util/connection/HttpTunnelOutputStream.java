package com.pelrara.sametime.core.util.connection;

import java.io.ByteArrayOutputStream;

/**
 * Collects what is written to an HttpTunnelConnection and sends it as one request when closed.
 */
class HttpTunnelOutputStream extends ByteArrayOutputStream {
	private HttpTunnelConnection connection;

	HttpTunnelOutputStream(HttpTunnelConnection connection) {
		this.connection = connection;
	}

	public void close() {
		connection.sendRequest(buf, count);
	}
}
