package com.pelrara.sametime.places;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.constants.EncLevel;

/**
 * Places: meetings that users enter by name.
 */
public interface PlacesService extends STCompApi {
	/**
	 * The place of this name on the server this session is logged in to, not entered yet. Every
	 * user who enters the same name is in the same place.
	 */
	Place createPlace(String name, EncLevel encLevel);
}
