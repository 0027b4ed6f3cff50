/*
 * Opens an im from alice to bob and checks the events each side sees, then two opens that fail.
 * Events is a queue that records each listener call as a string, and the test reads these strings
 * in order. Bob registers as an ImServiceListener so he receives incoming ims. Alice never does,
 * which is why bob's im to her fails.
 */
package com.pelrara.sametime.im;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class ImTest extends TestCommunity {
	static class Events extends LinkedBlockingQueue implements ImListener, ImServiceListener {
		public void imReceived(ImEvent event) {
			// Attaching to the incoming im here is what delivers that im's text, data and closed
			// events to bob's queue.
			event.getIm().addImListener(this);
			add("received " + event.getIm().getType() + " from " + event.getIm().getPartner().getName());
		}

		public void imOpened(ImEvent event) {
			add("opened");
		}

		public void openImFailed(ImEvent event) {
			add("failed " + event.getReason());
		}

		public void imClosed(ImEvent event) {
			add("closed " + event.getReason());
		}

		public void textReceived(ImEvent event) {
			add(event.getText());
		}

		public void dataReceived(ImEvent event) {
			add(event.getDataType() + "/" + event.getDataSubType() + " " + new String(event.getData()));
		}
	}

	static InstantMessagingService ims(STSession session) {
		return (InstantMessagingService) session.getCompApi("com.pelrara.sametime.im.ImComp");
	}

	@Test
	public void imCarriesTextAndDataToThePartner() throws Exception {
		STSession alice = login(port, "alice", "com.pelrara.sametime.im.ImComp");
		STSession bob = login(port, "bob", "com.pelrara.sametime.im.ImComp");
		Events aliceEvents = new Events(), bobEvents = new Events();
		ims(bob).addImServiceListener(bobEvents);

		// Type 3 given here is what bob's queue reports as "received 3".
		Im im = ims(alice).createIm(new STUser(new STId("bob", ""), "Bob", ""), EncLevel.ENC_LEVEL_ALL, 3);
		im.addImListener(aliceEvents);
		im.open();
		assertEquals("received 3 from Alice Archer", next(bobEvents));
		assertEquals("opened", next(aliceEvents));
		// Text, data (type 2, subtype 7) and close reason 9 are sent without waiting; bob's queue
		// must show them in that order.
		im.sendText(true, "hello");
		im.sendData(false, 2, 7, "data".getBytes());
		im.close(9);
		assertEquals("hello", next(bobEvents));
		assertEquals("2/7 data", next(bobEvents));
		assertEquals("closed 9", next(bobEvents));

		// carol is not logged in, and alice takes no ims (she has no ImServiceListener)
		Im toCarol = ims(alice).createIm(new STUser(new STId("carol", ""), "Carol", ""), EncLevel.ENC_LEVEL_NONE, 1);
		// The listener is added before open so the openImFailed event is not missed.
		toCarol.addImListener(aliceEvents);
		toCarol.open();
		assertEquals("failed " + 0x80000011, next(aliceEvents));
		Im toAlice = ims(bob).createIm(new STUser(new STId("alice", ""), "Alice", ""), EncLevel.ENC_LEVEL_NONE, 1);
		toAlice.addImListener(bobEvents);
		toAlice.open();
		// This reason differs from the one for carol, so the two failure causes can be told apart.
		assertEquals("failed " + 0x80000010, next(bobEvents));
	}
}
