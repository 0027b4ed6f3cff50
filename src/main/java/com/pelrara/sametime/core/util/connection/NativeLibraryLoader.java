package com.pelrara.sametime.core.util.connection;

/**
 * Loads the native connection agent library.
 */
class NativeLibraryLoader implements Runnable {
	/**
	 * System.loadLibrary maps the name to the platform's file name and throws UnsatisfiedLinkError
	 * if it is not found.
	 */
	public void run() {
		System.loadLibrary("StConnAgent31");
	}
}
