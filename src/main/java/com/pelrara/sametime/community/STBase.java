/*
 * Implements the community client over one CommunityLink: calls and Channel methods encode NDR
 * bodies that the link sends as typed frames, and server frames come back through processSTEvent,
 * which decodes each by type, updates login, privacy and channel state, and calls listeners. When
 * the connection ends, each channel in the table gets its closed or open-failed event before one
 * logged-out event.
 */
package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STServer;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.DirectSocketConnection;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The community component: logging in, channels and one-time messages in one. Listeners are
 * called on the session's event thread, in the order the server's messages arrived.
 */
public class STBase extends STComp implements CommunityService, ChannelService, OneTimeMsgService {
	public static final String COMP_NAME = "com.pelrara.sametime.community.STBase";

	// Message types a client sends.
	static final short MSG_LOGIN = 1;
	static final short MSG_SENSE = 3;
	static final short MSG_CHANNEL_CREATE = 4;
	static final short MSG_CHANNEL_ACCEPT = 5;
	static final short MSG_CHANNEL_CLOSE = 6;
	static final short MSG_CHANNEL_SEND = 7;
	static final short MSG_OTM = 8;
	static final short MSG_PRIVACY_SET = 9;
	// Message types the server sends.
	static final short MSG_LOGIN_OK = 101;
	static final short MSG_LOGIN_FAILED = 102;
	static final short MSG_SENSE_REPLY = 103;
	static final short MSG_CHANNEL_OPENED = 104;
	static final short MSG_CHANNEL_CLOSED = 105;
	static final short MSG_CHANNEL_RECEIVED = 106;
	/**
	 * 107, not 106, is the frame that becomes ChannelEvent.CHANNEL_RECEIVED; 106 carries a message
	 * on an open channel.
	 */
	static final short MSG_CHANNEL_INCOMING = 107;
	static final short MSG_OTM_RECEIVED = 108;
	static final short MSG_ADMIN = 109;
	static final short MSG_PRIVACY = 110;

	/**
	 * Reason of an incoming channel that no listener pended.
	 */
	public static final int REASON_NOT_WANTED = -2147483632;

	/**
	 * Every outgoing frame goes through its send, which drops frames while no connection is set.
	 */
	private CommunityLink link;
	/**
	 * Replaced on each LOGIN_OK and kept after logout, so it is the last login, or null before
	 * any.
	 */
	private Login login;
	private boolean loggedIn = false;
	/**
	 * Code from LOGIN_FAILED; cleared at each login attempt, and while nonzero it replaces the
	 * link's close code in loggedOut.
	 */
	private int failReason = 0;
	/**
	 * Pre-incremented under the lock, so created channels get 1, 2, 3; incoming channels use the
	 * server's ids.
	 */
	private int lastChannelId = 0;
	/**
	 * Exclude with an empty list until the first MSG_PRIVACY frame.
	 */
	private boolean privacyExclude = true;
	private STUser[] privacyList = new STUser[0];
	/**
	 * Integer id to channel; opening and incoming channels join it, and any close or the
	 * connection's end removes them.
	 */
	private Hashtable channels = new Hashtable();
	// Copy-on-write listener Vectors.
	private Vector loginListeners = new Vector();
	private Vector serviceListeners = new Vector();
	private Vector adminMsgListeners = new Vector();
	private Vector channelServiceListeners = new Vector();
	private Vector otmListeners = new Vector();

	public STBase(STSession session) throws DuplicateObjectException {
		super(COMP_NAME, session);
		link = new CommunityLink(session);
		session.registerComponent(getName(), this);
	}

	public void loginByPassword(String host, int port, String userName, String password) {
		loginByPassword(host, new DirectSocketConnection(host, port, 30000), userName, password);
	}

	/**
	 * Encodes user name and password as the LOGIN body, which the link sends as its first frame
	 * from its connecting thread; this returns at once.
	 */
	public void loginByPassword(String host, Connection connection, String userName, String password) {
		try {
			NdrOutputStream out = new NdrOutputStream();
			out.writeUTF(userName);
			out.writeUTF(password);
			// Cleared first so an earlier attempt's refusal code can't replace this attempt's
			// close reason.
			failReason = 0;
			link.connect(host, connection, MSG_LOGIN, out.toByteArray());
		} catch (IOException e) {
			Debug.printException(2, "STBase.loginByPassword", e);
		}
	}

	/**
	 * Only closes a connection if there is one; loggedOut follows when the link reports the close.
	 */
	public void logout() {
		link.close();
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public Login getLogin() {
		return login;
	}

	/**
	 * Only a reply saying yes fires serviceAvailable, so an unserved type produces no event at
	 * all.
	 */
	public void senseService(int serviceType) {
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeInt(serviceType);
		} catch (IOException e) {
		}
		link.send(MSG_SENSE, out.toByteArray());
	}

