/*
 * Exercises the storage component against the server. It stores and queries attributes, sees an
 * update on a second login of the same user, has a request made before login answered once the
 * login's channel opens, and lets an unanswered request expire. events(session) turns buffering on
 * and queues stored, queried and updated events. next(events, id, requestId, result) takes the
 * next event and checks its type, the request id the call returned and its result. The last two
 * tests replace service 24 on the server to control when its channel is accepted, or to never
 * answer.
 */
package com.pelrara.sametime.storage;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.STBase;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STAttribute;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

import stubserver.ServerChannel;
import stubserver.Service;

public class StorageTest extends TestCommunity {
	/** Stored, queried and updated events of the session's storage, buffering on. */
	static LinkedBlockingQueue events(STSession session) {
		LinkedBlockingQueue events = new LinkedBlockingQueue();
		StorageService storage = (StorageService) session.getCompApi(StorageService.COMP_NAME);
		// Buffering is on in every session here. The last two tests make requests before the
		// storage channel is open.
		storage.enableBuffering(true);
		storage.addStorageServiceListener(new StorageServiceAdapter() {
			public void attrStored(StorageEvent event) {
				events.add(event);
			}

			public void attrQueried(StorageEvent event) {
				events.add(event);
			}

			public void attrUpdated(StorageEvent event) {
				events.add(event);
			}
		});
		return events;
	}

	static StorageEvent next(LinkedBlockingQueue events, int id, Integer requestId, int result)
			throws InterruptedException {
		StorageEvent event = (StorageEvent) next(events);
		assertEquals(id, event.getId());
		// Both sides are Integer, so this compares by equals. Update events carry -1, as the
		// second test expects.
		assertEquals(requestId, event.getRequestId());
		assertEquals(result, event.getRequestResult());
		return event;
	}

	@Test
	public void storeThenQueryFullyAndPartly() throws Exception {
		STSession alice = login(port, "alice", StorageService.COMP_NAME);
		LinkedBlockingQueue events = events(alice);
		StorageService storage = (StorageService) alice.getCompApi(StorageService.COMP_NAME);
		Vector attrs = new Vector();
		attrs.addElement(new STAttribute(1, "one".getBytes()));
		attrs.addElement(new STAttribute(2, "two".getBytes()));
		// storeAttrList returns the request id, and the stored event must carry that id with
		// result 0.
		next(events, StorageEvent.STORAGE_STORED, storage.storeAttrList(attrs), 0);

		Vector keys = new Vector(Arrays.asList(Integer.valueOf(1), Integer.valueOf(2)));
		StorageEvent e = next(events, StorageEvent.STORAGE_QUERIED, storage.queryAttrList(keys), 0);
		// elementAt(1) is key 2's attribute, so the list follows the order of the keys asked for.
		assertEquals("two", new String(((STAttribute) e.getAttrList().elementAt(1)).getValue()));
		// When every key is found, the failed keys are null, not an empty list.
		assertNull(e.getFailedAttrKeys());

		keys.addElement(Integer.valueOf(3));
		// Key 3 was never stored. The result becomes 17 while the two found attributes still come
		// back, and 3 is listed as failed.
		e = next(events, StorageEvent.STORAGE_QUERIED, storage.queryAttrList(keys), 17);
		assertEquals(2, e.getAttrList().size());
		assertEquals(Arrays.asList(Integer.valueOf(3)), e.getFailedAttrKeys());
	}

	@Test
	public void storeFromOneLoginUpdatesTheOther() throws Exception {
		STSession first = login(port, "alice", StorageService.COMP_NAME);
		// The same user is logged in twice, so two sessions share one stored data set.
		STSession second = login(port, "alice", StorageService.COMP_NAME);
		LinkedBlockingQueue firstEvents = events(first), secondEvents = events(second);
		StorageService storage = (StorageService) first.getCompApi(StorageService.COMP_NAME);
		next(firstEvents, StorageEvent.STORAGE_STORED, storage.storeAttr(new STAttribute(7, new byte[1])), 0);
		// The second login made no request, so its update event has request id -1. It lists the
		// changed key, 7.
		StorageEvent e = next(secondEvents, StorageEvent.STORAGE_ATTRIB_UPDATED, Integer.valueOf(-1), 0);
		assertArrayEquals(new int[] { 7 }, e.getUpdatedKeys());
	}

	/**
	 * A request buffered before login goes out on the channel that login opens, though the service
	 * is reported available before that channel is open.
	 */
	@Test
	public void bufferedRequestGoesOutOnTheLoginChannel() throws Exception {
		// The service already registered under 24 is kept so the wrapper can forward messages to
		// it.
		Service storageStub = (Service) server.services.get(Integer.valueOf(24));
		LinkedBlockingQueue created = new LinkedBlockingQueue();
		// Unlike the original, the wrapper does not accept the channel on creation; it queues it
		// so the test chooses when.
		server.addService(24, new Service() {
			public void channelCreated(ServerChannel channel) {
				created.add(channel);
			}

			public void messageReceived(ServerChannel channel, short type, byte[] data) {
				storageStub.messageReceived(channel, type, data);
			}
		});
		// The session is built by hand instead of through login() so a request can be made before
		// logging in.
		STSession session = new STSession("alice");
		session.loadComponents(new String[] { STBase.COMP_NAME, StorageService.COMP_NAME });
		session.start();
		LinkedBlockingQueue events = events(session);
		StorageService storage = (StorageService) session.getCompApi(StorageService.COMP_NAME);
		LinkedBlockingQueue available = new LinkedBlockingQueue();
		storage.addStorageServiceListener(new StorageServiceAdapter() {
			public void serviceAvailable(StorageEvent event) {
				available.add(event);
			}
		});
		// This request is made before login, and its id is returned right away.
		Integer request = storage.queryAttr(1);
		((CommunityService) session.getCompApi(STBase.COMP_NAME)).loginByPassword("127.0.0.1", port,
				"alice", "alicepw");
		// serviceAvailable arrives before the test accepts the channel, so the request can only go
		// out once the channel opens.
		next(available);
		((ServerChannel) next(created)).accept();
		// The answer carries the id returned before login. Result 17 is the same not-found result
		// as in the first test.
		next(events, StorageEvent.STORAGE_QUERIED, request, 17);
	}

	@Test
	public void unansweredRequestExpires() throws Exception {
		// Accepts the channel but never answers a message.
		server.addService(24, new Service() {
			public void channelCreated(ServerChannel channel) {
				channel.accept();
			}

			public void messageReceived(ServerChannel channel, short type, byte[] data) {
			}
		});
		STSession session = new STSession("alice");
		session.loadComponents(new String[] { STBase.COMP_NAME, StorageService.COMP_NAME });
		StorageService storage = (StorageService) session.getCompApi(StorageService.COMP_NAME);
		// bufferTimeout is private, so reflection sets it. This happens before start and login, so
		// the request below waits on the lowered value of 200.
		Field timeout = StorageComp.class.getDeclaredField("bufferTimeout");
		timeout.setAccessible(true);
		timeout.setInt(storage, 200);
		session.start();
		LinkedBlockingQueue events = events(session);
		((CommunityService) session.getCompApi(STBase.COMP_NAME)).loginByPassword("127.0.0.1", port,
				"alice", "alicepw");
		// With no answer, the request ends as a queried event with result Integer.MIN_VALUE.
		next(events, StorageEvent.STORAGE_QUERIED, storage.queryAttr(1), Integer.MIN_VALUE);
	}
}
