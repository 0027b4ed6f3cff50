package com.pelrara.sametime.core.util;

import java.io.InputStream;

/**
 * Finds resources on the class path of the given class, or of the toolkit when none is given.
 */
public class LoaderHelpers {
	public static InputStream getResourceAsStream(Class owner, ClassLoader loader, String name) {
		if (loader == null) {
			loader = (owner != null ? owner : LoaderHelpers.class).getClassLoader();
		}
		return loader.getResourceAsStream(name);
	}
}
