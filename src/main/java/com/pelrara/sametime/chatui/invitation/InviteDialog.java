package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.guiutils.accessibility.AccessibilityHelpers;
import com.pelrara.sametime.guiutils.accessibility.KeyHandler;
import com.pelrara.sametime.guiutils.misc.ButtonsPanel;
import com.pelrara.sametime.guiutils.misc.STTextField;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Lets the user change the meeting name and the invitation text and add names to the invitees
 * before sending. Send (Enter, Alt+S) and Close (Escape, Alt+C, closing the window) tell the
 * listener and close the dialog; Add (Alt+A) adds the name typed, Alt+R removes the name selected;
 * Alt+L and Alt+N move focus to the list and to the name field.
 */
public class InviteDialog extends Dialog implements ActionListener {
	static final String ADD = "Add";
	static final String SEND = "Send";
	static final String CLOSE = "Close";

	TextField meetingNameField;
	TextArea textArea;
	/**
	 * The invitees' names, then the names added.
	 */
	List list;
	/**
	 * The name to add.
	 */
	STTextField textField;
	/**
	 * Set by a mouse click in the text field, so the next Tab there moves focus on.
	 */
	boolean clickedWithMouse;
	private STUser[] invitees;
	private EncLevel encLevel;
	private Vector queries = new Vector();
	private InviteDialogListener listener;

	/**
	 * The session and the activities are not used.
	 */
	public InviteDialog(Frame parent, STSession session, String meetingName, String invitationText,
			EncLevel encLevel, STUser[] invitees, Vector activities, boolean modal) {
		super(parent, meetingName, modal);
		this.invitees = invitees;
		this.encLevel = encLevel;
		meetingNameField = new TextField(meetingName);
		textArea = new TextArea(invitationText, 4, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
		list = new List(5);
		for (int i = 0; i < invitees.length; i++)
			list.add(invitees[i].getName());
		textField = new STTextField(20);
		// the Tab key listener moves focus itself
		textField.setFocusTraversalKeysEnabled(false);
		textField.addKeyListener(new InviteDialogTabKeyListener(this));
		textField.addMouseListener(new InviteDialogMouseClickListener(this));
		Panel names = new Panel(new BorderLayout());
		names.add(list, BorderLayout.CENTER);
		names.add(textField, BorderLayout.SOUTH);
		add(meetingNameField, BorderLayout.NORTH);
		add(textArea, BorderLayout.CENTER);
		add(names, BorderLayout.EAST);
		add(new ButtonsPanel(new String[] { ADD, SEND, CLOSE }, this, (short) FlowLayout.RIGHT), BorderLayout.SOUTH);

		Vector actions = new Vector();
		actions.addElement(new InviteDialogSendKeyAction(this, KeyEvent.VK_ENTER));
		actions.addElement(new InviteDialogCloseKeyAction(this, KeyEvent.VK_ESCAPE));
		actions.addElement(new InviteDialogSendKeyAction(this, KeyEvent.VK_S));
		actions.addElement(new InviteDialogCloseKeyAction(this, KeyEvent.VK_C));
		actions.addElement(new InviteDialogRemoveKeyAction(this, KeyEvent.VK_R));
		actions.addElement(new InviteDialogAddKeyAction(this, KeyEvent.VK_A));
		actions.addElement(new InviteDialogFocusListKeyAction(this, KeyEvent.VK_L));
		actions.addElement(new InviteDialogFocusTextKeyAction(this, KeyEvent.VK_N));
		AccessibilityHelpers.addKeyListenerToSubComponents(this, new KeyHandler(actions));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		pack();
	}

	public void setListener(InviteDialogListener listener) {
		this.listener = listener;
	}

	void add() {
		String name = textField.getText().trim();
		if (name.length() == 0)
			return;
		queries.addElement(name);
		list.add(name);
		textField.setText("");
	}

	/**
	 * Removes the name selected in the list: an invitee's, or a name added.
	 */
	void remove() {
		int index = list.getSelectedIndex();
		if (index < 0)
			return;
		list.remove(index);
		if (index < invitees.length) {
			STUser[] left = new STUser[invitees.length - 1];
			System.arraycopy(invitees, 0, left, 0, index);
			System.arraycopy(invitees, index + 1, left, index, left.length - index);
			invitees = left;
		} else
			queries.removeElementAt(index - invitees.length);
	}

	void send() {
		listener.inviteDlgSendClicked(this, meetingNameField.getText(), textArea.getText(), invitees,
				encLevel, queries);
		dispose();
	}

	void close() {
		listener.inviteDialogCanceled(this);
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(ADD))
			add();
		else if (command.equals(SEND))
			send();
		else
			close();
	}
}
