package com.pelrara.sametime.community;

import com.pelrara.sametime.core.types.STServer;
import com.pelrara.sametime.core.types.STUserInstance;

/**
 * What the server told of a login.
 */
public class Login {
	private int serverVersion;
	private STUserInstance myUserInstance;
	private STServer server;

	Login(int serverVersion, STUserInstance myUserInstance, STServer server) {
		this.serverVersion = serverVersion;
		this.myUserInstance = myUserInstance;
		this.server = server;
	}

	/**
	 * Major version in the high 16 bits, minor in the low 16 bits.
	 */
	public int getServerVersion() {
		return serverVersion;
	}

	public STUserInstance getMyUserInstance() {
		return myUserInstance;
	}

	public STServer getServer() {
		return server;
	}
}
