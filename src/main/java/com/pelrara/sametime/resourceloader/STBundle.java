package com.pelrara.sametime.resourceloader;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts of one bundle. getString hands back the same String object for a key each time, so
 * labels taken from it can be compared with ==. The format methods fill {0}-style parameters as
 * MessageFormat does, so a single quote in a text they read is written twice.
 */
public class STBundle {
	private ResourceBundle bundle;

	STBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public String getString(String key) {
		return bundle.getString(key);
	}

	public String formatString(String key, String[] params) {
		return MessageFormat.format(getString(key), (Object[]) params);
	}

	public String formatString(String key, String param) {
		return formatString(key, new String[] { param });
	}

	/**
	 * The text with no parameters, one element per line.
	 */
	public String[] formatStringArray(String key) {
		return formatStringArray(key, new String[0]);
	}

	/**
	 * The filled text, one element per line: "Could not write {0}.\nCheck the path." with "a.txt"
	 * gives "Could not write a.txt." and "Check the path.".
	 */
	public String[] formatStringArray(String key, String[] params) {
		return formatString(key, params).split("\n");
	}
}
