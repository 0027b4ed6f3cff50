/*
 * Part of the community server's replacement (a stand-in for the real community server, which is
 * not available here): the conference service. Each client with the conference component keeps
 * one channel to it. Over it the client creates conferences, known to it by ids of its own,
 * invites users, joins or declines the invitations it gets (known by the service's keys), and
 * sends text to the other members. Messages to a client start with an int (invitation key or the
 * client's conference id) and the user (id, name, login id).
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ConfStub implements Service {
	public static final int SERVICE_TYPE = 0x8001;
	/** An invitee logged in without the conference service. */
	public static final int NOT_SUPPORTED = 0x80000018;
	// From the client.
	static final short CREATE = 1, INVITE = 2, JOIN = 3, DECLINE = 4, TEXT = 5;
	// To the client.
	static final short INVITED = 11, ENTERED = 12, DECLINED = 13, TEXT_RECEIVED = 14;

	static class Conference {
		String name;
		int encLevel;
		/** Each member's channel to the Integer id the member knows the conference by. */
		Hashtable members = new Hashtable();
	}

	private final CommunityServer server;
	/** The clients' channels to this service. */
	private final Vector channels = new Vector();
	/** Open invitations by Integer key: { Conference, the inviter's channel }. */
	private final Hashtable invitations = new Hashtable();
	private int lastInvitation = 0;

	public ConfStub(CommunityServer server) {
		this.server = server;
	}

	public synchronized void channelCreated(ServerChannel channel) {
		channel.state = new Hashtable();
		channels.addElement(channel);
		channel.accept();
	}

	public synchronized void channelClosed(ServerChannel channel, int reason) {
		channels.removeElement(channel);
		Enumeration e = ((Hashtable) channel.state).elements();
		while (e.hasMoreElements()) {
			((Conference) e.nextElement()).members.remove(channel);
		}
	}

	public synchronized void messageReceived(ServerChannel channel, short type, byte[] data) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		Hashtable confs = (Hashtable) channel.state;
		try {
			switch (type) {
			case CREATE: {
				Integer id = Integer.valueOf(in.readInt());
				Conference conf = new Conference();
				conf.name = in.readUTF();
				conf.encLevel = in.readInt();
				conf.members.put(channel, id);
				confs.put(id, conf);
				break;
			}
			case INVITE: {
				Integer id = Integer.valueOf(in.readInt());
				Conference conf = (Conference) confs.get(id);
				boolean requestToJoin = in.readBoolean();
				String text = in.readUTF();
				for (int n = in.readInt(); n > 0; n--) {
					invite(channel, id, conf, in.readUTF(), requestToJoin, text);
				}
				break;
			}
			case JOIN: {
				Object[] invitation = (Object[]) invitations.remove(Integer.valueOf(in.readInt()));
				Integer id = Integer.valueOf(in.readInt());
				Conference conf = (Conference) invitation[0];
				tell(conf, channel, ENTERED, channel.login, null);
				conf.members.put(channel, id);
				confs.put(id, conf);
				break;
			}
			case DECLINE: {
				Object[] invitation = (Object[]) invitations.remove(Integer.valueOf(in.readInt()));
				int reason = in.readInt();
				ServerChannel inviter = (ServerChannel) invitation[1];
				Integer id = (Integer) ((Conference) invitation[0]).members.get(inviter);
				if (id != null) {
					inviter.send(DECLINED, message(id.intValue(), channel.login.user.id, channel.login.user.name,
							channel.login.loginId, o -> o.writeInt(reason)));
				}
				break;
			}
			case TEXT: {
				Conference conf = (Conference) confs.get(Integer.valueOf(in.readInt()));
				String text = in.readUTF();
				tell(conf, channel, TEXT_RECEIVED, channel.login, o -> o.writeUTF(text));
				break;
			}
			}
		} catch (IOException e) {
			// a bad message is dropped
		}
	}

	/** Sends the invitation to each login of the user that has this service, or declines it. */
	private void invite(ServerChannel from, Integer id, Conference conf, String userId, boolean requestToJoin,
			String text) {
		boolean sent = false;
		Enumeration e = channels.elements();
		while (e.hasMoreElements()) {
			ServerChannel to = (ServerChannel) e.nextElement();
			if (!to.login.user.id.equals(userId)) continue;
			Integer key = Integer.valueOf(++lastInvitation);
			invitations.put(key, new Object[] { conf, from });
			to.send(INVITED, message(key.intValue(), from.login.user.id, from.login.user.name, from.login.loginId, o -> {
				o.writeUTF(conf.name);
				o.writeInt(conf.encLevel);
				o.writeBoolean(requestToJoin);
				o.writeUTF(text);
			}));
			sent = true;
		}
		if (!sent) {
			Directory.User user = (Directory.User) server.directory.users.get(userId);
			int reason = server.loginsOf(userId).length == 0 ? Frames.USER_NOT_LOGGED_IN : NOT_SUPPORTED;
			from.send(DECLINED, message(id.intValue(), userId, user == null ? userId : user.name, "",
					o -> o.writeInt(reason)));
		}
	}

	/** Sends a message about the conference to every member but one. */
	private void tell(Conference conf, ServerChannel except, short type, ClientLogin user, Frames.Body rest) {
		Enumeration e = conf.members.keys();
		while (e.hasMoreElements()) {
			ServerChannel member = (ServerChannel) e.nextElement();
			if (member == except) continue;
			int id = ((Integer) conf.members.get(member)).intValue();
			member.send(type, message(id, user.user.id, user.user.name, user.loginId, rest));
		}
	}

	private static byte[] message(int id, String userId, String name, String loginId, Frames.Body rest) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);
		try {
			out.writeInt(id);
			out.writeUTF(userId);
			out.writeUTF(name);
			out.writeUTF(loginId);
			if (rest != null) rest.write(out);
		} catch (IOException e) {
		}
		return buffer.toByteArray();
	}
}
