/*
 * Reads two JVM system properties once, at class load, into flags other code can test.
 */
package com.pelrara.sametime.core.util;

/**
 * Facts about the running JVM.
 */
public class StaticProps {
	public static boolean m_bWindowsOS = System.getProperty("os.name", "").startsWith("Windows");
	public static boolean m_bNSVendor = System.getProperty("java.vendor", "").startsWith("Netscape");
}
