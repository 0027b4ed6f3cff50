/*
 * A community server, equal to another server with an equal id.
 */
package com.pelrara.sametime.core.types;

/**
 * A community server.
 */
public class STServer extends STObjectImpl {
	public STServer(STId id, String name, String desc) {
		super(id, name, desc);
	}
}
