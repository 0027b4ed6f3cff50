package com.pelrara.sametime.chatui;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;

/**
 * Chat windows: 1-on-1 chats over an Im and conference chats.
 */
public interface ChatUI extends STCompApi {
	/**
	 * Opens a chat window with the user; the user's side opens one when the chat starts.
	 */
	void create1On1ChatById(STUser user);

	/**
	 * Creates a conference (encrypted when secure), invites the users with the message and opens
	 * its chat window.
	 */
	void createConferenceChat(String title, String message, boolean secure, STUser[] users);
}
