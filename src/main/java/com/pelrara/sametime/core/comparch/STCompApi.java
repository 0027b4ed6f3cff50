package com.pelrara.sametime.core.comparch;

/**
 * The public face of a component, as STSession.getCompApi hands it out. A service interface
 * extends it.
 */
public interface STCompApi {
	String getName();
}
