package com.pelrara.sametime.places;

/**
 * Empty PlaceListener; subclasses override only the callbacks they need.
 */
public abstract class PlaceAdapter implements PlaceListener {
	public void attributeChanged(PlaceMemberEvent event) {
	}
}
