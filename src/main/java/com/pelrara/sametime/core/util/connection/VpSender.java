package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.PriorityQueue;

import java.io.IOException;

/**
 * Abstract implementation of a queued message sender.
 */
abstract class VpSender implements Runnable {

	/**
	 * Shared by all senders and used only to number thread names.
	 */
	private static int threadCounter = 0;

	private byte[] keepAliveData;
    private long keepAliveInterval;
	protected PriorityQueue queue = new PriorityQueue(15);
    protected Thread senderThread = null;

	protected boolean stopped = false;


	/**
	 * Sets the keep-alive data and the time interval, measured in milliseconds, after
	 * which the data is sent if nothing else has been queued in the mean time.
	 */
	public void setKeepAliveParams(long interval, byte[] data) {
		this.keepAliveData = data;
		this.keepAliveInterval = interval;
	}


	/**
	 * Returns the time interval in milliseconds after which this connection resends the keep-alive data.
	 * if 0 - then keep alive is disabled
	 **/
	public long getKeepAliveInterval() {
		return keepAliveInterval;
	}
	

	public boolean isStopped() {
		return stopped;
	}
	
	protected abstract void sendFrame(byte[] frame) throws IOException;

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// The whole loop holds this object's monitor. wait releases it so that enqueue and stop
		// can notify.
		synchronized(this) {
			if (!flushQueue()) stopped = true;
			while(!stopped) {
				try {
	                // With no interval or no data, it waits until notified. Otherwise a timeout
	                // with an empty queue sends the keep-alive data.
	                if (keepAliveInterval == 0 || keepAliveData == null) {
						this.wait();
	                } else
						this.wait(keepAliveInterval);
				} catch (InterruptedException e) {
					Debug.println("vpSender run: wait interrupted: ");
					e.printStackTrace();
				}

				// A wake-up caused by stop still flushes the queue before the loop exits.
				if (!queue.isEmpty() || stopped) {
					if (!flushQueue()) stopped = true;
                } else {
					if (!sendKeepAlive()) stopped = true;
                }
			}
		}

        // onSenderExit runs after the loop, outside the monitor.
        onSenderExit();
		senderThread = null;
	}

	public boolean flushQueue() {
		boolean result = true;
		// Stops at the first IOException, and the remaining frames stay queued.
		while(!queue.isEmpty() && result) {
			try {
				sendFrame(buildCompoundMessage());
			} catch (IOException e) {
				Debug.printException(4, "vpSender flush: IO Exception.", e);
				result = false;
			}
		}

		return result;
	}


	/**
	 * put runs without this object's lock, so it does not wait for a sender busy flushing.
	 */
	public void enqueue(byte[] frame, byte priority) {
		queue.put(frame, priority);
		synchronized(this) {
			this.notifyAll();
		}
	}

	
	/**
	 * The transport is started before the thread, so run never begins on an unstarted transport.
	 */
	public void start() throws IOException {
		Debug.stAssert(senderThread == null);
		
		if (senderThread != null) return;
		
		senderThread = new Thread(this, "Uncle Egad's VP Sender " + (++threadCounter));
		startTransport();
		senderThread.start();
	}


	/**
	 * stopped is set before notifying, so the woken loop sees it and exits.
	 */
	void stop() {
		if (stopped) return;

		stopped = true;
		
		synchronized(this) {
			this.notifyAll();
		}		
	}


	protected abstract void onSenderExit();
	protected abstract void startTransport() throws IOException;


    /**
     *  This method is invoked in order to build a compound Vp message from the pending messages to be sent.
     */
	public byte[] buildCompoundMessage() throws IOException {
        // Returns one queued frame as it is. Frames are not combined here.
        return (byte[])queue.getNext();
	}


	/**
	 * Having no keep-alive data counts as success.
	 */
	protected boolean sendKeepAlive() {
		boolean success = true;
		if(keepAliveData != null) {
			try {
				sendFrame(keepAliveData);
			} catch (IOException e) {
				success = false;
			}
		}
		return success;
	}

	
	protected VpSender() {
		senderThread = null;
        keepAliveInterval = 0;
		keepAliveData = null;
	}
}
