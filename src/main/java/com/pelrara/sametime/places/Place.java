package com.pelrara.sametime.places;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.core.types.STAttribute;
import com.pelrara.sametime.core.types.STServer;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A place, from PlacesService.createPlace. The server sends each attribute of the place as a
 * message of the place's channel, an STAttribute (key, length, value); the meeting id is the
 * attribute 9010, an NDR int. Listeners are called on the session's event thread.
 */
public class Place implements ChannelListener {
	private Channel channel;
	private STServer server;
	/**
	 * Copy-on-write.
	 */
	private Vector listeners = new Vector();

	Place(Channel channel, STServer server) {
		this.channel = channel;
		this.server = server;
		channel.addChannelListener(this);
	}

	/**
	 * The server the place is on.
	 */
	public STServer getServer() {
		return server;
	}

	/**
	 * Listeners added before this hear all of the place's attributes.
	 */
	public void enter() {
		channel.open();
	}

	/**
	 * Leaves the place.
	 */
	public void close() {
		channel.close(0, null);
	}

	public synchronized void addPlaceListener(PlaceListener l) {
		Vector v = (Vector) listeners.clone();
		v.addElement(l);
		listeners = v;
	}

	public void channelMsgReceived(ChannelEvent event) {
		PlaceMemberEvent pe;
		try {
			pe = new PlaceMemberEvent(this, PlaceMemberEvent.ATTRIBUTE_CHANGED,
					new STAttribute(new NdrInputStream(event.getData())));
		} catch (IOException e) {
			Debug.printException(2, "Place : bad attribute", e);
			return;
		}
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			((PlaceListener) e.nextElement()).attributeChanged(pe);
		}
	}

	public void channelOpened(ChannelEvent event) {
	}

	public void channelOpenFailed(ChannelEvent event) {
	}

	public void channelClosed(ChannelEvent event) {
	}
}
