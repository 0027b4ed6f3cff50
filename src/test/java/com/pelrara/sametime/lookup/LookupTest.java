/*
 * Logs alice in with the lookup component and checks resolver and group content results through
 * the Events queue, which records each listener call as a string. The first test resolves a
 * unique, an ambiguous, an unknown and a group name, then repeats some of them with two restricted
 * resolvers. The second test queries a known and an unknown group.
 */
package com.pelrara.sametime.lookup;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;

import stubserver.LookupStub;

public class LookupTest extends TestCommunity {
	LookupService lookup;

	@Before
	public void start() throws Exception {
		STSession session = login(port, "alice", "com.pelrara.sametime.lookup.LookupComp");
		lookup = (LookupService) session.getCompApi(LookupService.COMP_NAME);
	}

	/**
	 * Joins ids in array order with commas. An empty array gives "".
	 */
	static String ids(STObject[] objects) {
		String s = "";
		for (int i = 0; i < objects.length; i++) {
			s += (i > 0 ? "," : "") + objects[i].getId().getId();
		}
		return s;
	}

	static class Events extends LinkedBlockingQueue implements ResolveListener, GroupContentListener {
		public void resolved(ResolveEvent e) {
			// The community name is added so the asserts check that the resolved id carries one,
			// though the query gave "".
			add("resolved " + e.getName() + " " + e.getResolved().getId() + "@" + e.getResolved().getId().getCommunityName());
		}

		public void resolveConflict(ResolveEvent e) {
			add("conflict " + e.getName() + " " + ids(e.getResolvedList()));
		}

		public void resolveFailed(ResolveEvent e) {
			// The reason is in hex, so the asserts compare strings such as "80030000".
			add("failed " + String.join(",", e.getFailedNames()) + " " + Integer.toHexString(e.getReason()));
		}

		public void groupContentQueried(GroupContentEvent e) {
			add(e.getGroup().getName() + ": " + ids(e.getGroupContent()));
		}

		public void queryGroupContentFailed(GroupContentEvent e) {
			add("failed " + Integer.toHexString(e.getReason()));
		}
	}

	@Test
	public void resolvedConflictAndFailed() throws Exception {
		Events events = new Events();
		Resolver any = lookup.createResolver(false, false, true, true);
		any.addResolveListener(events);
		// Four names give four events in name order, one per name.
		any.resolve(new String[] { "bob", "car", "nobody", "eng" });
		assertEquals("resolved bob bob@pelrara.example", next(events));
		assertEquals("conflict car carol,carl", next(events));
		assertEquals("failed nobody 80030000", next(events));
		assertEquals("resolved eng eng@pelrara.example", next(events));

		// only unique users: several matches fail, a group is not looked at
		Resolver uniqueUsers = lookup.createResolver(true, false, true, false);
		uniqueUsers.addResolveListener(events);
		uniqueUsers.resolve(new String[] { "car", "eng" });
		assertEquals("failed car " + Integer.toHexString(LookupStub.NOT_UNIQUE), next(events));
		assertEquals("failed eng 80030000", next(events));
		// neither users nor groups: failed without asking the server
		Resolver nothing = lookup.createResolver(true, true, false, false);
		nothing.addResolveListener(events);
		// The single-String overload of resolve.
		nothing.resolve("bob");
		assertEquals("failed bob 80030000", next(events));
	}

	@Test
	public void groupContentAndUnknownGroup() throws Exception {
		Events events = new Events();
		GroupContentGetter getter = lookup.createGroupContentGetter();
		getter.addGroupContentListener(events);
		getter.queryGroupContent(new STGroup(new STId("eng", ""), "Engineering", ""));
		// The members come back as "alice,carol", in that order.
		assertEquals("Engineering: alice,carol", next(events));
		getter.queryGroupContent(new STGroup(new STId("nogroup", ""), "None", ""));
		assertEquals("failed " + Integer.toHexString(LookupStub.UNKNOWN_GROUP), next(events));
	}
}
