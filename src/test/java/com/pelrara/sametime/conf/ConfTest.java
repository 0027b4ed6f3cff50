/*
 * Checks the conference component across sessions. alice creates an encrypted conference and
 * invites three users whose sessions differ, and each outcome reaches her listener as either a
 * decline or an entry. The shared Events queue records each callback as text and remembers the
 * last invitation id, so the invitee answers with the id it was given rather than the creator's.
 */
package com.pelrara.sametime.conf;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class ConfTest extends TestCommunity {
	static class Events extends LinkedBlockingQueue implements ConfListener {
		/**
		 * Set from the latest invitation; the test reads it only after next has returned that
		 * invitation's event.
		 */
		Integer invitation;

		public void invitedToConference(Integer confId, ConfInfo confInfo, STUserInstance inviter,
				EncLevel encLevel, boolean requestToJoin, String text) {
			invitation = confId;
			// Ends with whether the level is ENC_LEVEL_ALL, which is why the expected text reads
			// join ustrue.
			add(confInfo.getName() + " from " + inviter.getName() + ": " + text + (encLevel == EncLevel.ENC_LEVEL_ALL));
		}

		public void userEntered(Integer confId, STUserInstance user) {
			add(user.getName() + " entered");
		}

		public void invitationDeclined(Integer confId, STUser user, int reason) {
			add(user.getId().getId() + " declined " + reason);
		}

		public void textReceived(Integer confId, STUserInstance sender, String text) {
			add(sender.getName() + ": " + text);
		}
	}

	static STUser user(String id) {
		return new STUser(new STId(id, ""), id, "");
	}

	@Test
	public void invitationJoinDeclineAndText() throws Exception {
		// the invitees log in first, so their channels to the service are open before the invitation
		STSession bob = login(port, "bob", "com.pelrara.sametime.conf.ConfComp");
		// carol logs in without the conference component, so her invitation is declined with
		// REASON_NOT_SUPPORTED; carl never logs in and gets 0x80000011.
		login(port, "carol");
		STSession alice = login(port, "alice", "com.pelrara.sametime.conf.ConfComp");
		ConfService aliceConf = (ConfService) alice.getCompApi("com.pelrara.sametime.conf.ConfComp");
		ConfService bobConf = (ConfService) bob.getCompApi("com.pelrara.sametime.conf.ConfComp");
		Events aliceEvents = new Events(), bobEvents = new Events();
		aliceConf.addConfListener(aliceEvents);
		bobConf.addConfListener(bobEvents);

		Integer conf = aliceConf.createConference("Planning", EncLevel.ENC_LEVEL_ALL);
		aliceConf.inviteToConference(conf, new STUser[] { user("bob"), user("carol"), user("carl") }, false, "join us");
		assertEquals("Planning from Alice Archer: join ustrue", next(bobEvents));
		assertEquals("carol declined " + ConfComp.REASON_NOT_SUPPORTED, next(aliceEvents));
		assertEquals("carl declined " + 0x80000011, next(aliceEvents));
		bobConf.joinConference(bobEvents.invitation);
		assertEquals("Bob Baker entered", next(aliceEvents));
		bobConf.sendText(bobEvents.invitation, "hi");
		assertEquals("Bob Baker: hi", next(aliceEvents));
		aliceConf.sendText(conf, "welcome");
		assertEquals("Alice Archer: welcome", next(bobEvents));

		aliceConf.inviteToConference(conf, new STUser[] { user("bob") }, true, "again");
		// Consuming the second invitation event updates invitation to the new id before bob
		// declines with reason 5.
		next(bobEvents);
		bobConf.declineInvitation(bobEvents.invitation, 5);
		assertEquals("bob declined 5", next(aliceEvents));
	}
}
