/*
 * Checks an announcement end to end between two sessions on the stub server. alice's announcement
 * UI opens its dialog for bob, and the test types text and presses Send. bob's side then shows a
 * dialog titled with alice's name that holds that text.
 */
package com.pelrara.sametime.announcementui;

import static com.pelrara.sametime.TestWindows.*;
import static org.junit.Assert.*;

import com.pelrara.sametime.TestCommunity;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.guiutils.misc.UbqDialog;

import org.junit.Test;

public class AnnouncementUITest extends TestCommunity {
	@Test
	public void announcementArrives() throws Exception {
		String[] components = { "com.pelrara.sametime.resourceloader.ResourceLoaderComp",
				"com.pelrara.sametime.announcementui.AnnouncementUIComp" };
		STSession alice = login(port, "alice", components);
		// bob's session is not kept, because it only has to be logged in with the UI components to
		// receive the announcement.
		login(port, "bob", components);

		((AnnouncementUI) alice.getCompApi("com.pelrara.sametime.announcementui.AnnouncementUIComp"))
				.sendAnnouncement(new STObject[] { new STUser(new STId("bob", ""), "Bob Baker", "") });
		AnnouncementDialog dialog = (AnnouncementDialog) shown(AnnouncementDialog.class, "Announcement");
		dialog.textField.setText("Lunch at noon");
		press(dialog.buttonsPanel, "Send");
		// labels gives one line per Label, so the single trailing newline means the dialog holds
		// exactly one label.
		assertEquals("Lunch at noon\n", labels(shown(UbqDialog.class, "Announcement from Alice Archer")));
	}
}
