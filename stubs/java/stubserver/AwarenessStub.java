/*
 * Part of the community server's replacement (a stand-in for the real community server, which is
 * not available here): the awareness service. Over its channel a client says what it watches
 * (users, groups of the data file, the server) and which attribute keys it wants; the service
 * answers with each user's status (active while logged in and not hidden from the watcher by the
 * user's privacy list, offline otherwise; a group through its members) and the server's attributes
 * of those keys, and tells again of every login, logout, privacy change, and server attribute the
 * operator sets or removes (/attr KEY VALUE, /unattr KEY).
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

public class AwarenessStub implements Service {
	public static final int SERVICE_TYPE = 0x8020;
	// Message types as the client's AwarenessSession has them; the attribute messages go under
	// the client's AttributeEvent ids.
	static final short ADD = 1, REMOVE = 2, FILTER = 3, QUERY = 4, STATUS = 5, ATTR_CHANGED = 601,
			ATTR_REMOVED = 602, QUERY_FAILED = 608, ATTR_CONTENT = 609;
	// Object types: user, group, server.
	static final short USER = 2, GROUP = 3, SERVER = 8;
	static final short ACTIVE = 32, OFFLINE = 0;

	/** What one channel watches. */
	static class Watch {
		/** "type/id" to the community name the client gave with the id. */
		Hashtable items = new Hashtable();
		/** Integer attribute keys. */
		Vector keys = new Vector();
	}

	private final CommunityServer server;
	private final Vector channels = new Vector();

	public AwarenessStub(CommunityServer server) {
		this.server = server;
	}

	public void channelCreated(ServerChannel channel) {
		channel.state = new Watch();
		channels.addElement(channel);
		channel.accept();
	}

	public void channelClosed(ServerChannel channel, int reason) {
		channels.removeElement(channel);
	}

	public synchronized void messageReceived(ServerChannel channel, short type, byte[] data) {
		Watch w = (Watch) channel.state;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			if (type == QUERY) {
				int listKey = in.readInt();
				short objectType = in.readShort();
				String id = in.readUTF(), community = in.readUTF();
				int key = in.readInt();
				String value = objectType == SERVER && id.equals(server.directory.serverName)
						? (String) server.directory.attributes.get(Integer.valueOf(key)) : null;
				sendAttr(channel, value == null ? QUERY_FAILED : ATTR_CONTENT, listKey, objectType, id, community, key, value);
				return;
			}
			for (int n = in.readInt(); n > 0; n--) {
				if (type == FILTER) {
					int key = in.readInt();
					w.keys.addElement(Integer.valueOf(key));
					String community = (String) w.items.get(SERVER + "/" + server.directory.serverName);
					if (community != null) sendServerAttr(channel, community, key);
					continue;
				}
				short objectType = in.readShort();
				String id = in.readUTF(), community = in.readUTF();
				if (type == REMOVE) {
					w.items.remove(objectType + "/" + id);
					continue;
				}
				w.items.put(objectType + "/" + id, community);
				if (objectType == USER) {
					sendStatus(channel, id, community, "");
				} else if (objectType == GROUP && server.directory.groups.get(id) != null) {
					Enumeration e = ((Directory.Group) server.directory.groups.get(id)).members.elements();
					while (e.hasMoreElements()) {
						sendStatus(channel, (String) e.nextElement(), community, id);
					}
				} else if (objectType == SERVER && id.equals(server.directory.serverName)) {
					Enumeration e = w.keys.elements();
					while (e.hasMoreElements()) {
						sendServerAttr(channel, community, ((Integer) e.nextElement()).intValue());
					}
				}
			}
		} catch (IOException e) {
			// a message cut short: what was read is done
		}
	}

	/** Tells every channel that watches the user, directly or through a group, its status. */
	public synchronized void loginChanged(ClientLogin login, boolean in) {
		Enumeration e = ((Vector) channels.clone()).elements();
		while (e.hasMoreElements()) {
			ServerChannel channel = (ServerChannel) e.nextElement();
			Hashtable items = ((Watch) channel.state).items;
			String community = (String) items.get(USER + "/" + login.user.id);
			if (community != null) sendStatus(channel, login.user.id, community, "");
			Enumeration groups = server.directory.groupList.elements();
			while (groups.hasMoreElements()) {
				Directory.Group g = (Directory.Group) groups.nextElement();
				community = (String) items.get(GROUP + "/" + g.id);
				if (community != null && g.members.contains(login.user.id)) sendStatus(channel, login.user.id, community, g.id);
			}
		}
	}

	public synchronized void setAttribute(int key, String value) {
		server.directory.attributes.put(Integer.valueOf(key), value);
		attributeChanged(key);
	}

	public synchronized void removeAttribute(int key) {
		if (server.directory.attributes.remove(Integer.valueOf(key)) != null) attributeChanged(key);
	}

	/** An operator's line: "/attr KEY VALUE" or "/unattr KEY". */
	public void operatorLine(String line) {
		String[] f = line.trim().split("\\s+", 3);
		try {
			if (f[0].equals("/attr") && f.length == 3) {
				setAttribute(Integer.parseInt(f[1]), f[2]);
				return;
			} else if (f[0].equals("/unattr") && f.length == 2) {
				removeAttribute(Integer.parseInt(f[1]));
				return;
			}
		} catch (NumberFormatException e) {
		}
		System.out.println("usage: /attr KEY VALUE, or /unattr KEY");
	}

	private void attributeChanged(int key) {
		Enumeration e = ((Vector) channels.clone()).elements();
		while (e.hasMoreElements()) {
			ServerChannel channel = (ServerChannel) e.nextElement();
			Watch w = (Watch) channel.state;
			String community = (String) w.items.get(SERVER + "/" + server.directory.serverName);
			if (community != null && w.keys.contains(Integer.valueOf(key))) {
				String value = (String) server.directory.attributes.get(Integer.valueOf(key));
				sendAttr(channel, value == null ? ATTR_REMOVED : ATTR_CHANGED, 0, SERVER,
						server.directory.serverName, community, key, value);
			}
		}
	}

	private void sendServerAttr(ServerChannel channel, String community, int key) {
		String value = (String) server.directory.attributes.get(Integer.valueOf(key));
		if (value != null) {
			sendAttr(channel, ATTR_CHANGED, 0, SERVER, server.directory.serverName, community, key, value);
		}
	}

	/** Without a value, only the key follows the object. */
	private static void sendAttr(ServerChannel channel, short type, int listKey, short objectType, String id,
			String community, int key, String value) {
		channel.send(type, bytes(o -> {
			o.writeInt(listKey);
			o.writeShort(objectType);
			o.writeUTF(id);
			o.writeUTF(community);
			o.writeInt(key);
			if (value != null) Frames.writeBytes(o, value.getBytes("UTF-8"));
		}));
	}

	/** The status of a user of the data file; group is empty for a user watched directly. */
	private void sendStatus(ServerChannel channel, String userId, String community, String group) {
		Directory.User u = (Directory.User) server.directory.users.get(userId);
		if (u == null) return;
		// a user whose privacy list hides him from the watcher looks offline to the watcher
		boolean online = server.loginsOf(userId).length > 0
				&& u.exclude != u.privacy.contains(channel.login.user.id);
		channel.send(STATUS, bytes(o -> {
			o.writeUTF(userId);
			o.writeUTF(community);
			o.writeUTF(group);
			o.writeUTF(group.length() == 0 ? "" : community);
			o.writeUTF(u.name);
			o.writeShort(online ? ACTIVE : OFFLINE);
			o.writeUTF("");
		}));
	}

	private static byte[] bytes(Frames.Body body) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			body.write(new DataOutputStream(buffer));
		} catch (IOException e) {
		}
		return buffer.toByteArray();
	}
}
