package com.pelrara.sametime.places;

import java.util.EventListener;

/**
 * Hears what happens in a place.
 */
public interface PlaceListener extends EventListener {
	/**
	 * An attribute of the place arrived or changed. The place's attributes arrive as it is
	 * entered.
	 */
	void attributeChanged(PlaceMemberEvent event);
}
