package com.pelrara.sametime.core.types;

/**
 * A user of the community.
 */
public class STUser extends STObjectImpl {
	private String nickName;

	public STUser(STId id, String name, String desc) {
		this(id, name, desc, null);
	}

	public STUser(STId id, String name, String desc, String nickName) {
		super(id, name, desc);
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * A user of another community than the one this user was resolved in.
	 */
	public boolean isExternalUser() {
		return false;
	}
}
