/*
 * Holds one store or query request and, after a reply, its outcome. writeTo puts the request id,
 * the user id when a user is set, the item count and then the items on the wire. readFrom reads
 * the reply's result and, for queries, the returned attributes.
 */
package com.pelrara.sametime.storage;

import com.pelrara.sametime.core.types.STAttribute;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class StorageRequest {
	public Integer requestId;
	public short type;
	public Vector items;
	/**
	 * Set at creation and reset by StorageImpl.serviceAvailable; expireRequests compares it with
	 * its cutoff.
	 */
	public long timestamp;
	protected static int NO_RESULT = -1;
	/**
	 * Stays -1 until a reply or a local failure sets it.
	 */
	public int result = NO_RESULT;
	public Vector attrList;
	STUser user;

	public StorageRequest(Integer id, short type, Vector items, STUser user) {
		requestId = id;
		this.type = type;
		this.items = items;
		timestamp = System.currentTimeMillis();
		this.user = user;
	}

	public void writeTo(NdrOutputStream ndrOut) throws IOException {
		ndrOut.writeInt(requestId);
		if (user != null) {
			user.getId().dump(ndrOut);
		}
		ndrOut.writeInt(items.size());
		Enumeration enumerator = items.elements();
		// The first element decides the encoding for every item, so items must be non-empty and
		// either all Integer keys or all STAttributes.
		if (items.firstElement() instanceof Integer) {
			while (enumerator.hasMoreElements()) {
				ndrOut.writeInt(((Integer) enumerator.nextElement())
						.intValue());
			}
		} else {
			while (enumerator.hasMoreElements()) {
				STAttribute att = (STAttribute) enumerator.nextElement();
				att.dump(ndrOut, true);
			}
		}
	}

	public void readFrom(NdrInputStream ndrIn) throws IOException {

		result = ndrIn.readInt();

		switch (type) {
		case StorageImpl.TYPE_QUERY:
			readAttrs(ndrIn);
			break;
		case StorageImpl.TYPE_STORE_ACK:
			// nothing more in the buffer, only the result
			break;
		default:
			System.err.println(this
					+ "Unknown type." + "can not read data from input stream");
			break;
		}
	}

	private void readAttrs(NdrInputStream ndrIn) throws IOException {
		// A count of zero or less leaves attrList null.
		int attListSize = ndrIn.readInt();
		if (attListSize > 0) {
			Vector attrList = new Vector();
			for (int i = 0; i < attListSize; ++i) {
				STAttribute attr = new STAttribute(ndrIn);
				attrList.addElement(attr);
			}
			this.attrList = attrList;
			return;
		}
	}
}
