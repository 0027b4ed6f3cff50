package com.pelrara.sametime.core.util.connection;

/**
 * Forwards every delegate close to the owning SocksConnection, which either retries the next
 * address or reports the close.
 */
class SocksConnectionListener implements ConnectionListener {
final SocksConnection socksConnection;

/**
 * Call back method that triggers trying the next address from the set of possible addresses.
 */
	public void onConnectionClosed(int code, Connection connection) {
		socksConnection.retryOrClose(code, connection);
	}
SocksConnectionListener(SocksConnection socksConnection ) {
	this.socksConnection = socksConnection;
	
}
}
