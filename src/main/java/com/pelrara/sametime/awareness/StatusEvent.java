package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STGroup;

/**
 * A status change of watched users, or a group's watch cleared. The group is set when the users
 * are watched through it.
 */
public class StatusEvent extends STEvent {
	public static final int USER_STATUS_CHANGED = 0x80000001;
	public static final int GROUP_CLEARED = 0x80000006;

	/**
	 * The key of the watch list the event is for.
	 */
	Integer listKey;
	private STWatchedUser[] watchedUsers;
	private STGroup group;
	private WatchList watchList;

	public StatusEvent(Object source, int id, Integer listKey, STWatchedUser[] watchedUsers, STGroup group) {
		super(source, id);
		this.listKey = listKey;
		this.watchedUsers = watchedUsers;
		this.group = group;
	}

	public STWatchedUser[] getWatchedUsers() {
		return watchedUsers;
	}

	/**
	 * The group, or null for users watched directly.
	 */
	public STGroup getGroup() {
		return group;
	}

	void setWatchList(WatchList watchList) {
		this.watchList = watchList;
	}
}
