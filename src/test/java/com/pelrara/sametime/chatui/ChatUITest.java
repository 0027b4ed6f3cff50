package com.pelrara.sametime.chatui;

import static com.pelrara.sametime.TestCommunity.*;
import static org.junit.Assert.*;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.guiutils.misc.UbqDialog;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.CommunityServer;

public class ChatUITest {
	CommunityServer server;
	int port;

	@Before
	public void start() throws Exception {
		server = startServer();
		port = server.start(0);
	}

	@After
	public void stop() throws Exception {
		for (Window w : Window.getWindows())
			w.dispose();
		server.stop();
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * The visible window of the class with the title, once it shows.
	 */
	public static Window shown(Class type, String title) throws InterruptedException {
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle();
				if (type.isInstance(w) && w.isVisible() && title.equals(t))
					found[0] = w;
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static void press(Button button) {
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
	}

	/**
	 * The texts of the labels in the container, one a line.
	 */
	public static String labels(Container c) {
		String text = "";
		for (java.awt.Component child : c.getComponents())
			text += child instanceof Label ? ((Label) child).getText() + "\n"
					: child instanceof Container ? labels((Container) child) : "";
		return text;
	}

	static void say(ChatWindow window, String text) throws InterruptedException {
		waitFor(() -> window.textField.isEnabled());
		window.textField.setText(text);
		press(window.buttonsPanel.getButton("Send"));
	}

	@Test
	public void oneOnOneChatCarriesTextBothWaysAndFailureIsReported() throws Exception {
		String[] components = { "com.pelrara.sametime.resourceloader.ResourceLoaderComp",
				"com.pelrara.sametime.im.ImComp", "com.pelrara.sametime.conf.ConfComp",
				"com.pelrara.sametime.chatui.ChatUIComp" };
		STSession alice = login(port, "alice", components);
		login(port, "bob", components);
		ChatUI chatUI = (ChatUI) alice.getCompApi("com.pelrara.sametime.chatui.ChatUIComp");

		chatUI.create1On1ChatById(new STUser(new STId("bob", ""), "Bob Baker", ""));
		ChatWindow aliceWindow = (ChatWindow) shown(ChatWindow.class, "Bob Baker");
		say(aliceWindow, "hi bob");
		ChatWindow bobWindow = (ChatWindow) shown(ChatWindow.class, "Alice Archer");
		waitFor(() -> bobWindow.transcript.getText().equals("Alice Archer: hi bob\n"));
		say(bobWindow, "hi alice");
		waitFor(() -> aliceWindow.transcript.getText().equals("Alice Archer: hi bob\nBob Baker: hi alice\n"));
		assertEquals("Alice Archer: hi bob\nBob Baker: hi alice\n", bobWindow.transcript.getText());

		// carol is not logged in: the chat fails with an alert
		chatUI.create1On1ChatById(new STUser(new STId("carol", ""), "Carol", ""));
		assertEquals("The chat could not go on (reason 0x80000011).\n", labels(shown(UbqDialog.class, "Alert")));
	}
}
