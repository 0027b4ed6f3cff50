/*
 * Callbacks for a watch list's attribute events: a change, a removal, and a query's answer or
 * failure.
 */
package com.pelrara.sametime.awareness;

import java.util.EventListener;

public interface AttributeListener extends EventListener {
	void attrChanged(AttributeEvent event);

	void attrRemoved(AttributeEvent event);

	/**
	 * The answer to WatchList.queryAttributeContent.
	 */
	void attrContentQueried(AttributeEvent event);

	void queryAttrContentFailed(AttributeEvent event);
}
