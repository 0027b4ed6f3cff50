/*
 * Part of the community server's replacement (a stand-in for the real community server): one
 * client's connection, from its login to its end. It reads the client's frames from any stream,
 * so every transport can hand its streams here.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ClientLogin implements Runnable {
	private static int lastLogin = 0;

	public final CommunityServer server;
	public Directory.User user;
	public String loginId;
	final Hashtable channels = new Hashtable();
	private int lastIncomingId = 0;
	private final DataInputStream in;
	private final OutputStream out;

	public ClientLogin(CommunityServer server, InputStream in, OutputStream out) {
		this.server = server;
		this.in = new DataInputStream(in);
		this.out = out;
	}

	public void run() {
		try {
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				DataInputStream body = new DataInputStream(new ByteArrayInputStream(frame));
				handle(body.readShort(), body);
			}
		} catch (IOException e) {
			// the client is gone
		}
		close();
	}

	public synchronized void send(short type, Frames.Body body) {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(buffer);
			data.writeInt(0);
			data.writeShort(type);
			body.write(data);
			byte[] frame = buffer.toByteArray();
			int length = frame.length - 4;
			frame[0] = (byte) (length >> 24);
			frame[1] = (byte) (length >> 16);
			frame[2] = (byte) (length >> 8);
			frame[3] = (byte) length;
			out.write(frame);
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	public void close() {
		try {
			out.close();
			in.close();
		} catch (IOException e) {
		}
		if (!server.logins.removeElement(this)) return;
		Enumeration e = ((Hashtable) channels.clone()).elements();
		channels.clear();
		while (e.hasMoreElements()) {
			ServerChannel ch = (ServerChannel) e.nextElement();
			if (ch.peer != null) {
				ch.peer.close(Frames.USER_NOT_LOGGED_IN);
			} else if (ch.service != null) {
				ch.service.channelClosed(ch, Frames.USER_NOT_LOGGED_IN);
			}
		}
		server.loginChanged(this, false);
	}

	private void handle(short type, DataInputStream in) throws IOException {
		if (user == null && type != Frames.LOGIN) return;
		switch (type) {
		case Frames.LOGIN: {
			Directory.User u = (Directory.User) server.directory.users.get(in.readUTF());
			if (u == null || !u.password.equals(in.readUTF())) {
				send(Frames.LOGIN_FAILED, o -> o.writeInt(Frames.BAD_LOGIN));
				throw new IOException("bad login");
			}
			user = u;
			synchronized (ClientLogin.class) {
				loginId = u.id + "-" + (++lastLogin);
			}
			Directory d = server.directory;
			sendPrivacy();
			send(Frames.LOGIN_OK, o -> {
				o.writeInt(d.version);
				o.writeUTF(d.community);
				o.writeUTF(u.id);
				o.writeUTF(u.name);
				o.writeUTF(u.description);
				o.writeUTF(loginId);
				o.writeUTF(d.serverName);
			});
			server.logins.addElement(this);
			server.loginChanged(this, true);
			break;
		}
		case Frames.SENSE: {
			int serviceType = in.readInt();
			send(Frames.SENSE_REPLY, o -> {
				o.writeInt(serviceType);
				o.writeBoolean(server.services.containsKey(Integer.valueOf(serviceType)));
			});
			break;
		}
		case Frames.CHANNEL_CREATE: {
			ServerChannel ch = new ServerChannel(this, in.readInt());
			ch.serviceType = in.readInt();
			ch.protocolType = in.readInt();
			ch.protocolVersion = in.readInt();
			ch.encLevel = in.readInt();
			ch.createData = Frames.readBytes(in);
			String partner = in.readUTF();
			channels.put(Integer.valueOf(ch.id), ch);
			if (partner.length() > 0) {
				ClientLogin[] targets = server.loginsOf(partner);
				if (targets.length == 0) {
					ch.close(Frames.USER_NOT_LOGGED_IN);
				} else {
					targets[0].channelFrom(ch);
				}
			} else {
				ch.service = (Service) server.services.get(Integer.valueOf(ch.serviceType));
				if (ch.service == null) {
					ch.close(Frames.SERVICE_NOT_AVAILABLE);
				} else {
					ch.service.channelCreated(ch);
				}
			}
			break;
		}
		case Frames.CHANNEL_ACCEPT: {
			ServerChannel ch = (ServerChannel) channels.get(Integer.valueOf(in.readInt()));
			if (ch != null) {
				ch.open = true;
				if (ch.peer != null) ch.peer.accept();
			}
			break;
		}
		case Frames.CHANNEL_CLOSE: {
			ServerChannel ch = (ServerChannel) channels.remove(Integer.valueOf(in.readInt()));
			int reason = in.readInt();
			if (ch == null) break;
			ch.open = false;
			if (ch.peer != null) {
				ch.peer.close(reason);
			} else if (ch.service != null) {
				ch.service.channelClosed(ch, reason);
			}
			break;
		}
		case Frames.CHANNEL_SEND: {
			ServerChannel ch = (ServerChannel) channels.get(Integer.valueOf(in.readInt()));
			short msgType = in.readShort();
			byte[] data = Frames.readBytes(in);
			if (ch == null || !ch.open) break;
			if (ch.peer != null) {
				ch.peer.send(msgType, data);
			} else {
				ch.service.messageReceived(ch, msgType, data);
			}
			break;
		}
		case Frames.PRIVACY_SET: {
			boolean exclude = in.readBoolean();
			Vector ids = new Vector();
			for (int n = in.readInt(); n > 0; n--) {
				ids.addElement(in.readUTF());
			}
			user.exclude = exclude;
			user.privacy = ids;
			ClientLogin[] mine = server.loginsOf(user.id);
			for (int i = 0; i < mine.length; i++) {
				mine[i].sendPrivacy();
			}
			// the watchers of this user see its status again, through the new list
			((Service) server.services.get(Integer.valueOf(AwarenessStub.SERVICE_TYPE))).loginChanged(this, true);
			break;
		}
		case Frames.OTM: {
			String to = in.readUTF();
			int serviceType = in.readInt(), protocolType = in.readInt(), version = in.readInt();
			short msgType = in.readShort();
			byte[] data = Frames.readBytes(in);
			if (to.length() == 0) {
				Service s = (Service) server.services.get(Integer.valueOf(serviceType));
				if (s != null) s.otmReceived(this, msgType, data);
			} else {
				ClientLogin[] targets = server.loginsOf(to);
				for (int i = 0; i < targets.length; i++) {
					targets[i].sendOtm(this, serviceType, protocolType, version, msgType, data);
				}
			}
			break;
		}
		}
	}

	/** The other user's end of a channel that a user opens to this login. */
	private void channelFrom(ServerChannel from) {
		ServerChannel ch;
		synchronized (this) {
			ch = new ServerChannel(this, --lastIncomingId);
		}
		ch.serviceType = from.serviceType;
		ch.protocolType = from.protocolType;
		ch.protocolVersion = from.protocolVersion;
		ch.encLevel = from.encLevel;
		ch.createData = from.createData;
		ch.peer = from;
		from.peer = ch;
		channels.put(Integer.valueOf(ch.id), ch);
		send(Frames.CHANNEL_INCOMING, o -> {
			o.writeInt(ch.id);
			o.writeInt(ch.serviceType);
			o.writeInt(ch.protocolType);
			o.writeInt(ch.protocolVersion);
			o.writeInt(ch.encLevel);
			Frames.writeBytes(o, ch.createData);
			ServerChannel.writeUser(o, from.login);
		});
	}

	/** The user's privacy list: the community, exclude, then each user's id and name. */
	void sendPrivacy() {
		Directory d = server.directory;
		boolean exclude = user.exclude;
		String[] ids = (String[]) user.privacy.toArray(new String[0]);
		send(Frames.PRIVACY, o -> {
			o.writeUTF(d.community);
			o.writeBoolean(exclude);
			o.writeInt(ids.length);
			for (int i = 0; i < ids.length; i++) {
				Directory.User u = (Directory.User) d.users.get(ids[i]);
				o.writeUTF(ids[i]);
				o.writeUTF(u == null ? ids[i] : u.name);
			}
		});
	}

	/** A one-time message to this login; from is null for the server itself. */
	public void sendOtm(ClientLogin from, int serviceType, int protocolType, int version, short msgType,
			byte[] data) {
		send(Frames.OTM_RECEIVED, o -> {
			ServerChannel.writeUser(o, from == null ? this : from);
			o.writeInt(serviceType);
			o.writeInt(protocolType);
			o.writeInt(version);
			o.writeShort(msgType);
			Frames.writeBytes(o, data);
		});
	}
}
