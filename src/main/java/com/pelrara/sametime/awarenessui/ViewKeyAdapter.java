/*
 * Sends every key press to the controller's keyPressed; other key events keep KeyAdapter's empty
 * defaults.
 */
package com.pelrara.sametime.awarenessui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ViewKeyAdapter extends KeyAdapter
{
	final AwarenessViewController viewController;

	public void keyPressed(KeyEvent event)
	{
		viewController.keyPressed(event);
	}

	ViewKeyAdapter(AwarenessViewController controller)
	{
		viewController = controller;
	}
}
