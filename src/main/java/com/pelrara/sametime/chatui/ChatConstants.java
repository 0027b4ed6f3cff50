package com.pelrara.sametime.chatui;

import java.util.Vector;

/**
 * Meeting types and their activities. A meeting type is a set of activity bits.
 */
public class ChatConstants {
	public static final int ACTIVITY_CHAT = 0x1;
	public static final int ACTIVITY_AUDIO = 0x2;
	public static final int ACTIVITY_VIDEO = 0x4;

	/**
	 * The activities of the meeting type as Integers, lowest bit first; the chat is listed only
	 * when withChat is set.
	 */
	public static Vector getActivities(int meetingType, boolean withChat) {
		Vector activities = new Vector();
		for (int activity = ACTIVITY_CHAT; activity <= ACTIVITY_VIDEO; activity <<= 1) {
			if ((meetingType & activity) != 0 && (withChat || activity != ACTIVITY_CHAT))
				activities.addElement(new Integer(activity));
		}
		return activities;
	}
}
