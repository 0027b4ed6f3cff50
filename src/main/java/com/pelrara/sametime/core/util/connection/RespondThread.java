package com.pelrara.sametime.core.util.connection;

/**
 * Runs the native agent's respond loop, which hands what the links receive and their closes to
 * them; it returns after AgentLink.stopRespondTread.
 */
class RespondThread extends Thread {
	RespondThread() {
		super("AgentLink respond thread");
		setDaemon(true);
	}

	public void run() {
		AgentLink.respondThread();
	}
}
