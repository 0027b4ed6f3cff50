/*
 * Drives one file transfer between two logged-in users through the UI: alice offers a file from
 * her send dialog, and bob's receive dialog decides what happens to it. The @Before method logs
 * both users in with the same components and writes 20000 seeded random bytes to a temp file. It
 * then fills alice's SendFileDialog, presses Send and keeps bob's ReceiveFileDialog for the tests.
 * One test accepts the file and compares the bytes, and the other accepts with an empty path
 * before declining. @After removes the received file, its directory and the source.
 */
package com.pelrara.sametime.filetransferui;

import static com.pelrara.sametime.TestWindows.*;
import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.guiutils.misc.UbqDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Alice sends a file through her SendFileDialog; Bob's FileTransferUIComp opens his
 * ReceiveFileDialog.
 */
public class FileTransferUITest extends TestCommunity {
	static final String[] COMPONENTS = { "com.pelrara.sametime.resourceloader.ResourceLoaderComp",
			"com.pelrara.sametime.filetransfer.FileTransferComp", "com.pelrara.sametime.filetransferui.FileTransferUIComp" };
	File source, target;
	ReceiveFileDialog receive;

	@Before
	public void offer() throws Exception {
		STSession alice = login(port, "alice", COMPONENTS);
		login(port, "bob", COMPONENTS);
		source = File.createTempFile("sent", ".bin");
		// The ".dir" directory is never created here, so the accepted path points into a directory
		// that did not exist beforehand.
		target = new File(source.getPath() + ".dir", "received.bin");
		byte[] data = new byte[20000];
		// Seed 1 gives the same 20000 bytes on every run.
		new Random(1).nextBytes(data);
		Files.write(source.toPath(), data);

		((FileTransferUI) alice.getCompApi("com.pelrara.sametime.filetransferui.FileTransferUIComp"))
				.sendFile(new STUser(new STId("bob", ""), "Bob Baker", ""));
		SendFileDialog send = (SendFileDialog) shown(SendFileDialog.class, "Send File to Bob Baker");
		send.filePathField.setText(source.getPath());
		send.fileNameField.setText("data.bin");
		press(send, "Send");
		// The offer title carries the typed name "data.bin" rather than the temp file's own name.
		shown(FileTransferStatusDialog.class, "Offering data.bin");
		receive = (ReceiveFileDialog) shown(ReceiveFileDialog.class, "File from Alice Archer");
	}

	@After
	public void stop() throws Exception {
		// File.delete returns false instead of throwing, so the empty-path test, which receives
		// nothing, can run these too. The directory goes after its file because a non-empty
		// directory is not deleted.
		target.delete();
		target.getParentFile().delete();
		source.delete();
	}

	@Test
	public void sentFileArrivesWhole() throws Exception {
		receive.saveAsField.setText(target.getPath());
		press(receive, "Accept");
		// The wait is for two completed dialogs, one per side. The assert then requires exactly
		// two.
		waitUntil(() -> showing(FileTransferStatusDialog.class, "File Transfer Completed") >= 2);
		assertEquals(2, showing(FileTransferStatusDialog.class, "File Transfer Completed"));
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));
		assertFalse(receive.isDisplayable());
	}

	@Test
	public void emptyPathAlertsAndLeavesTransferPending() throws Exception {
		receive.saveAsField.setText("");
		press(receive, "Accept");
		shown(UbqDialog.class, "No File Name");
		// No "Receiving" status means the transfer never started, and the dialog stays up so the
		// offer can still be declined.
		assertEquals(0, showing(FileTransferStatusDialog.class, "Receiving data.bin"));
		assertTrue(receive.isShowing());
		press(receive, "Decline");
		shown(FileTransferStatusDialog.class, "File Transfer Canceled");
	}
}
