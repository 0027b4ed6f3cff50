package com.pelrara.sametime.resourceloader;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STSession;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource loader component. Bundles are read with java.util.ResourceBundle, which keeps each one
 * once read, so every caller of a path gets the same Strings.
 */
public class ResourceLoaderComp extends STComp implements ResourceLoaderService {
	public ResourceLoaderComp(STSession session) throws DuplicateObjectException {
		super("com.pelrara.sametime.resourceloader.ResourceLoaderComp", session);
		session.registerComponent(getName(), this);
	}

	public STBundle getBundle(String path) {
		return new STBundle(ResourceBundle.getBundle(path.replace('/', '.'), Locale.getDefault(),
				ResourceLoaderComp.class.getClassLoader()));
	}
}
