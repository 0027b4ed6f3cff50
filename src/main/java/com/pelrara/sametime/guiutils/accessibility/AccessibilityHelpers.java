package com.pelrara.sametime.guiutils.accessibility;

import java.awt.Component;
import java.awt.Container;

/**
 * Helpers that make a window's keys work whichever of its components has focus.
 */
public class AccessibilityHelpers {
	/**
	 * Adds the handler to the container and to every component inside it, at any depth. Components
	 * added later do not get it.
	 */
	public static void addKeyListenerToSubComponents(Container container, KeyHandler handler) {
		container.addKeyListener(handler);
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Container)
				addKeyListenerToSubComponents((Container) children[i], handler);
			else
				children[i].addKeyListener(handler);
		}
	}
}
