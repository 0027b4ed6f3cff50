/*
 * Shows a non-modal UbqDialog with two text lines and two buttons, and checks that pressing a
 * button reports its index to listeners and disposes the dialog.
 */
package com.pelrara.sametime.guiutils.misc;

import static com.pelrara.sametime.TestWindows.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.core.util.ImageResources;

import org.junit.Test;

public class UbqDialogTest {
	/**
	 * -2 is no button index, so the assert shows the listener really ran.
	 */
	int closedWith = -2;

	@Test
	public void showsAndTellsWhichButtonClosedIt() throws Exception {
		UbqDialog dialog = new UbqDialog(null, "Alert", new String[] { "One line", "Two lines" },
				new String[] { "Yes", "No" });
		dialog.setImage(ImageResources.getInstance().getImage("images/alert.gif"));
		dialog.addListener(new UbqDialogListener() {
			public void ubqDialogClosed(UbqDialog d, int button, boolean checked) {
				closedWith = button;
			}
		});
		// A modal Dialog's setVisible(true) blocks, so this must come first for the test to reach
		// press.
		dialog.setModal(false);
		dialog.setVisible(true);
		assertTrue(dialog.isShowing());

		press(dialog, "No");
		// "No" is the second label, so index 1.
		assertEquals(1, closedWith);
		assertFalse(dialog.isDisplayable());
	}
}
