package com.pelrara.sametime.lookup;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STObjectImpl;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Vector;

/**
 * Component for resolving names and group contents.
 **/
class LookupComponent extends STCompImpl implements ChannelListener {
	/**
	 * Reports a group's contents with the same event id that onResolveReply uses for a successful
	 * resolve.
	 */
	public void fireGroupContent(Integer requestId, STGroup group, STObject[] contents) {
		sendEvent(new GroupContentEvent(this, GroupContentEvent.GOT_GROUP_CONTENT, requestId, group, contents));
	}

	public void componentLoaded(STCompApi api) {
		// Only the first ChannelService seen is kept. The group channel is created here when the
		// constructor found no channel service yet.
		if ((channelService == null) && (api instanceof ChannelService)) {
			channelService = (ChannelService) api;
			groupUpdater = new GroupUpdateChannel(getSession(), this);
		}
	}

	public void channelMsgReceived(ChannelEvent event) {
		Debug.stAssert(event.getChannel() == channel);
		// Only message type 2, the resolve reply, is handled. Other types leave pendingCount
		// unchanged.
		if (event.getMessageType() != 2) {
			return;
		}
		onResolveReply(event.getData());
		// Every reply balances one increment in sendRequest, even when the reply could not be
		// parsed.
		pendingCount--;
		// Once the last outstanding reply arrives, the channel is closed and dropped. The next
		// resolve then opens a new one.
		if (pendingCount == 0) {
			channel.close(0, null);
			channel.removeChannelListener(this);
			channel = null;
		}
	}

	public void channelOpenFailed(ChannelEvent event) {
		// A failed open is handled like a close, so every queued request gets a failure event.
		channelClosed(event);
	}

	public void processSTEvent(STEvent event) {
		if (event instanceof ResolveNamesEvent) {
			handleResolveEvent((ResolveNamesEvent) event);
			return;
		}
		if (event instanceof GroupContentEvent) {
			handleGroupContentEvent((GroupContentEvent) event);
			return;
		}
		super.processSTEvent(event);
	}

	public void start() {
		Debug.println(this + ": Start Called.");
	}

	/**
	 * Invoked when a channel has closed.
	 * 
	 * @param event
	 *            The ChannelEvent.
	 **/
	public void channelClosed(ChannelEvent event) {
		event.getChannel().removeChannelListener(this);
		channelOpening = false;
		for (int index = 0; index < pendingRequests.size(); index++) {
			ResolveRequest request = (ResolveRequest) pendingRequests.elementAt(index);
			// Each queued request fails with the channel's close reason. Requests already sent are
			// not in this list.
			sendEvent(new ResolveNamesEvent(this, ResolveNamesEvent.RESOLVE_NAMES_FAILED, request.requestId, event.getReason()));
		}
		pendingRequests.removeAllElements();
		// No reply comes for the requests sent on the closed channel; the next channel counts anew.
		pendingCount = 0;
	}

	public void channelOpened(ChannelEvent event) {
		Debug.stAssert(event.getChannel() == channel);
		channelOpening = false;
		// Queued requests go out in the order they were queued, and the queue is emptied
		// afterwards.
		for (int index = 0; index < pendingRequests.size(); index++) {
			sendRequest((ResolveRequest) pendingRequests.elementAt(index));
		}
		pendingRequests.removeAllElements();
	}

	/**
	 * sends a request to the remote server.
	 * 
	 * @param request
	 *            The ResolveRequest to send.
	 * @return True if the request was sent.
	 **/
	private boolean sendRequest(ResolveRequest request) {
		// Callers must only send on an open channel.
		Debug.stAssert((channel != null) && channel.isOpen());
		NdrOutputStream out = new NdrOutputStream();
		try {
			request.dump(out);
		} catch (IOException ex) {
			Debug.println("IO Exception:\n" + ex);
			// A request that cannot be serialized is not sent and not counted in pendingCount.
			return false;
		}
		byte[] data = out.toByteArray();
		if (Debug.isDebugLevel(3)) {
			StringBuffer buffer = new StringBuffer();
			for (int index = 0; index < request.names.length; index++) {
				buffer.append(request.names[index]);
				buffer.append(", ");
			}
			Debug.println(3, "Resolving: id " + request.requestId + " " + buffer.toString());
		}
		channel.sendMsg((short) 2, data, false);
		pendingCount++;
		return true;
	}

