package com.pelrara.sametime.conf;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;

/**
 * Conferences: several users who exchange text. Requests made before the service is reached
 * wait for it.
 */
public interface ConfService extends STCompApi {
	/**
	 * A new conference with this login as its one member; returns its confId.
	 */
	Integer createConference(String name, EncLevel encLevel);

	void inviteToConference(Integer confId, STUser[] users, boolean requestToJoin, String text);

	/**
	 * Joins the conference of an invitation, which keeps the invitation's confId.
	 */
	void joinConference(Integer confId);

	void declineInvitation(Integer confId, int reason);

	/**
	 * The text reaches every other member.
	 */
	void sendText(Integer confId, String text);

	void addConfListener(ConfListener l);

	void removeConfListener(ConfListener l);
}
