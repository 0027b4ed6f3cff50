package com.pelrara.sametime.core.util.connection;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Reads each frame whole from a socket.
 */
class SocketReceiver extends VpReceiver {
	private Socket socket;
	private DataInputStream in;

	SocketReceiver(Socket socket, Connection connection) throws IOException {
		super(connection);
		this.socket = socket;
		in = new DataInputStream(socket.getInputStream());
	}

	protected void receiveFrame(byte[] buffer) throws IOException {
		in.readFully(buffer);
	}

	protected void onStart() throws IOException {
	}

	/**
	 * Closing the socket ends the read the receiver thread waits in.
	 */
	protected void onStop() {
		close();
	}

	protected void onReceiverExit() {
		close();
	}

	private void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
