/*
 * Asks the server for the contents of groups over a channel that is opened only when needed, and
 * reports each reply or failure to the lookup component by request id. The constructor or
 * componentLoaded registers for login, and loggedIn creates the channel. submitGroup then either
 * sends at once or queues the request and opens the channel; channelOpened flushes the queue, and
 * channelMsgReceived parses replies. queuedGroups holds unsent requests, pendingGroups holds sent
 * ones awaiting a reply, and pendingCount counts submissions so the channel can be closed once all
 * are answered.
 */
package com.pelrara.sametime.lookup;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.ComponentListener;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.constants.STError;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class responsible for sending of groups to the server.
 **/
class GroupUpdateChannel implements ComponentListener, LoginListener, ChannelListener {
	private void openChannel() {
		int serverVersion = communityService.getLogin().getServerVersion();
		// The major version sits in the high 16 bits and the minor in the low 16, so 30.25 ((30 <<
		// 16) | 25) takes the first branch and 30.24 takes the second.
		short majorVersion = (short) (serverVersion >> 16);
		int serviceType, protocolType, protocolVersion;
		// the channel parameters depend on the server version
		if ((majorVersion > 30) || ((majorVersion == 30) && ((short) (serverVersion & 0xFFFF) >= 25))) {
			serviceType = 39;
			protocolType = 0;
			protocolVersion = 0;
		} else {
			serviceType = 26;
			protocolType = 28;
			protocolVersion = 0x5;
		}
		// The channel is only created here, on login; submitGroup opens it when first needed and
		// uses this field directly.
		channel = channelService.createChannel(serviceType, protocolType, protocolVersion, EncLevel.ENC_LEVEL_NONE, null, null);
		channel.addChannelListener(this);
	}

	public void componentLoaded(STCompApi api) {
		if ((communityService == null) && (api instanceof CommunityService)) {
			communityService = (CommunityService) api;
			communityService.addLoginListener(this);
			// Once the community service is found this listener is no longer needed, and the null
			// check stops a later load from registering twice.
			session.removeComponentListener(this);
		}
	}

	public void channelMsgReceived(ChannelEvent event) {
		int reason = 0;
		Debug.stAssert(event.getChannel() == channel);
		String communityName = channel.getRemoteInfo().getCommunityName();
		// Only type 4 messages are group replies; other types leave the count untouched.
		if (event.getMessageType() != 4) {
			return;
		}
		// The count drops before parsing, so a failed or malformed reply still counts as answered.
		if (--pendingCount == 0) {
			channel.close(0, null);
		}
		Integer requestId = null;
		try {
			DataInputStream in = new NdrInputStream(event.getData());
			// A reply holds the request id and a reason, then on success a skipped string, an
			// element count and the elements.
			requestId = new Integer(in.readInt());
			reason = in.readInt();
			if (STError.VpkFailed(reason)) {
				pendingGroups.remove(requestId);
				if (lookupComponent != null) {
					lookupComponent.fireGroupError(requestId, reason);
				}
				return;
			}
			in.readUTF();
			int count = in.readInt();
			// Each element needs more than one byte, so a count above the bytes left cannot be
			// valid and is rejected before any array is allocated.
			if ((count < 0) || (count > in.available())) {
				throw new IOException("Invalid element count: " + count);
			}
			STObject[] contents = new STObject[count];
			for (int index = 0; index < count; index++) {
				short type = in.readShort();
				STId id = new STId(in.readUTF(), communityName);
				String name = in.readUTF();
				// Type 0 is a user whose two trailing strings are read and discarded; any other
				// type is a group whose fourth string is its description.
				if (type == 0) {
					contents[index] = new STUser(id, name, "");
					in.readUTF();
					in.readUTF();
				} else {
					String description = in.readUTF();
					contents[index] = new STGroup(id, name, description);
				}
			}
			if (lookupComponent != null) {
				STGroup group = (STGroup) pendingGroups.remove(requestId);
				lookupComponent.fireGroupContent(requestId, group, contents);
			}
		} catch (IOException ex) {
			Debug.println(ex.toString());
			// requestId is still null if reading the id failed, and then nothing can be reported;
			// a failure after the id but before the reason reports reason 0.
			if (requestId != null) {
				pendingGroups.remove(requestId);
			}
			if ((lookupComponent != null) && (requestId != null)) {
				lookupComponent.fireGroupError(requestId, reason);
			}
		}
	}

	public void channelOpenFailed(ChannelEvent event) {
		channelClosed(event);
	}

