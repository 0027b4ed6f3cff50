package com.pelrara.sametime.core.comparch;

/**
 * Thrown when a name is already taken in a session.
 */
public class DuplicateObjectException extends Exception {
	public DuplicateObjectException(String name) {
		super(name);
	}
}
