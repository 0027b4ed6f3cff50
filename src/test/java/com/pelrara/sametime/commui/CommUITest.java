/*
 * Exercises the name resolution, directory, privacy and administrator message dialogs for a
 * session of alice loaded with four components. A single queue object, Added, serves as both
 * resolve listener and status listener. Each test presses buttons or dispatches events and then
 * reads the results back from Added in arrival order. The tests cover choosing among conflicting
 * matches in the add dialog and in a resolve frame, a multi-selection directory search, privacy
 * settings that change what a watcher sees and survive into a new login, and an administrator
 * message sent by the server.
 */
package com.pelrara.sametime.commui;

import static com.pelrara.sametime.TestWindows.*;
import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.awareness.AwarenessService;
import com.pelrara.sametime.awareness.StatusEvent;
import com.pelrara.sametime.awareness.StatusListener;
import com.pelrara.sametime.awareness.WatchList;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.guiutils.misc.UbqDialog;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;

public class CommUITest extends TestCommunity {
	/**
	 * Loaded in this order into every session these tests log in.
	 */
	static final String[] COMPONENTS = { "com.pelrara.sametime.resourceloader.ResourceLoaderComp",
			"com.pelrara.sametime.lookup.LookupComp", "com.pelrara.sametime.awareness.AwarenessComp",
			"com.pelrara.sametime.commui.CommUIComp" };
	STSession alice;
	/**
	 * Each test instance gets a fresh queue, so names queued by one test never reach another.
	 */
	Added added = new Added();

	/** The names of what was resolved; "failed NAME" for a failure. */
	static class Added extends LinkedBlockingQueue implements ResolveViewListener, StatusListener {
		public void resolved(ResolveViewEvent e) {
			add(e.getResolved().getName());
		}

		public void resolveFailed(ResolveViewEvent e) {
			add("failed " + e.getName());
		}

		public void userStatusChanged(StatusEvent e) {
			// Records only the first watched user, as its id and status type separated by a space,
			// e.g. alice 32.
			add(e.getWatchedUsers()[0].getId() + " " + e.getWatchedUsers()[0].getStatus().getStatusType());
		}

		/**
		 * Nothing is recorded when a group is cleared.
		 */
		public void groupCleared(StatusEvent e) {
		}
	}

	@Before
	public void start() throws Exception {
		alice = login(port, "alice", COMPONENTS);
	}

	@Test
	public void namesResolvedConflictChosenGroupExpanded() throws Exception {
		AddDialog dialog = new AddDialog(null, alice, added);
		dialog.setVisible(true);
		// The three names resolve in different ways: bob to one user, eng to a group whose members
		// follow and whose title shows in a dialog, and car to two matches that wait in matchList
		// until one is chosen.
		dialog.namesField.setText("bob, car, eng");
		press(dialog, "Add");
		assertEquals("Bob Baker", next(added));
		assertEquals("Alice Archer", next(added));
		assertEquals("Carol Carter", next(added));
		shown(Dialog.class, "Engineering");
		waitFor(() -> dialog.matchList.getItemCount() == 2);
		// Index 1 picks the second match, and pressing Add again adds it.
		dialog.matchList.select(1);
		press(dialog, "Add");
		assertEquals("Carl Cooper", next(added));
		// A name with no match adds nothing; instead, a label quoting the name appears in the
		// dialog.
		dialog.namesField.setText("nobody");
		press(dialog, "Add");
		waitFor(() -> find(dialog, Label.class, "No one matches \"nobody\".") != null);
	}

	@Test
	public void directorySearched() throws Exception {
		AddDialog add = new AddDialog(null, alice, added);
		add.setVisible(true);
		// The test waits until Browse... is enabled before pressing it.
		waitFor(() -> find(add, Button.class, "Browse...").isEnabled());
		press(add, "Browse...");
		DirectoryDialog dialog = (DirectoryDialog) shown(DirectoryDialog.class, "Directory");
		dialog.searchField.setText("car");
		press(dialog, "Search");
		waitFor(() -> dialog.resultList.getItemCount() == 2);
		// Both selections stay, and OK reports the two names in that order.
		dialog.resultList.select(0);
		dialog.resultList.select(1);
		press(dialog, "OK");
		assertEquals("Carol Carter", next(added));
		assertEquals("Carl Cooper", next(added));
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void privacyHidesFromWatcherAndIsReadBack() throws Exception {
		STSession bob = login(port, "bob", COMPONENTS);
		WatchList list = ((AwarenessService) bob.getCompApi("com.pelrara.sametime.awareness.AwarenessComp")).createWatchList();
		list.addStatusListener(added);
		// Watching alice first queues her current status, so the change made by the privacy dialog
		// can be told apart from it.
		list.addItem(new STUser(new STId("alice", ""), "", ""));
		assertEquals("alice 32", next(added));

		PrivacyDialog dialog = new PrivacyDialog(null, alice);
		dialog.setVisible(true);
		PrivacyPanel panel = dialog.privacyPanel;
		// The first option starts checked; the test then sets option 2, adds bob as a member, and
		// applies with OK, after which the watcher sees status type 0.
		assertTrue(panel.options[0].getState());
		panel.options[2].setState(true);
		panel.resolveView.nameField.setText("bob");
		press(dialog, "Add");
		waitFor(() -> panel.memberList.getItemCount() == 1);
		press(dialog, "OK");
		assertFalse(dialog.isVisible());
		assertEquals("alice 0", next(added));

		// A second login as alice reads the settings back into a new dialog, with option 2 set and
		// bob's display name as the first member.
		PrivacyPanel again = new PrivacyDialog(null, login(port, "alice", COMPONENTS)).privacyPanel;
		assertTrue(again.options[2].getState());
		assertEquals("Bob Baker", again.memberList.getItem(0));
	}

	@Test
	public void conflictChosenInResolveFrame() throws Exception {
		CommUIComp comp = (CommUIComp) alice.getCompApi(CommUIComp.COMP_NAME);
		comp.addResolveViewListener(added);
		// car has two matches, so a ResolveFrame opens for the choice; bob below resolves without
		// one.
		comp.resolve("car");
		ResolveFrame frame = (ResolveFrame) shown(ResolveFrame.class, "Choose a Name");
		java.awt.List matches = frame.resolveView.matchList;
		assertEquals("Carol Carter", matches.getItem(0));
		matches.select(1);
		// An action event on the list confirms the selected match, reports it to the listener and
		// closes the frame.
		EventQueue.invokeAndWait(() -> matches.dispatchEvent(new ActionEvent(matches, ActionEvent.ACTION_PERFORMED, "")));
		assertEquals("Carl Cooper", next(added));
		assertFalse(frame.isDisplayable());
		comp.resolve("bob");
		assertEquals("Bob Baker", next(added));
	}

	@Test
	public void administratorMessageShown() throws Exception {
		// The server's administrator message appears in a dialog with a fixed title and the
		// message text as a label.
		server.sendAdminMessage("The server stops at noon.");
		Window shown = shown(UbqDialog.class, "Message from the Administrator");
		assertNotNull(find(shown, Label.class, "The server stops at noon."));
	}
}
