/*
 * Part of the community server's replacement (a stand-in for the real community server): the
 * message types of the protocol that the toolkit's STBase speaks. A frame is an int length, then
 * a short message type and its NDR (big-endian) data.
 */
package stubserver;

import java.io.DataOutputStream;
import java.io.IOException;

public class Frames {
	// From the client.
	public static final short LOGIN = 1, SENSE = 3, CHANNEL_CREATE = 4, CHANNEL_ACCEPT = 5,
			CHANNEL_CLOSE = 6, CHANNEL_SEND = 7, OTM = 8, PRIVACY_SET = 9;
	// To the client.
	public static final short LOGIN_OK = 101, LOGIN_FAILED = 102, SENSE_REPLY = 103,
			CHANNEL_OPENED = 104, CHANNEL_CLOSED = 105, CHANNEL_RECEIVED = 106,
			CHANNEL_INCOMING = 107, OTM_RECEIVED = 108, ADMIN = 109, PRIVACY = 110;

	/** Reasons. */
	public static final int BAD_LOGIN = 0x80000211, SERVICE_NOT_AVAILABLE = 0x8000000D,
			USER_NOT_LOGGED_IN = 0x80000011;

	public interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	public static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
		out.writeInt(data.length);
		out.write(data);
	}

	public static byte[] readBytes(java.io.DataInputStream in) throws IOException {
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return data;
	}
}
