package com.pelrara.sametime.guiutils.misc;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * A row of buttons, one per label in the given order, each reporting to the listener. The
 * alignment is a FlowLayout one: 0 left, 1 center, 2 right.
 */
public class ButtonsPanel extends Panel {
	private Hashtable buttons = new Hashtable();

	public ButtonsPanel(String[] labels, ActionListener listener, short alignment) {
		super(new FlowLayout(alignment));
		for (int i = 0; i < labels.length; i++) {
			Button button = new Button(labels[i]);
			button.addActionListener(listener);
			buttons.put(labels[i], button);
			add(button);
		}
	}

	/**
	 * The button with this label, or null.
	 */
	public Button getButton(String label) {
		return (Button) buttons.get(label);
	}
}
