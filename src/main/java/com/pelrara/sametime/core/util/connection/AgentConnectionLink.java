package com.pelrara.sametime.core.util.connection;

import java.io.IOException;

/**
 * Ties an AgentLink to the AgentConnection it serves. All other arguments go to AgentLink
 * unchanged.
 */
class AgentConnectionLink extends AgentLink {
final AgentConnection agentConnection;

AgentConnectionLink(AgentConnection
    agentconnection, String s, String s1, int i, String s2, int j, 
    String s3, int k, boolean flag, String s4, String s5, boolean flag1, int l)
    throws IOException {
    super(s, s1, i, s2, j, s3, k, flag, s4, s5, flag1, l);
    this.agentConnection = agentconnection;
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
