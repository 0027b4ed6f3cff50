/*
 * Implements each ConfListener callback as a no-op, so a subclass overrides only the conference
 * events it handles.
 */
package com.pelrara.sametime.conf;

import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;

/**
 * Empty ConfListener; subclasses override only the callbacks they need.
 */
public abstract class ConfAdapter implements ConfListener {
	/**
	 * Doing nothing leaves the invitation's key stored in ConfComp until joinConference or
	 * declineInvitation is called with its confId.
	 */
	public void invitedToConference(Integer confId, ConfInfo confInfo, STUserInstance inviter,
			EncLevel encLevel, boolean requestToJoin, String text) {
	}

	public void userEntered(Integer confId, STUserInstance user) {
	}

	public void invitationDeclined(Integer confId, STUser user, int reason) {
	}

	public void textReceived(Integer confId, STUserInstance sender, String text) {
	}
}
