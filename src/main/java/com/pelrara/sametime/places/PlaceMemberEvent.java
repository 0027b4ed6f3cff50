/*
 * Wraps one attribute that a place's channel delivered, with the Place as source; getAttributeKey
 * reads the key from that attribute, so it needs a non-null attribute.
 */
package com.pelrara.sametime.places;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STAttribute;

public class PlaceMemberEvent extends STEvent {
	public static final int ATTRIBUTE_CHANGED = 1;

	private STAttribute attribute;

	public PlaceMemberEvent(Place place, int id, STAttribute attribute) {
		super(place, id);
		this.attribute = attribute;
	}

	public int getAttributeKey() {
		return attribute.getKey();
	}

	public STAttribute getAttribute() {
		return attribute;
	}
}
