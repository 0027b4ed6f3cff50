/*
 * Sends and shows announcements over the one-time message service. The constructor registers the
 * component with the session. The first OneTimeMsgService that loads is kept, and the component
 * listens on it. send encodes the text as UTF-8 and sends one message per user. otmRecieved
 * decodes messages of ANNOUNCEMENT_SERVICE_TYPE and shows them in a dialog. send needs
 * componentLoaded to have set otmService first.
 */
package com.pelrara.sametime.announcementui;

import com.pelrara.sametime.community.OTMEvent;
import com.pelrara.sametime.community.OTMServiceListener;
import com.pelrara.sametime.community.OneTimeMsgService;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.guiutils.misc.UbqDialog;
import com.pelrara.sametime.resourceloader.ResourceLoaderService;
import com.pelrara.sametime.resourceloader.STBundle;

import java.nio.charset.StandardCharsets;

/**
 * The announcement component. An announcement goes to each user as a one-time message of its
 * own service type, and the receiving AnnouncementUIComp shows it.
 */
public class AnnouncementUIComp extends STComp implements AnnouncementUI, OTMServiceListener {
	public static final String COMP_NAME = "com.pelrara.sametime.announcementui.AnnouncementUIComp";
	public static final int ANNOUNCEMENT_SERVICE_TYPE = 0x1004;

	private OneTimeMsgService otmService;

	public AnnouncementUIComp(STSession session) throws DuplicateObjectException {
		super(COMP_NAME, session);
		session.registerComponent(getName(), this);
	}

	protected void componentLoaded(STCompApi comp) {
		// Only the first service is kept, so the listener is added once.
		if (otmService == null && comp instanceof OneTimeMsgService) {
			otmService = (OneTimeMsgService) comp;
			otmService.addOTMServiceListener(this);
		}
	}

	STBundle getBundle() {
		// The bundle is looked up through the session on each call; the dialog and the received
		// message both use it.
		return ((ResourceLoaderService) getSession().getCompApi("com.pelrara.sametime.resourceloader.ResourceLoaderComp"))
				.getBundle("properties/chatui");
	}

	public void sendAnnouncement(STObject[] users) {
		// The dialog is not modal, so this returns at once; the sending happens later, when the
		// user presses Send.
		new AnnouncementDialog(this, users).setVisible(true);
	}

	void send(STObject[] users, String text) {
		// The text is encoded once and the same bytes go to every user; otmRecieved decodes them
		// with the same charset.
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < users.length; i++) {
			otmService.sendOTM(getUniqueId(), users[i].getId(), ANNOUNCEMENT_SERVICE_TYPE, 0, 0, (short) 1, data);
		}
	}

	/**
	 * Shows an announcement in a dialog that leaves the caller running.
	 */
	public void otmRecieved(OTMEvent event) {
		// Other service types on the shared service are ignored here.
		if (event.getServiceType() != ANNOUNCEMENT_SERVICE_TYPE)
			return;
		STBundle bundle = getBundle();
		// The text is split on newlines, so "Hi\nBye" shows as two lines.
		UbqDialog dialog = new UbqDialog(null,
				bundle.formatString("ANNOUNCEMENT_FROM", event.getSender().getName()),
				new String(event.getData(), StandardCharsets.UTF_8).split("\n"),
				bundle.formatStringArray("BTN_LBL_OK"));
		dialog.setModal(false);
		dialog.setVisible(true);
	}
}
