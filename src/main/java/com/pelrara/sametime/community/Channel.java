package com.pelrara.sametime.community;

import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUserInstance;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A channel to a service of the community, or to another user's login. An outgoing channel is
 * created, then opened; an incoming one is pended by who wants it, then accepted or closed.
 * Messages go both ways while it is open.
 */
public class Channel {
	static final int NEW = 0;
	static final int OPENING = 1;
	static final int PENDING = 2;
	static final int OPEN = 3;
	static final int CLOSED = 4;

	private STBase base;
	private int id;
	private int serviceType;
	private int protocolType;
	private int protocolVersion;
	private EncLevel encLevel;
	private byte[] createData;
	STUserInstance remoteInfo;
	int state = NEW;
	/**
	 * Copy-on-write.
	 */
	private Vector listeners = new Vector();

	Channel(STBase base, int id, int serviceType, int protocolType, int protocolVersion,
			EncLevel encLevel, byte[] createData, STUserInstance remoteInfo) {
		this.base = base;
		this.id = id;
		this.serviceType = serviceType;
		this.protocolType = protocolType;
		this.protocolVersion = protocolVersion;
		this.encLevel = encLevel;
		this.createData = createData == null ? new byte[0] : createData;
		this.remoteInfo = remoteInfo;
	}

	int getId() {
		return id;
	}

	public int getServiceType() {
		return serviceType;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	public EncLevel getEncLevel() {
		return encLevel;
	}

	public byte[] getCreateData() {
		return createData;
	}

	/**
	 * The other end: the partner's login, or the server with its community.
	 */
	public STUserInstance getRemoteInfo() {
		return remoteInfo == null ? base.getServerInstance() : remoteInfo;
	}

	public boolean isOpen() {
		return state == OPEN;
	}

	/**
	 * Opens a new channel, or a closed one again.
	 */
	public void open() {
		if (state != NEW && state != CLOSED) return;
		state = OPENING;
		base.openChannel(this);
	}

	/**
	 * Keeps an incoming channel for a later accept or close.
	 */
	public void pend() {
		if (state == NEW) state = PENDING;
	}

	public void accept() {
		if (state != NEW && state != PENDING) return;
		state = OPEN;
		base.acceptChannel(this);
	}

	public void close(int reason, byte[] data) {
		if (state == CLOSED) return;
		state = CLOSED;
		base.closeChannel(this, reason, data);
	}

	public void sendMsg(short msgType, byte[] data, boolean encrypted) {
		if (state == OPEN) {
			base.sendChannelMsg(this, msgType, data);
		}
	}

	public synchronized void addChannelListener(ChannelListener l) {
		Vector v = (Vector) listeners.clone();
		v.addElement(l);
		listeners = v;
	}

	public synchronized void removeChannelListener(ChannelListener l) {
		Vector v = (Vector) listeners.clone();
		v.removeElement(l);
		listeners = v;
	}

	void dispatch(ChannelEvent event) {
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			ChannelListener l = (ChannelListener) e.nextElement();
			switch (event.getId()) {
			case ChannelEvent.CHANNEL_OPENED:
				l.channelOpened(event);
				break;
			case ChannelEvent.CHANNEL_OPEN_FAILED:
				l.channelOpenFailed(event);
				break;
			case ChannelEvent.CHANNEL_CLOSED:
				l.channelClosed(event);
				break;
			case ChannelEvent.CHANNEL_MSG_RECEIVED:
				l.channelMsgReceived(event);
				break;
			}
		}
	}
}
