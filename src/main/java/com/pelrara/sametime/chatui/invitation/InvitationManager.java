package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.chatui.ChatFactory;
import com.pelrara.sametime.chatui.ChatUIComp;
import com.pelrara.sametime.conf.ConfInfo;
import com.pelrara.sametime.conf.ConfService;
import com.pelrara.sametime.core.comparch.ComponentListener;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.im.ImEvent;
import com.pelrara.sametime.im.ImServiceListener;
import com.pelrara.sametime.im.InstantMessagingService;

import java.awt.Frame;
import java.io.IOException;

/**
 * Shows each invitation this login gets in a JoinDialog: conference invitations, and the data
 * messages that MeetingInviteHandler sends over ims to clients without conferences. Makes the
 * Inviters that send invitations.
 */
public class InvitationManager implements ComponentListener, ImServiceListener {
	/**
	 * The type of the ims MeetingInviteHandler opens to old clients.
	 */
	static final int IM_TYPE_INVITATION = 3;

	private STSession session;
	private ConfService confService;

	/**
	 * Finds the conference and im components whether they are loaded before or after.
	 */
	public InvitationManager(STSession session) {
		this.session = session;
		session.addComponentListener(this);
		componentLoaded(session.getCompApi("com.pelrara.sametime.conf.ConfComp"));
		componentLoaded(session.getCompApi("com.pelrara.sametime.im.ImComp"));
	}

	public void componentLoaded(STCompApi comp) {
		if (comp instanceof ConfService) {
			confService = (ConfService) comp;
			confService.addConfListener(new InvitationManagerConfListener(this));
		} else if (comp instanceof InstantMessagingService) {
			((InstantMessagingService) comp).addImServiceListener(this);
		}
	}

	public Inviter createInviter() {
		return new Inviter(confService);
	}

	public void imReceived(ImEvent ev) {
		if (ev.getIm().getType() == IM_TYPE_INVITATION)
			ev.getIm().addImListener(new InvitationManagerDataListener(this));
	}

	/**
	 * A conference chat's invitation is the one whose requestToJoin differs from its encryption
	 * (see ChatUIComp.createConferenceChat); joining it opens its chat window.
	 */
	void invitedToConference(Integer confId, ConfInfo confInfo, STUserInstance inviter,
			EncLevel encLevel, boolean requestToJoin, String text) {
		ChatFactory chatFactory = requestToJoin == encLevel.isLower(EncLevel.ENC_LEVEL_ALL)
				? ((ChatUIComp) session.getCompApi(ChatUIComp.COMP_NAME)).getChatFactory() : null;
		new JoinDialog((Frame) session.getSessionProperty("mainFrame"), inviter.getDisplayName(),
				confInfo.getName(), text, confService, confId, chatFactory);
	}

	/**
	 * Reads the fields in the order MeetingInviteHandler.imOpened writes them: meeting name, the
	 * old client's launch data and its length, the inviter's name and id, the text. There is no
	 * conference to join or decline.
	 */
	void onDataReceived(ImEvent ev) {
		NdrInputStream in = new NdrInputStream(ev.getData());
		try {
			String meetingName = in.readUTF();
			in.readUTF();
			in.readInt();
			String inviterName = in.readUTF();
			in.readUTF();
			new JoinDialog((Frame) session.getSessionProperty("mainFrame"), inviterName, meetingName,
					in.readUTF(), null, null, null);
		} catch (IOException e) {
			Debug.printException(2, "InvitationManager : bad invitation", e);
		}
	}
}
