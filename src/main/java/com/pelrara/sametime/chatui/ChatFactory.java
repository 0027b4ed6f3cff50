package com.pelrara.sametime.chatui;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.ImageResources;
import com.pelrara.sametime.guiutils.misc.UbqDialog;
import com.pelrara.sametime.im.Im;
import com.pelrara.sametime.resourceloader.ResourceLoaderService;
import com.pelrara.sametime.resourceloader.STBundle;

/**
 * Makes the chat windows of a session and reports chat errors.
 */
public class ChatFactory {
	STSession session;

	ChatFactory(STSession session) {
		this.session = session;
	}

	static STBundle getBundle(STSession session) {
		return ((ResourceLoaderService) session.getCompApi("com.pelrara.sametime.resourceloader.ResourceLoaderComp"))
				.getBundle("properties/chatui");
	}

	/**
	 * A window over the Im; open tells whether text can go out yet, else it can once the Im opens.
	 */
	public ChatWindow create1On1Chat(Im im, boolean open) {
		return new ChatWindow(this, im.getPartner().getName(), im, null, open);
	}

	/**
	 * A window for a conference this login created or joined.
	 */
	public ChatWindow createConferenceChat(Integer confId, String title) {
		return new ChatWindow(this, title, null, confId, true);
	}

	/**
	 * Shows an alert with the reason; it blocks the caller until closed only when modal.
	 */
	public void displayErrorMessage(STSession session, int reason, boolean modal) {
		STBundle bundle = getBundle(session);
		UbqDialog dialog = new UbqDialog(null, bundle.getString("ALERT_TITLE"),
				bundle.formatStringArray("CHAT_ERROR", new String[] { Integer.toHexString(reason) }),
				bundle.formatStringArray("BTN_LBL_OK"));
		dialog.setImage(ImageResources.getInstance().getImage("images/alert.gif"));
		dialog.setModal(modal);
		dialog.setVisible(true);
	}
}
