package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STUser;

/**
 * Users added to or removed from the awareness list, or a status change of watched users.
 */
public class AwarenessViewEvent extends STEvent
{
	public static final int USERS_ADDED = 1;
	public static final int USERS_REMOVED = 2;
	public static final int STATUS_CHANGED = 3;

	private STUser[] users;

	public AwarenessViewEvent(Object source, int id, STUser[] users)
	{
		super(source, id);
		this.users = users;
	}

	/**
	 * For a status change these are STWatchedUsers holding the new status.
	 */
	public STUser[] getUsers()
	{
		return users;
	}
}
