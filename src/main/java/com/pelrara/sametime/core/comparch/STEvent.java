package com.pelrara.sametime.core.comparch;

import java.util.EventObject;

/**
 * An event that the two parts of a component exchange. The id tells what it is.
 */
public class STEvent extends EventObject {
	private int id;
	private boolean consumed = false;

	public STEvent(Object source, int id) {
		super(source);
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}
}
