package com.pelrara.sametime.core.util.connection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Posts each frame to the server's /communityCBR/ path, after the handshake request that ties it
 * to the receiver's stream; a subclass opens the HTTP connections.
 */
abstract class HttpSender extends VpSender {
	private String host;
	private int port;
	private URL serverUrl;
	/** The handshake request put before each frame. */
	private byte[] handshakeRequest;

	protected HttpSender(String host, int port, URL url, byte[] handshakeRequest) {
		this.host = host;
		this.port = port;
		this.serverUrl = url;
		this.handshakeRequest = handshakeRequest;
	}

	protected abstract URLConnection openConnection(URL url) throws IOException;

	/**
	 * Posts the handshake request alone; it then goes before each frame.
	 */
	void sendHandshake(byte[] handshake) throws IOException {
		handshakeRequest = handshake;
		sendFrame(new byte[0]);
	}

	protected void sendFrame(byte[] frame) throws IOException {
		URL url = (serverUrl == null) ? new URL("http", host, port, "/communityCBR/")
				: new URL(serverUrl.toString() + "/communityCBR/");
		HttpURLConnection connection = (HttpURLConnection) openConnection(url);
		OutputStream out = connection.getOutputStream();
		out.write(handshakeRequest);
		out.write(frame);
		out.close();
		int code = connection.getResponseCode();
		connection.disconnect();
		if (code != 200) {
			throw new IOException("HTTP response " + code);
		}
	}

	protected void startTransport() throws IOException {
	}

	protected void onSenderExit() {
	}
}
