package com.pelrara.sametime.chatui;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.conf.ConfAdapter;
import com.pelrara.sametime.conf.ConfListener;
import com.pelrara.sametime.conf.ConfService;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.guiutils.misc.ButtonsPanel;
import com.pelrara.sametime.guiutils.misc.STTextField;
import com.pelrara.sametime.im.Im;
import com.pelrara.sametime.im.ImAdapter;
import com.pelrara.sametime.im.ImEvent;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A chat window: the conversation above, the text field and the Send button below. Its text
 * goes over an Im (a 1-on-1 chat) or to a conference; the text field is enabled while text can
 * go out. Enter in the text field sends, as the button does.
 */
public class ChatWindow extends Frame implements ActionListener {
	TextArea transcript = new TextArea("", 12, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
	STTextField textField = new STTextField(40);
	ButtonsPanel buttonsPanel;

	private ChatFactory factory;
	private STBundle bundle;
	private Im im;
	private Integer confId;
	private ConfService confService;
	private ConfListener confListener;

	ChatWindow(ChatFactory factory, String title, Im im, Integer confId, boolean open) {
		super(title);
		this.factory = factory;
		this.im = im;
		this.confId = confId;
		bundle = ChatFactory.getBundle(factory.session);
		transcript.setEditable(false);
		add(transcript, BorderLayout.CENTER);
		Panel south = new Panel(new BorderLayout());
		south.add(textField, BorderLayout.CENTER);
		buttonsPanel = new ButtonsPanel(new String[] { bundle.getString("BTN_LBL_SEND") }, this, (short) FlowLayout.RIGHT);
		south.add(buttonsPanel, BorderLayout.EAST);
		add(south, BorderLayout.SOUTH);
		textField.addActionListener(this);
		textField.setEnabled(open);
		if (im != null) {
			im.addImListener(new ImAdapter() {
				public void imOpened(ImEvent event) {
					textField.setEnabled(true);
				}

				public void openImFailed(ImEvent event) {
					factory.displayErrorMessage(factory.session, event.getReason(), false);
					dispose();
				}

				public void imClosed(ImEvent event) {
					textField.setEnabled(false);
					transcript.append(bundle.getString("CHAT_ENDED") + "\n");
				}

				public void textReceived(ImEvent event) {
					showText(event.getIm().getPartner().getName(), event.getText());
				}
			});
		} else {
			confService = (ConfService) factory.session.getCompApi("com.pelrara.sametime.conf.ConfComp");
			confListener = new ConfAdapter() {
				public void textReceived(Integer id, STUserInstance sender, String text) {
					if (confId.equals(id))
						showText(sender.getName(), text);
				}
			};
			confService.addConfListener(confListener);
		}
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		pack();
		setVisible(true);
	}

	/**
	 * Sends the typed text and shows it under this user's name; empty text is not sent.
	 */
	public void actionPerformed(ActionEvent e) {
		String text = textField.getText();
		if (text.length() == 0 || !textField.isEnabled())
			return;
		if (im != null)
			im.sendText(true, text);
		else
			confService.sendText(confId, text);
		CommunityService community = (CommunityService) factory.session.getCompApi("com.pelrara.sametime.community.STBase");
		showText(community.getLogin().getMyUserInstance().getName(), text);
		textField.setText("");
	}

	private void showText(String name, String text) {
		transcript.append(name + ": " + text + "\n");
	}

	/**
	 * Ends the chat's Im, or stops hearing the conference, and disposes the window.
	 */
	void close() {
		if (im != null)
			im.close(0);
		else
			confService.removeConfListener(confListener);
		dispose();
	}
}
