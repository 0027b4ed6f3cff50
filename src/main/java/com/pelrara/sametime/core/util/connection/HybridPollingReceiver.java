package com.pelrara.sametime.core.util.connection;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads each frame whole from the pipe a HybridPollingSender writes the server's responses to.
 */
class HybridPollingReceiver extends VpReceiver {
	private HybridPollingSender sender;
	private DataInputStream in;

	HybridPollingReceiver(HybridPollingSender sender, Connection connection) throws IOException {
		super(connection);
		this.sender = sender;
		in = new DataInputStream(sender.getInputStream());
	}

	protected void receiveFrame(byte[] buffer) throws IOException {
		in.readFully(buffer);
	}

	protected void onStart() throws IOException {
	}

	/**
	 * Closing the pipe's writing end ends the read the receiver thread waits in.
	 */
	protected void onStop() {
		try {
			sender.pipeOut.close();
		} catch (IOException e) {
		}
	}

	protected void onReceiverExit() {
	}
}
