package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.connection.Connection;

/**
 * Logging in to the community, and what the community serves.
 */
public interface CommunityService extends STCompApi {
	/**
	 * Logs in over a socket to the host's port. The outcome arrives as loggedIn or loggedOut.
	 */
	void loginByPassword(String host, int port, String userName, String password);

	/**
	 * Logs in over the connection given, which knows its own port, proxy or tunnel.
	 */
	void loginByPassword(String host, Connection connection, String userName, String password);

	void logout();

	boolean isLoggedIn();

	/**
	 * The current login, or null before the first login.
	 */
	Login getLogin();

	/**
	 * Asks whether the community serves a service type; serviceAvailable answers if it does.
	 */
	void senseService(int serviceType);

	/**
	 * Sends my privacy list: the users who may not see me (exclude true), or the only ones who may
	 * (exclude false). The server keeps it and tells it back.
	 */
	void setPrivacyList(boolean exclude, STUser[] users);

	/**
	 * Whether my privacy list, as the server last told it, names the users who may not see me.
	 */
	boolean isPrivacyListExclude();

	/**
	 * The users of my privacy list as the server last told it (before each login and after each
	 * change); none before the server has told it.
	 */
	STUser[] getPrivacyList();

	void addLoginListener(LoginListener l);

	void removeLoginListener(LoginListener l);

	void addServiceListener(ServiceListener l);

	void addAdminMsgListener(AdminMsgListener l);
}
