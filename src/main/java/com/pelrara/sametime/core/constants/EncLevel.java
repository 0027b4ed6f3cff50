/*
 * Two encryption levels, ordered by their int values.
 */
package com.pelrara.sametime.core.constants;

/**
 * How much of a channel's traffic is encrypted.
 */
public class EncLevel {
	public static final EncLevel ENC_LEVEL_NONE = new EncLevel(0);
	public static final EncLevel ENC_LEVEL_ALL = new EncLevel(2);

	private int value;

	private EncLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EncLevel fromValue(int value) {
		// Any value of 2 or more gives ENC_LEVEL_ALL; anything lower, such as 1, gives
		// ENC_LEVEL_NONE.
		return value >= ENC_LEVEL_ALL.value ? ENC_LEVEL_ALL : ENC_LEVEL_NONE;
	}

	public boolean isLower(EncLevel other) {
		return value < other.value;
	}
}
