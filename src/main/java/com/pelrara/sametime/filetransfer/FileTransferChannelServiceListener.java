package com.pelrara.sametime.filetransfer;

import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelServiceListener;

/**
 * Forwards every received channel to the component, which filters by service type and decides
 * whether to pend it.
 */
class FileTransferChannelServiceListener
    implements ChannelServiceListener
{
    final FileTransferComp comp;

    public void channelReceived(ChannelEvent evt)
    {
        comp.handleChannelEvent(evt);
    }

    FileTransferChannelServiceListener(FileTransferComp comp)
    {
        this.comp = comp;
    }
}
