package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STServer;

/**
 * A watched server; its attributes reach the watch lists' AttributeListeners.
 */
public class STWatchedServer extends STServer implements STWatchedObject {
	public STWatchedServer(STId id, String name, String desc) {
		super(id, name, desc);
	}
}
