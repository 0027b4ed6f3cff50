package com.pelrara.sametime.core.util;

/**
 * Debug output of the toolkit. A message is printed when its level is at or below the debug level,
 * which is read from the system property "sametime.debug" (0, the default, prints nothing).
 */
public class Debug {
	private static int debugLevel = Integer.getInteger("sametime.debug", 0).intValue();

	public static boolean isDebugLevel(int level) {
		return level <= debugLevel;
	}

	public static void println(String text) {
		println(1, text);
	}

	public static void println(int level, String text) {
		if (isDebugLevel(level)) {
			System.err.println(text);
		}
	}

	/**
	 * Like println, with the time and the current thread's name before the text.
	 */
	public static void printlnT(int level, String text) {
		println(level, System.currentTimeMillis() + " [" + Thread.currentThread().getName() + "] " + text);
	}

	public static void printException(int level, String text, Throwable t) {
		if (isDebugLevel(level)) {
			System.err.println(text == null ? "" : text);
			t.printStackTrace();
		}
	}

	/**
	 * Prints the bytes in hex, sixteen a line.
	 */
	public static void printByte(int level, byte[] data) {
		if (!isDebugLevel(level) || data == null) return;
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			line.append(Integer.toHexString((data[i] & 0xff) | 0x100).substring(1)).append(' ');
			if (i % 16 == 15 || i == data.length - 1) {
				System.err.println(line);
				line.setLength(0);
			}
		}
	}

	/**
	 * Reports a broken assumption; the caller goes on.
	 */
	public static void stAssert(boolean condition) {
		if (!condition) {
			printException(1, "Assertion failed", new Throwable());
		}
	}
}
