package com.pelrara.sametime.core.util.connection;

/**
 * Gets all the data a connection receives, in the frames the receiver reads.
 */
public interface DataHandler {
	void onData(byte[] data, Connection connection);
}
