package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;

/**
 * A watched user with its status, offline until the server tells otherwise.
 */
public class STWatchedUser extends STUser implements STWatchedObject {
	private STUserStatus status = new STUserStatus(STUserStatus.ST_USER_STATUS_OFFLINE, 0, "");

	public STWatchedUser(STId id, String name, String desc) {
		super(id, name, desc);
	}

	/**
	 * A copy under another name, with this user's status.
	 */
	STWatchedUser withName(String name) {
		STWatchedUser user = new STWatchedUser(id, name, desc);
		user.status = status;
		return user;
	}

	public STUserStatus getStatus() {
		return status;
	}

	void setStatus(STUserStatus status) {
		this.status = status;
	}
}
