package com.pelrara.sametime.core.constants;

/**
 * Reason codes of the community.
 */
public class STError {
	/**
	 * True for the reasons that report a failure of the server's VP kernel (the 0x8000xxxx codes).
	 */
	public static boolean VpkFailed(int reason) {
		return (reason & 0x80000000) != 0;
	}
}
