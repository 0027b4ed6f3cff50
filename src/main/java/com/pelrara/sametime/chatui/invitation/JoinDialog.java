package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.chatui.ChatFactory;
import com.pelrara.sametime.conf.ConfService;
import com.pelrara.sametime.guiutils.accessibility.AccessibilityHelpers;
import com.pelrara.sametime.guiutils.accessibility.KeyHandler;
import com.pelrara.sametime.guiutils.misc.ButtonsPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Shows an invitation: who invites, to which meeting, and its text. Join (Enter, Alt+J) joins the
 * conference, and opens its chat window for a conference chat; Decline (Escape, Alt+D, closing the
 * window) declines it; both close the dialog. F5 lays it out again.
 */
public class JoinDialog extends Dialog implements ActionListener {
	static final String JOIN = "Join";
	static final String DECLINE = "Decline";
	/**
	 * The reason the inviter gets when the user declines.
	 */
	static final int REASON_DECLINED = 0;

	private ConfService confService;
	private Integer confId;
	private ChatFactory chatFactory;

	/**
	 * Shows itself. Without a conference (confId null) joining and declining only close it; the
	 * chat factory is null but for a conference chat.
	 */
	public JoinDialog(Frame parent, String inviterName, String meetingName, String text,
			ConfService confService, Integer confId, ChatFactory chatFactory) {
		super(parent, meetingName, false);
		this.confService = confService;
		this.confId = confId;
		this.chatFactory = chatFactory;
		add(new Label(inviterName + " invites you to " + meetingName), BorderLayout.NORTH);
		TextArea textArea = new TextArea(text, 4, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
		textArea.setEditable(false);
		add(textArea, BorderLayout.CENTER);
		add(new ButtonsPanel(new String[] { JOIN, DECLINE }, this, (short) FlowLayout.RIGHT), BorderLayout.SOUTH);

		Vector actions = new Vector();
		actions.addElement(new JoinDialogConfirmKeyAction(this, KeyEvent.VK_ENTER));
		actions.addElement(new JoinDialogCancelKeyAction(this, KeyEvent.VK_ESCAPE));
		actions.addElement(new JoinDialogConfirmKeyAction(this, KeyEvent.VK_J));
		actions.addElement(new JoinDialogCancelKeyAction(this, KeyEvent.VK_D));
		actions.addElement(new JoinDialogRefreshKeyAction(this, KeyEvent.VK_F5));
		AccessibilityHelpers.addKeyListenerToSubComponents(this, new KeyHandler(actions));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		pack();
		setVisible(true);
	}

	void confirm() {
		if (confId != null)
			confService.joinConference(confId);
		if (chatFactory != null)
			chatFactory.createConferenceChat(confId, getTitle());
		dispose();
	}

	void cancel() {
		if (confId != null)
			confService.declineInvitation(confId, REASON_DECLINED);
		dispose();
	}

	void refresh() {
		validate();
		repaint();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(JOIN))
			confirm();
		else
			cancel();
	}
}
