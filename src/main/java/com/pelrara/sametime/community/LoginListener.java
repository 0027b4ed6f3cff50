/*
 * STBase calls loggedIn after LOGIN_OK, and loggedOut once the connection ends.
 */
package com.pelrara.sametime.community;

import java.util.EventListener;

public interface LoginListener extends EventListener {
	void loggedIn(LoginEvent event);

	void loggedOut(LoginEvent event);
}
