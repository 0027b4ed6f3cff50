package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.ConnectionCallback;
import com.pelrara.sametime.core.util.connection.ConnectionListener;
import com.pelrara.sametime.core.util.connection.DataHandler;

import java.io.IOException;

/**
 * The implementation part of STBase: it owns the connection, writes the frames STBase sends, and
 * cuts what arrives into frames, which it hands to STBase on the session's event thread.
 * A frame is an int length, then a short message type and its NDR data.
 */
class CommunityLink extends STCompImpl implements DataHandler, ConnectionListener,
		ConnectionCallback {
	/**
	 * Event id of a closed connection; frames carry their message type as id.
	 */
	static final int CONNECTION_CLOSED = -1;

	static class FrameEvent extends STEvent {
		byte[] data;
		int reason;

		FrameEvent(Object source, int id, byte[] data, int reason) {
			super(source, id);
			this.data = data;
			this.reason = reason;
		}
	}

	private Connection connection;
	private byte[] received = new byte[0];

	CommunityLink(STSession session) throws DuplicateObjectException {
		super(STBase.COMP_NAME, session);
	}

	/**
	 * Connects on a thread of its own, then sends the first frame.
	 */
	void connect(final String host, final Connection conn, final short type, final byte[] data) {
		synchronized (this) {
			connection = conn;
			received = new byte[0];
		}
		new Thread("STBase login") {
			public void run() {
				try {
					conn.setBytesToReceive(4);
					conn.connect(host, CommunityLink.this, CommunityLink.this, CommunityLink.this);
					send(type, data);
				} catch (IOException e) {
					Debug.println(2, "CommunityLink.connect : " + e);
					onConnectionClosed(-2147483623, conn);
				}
			}
		}.start();
	}

	synchronized void send(short type, byte[] data) {
		if (connection == null) return;
		try {
			NdrOutputStream out = new NdrOutputStream();
			out.writeInt(data.length + 2);
			out.writeShort(type);
			out.write(data);
			connection.sendMessage(out.toByteArray(), (byte) 0);
		} catch (IOException e) {
			Debug.printException(2, "CommunityLink.send", e);
		}
	}

	synchronized void close() {
		if (connection != null) {
			connection.close(0);
		}
	}

	public void onData(byte[] data, Connection conn) {
		synchronized (this) {
			byte[] all = new byte[received.length + data.length];
			System.arraycopy(received, 0, all, 0, received.length);
			System.arraycopy(data, 0, all, received.length, data.length);
			int offset = 0;
			while (all.length - offset >= 4) {
				int length = ((all[offset] & 0xff) << 24) | ((all[offset + 1] & 0xff) << 16)
						| ((all[offset + 2] & 0xff) << 8) | (all[offset + 3] & 0xff);
				if (all.length - offset - 4 < length) break;
				short type = (short) (((all[offset + 4] & 0xff) << 8) | (all[offset + 5] & 0xff));
				byte[] body = new byte[length - 2];
				System.arraycopy(all, offset + 6, body, 0, body.length);
				sendEvent(new FrameEvent(this, type, body, 0));
				offset += 4 + length;
			}
			received = new byte[all.length - offset];
			System.arraycopy(all, offset, received, 0, received.length);
		}
		// The next read asks for the rest of the frame's header, or of its body.
		int needed = 4 - received.length;
		if (received.length >= 4) {
			needed = (((received[0] & 0xff) << 24) | ((received[1] & 0xff) << 16)
					| ((received[2] & 0xff) << 8) | (received[3] & 0xff)) + 4 - received.length;
		}
		conn.setBytesToReceive(needed);
	}

	public void onConnectionClosed(int closeCode, Connection conn) {
		synchronized (this) {
			if (conn != connection) return;
			connection = null;
		}
		sendEvent(new FrameEvent(this, CONNECTION_CLOSED, null, closeCode));
	}

	public void beginBlockingOperation() {
	}

	public void endBlockingOperation() {
	}
}
