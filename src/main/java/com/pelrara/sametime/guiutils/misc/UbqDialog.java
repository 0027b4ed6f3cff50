package com.pelrara.sametime.guiutils.misc;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A message dialog: a title, lines of text, a row of buttons and an optional image on the left.
 * It is modal unless setModal(false) is called. Pressing a button or closing the window disposes
 * it and tells the listeners which button it was.
 */
public class UbqDialog extends Dialog implements ActionListener {
	private String[] buttonLabels;
	private ButtonsPanel buttonsPanel;
	private Image image;
	/**
	 * Copy-on-write, so a listener may remove itself while it is told.
	 */
	private Vector listeners = new Vector();

	public UbqDialog(Frame parent, String title, String[] text, String[] buttons) {
		super(parent, title, true);
		buttonLabels = buttons;
		setLayout(new BorderLayout(10, 10));
		Panel textPanel = new Panel(new GridLayout(text.length, 1));
		for (int i = 0; i < text.length; i++)
			textPanel.add(new Label(text[i]));
		add(textPanel, BorderLayout.CENTER);
		buttonsPanel = new ButtonsPanel(buttons, this, (short) FlowLayout.CENTER);
		add(buttonsPanel, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				close(-1);
			}
		});
		setResizable(false);
	}

	/**
	 * Shows the image left of the text; call it before setVisible.
	 */
	public void setImage(Image img) {
		image = img;
		add(new Canvas() {
			public Dimension getPreferredSize() {
				return new Dimension(image.getWidth(this), image.getHeight(this));
			}

			public void paint(Graphics g) {
				g.drawImage(image, 0, 0, this);
			}
		}, BorderLayout.WEST);
	}

	/**
	 * Packs the dialog and centers it on its parent before showing it.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	public synchronized void addListener(UbqDialogListener listener) {
		Vector copy = (Vector) listeners.clone();
		copy.addElement(listener);
		listeners = copy;
	}

	public synchronized void removeListener(UbqDialogListener listener) {
		Vector copy = (Vector) listeners.clone();
		copy.removeElement(listener);
		listeners = copy;
	}

	public void actionPerformed(ActionEvent event) {
		for (int i = 0; i < buttonLabels.length; i++) {
			if (buttonsPanel.getButton(buttonLabels[i]) == event.getSource()) {
				close(i);
				return;
			}
		}
	}

	private void close(int button) {
		dispose();
		Enumeration en = listeners.elements();
		while (en.hasMoreElements())
			((UbqDialogListener) en.nextElement()).ubqDialogClosed(this, button, false);
	}
}
