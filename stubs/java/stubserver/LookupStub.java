/*
 * Part of the community server's replacement (a stand-in for the real community server): the
 * resolve service (type 21, message type 2) and the group content service (type 39, message type 4),
 * both answered from the data file's users and groups. A name matches an entry whose id it equals
 * or whose name starts with it, ignoring case. There is one directory, so an exhaustive lookup
 * searches the same entries.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class LookupStub implements Service {
	/** Resolve flags, as the client's ResolveRequest writes them. */
	static final int ONLY_UNIQUE = 1, USERS = 8, GROUPS = 0x10;
	/** Reasons: a name with no match, with several when only a unique one is asked for, an unknown group. */
	public static final int NO_MATCH = 0x80030000, NOT_UNIQUE = 0x80030001, UNKNOWN_GROUP = 0x80030002;
	private final Directory directory;

	public LookupStub(CommunityServer server) {
		this.directory = server.directory;
	}

	public void channelCreated(ServerChannel channel) {
		channel.accept();
	}

	public void messageReceived(ServerChannel channel, short type, byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buffer);
			if (type == 2) {
				// request: marked block of request id, name count, names, flags
				in.readInt();
				int requestId = in.readInt();
				String[] names = new String[in.readInt()];
				for (int i = 0; i < names.length; i++) {
					names[i] = in.readUTF();
				}
				int flags = in.readInt();
				out.writeInt(requestId);
				out.writeInt(0);
				out.writeInt(names.length);
				for (int i = 0; i < names.length; i++) {
					out.write(marked(result(names[i], flags)));
				}
				channel.send((short) 2, marked(buffer.toByteArray()));
			} else if (type == 4) {
				// request: request id, group id, group name
				int requestId = in.readInt();
				Directory.Group group = (Directory.Group) directory.groups.get(in.readUTF());
				out.writeInt(requestId);
				out.writeInt(group == null ? UNKNOWN_GROUP : 0);
				if (group != null) {
					out.writeUTF(group.id);
					out.writeInt(group.members.size());
					for (Enumeration e = group.members.elements(); e.hasMoreElements();) {
						String id = (String) e.nextElement();
						Object member = directory.groups.containsKey(id) ? directory.groups.get(id) : directory.users.get(id);
						String[] fields = fields(member);
						// a user: type 0, id, name and two more strings; a group: type 1, id, name, description
						out.writeShort(member instanceof Directory.User ? 0 : 1);
						out.writeUTF(id);
						out.writeUTF(fields[1]);
						out.writeUTF(fields[2]);
						if (member instanceof Directory.User) out.writeUTF("");
					}
				}
				channel.send((short) 4, buffer.toByteArray());
			}
		} catch (IOException e) {
			// a request that cannot be read gets no reply
		}
	}

	/** One name's result: status, the name, the matches (id, name, description, 1 user or 2 group). */
	private byte[] result(String name, int flags) throws IOException {
		Vector matches = new Vector();
		if ((flags & USERS) != 0) match(name, directory.userList, matches);
		if ((flags & GROUPS) != 0) match(name, directory.groupList, matches);
		int status = matches.isEmpty() ? NO_MATCH : 0;
		if (matches.size() > 1 && (flags & ONLY_UNIQUE) != 0) {
			status = NOT_UNIQUE;
			matches.removeAllElements();
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);
		out.writeInt(status);
		out.writeUTF(name);
		out.writeInt(matches.size());
		for (Enumeration e = matches.elements(); e.hasMoreElements();) {
			Object entry = e.nextElement();
			String[] fields = fields(entry);
			out.writeUTF(fields[0]);
			out.writeUTF(fields[1]);
			out.writeUTF(fields[2]);
			out.writeInt(entry instanceof Directory.User ? 1 : 2);
		}
		return buffer.toByteArray();
	}

	private static void match(String name, Vector entries, Vector matches) {
		for (Enumeration e = entries.elements(); e.hasMoreElements();) {
			Object entry = e.nextElement();
			String[] fields = fields(entry);
			if (fields[0].equalsIgnoreCase(name) || fields[1].toLowerCase().startsWith(name.toLowerCase())) {
				matches.addElement(entry);
			}
		}
	}

	/** A user's or a group's id, name and description. */
	private static String[] fields(Object entry) {
		if (entry instanceof Directory.User) {
			Directory.User u = (Directory.User) entry;
			return new String[] { u.id, u.name, u.description };
		}
		Directory.Group g = (Directory.Group) entry;
		return new String[] { g.id, g.name, g.description };
	}

	/** A block behind its length, as the client's NdrInputStream.loadMark reads it. */
	private static byte[] marked(byte[] block) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);
		out.writeInt(block.length);
		out.write(block);
		return buffer.toByteArray();
	}
}
