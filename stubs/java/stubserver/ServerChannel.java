/*
 * Part of the community server's replacement (a stand-in for the real community server): one end
 * of a channel, as the client that holds it knows it. A channel to a service has a service; a
 * channel between two users has a peer, the other user's end.
 */
package stubserver;

import java.io.DataOutputStream;

public class ServerChannel {
	public final ClientLogin login;
	public final int id;
	public int serviceType, protocolType, protocolVersion, encLevel;
	public byte[] createData;
	public Service service;
	public ServerChannel peer;
	public boolean open;
	/** What the service keeps for this channel. */
	public Object state;

	ServerChannel(ClientLogin login, int id) {
		this.login = login;
		this.id = id;
	}

	public void accept() {
		open = true;
		login.send(Frames.CHANNEL_OPENED, out -> {
			out.writeInt(id);
		});
	}

	/** Closes this end, and tells its client. */
	public void close(int reason) {
		if (login.channels.remove(Integer.valueOf(id)) == null) return;
		open = false;
		login.send(Frames.CHANNEL_CLOSED, out -> {
			out.writeInt(id);
			out.writeInt(reason);
			out.writeInt(0);
		});
	}

	public void send(short type, byte[] data) {
		login.send(Frames.CHANNEL_RECEIVED, out -> {
			out.writeInt(id);
			out.writeShort(type);
			Frames.writeBytes(out, data);
		});
	}

	static void writeUser(DataOutputStream out, ClientLogin from) throws java.io.IOException {
		out.writeUTF(from.user.id);
		out.writeUTF(from.user.name);
		out.writeUTF(from.loginId);
	}
}
