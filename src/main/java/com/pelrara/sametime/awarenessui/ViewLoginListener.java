/*
 * Forwards login and logout events to the controller's onLoggedIn and onLoggedOut, which
 * ChatController overrides to add the server to its watch list or to reset it.
 */
package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;

class ViewLoginListener implements LoginListener
{
	final AwarenessViewController viewController;

	public void loggedIn(LoginEvent e)
	{
		viewController.onLoggedIn(e);
	}

	ViewLoginListener(AwarenessViewController controller)
	{
		viewController = controller;
	}

	public void loggedOut(LoginEvent e)
	{
		viewController.onLoggedOut(e);
	}
}
