/*
 * Carries both the requests StorageComp sends and the results StorageImpl returns to listeners.
 * Requests use ids 1 and 2 with an attribute list, or id 3 with a timeout; results use ids 101 to
 * 105. StorageImpl fills the package-private fields, and listeners read them through the getters.
 */
package com.pelrara.sametime.storage;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STUser;

import java.util.Vector;

public final class StorageEvent extends STEvent {
	public static final int STORAGE_ATTRIB_UPDATED = 105;
	public static final int STORAGE_SERVICE_AVAILABLE = 104;
	public static final int STORAGE_SERVICE_UNAVAILABLE = 103;
	public static final int STORAGE_QUERIED = 102;
	public static final int STORAGE_STORED = 101;

	/**
	 * -1 for events not tied to a request, such as service availability or attribute updates.
	 */
	Integer requestId;
	/**
	 * In the query path 0 means full success; Integer.MIN_VALUE is set locally for a lost channel
	 * or a timeout.
	 */
	int requestResult;

	/**
	 * attrs is the request input, either keys or attributes; attrList holds the attributes
	 * returned with a result.
	 */
	Vector attrs;
	Vector failedAttrKeys;
	Vector attrList;
	STUser user;
	int[] updatedKeys;

	int timeout;

	public int getRequestResult() {
		return requestResult;
	}

	public Vector getAttrList() {
		return attrList;
	}

	StorageEvent(Object source, int id) {
		super(source, id);

		requestId = new Integer(-1);
	}

	StorageEvent(Object source, Vector attrs, int id, Integer requestId, STUser user) {
		super(source, id);

		this.requestId = requestId;
		this.attrs = attrs;
		this.user = user;

		// only store (1) and query (2) requests carry an attribute list
		if (!((id == 2) || ((id == 1)))) {
			System.err.println("Wrong event id !! "+this);
		}

	}

	StorageEvent(Object source, int eventId, Integer aRequestId,
			int aRequestResult, Vector anAttrList, STUser user) {
		super(source, eventId);

		requestId = aRequestId;
		requestResult = aRequestResult;
		attrList = anAttrList;
		this.user = user;
	}

	StorageEvent(Object source, int eventId, Integer aRequestId,
			int aRequestResult, Vector anAttrList, Vector aFailedAttrlist, STUser user) {
		super(source, eventId);

		requestId = aRequestId;
		requestResult = aRequestResult;
		attrList = anAttrList;
		failedAttrKeys = aFailedAttrlist;
		this.user = user;
	}

	public Vector getFailedAttrKeys() {
		return failedAttrKeys;
	}

	public int[] getUpdatedKeys() {
		return updatedKeys;
	}

	public STUser getSTUser() {
		return user;
	}

	public Integer getRequestId() {
		return requestId;
	}
}
