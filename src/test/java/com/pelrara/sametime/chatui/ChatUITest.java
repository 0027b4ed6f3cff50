package com.pelrara.sametime.chatui;

import static com.pelrara.sametime.TestWindows.*;
import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.guiutils.misc.UbqDialog;

import org.junit.Test;

public class ChatUITest extends TestCommunity {
	static void say(ChatWindow window, String text) throws Exception {
		waitFor(() -> window.textField.isEnabled());
		window.textField.setText(text);
		press(window.buttonsPanel, "Send");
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
