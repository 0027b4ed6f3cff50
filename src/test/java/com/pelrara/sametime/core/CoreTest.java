/*
 * Tests two core pieces. The first is marks in the NDR streams, which let a reader skip whatever
 * part of a marked block it leaves unread. The second is the component architecture: an event sent
 * by a component reaches its implementation on another thread, and the reply comes back to the
 * component.
 */
package com.pelrara.sametime.core;

import static org.junit.Assert.*;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CoreTest {
	@Test
	public void marksSkipUnreadData() throws Exception {
		NdrOutputStream out = new NdrOutputStream();
		// There are two nested marks: the outer covers read and 7, and the inner covers 8. The two
		// dumpMarks calls close both marks, and 42 is written after them.
		out.startMark();
		out.writeUTF("read");
		out.writeInt(7);
		out.startMark();
		out.writeInt(8);
		out.dumpMarks();
		out.dumpMarks();
		out.writeInt(42);

		NdrInputStream in = new NdrInputStream(out.toByteArray());
		in.loadMark();
		assertEquals("read", in.readUTF());
		// Only read has been consumed, so skipping must pass over 7 and the inner block holding 8
		// to land on 42, leaving no bytes afterward.
		in.skipMarks();
		assertEquals(42, in.readInt());
		assertEquals(0, in.available());
	}

	static final String NAME = "test.Echo";

	static class Echo extends STComp {
		ArrayBlockingQueue replies = new ArrayBlockingQueue(4);
		Thread implThread;

		Echo(STSession session) throws DuplicateObjectException {
			super(NAME, session);
			// The implementation answers each event with one whose id is one higher and records
			// its own thread, so request's id 1 comes back as 2.
			new STCompImpl(NAME, session) {
				protected void processSTEvent(STEvent event) {
					implThread = Thread.currentThread();
					sendEvent(new STEvent(this, event.getId() + 1));
				}
			};
			// A second Echo on the same session is expected to fail with DuplicateObjectException
			// while this constructor runs.
			session.registerComponent(NAME, this);
		}


		void request() {
			sendEvent(new STEvent(this, 1));
		}

		protected void processSTEvent(STEvent event) {
			replies.add(new Integer(event.getId()));
		}
	}

	@Test
	public void eventCrossesToImplAndBackAfterCallReturns() throws Exception {
		STSession session = new STSession("core");
		Echo echo = new Echo(session);
		assertSame(echo, session.getCompApi(NAME));
		echo.request();
		assertEquals(new Integer(2), echo.replies.poll(5, TimeUnit.SECONDS));
		// The implementation ran on a thread other than the test thread.
		assertNotSame(Thread.currentThread(), echo.implThread);

		try {
			new Echo(session);
			fail("a second component under a taken name");
		} catch (DuplicateObjectException expected) {
		}
	}
}
