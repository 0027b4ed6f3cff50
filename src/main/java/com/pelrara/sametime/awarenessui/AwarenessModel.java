package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.awareness.AwarenessService;
import com.pelrara.sametime.awareness.StatusEvent;
import com.pelrara.sametime.awareness.StatusListener;
import com.pelrara.sametime.awareness.WatchList;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STBoolean;
import com.pelrara.sametime.core.types.STUser;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The users of an awareness list, watched through a WatchList of the session's awareness
 * component. Its listeners hear of added and removed users and of status changes.
 */
public class AwarenessModel implements StatusListener
{
	private STSession session;
	private WatchList watchList;
	private Vector listeners = new Vector();

	public AwarenessModel(STSession session)
	{
		this.session = session;
		watchList = ((AwarenessService) session.getCompApi("com.pelrara.sametime.awareness.AwarenessComp"))
				.createWatchList();
		watchList.addStatusListener(this);
	}

	public STSession getSession()
	{
		return session;
	}

	public synchronized void addModelListener(AwarenessModelListener listener)
	{
		Vector targets = (Vector) listeners.clone();
		targets.addElement(listener);
		listeners = targets;
	}

	private void dispatch(AwarenessViewEvent event)
	{
		Enumeration e = listeners.elements();
		while (e.hasMoreElements())
			((AwarenessModelListener) e.nextElement()).processAwarenessViewEvent(event);
	}

	public void addUsers(STUser[] users)
	{
		watchList.addItems(users);
		dispatch(new AwarenessViewEvent(this, AwarenessViewEvent.USERS_ADDED, users));
	}

	public void removeUsers(STUser[] users)
	{
		watchList.removeItems(users);
		dispatch(new AwarenessViewEvent(this, AwarenessViewEvent.USERS_REMOVED, users));
	}

	public void userStatusChanged(StatusEvent event)
	{
		dispatch(new AwarenessViewEvent(this, AwarenessViewEvent.STATUS_CHANGED, event.getWatchedUsers()));
	}

	/**
	 * Only users are added, never groups, so no group is cleared.
	 */
	public void groupCleared(StatusEvent event)
	{
	}

	/**
	 * The AwarenessNodes that are online, when onlineOnly is set, and not external users. A node
	 * left out for being external sets nonAmeExist.
	 */
	public Vector filterNodes(Vector nodes, boolean onlineOnly, STBoolean nonAmeExist)
	{
		Vector kept = new Vector();
		for (int i = 0; i < nodes.size(); i++)
		{
			AwarenessNode node = (AwarenessNode) nodes.elementAt(i);
			if (onlineOnly && !node.isOnline())
				continue;
			if (((STUser) node.getKey()).isExternalUser())
				nonAmeExist.setValue(true);
			else
				kept.addElement(node);
		}
		return kept;
	}

	public STUser[] getUsersFromNodes(Vector nodes)
	{
		STUser[] users = new STUser[nodes.size()];
		for (int i = 0; i < users.length; i++)
			users[i] = (STUser) ((AwarenessNode) nodes.elementAt(i)).getKey();
		return users;
	}

	/**
	 * The users of the nodes filterNodes keeps.
	 */
	public STUser[] getUsersFromNodes(Vector nodes, boolean onlineOnly, STBoolean nonAmeExist)
	{
		return getUsersFromNodes(filterNodes(nodes, onlineOnly, nonAmeExist));
	}
}
