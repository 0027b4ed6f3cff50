package com.pelrara.sametime.core.types;

/**
 * Anything with an id in the community: a user, a group, a server.
 */
public interface STObject {
	STId getId();

	String getName();

	String getDesc();
}
