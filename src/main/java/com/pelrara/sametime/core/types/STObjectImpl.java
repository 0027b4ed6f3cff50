package com.pelrara.sametime.core.types;

/**
 * An STObject whose identity is its id: objects of the same class with equal ids are equal.
 */
public abstract class STObjectImpl implements STObject {
	protected STId id;
	protected String name;
	protected String desc;

	protected STObjectImpl(STId id, String name, String desc) {
		this.id = id;
		this.name = name;
		this.desc = desc;
	}

	public STId getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public boolean equals(Object obj) {
		return obj instanceof STObjectImpl && id.equals(((STObjectImpl) obj).id)
				&& (getClass().isInstance(obj) || obj.getClass().isInstance(this));
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return name;
	}
}
