package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;

/**
 * The awareness component's service: watch lists, the attribute keys they hear of, and the
 * status of a watched user.
 */
public interface AwarenessService extends STCompApi {
	/**
	 * A new, empty watch list.
	 */
	WatchList createWatchList();

	/**
	 * Adds keys to the attribute filter: attribute events come for these keys only.
	 */
	void addToAttrFilter(int[] keys);

	/**
	 * The last status the server told of a watched user; offline for a user no list watches.
	 */
	STUserStatus findUserStatus(STUser user);
}
