package com.pelrara.sametime.core.types;

/**
 * One login of a user: the user, the login's id and the community it is logged in to.
 */
public class STUserInstance extends STUser {
	private STId loginId;

	public STUserInstance(STId id, String name, String desc, STId loginId) {
		super(id, name, desc);
		this.loginId = loginId;
	}

	public String getDisplayName() {
		return getName();
	}

	public String getCommunityName() {
		return getId().getCommunityName();
	}
}
