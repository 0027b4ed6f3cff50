/*
 * Part of the community server's replacement (a stand-in for the real community server): the
 * storage service (type 24). It keeps each user's attributes while it runs, answers stores
 * (message type 6) and queries (message type 4), and tells the user's other logins which keys a
 * store changed.
 */
package stubserver;

import com.pelrara.sametime.storage.StorageImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class StorageStub implements Service {
	/** User id to its attributes: Integer key to byte[] value. */
	private final Hashtable users = new Hashtable();
	private final CommunityServer server;

	public StorageStub(CommunityServer server) {
		this.server = server;
	}

	public void channelCreated(ServerChannel channel) {
		channel.accept();
	}

	/**
	 * A request is the request id, the user id (id, community) when the client names a user, the
	 * item count, then keys (query) or key, length, bytes (store). The reply is the request id and
	 * the result; a query's also the found attributes' count and the attributes.
	 */
	public void messageReceived(ServerChannel channel, short type, byte[] data) {
		try {
			Object[] request = read(type, data, false);
			if (request == null) request = read(type, data, true);
			if (request == null) return;
			String userId = request[0] == null ? channel.login.user.id : (String) request[0];
			int[] keys = (int[]) request[1];
			byte[][] values = (byte[][]) request[2];
			Hashtable attrs = (Hashtable) users.computeIfAbsent(userId, u -> new Hashtable());
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buffer);
			out.writeInt(((Integer) request[3]).intValue());
			if (type == StorageImpl.TYPE_STORE_ACK) {
				ByteArrayOutputStream update = new ByteArrayOutputStream();
				DataOutputStream keyList = new DataOutputStream(update);
				keyList.writeInt(keys.length);
				for (int i = 0; i < keys.length; i++) {
					attrs.put(Integer.valueOf(keys[i]), values[i]);
					keyList.writeInt(keys[i]);
				}
				out.writeInt(0);
				ClientLogin[] logins = server.loginsOf(userId);
				for (int i = 0; i < logins.length; i++) {
					if (logins[i] != channel.login) {
						logins[i].sendOtm(null, -2147483610, 0, 0, StorageImpl.MSG_ATTR_UPDATED, update.toByteArray());
					}
				}
			} else {
				ByteArrayOutputStream found = new ByteArrayOutputStream();
				DataOutputStream foundOut = new DataOutputStream(found);
				int count = 0;
				for (int i = 0; i < keys.length; i++) {
					byte[] value = (byte[]) attrs.get(Integer.valueOf(keys[i]));
					if (value != null) {
						foundOut.writeInt(keys[i]);
						Frames.writeBytes(foundOut, value);
						count++;
					}
				}
				out.writeInt(count == keys.length ? 0 : 17);
				out.writeInt(count);
				found.writeTo(out);
			}
			channel.send(type, buffer.toByteArray());
		} catch (IOException e) {
			// a request in no layout known gets no answer
		}
	}

	/**
	 * The user id or null, the keys, the values (store) and the request id; null when the data
	 * does not fit the layout exactly.
	 */
	private static Object[] read(short type, byte[] data, boolean withUser) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			Integer requestId = Integer.valueOf(in.readInt());
			String userId = null;
			if (withUser) {
				userId = in.readUTF();
				in.readUTF();
			}
			int count = in.readInt();
			if (count < 0 || count > in.available() / 4) return null;
			int[] keys = new int[count];
			byte[][] values = new byte[keys.length][];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = in.readInt();
				if (type == StorageImpl.TYPE_STORE_ACK) values[i] = Frames.readBytes(in);
			}
			return in.available() > 0 ? null : new Object[] { userId, keys, values, requestId };
		} catch (IOException e) {
			return null;
		}
	}
}
