/*
 * Opens places by name. createPlace takes the component registered as STBase and asks it for a
 * channel of the places service type, with the name's UTF-8 bytes as create data and no partner.
 * It then pairs that channel with the server of the current login.
 */
package com.pelrara.sametime.places;

import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;

import java.nio.charset.StandardCharsets;

/**
 * The places component. A place is a channel to the places service whose create data is the
 * place's name.
 */
public class PlacesComp extends STComp implements PlacesService {
	public static final String COMP_NAME = "com.pelrara.sametime.places.PlacesComp";
	public static final int PLACES_SERVICE_TYPE = 0x8000;

	public PlacesComp(STSession session) throws DuplicateObjectException {
		super(COMP_NAME, session);
		session.registerComponent(getName(), this);
	}

	public Place createPlace(String name, EncLevel encLevel) {
		// The same component is used both as CommunityService and as ChannelService, so the cast
		// below fails if STBase does not implement both.
		CommunityService community = (CommunityService) getSession().getCompApi("com.pelrara.sametime.community.STBase");
		return new Place(((ChannelService) community).createChannel(PLACES_SERVICE_TYPE, 0, 0, encLevel,
				name.getBytes(StandardCharsets.UTF_8), null), community.getLogin().getServer());
	}
}
