package com.pelrara.sametime.awarenessui;

import java.util.EventListener;

/**
 * Hears of users added to or removed from an AwarenessModel and of their status changes.
 */
public interface AwarenessModelListener extends EventListener
{
	void processAwarenessViewEvent(AwarenessViewEvent event);
}
