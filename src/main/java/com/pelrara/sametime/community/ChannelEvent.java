/*
 * Describes one channel happening from STBase: offered by another user, opened, failed to open,
 * closed, or a message received; each kind fills only its own fields.
 */
package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STEvent;

public class ChannelEvent extends STEvent {
	public static final int CHANNEL_RECEIVED = 1;
	public static final int CHANNEL_OPENED = 2;
	public static final int CHANNEL_OPEN_FAILED = 3;
	public static final int CHANNEL_CLOSED = 4;
	public static final int CHANNEL_MSG_RECEIVED = 5;

	private Channel channel;
	private int reason;
	private short messageType;
	/**
	 * Message bytes, create data or close data; null for opens and for connection ends.
	 */
	private byte[] data;

	public ChannelEvent(Object source, int id, Channel channel, int reason, short messageType,
			byte[] data) {
		super(source, id);
		this.channel = channel;
		this.reason = reason;
		this.messageType = messageType;
		this.data = data;
	}

	public Channel getChannel() {
		return channel;
	}

	public int getReason() {
		return reason;
	}

	public short getMessageType() {
		return messageType;
	}

	public byte[] getData() {
		return data;
	}
}
