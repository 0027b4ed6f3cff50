/*
 * Checks that entering a place gives an attribute event with key 9010 whose value holds an int.
 * Two users entering the same place name must get the same int, and a different name a different
 * one. meetingId creates the place, listens for attribute changes, enters and reads the first
 * event.
 */
package com.pelrara.sametime.places;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.NdrInputStream;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class PlaceTest extends TestCommunity {
	/**
	 * Enters the place and waits for its meeting id.
	 */
	static int meetingId(STSession session, String name) throws Exception {
		Place place = ((PlacesService) session.getCompApi("com.pelrara.sametime.places.PlacesComp"))
				.createPlace(name, EncLevel.ENC_LEVEL_NONE);
		// Effectively final, so the anonymous listener can add to it.
		LinkedBlockingQueue events = new LinkedBlockingQueue();
		place.addPlaceListener(new PlaceAdapter() {
			public void attributeChanged(PlaceMemberEvent event) {
				events.add(event);
			}
		});
		// The listener is registered before enter so the first attribute event is not missed.
		place.enter();
		PlaceMemberEvent event = (PlaceMemberEvent) next(events);
		assertEquals(9010, event.getAttributeKey());
		assertEquals("community-stub", place.getServer().getName());
		// The value is NDR-encoded; its first int is returned.
		return new NdrInputStream(event.getAttribute().getValue()).readInt();
	}

	@Test
	public void placeGetsMeetingIdSharedByItsMembers() throws Exception {
		STSession alice = login(port, "alice", "com.pelrara.sametime.places.PlacesComp");
		STSession bob = login(port, "bob", "com.pelrara.sametime.places.PlacesComp");
		int id = meetingId(alice, "standup");
		assertEquals(id, meetingId(bob, "standup"));
		// Bob's second place, under another name, must not share the first id.
		assertNotEquals(id, meetingId(bob, "review"));
	}
}
