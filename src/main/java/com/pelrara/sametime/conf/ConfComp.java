/*
 * Speaks the conference protocol over a channel that each login opens. It listens for login once a
 * CommunityService loads. Each request is encoded into bytes and handed to send, which queues it
 * until channelOpened flushes the queue in order. Incoming messages are decoded in
 * channelMsgReceived and passed to a snapshot of the listeners.
 */
package com.pelrara.sametime.conf;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The conference component. Each login keeps one channel to the conference service, over which
 * the requests go and the conferences' events come; what is sent before it opens waits for it.
 * The service knows a login's conferences by the confIds the login gave them, and an invitation
 * by a key of its own, which the invitee keeps under a confId of its own. Listeners are called on
 * the session's event thread.
 */
public class ConfComp extends STComp implements ConfService, LoginListener, ChannelListener {
	public static final String COMP_NAME = "com.pelrara.sametime.conf.ConfComp";
	public static final int CONF_SERVICE_TYPE = 0x8001;
	/**
	 * Reason of an invitation declined because the invitee is logged in without the conference
	 * service.
	 */
	public static final int REASON_NOT_SUPPORTED = 0x80000018;

	// Messages to the service.
	static final short MSG_CREATE = 1;
	static final short MSG_INVITE = 2;
	static final short MSG_JOIN = 3;
	static final short MSG_DECLINE = 4;
	static final short MSG_TEXT = 5;
	// Messages from the service: an int (invitation key or confId), the user, then the rest.
	static final short MSG_INVITED = 11;
	static final short MSG_ENTERED = 12;
	static final short MSG_DECLINED = 13;
	static final short MSG_TEXT_RECEIVED = 14;

	/**
	 * Set once, by the first CommunityService loaded; used to open channels and to read this
	 * login's community name.
	 */
	private CommunityService community;
	/**
	 * Null before the first login; each login replaces it with a new channel.
	 */
	private Channel channel;
	/**
	 * Messages (type, data) waiting for the channel to open; null while it is open.
	 */
	private Vector pending = new Vector();
	/**
	 * The service's invitation keys by the confIds given to the invitations here.
	 */
	private Hashtable invitations = new Hashtable();
	/**
	 * Copy-on-write.
	 */
	private Vector listeners = new Vector();

	/**
	 * The super constructor throws if the name is taken; registering then calls componentLoaded
	 * for components loaded earlier, which is how an earlier CommunityService is found.
	 */
	public ConfComp(STSession session) throws DuplicateObjectException {
		super(COMP_NAME, session);
		session.registerComponent(getName(), this);
	}

	protected void componentLoaded(STCompApi comp) {
		if (community == null && comp instanceof CommunityService) {
			community = (CommunityService) comp;
			community.addLoginListener(this);
		}
	}

	public void loggedIn(LoginEvent event) {
		// The community component is also used as the ChannelService; the channel carries no
		// encryption.
		channel = ((ChannelService) community).createChannel(CONF_SERVICE_TYPE, 0, 0,
				EncLevel.ENC_LEVEL_NONE, null, null);
		channel.addChannelListener(this);
		channel.open();
	}

	public void loggedOut(LoginEvent event) {
	}

