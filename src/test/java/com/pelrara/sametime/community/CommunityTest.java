/*
 * Tests the community base component against the test server: password login and refusal, two-way
 * channels between two sessions, service sensing, one-time messages and administrator messages.
 * Each listener records events into a blocking queue, either as text or as the objects themselves,
 * and the test reads them back in order. Because of this, every assertion also checks the order in
 * which events arrive. Sessions are built either by hand with a new STBase or through the shared
 * login helper.
 */
package com.pelrara.sametime.community;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

import stubserver.ServerChannel;
import stubserver.Service;

public class CommunityTest extends TestCommunity {
	/**
	 * Looks up the session's base component; this works only once an STBase exists on the session.
	 */
	static STBase base(STSession session) {
		return (STBase) session.getCompApi(STBase.COMP_NAME);
	}

	@Test
	public void loginAndRefusedLogin() throws Exception {
		STSession session = new STSession("alice");
		// The new STBase is not kept; base(session) finds it through the session below.
		new STBase(session);
		Logins logins = new Logins();
		base(session).addLoginListener(logins);
		base(session).loginByPassword("127.0.0.1", port, "alice", "wrong");
		// A refused login reaches the listener as an Integer code rather than a LoginEvent, and
		// the session stays logged out.
		assertEquals(Integer.valueOf(0x80000211), next(logins));
		assertFalse(base(session).isLoggedIn());

		base(session).loginByPassword("127.0.0.1", port, "alice", "alicepw");
		Login login = ((LoginEvent) next(logins)).getLogin();
		assertTrue(base(session).isLoggedIn());
		assertEquals("Alice Archer", login.getMyUserInstance().getDisplayName());
		assertEquals("pelrara.example", login.getMyUserInstance().getCommunityName());
		// The version packs 30 into the upper 16 bits and 25 into the lower ones: 30 << 16 | 25 =
		// 1966105.
		assertEquals((30 << 16) | 25, login.getServerVersion());
		assertEquals("community-stub", login.getServer().getName());

		base(session).logout();
		// Logout also arrives as an Integer, here 0.
		assertEquals(Integer.valueOf(0), next(logins));
		assertFalse(base(session).isLoggedIn());
	}

	static class Events extends LinkedBlockingQueue implements ChannelListener, ChannelServiceListener {
		public void channelReceived(ChannelEvent event) {
			// pend is called on the received channel before it is queued; the test later calls
			// accept on it.
			event.getChannel().pend();
			add(event.getChannel());
		}

		public void channelOpened(ChannelEvent event) {
			add("opened");
		}

		public void channelOpenFailed(ChannelEvent event) {
			add("failed " + event.getReason());
		}

		public void channelClosed(ChannelEvent event) {
			add("closed " + event.getReason());
		}

		public void channelMsgReceived(ChannelEvent event) {
			add(event.getMessageType() + " " + new String(event.getData()));
		}
	}

	@Test
	public void channelCarriesMessagesBothWaysAndClosesWithReason() throws Exception {
		STSession alice = login(port, "alice");
		STSession bob = login(port, "bob");
		Events aliceEvents = new Events(), bobEvents = new Events();
		base(bob).addChannelServiceListener(bobEvents);

		// Service type 77 and the create data hi are read back by the peer from the incoming
		// channel; 1 and 2 are passed as they stand.
		Channel out = base(alice).createChannel(77, 1, 2, EncLevel.ENC_LEVEL_NONE, "hi".getBytes(),
				new STUser(new STId("bob", ""), "Bob", ""));
		out.addChannelListener(aliceEvents);
		out.open();
		// bob's service listener queues the incoming channel object itself, and alice's side
		// reports opened only after bob accepts it.
		Channel in = (Channel) next(bobEvents);
		assertEquals(77, in.getServiceType());
		assertEquals("hi", new String(in.getCreateData()));
		assertEquals("alice", in.getRemoteInfo().getId().getId());
		in.addChannelListener(bobEvents);
		in.accept();
		assertEquals("opened", next(aliceEvents));

		// Messages carry a short type and bytes, which the listener renders as type and text, so
		// type 5 with ping becomes 5 ping.
		out.sendMsg((short) 5, "ping".getBytes(), false);
		assertEquals("5 ping", next(bobEvents));
		in.sendMsg((short) 6, "pong".getBytes(), false);
		assertEquals("6 pong", next(aliceEvents));
		// The close reason 42 given by alice arrives unchanged at bob.
		out.close(42, null);
		assertEquals("closed 42", next(bobEvents));

		// carl has no session in this test, so opening fails and the failure code arrives through
		// channelOpenFailed.
		Channel toNobody = base(alice).createChannel(77, 1, 2, EncLevel.ENC_LEVEL_NONE, null,
				new STUser(new STId("carl", ""), "Carl", ""));
		toNobody.addChannelListener(aliceEvents);
		toNobody.open();
		assertEquals("failed " + 0x80000011, next(aliceEvents));
	}

	@Test
	public void senseOneTimeAndAdministratorMessages() throws Exception {
		// Service 500 is registered on the server with handlers that do nothing; sensing reports
		// only that the service is present.
		server.addService(500, new Service() {
			public void channelCreated(ServerChannel channel) {
			}

			public void messageReceived(ServerChannel channel, short type, byte[] data) {
			}
		});
		STSession alice = login(port, "alice");
		STSession bob = login(port, "bob");
		LinkedBlockingQueue events = new LinkedBlockingQueue();
		base(alice).addServiceListener(e -> events.add("available " + e.getServiceType()));
		// 501 is sensed first, yet the first queued event must be the one for 500.
		base(alice).senseService(501);
		base(alice).senseService(500);
		assertEquals("available 500", next(events));

		base(bob).addOTMServiceListener(e -> events.add(e.getSender().getName() + " " + e.getMsgType()
				+ " " + new String(e.getData())));
		// The one-time message goes to bob with type 3, and bob's listener sees alice's display
		// name as the sender; 9, 0 and 0 are passed as they stand.
		base(alice).sendOTM(STBase.getUniqueId(), new STId("bob", ""), 9, 0, 0, (short) 3, "once".getBytes());
		assertEquals("Alice Archer 3 once", next(events));

		base(bob).addAdminMsgListener(e -> events.add(e.getText()));
		server.sendAdminMessage("going down");
		assertEquals("going down", next(events));
		// No further event, such as one for service 501, has been queued by the end.
		assertTrue(events.isEmpty());
	}
}
