/*
 * Runs the chat invitation flow between two logged-in sessions and works the dialogs that appear
 * on the invitee's side. invite creates a place and a MeetingInviteHandler for a single invitee.
 * The first test edits the invite dialog, sends it, and confirms the join dialog; a conference
 * listener then checks that the invitee entered. The second test gives the invitee no conference
 * component, so the invitation arrives over instant messaging and its text shows in the join
 * dialog.
 */
package com.pelrara.sametime.chatui.invitation;

import static com.pelrara.sametime.TestWindows.*;
import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.chatui.ChatConstants;
import com.pelrara.sametime.chatui.ChatWindow;
import com.pelrara.sametime.chatui.MeetingInfo;
import com.pelrara.sametime.conf.ConfAdapter;
import com.pelrara.sametime.conf.ConfService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.places.Place;
import com.pelrara.sametime.places.PlacesService;

import java.awt.EventQueue;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class InvitationTest extends TestCommunity {
	/**
	 * Class names of the components that each test loads into a session through login, in the
	 * order given to each call.
	 */
	static final String IM = "com.pelrara.sametime.im.ImComp", CONF = "com.pelrara.sametime.conf.ConfComp",
			PLACES = "com.pelrara.sametime.places.PlacesComp",
			RESOURCES = "com.pelrara.sametime.resourceloader.ResourceLoaderComp",
			CHAT = "com.pelrara.sametime.chatui.ChatUIComp";

	/**
	 * Alice's handler for a meeting invitation to the user, with the place it listens to.
	 */
	static Place invite(STSession alice, String meeting, String user, boolean showDialog) {
		// The place is created unencrypted under the meeting name and returned so the caller can
		// enter it; the handler is built only for its side effects and is not kept.
		Place place = ((PlacesService) alice.getCompApi(PLACES)).createPlace(meeting, EncLevel.ENC_LEVEL_NONE);
		// The invitee list holds exactly one user, whose id and name are both the given string;
		// the two false flags are passed as they stand.
		new MeetingInviteHandler(new MeetingInfo(ChatConstants.ACTIVITY_CHAT, meeting, EncLevel.ENC_LEVEL_NONE),
				place, "please come", new STUser[] { new STUser(new STId(user, ""), user, "") }, showDialog,
				false, false, alice);
		return place;
	}

	@Test
	public void invitationFromInviteDialogReachesJoinDialogAndConfirmJoins() throws Exception {
		// bob's InvitationManager finds the conference component loaded after it
		login(port, "bob", RESOURCES, CHAT, IM, CONF);
		STSession alice = login(port, "alice", IM, CONF, PLACES, RESOURCES, CHAT);
		// Collects the names of users who enter alice's conferences, so the test can wait until
		// the join has taken effect.
		LinkedBlockingQueue entered = new LinkedBlockingQueue();
		((ConfService) alice.getCompApi(CONF)).addConfListener(new ConfAdapter() {
			public void userEntered(Integer confId, STUserInstance user) {
				entered.add(user.getName());
			}
		});

		// With showDialog true, an invite dialog titled with the meeting name appears, where the
		// name and the invitees can still be edited before sending.
		invite(alice, "Standup", "bob", true);
		InviteDialog inviteDialog = (InviteDialog) shown(InviteDialog.class, "Standup");
		inviteDialog.meetingNameField.setText("Daily standup");
		// a name added, then removed with Alt+R
		inviteDialog.textField.setText("carol");
		press(inviteDialog, InviteDialog.ADD);
		// Index 1 is carol, added after bob at index 0; the Alt+R key event below removes the
		// selected entry and leaves only bob.
		inviteDialog.list.select(1);
		// invokeAndWait returns only after the event thread has handled the key event, so the list
		// check below sees the removal.
		EventQueue.invokeAndWait(() -> inviteDialog.list.dispatchEvent(new KeyEvent(inviteDialog.list,
				KeyEvent.KEY_PRESSED, 0, KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_R, KeyEvent.CHAR_UNDEFINED)));
		assertArrayEquals(new String[] { "bob" }, inviteDialog.list.getItems());
		press(inviteDialog, InviteDialog.SEND);
		// The join dialog carries the edited name, not the name the place was created with.
		JoinDialog join = (JoinDialog) shown(JoinDialog.class, "Daily standup");
		assertEquals("Alice Archer invites you to Daily standup\n", labels(join));
		press(join, JoinDialog.JOIN);
		// Joining opens no chat window for the meeting on this side; instead, bob shows up as
		// entering alice's conference and the join dialog is disposed.
		assertEquals(0, showing(ChatWindow.class, "Daily standup"));
		assertEquals("Bob Baker", next(entered));
		assertFalse(join.isDisplayable());
	}

	@Test
	public void oldClientGetsInvitationOverImInJoinDialog() throws Exception {
		// carol's client has no conferences
		login(port, "carol", IM, RESOURCES, CHAT);
		STSession alice = login(port, "alice", IM, CONF, PLACES, RESOURCES, CHAT);

		// With showDialog false no invite dialog appears, and the test enters the returned place
		// itself before waiting for the join dialog.
		invite(alice, "Review", "carol", false).enter();
		JoinDialog join = (JoinDialog) shown(JoinDialog.class, "Review");
		assertEquals("Alice Archer invites you to Review\n", labels(join));
		// The invitation text passed to invite arrives in the dialog's text area.
		assertEquals("please come", ((TextArea) find(join, TextArea.class, null)).getText());
		press(join, JoinDialog.DECLINE);
		assertFalse(join.isDisplayable());
	}
}
