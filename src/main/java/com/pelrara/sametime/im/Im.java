/*
 * Wraps a two-party Channel as a conversation. Text is sent as UTF-8 bytes under one message type.
 * Data is sent under another as two ints followed by raw bytes. Channel callbacks come back into
 * this object, which turns each one into an ImEvent and hands it to every registered ImListener
 * through dispatch. The listener list is replaced on each add, so dispatch walks a stable
 * snapshot.
 */
package com.pelrara.sametime.im;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A conversation with one partner over a channel between the two logins. The side that creates
 * it opens it; the partner's side is open when its ImServiceListeners hear of it. Listeners are
 * called on the session's event thread.
 */
public class Im implements ChannelListener {
    /**
     * Message types on the channel. Both ends must use the same values, since channelMsgReceived
     * picks the decoding by them and ignores any other type.
     */
    static final short MSG_TEXT = 1;
    static final short MSG_DATA = 2;

    private Channel channel;
    private STUser partner;
    /**
     * Kept only to be returned by getType; nothing here interprets it.
     */
    private int type;
    /**
     * Copy-on-write.
     */
    private Vector listeners = new Vector();

    /**
     * Registers for channel events at once, so an ImListener added after an event has arrived
     * misses it.
     */
    Im(Channel channel, STUser partner, int type) {
        this.channel = channel;
        this.partner = partner;
        this.type = type;
        channel.addChannelListener(this);
    }

    public STUser getPartner() {
        return partner;
    }

    public int getType() {
        return type;
    }

    /**
     * The outcome arrives later as channelOpened or channelOpenFailed, not as a return value.
     */
    public void open() {
        channel.open();
    }

    public void close(int reason) {
        channel.close(reason, null);
    }

    /**
     * The receiver decodes with UTF-8 too, e.g. "é" travels as two bytes and comes back as one
     * character. A null text throws.
     */
    public void sendText(boolean encrypted, String text) {
        channel.sendMsg(MSG_TEXT, text.getBytes(StandardCharsets.UTF_8), encrypted);
    }

    /**
     * Wire layout: type, subType, then the data to the end.
     */
    public void sendData(boolean encrypted, int type, int subType, byte[] data) {
        // No length is written; the reader takes everything after the two ints as data.
        NdrOutputStream out = new NdrOutputStream();
        try {
            out.writeInt(type);
            out.writeInt(subType);
            out.write(data);
        } catch (IOException e) {
        }
        // An IOException from the stream is swallowed, so whatever was written before it is still
        // sent.
        channel.sendMsg(MSG_DATA, out.toByteArray(), encrypted);
    }

    public synchronized void addImListener(ImListener l) {
        Vector v = (Vector) listeners.clone();
        v.addElement(l);
        listeners = v;
    }

    public void channelOpened(ChannelEvent event) {
        dispatch(new ImEvent(this, ImEvent.IM_OPENED, 0, null, 0, 0, null));
    }

    public void channelOpenFailed(ChannelEvent event) {
        // The channel's reason code is passed through as the event's reason; opened events carry
        // 0.
        dispatch(new ImEvent(this, ImEvent.OPEN_IM_FAILED, event.getReason(), null, 0, 0, null));
    }

    public void channelClosed(ChannelEvent event) {
        dispatch(new ImEvent(this, ImEvent.IM_CLOSED, event.getReason(), null, 0, 0, null));
    }

    public void channelMsgReceived(ChannelEvent event) {
        byte[] data = event.getData();
        if (event.getMessageType() == MSG_TEXT) {
            dispatch(new ImEvent(this, ImEvent.TEXT_RECEIVED, 0, new String(data, StandardCharsets.UTF_8), 0, 0, null));
        } else if (event.getMessageType() == MSG_DATA) {
            // Mirrors sendData: type, subType, then all remaining bytes. An empty data array gives
            // an empty rest.
            NdrInputStream in = new NdrInputStream(data);
            try {
                int dataType = in.readInt();
                int subType = in.readInt();
                byte[] rest = new byte[in.available()];
                in.readFully(rest);
                dispatch(new ImEvent(this, ImEvent.DATA_RECEIVED, 0, null, dataType, subType, rest));
            } catch (IOException e) {
                // A message too short for the two ints ends here, logged, with no event to
                // listeners.
                Debug.printException(2, "Im : bad data message", e);
            }
        }
    }

    /**
     * Iterates the vector as it was when dispatch began; a listener added during dispatch is not
     * called for this event.
     */
    private void dispatch(ImEvent event) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            ImListener l = (ImListener) e.nextElement();
            switch (event.getId()) {
            case ImEvent.IM_OPENED:
                l.imOpened(event);
                break;
            case ImEvent.OPEN_IM_FAILED:
                l.openImFailed(event);
                break;
            case ImEvent.IM_CLOSED:
                l.imClosed(event);
                break;
            case ImEvent.TEXT_RECEIVED:
                l.textReceived(event);
                break;
            case ImEvent.DATA_RECEIVED:
                l.dataReceived(event);
                break;
            }
        }
    }
}
