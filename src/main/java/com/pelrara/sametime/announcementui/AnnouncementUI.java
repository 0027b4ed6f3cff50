package com.pelrara.sametime.announcementui;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STObject;

/**
 * Announcements: a text sent once to several users, shown to each of them.
 */
public interface AnnouncementUI extends STCompApi {
	/**
	 * Asks for the text in a dialog, then sends it to the users.
	 */
	void sendAnnouncement(STObject[] users);
}
