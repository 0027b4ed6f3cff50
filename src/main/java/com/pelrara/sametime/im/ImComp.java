package com.pelrara.sametime.im;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.ChannelServiceListener;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The instant messaging component. An Im is a channel to the partner's login whose create data
 * holds the Im's type; the partner's ImComp takes it when someone listens there, and a channel
 * nobody takes fails to open.
 */
public class ImComp extends STComp implements InstantMessagingService, ChannelServiceListener {
    public static final String COMP_NAME = "com.pelrara.sametime.im.ImComp";
    public static final int IM_SERVICE_TYPE = 0x1000;

    private ChannelService channelService;
    /**
     * Copy-on-write.
     */
    private Vector listeners = new Vector();

    public ImComp(STSession session) throws DuplicateObjectException {
        super(COMP_NAME, session);
        session.registerComponent(getName(), this);
    }

    protected void componentLoaded(STCompApi comp) {
        if (channelService == null && comp instanceof ChannelService) {
            channelService = (ChannelService) comp;
            channelService.addChannelServiceListener(this);
        }
    }

    public Im createIm(STUser partner, EncLevel encLevel, int imType) {
        NdrOutputStream out = new NdrOutputStream();
        try {
            out.writeInt(imType);
        } catch (IOException e) {
        }
        Channel channel = channelService.createChannel(IM_SERVICE_TYPE, 0, 0, encLevel, out.toByteArray(), partner);
        return new Im(channel, partner, imType);
    }

    /**
     * The Im is accepted after the listeners heard of it, unless one of them closed it.
     */
    public void channelReceived(ChannelEvent event) {
        Channel channel = event.getChannel();
        if (channel.getServiceType() != IM_SERVICE_TYPE || listeners.size() == 0)
            return;
        int type;
        try {
            type = new NdrInputStream(channel.getCreateData()).readInt();
        } catch (IOException e) {
            // left for STBase to close, as not wanted
            return;
        }
        channel.pend();
        Im im = new Im(channel, channel.getRemoteInfo(), type);
        ImEvent ie = new ImEvent(im, ImEvent.IM_RECEIVED, 0, null, 0, 0, null);
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            ((ImServiceListener) e.nextElement()).imReceived(ie);
        }
        channel.accept();
    }

    public synchronized void addImServiceListener(ImServiceListener l) {
        Vector v = (Vector) listeners.clone();
        v.addElement(l);
        listeners = v;
    }
}
