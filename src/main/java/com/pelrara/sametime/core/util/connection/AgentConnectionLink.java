package com.pelrara.sametime.core.util.connection;

import java.io.IOException;

/**
 * Ties an AgentLink to the AgentConnection it serves. All other arguments go to AgentLink
 * unchanged.
 */
class AgentConnectionLink extends AgentLink {
final AgentConnection agentConnection;

AgentConnectionLink(AgentConnection
    agentConnection, String appName, String host, int port, String agentHost, int connectionType, 
    String proxyServer, int proxyPort, boolean useProxy, String userId, String password, boolean noTimeout, int mode)
    throws IOException {
    super(appName, host, port, agentHost, connectionType, proxyServer, proxyPort, useProxy, userId, password, noTimeout, mode);
    this.agentConnection = agentConnection;
}

/**
 * Called by the native agent when the connect has completed.
 */
void connected() {
    agentConnection.onConnect();
}

/**
 * Called by the native agent, on the respond thread, with the bytes received.
 */
void received(byte[] data) {
    agentConnection.onData(data);
}

/**
 * Called by the native agent when the connection has failed or ended.
 */
void closed() {
    agentConnection.onClose();
}
}
