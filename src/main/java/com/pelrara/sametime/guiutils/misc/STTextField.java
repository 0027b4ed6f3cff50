package com.pelrara.sametime.guiutils.misc;

import java.awt.TextField;

/**
 * The text field of the toolkit's dialogs.
 */
public class STTextField extends TextField {
	public STTextField(String text) {
		super(text);
	}

	public STTextField(int columns) {
		super(columns);
	}
}
