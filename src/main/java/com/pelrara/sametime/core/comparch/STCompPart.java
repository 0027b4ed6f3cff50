package com.pelrara.sametime.core.comparch;

/**
 * A part of a component: its public part (STComp) or its implementation (STCompImpl). Both parts
 * of a component have the same name, and what one part sends with sendEvent reaches the other
 * part's processSTEvent on the session's event thread.
 */
public abstract class STCompPart {
	private static int lastId = 0;

	private String name;
	private STSession session;

	protected STCompPart(String name, STSession session) {
		this.name = name;
		this.session = session;
	}

	/**
	 * An id that no other call in this JVM gets, for requests and their replies.
	 */
	public static synchronized Integer getUniqueId() {
		return new Integer(++lastId);
	}

	public String getName() {
		return name;
	}

	public STSession getSession() {
		return session;
	}

	/**
	 * Queues the event for the other part of this component and returns at once.
	 */
	protected void sendEvent(STEvent event) {
		session.postEvent(this, event);
	}

	/**
	 * Events of no known kind are dropped.
	 */
	protected void processSTEvent(STEvent event) {
	}

	protected void componentLoaded(STCompApi comp) {
	}

	protected void start() {
	}

	protected void stop() {
	}
}
