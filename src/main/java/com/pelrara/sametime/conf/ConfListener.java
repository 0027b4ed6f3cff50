package com.pelrara.sametime.conf;

import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;

import java.util.EventListener;

/**
 * Hears the conferences of this login. A conference is known by the confId it has here.
 */
public interface ConfListener extends EventListener {
	/**
	 * Answered with ConfService.joinConference or declineInvitation and the confId given here.
	 */
	void invitedToConference(Integer confId, ConfInfo confInfo, STUserInstance inviter,
			EncLevel encLevel, boolean requestToJoin, String text);

	/**
	 * An invitee joined a conference this login is in.
	 */
	void userEntered(Integer confId, STUserInstance user);

	/**
	 * An invitation this login sent was declined; ConfComp.REASON_NOT_SUPPORTED when the invitee
	 * is logged in without the conference service.
	 */
	void invitationDeclined(Integer confId, STUser user, int reason);

	void textReceived(Integer confId, STUserInstance sender, String text);
}
