package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads each frame whole from the response stream of an HTTP request that stays open; a subclass
 * opens it in onStart and keeps the handshake the server sends at its head.
 */
abstract class HttpReceiver extends VpReceiver {
	protected String host;
	protected int port;
	protected URL serverUrl;
	protected ConnectionCallback callback;
	protected InputStream inputStream;
	protected byte[] handshake;

	protected HttpReceiver(String host, int port, URL url, Connection connection) throws IOException {
		super(connection);
		this.host = host;
		this.port = port;
		this.serverUrl = url;
	}

	void setCallback(ConnectionCallback callback) {
		this.callback = callback;
	}

	protected InputStream openInputStream(URLConnection connection) throws IOException {
		return connection.getInputStream();
	}

	/**
	 * The request that joins a sender to this stream: the handshake, after its length.
	 */
	byte[] buildHandshake() throws IOException {
		NdrOutputStream out = new NdrOutputStream();
		out.writeShort(handshake.length);
		out.write(handshake);
		return out.toByteArray();
	}

	protected void receiveFrame(byte[] buffer) throws IOException {
		new DataInputStream(inputStream).readFully(buffer);
	}

	/**
	 * Closing the stream ends the read the receiver thread waits in.
	 */
	protected void onStop() {
		close();
	}

	protected void onReceiverExit() {
		close();
	}

	private void close() {
		try {
			inputStream.close();
		} catch (IOException e) {
		}
	}
}
