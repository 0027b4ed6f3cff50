package com.pelrara.sametime.filetransfer;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.ChannelServiceListener;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The <code>FileTransferComp</code> is an implementation of the
 * FileTransferService, used for file transfers between 2 users.
 *
 * @see FileTransferService
 */
public class FileTransferComp extends STComp implements FileTransferService
{
    private ChannelServiceListener channelListener;
    private ChannelService channelService;
    /**
     * Replaced, never changed in place, by the synchronized add and remove methods, so a fire in
     * progress walks a stable snapshot without locking.
     */
    private Vector listeners = new Vector();

    /**
     * Called for each channel the channel service receives. A matching channel is left untouched
     * when no listener is registered.
     */
    void handleChannelEvent(ChannelEvent evt)
    {
        Channel channel = evt.getChannel();
        // Only channels of the file transfer service type, and only when someone listens
        if (channel.getServiceType() == 56)
        {
            if (listeners.size() == 0)
                return;
            // The channel is pended before any listener sees it. If building the FileTransfer or
            // any listener throws, the channel is closed rather than left pending.
            channel.pend();
            try
            {
                fireFileTransferInitiated(new FileTransfer(channel));
            }
            catch (Exception e)
            {
                channel.close(Integer.MIN_VALUE, null);
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when a component is loaded; hooks up to the channel service
     * if it was not available yet.
     */
    protected void componentLoaded(STCompApi api)
    {
        // The null check keeps the listener from being added a second time when the constructor
        // already found the channel service.
        if (channelService == null && api instanceof ChannelService)
        {
            channelService = (ChannelService)api;
            channelService.addChannelServiceListener(channelListener);
        }
    }

    private void fireFileTransferInitiated(FileTransfer transfer)
    {
        FileTransferEvent event = new FileTransferEvent(this,
                                                        FileTransferEvent.FILE_TRANSFER_INITIATED,
                                                        transfer);
        // A listener added or removed while this loop runs affects only later events.
        Enumeration e = listeners.elements();
        while (e.hasMoreElements())
            ((FileTransferServiceListener)e.nextElement()).FileTransferInitiated(event);
    }

    public synchronized void removeFileTransferServiceListener(FileTransferServiceListener listener)
    {
        Vector newListeners = (Vector)listeners.clone();
        newListeners.removeElement(listener);
        listeners = newListeners;
    }

    /** @inheritDoc
     */
    public FileTransfer createFileTransfer(STUser partner, FileInputStream source, String fileName,
        String description)
    {
        // Returns null if the FileTransfer constructor throws, so callers must check the result.
        FileTransfer ft = null;
        try {
            ft = new FileTransfer(getSession(), partner, source, fileName, description);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ft;
    }

    protected void start()
    {
        Debug.println(this + " Started");
    }

    public FileTransferComp(STSession session)
        throws DuplicateObjectException
    {
        super(COMP_NAME, session);
        channelListener = new FileTransferChannelServiceListener(this);
        // Null if STBase is not loaded yet; componentLoaded then attaches the listener when it
        // arrives.
        channelService = (ChannelService)session.getCompApi("com.pelrara.sametime.community.STBase");
        if (channelService != null)
            channelService.addChannelServiceListener(channelListener);
        session.registerComponent(getName(), this);
    }

    protected void stop()
    {
        Debug.println(this + " Stopped");
    }

    public synchronized void addFileTransferServiceListener(FileTransferServiceListener listener)
    {
        Vector newListeners = (Vector)listeners.clone();
        newListeners.addElement(listener);
        listeners = newListeners;
    }
}
