package com.pelrara.sametime.chatui;

import com.pelrara.sametime.core.constants.EncLevel;

/**
 * What an invitation tells of a meeting: its type (see ChatConstants), the name shown and how
 * much of it is encrypted.
 */
public class MeetingInfo {
	private int type;
	private String displayName;
	private EncLevel encLevel;

	public MeetingInfo(int type, String displayName, EncLevel encLevel) {
		this.type = type;
		this.displayName = displayName;
		this.encLevel = encLevel;
	}

	public int getType() {
		return type;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public EncLevel getEncLevel() {
		return encLevel;
	}
}
