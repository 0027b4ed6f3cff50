package com.pelrara.sametime.chatui.invitation;

import com.pelrara.sametime.core.types.STUser;

import java.util.EventListener;

/**
 * Hears what becomes of the invitations an Inviter sends.
 */
public interface InviterListener extends EventListener {
	void invitationDeclined(Inviter inviter, STUser user, int reason);

	/**
	 * The user is logged in with a client that takes no conference invitations.
	 */
	void invitationToOldClient(Inviter inviter, STUser user);
}
