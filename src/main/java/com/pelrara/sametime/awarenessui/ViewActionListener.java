/*
 * Passes every action event unchanged to the controller's actionPerformed, so one controller
 * handles all of the view's actions.
 */
package com.pelrara.sametime.awarenessui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewActionListener implements ActionListener
{
	final AwarenessViewController viewController;

	public void actionPerformed(ActionEvent event)
	{
		viewController.actionPerformed(event);
	}

	ViewActionListener(AwarenessViewController controller)
	{
		viewController = controller;
	}
}
