package com.pelrara.sametime.awareness;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.Dumpable;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The implementation part of the awareness component. It keeps what every watch list watches in
 * a WatchRegistry, and at each login opens a channel to the server's awareness service, which
 * gets the attribute filter and the whole watch set when the channel opens, and each change after.
 * The server's answers go back to AwarenessComp as StatusEvents and AttributeEvents.
 */
class AwarenessSession extends STCompImpl implements LoginListener, ChannelListener {
	static final int SERVICE_TYPE = 0x8020;
	// Client messages. ADD and REMOVE hold a count, then each item's dumpToStream layout; FILTER a
	// count and the keys; QUERY the list key, the object's type and id, and the attribute key.
	static final short MSG_ADD = 1;
	static final short MSG_REMOVE = 2;
	static final short MSG_FILTER = 3;
	static final short MSG_QUERY = 4;
	// Server messages: a user's status (user id, group id or an empty one, name, status type and
	// description), and the attribute messages under their AttributeEvent ids (list key or 0, the
	// object's type and id, then the attribute, or only its key when there is no value).
	static final short MSG_STATUS = 5;

	WatchedObjectFactory objectFactory = new WatchedObjectFactory();
	private WatchRegistry registry = new WatchRegistry(this);
	/**
	 * Integer keys.
	 */
	private Vector attrFilter = new Vector();
	private CommunityService communityService;
	private ChannelService channelService;
	/**
	 * Set while the channel is open.
	 */
	private Channel channel;

	AwarenessSession(STSession session) throws DuplicateObjectException {
		super(AwarenessComp.COMP_NAME, session);
	}

	protected void componentLoaded(STCompApi comp) {
		if (channelService == null && comp instanceof ChannelService) {
			channelService = (ChannelService) comp;
		}
		if (communityService == null && comp instanceof CommunityService) {
			communityService = (CommunityService) comp;
			communityService.addLoginListener(this);
			if (communityService.isLoggedIn()) openChannel();
		}
	}

	public void loggedIn(LoginEvent event) {
		openChannel();
	}

	public void loggedOut(LoginEvent event) {
	}

	private void openChannel() {
		Channel newChannel = channelService.createChannel(SERVICE_TYPE, SERVICE_TYPE, 0, EncLevel.ENC_LEVEL_NONE, null, null);
		newChannel.addChannelListener(this);
		newChannel.open();
	}

	public synchronized void channelOpened(ChannelEvent event) {
		channel = event.getChannel();
		send(MSG_FILTER, attrFilter);
		send(MSG_ADD, registry.collectWatchedTargets());
	}

	public void channelOpenFailed(ChannelEvent event) {
		Debug.println(2, "AwarenessSession : no awareness service " + event.getReason());
	}

	public synchronized void channelClosed(ChannelEvent event) {
		if (event.getChannel() == channel) channel = null;
	}

