package com.pelrara.sametime.guiutils.accessibility;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Runs the KeyAction bound to the key pressed. A letter or digit is a mnemonic and runs only with
 * Alt held, so typing in a text field runs nothing; other keys (Enter, Escape) run as they are.
 * The key event is consumed when an action runs.
 */
public class KeyHandler extends KeyAdapter {
	private Vector actions;

	public KeyHandler(Vector actions) {
		this.actions = actions;
	}

	public void keyPressed(KeyEvent event) {
		int code = event.getKeyCode();
		boolean mnemonic = (code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9) || (code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z);
		if (mnemonic && !event.isAltDown())
			return;
		Enumeration en = actions.elements();
		while (en.hasMoreElements()) {
			KeyAction action = (KeyAction) en.nextElement();
			if (action.keyCode == code) {
				event.consume();
				action.executeKeyMethod();
				return;
			}
		}
	}
}
