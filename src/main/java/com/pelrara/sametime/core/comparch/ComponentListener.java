package com.pelrara.sametime.core.comparch;

/**
 * Hears of each component registered in a session.
 */
public interface ComponentListener {
	void componentLoaded(STCompApi comp);
}
