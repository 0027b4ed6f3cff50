package com.pelrara.sametime.filetransferui;

import static com.pelrara.sametime.TestCommunity.*;
import static org.junit.Assert.*;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.guiutils.misc.UbqDialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.CommunityServer;

/**
 * Alice sends a file through her SendFileDialog; Bob's FileTransferUIComp opens his
 * ReceiveFileDialog.
 */
public class FileTransferUITest {
	static final String[] COMPONENTS = { "com.pelrara.sametime.resourceloader.ResourceLoaderComp",
			"com.pelrara.sametime.filetransfer.FileTransferComp", "com.pelrara.sametime.filetransferui.FileTransferUIComp" };
	CommunityServer server;
	File source, target;
	ReceiveFileDialog receive;

	@Before
	public void offer() throws Exception {
		server = startServer();
		int port = server.start(0);
		STSession alice = login(port, "alice", COMPONENTS);
		login(port, "bob", COMPONENTS);
		source = File.createTempFile("sent", ".bin");
		target = new File(source.getPath() + ".dir", "received.bin");
		byte[] data = new byte[20000];
		new Random(1).nextBytes(data);
		Files.write(source.toPath(), data);

		((FileTransferUI) alice.getCompApi("com.pelrara.sametime.filetransferui.FileTransferUIComp"))
				.sendFile(new STUser(new STId("bob", ""), "Bob Baker", ""));
		SendFileDialog send = (SendFileDialog) await(SendFileDialog.class, "Send File to Bob Baker");
		send.filePathField.setText(source.getPath());
		send.fileNameField.setText("data.bin");
		press(send, "Send");
		await(FileTransferStatusDialog.class, "Offering data.bin");
		receive = (ReceiveFileDialog) await(ReceiveFileDialog.class, "File from Alice Archer");
	}

	@After
	public void stop() throws Exception {
		server.stop();
		for (Window w : Window.getWindows())
			w.dispose();
		target.delete();
		target.getParentFile().delete();
		source.delete();
	}

	@Test
	public void sentFileArrivesWhole() throws Exception {
		receive.saveAsField.setText(target.getPath());
		press(receive, "Accept");
		for (int i = 0; i < 100 && showing(FileTransferStatusDialog.class, "File Transfer Completed") < 2; i++)
			Thread.sleep(100);
		assertEquals(2, showing(FileTransferStatusDialog.class, "File Transfer Completed"));
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));
		assertFalse(receive.isDisplayable());
	}

	@Test
	public void emptyPathAlertsAndLeavesTransferPending() throws Exception {
		receive.saveAsField.setText("");
		press(receive, "Accept");
		await(UbqDialog.class, "No File Name");
		assertEquals(0, showing(FileTransferStatusDialog.class, "Receiving data.bin"));
		assertTrue(receive.isShowing());
		press(receive, "Decline");
		await(FileTransferStatusDialog.class, "File Transfer Canceled");
	}

	/**
	 * Clicks the button with the label on the AWT thread.
	 */
	static void press(Container c, String label) throws Exception {
		Button button = find(c, label);
		assertNotNull(label, button);
		EventQueue.invokeAndWait(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label)));
	}

	static Button find(Container c, String label) {
		for (Component part : c.getComponents()) {
			if (part instanceof Button && ((Button) part).getLabel().equals(label))
				return (Button) part;
			if (part instanceof Container && find((Container) part, label) != null)
				return find((Container) part, label);
		}
		return null;
	}

	static int showing(Class type, String title) {
		int count = 0;
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing()
					&& title.equals(w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle()))
				count++;
		return count;
	}

	/**
	 * Waits up to ten seconds for a window of the type with the title.
	 */
	static Window await(Class type, String title) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()
						&& title.equals(w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle()))
					return w;
		fail("no window " + title);
		return null;
	}
}
