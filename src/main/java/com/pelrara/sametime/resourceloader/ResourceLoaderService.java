package com.pelrara.sametime.resourceloader;

import com.pelrara.sametime.core.comparch.STCompApi;

/**
 * Loads the text bundles of the UI components.
 */
public interface ResourceLoaderService extends STCompApi {
	/**
	 * The bundle read from path + ".properties" on the class path, for the default locale (for
	 * example "properties/chatui").
	 */
	STBundle getBundle(String path);
}
