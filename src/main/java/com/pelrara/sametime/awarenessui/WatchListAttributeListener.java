/*
 * Routes watch list attribute changes and removals to ChatController's onAttributeChanged and
 * onAttributeRemoved; other attribute callbacks keep the AttributeAdapter defaults. ChatController
 * registers this listener on its watch list at construction.
 */
package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.awareness.AttributeAdapter;
import com.pelrara.sametime.awareness.AttributeEvent;

class WatchListAttributeListener extends AttributeAdapter
{
		final ChatController controller;
		
		public void attrChanged(AttributeEvent event)
		{
			controller.onAttributeChanged(event);
		}

		public void attrRemoved(AttributeEvent event)
		{
			controller.onAttributeRemoved(event);
		}

		WatchListAttributeListener(ChatController controller)
		{
			this.controller = controller;
		}
	}
