package com.pelrara.sametime.awareness;

import java.util.EventListener;

public interface StatusListener extends EventListener {
	void userStatusChanged(StatusEvent event);

	/**
	 * A group's watch was removed from the list; the event holds the group and its members.
	 */
	void groupCleared(StatusEvent event);
}
