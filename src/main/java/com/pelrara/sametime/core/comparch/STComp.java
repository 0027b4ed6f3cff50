package com.pelrara.sametime.core.comparch;

/**
 * The public part of a component. The subclass registers it in its session once built.
 */
public abstract class STComp extends STCompPart implements STCompApi {
	protected STComp(String name, STSession session) throws DuplicateObjectException {
		super(name, session);
		if (session.getCompApi(name) != null) {
			throw new DuplicateObjectException(name);
		}
	}
}