	public Integer createConference(String name, EncLevel encLevel) {
		// Created conferences and invitations draw confIds from the same getUniqueId counter, so
		// they don't collide; the method returns without waiting for the service.
		Integer confId = getUniqueId();
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeInt(confId);
			out.writeUTF(name);
			out.writeInt(encLevel.getValue());
		} catch (IOException e) {
		}
		send(MSG_CREATE, out);
		return confId;
	}

	public void inviteToConference(Integer confId, STUser[] users, boolean requestToJoin, String text) {
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeInt(confId);
			out.writeBoolean(requestToJoin);
			out.writeUTF(text);
			// The count comes before the ids, and only each user's id string is sent: two users
			// give 2, then two strings.
			out.writeInt(users.length);
			for (int i = 0; i < users.length; i++) {
				out.writeUTF(users[i].getId().getId());
			}
		} catch (IOException e) {
		}
		send(MSG_INVITE, out);
	}

	public void joinConference(Integer confId) {
		NdrOutputStream out = new NdrOutputStream();
		try {
			// Removing the key lets an invitation be answered once; an unknown or already answered
			// confId yields null, which makes writeInt throw NullPointerException.
			out.writeInt((Integer) invitations.remove(confId));
			out.writeInt(confId);
		} catch (IOException e) {
		}
		send(MSG_JOIN, out);
	}

	public void declineInvitation(Integer confId, int reason) {
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeInt((Integer) invitations.remove(confId));
			out.writeInt(reason);
		} catch (IOException e) {
		}
		send(MSG_DECLINE, out);
	}

	public void sendText(Integer confId, String text) {
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeInt(confId);
			out.writeUTF(text);
		} catch (IOException e) {
		}
		send(MSG_TEXT, out);
	}

	private synchronized void send(short type, NdrOutputStream out) {
		// pending is null only while the channel is open; sharing the lock with channelOpened and
		// channelClosed keeps a message from landing in a queue that was already drained.
		if (pending == null) {
			channel.sendMsg(type, out.toByteArray(), false);
		} else {
			pending.addElement(new Object[] { new Short(type), out.toByteArray() });
		}
	}

	public synchronized void channelOpened(ChannelEvent event) {
		Enumeration e = pending.elements();
		// Sends made during the flush wait on the lock, then go straight out after the queued
		// ones, so order is kept.
		pending = null;
		while (e.hasMoreElements()) {
			Object[] msg = (Object[]) e.nextElement();
			channel.sendMsg(((Short) msg[0]).shortValue(), (byte[]) msg[1], false);
		}
	}

	public void channelOpenFailed(ChannelEvent event) {
		// pending is left as it is, so requests keep queuing.
		Debug.println(2, "ConfComp : no conference service, reason " + Integer.toHexString(event.getReason()));
	}

	public synchronized void channelClosed(ChannelEvent event) {
		// Requests from now on wait for the channel that the next login opens.
		pending = new Vector();
	}

	public void channelMsgReceived(ChannelEvent event) {
		short type = event.getMessageType();
		NdrInputStream in = new NdrInputStream(event.getData());
		Integer confId;
		STUserInstance user;
		String name = null, text = null;
		int encLevel = 0, reason = 0;
		boolean requestToJoin = false;
		try {
			// For MSG_INVITED this int is the service's invitation key; for the others it is the
			// confId this login gave.
			confId = new Integer(in.readInt());
			String communityName = community.getLogin().getMyUserInstance().getCommunityName();
			// Read in order: user id, name, login id; both ids take this login's community name
			// and the description is empty.
			user = new STUserInstance(new STId(in.readUTF(), communityName), in.readUTF(), "",
					new STId(in.readUTF(), communityName));
			if (type == MSG_INVITED) {
				Integer key = confId;
				// The invitee gets a fresh local confId, and the key is kept for joinConference or
				// declineInvitation.
				confId = getUniqueId();
				invitations.put(confId, key);
				name = in.readUTF();
				encLevel = in.readInt();
				requestToJoin = in.readBoolean();
				text = in.readUTF();
			} else if (type == MSG_DECLINED) {
				reason = in.readInt();
			} else if (type == MSG_TEXT_RECEIVED) {
				text = in.readUTF();
			}
		} catch (IOException e) {
			// A message that can't be read is logged at level 2 and dropped, and no listener hears
			// of it.
			Debug.printException(2, "ConfComp : bad message " + type, e);
			return;
		}
		// Listeners added or removed meanwhile replace the Vector, so this loop runs over the set
		// taken here.
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			ConfListener l = (ConfListener) e.nextElement();
			switch (type) {
			case MSG_INVITED:
				l.invitedToConference(confId, new ConfInfo(name), user, EncLevel.fromValue(encLevel),
						requestToJoin, text);
				break;
			case MSG_ENTERED:
				l.userEntered(confId, user);
				break;
			case MSG_DECLINED:
				l.invitationDeclined(confId, user, reason);
				break;
			case MSG_TEXT_RECEIVED:
				l.textReceived(confId, user, text);
				break;
			}
		}
	}

	public synchronized void addConfListener(ConfListener l) {
		// Cloning and swapping keeps the Vector that channelMsgReceived iterates unchanged during
		// its loop.
		Vector v = (Vector) listeners.clone();
		v.addElement(l);
		listeners = v;
	}

	public synchronized void removeConfListener(ConfListener l) {
		Vector v = (Vector) listeners.clone();
		v.removeElement(l);
		listeners = v;
	}
}