	public void fireGroupError(Integer requestId, int reason) {
		sendEvent(new GroupContentEvent(this, GroupContentEvent.GROUP_CONTENT_FAILED, requestId, reason));
	}

	protected void handleGroupContentEvent(GroupContentEvent event) {
		// Only events with id 1 are handled and consumed. Others pass through untouched.
		switch (event.getId()) {
		case 1:
			sendGroup(event.getRequestId(), event.getGroup());
			event.setConsumed(true);
			break;
		}
	}

	/**
	 * Reads a ResolveResult from a NDRInputStream
	 * 
	 * @param in
	 *            The stream to read the result from.
	 * @return The resolveResult.
	 **/
	private ResolveResult readResolveResult(NdrInputStream in) throws IOException {
		ResolveResult result = new ResolveResult();
		// loadMark and skipMarks bracket each result, in the same way the reply as a whole is
		// bracketed.
		in.loadMark();
		result.m_statusCode = in.readInt();
		result.m_resolveString = in.readUTF();
		int matchCount = checkCount(in.readInt(), in);
		result.m_matches = new STObject[matchCount];
		for (int index = 0; index < matchCount; index++) {
			result.m_matches[index] = readResolveObject(in);
		}
		in.skipMarks();
		return result;
	}

	/**
	 * Checks an element count read from a stream against the bytes left in it.
	 * 
	 * @param count
	 *            The count that was read.
	 * @param in
	 *            The stream the elements are read from.
	 * @return The count.
	 **/
	private static int checkCount(int count, NdrInputStream in) throws IOException {
		// Every element takes at least one byte, so a count above the bytes left cannot be valid.
		// For example, a count of 1000 with 40 bytes left throws before the array is allocated.
		if ((count < 0) || (count > in.available())) {
			throw new IOException("Invalid element count: " + count);
		}
		return count;
	}

	private STObject readResolveObject(NdrInputStream in) throws IOException {
		String idString = in.readUTF();
		// Ids are qualified with the community of the server this channel is connected to.
		String communityName = channel.getRemoteInfo().getCommunityName();
		STId id = new STId(idString, communityName);
		String name = in.readUTF();
		String description = in.readUTF();
		int type = in.readInt();
		STObjectImpl object = null;
		switch (type) {
		case 1:
			object = new STUser(id, name, description);
			break;
		case 2:
			object = new STGroup(id, name, description);
			break;
		// An unknown type leaves a null entry in the matches array.
		default:
			Debug.stAssert(false);
		}
		return object;
	}

	public void sendGroup(Integer requestId, STGroup group) {
		Debug.stAssert(groupUpdater != null);
		groupUpdater.submitGroup(requestId, group);
	}

	/**
	 * Constructor, can only exist on an existing session.
	 * 
	 * @param session
	 *            The existing session.
	 **/
	public LookupComponent(STSession session) throws DuplicateObjectException {
		super("com.pelrara.sametime.lookup.LookupComp", session);
		channelOpening = false;
		pendingRequests = new Vector();
		pendingCount = 0;
		// The channel service may not be loaded yet. If so, componentLoaded supplies it and
		// creates groupUpdater later.
		channelService = (ChannelService) session.getCompApi("com.pelrara.sametime.community.STBase");
		if (channelService != null) {
			groupUpdater = new GroupUpdateChannel(getSession(), this);
		}
	}

	/**
	 * Opens the channel.
	 **/
	private void openChannel() {
		Debug.stAssert(channelService != null);
		// The channel is only created here. Requests wait in pendingRequests until channelOpened.
		channel = channelService.createChannel(21, 21, 0x0,
				EncLevel.ENC_LEVEL_NONE, null, null);
		channel.addChannelListener(this);
		channel.open();
	}

