/*
 * Thread that sleeps interval milliseconds and then calls flushBuffer, forever; an interrupt is
 * printed and the loop goes on.
 */
package com.pelrara.sametime.storage;

public class StorageTimer extends Thread {
	public int interval;
	private StorageComp storageComp;

	@Override
	public void run() {
		while (true) {
			try {
				sleep(interval);
				storageComp.flushBuffer();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public StorageTimer(int periodicity, StorageComp storComp) {
		interval = periodicity;
		storageComp = storComp;
	}
}
