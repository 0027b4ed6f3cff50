package com.pelrara.sametime.core.util.connection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Writes each frame to a socket.
 */
class SocketSender extends VpSender {
	private Socket socket;
	private OutputStream out;

	SocketSender(Socket socket) throws IOException {
		this.socket = socket;
		out = socket.getOutputStream();
	}

	protected void sendFrame(byte[] frame) throws IOException {
		out.write(frame);
		out.flush();
	}

	protected void startTransport() throws IOException {
	}

	/**
	 * Closing the socket also ends the receiver, which then reports the close.
	 */
	protected void onSenderExit() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
