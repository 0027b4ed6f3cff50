package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STEvent;

public class LoginEvent extends STEvent {
	public static final int LOGGED_IN = 1;
	public static final int LOGGED_OUT = 2;

	private Login login;
	private int reason;

	public LoginEvent(Object source, int id, Login login, int reason) {
		super(source, id);
		this.login = login;
		this.reason = reason;
	}

	public Login getLogin() {
		return login;
	}

	/**
	 * Why the login ended or was refused; 0 for a logout the user asked for.
	 */
	public int getReason() {
		return reason;
	}
}