	/**
	 * Body: exclude, count, then each user's id; local state changes only when the server echoes
	 * MSG_PRIVACY.
	 */
	public void setPrivacyList(boolean exclude, STUser[] users) {
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeBoolean(exclude);
			out.writeInt(users.length);
			for (int i = 0; i < users.length; i++) {
				out.writeUTF(users[i].getId().getId());
			}
		} catch (IOException e) {
		}
		link.send(MSG_PRIVACY_SET, out.toByteArray());
	}

	public boolean isPrivacyListExclude() {
		return privacyExclude;
	}

	public STUser[] getPrivacyList() {
		return privacyList;
	}

	/**
	 * Only builds the channel; nothing is sent and the table is untouched until open. A null
	 * partner leaves remoteInfo null, so getRemoteInfo reports the server and openChannel sends an
	 * empty partner id.
	 */
	public Channel createChannel(int serviceType, int protocolType, int protocolVersion,
			EncLevel encLevel, byte[] createData, STUser partner) {
		STUserInstance remote = partner == null ? null
				: new STUserInstance(partner.getId(), partner.getName(), partner.getDesc(), null);
		synchronized (this) {
			return new Channel(this, ++lastChannelId, serviceType, protocolType, protocolVersion,
					encLevel, createData, remote);
		}
	}

	/**
	 * The server as the remote end of a channel to a service.
	 */
	STUserInstance getServerInstance() {
		// With no LOGIN_OK yet, a server of empty strings is built on each call.
		STServer server = login == null ? new STServer(new STId("", ""), "", "") : login.getServer();
		return new STUserInstance(server.getId(), server.getName(), server.getDesc(), null);
	}

	void openChannel(Channel channel) {
		// Registered before sending so the server's reply for this id finds it. Body: id, service,
		// protocol, version, encryption value (0 for none), create data, partner id.
		channels.put(new Integer(channel.getId()), channel);
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeInt(channel.getId());
			out.writeInt(channel.getServiceType());
			out.writeInt(channel.getProtocolType());
			out.writeInt(channel.getProtocolVersion());
			out.writeInt(channel.getEncLevel() == null ? 0 : channel.getEncLevel().getValue());
			writeBytes(out, channel.getCreateData());
			STUserInstance remote = channel.remoteInfo;
			out.writeUTF(remote == null ? "" : remote.getId().getId());
		} catch (IOException e) {
		}
		link.send(MSG_CHANNEL_CREATE, out.toByteArray());
	}

	/**
	 * Channel.accept has already set OPEN, so messages flow without waiting for any reply.
	 */
	void acceptChannel(Channel channel) {
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeInt(channel.getId());
		} catch (IOException e) {
		}
		link.send(MSG_CHANNEL_ACCEPT, out.toByteArray());
	}

	void closeChannel(Channel channel, int reason, byte[] data) {
		// A channel never opened or already removed sends nothing; removing first also makes the
		// server's later CLOSED for it find nothing, so no event fires.
		if (channels.remove(new Integer(channel.getId())) == null) return;
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeInt(channel.getId());
			out.writeInt(reason);
			writeBytes(out, data);
		} catch (IOException e) {
		}
		link.send(MSG_CHANNEL_CLOSE, out.toByteArray());
	}

	void sendChannelMsg(Channel channel, short msgType, byte[] data) {
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.writeInt(channel.getId());
			out.writeShort(msgType);
			writeBytes(out, data);
		} catch (IOException e) {
		}
		link.send(MSG_CHANNEL_SEND, out.toByteArray());
	}

	public void sendOTM(Integer requestId, STId receiver, int serviceType, int protocolType,
			int protocolVersion, short msgType, byte[] data) {
		NdrOutputStream out = new NdrOutputStream();
		try {
			// A null receiver is written as an empty id, which addresses the service.
			out.writeUTF(receiver == null ? "" : receiver.getId());
			out.writeInt(serviceType);
			out.writeInt(protocolType);
			out.writeInt(protocolVersion);
			out.writeShort(msgType);
			writeBytes(out, data);
		} catch (IOException e) {
		}
		link.send(MSG_OTM, out.toByteArray());
	}

	/**
	 * Null goes out as length 0 and comes back from readBytes as an empty array, not null.
	 */
	static void writeBytes(NdrOutputStream out, byte[] data) throws IOException {
		if (data == null) data = new byte[0];
		out.writeInt(data.length);
		out.write(data);
	}

	static byte[] readBytes(NdrInputStream in) throws IOException {
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return data;
	}

	/**
	 * A frame from the server, or the end of the connection.
	 */
	protected void processSTEvent(STEvent event) {
		if (!(event instanceof CommunityLink.FrameEvent)) {
			super.processSTEvent(event);
			return;
		}
		CommunityLink.FrameEvent frame = (CommunityLink.FrameEvent) event;
		if (frame.getId() == CommunityLink.CONNECTION_CLOSED) {
			// The connection's end arrives as a frame with id -1; a recorded refusal code wins
			// over the close code.
			onConnectionClosed(failReason != 0 ? failReason : frame.reason);
			return;
		}
		// A body that fails to decode is logged and dropped; the link already cut the frame by
		// length, so later frames stay aligned.
		try {
			handleFrame((short) frame.getId(), new NdrInputStream(frame.data));
		} catch (IOException e) {
			Debug.printException(2, "STBase : bad frame " + frame.getId(), e);
		}
	}

	private void handleFrame(short type, NdrInputStream in) throws IOException {
		switch (type) {
		// Every id takes the community read here, and the server's id and name are both the server
		// name; its description is left empty.
		case MSG_LOGIN_OK: {
			int version = in.readInt();
			String community = in.readUTF();
			STId userId = new STId(in.readUTF(), community);
			String name = in.readUTF();
			String desc = in.readUTF();
			STId loginId = new STId(in.readUTF(), community);
			String serverName = in.readUTF();
			login = new Login(version, new STUserInstance(userId, name, desc, loginId),
					new STServer(new STId(serverName, community), serverName, ""));
			// Set before firing so listeners see isLoggedIn true and the new login.
			loggedIn = true;
			fireLogin(LoginEvent.LOGGED_IN, 0);
			break;
		}
		// The logged-out event comes later from the connection-closed frame and carries this code.
		case MSG_LOGIN_FAILED:
			failReason = in.readInt();
			link.close();
			break;
		case MSG_SENSE_REPLY: {
			int serviceType = in.readInt();
			if (in.readBoolean()) {
				ServiceEvent se = new ServiceEvent(this, ServiceEvent.SERVICE_AVAILABLE, serviceType);
				Enumeration e = serviceListeners.elements();
				while (e.hasMoreElements()) {
					((ServiceListener) e.nextElement()).serviceAvailable(se);
				}
			}
			break;
		}
		// Only a channel still OPENING becomes OPEN; replies for unknown or meanwhile closed
		// channels are ignored.
		case MSG_CHANNEL_OPENED: {
			Channel channel = (Channel) channels.get(new Integer(in.readInt()));
			if (channel != null && channel.state == Channel.OPENING) {
				channel.state = Channel.OPEN;
				channel.dispatch(new ChannelEvent(this, ChannelEvent.CHANNEL_OPENED, channel, 0, (short) 0, null));
			}
			break;
		}
		case MSG_CHANNEL_CLOSED: {
			// channelEnded marks it CLOSED before dispatch, so a listener's close returns without
			// sending; reason and data are read only for a known channel.
			Channel channel = (Channel) channels.remove(new Integer(in.readInt()));
			if (channel != null) {
				channelEnded(channel, in.readInt(), readBytes(in));
			}
			break;
		}
		case MSG_CHANNEL_RECEIVED: {
			// The body is fully read first, so messages for unknown channels, or PENDING ones not
			// yet accepted, are dropped.
			Channel channel = (Channel) channels.get(new Integer(in.readInt()));
			short msgType = in.readShort();
			byte[] data = readBytes(in);
			if (channel != null && channel.isOpen()) {
				channel.dispatch(new ChannelEvent(this, ChannelEvent.CHANNEL_MSG_RECEIVED, channel, 0, msgType, data));
			}
			break;
		}
		case MSG_CHANNEL_INCOMING: {
			int id = in.readInt();
			int serviceType = in.readInt();
			int protocolType = in.readInt();
			int protocolVersion = in.readInt();
			EncLevel encLevel = EncLevel.fromValue(in.readInt());
			byte[] createData = readBytes(in);
			STUserInstance sender = readUserInstance(in);
			Channel channel = new Channel(this, id, serviceType, protocolType, protocolVersion,
					encLevel, createData, sender);
			// Added before listeners run, so a listener's close removes it and tells the server.
			channels.put(new Integer(id), channel);
			ChannelEvent ce = new ChannelEvent(this, ChannelEvent.CHANNEL_RECEIVED, channel, 0, (short) 0, createData);
			Enumeration e = channelServiceListeners.elements();
			while (e.hasMoreElements()) {
				((ChannelServiceListener) e.nextElement()).channelReceived(ce);
			}
			// Still NEW after all listeners means none pended or accepted it, so it is closed with
			// REASON_NOT_WANTED; a pended one waits for accept or close.
			if (channel.state == Channel.NEW) {
				channel.close(REASON_NOT_WANTED, null);
			}
			break;
		}
		case MSG_OTM_RECEIVED: {
			STUserInstance sender = readUserInstance(in);
			OTMEvent oe = new OTMEvent(this, OTMEvent.OTM_RECEIVED, sender, in.readInt(), in.readInt(),
					in.readInt(), in.readShort(), readBytes(in));
			Enumeration e = otmListeners.elements();
			while (e.hasMoreElements()) {
				((OTMServiceListener) e.nextElement()).otmRecieved(oe);
			}
			break;
		}
		case MSG_ADMIN: {
			AdminMsgEvent ae = new AdminMsgEvent(this, AdminMsgEvent.ADMIN_MSG_RECEIVED, in.readUTF());
			Enumeration e = adminMsgListeners.elements();
			while (e.hasMoreElements()) {
				((AdminMsgListener) e.nextElement()).adminMsgReceived(ae);
			}
			break;
		}
		case MSG_PRIVACY: {
			// The server tells it before LOGIN_OK and after each change: community, exclude, users.
			String community = in.readUTF();
			boolean exclude = in.readBoolean();
			STUser[] users = new STUser[in.readInt()];
			for (int i = 0; i < users.length; i++) {
				users[i] = new STUser(new STId(in.readUTF(), community), in.readUTF(), "");
			}
			// Assigned only after the whole list decodes, so a short frame leaves the previous
			// list in place.
			privacyExclude = exclude;
			privacyList = users;
			break;
		}
		default:
			Debug.println(2, "STBase : unknown message type " + type);
		}
	}

	/**
	 * Wire layout: user id, name, login id; the community is this login's.
	 */
	private STUserInstance readUserInstance(NdrInputStream in) throws IOException {
		String community = login == null ? "" : login.getMyUserInstance().getCommunityName();
		return new STUserInstance(new STId(in.readUTF(), community), in.readUTF(), "",
				new STId(in.readUTF(), community));
	}

	private void channelEnded(Channel channel, int reason, byte[] data) {
		// An OPENING channel never opened, so its end counts as an open failure; other states
		// count as closed.
		int id = channel.state == Channel.OPENING ? ChannelEvent.CHANNEL_OPEN_FAILED : ChannelEvent.CHANNEL_CLOSED;
		// Marked CLOSED before dispatch: a listener's close then does nothing, while open starts
		// it again under the same id.
		channel.state = Channel.CLOSED;
		channel.dispatch(new ChannelEvent(this, id, channel, reason, (short) 0, data));
	}

	private void onConnectionClosed(int reason) {
		// Iterates a copy of a table already cleared, so listener closes or reopens can't disturb
		// the loop.
		Enumeration e = ((Hashtable) channels.clone()).elements();
		channels.clear();
		while (e.hasMoreElements()) {
			channelEnded((Channel) e.nextElement(), reason, null);
		}
		// A failed connect or refused login also ends here, so loggedOut can arrive with no
		// loggedIn before it.
		loggedIn = false;
		fireLogin(LoginEvent.LOGGED_OUT, reason);
	}

	private void fireLogin(int id, int reason) {
		// Carries the stored login: null if no LOGIN_OK ever arrived, otherwise the latest, even
		// on a refusal.
		LoginEvent le = new LoginEvent(this, id, login, reason);
		Enumeration e = loginListeners.elements();
		while (e.hasMoreElements()) {
			LoginListener l = (LoginListener) e.nextElement();
			if (id == LoginEvent.LOGGED_IN) {
				l.loggedIn(le);
			} else {
				l.loggedOut(le);
			}
		}
	}

	/**
	 * Returns a grown copy, so loops over the old Vector continue undisturbed; adding a listener
	 * twice makes it called twice.
	 */
	private static Vector added(Vector v, Object l) {
		v = (Vector) v.clone();
		v.addElement(l);
		return v;
	}

	private static Vector removed(Vector v, Object l) {
		v = (Vector) v.clone();
		v.removeElement(l);
		return v;
	}

	/**
	 * Synchronized so two concurrent adds can't copy the same Vector and lose one.
	 */
	public synchronized void addLoginListener(LoginListener l) {
		loginListeners = added(loginListeners, l);
	}

	public synchronized void removeLoginListener(LoginListener l) {
		loginListeners = removed(loginListeners, l);
	}

	public synchronized void addServiceListener(ServiceListener l) {
		serviceListeners = added(serviceListeners, l);
	}

	public synchronized void addAdminMsgListener(AdminMsgListener l) {
		adminMsgListeners = added(adminMsgListeners, l);
	}

	public synchronized void addChannelServiceListener(ChannelServiceListener l) {
		channelServiceListeners = added(channelServiceListeners, l);
	}

	public synchronized void addOTMServiceListener(OTMServiceListener l) {
		otmListeners = added(otmListeners, l);
	}
}