	/**
	 * Invoked when a channel has closed.
	 * 
	 * @param event
	 *            The ChannelEvent.
	 **/
	public void channelClosed(ChannelEvent event) {
		Debug.stAssert(event.getChannel() == channel);
		// Clearing the flag lets the next submitGroup open the channel again.
		openRequested = false;
		Enumeration keys = queuedGroups.keys();
		Integer requestId;
		while (keys.hasMoreElements()) {
			requestId = (Integer) keys.nextElement();
			lookupComponent.fireGroupError(requestId, 0);
		}
		queuedGroups.clear();
		keys = pendingGroups.keys();
		while (keys.hasMoreElements()) {
			requestId = (Integer) keys.nextElement();
			lookupComponent.fireGroupError(requestId, 0);
		}
		pendingGroups.clear();
		// No replies arrive on a closed channel, so counting restarts from zero.
		pendingCount = 0;
	}

	public void channelOpened(ChannelEvent event) {
		Debug.stAssert(event.getChannel() == channel);
		openRequested = false;
		Enumeration keys = queuedGroups.keys();
		while (keys.hasMoreElements()) {
			Integer requestId = (Integer) keys.nextElement();
			// sendGroupUpdate moves each request into pendingGroups; the queue is cleared after
			// the loop rather than during enumeration.
			sendGroupUpdate(requestId, (STGroup) queuedGroups.get(requestId));
		}
		queuedGroups.clear();
	}

	/**
	 * Sends a group update.
	 * 
	 * @param requestId
	 *            The request Id.
	 * @param group
	 *            The group to update.
	 **/
	protected void sendGroupUpdate(Integer requestId, STGroup group) {
		// The group is recorded before sending so the reply handler can find it by id.
		pendingGroups.put(requestId, group);
		try {
			NdrOutputStream out = new NdrOutputStream();
			// The request carries the id, the group's id string and its name, sent as message type
			// 4.
			out.writeInt(requestId.intValue());
			out.writeUTF(group.getId().getId());
			out.writeUTF(group.getName());
			channel.sendMsg((short) 4, out.toByteArray(), false);
		} catch (IOException ex) {
			// Writing to an in-memory stream is not expected to fail, so this is only asserted.
			Debug.stAssert(false);
		}
	}

	public void loggedIn(LoginEvent event) {
		openChannel();
	}

	/**
	 * Submit a group to be sent to the server.
	 * 
	 * @param requestId
	 *            The group content requestId.
	 * @param group
	 *            The group to send.
	 **/
	public void submitGroup(Integer requestId, STGroup group) {
		// Every submission is counted, whether it is sent now or queued.
		pendingCount++;
		if (channel.isOpen()) {
			sendGroupUpdate(requestId, group);
		} else {
			queuedGroups.put(requestId, group);
			// While an open is outstanding, later submissions only join the queue.
			if (!openRequested) {
				openRequested = true;
				channel.open();
			}
		}
	}

	public void loggedOut(LoginEvent event) {
		if (channel != null) {
			// Only the listener is removed; the queues and count are left as they are.
			channel.removeChannelListener(this);
		}
	}

	/**
	 * Constructor,
	 * 
	 * @param session
	 *            The session.
	 * @param lookupComponent
	 *            The lookup component to report results to.
	 **/
	public GroupUpdateChannel(STSession session, LookupComponent lookupComponent) {
		queuedGroups = new Hashtable();
		pendingGroups = new Hashtable();
		pendingCount = 0;
		this.session = session;
		// Both services are fetched under the same component name and cast to the two interfaces.
		channelService = (ChannelService) session.getCompApi("com.pelrara.sametime.community.STBase");
		Debug.stAssert(channelService != null);
		communityService = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
		if (communityService != null) {
			communityService.addLoginListener(this);
		} else {
			// If the community service is not loaded yet, componentLoaded picks it up later.
			session.addComponentListener(this);
		}
		this.lookupComponent = lookupComponent;
	}

	/**
	 * The Session.
	 **/
	private STSession session;

	/**
	 * The CommunityService reference.
	 **/
	private CommunityService communityService;

	/**
	 * The ChannelService.
	 **/
	private ChannelService channelService;

	/**
	 * The channel used to send group requests to the server.
	 **/
	private Channel channel;

	/**
	 * True when a open has been requested.
	 **/
	private boolean openRequested;

	/**
	 * A list of queued requests, indexed by their id.
	 **/
	private Hashtable queuedGroups;

	/**
	 * A set of requests that have been sent, indexed by their id.
	 **/
	private Hashtable pendingGroups;

	/**
	 * a reference to the lookup component.
	 **/
	private LookupComponent lookupComponent;

	/**
	 * The number of requests that have been sent out.
	 **/
	private int pendingCount;
}
