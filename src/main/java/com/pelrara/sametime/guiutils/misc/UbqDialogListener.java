package com.pelrara.sametime.guiutils.misc;

/**
 * Hears which button closed a UbqDialog.
 */
public interface UbqDialogListener {
	/**
	 * button is the index of the pressed button in the dialog's labels, or -1 when the window was
	 * closed; checked is false, as the dialog has no check box.
	 */
	void ubqDialogClosed(UbqDialog dialog, int button, boolean checked);
}
