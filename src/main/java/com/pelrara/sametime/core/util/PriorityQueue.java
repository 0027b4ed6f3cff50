package com.pelrara.sametime.core.util;

import java.util.Vector;

/**
 * A queue of byte arrays with a priority each, 0 first. Within a priority the order is kept.
 */
public class PriorityQueue {
	private Vector[] queues;

	public PriorityQueue(int priorities) {
		queues = new Vector[priorities];
		for (int i = 0; i < priorities; i++) {
			queues[i] = new Vector();
		}
	}

	/**
	 * A priority out of range is queued with the lowest priority.
	 */
	public synchronized void put(byte[] data, byte priority) {
		int index = (priority < 0 || priority >= queues.length) ? queues.length - 1 : priority;
		queues[index].addElement(data);
	}

	public synchronized Object getNext() {
		for (int i = 0; i < queues.length; i++) {
			if (!queues[i].isEmpty()) {
				Object next = queues[i].firstElement();
				queues[i].removeElementAt(0);
				return next;
			}
		}
		return null;
	}

	public synchronized boolean isEmpty() {
		for (int i = 0; i < queues.length; i++) {
			if (!queues[i].isEmpty()) return false;
		}
		return true;
	}
}
