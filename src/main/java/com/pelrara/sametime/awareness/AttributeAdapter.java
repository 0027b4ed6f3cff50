/*
 * Empty bodies for all four AttributeListener callbacks, so a subclass overrides only the events
 * it needs.
 */
package com.pelrara.sametime.awareness;

/**
 * An AttributeListener whose methods do nothing.
 */
public abstract class AttributeAdapter implements AttributeListener {
	public void attrChanged(AttributeEvent event) {
	}

	public void attrRemoved(AttributeEvent event) {
	}

	public void attrContentQueried(AttributeEvent event) {
	}

	public void queryAttrContentFailed(AttributeEvent event) {
	}
}
