/*
 * Asks one user for announcement text and hands it to AnnouncementUIComp.send for the chosen
 * users. The constructor takes its title and button labels from the component's bundle. It lays
 * out a text field over a Send/Cancel button panel, and the dialog is its own listener for both.
 * actionPerformed sends only when the event comes from the field or the Send button, then always
 * disposes the dialog.
 */
package com.pelrara.sametime.announcementui;

import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.guiutils.misc.ButtonsPanel;
import com.pelrara.sametime.guiutils.misc.STTextField;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks for the text of an announcement. Send (or Enter in the text field) sends it to the users
 * and closes the dialog; Cancel or closing the window sends nothing.
 */
class AnnouncementDialog extends Dialog implements ActionListener {
	STTextField textField = new STTextField(40);
	ButtonsPanel buttonsPanel;
	/**
	 * Kept so actionPerformed can find the Send button again by its label.
	 */
	private String sendLabel;
	private AnnouncementUIComp comp;
	private STObject[] users;

	AnnouncementDialog(AnnouncementUIComp comp, STObject[] users) {
		// With no owner frame and modal set to false, the dialog does not block the thread that
		// shows it.
		super((Frame) null, comp.getBundle().getString("ANNOUNCEMENT_TITLE"), false);
		this.comp = comp;
		this.users = users;
		STBundle bundle = comp.getBundle();
		sendLabel = bundle.getString("BTN_LBL_SEND");
		add(textField, BorderLayout.CENTER);
		buttonsPanel = new ButtonsPanel(new String[] { sendLabel, bundle.getString("BTN_LBL_CANCEL") }, this, (short) FlowLayout.RIGHT);
		add(buttonsPanel, BorderLayout.SOUTH);
		// Enter in the field fires actionPerformed with the field as source, which counts as Send.
		textField.addActionListener(this);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		// Any other source, here Cancel, skips the send and only disposes.
		if (e.getSource() == textField || e.getSource() == buttonsPanel.getButton(sendLabel))
			comp.send(users, textField.getText());
		dispose();
	}
}
