/*
 * Holds one one-time message that STBase read from a MSG_OTM_RECEIVED frame: the sender's login,
 * the service, protocol and version it names, its message type and its bytes.
 */
package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STUserInstance;

public class OTMEvent extends STEvent {
	public static final int OTM_RECEIVED = 1;

	/**
	 * Built by readUserInstance, so its community is this login's and its description is empty.
	 */
	private STUserInstance sender;
	private int serviceType;
	private int protocolType;
	private int prVersion;
	private short msgType;
	private byte[] data;

	public OTMEvent(Object source, int id, STUserInstance sender, int serviceType,
			int protocolType, int prVersion, short msgType, byte[] data) {
		super(source, id);
		this.sender = sender;
		this.serviceType = serviceType;
		this.protocolType = protocolType;
		this.prVersion = prVersion;
		this.msgType = msgType;
		this.data = data;
	}

	public STUserInstance getSender() {
		return sender;
	}

	public int getServiceType() {
		return serviceType;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public int getPrVersion() {
		return prVersion;
	}

	public short getMsgType() {
		return msgType;
	}

	public byte[] getData() {
		return data;
	}
}
