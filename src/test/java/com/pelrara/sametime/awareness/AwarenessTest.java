/*
 * Tests the awareness component for one session, alice, against the stub server. Each test builds
 * a watch list whose status and attribute events all land in one queue as strings. It then drives
 * other logins or the stub's awareness service and reads the queue in order. The expected strings
 * follow Events' formats, so changing those formats changes every assertion.
 */
package com.pelrara.sametime.awareness;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STServer;
import com.pelrara.sametime.core.types.STUser;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;

import stubserver.AwarenessStub;

public class AwarenessTest extends TestCommunity {
	static final String COMP = "com.pelrara.sametime.awareness.AwarenessComp";
	STSession alice;
	AwarenessService awareness;
	Events events = new Events();

	@Before
	public void start() throws Exception {
		alice = login(port, "alice", COMP);
		awareness = (AwarenessService) alice.getCompApi(COMP);
	}

	/** Status events as "user status group", attribute events as "id key value". */
	static class Events extends LinkedBlockingQueue implements StatusListener, AttributeListener {
		public void userStatusChanged(StatusEvent e) {
			// Only the first watched user of the event is recorded, so an event that carries
			// several users shows just one.
			STWatchedUser u = e.getWatchedUsers()[0];
			add(u.getId() + " " + u.getStatus().getStatusType() + " " + e.getGroup());
		}

		public void groupCleared(StatusEvent e) {
			add("cleared " + e.getGroup() + " " + e.getWatchedUsers().length);
		}

		void attr(AttributeEvent e) {
			// An attribute event with an empty list, as the removal and the failed query below
			// deliver, prints '-' in place of a value.
			add(e.getId() + " " + e.getAttributeKey() + " "
					+ (e.getAttributeList().length == 0 ? "-" : e.getAttributeList()[0].getString()));
		}

		public void attrChanged(AttributeEvent e) {
			attr(e);
		}

		public void attrRemoved(AttributeEvent e) {
			attr(e);
		}

		public void attrContentQueried(AttributeEvent e) {
			attr(e);
		}

		public void queryAttrContentFailed(AttributeEvent e) {
			attr(e);
		}
	}

	WatchList watchList() {
		WatchList list = awareness.createWatchList();
		list.addStatusListener(events);
		list.addAttrListener(events);
		return list;
	}

	@Test
	public void watchedUserLogsInAndOut() throws Exception {
		STUser bob = new STUser(new STId("bob", ""), "Bob", "");
		watchList().addItem(bob);
		// Adding bob reports his status at once: 0 while he is offline, before his login gives 32.
		assertEquals("bob 0 null", next(events));
		STSession b = login(port, "bob");
		assertEquals("bob 32 null", next(events));
		assertTrue(awareness.findUserStatus(bob).isStatus((short) 32));
		((CommunityService) b.getCompApi("com.pelrara.sametime.community.STBase")).logout();
		assertEquals("bob 0 null", next(events));
	}

	@Test
	public void watchedGroup() throws Exception {
		STGroup eng = new STGroup(new STId("eng", ""), "Engineering", "");
		STUser carol = new STUser(new STId("carol", ""), "", "");
		WatchList list = watchList();
		list.addItem(eng);
		// Watching a group first reports each member with the group's name: alice herself with 32
		// and carol with 0, before carol logs in.
		assertEquals("alice 32 Engineering", next(events));
		assertEquals("carol 0 Engineering", next(events));
		login(port, "carol");
		assertEquals("carol 32 Engineering", next(events));
		list.removeItem(eng);
		// Removing the group gives a single cleared event that counts the two members it had
		// reported.
		assertEquals("cleared Engineering 2", next(events));
		// a member watched only through the group is forgotten with it
		assertTrue(awareness.findUserStatus(carol).isStatus((short) 0));
	}

	@Test
	public void serverAttributes() throws Exception {
		awareness.addToAttrFilter(new int[] { 9014, 9009 });
		WatchList list = watchList();
		STServer community = ((CommunityService) alice.getCompApi("com.pelrara.sametime.community.STBase")).getLogin().getServer();
		list.addItem(community);
		// Adding the community server reports the current value of each filtered key, 9014 and
		// then 9009.
		assertEquals("601 9014 1", next(events));
		assertEquals("601 9009 1", next(events));
		AwarenessStub stub = (AwarenessStub) server.services.get(Integer.valueOf(AwarenessStub.SERVICE_TYPE));
		// Key 9999 is not in the filter, so setting it yields no event, and the next one read is
		// the change to 9014.
		stub.setAttribute(9999, "not in the filter");
		stub.setAttribute(9014, "2");
		assertEquals("601 9014 2", next(events));
		stub.removeAttribute(9009);
		assertEquals("602 9009 -", next(events));
		// Content queries are not limited by the filter: 9060 returns a value, while 10000 fails
		// with an empty list.
		list.queryAttributeContent(community, 9060);
		assertEquals("609 9060 carl", next(events));
		list.queryAttributeContent(community, 10000);
		assertEquals("608 10000 -", next(events));
	}
}
