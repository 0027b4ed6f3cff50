package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STObject;

/**
 * An object that a watch list watches: a user or a server.
 */
public interface STWatchedObject extends STObject {
}
