package com.pelrara.sametime;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * The dialog tests' ways to wait for windows and to find and press their parts.
 */
public class TestWindows {
	/**
	 * Waits up to ten seconds for the condition; whether it holds.
	 */
	public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		return condition.getAsBoolean();
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		assertTrue("timed out", waitUntil(condition));
	}

	/**
	 * The visible windows of the class with the title.
	 */
	static Vector windows(Class type, String title) {
		Vector found = new Vector();
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing()
					&& title.equals(w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle()))
				found.addElement(w);
		return found;
	}

	public static int showing(Class type, String title) {
		return windows(type, title).size();
	}

	/**
	 * The visible window of the class with the title, once it shows.
	 */
	public static Window shown(Class type, String title) throws InterruptedException {
		Vector[] found = new Vector[1];
		assertTrue("no window " + title, waitUntil(() -> !(found[0] = windows(type, title)).isEmpty()));
		return (Window) found[0].firstElement();
	}

	/**
	 * The first component of the class in the container, at any depth, with the label or text
	 * unless that is null.
	 */
	public static Component find(Container c, Class type, String text) {
		for (Component part : c.getComponents()) {
			if (type.isInstance(part) && (text == null || text.equals(part instanceof Button ? ((Button) part).getLabel()
					: part instanceof Label ? ((Label) part).getText() : null)))
				return part;
			Component found = part instanceof Container ? find((Container) part, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Clicks the button with the label in the container on the AWT thread.
	 */
	public static void press(Container c, String label) throws Exception {
		Button button = (Button) find(c, Button.class, label);
		assertNotNull(label, button);
		EventQueue.invokeAndWait(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label)));
	}

	/**
	 * The texts of the labels in the container, one a line.
	 */
	public static String labels(Container c) {
		String text = "";
		for (Component child : c.getComponents())
			text += child instanceof Label ? ((Label) child).getText() + "\n"
					: child instanceof Container ? labels((Container) child) : "";
		return text;
	}
}
