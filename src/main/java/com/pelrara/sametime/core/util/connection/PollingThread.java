package com.pelrara.sametime.core.util.connection;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Waits for the response to a poll, so that the sender can go on when a message is queued
 * meanwhile. Sets inputStream or error, then notifies.
 */
class PollingThread extends Thread {
	private URLConnection connection;
	DataInputStream inputStream;
	IOException error;

	PollingThread(HybridPollingSender sender, URLConnection connection) {
		super("Polling thread");
		this.connection = connection;
		setDaemon(true);
	}

	public void run() {
		DataInputStream in = null;
		IOException failure = null;
		try {
			in = new DataInputStream(HybridPollingSender.openInputStream(connection));
		} catch (IOException e) {
			failure = e;
		}
		synchronized (this) {
			inputStream = in;
			error = failure;
			notifyAll();
		}
	}
}
