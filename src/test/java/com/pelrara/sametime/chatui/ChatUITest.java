/*
 * Tests the chat UI across sessions that each load the resource loader, Im, conference and chat UI
 * components. One test has a one-on-one chat carry text both ways, then fail toward a user who is
 * not logged in. The other runs a conference chat whose invitees join through a dialog. say and
 * joined wait on windows and fields, since each step shows up asynchronously.
 */
package com.pelrara.sametime.chatui;

import static com.pelrara.sametime.TestWindows.*;
import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.chatui.invitation.JoinDialog;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.guiutils.misc.UbqDialog;

import java.awt.Window;
import java.util.Vector;

import org.junit.Test;

public class ChatUITest extends TestCommunity {
	static final String[] COMPONENTS = { "com.pelrara.sametime.resourceloader.ResourceLoaderComp",
			"com.pelrara.sametime.im.ImComp", "com.pelrara.sametime.conf.ConfComp",
			"com.pelrara.sametime.chatui.ChatUIComp" };

	static void say(ChatWindow window, String text) throws Exception {
		// Waiting for the text field to be enabled keeps Send from being pressed before the chat
		// can take text.
		waitFor(() -> window.textField.isEnabled());
		window.textField.setText(text);
		press(window.buttonsPanel, "Send");
	}

	@Test
	public void oneOnOneChatCarriesTextBothWaysAndFailureIsReported() throws Exception {
		STSession alice = login(port, "alice", COMPONENTS);
		login(port, "bob", COMPONENTS);
		ChatUI chatUI = (ChatUI) alice.getCompApi("com.pelrara.sametime.chatui.ChatUIComp");

		chatUI.create1On1ChatById(new STUser(new STId("bob", ""), "Bob Baker", ""));
		ChatWindow aliceWindow = (ChatWindow) shown(ChatWindow.class, "Bob Baker");
		say(aliceWindow, "hi bob");
		ChatWindow bobWindow = (ChatWindow) shown(ChatWindow.class, "Alice Archer");
		// Each transcript line is the sender's display name, a colon, a space and the text.
		waitFor(() -> bobWindow.transcript.getText().equals("Alice Archer: hi bob\n"));
		say(bobWindow, "hi alice");
		waitFor(() -> aliceWindow.transcript.getText().equals("Alice Archer: hi bob\nBob Baker: hi alice\n"));
		assertEquals("Alice Archer: hi bob\nBob Baker: hi alice\n", bobWindow.transcript.getText());

		// carol is not logged in: the chat fails with an alert
		chatUI.create1On1ChatById(new STUser(new STId("carol", ""), "Carol", ""));
		// The alert's single label carries the failure reason in hex.
		assertEquals("The chat could not go on (reason 0x80000011).\n", labels(shown(UbqDialog.class, "Alert")));
	}

	/**
	 * The chat window an invitee's Join opens, beside the ones known.
	 */
	static ChatWindow joined(Vector known) throws Exception {
		press(shown(JoinDialog.class, "Team talk"), "Join");
		Window[] opened = new Window[1];
		// Any showing ChatWindow that is not in known counts as the new one; if several have
		// appeared, the last one found wins.
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof ChatWindow && w.isShowing() && !known.contains(w))
					opened[0] = w;
			return opened[0] != null;
		});
		// Recording the window keeps the next call from returning it again.
		known.addElement(opened[0]);
		return (ChatWindow) opened[0];
	}

	@Test
	public void conferenceChatOpensInviteesWindowsAndCarriesTextAmongAll() throws Exception {
		STSession alice = login(port, "alice", COMPONENTS);
		login(port, "bob", COMPONENTS);
		login(port, "carl", COMPONENTS);
		((ChatUI) alice.getCompApi("com.pelrara.sametime.chatui.ChatUIComp")).createConferenceChat("Team talk",
				"join us", false, new STUser[] { new STUser(new STId("bob", ""), "Bob Baker", ""),
						new STUser(new STId("carl", ""), "Carl Cooper", "") });
		ChatWindow aliceWindow = (ChatWindow) shown(ChatWindow.class, "Team talk");
		Vector windows = new Vector();
		windows.addElement(aliceWindow);

		// each invitee's Join opens its window; what a member says reaches every member
		ChatWindow first = joined(windows);
		say(first, "one");
		// The transcript as the speaker sees it becomes the expected text for the other members.
		String one = first.transcript.getText();
		waitFor(() -> aliceWindow.transcript.getText().equals(one));
		ChatWindow second = joined(windows);
		say(second, "two");
		String two = second.transcript.getText();
		waitFor(() -> aliceWindow.transcript.getText().equals(one + two) && first.transcript.getText().equals(one + two));
		say(aliceWindow, "hello team");
		// second joined after "one" was said, so its transcript starts at "two": text sent before
		// a member joins does not reach it.
		waitFor(() -> first.transcript.getText().equals(one + two + "Alice Archer: hello team\n")
				&& second.transcript.getText().equals(two + "Alice Archer: hello team\n"));
	}
}