	/**
	 * Handles a reply message from the remote machine.
	 * 
	 * @param data
	 *            The Message received.
	 **/
	private void onResolveReply(byte[] data) {
		int requestId, reason, resultCount;
		ResolveNamesEvent event;
		NdrInputStream in = new NdrInputStream(data);
		ResolveResult results[];
		try {
			in.loadMark();
			requestId = in.readInt();
			reason = in.readInt();
			resultCount = checkCount(in.readInt(), in);
			results = new ResolveResult[resultCount];
			for (int index = 0; index < resultCount; index++) {
				results[index] = readResolveResult(in);
			}
			in.skipMarks();
		} catch (IOException ex) {
			// A reply that cannot be parsed produces no event for its request.
			Debug.println("IOExeption while reading resolve results " + ex);
			return;
		}
		// A reason of 0 means success, and only then are results delivered. A nonzero reason
		// reports only the id and the reason.
		if (reason == 0) {
			event = new ResolveNamesEvent(this, ResolveNamesEvent.NAMES_RESOLVED, new Integer(requestId), results);
			if (Debug.isDebugLevel(3)) {
				StringBuffer buffer = new StringBuffer();
				for (int index = 0; index < results.length; index++) {
					buffer.append(results[index].m_resolveString);
					buffer.append(", ");
				}
				Debug.println(3, "Resolve Success, id: " + requestId + " " + buffer.toString());
			}
		} else {
			event = new ResolveNamesEvent(this, ResolveNamesEvent.RESOLVE_NAMES_FAILED, new Integer(requestId), reason);
			Debug.println(3, "Resolve Failed, id: " + requestId + " reason: " + reason);
		}
		sendEvent(event);
	}

	protected void handleResolveEvent(ResolveNamesEvent event) {
		switch (event.getId()) {
		case ResolveNamesEvent.RESOLVE_NAMES:
			resolve(event.getRequestId(), event.getNames(), event.isOnlyUnique(), event.isExhaustiveLookup(),
					event.isResolveUsers(), event.isResolveGroups());
			event.setConsumed(true);
			break;
		}
	}

	/**
	 * Queues a given request. send when channel opens.
	 * 
	 * @param request
	 *            The request to queue.
	 **/
	private void queueRequest(ResolveRequest request) {
		pendingRequests.addElement(request);
	}

	/**
	 * resolves names.
	 * 
	 * @param requestId
	 *            The requestId for correlating request and response.
	 * @param names
	 *            The names to resolve.
	 * @param onlyUnique
	 *            If true, then only Resolve names where there is only one
	 *            option.
	 * @param exhaustiveLookup
	 *            If true, then every directory is searched.
	 * @param resolveUsers
	 *            If true, then Users are resolved.
	 * @param resolveGroups
	 *            If true, then Groups are resolved.
	 **/
	public void resolve(Integer requestId, String[] names, boolean onlyUnique, boolean exhaustiveLookup,
			boolean resolveUsers, boolean resolveGroups) {
		// A request that resolves neither users nor groups fails at once and is never sent.
		if ((!resolveGroups) && (!resolveUsers)) {
			sendEvent(new ResolveNamesEvent(this, ResolveNamesEvent.RESOLVE_NAMES_FAILED, requestId, -2147287040));
			return;
		}
		ResolveRequest request = new ResolveRequest(requestId, names, onlyUnique, exhaustiveLookup, resolveUsers, resolveGroups);
		if ((channel != null) && channel.isOpen()) {
			sendRequest(request);
		} else {
			// Only one open is started at a time. Later requests just join the queue until the
			// open succeeds or fails.
			if (!channelOpening) {
				channelOpening = true;
				openChannel();
			}
			queueRequest(request);
		}
	}

	public void stop() {
		Debug.println(this + ": Stop Called.");
	}

	/**
	 * The ComponentService representing the remote server's generic channel
	 * services.
	 **/
	private ChannelService channelService;

	/**
	 * The channel used to send requests to server
	 **/
	private Channel channel;

	/**
	 * True if we initiated a channelOpen request that has not been returned.
	 **/
	private boolean channelOpening;

	/**
	 * A list of queued requests.
	 **/
	private Vector pendingRequests;

	/**
	 * A Handle to the the groupUpdateChannel.
	 **/
	private GroupUpdateChannel groupUpdater;

	/**
	 * The number of requests that have been sent out.
	 **/
	private int pendingCount;
}
