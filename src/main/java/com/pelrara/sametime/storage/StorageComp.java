/*
 * Public front of the storage service: each store or query call wraps its argument in a
 * StorageEvent with a fresh request id, sends it and returns the id at once.
 * StorageImpl.processSTEvent handles the request ids 1, 2 and 3. The result events it sends back,
 * ids 101 to 105, come through processSTEvent here and go to every registered listener, which
 * matches them by getRequestId. The timer started in start drives flushBuffer.
 */
package com.pelrara.sametime.storage;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompPart;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STAttribute;
import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

public class StorageComp extends STComp implements StorageService {
	private StorageImpl impl = null;
	/**
	 * Copy-on-write: add and remove swap in a new Vector, so dispatchEvent walks a snapshot that
	 * later changes never touch.
	 */
	private Vector listeners = new Vector();
	private int bufferTimeout = 60 * 1000;

	protected void processSTEvent(STEvent event) {
		if (event instanceof StorageEvent) {
			dispatchEvent((StorageEvent) event);
		} else {
			super.processSTEvent(event);
		}
	}

	/**
	 * For example, queryAttr(7) sends a one-element Vector holding 7 and returns the new request
	 * id.
	 */
	public Integer queryAttr(int key) {
		Vector keys = new Vector(1);
		keys.addElement(new Integer(key));
		return queryAttrList(keys);
	}

	protected void start() {
		// Expires requests older than bufferTimeout, checked as often; a daemon, so that it does
		// not keep the program running.
		StorageTimer timer = new StorageTimer(bufferTimeout, this);
		timer.setDaemon(true);
		timer.start();
	}

	public void enableBuffering(boolean on) {
		// While this is on, StorageImpl queues requests even before the service is ready and keeps
		// them after a lost channel.
		impl.bufferingEnabled = on;
	}

	void flushBuffer() {
		// event id 3: expire timed-out requests
		StorageEvent ev = new StorageEvent(this, 3);
		ev.timeout = bufferTimeout;
		sendEvent(ev);
	}

	public Integer storeAttrList(Vector attList) {
		Integer requestId = STCompPart.getUniqueId();
		// event id 1: store request
		StorageEvent event = new StorageEvent(this, attList,
				1, requestId, null);
		Debug.println(4, "StorageComp.storeAttrList : Send Event");
		sendEvent(event);
		return requestId;
	}

	public synchronized void addStorageServiceListener(StorageServiceListener listener) {
		Vector copy = (Vector) listeners.clone();
		copy.addElement(listener);
		listeners = copy;
	}

	/**
	 * An event id outside the five result ids matches no case and reaches no listener.
	 */
	private void dispatchEvent(StorageEvent event) {
		StorageServiceListener listener;
		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			listener = (StorageServiceListener) enumListeners
					.nextElement();
			switch (event.getId()) {
			case StorageEvent.STORAGE_QUERIED:
				listener.attrQueried(event);
				break;
			case StorageEvent.STORAGE_STORED:
				listener.attrStored(event);
				break;
			case StorageEvent.STORAGE_SERVICE_AVAILABLE:
				listener.serviceAvailable(event);
				break;
			case StorageEvent.STORAGE_SERVICE_UNAVAILABLE:
				listener.serviceUnavailable(event);
				break;
			case StorageEvent.STORAGE_ATTRIB_UPDATED:
				listener.attrUpdated(event);
				break;
			}
		}
	}

	public StorageComp(STSession session) throws DuplicateObjectException {
		super("com.pelrara.sametime.storage.StorageComp", session);
		// impl exists before registration, so enableBuffering can use it once the component is
		// found.
		impl = new StorageImpl(session);
		session.registerComponent(getName(), this);
	}

	public Integer queryAttrList(Vector attributeKeys) {
		Integer requestId = STCompPart.getUniqueId();
		// event id 2: query request
		StorageEvent event = new StorageEvent(this, attributeKeys,
				2, requestId, null);
		Debug.println(4, "StorageComp.queryAttrList : Send Event");
		sendEvent(event);
		return requestId;
	}

	protected void stop() {
	}

	public synchronized void removeStorageServiceListener(
			StorageServiceListener listener) {
		Vector copy = (Vector) listeners.clone();
		copy.removeElement(listener);
		listeners = copy;
	}

	public Integer storeAttr(STAttribute att) {
		Vector attrs = new Vector(1);
		attrs.addElement(att);
		return storeAttrList(attrs);
	}
}
