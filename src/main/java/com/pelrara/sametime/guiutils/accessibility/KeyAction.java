package com.pelrara.sametime.guiutils.accessibility;

import java.awt.event.KeyEvent;

/**
 * What a key runs in a dialog. A KeyHandler runs executeKeyMethod when the key of this action is
 * pressed.
 */
public abstract class KeyAction {
	int keyCode;

	public KeyAction(int keyCode) {
		this.keyCode = keyCode;
	}

	public abstract void executeKeyMethod();

	/**
	 * The key code of a mnemonic's first letter, as a bundle gives it: "b" and "B" give
	 * KeyEvent.VK_B. Null or "" gives KeyEvent.VK_UNDEFINED.
	 */
	public static int getKeyCodeByString(String mnemonic) {
		if (mnemonic == null || mnemonic.length() == 0)
			return KeyEvent.VK_UNDEFINED;
		return KeyEvent.getExtendedKeyCodeForChar(mnemonic.charAt(0));
	}
}
