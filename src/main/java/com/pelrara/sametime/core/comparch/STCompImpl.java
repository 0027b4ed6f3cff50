package com.pelrara.sametime.core.comparch;

/**
 * The implementation part of a component, named as its public part. It is registered in the
 * session as it is built.
 */
public abstract class STCompImpl extends STCompPart {
	protected STCompImpl(String name, STSession session) throws DuplicateObjectException {
		super(name, session);
		session.registerImpl(name, this);
	}
}
