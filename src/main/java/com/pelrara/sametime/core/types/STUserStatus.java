package com.pelrara.sametime.core.types;

/**
 * A user's online status: its type, since when, and a description.
 */
public class STUserStatus {
	public static final short ST_USER_STATUS_OFFLINE = 0;

	private short statusType;
	private int time;
	private String desc;

	public STUserStatus(short statusType, int time, String desc) {
		this.statusType = statusType;
		this.time = time;
		this.desc = desc;
	}

	public short getStatusType() {
		return statusType;
	}

	public boolean isStatus(short type) {
		return statusType == type;
	}
}
