package com.pelrara.sametime.core.util;

import java.io.IOException;

/**
 * An object that writes itself to an NDR stream.
 */
public interface Dumpable {
	void dumpToStream(NdrOutputStream out) throws IOException;
}