	/**
	 * Sends a count, then each item: a Dumpable's dumpToStream layout, or an Integer.
	 */
	private void send(short type, Vector items) {
		if (channel == null || items.isEmpty()) return;
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeInt(items.size());
			Enumeration e = items.elements();
			while (e.hasMoreElements()) {
				Object item = e.nextElement();
				if (item instanceof Dumpable) {
					((Dumpable) item).dumpToStream(out);
				} else {
					out.writeInt((Integer) item);
				}
			}
		} catch (IOException e) {
		}
		channel.sendMsg(type, out.toByteArray(), false);
	}

	synchronized void openList(Integer listKey) {
		registry.addEntry(new KeyFlag(listKey, true));
	}

	synchronized void addToAttrFilter(int[] keys) {
		Vector added = new Vector();
		for (int i = 0; i < keys.length; i++) {
			Integer key = new Integer(keys[i]);
			if (!attrFilter.contains(key)) {
				attrFilter.addElement(key);
				added.addElement(key);
			}
		}
		send(MSG_FILTER, added);
	}

	synchronized STUserStatus findUserStatus(STUser user) {
		WatchedTarget target = registry.getTarget(user.getId());
		if (target != null && target.getTarget() instanceof STWatchedUser) {
			return ((STWatchedUser) target.getTarget()).getStatus();
		}
		return new STUserStatus(STUserStatus.ST_USER_STATUS_OFFLINE, 0, "");
	}

	/**
	 * Objects that are neither users, groups nor servers are left out.
	 */
	synchronized void addToList(Integer listKey, STObject[] items) {
		if (!registry.hasEntry(listKey)) return;
		Vector added = new Vector();
		for (int i = 0; i < items.length; i++) {
			short type = objectFactory.typeOf(items[i]);
			if (type == 3) {
				added.addElement(registry.watchGroup((STGroup) items[i], listKey));
			} else if (type != -1) {
				added.addElement(registry.addUserWatch(objectFactory.createWatchedObject(items[i]), type, listKey));
			}
		}
		send(MSG_ADD, added);
	}

	/**
	 * The server is told to stop watching what no list watches any more. A group's removal is
	 * reported to its list as groupCleared, with the group's watched members.
	 */
	synchronized void removeFromList(Integer listKey, STObject[] items) {
		Vector removed = new Vector();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof STGroup) {
				GroupEntry entry = registry.getGroupEntry(items[i].getId());
				if (entry == null || !entry.containsUser(listKey)) continue;
				WatchedTarget[] members = registry.getTargetsForGroup(entry.getGroup());
				STWatchedUser[] users = new STWatchedUser[members == null ? 0 : members.length];
				for (int j = 0; j < users.length; j++) {
					users[j] = (STWatchedUser) members[j].getTarget();
				}
				registry.unwatchGroup(entry.getGroup(), listKey);
				if (!entry.hasUsers()) removed.addElement(entry);
				sendEvent(new StatusEvent(this, StatusEvent.GROUP_CLEARED, listKey, users, entry.getGroup()));
			} else {
				WatchedTarget target = registry.getTarget(items[i].getId());
				if (target == null || !target.containsUser(listKey)) continue;
				registry.removeUserWatch(items[i], listKey);
				if (!target.hasUsers()) removed.addElement(target);
			}
		}
		send(MSG_REMOVE, removed);
	}

	synchronized void resetList(Integer listKey) {
		Vector items = registry.findTargetsForUser(listKey);
		Enumeration e = registry.findGroupsForUser(listKey).elements();
		while (e.hasMoreElements()) {
			items.addElement(e.nextElement());
		}
		STObject[] all = new STObject[items.size()];
		items.copyInto(all);
		removeFromList(listKey, all);
	}

	synchronized void closeList(Integer listKey) {
		resetList(listKey);
		registry.removeEntry(listKey);
	}

	/**
	 * Without an open channel the query fails at once.
	 */
	synchronized void queryAttributeContent(Integer listKey, STObject object, int attrId) {
		if (channel == null) {
			sendEvent(new AttributeEvent(this, AttributeEvent.QUERY_ATTR_CONTENT_FAILED, listKey, object, attrId,
					new STExtendedAttribute[0]));
			return;
		}
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeInt(listKey);
			out.writeShort(objectFactory.typeOf(object));
			object.getId().dump(out);
			out.writeInt(attrId);
		} catch (IOException e) {
		}
		channel.sendMsg(MSG_QUERY, out.toByteArray(), false);
	}

	public synchronized void channelMsgReceived(ChannelEvent event) {
		NdrInputStream in = new NdrInputStream(event.getData());
		try {
			if (event.getMessageType() == MSG_STATUS) {
				onStatus(new STId(in.readUTF(), in.readUTF()), new STId(in.readUTF(), in.readUTF()), in.readUTF(),
						in.readShort(), in.readUTF());
				return;
			}
			int id = event.getMessageType();
			Integer listKey = new Integer(in.readInt());
			short type = in.readShort();
			STId objectId = new STId(in.readUTF(), in.readUTF());
			STExtendedAttribute[] attrs = new STExtendedAttribute[0];
			int key;
			if (id == AttributeEvent.ATTR_CHANGED || id == AttributeEvent.ATTR_CONTENT_QUERIED) {
				attrs = new STExtendedAttribute[] { new STExtendedAttribute(in) };
				key = attrs[0].getKey();
			} else {
				key = in.readInt();
			}
			WatchedTarget target = registry.getTarget(objectId);
			if (id == AttributeEvent.ATTR_CHANGED || id == AttributeEvent.ATTR_REMOVED) {
				// changes go to every list that watches the object
				if (target == null) return;
				Enumeration e = target.getUsers();
				while (e.hasMoreElements()) {
					sendEvent(new AttributeEvent(this, id, (Integer) e.nextElement(), target.getTarget(), key, attrs));
				}
			} else {
				STObject object = target != null ? target.getTarget()
						: objectFactory.createWatchedObjectOfType(type, objectId, objectId.getId(), "");
				sendEvent(new AttributeEvent(this, id, listKey, object, key, attrs));
			}
		} catch (IOException e) {
			Debug.printException(2, "AwarenessSession : bad message " + event.getMessageType(), e);
		}
	}

	/**
	 * A status for a user no list watches any more, directly or through the group, is dropped.
	 */
	private void onStatus(STId id, STId groupId, String name, short type, String desc) {
		boolean direct = groupId.getId().length() == 0;
		GroupEntry group = registry.getGroupEntry(groupId);
		if (direct ? registry.getTarget(id) == null : group == null) return;
		WatchedTarget target = registry.addWatchedUser(id, groupId, name, type, desc);
		STWatchedUser[] users = new STWatchedUser[] { (STWatchedUser) target.getTarget() };
		Enumeration e = direct ? target.getUsers() : group.getUsers();
		while (e.hasMoreElements()) {
			sendEvent(new StatusEvent(this, StatusEvent.USER_STATUS_CHANGED, (Integer) e.nextElement(), users,
					direct ? null : group.getGroup()));
		}
	}
}
