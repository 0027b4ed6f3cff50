package com.pelrara.sametime.core.util.connection;

/**
 * Told when a connection closes, with the close code.
 */
public interface ConnectionListener {
	void onConnectionClosed(int closeCode, Connection connection);
}
