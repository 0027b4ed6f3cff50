/*
 * Part of the community server's replacement (a stand-in for the real community server, which is
 * not available here): the places service. A client enters a place by opening a channel to it
 * with the place's name as create data; the first to enter makes the place, which gets the next
 * meeting id as its attribute 9010 (an int). Each client hears the place's attributes as it
 * enters, one message each: key, length, value. A place ends when its last member leaves.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PlacesStub implements Service {
	public static final int SERVICE_TYPE = 0x8000;
	static final short ATTRIBUTE = 1;

	static class Place {
		String name;
		/** Integer key to byte[] value. */
		Hashtable attributes = new Hashtable();
		Vector members = new Vector();
	}

	/** Places by name. */
	private final Hashtable places = new Hashtable();
	private int lastMeetingId = 0;

	public synchronized void channelCreated(ServerChannel channel) {
		String name = new String(channel.createData, StandardCharsets.UTF_8);
		Place place = (Place) places.get(name);
		if (place == null) {
			place = new Place();
			place.name = name;
			ByteArrayOutputStream id = new ByteArrayOutputStream();
			try {
				new DataOutputStream(id).writeInt(++lastMeetingId);
			} catch (IOException e) {
			}
			place.attributes.put(Integer.valueOf(9010), id.toByteArray());
			places.put(name, place);
		}
		place.members.addElement(channel);
		channel.state = place;
		channel.accept();
		Enumeration keys = place.attributes.keys();
		while (keys.hasMoreElements()) {
			Integer key = (Integer) keys.nextElement();
			byte[] value = (byte[]) place.attributes.get(key);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buffer);
			try {
				out.writeInt(key.intValue());
				Frames.writeBytes(out, value);
			} catch (IOException e) {
			}
			channel.send(ATTRIBUTE, buffer.toByteArray());
		}
	}

	public void messageReceived(ServerChannel channel, short type, byte[] data) {
	}

	public synchronized void channelClosed(ServerChannel channel, int reason) {
		Place place = (Place) channel.state;
		place.members.removeElement(channel);
		if (place.members.isEmpty()) places.remove(place.name);
	}
}
