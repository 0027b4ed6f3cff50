/*
 * Does the work behind StorageComp: queues store and query requests, sends them over a channel
 * opened on demand, and matches each reply to its request by id. Requests move from
 * pendingRequests to inFlightRequests in flushPending. They leave when a reply arrives, the
 * channel is lost or expireRequests times them out, and each exit is reported through
 * dispatchResponse. The channel is closed once both collections are empty. Attribute change
 * notices arrive separately as one-time messages.
 */
package com.pelrara.sametime.storage;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.community.OTMEvent;
import com.pelrara.sametime.community.OTMServiceListener;
import com.pelrara.sametime.community.OneTimeMsgService;
import com.pelrara.sametime.community.ServiceEvent;
import com.pelrara.sametime.community.ServiceListener;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STCompPart;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STAttribute;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StorageImpl extends STCompImpl implements OTMServiceListener,
		ServiceListener, ChannelListener, LoginListener {
	private CommunityService communityService;
	private ChannelService channelService;
	private OneTimeMsgService otmService;
	private Channel channel;
	/**
	 * Set by serviceAvailable, cleared on logout or on the channel reason -2147483635; decides
	 * whether requests are queued or failed at once.
	 */
	private boolean serviceReady = false;
	/**
	 * Requests not yet written to a channel, in arrival order.
	 */
	private Vector pendingRequests = new Vector();
	/**
	 * Requests already sent, keyed by request id, awaiting a reply.
	 */
	private Hashtable inFlightRequests = new Hashtable();
	protected boolean bufferingEnabled = false;
	public static final short TYPE_STORE_ACK = 6;
	public static final short MSG_ATTR_NOTIFY = (short) 0x8002;

	public static final short TYPE_QUERY = 4;
	public static final short TYPE_EXT_5 = 5;
	public static final short TYPE_EXT_7 = 7;

	public static final short MSG_OTM_SEND = (short) 0x8001;
	public static final short MSG_ATTR_UPDATED = (short) 0x8003;

	/**
	 * Only the first notice for service type 24 counts until serviceReady is cleared. Pending
	 * timestamps are reset so expiry is measured from now, not from when each request was queued.
	 */
	public void serviceAvailable(ServiceEvent serviceEvent) {
		if (!serviceReady) {
			if (serviceEvent.getServiceType() == 24) {
				serviceReady = true;
				sendEvent(new StorageEvent(this, StorageEvent.STORAGE_SERVICE_AVAILABLE));
				if (pendingRequests.size() > 0) {
					// The channel opened at login may still be opening; it sends them when open.
					if (channel == null) {
						openChannel();
					}
					Enumeration allReq = pendingRequests.elements();
					while (allReq.hasMoreElements()) {
						StorageRequest req = (StorageRequest) allReq
								.nextElement();
						req.timestamp = System.currentTimeMillis();
					}
				}
			}
		}
	}

	/**
	 * channelOpened later either flushes pending requests or closes this channel at once.
	 */
	private void openChannel() {
		Debug.stAssert(channel == null);
		channel = channelService.createChannel(24,
				25,
				1, EncLevel.ENC_LEVEL_NONE,
				null, null);
		channel.addChannelListener(this);
		channel.open();
	}

	/**
	 * Picks up services the constructor could not find; the null checks keep listeners from being
	 * registered twice.
	 */
	public void componentLoaded(STCompApi comp) {
		if (communityService == null && comp instanceof CommunityService) {
			communityService = (CommunityService) comp;
			communityService.addLoginListener(this);
			communityService.addServiceListener(this);
			communityService.senseService(24);
		}
		if (channelService == null && comp instanceof ChannelService) {
			channelService = (ChannelService) comp;
		}
		if (otmService == null && comp instanceof OneTimeMsgService) {
			otmService = (OneTimeMsgService) comp;
			otmService.addOTMServiceListener(this);
		}
	}

	/**
	 * A reply starts with the request id; replies for unknown or already expired ids are skipped.
	 */
	public void channelMsgReceived(ChannelEvent event) {
		Debug
				.println(4,
						"StorageImp.channelMsgReceived : ChannelEvent received");
		NdrInputStream ndrIn = new NdrInputStream(event.getData());
		StorageRequest req = null;
		try {
			int id = ndrIn.readInt();
			req = (StorageRequest) inFlightRequests
					.remove(new Integer(id));
			if (req != null) {
				req.readFrom(ndrIn);
				dispatchResponse(req);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A known request whose response cannot be read fails.
			if (req != null) {
				req.result = Integer.MIN_VALUE;
				dispatchResponse(req);
			}
		}
		// The channel lives only while there is work, so it closes once the last reply is handled.
		if (pendingRequests.isEmpty() && inFlightRequests.isEmpty()) {
			closeChannel();
		}
	}

	public void channelOpenFailed(ChannelEvent event) {
		onChannelDestroyed(event.getReason());
	}

	public void processSTEvent(STEvent anStevent) {
		if (anStevent instanceof StorageEvent) {
			StorageEvent event = (StorageEvent) anStevent;

			switch (event.getId()) {
			case 1: // store request
				storeAttrs(event.requestId, event.attrs, event.getSTUser());
				anStevent.setConsumed(true);
				break;

			case 2: // query request
				queryAttrs(event.requestId, event.attrs, event.getSTUser());
				anStevent.setConsumed(true);
				break;

			case 3: // expire timed-out requests
				expireRequests(event.timeout);
				anStevent.setConsumed(true);
				break;
			}
		} else {
			super.processSTEvent(anStevent);
		}
	}

	/**
	 * Items on either side may be STAttributes or Integer keys and are compared by key. Requested
	 * keys 1, 2, 3 against received keys 1 and 3 give [2]; a null received list makes every item
	 * missing.
	 */
	private Vector subtractAttrs(Vector requested, Vector received) {
		Vector missing = new Vector();
		for (Enumeration enumerator = requested.elements(); enumerator
				.hasMoreElements();) {
			Object item = enumerator.nextElement();
			int key;
			if (item instanceof STAttribute) {
				key = ((STAttribute) item).getKey();
			} else {
				key = ((Integer) item).intValue();
			}

			boolean found = false;
			for (int i = 0; received != null && i < received.size(); ++i) {
				Object receivedItem = received.elementAt(i);
				if (key==(receivedItem instanceof STAttribute ? ((STAttribute) receivedItem)
						.getKey() : ((Integer) receivedItem).intValue())) {
					found = true;
					break;
				}
			}

			if (!found) {
				missing.addElement(item);
			}
		}
		return missing;
	}

	private void fireAttrStored(StorageRequest storeReq) {
		sendEvent(new StorageEvent(this, StorageEvent.STORAGE_STORED,
				storeReq.requestId, storeReq.result, storeReq.items,
				storeReq.user));
	}

	public void start() {
		Debug.stAssert(channelService != null);
		Debug.stAssert(communityService != null);
	}

	/**
	 * Major version sits in the high 16 bits and minor in the low 16. (30 << 16) | 0x19 gives
	 * true, (30 << 16) | 0x18 gives false, and any major above 30 gives true.
	 */
	private boolean supportsStorage() {
		int ver = communityService.getLogin().getServerVersion();
		boolean answer = false;
		short major = (short) (ver >> 16);
		if (major > 30) {
			answer = true;
		} else if (major == 30) {
			short minor = (short) (ver & 0xffff);
			if (minor >= 0x19) {
				answer = true;
			}
		}
		return answer;
	}

	/**
	 * In-flight requests fail with Integer.MIN_VALUE. Pending ones are reported with the reason if
	 * it is -2147483635, else Integer.MIN_VALUE. They are dropped unless buffering is on, in which
	 * case they stay queued for the next channel.
	 */
	private void onChannelDestroyed(int reason) {
		channel.removeChannelListener(this);
		channel = null;
		Enumeration inFlight = inFlightRequests.elements();
		while (inFlight.hasMoreElements()) {
			StorageRequest req = (StorageRequest) inFlight.nextElement();
			req.result = Integer.MIN_VALUE;
			dispatchResponse(req);
		}
		inFlightRequests.clear();
		int error = Integer.MIN_VALUE;
		if (reason == -2147483635) {
			error = -2147483635;
		} else {
			Debug.println("Storage Impl, Channel destroyed reason:" + reason);
		}

		Enumeration allreq = pendingRequests.elements();
		while (allreq.hasMoreElements()) {
			StorageRequest sr = (StorageRequest) allreq.nextElement();
			sr.result = error;
			dispatchResponse(sr);
		}

		if (!bufferingEnabled) {
			pendingRequests.removeAllElements();
		}
		// This reason also marks the service unavailable and, if supportsStorage holds, senses it
		// again so serviceAvailable can restore it.
		if (reason == -2147483635) {
			serviceReady = false;
			sendEvent(new StorageEvent(this,
					StorageEvent.STORAGE_SERVICE_UNAVAILABLE));
			if (supportsStorage()) {
				communityService.senseService(24);
			}
		}
	}

	public void channelClosed(ChannelEvent event) {
		onChannelDestroyed(event.getReason());
	}

	public void channelOpened(ChannelEvent event) {
		if (pendingRequests.size() > 0) {
			flushPending();
		} else {
			closeChannel();
		}
	}

	/**
	 * Any other type is only logged and no listener hears of it.
	 */
	private void dispatchResponse(StorageRequest req) {
		switch (req.type) {
		case StorageImpl.TYPE_QUERY:
			fireAttrQueried(req);
			break;
		case StorageImpl.TYPE_STORE_ACK:
			fireAttrStored(req);
			break;
		default:
			System.err.println("StorageComp: Unhandled send response type");
			break;
		}
	}

	/**
	 * Iterates a clone so removals do not disturb the enumeration. With now at 100000 ms and a
	 * timeout of 60000 the cutoff is 40000, so a request stamped 39000 fails while one stamped
	 * 41000 waits.
	 */
	public void expireRequests(int timeout) {
		Hashtable copy = (Hashtable) inFlightRequests.clone();
		long cutoff = System.currentTimeMillis() - timeout;
		for (Enumeration enumerator = copy.elements(); enumerator
				.hasMoreElements();) {
			StorageRequest req = (StorageRequest) enumerator.nextElement();
			if (req.timestamp < cutoff) {
				req.result = Integer.MIN_VALUE;
				dispatchResponse(req);
				inFlightRequests.remove(req.requestId);
			}
		}
	}

	/**
	 * The request type doubles as the message type. A serialization error is only printed;
	 * flushPending still records the request as in flight, so it ends by timeout.
	 */
	private void sendRequest(StorageRequest req) {
		try {
			NdrOutputStream ndrOut = new NdrOutputStream();
			req.writeTo(ndrOut);
			channel.sendMsg(req.type, ndrOut.toByteArray(), false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendOTMDenied(OTMEvent event) {
	}

	/**
	 * Acts only on this service type, a non-negative protocol version and MSG_ATTR_UPDATED; the
	 * payload is a key count followed by that many ints.
	 */
	public void otmRecieved(OTMEvent otmEvent) {
		int serviceType = otmEvent.getServiceType();
		if (serviceType == -2147483610) {
			int prVersion = otmEvent.getPrVersion();
			if (prVersion >= 0) {
				short msgType = otmEvent.getMsgType();

				if (msgType == MSG_ATTR_UPDATED) {
					try {
						DataInputStream in = new NdrInputStream(
								otmEvent.getData());
						int keyCount = in.readInt();
						// Bounds the count by the bytes left, four per int, before allocating;
						// with 12 bytes left at most 3 keys pass.
						if (keyCount < 0 || keyCount > in.available() / 4) {
							throw new IOException("Invalid updated keys count: "
									+ keyCount);
						}
						StorageEvent event = new StorageEvent(this,
								StorageEvent.STORAGE_ATTRIB_UPDATED);
						event.updatedKeys = new int[keyCount];
						for (int i = 0; i < keyCount; ++i) {
							event.updatedKeys[i] = in.readInt();
						}
						sendEvent(event);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The empty one-time message goes out on every login; the channel and sensing follow only if
	 * supportsStorage holds.
	 */
	public void loggedIn(LoginEvent event) {
		otmService.sendOTM(STCompPart.getUniqueId(), new STId("", ""),
				-2147483610, 0, 0, MSG_OTM_SEND, new byte[0]);
		if (supportsStorage()) {
			openChannel();
			communityService.senseService(24);
		}
	}

	/**
	 * Clearing the reference lets the next request open a fresh channel; with no channel this does
	 * nothing.
	 */
	private void closeChannel() {
		if (channel != null) {
			channel.close(0, null);
			channel.removeChannelListener(this);
			channel = null;
		}
	}

	/**
	 * Ready with no channel: queue and open one. Open channel: queue and send now. Channel still
	 * opening: queue, and channelOpened sends. Buffering only: queue. With neither ready nor
	 * buffering the request fails at once with -2147483635.
	 */
	public void storeAttrs(Integer reqId, Vector attrList, STUser user) {
		StorageRequest req = new StorageRequest(reqId, TYPE_STORE_ACK, attrList,
				user);
		if (serviceReady || bufferingEnabled) {
			pendingRequests.addElement(req);
			if (serviceReady && channel == null) {
				openChannel();
			} else if (channel != null && channel.isOpen()) {
				this.flushPending();
			}
		}
		if (!serviceReady && !bufferingEnabled) {
			req.result = -2147483635;
			dispatchResponse(req);
		}
	}

	/**
	 * All three services are looked up under one component name; any that are missing are filled
	 * in later by componentLoaded.
	 */
	public StorageImpl(STSession session) throws DuplicateObjectException {
		super("com.pelrara.sametime.storage.StorageComp", session);
		channelService = (ChannelService) session.getCompApi("com.pelrara.sametime.community.STBase");
		communityService = (CommunityService) session
				.getCompApi("com.pelrara.sametime.community.STBase");
		if (communityService != null) {
			communityService.addLoginListener(this);
			communityService.addServiceListener(this);
		}
		otmService = (OneTimeMsgService) session.getCompApi("com.pelrara.sametime.community.STBase");
		if (otmService != null) {
			otmService.addOTMServiceListener(this);
		}
	}

	public String toString() {
		return "{StorageImpl}";
	}

	/**
	 * Same queuing rules as storeAttrs, with Integer keys instead of attributes.
	 */
	public void queryAttrs(Integer reqId, Vector keys, STUser user) {
		StorageRequest req = new StorageRequest(reqId, TYPE_QUERY, keys,
				user);
		if (serviceReady || bufferingEnabled) {
			pendingRequests.addElement(req);
			if (serviceReady && channel == null) {
				openChannel();
			} else if (channel != null && channel.isOpen()) {
				this.flushPending();
			}
		}
		if (!serviceReady && !bufferingEnabled) {
			req.result = -2147483635;
			dispatchResponse(req);
		}
	}

	/**
	 * Drops all requests without reporting them to listeners.
	 */
	public void loggedOut(LoginEvent event) {
		inFlightRequests.clear();
		pendingRequests.removeAllElements();
		serviceReady = false;
	}

	/**
	 * Any result other than 0 or 17 reports every requested item as failed and no attributes.
	 */
	private void fireAttrQueried(StorageRequest queryReq) {
		Vector allAtts = null;
		Vector failedKeys = null;
		switch (queryReq.result) {
		case 0:
			allAtts = queryReq.attrList;
			break;
		case 17: // partially completed
			allAtts = queryReq.attrList;
			failedKeys = subtractAttrs(queryReq.items, queryReq.attrList);
			break;
		default:
			failedKeys = queryReq.items;
			break;
		}
		sendEvent(new StorageEvent(this, StorageEvent.STORAGE_QUERIED,
				queryReq.requestId, queryReq.result, allAtts, failedKeys,
				queryReq.user));
	}

	/**
	 * Each request is recorded by id right after being written so its reply can find it; the queue
	 * is emptied only after all are sent.
	 */
	private void flushPending() {
		if (channel == null || pendingRequests.size() <= 0
				|| !channel.isOpen()) {
			return;
		}
		Enumeration allRequ = pendingRequests.elements();
		while (allRequ.hasMoreElements()) {
			StorageRequest req = (StorageRequest) allRequ.nextElement();
			sendRequest(req);
			inFlightRequests.put(req.requestId, req);
		}
		pendingRequests.removeAllElements();
	}

	/**
	 * Queued and in-flight requests are discarded without being reported.
	 */
	public void stop() {
		closeChannel();
		inFlightRequests.clear();
		pendingRequests.removeAllElements();
	}
}
