package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;

import java.util.Hashtable;

/**
 * The awareness component. Each watch list has a key; AwarenessSession keeps what the lists watch
 * and talks to the server, and the events it sends back reach the list of their key on the
 * session's event thread.
 */
public class AwarenessComp extends STComp implements AwarenessService {
	public static final String COMP_NAME = "com.pelrara.sametime.awareness.AwarenessComp";

	private AwarenessSession awareness;
	/**
	 * Open watch lists by key.
	 */
	private Hashtable watchLists = new Hashtable();

	public AwarenessComp(STSession session) throws DuplicateObjectException {
		super(COMP_NAME, session);
		awareness = new AwarenessSession(session);
		session.registerComponent(getName(), this);
	}

	public WatchList createWatchList() {
		Integer key = getUniqueId();
		WatchList list = new WatchList(this, key);
		watchLists.put(key, list);
		awareness.openList(key);
		return list;
	}

	public void addToAttrFilter(int[] keys) {
		awareness.addToAttrFilter(keys);
	}

	public STUserStatus findUserStatus(STUser user) {
		return awareness.findUserStatus(user);
	}

	void addToList(Integer listKey, STObject[] items) {
		awareness.addToList(listKey, items);
	}

	void removeFromList(Integer listKey, STObject[] items) {
		awareness.removeFromList(listKey, items);
	}

	void resetList(Integer listKey) {
		awareness.resetList(listKey);
	}

	/**
	 * The list hears nothing more, not even of the groups its closing clears.
	 */
	void closeList(Integer listKey) {
		watchLists.remove(listKey);
		awareness.closeList(listKey);
	}

	void queryAttributeContent(Integer listKey, STObject object, int attrId) {
		awareness.queryAttributeContent(listKey, object, attrId);
	}

	protected void processSTEvent(STEvent event) {
		if (event instanceof StatusEvent) {
			WatchList list = (WatchList) watchLists.get(((StatusEvent) event).listKey);
			if (list != null) list.dispatchStatusEvent((StatusEvent) event);
		} else if (event instanceof AttributeEvent) {
			WatchList list = (WatchList) watchLists.get(((AttributeEvent) event).listKey);
			if (list != null) list.dispatchAttributeEvent((AttributeEvent) event);
		} else {
			super.processSTEvent(event);
		}
	}
}
