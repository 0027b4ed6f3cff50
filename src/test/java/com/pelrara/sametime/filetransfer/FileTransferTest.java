/*
 * Tests file transfer between two sessions. Before each test, alice offers bob a 20000-byte file
 * of seeded random bytes, and bob's service listener hands the incoming transfer to the test. Each
 * test then accepts, declines or stops the transfer and compares the event sequences recorded on
 * both sides. A sequence ends at the first event that is neither started nor bytes. The temporary
 * source and target files are deleted after each test.
 */
package com.pelrara.sametime.filetransfer;

import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FileTransferTest extends TestCommunity {
	FileTransfer in;
	/**
	 * sent listens on alice's outgoing transfer; received listens first on bob's service and then
	 * on the incoming transfer, so it holds both the transfer object and its events.
	 */
	Events sent = new Events(), received = new Events();
	File source, target;

	/**
	 * Offered transfers as themselves, the other events as text; stopAtBytes stops the transfer at
	 * its first bytes update.
	 */
	static class Events extends LinkedBlockingQueue implements FileTransferListener, FileTransferServiceListener {
		boolean stopAtBytes;

		/**
		 * The transfer object is queued as is, so offer can take it from the queue.
		 */
		public void FileTransferInitiated(FileTransferEvent evt) {
			add(evt.getFileTransfer());
		}

		public void fileTransferStarted(FileTransferEvent evt) {
			add("started");
		}

		public void bytesTransferredUpdate(FileTransferEvent evt) {
			add("bytes " + evt.getFileTransfer().getBytesTransferred());
			// Stopping from inside the progress callback ends the transfer after its first update.
			if (stopAtBytes) evt.getFileTransfer().stop();
		}

		public void fileTransferCompleted(FileTransferEvent evt) {
			add("completed");
		}

		public void fileTransferDeclined(FileTransferEvent evt) {
			add("declined " + evt.getReason());
		}

		public void fileTransferStopped(FileTransferEvent evt) {
			add("stopped " + evt.getReason());
		}

		/** The events up to the one that ends the transfer. */
		String untilEnd() throws InterruptedException {
			// Joins events with commas until one is neither started nor bytes, so started, bytes
			// 8192, completed stops at completed, and a queue that begins with the end event
			// yields just that event.
			String all = (String) next(this), last = all;
			while (last.equals("started") || last.startsWith("bytes")) {
				last = (String) next(this);
				all += ", " + last;
			}
			return all;
		}
	}

	@Before
	public void offer() throws Exception {
		source = File.createTempFile("sent", ".bin");
		target = File.createTempFile("received", ".bin");
		STSession alice = login(port, "alice", FileTransferService.COMP_NAME);
		STSession bob = login(port, "bob", FileTransferService.COMP_NAME);
		((FileTransferService) bob.getCompApi(FileTransferService.COMP_NAME)).addFileTransferServiceListener(received);
		byte[] data = new byte[20000];
		// Seed 1 makes the content the same on every run.
		new Random(1).nextBytes(data);
		Files.write(source.toPath(), data);

		FileTransfer out = ((FileTransferService) alice.getCompApi(FileTransferService.COMP_NAME))
				.createFileTransfer(new STUser(new STId("bob", ""), "Bob", ""), new FileInputStream(source), "data.bin", "test data");
		out.addFileTransferListener(sent);
		out.start();
		in = (FileTransfer) next(received);
		in.addFileTransferListener(received);
		assertEquals("data.bin", in.getFileName());
		assertEquals(20000, in.getFileSize());
		assertEquals("test data", in.getFileDesc());
		assertEquals("alice", in.getPartner().getId().getId());
	}

	@After
	public void stop() throws Exception {
		source.delete();
		target.delete();
	}

	@Test
	public void fileArrivesWhole() throws Exception {
		in.accept(new FileOutputStream(target));
		// Progress arrives at 8192 and 16384 bytes, then at 20000 for the last 3616 bytes, and
		// both sides see the same sequence.
		String events = "started, bytes 8192, bytes 16384, bytes 20000, completed";
		assertEquals(events, received.untilEnd());
		assertEquals(events, sent.untilEnd());
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));
	}

	@Test
	public void declineReachesBothSides() throws Exception {
		in.decline();
		// Both sides see reason 1 for a decline.
		assertEquals("declined 1", received.untilEnd());
		assertEquals("declined 1", sent.untilEnd());
	}

	@Test
	public void receiverStopsAfterFirstChunk() throws Exception {
		received.stopAtBytes = true;
		in.accept(new FileOutputStream(target));
		assertEquals("started, bytes 8192, stopped 2", received.untilEnd());
		assertEquals("started, bytes 8192, stopped 2", sent.untilEnd());
		// Only the first 8192-byte chunk reached the file before the stop, and both sides see
		// reason 2.
		assertEquals(8192, target.length());
	}
}
