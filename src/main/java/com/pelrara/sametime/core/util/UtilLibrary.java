package com.pelrara.sametime.core.util;

/**
 * Runs code that needs extra capabilities. The capabilities were asked of a browser's security
 * manager; on a plain JVM the code simply runs here.
 */
public class UtilLibrary {
	public static void runWithPermissions(String capability, Runnable code) {
		code.run();
	}

	public static void runWithPermissions(String[] capabilities, Runnable code) {
		code.run();
	}
}
