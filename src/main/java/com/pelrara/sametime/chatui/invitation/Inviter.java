package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.chatui.MeetingInfo;
import com.pelrara.sametime.conf.ConfAdapter;
import com.pelrara.sametime.conf.ConfComp;
import com.pelrara.sametime.conf.ConfService;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;

/**
 * Invites users to a conference of its own, created by the first invitation. Declines go to its
 * listener; a decline because the invitee has no conference service means an old client.
 */
public class Inviter extends ConfAdapter {
	private ConfService confService;
	private Integer confId;
	private InviterListener listener;

	Inviter(ConfService confService) {
		this.confService = confService;
		confService.addConfListener(this);
	}

	public void setListener(InviterListener listener) {
		this.listener = listener;
	}

	/**
	 * The conference is encrypted when encrypted is set; requestToJoin goes with the invitation.
	 */
	public void invite(MeetingInfo meetingInfo, String text, STUser[] invitees, boolean encrypted,
			boolean requestToJoin) {
		if (confId == null) {
			confId = confService.createConference(meetingInfo.getDisplayName(),
					encrypted ? EncLevel.ENC_LEVEL_ALL : EncLevel.ENC_LEVEL_NONE);
		}
		confService.inviteToConference(confId, invitees, requestToJoin, text);
	}

	public void invitationDeclined(Integer confId, STUser user, int reason) {
		if (!confId.equals(this.confId))
			return;
		if (reason == ConfComp.REASON_NOT_SUPPORTED) {
			listener.invitationToOldClient(this, user);
		} else {
			listener.invitationDeclined(this, user, reason);
		}
	}
}
