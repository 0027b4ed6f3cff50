package com.pelrara.sametime.guiutils.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.core.util.ImageResources;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;

import org.junit.Test;

public class UbqDialogTest {
	int closedWith = -2;

	@Test
	public void showsAndTellsWhichButtonClosedIt() {
		UbqDialog dialog = new UbqDialog(null, "Alert", new String[] { "One line", "Two lines" },
				new String[] { "Yes", "No" });
		dialog.setImage(ImageResources.getInstance().getImage("images/alert.gif"));
		dialog.addListener(new UbqDialogListener() {
			public void ubqDialogClosed(UbqDialog d, int button, boolean checked) {
				closedWith = button;
			}
		});
		dialog.setModal(false);
		dialog.setVisible(true);
		assertTrue(dialog.isShowing());

		Button no = null;
		Component[] parts = dialog.getComponents();
		for (int i = 0; i < parts.length; i++)
			if (parts[i] instanceof ButtonsPanel)
				no = ((ButtonsPanel) parts[i]).getButton("No");
		no.dispatchEvent(new ActionEvent(no, ActionEvent.ACTION_PERFORMED, "No"));
		assertEquals(1, closedWith);
		assertFalse(dialog.isDisplayable());
	}
}
