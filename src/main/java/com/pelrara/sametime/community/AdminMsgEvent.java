/*
 * Carries the text of one admin frame, which STBase reads and hands to each AdminMsgListener.
 */
package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STEvent;

public class AdminMsgEvent extends STEvent {
	public static final int ADMIN_MSG_RECEIVED = 1;

	private String text;

	public AdminMsgEvent(Object source, int id, String text) {
		super(source, id);
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
