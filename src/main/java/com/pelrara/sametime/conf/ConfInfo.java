package com.pelrara.sametime.conf;

/**
 * What an invitee learns of a conference.
 */
public class ConfInfo {
	private String name;

	public ConfInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
