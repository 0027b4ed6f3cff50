/*
 * Reads frames of a set size on its own thread and hands each one to the owning Connection's
 * handleReply. start runs onStart on the caller's thread and then starts run. run loops through
 * receiveFrame and handleReply until stopped is set or anything is thrown, and then calls
 * shutdown. setBytesToReceive swaps in a buffer sized for the next frame.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;

/**
 * Abstract implementation of a VP Receiver. 
 */

abstract class VpReceiver implements Runnable {
	private Connection connection = null;
	
	private int bufferSize;
	private int bufferOffset;
	private byte[] buffer;
	private boolean stopped;
	private Thread receiverThread;
	
	private static int threadCounter = 0;
	
	protected void resizeBuffer(int len) {
		buffer = new byte[len];
		bufferSize = len;
		bufferOffset = 0;
	}
	
	
	/**
	 * The next frame read is numBytes long.
	 */
	void setBytesToReceive(int numBytes) {
		resizeBuffer(numBytes);
	}

	protected abstract void receiveFrame(byte[] buffer) throws IOException;
	protected abstract void onReceiverExit();
	
	public void run() {
		Debug.println("Receiver: run started");
		try {
			while(!stopped) {
				// buffer is read again on every pass, so a handler that calls setBytesToReceive(1)
				// after an 8-byte reply gets 1-byte frames from then on.
				receiveFrame(buffer);
				if (Debug.isDebugLevel(8)) {
					Debug.printlnT(2, "Data Received: " + new String(buffer));
				}
				connection.handleReply(buffer);
			}
		} catch (Throwable t) {
			Debug.printException(4, "Exception on Receiver: ", t);
		}
		
		shutdown();
		receiverThread = null;
		Debug.println("Receiver: run exiting.");
	}

	public void start() throws IOException {
		Debug.stAssert(receiverThread == null);
		if (receiverThread != null ) return;
		
		receiverThread = new Thread(this, "Aunt Zelma's VP Listener " + (++threadCounter));
		onStart();
		receiverThread.start();
	}
	
	void stop() {
		if (stopped) return;
		stopped = true;
		onStop();
		
		bufferSize = 1;
		bufferOffset = 0;
		buffer = new byte[bufferSize];
	}	

	
	protected VpReceiver(Connection connection) throws IOException {
		stopped = false;
		receiverThread= null;
		this.connection = connection;
		bufferSize = 1;
		bufferOffset = 0;
		buffer = new byte[bufferSize];
	}


	protected abstract void onStart() throws IOException;
	protected abstract void onStop();
	
	protected void shutdown() {
		if (connection == null) return;
		// connection is cleared afterwards, so the closed notice and onReceiverExit happen at most
		// once.
		connection.onReceiverClosed();
		onReceiverExit();
		connection = null;
	}
}
