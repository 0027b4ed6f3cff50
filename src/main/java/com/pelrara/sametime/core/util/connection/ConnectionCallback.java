package com.pelrara.sametime.core.util.connection;

/**
 * Told by a connection when it starts and ends an operation that blocks its caller.
 */
public interface ConnectionCallback {
	void beginBlockingOperation();

	void endBlockingOperation();
}
