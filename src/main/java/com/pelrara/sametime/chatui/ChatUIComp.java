package com.pelrara.sametime.chatui;

import com.pelrara.sametime.chatui.invitation.InvitationManager;
import com.pelrara.sametime.conf.ConfService;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.im.Im;
import com.pelrara.sametime.im.ImEvent;
import com.pelrara.sametime.im.ImServiceListener;
import com.pelrara.sametime.im.InstantMessagingService;

/**
 * The chat UI component. A chat Im that another user opens to this login gets a chat window;
 * Ims of other types are left to their own listeners.
 */
public class ChatUIComp extends STComp implements ChatUI, ImServiceListener {
	public static final String COMP_NAME = "com.pelrara.sametime.chatui.ChatUIComp";
	/**
	 * The type of the Ims that carry a chat.
	 */
	public static final int IM_TYPE_CHAT = 1;

	private InstantMessagingService imService;
	private ConfService confService;
	private ChatFactory chatFactory;
	private InvitationManager invitationManager = new InvitationManager(getSession());

	public ChatUIComp(STSession session) throws DuplicateObjectException {
		super(COMP_NAME, session);
		chatFactory = new ChatFactory(session);
		session.registerComponent(getName(), this);
	}

	protected void componentLoaded(STCompApi comp) {
		if (imService == null && comp instanceof InstantMessagingService) {
			imService = (InstantMessagingService) comp;
			imService.addImServiceListener(this);
		} else if (comp instanceof ConfService) {
			confService = (ConfService) comp;
		}
	}

	public void create1On1ChatById(STUser user) {
		Im im = imService.createIm(user, EncLevel.ENC_LEVEL_ALL, IM_TYPE_CHAT);
		chatFactory.create1On1Chat(im, false);
		im.open();
	}

	public void createConferenceChat(String title, String message, boolean secure, STUser[] users) {
		Integer confId = confService.createConference(title,
				secure ? EncLevel.ENC_LEVEL_ALL : EncLevel.ENC_LEVEL_NONE);
		// requestToJoin opposite to the encryption tells the invitees' InvitationManager that this is
		// a chat: MeetingInviteHandler's invitations carry the same flag in both
		confService.inviteToConference(confId, users, !secure, message);
		chatFactory.createConferenceChat(confId, title);
	}

	public InvitationManager getInvitationManager() {
		return invitationManager;
	}

	public ChatFactory getChatFactory() {
		return chatFactory;
	}

	public void imReceived(ImEvent event) {
		if (event.getIm().getType() == IM_TYPE_CHAT) {
			chatFactory.create1On1Chat(event.getIm(), true);
		}
	}
}
