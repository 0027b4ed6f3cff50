package com.pelrara.sametime.core.types;

/**
 * A group of the community's directory.
 */
public class STGroup extends STObjectImpl {
	public STGroup(STId id, String name, String desc) {
		super(id, name, desc);
	}
}
