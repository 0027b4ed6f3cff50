/*
 * Checks that KeyHandler, built from a Vector of KeyAction objects, runs only the action whose key
 * code matches the pressed key. It also checks that the letter action fires only when Alt is held.
 */
package com.pelrara.sametime.guiutils.accessibility;

import static org.junit.Assert.assertEquals;

import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.Test;

public class KeyHandlerTest {
	/**
	 * Counts executeKeyMethod calls so the test can see which actions ran and how often.
	 */
	static class CountingAction extends KeyAction {
		int runs;

		CountingAction(int keyCode) {
			super(keyCode);
		}

		public void executeKeyMethod() {
			runs++;
		}
	}

	private static void press(KeyHandler handler, int keyCode, int modifiers) {
		// Source, time 0 and CHAR_UNDEFINED stay fixed. The test varies only the key code and the
		// modifiers.
		handler.keyPressed(new KeyEvent(new Panel(), KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void runsOnlyTheActionOfThePressedKey() {
		CountingAction enter = new CountingAction(KeyEvent.VK_ENTER);
		CountingAction browse = new CountingAction(KeyAction.getKeyCodeByString("b"));
		Vector actions = new Vector();
		actions.addElement(enter);
		actions.addElement(browse);
		KeyHandler handler = new KeyHandler(actions);

		press(handler, KeyEvent.VK_ENTER, 0);
		assertEquals(1, enter.runs);
		assertEquals(0, browse.runs);

		// a mnemonic typed without Alt is text, not a shortcut
		press(handler, KeyEvent.VK_B, 0);
		assertEquals(0, browse.runs);
		// The same VK_B press with ALT_DOWN_MASK set is what fires the action.
		press(handler, KeyEvent.VK_B, KeyEvent.ALT_DOWN_MASK);
		assertEquals(1, browse.runs);
		assertEquals(1, enter.runs);
	}
}
